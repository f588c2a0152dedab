/*
 * Draws a rounded, shadowed card sized against its BoxWithConstraints parent and places the
 * caller's content at its top start. Taps inside the card are swallowed by detectTapIgnore, so tap
 * handlers around it do not react to them.
 */
package xyz.solsanor.ting.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import xyz.solsanor.ting.ui.DetectTapIgnore.detectTapIgnore

object MenuLaciContent {
    @Composable
    fun AnimatedVisibilityScope.menuLaciContent(boxScope: BoxWithConstraintsScope, isi: @Composable () -> Unit) {
        // One shape instance keeps the shadow, clip and border outlines matching.
        val shape = RoundedCornerShape(20.dp)
        // Width is min(340 dp, parent maxWidth), so a 300 dp parent gives 300 dp; shadow precedes
        // clip so it draws outside the rounded edge, and paneTitle names the pane "Menu" for
        // accessibility services.
        Box(
            modifier = Modifier
                .width(minOf(340.dp, boxScope.maxWidth))
                .heightIn(max = boxScope.maxHeight)
                .shadow(elevation = 24.dp, shape = shape)
                .clip(shape)
                .background(Warna.kotak)
                .border(1.dp, Warna.garis, shape)
                .pointerInput(Unit) { detectTapIgnore() }
                .semantics(mergeDescendants = false) { paneTitle = "Menu" },
            contentAlignment = Alignment.TopStart
        ) {
            isi()
        }
    }
}
