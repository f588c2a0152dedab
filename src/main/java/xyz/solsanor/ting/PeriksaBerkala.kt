/*
 * Calls vm.periksa once a minute, the first time after a minute, until cancelled.
 */
package xyz.solsanor.ting

import kotlinx.coroutines.delay

suspend fun periksaBerkala(vm: TingVM) {
    while (true) {
        delay(60_000)
        vm.periksa()
    }
}
