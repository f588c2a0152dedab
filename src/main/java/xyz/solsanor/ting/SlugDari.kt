package xyz.solsanor.ting

import android.content.Intent

/** Slug kartu yang dibawa intent dari notifikasi ([Kabar.bukaKartu]), atau null. */
fun slugDari(intent: Intent?): String? = intent?.getStringExtra(Kabar.EXTRA_SLUG)
