package xyz.solsanor.ting

/**
 * Identitas pengguna, terlepas dari providernya.
 */
data class Pengguna(
    val uid: String,
    val nama: String,
    val foto: String,
    val email: String,
    /** true bila akun ini admin. */
    val admin: Boolean = false,
)
