package xyz.solsanor.ting.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Baris menu standar: ikon, label utama + sublabel kecil, pewaris kanan yang
 * dapat dikustom.
 */
@Composable
private fun BarisMenu(
    ikon: @Composable () -> Unit,
    label: String,
    sublabel: String? = null,
    warnaLabel: Color = Warna.ink,
    onClick: (() -> Unit)?,
    trailing: @Composable () -> Unit = { Icon(Ikon.ChevronRight, null, tint = Warna.inkMuted) },
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .then(
                if (onClick != null) {
                    // A null onClick leaves the row with no click handling or ripple, so it acts
                    // as a plain display row.
                    Modifier.clickable(onClick = onClick)
                } else {
                    Modifier
                },
            )
            .padding(horizontal = 20.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The fixed 22dp box keeps every label starting at the same x, whatever the icon's size.
        Box(
            Modifier.size(22.dp),
            contentAlignment = Alignment.Center,
        ) {
            ikon()
        }

        Spacer(Modifier.width(14.dp))

        // weight(1f) takes the leftover width, which keeps trailing pinned to the right edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = label,
                style = Teks.ringkas.copy(
                    color = warnaLabel,
                    fontWeight = FontWeight.Medium,
                ),
            )
            // Only null omits the second line; an empty string still adds an empty Text.
            if (sublabel != null) {
                Text(sublabel, style = Teks.kecil)
            }
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            trailing()
        }
    }
}
