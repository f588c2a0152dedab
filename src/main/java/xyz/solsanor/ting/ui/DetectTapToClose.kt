/*
 * Calls the supplied tutup callback on each tap inside the pointer input region it is installed
 * on.
 */
package xyz.solsanor.ting.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

object DetectTapToClose {
    suspend fun PointerInputScope.detectTapToClose(tutup: () -> Unit) {
        detectTapGestures(
            onTap = { tutup() }
        )
    }
}
