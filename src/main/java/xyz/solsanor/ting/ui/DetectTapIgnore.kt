/*
 * Consumes taps with an empty handler so enclosing tap detectors see them already consumed.
 */
package xyz.solsanor.ting.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

object DetectTapIgnore {
    suspend fun PointerInputScope.detectTapIgnore() {
        detectTapGestures(onTap = { /* do nothing — swallow the tap */ })
    }
}
