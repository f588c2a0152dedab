/*
 * Robolectric UI tests of Google sign-in and of the social actions (like, comments, save). Sign-in
 * goes through the credential shadow, which offers the account named in the "ting.akun" property.
 * UjiAplikasi clears that property before each test, so signing in without setting it yields no
 * credential.
 */
package xyz.solsanor.ting

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

class SosialTest : UjiAplikasi() {
    @Test fun masukLaluKeluar() {
        mulai()
        masuk("Ayu")
        desk("Menu").performClick()
        teks("Ayu").assertExists()
        teks("Keluar").performClick()
        tunggu("Masuk dengan Google")
        // After sign-out, the account's email must be gone from the screen.
        teks("ayu@example.com").assertDoesNotExist()
    }

    @Test fun masukTanpaAkunDiberiTahu() {
        mulai()
        desk("Menu").performClick()
        teks("Masuk dengan Google").performClick()
        // With no account property set, the shadow answers with a no-credential error, and the app
        // must show this toast.
        sampai { ShadowToast.getTextOfLatestToast() == "Belum ada akun Google di HP ini." }
    }

    @Test fun sukaLaluBatal() {
        mulai()
        masuk()
        desk("Suka").performClick()
        // The match is by prefix of the content description, so labels that carry extra text after
        // "Batal suka" still count.
        sampai { compose.onAllNodes(descAwal("Batal suka")).fetchSemanticsNodes().isNotEmpty() }
        val n = compose.onAllNodes(descAwal("Batal suka")).fetchSemanticsNodes().size
        // Exactly one node must be "Batal suka", so only the tapped card changed.
        assertEquals(1, n)
        desk("Batal suka").performClick()
        sampai { compose.onAllNodes(descAwal("Batal suka")).fetchSemanticsNodes().isEmpty() }
    }

    @Test fun komentarKirimDanHapus() {
        mulai()
        desk("Komentar").performClick()
        tunggu("Masuk dulu untuk ikut berkomentar.")
        // Sign-in starts here from the comment sheet, not from the menu. With no "ting.akun.nama",
        // the shadow uses the part before '@', "bima", as the name.
        System.setProperty("ting.akun", "bima@example.com")
        teks("Masuk dengan Google").performClick()
        tunggu("Belum ada komentar.")
        desk("Kirim").assertIsNotEnabled()
        desk("Tulis komentar").performTextInput("  Halo dunia  ")
        desk("Kirim").performClick()
        tunggu("Halo dunia")
        // The first tap hits the last "Hapus" on screen; once the dialog is open, the last "Hapus"
        // is its confirm button.
        compose.onAllNodesWithText("Hapus").onLast().performClick()
        tunggu("Hapus komentar?")
        compose.onAllNodesWithText("Hapus").onLast().performClick()
        tunggu("Belum ada komentar.")
    }

    @Test fun simpanDanHalamanTersimpan() {
        mulai()
        masuk()
        desk("Simpan").performClick()
        sampai { compose.onAllNodes(descAwal("Batal simpan")).fetchSemanticsNodes().isNotEmpty() }
        desk("Berita tersimpan").performClick()
        tunggu("Harga Bitcoin naik")
        desk("Batal simpan").performClick()
        // Unsaving on the saved page must leave the list empty.
        tunggu("Belum ada berita.")
    }

    /**
     * A node without a content description yields an empty list, so it never matches.
     */
    private fun descAwal(awal: String) = androidx.compose.ui.test.SemanticsMatcher("desc $awal") { n ->
        n.config.getOrElse(androidx.compose.ui.semantics.SemanticsProperties.ContentDescription) { emptyList() }
            .any { it.startsWith(awal) }
    }
}
