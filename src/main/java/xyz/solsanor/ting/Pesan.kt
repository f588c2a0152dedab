/*
 * Shows the text as a short toast on the given context.
 */
package xyz.solsanor.ting

import android.content.Context
import android.widget.Toast

/** Pesan singkat untuk pengguna. */
fun pesan(ctx: Context, teks: String) {
    Toast.makeText(ctx, teks, Toast.LENGTH_SHORT).show()
}
