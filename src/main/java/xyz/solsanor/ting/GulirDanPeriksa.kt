/*
 * Scrolls the list to the top, then checks for new items and shows them only when periksa(true)
 * returns true.
 */
package xyz.solsanor.ting

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

suspend fun gulirDanPeriksa(
    list: LazyListState,
    vm: TingVM,
    scope: CoroutineScope,
) {
    list.animateScrollToItem(0)
    if (vm.periksa(true)) tampilkanBaru(vm, scope, list)
}
