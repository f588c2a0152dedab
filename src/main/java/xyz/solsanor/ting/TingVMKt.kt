@file:JvmName("TingVMKt")

package xyz.solsanor.ting

/**
 * Kartu di awal `segar` yang belum ada di `tampil`; berhenti di kartu pertama
 * yang slug-nya sudah tampil. `segar` null berarti tidak ada yang baru.
 */
fun baruDari(segar: List<Kartu>?, tampil: List<Kartu>): List<Kartu> {
    if (segar == null) return emptyList()
    val lama = tampil.mapTo(HashSet()) { it.slug }
    // Example: segar [x,y,a,z] with a already shown gives [x,y]; z is dropped even if it is new.
    return segar.takeWhile { it.slug !in lama }
}
