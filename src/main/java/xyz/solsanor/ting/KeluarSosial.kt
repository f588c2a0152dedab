/*
 * Suspending wrapper that hands straight off to Sosial's keluar.
 */
package xyz.solsanor.ting

suspend fun keluarSosial(sosial: Sosial) {
    sosial.keluar()
}
