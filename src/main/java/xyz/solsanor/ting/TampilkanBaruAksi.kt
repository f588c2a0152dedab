/*
 * Returns a no-argument callback that runs tampilkanBaru with the captured view model, scope and
 * list.
 */
package xyz.solsanor.ting

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

fun tampilkanBaruAksi(
    vm: TingVM,
    scope: CoroutineScope,
    list: LazyListState,
) = { tampilkanBaru(vm, scope, list) }
