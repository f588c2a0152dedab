/*
 * Base for the app's Robolectric Compose tests. Before each test it points FeedRepo at a new local
 * ServerTing, clears the test account, signs out of FirebaseAuth, and drops the static
 * FileProvider and WorkManager state. A test then calls mulai to build MainActivity, because the
 * compose rule launches nothing itself. Afterwards it drives the screen through teks and desk,
 * which pick the first node by substring, and waits with tunggu or sampai, which poll for up to 10
 * s. masuk signs in through the menu with the account it writes into system properties, and
 * feedDengan builds a modified feed JSON.
 */
package xyz.solsanor.ting

import android.content.Intent
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.auth.FirebaseAuth
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import xyz.solsanor.ting.stub.ServerTing

/** Dasar uji: server pengganti, akun keluar, WorkManager baru, lalu MainActivity dari awal. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
abstract class UjiAplikasi {
    @get:Rule val compose = createEmptyComposeRule()
    lateinit var server: ServerTing
    /**
     * Set only by mulai; reading it earlier, for example through vm, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var layar: ActivityController<MainActivity>
    val app get() = RuntimeEnvironment.getApplication() as TingApp
    /**
     * ViewModelProvider returns the activity's existing TingVM, so tests read the same state that
     * the screen shows.
     */
    val vm get() = ViewModelProvider(layar.get())[TingVM::class.java]

    @Before fun siapkan() {
        // Must run before mulai so that the app reads this server's feed and version URLs.
        server = ServerTing().pasang()
        System.clearProperty("ting.akun")
        // Clears any user that an earlier test left signed in on the shared instance.
        FirebaseAuth.getInstance().signOut()
        // WorkManager dan FileProvider menyimpan instans dan folder secara statis; tiap uji punya
        // aplikasi dan folder baru.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        for (f in listOf("sDefaultInstance", "sDelegatedInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(f).apply { isAccessible = true }.set(null, null)
        }
    }

    /**
     * Stops the server at once (delay 0).
     */
    @After fun tutup() = server.close()

    /**
     * setup() takes the activity through create, start and resume. By default the call then waits
     * for a feed headline; pass null to skip that wait. A second call builds a new activity and
     * replaces layar.
     */
    fun mulai(intent: Intent? = null, tunggu: String? = "Harga Bitcoin naik") {
        layar = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        tunggu?.let { tunggu(it) }
    }

    /**
     * With ada = false it waits until no node contains the text; either way it throws after 10 000
     * ms.
     */
    fun tunggu(teks: String, ada: Boolean = true) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(teks, substring = true).fetchSemanticsNodes().isNotEmpty() == ada
    }

    /** Menunggu syarat sambil menjalankan looper utama (view model dan WorkManager memakainya). */
    fun sampai(syarat: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); syarat() }

    fun teks(t: String): SemanticsNodeInteraction = compose.onAllNodesWithText(t, substring = true).onFirst()
    /**
     * When several nodes match, the first in tree order is used; acting on it fails if none match.
     */
    fun desk(d: String): SemanticsNodeInteraction = compose.onAllNodesWithContentDescription(d, substring = true).onFirst()

    /** Masuk lewat menu dengan akun yang ditawarkan layanan kredensial. */
    fun masuk(nama: String = "Ayu") {
        System.setProperty("ting.akun", "${nama.lowercase()}@example.com")
        System.setProperty("ting.akun.nama", nama)
        desk("Menu").performClick()
        teks("Masuk dengan Google").performClick()
        // The email appearing in the menu is the sign that sign-in has finished.
        tunggu("${nama.lowercase()}@example.com")
        desk("Tutup menu").performClick()
    }

    /** Feed server dengan kartu-kartu baru di depan (slug, ringkasan, kategori). */
    fun feedDengan(vararg baru: Triple<String, String, String>): String {
        // Reads feed.json with {alamat} already replaced; the !! throws if the file is missing.
        val feed = JSONObject(String(server.baca("/feed.json")!!))
        val kartu = JSONArray()
        baru.forEach { (slug, ringkas, kategori) ->
            kartu.put(JSONObject().put("slug", slug).put("judul", "Judul $slug").put("ringkas", ringkas)
                .put("slides", JSONArray().put("${server.alamat}/img/saham-1.png")).put("kategori", JSONArray().put(kategori)))
        }
        val lama = feed.getJSONArray("kartu")
        // Old cards follow the new ones. For example, two new cards and N old ones give N + 2
        // cards, with the new ones at 0 and 1. The result is only a string; serving it, for
        // instance through server.ganti, is up to the caller.
        for (i in 0 until lama.length()) kartu.put(lama.get(i))
        return feed.put("kartu", kartu).toString()
    }
}
