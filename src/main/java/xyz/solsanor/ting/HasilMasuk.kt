package xyz.solsanor.ting

// Hasil proses masuk akun.
enum class HasilMasuk { Berhasil, Batal, TidakAdaAkun, BelumSiap, Gagal }
