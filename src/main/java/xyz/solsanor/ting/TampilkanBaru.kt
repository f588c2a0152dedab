package xyz.solsanor.ting

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Tampilkan berita yang tertunda, lalu daftar kembali ke atas. */
fun tampilkanBaru(vm: TingVM, scope: CoroutineScope, list: LazyListState) {
    vm.tampilkanBaru()
    scope.launch { gulirKeAtas(list) }
}
