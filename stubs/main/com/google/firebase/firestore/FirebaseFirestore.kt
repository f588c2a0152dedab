// Replacement for Cloud Firestore (a server; its SDK is not served by any registry here): an
// in-memory database with the members that SosialFirebase calls. Documents live under their
// slash-separated paths; writes fire the snapshot listeners of every affected document and query.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import java.util.UUID

class FirebaseFirestore private constructor() {
    private val dokumen = HashMap<String, Map<String, Any?>>()
    private val pendengar = ArrayList<Pendengar>()

    internal class Pendengar(val kena: (String) -> Boolean, val kirim: () -> Unit)

    fun collection(path: String) = CollectionReference(this, path)
    fun batch() = WriteBatch(this)

    internal fun baca(path: String): Map<String, Any?>? = synchronized(this) { dokumen[path] }

    internal fun dalam(koleksi: String): List<Pair<String, Map<String, Any?>>> = synchronized(this) {
        dokumen.filterKeys { it.substringBeforeLast('/') == koleksi }.toList()
    }

    /** Menjalankan tulisan sekaligus, lalu memberi tahu pendengar yang terkena. */
    internal fun tulis(tulisan: List<Tulisan>): Task<Void> {
        val kena = synchronized(this) {
            for (t in tulisan) {
                if (t.data == null) { dokumen.remove(t.ref.path); continue }
                // The merge is shallow: a nested map replaces the stored one whole, while real
                // Firestore merges nested maps field by field.
                val lama = if (t.gabung) dokumen[t.ref.path].orEmpty() else emptyMap()
                val baru = HashMap(lama)
                for ((k, v) in t.data) baru[k] = when (v) {
                    is FieldValue.Tambah -> ((lama[k] as? Number)?.toLong() ?: 0L) + v.n
                    // This is the local clock at write time; real Firestore fills it on the
                    // server.
                    FieldValue.WaktuServer -> Timestamp.now()
                    else -> v
                }
                dokumen[t.ref.path] = baru
            }
            pendengar.filter { p -> tulisan.any { p.kena(it.ref.path) } }
        }
        // Listeners run at once on the writing thread, before the Task returns; real Firestore
        // delivers snapshots asynchronously, on the main thread by default.
        kena.forEach { it.kirim() }
        return Tasks.forResult(null)
    }

    internal fun dengar(kena: (String) -> Boolean, kirim: () -> Unit): ListenerRegistration {
        val p = Pendengar(kena, kirim)
        synchronized(this) { pendengar += p }
        kirim()
        return ListenerRegistration { synchronized(this) { pendengar -= p } }
    }

    internal class Tulisan(val ref: DocumentReference, val data: Map<String, Any?>?, val gabung: Boolean)

    internal fun idBaru() = UUID.randomUUID().toString().replace("-", "").take(20)

    companion object {
        private val satu by lazy { FirebaseFirestore() }
        @JvmStatic fun getInstance() = satu
    }
}

fun interface ListenerRegistration {
    fun remove()
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

class FirebaseFirestoreException(pesan: String) : Exception(pesan)

class SetOptions private constructor() {
    companion object {
        private val gabung = SetOptions()
        @JvmStatic fun merge() = gabung
    }
}

sealed class FieldValue {
    internal class Tambah(val n: Long) : FieldValue()
    internal object WaktuServer : FieldValue()

    companion object {
        @JvmStatic fun increment(n: Long): FieldValue = Tambah(n)
        @JvmStatic fun serverTimestamp(): FieldValue = WaktuServer
    }
}

class WriteBatch internal constructor(private val db: FirebaseFirestore) {
    private val tulisan = ArrayList<FirebaseFirestore.Tulisan>()

    fun set(ref: DocumentReference, data: Map<String, Any?>) = apply { tulisan += FirebaseFirestore.Tulisan(ref, data, false) }
    fun set(ref: DocumentReference, data: Map<String, Any?>, opsi: SetOptions) = apply { tulisan += FirebaseFirestore.Tulisan(ref, data, true) }
    fun delete(ref: DocumentReference) = apply { tulisan += FirebaseFirestore.Tulisan(ref, null, false) }
    fun commit(): Task<Void> = db.tulis(tulisan.toList())
}
