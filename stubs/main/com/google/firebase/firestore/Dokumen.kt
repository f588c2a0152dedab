// Part of the in-memory Firestore replacement (see FirebaseFirestore.kt): references, queries and
// snapshots.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.firebase.Timestamp

class DocumentReference internal constructor(private val db: FirebaseFirestore, val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(nama: String) = CollectionReference(db, "$path/$nama")
    fun set(data: Map<String, Any?>): Task<Void> = db.tulis(listOf(FirebaseFirestore.Tulisan(this, data, false)))
    fun set(data: Map<String, Any?>, opsi: SetOptions): Task<Void> = db.tulis(listOf(FirebaseFirestore.Tulisan(this, data, true)))
    fun delete(): Task<Void> = db.tulis(listOf(FirebaseFirestore.Tulisan(this, null, false)))

    fun addSnapshotListener(l: EventListener<DocumentSnapshot>): ListenerRegistration =
        db.dengar({ it == path }) { l.onEvent(DocumentSnapshot(id, db.baca(path)), null) }
}

open class Query internal constructor(
    internal val db: FirebaseFirestore,
    internal val koleksi: String,
    private val urut: Pair<String, Direction>? = null,
    private val batas: Long? = null,
    private val dariAkhir: Boolean = false,
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun orderBy(field: String, arah: Direction) = Query(db, koleksi, field to arah, batas, dariAkhir)
    fun limit(n: Long) = Query(db, koleksi, urut, n, false)
    /**
     * No orderBy is required here, while real Firestore throws for limitToLast without one.
     */
    fun limitToLast(n: Long) = Query(db, koleksi, urut, n, true)

    @Suppress("UNCHECKED_CAST")
    internal fun jalankan(): QuerySnapshot {
        var isi = db.dalam(koleksi).sortedBy { it.first }
        // Documents without the ordered field stay in the result, first when ascending; real
        // Firestore leaves them out of an orderBy query.
        urut?.let { (field, arah) ->
            val banding = compareBy<Pair<String, Map<String, Any?>>, Comparable<Any>?>(nullsFirst()) {
                it.second[field] as? Comparable<Any>
            }
            isi = isi.sortedWith(if (arah == Direction.DESCENDING) banding.reversed() else banding)
        }
        batas?.let { n -> isi = if (dariAkhir) isi.takeLast(n.toInt()) else isi.take(n.toInt()) }
        return QuerySnapshot(isi.map { DocumentSnapshot(it.first.substringAfterLast('/'), it.second) })
    }

    fun addSnapshotListener(l: EventListener<QuerySnapshot>): ListenerRegistration =
        db.dengar({ it.substringBeforeLast('/') == koleksi }) { l.onEvent(jalankan(), null) }
}

class CollectionReference internal constructor(db: FirebaseFirestore, path: String) : Query(db, path) {
    fun document(id: String) = DocumentReference(db, "$koleksi/$id")
    fun document() = document(db.idBaru())
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

class DocumentSnapshot internal constructor(val id: String, private val data: Map<String, Any?>?) {
    enum class ServerTimestampBehavior { NONE, ESTIMATE, PREVIOUS }

    fun exists() = data != null
    fun getLong(field: String): Long? = (data?.get(field) as? Number)?.toLong()
    fun getString(field: String): String? = data?.get(field) as? String
    fun getTimestamp(field: String, perilaku: ServerTimestampBehavior): Timestamp? = data?.get(field) as? Timestamp
}
