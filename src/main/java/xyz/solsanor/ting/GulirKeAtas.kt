/*
 * Jumps the list to its first item without animation and suspends until done.
 */
package xyz.solsanor.ting

import androidx.compose.foundation.lazy.LazyListState

suspend fun gulirKeAtas(list: LazyListState) {
    list.scrollToItem(0)
}
