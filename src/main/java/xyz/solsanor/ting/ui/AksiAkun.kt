package xyz.solsanor.ting.ui

/**
 * Kelompok perilaku layar Akun (masuk/keluar/perbarui + notif & simpan),
 * dikirim sebagai satu nilai alih-alih lambda berderet.
 */
class AksiAkun(
    val masuk: () -> Unit = {},
    val keluar: () -> Unit = {},
    val perbarui: (() -> Unit)? = null,
    val ubahNotif: (Boolean) -> Unit = {},
    val bukaSimpan: () -> Unit = {},
)
