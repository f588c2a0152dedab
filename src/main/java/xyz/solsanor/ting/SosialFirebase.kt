/*
 * Connects the app's social features to Firebase Auth and Firestore. The signed-in user is held in
 * a StateFlow that an auth listener keeps current. Reads wrap snapshot listeners in flows that
 * remove the listener when collection stops, and reads that depend on the user switch listeners
 * through flatMapLatest whenever the user changes. Writes touching both a per-user or per-comment
 * document and the counters on kartu/{slug} go in one batch and suspend until Firestore confirms
 * the commit.
 */
package xyz.solsanor.ting

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.SetOptions
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Implementasi sosial berbasis Firebase.
 *
 * Struktur Firestore:
 * - kartu/{slug}            : jumlah materi (suka, komentar, bagikan + kmt terakhir)
 * - kartu/{slug}/suka/{uid} : pengguna yang menyukai (id = uid)
 * - kartu/{slug}/komentar   : komentar materi (waktu ascending)
 * - pengguna/{uid}/simpan/{slug} : daftar tersimpan
 *
 * Pembacaan memakai callbackFlow + snapshot listener. Penulisan menunggu hasil dengan
 * .await(). Auth lewat Credential Manager (akun Google).
 */
class SosialFirebase(private val app: Context) : Sosial {

    private val auth = FirebaseAuth.getInstance()
    private val db = FirebaseFirestore.getInstance()
    /**
     * SupervisorJob keeps one failed admin-check coroutine from cancelling the others or the
     * shared flows. The scope is never cancelled here, so it lives as long as this object.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Seeded from currentUser so collectors see an already signed-in user before the listener's
     * first callback.
     */
    private val _pengguna = MutableStateFlow(auth.currentUser?.let { dari(it) })
    override val pengguna: StateFlow<Pengguna?> = _pengguna

    init {
        // Fires once on registration and again on every sign-in or sign-out. The user is published
        // first without the admin flag and upgraded only after the token check below.
        auth.addAuthStateListener { a ->
            val u = a.currentUser
            _pengguna.value = u?.let { dari(it) }

            // Cek status admin via custom claim "admin" pada token pengguna.
            if (u != null) scope.launch {
                // getIdToken(false) may return the cached token. Any failure becomes null and
                // counts as not admin.
                val ya = runCatching {
                    u.getIdToken(false).await().claims["admin"] == true
                }.getOrNull() == true
                // Guards against a slow check for an earlier user landing after another user
                // signed in. If A signs out and B signs in before A's token resolves, A's result
                // is dropped because the uids differ.
                if (ya && _pengguna.value?.uid == u.uid)
                    _pengguna.value = dari(u).copy(admin = true)
            }
        }
    }

    /**
     * flatMapLatest cancels the previous user's listener when pengguna changes. A signed-out state
     * yields an empty list.
     */
    override val disimpan: StateFlow<List<String>> = pengguna.flatMapLatest { p ->
        if (p == null) flowOf(emptyList())
        else callbackFlow {
            val reg = db.collection("pengguna").document(p.uid).collection("simpan")
                .orderBy("waktu", Query.Direction.DESCENDING).limit(500)
                .addSnapshotListener { snap, _ ->
                    if (snap == null) return@addSnapshotListener
                    trySend(snap.documents.map { it.id })
                }
            awaitClose { reg.remove() }
        }
    }.stateIn(scope, SharingStarted.WhileSubscribed(5000), emptyList())

    private fun dari(u: FirebaseUser) = Pengguna(
        uid = u.uid, nama = u.displayName ?: "", foto = u.photoUrl?.toString() ?: "",
        email = u.email ?: "",
    )

    private fun kartu(slug: String) = db.collection("kartu").document(slug)

    // ====== Baca ======
    private fun dok(ref: DocumentReference): Flow<DocumentSnapshot?> =
        callbackFlow {
            // On error the snapshot is null, which jumlah maps to zeros and disukai to false.
            val reg = ref.addSnapshotListener { snap, _ -> trySend(snap) }
            awaitClose { reg.remove() }
        }

    override fun jumlah(slug: String): Flow<Jumlah> =
        dok(kartu(slug)).map {
            // A missing card document or field reads as 0, because the card is only created by the
            // first merge write.
            Jumlah(it?.getLong("suka") ?: 0L, it?.getLong("komentar") ?: 0L, it?.getLong("bagikan") ?: 0L)
        }

    override fun disukai(slug: String): Flow<Boolean> =
        pengguna.flatMapLatest { p ->
            if (p == null) flowOf(false)
            else dok(kartu(slug).collection("suka").document(p.uid)).map { it != null && it.exists() }
        }

    override fun komentar(slug: String): Flow<List<Komentar>> = callbackFlow {
        // Ascending order with limitToLast(200) returns the newest 200 comments, still oldest
        // first.
        val reg = kartu(slug).collection("komentar")
            .orderBy("waktu", Query.Direction.ASCENDING).limitToLast(200)
            .addSnapshotListener { snap, _ ->
                if (snap == null) return@addSnapshotListener
                val daftar = snap.documents.map { d ->
                    Komentar(
                        id = d.id, uid = d.getString("uid") ?: "",
                        nama = d.getString("nama") ?: "", foto = d.getString("foto") ?: "",
                        teks = d.getString("teks") ?: "",
                        waktu = d.getTimestamp("waktu", DocumentSnapshot.ServerTimestampBehavior.ESTIMATE)
                            ?.toDate()?.toInstant(),
                    )
                }
                trySend(daftar)
            }
        awaitClose { reg.remove() }
    }

    // ====== Auth ======
    private fun idKlienWeb(): String {
        // getIdentifier returns 0 when the string resource is absent. The empty result then makes
        // masuk return BelumSiap.
        val id = app.resources.getIdentifier("default_web_client_id", "string", app.packageName)
        return if (id == 0) "" else app.getString(id)
    }

    override suspend fun masuk(activity: Activity): HasilMasuk {
        val idWeb = idKlienWeb()
        if (idWeb.isEmpty()) return HasilMasuk.BelumSiap
        return try {
            // Unauthorized accounts are offered too and auto-select is off, so the user always
            // picks an account.
            val pilihan = GetGoogleIdOption.Builder()
                .setServerClientId(idWeb)
                .setFilterByAuthorizedAccounts(false)
                .setAutoSelectEnabled(false)
                .build()
            val permintaan = GetCredentialRequest.Builder().addCredentialOption(pilihan).build()
            val resp = CredentialManager.create(activity).getCredential(activity, permintaan)
            val cred = resp.credential
            // Any other credential type ends as Gagal.
            if (cred is CustomCredential &&
                cred.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                val google = GoogleIdTokenCredential.createFrom(cred.data)
                // After sign-in succeeds, the auth listener in init updates pengguna.
                auth.signInWithCredential(GoogleAuthProvider.getCredential(google.idToken, null)).await()
                HasilMasuk.Berhasil
            } else HasilMasuk.Gagal
        } catch (e: CancellationException) { throw e }
        catch (e: GetCredentialCancellationException) { HasilMasuk.Batal }
        catch (e: NoCredentialException) { HasilMasuk.TidakAdaAkun }
        catch (e: Exception) { Log.w("ting", "masuk gagal", e); HasilMasuk.Gagal }
    }

    override suspend fun keluar() {
        // Firebase sign-out runs first, so the user is cleared even if clearing the credential
        // state throws. That failure is swallowed.
        auth.signOut()
        runCatching {
            CredentialManager.create(app).clearCredentialState(ClearCredentialStateRequest())
        }
    }

    // ====== Tulis ======
    override suspend fun suka(slug: String, suka: Boolean) {
        // Returns without writing when nobody is signed in.
        val uid = auth.currentUser?.uid ?: return
        val batch = db.batch()
        val dok = kartu(slug).collection("suka").document(uid)
        if (suka) batch.set(dok, mapOf("waktu" to FieldValue.serverTimestamp()))
        else batch.delete(dok)
        // The merge set creates the card if missing. Because it shares a batch with the like
        // document, both changes commit or neither does; suka=false applies -1.
        batch.set(
            kartu(slug),
            mapOf("suka" to FieldValue.increment(if (suka) 1L else -1L)),
            SetOptions.merge(),
        )
        batch.commit().await()
    }

    override suspend fun simpan(slug: String, simpan: Boolean) {
        val uid = auth.currentUser?.uid ?: return
        val dok = db.collection("pengguna").document(uid).collection("simpan").document(slug)
        // The server timestamp feeds the descending waktu order used by disimpan, so the newest
        // save comes first.
        if (simpan) dok.set(mapOf("waktu" to FieldValue.serverTimestamp())).await()
        else dok.delete().await()
    }

    override suspend fun kirimKomentar(slug: String, teks: String) {
        val u = auth.currentUser ?: return
        // document() creates the id on the client, so it can also be written into kmt in the same
        // batch.
        val dok = kartu(slug).collection("komentar").document()
        val batch = db.batch()
        batch.set(dok, mapOf(
            "uid" to u.uid, "nama" to (u.displayName ?: ""), "foto" to (u.photoUrl?.toString() ?: ""),
            "teks" to teks.trim().take(500), "waktu" to FieldValue.serverTimestamp(),
        ))
        // kmt = id komentar terakhir yang berubah.
        batch.set(kartu(slug), mapOf("komentar" to FieldValue.increment(1L), "kmt" to dok.id), SetOptions.merge())
        batch.commit().await()
    }

    override suspend fun hapusKomentar(slug: String, id: String) {
        // kmt is set to the deleted comment's id, so card listeners see which comment changed.
        val kt = mapOf<String, Any>("komentar" to FieldValue.increment(-1L), "kmt" to id)
        val batch = db.batch()
        batch.delete(kartu(slug).collection("komentar").document(id))
        batch.set(kartu(slug), kt, SetOptions.merge())
        batch.commit().await()
    }

    override suspend fun catatBagikan(slug: String) {
        // A failed share count is ignored so sharing itself is not interrupted.
        runCatching {
            kartu(slug).set(mapOf("bagikan" to FieldValue.increment(1L)), SetOptions.merge()).await()
        }
    }
}
