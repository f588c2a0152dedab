// The start: does what the app's host does, under Robolectric. Serves the stand-in app server on
// 127.0.0.1, starts the real TingApp and MainActivity, waits for the feed, then prints the texts
// that the screen shows and writes a PNG of the screen (its path is printed).
// Run: mvn -q test -Dtest=Mulai
package xyz.solsanor.ting.stub

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import xyz.solsanor.ting.MainActivity
import xyz.solsanor.ting.TingVM

@OptIn(ExperimentalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class Mulai {
    @Test
    fun mulai() {
        ServerTing().pasang().use { server ->
            println("Server: ${server.alamat}")
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val vm = ViewModelProvider(activity)[TingVM::class.java]
            val root = activity.window.decorView.rootView
            val compose = cariCompose(root)!!
            jalan(compose) { !vm.ui.memuat }
            jalan(compose, 3_000) { false } // gambar dimuat
            println("Layar:")
            cetak(compose.semanticsOwner.unmergedRootSemanticsNode)
            val gambar = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            // Gambar yang baru dimuat memudar masuk mulai gambar pertama; gambar lagi sesudahnya.
            root.draw(Canvas(gambar))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            root.draw(Canvas(gambar))
            val berkas = File("target/ting-layar.png").absoluteFile
            berkas.outputStream().use { gambar.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Gambar layar: $berkas")
        }
    }

    /** Menjalankan looper utama sampai `selesai` atau batas waktu habis. */
    private fun jalan(compose: ViewRootForTest, batasMs: Long = 20_000, selesai: () -> Boolean) {
        val akhir = System.currentTimeMillis() + batasMs
        while (!selesai() && System.currentTimeMillis() < akhir) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            compose.measureAndLayoutForTest()
            Thread.sleep(20)
        }
    }

    private fun cetak(n: SemanticsNode) {
        n.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  $it") }
        n.children.forEach(::cetak)
    }

    private fun cariCompose(v: View): ViewRootForTest? = v as? ViewRootForTest
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { cariCompose(g.getChildAt(it)) } }
}
