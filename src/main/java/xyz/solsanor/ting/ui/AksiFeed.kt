package xyz.solsanor.ting.ui

import xyz.solsanor.ting.Kartu

/**
 * Kelompok perilaku daftar kartu feed (pembuka kartu, pemicu
 * segarkan/lonceng/tawaran, suka/komentar/simpan, harga, tautan dan kategori),
 * dikirim sebagai satu nilai alih-alih belasan lambda berderet.
 * Setiap default tidak melakukan apa pun.
 */
class AksiFeed(
    val buka: (Kartu) -> Unit = {},
    val segarkan: () -> Unit = {},
    val lonceng: () -> Unit = {},
    val nyalakanNotif: () -> Unit = {},
    val tutupTawaran: () -> Unit = {},
    val bagikan: (Kartu) -> Unit = {},
    val perbarui: () -> Unit = {},
    val suka: (Kartu, Boolean) -> Unit = { _, _ -> },
    val komentar: (Kartu) -> Unit = {},
    val simpan: (Kartu, Boolean) -> Unit = { _, _ -> },
    val harga: (String) -> Unit = {},
    val bukaTautan: (String) -> Unit = {},
    val kategori: (String) -> Unit = {},
)
