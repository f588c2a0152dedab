package xyz.solsanor.ting

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import java.security.MessageDigest

/**
 * Pasang pembaruan di dalam aplikasi.
 *
 * Berkas ini menetap di cache privat aplikasi, dan hanya dipakai setelah
 * ukuran serta SHA-256-nya cocok dengan `versi.json`.
 */
object Pembaruan {

    const val JENIS_APK = "application/vnd.android.package-archive"
    fun folder(ctx: Context) = File(ctx.cacheDir, "pembaruan")

    /**
     * Unduh APK `v` ke cache. Bila file dengan nama (= versi) yang sama sudah ada dan
     * cocok, dipakai langsung.
     */
    fun unduh(ctx: Context, v: Versi, progres: (jumlah: Long, total: Long) -> Unit): File {
        val f = folder(ctx)
        f.mkdirs()

        val target = File(f, "ting-${v.nama}.apk")
        if (target.exists() && cocok(target, v)) return target

        // Yang lain dibuang dulu — folder ini milik kita sendiri.
        f.listFiles()?.forEach { it.delete() }

        // All other files in the folder, including a stale copy of this version, are gone by this
        // point, so the folder holds at most one APK.
        Net.download(ctx, v.url, target, false, progres)

        // On a mismatch the file is deleted, so the next call downloads it again instead of
        // reusing a bad copy.
        if (!cocok(target, v)) {
            target.delete()
            throw IOException("APK ${v.nama} tidak cocok dengan versi.json")
        }
        return target
    }

    /** Ukuran cocok, dan SHA-256 pun. Ukuran ≤ 0 atau SHA-256 kosong di `versi.json` tidak diperiksa. */
    fun cocok(f: File, v: Versi): Boolean {
        // The length check runs first, which avoids hashing a file whose size is already wrong.
        if (v.ukuran > 0 && f.length() != v.ukuran) return false
        if (v.sha256.isEmpty()) return true
        return sha256(f).equals(v.sha256, ignoreCase = true)
    }

    fun sha256(f: File): String {
        val md = MessageDigest.getInstance("SHA-256")
        f.inputStream().use { ins ->
            val buf = ByteArray(64 * 1024)
            while (true) {
                val n = ins.read(buf)
                if (n < 0) break
                md.update(buf, 0, n)
            }
        }
        // The result is 64 lowercase hex characters; cocok compares it ignoring case.
        return md.digest().joinToString("") { "%02x".format(it) }
    }

    /** Berkasnya diserahkan ke pemasang lewat FileProvider milik kita, dengan izin baca. */
    fun intentPasang(ctx: Context, f: File): Intent {
        // getUriForFile throws IllegalArgumentException if the file is outside the paths
        // configured for this authority.
        val uri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.files", f)
        return Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, JENIS_APK)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    /**
     * Removes the whole folder; unduh recreates it with mkdirs.
     */
    fun bersihkan(ctx: Context) { folder(ctx).deleteRecursively() }
}
