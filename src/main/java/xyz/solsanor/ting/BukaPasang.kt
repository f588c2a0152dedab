/*
 * Returns a callback: when invoked, it calls pasangDibuka on the view model, then starts the
 * install intent for the APK.
 */
package xyz.solsanor.ting

import android.content.Context
import java.io.File

fun bukaPasang(vm: TingVM, ctx: Context, apk: File) = {
    vm.pasangDibuka()
    try {
        ctx.startActivity(Pembaruan.intentPasang(ctx, apk))
    } catch (_: Exception) {
        buka(ctx, "https://ting.example/app/")
    }
    Unit
}
