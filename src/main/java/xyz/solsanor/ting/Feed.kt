/*
 * Turns the feed's JSON into model objects: parse reads the "kartu" array, harga reads the "harga"
 * array, and versi reads an update descriptor. Broken entries are dropped one at a time via
 * runCatching, while a broken top-level object throws JSONException to the caller. abs resolves
 * relative paths for slide images and the APK link.
 */
package xyz.solsanor.ting

import java.time.Instant
import java.time.OffsetDateTime
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parser + URL resolver untuk feed.
 */
object Feed {
    const val BASE = "https://ting.example"
    const val WEB = "https://ting.example"

    /**
     * Anything starting with "http" is kept as is; otherwise BASE is prefixed without adding a
     * slash, so "/s/a.jpg" becomes BASE + "/s/a.jpg".
     */
    fun abs(path: String): String = if (path.startsWith("http")) path else BASE + path

    /** Parsing data.json -> daftar Kartu (urut seperti JSON). */
    fun parse(json: String): List<Kartu> {
        // Unlike harga, a missing "kartu" key throws here instead of yielding an empty list.
        val arr = JSONObject(json).getJSONArray("kartu")
        // Entries that kartu cannot read, such as ones without a slug, are skipped. Cards without
        // slides are filtered out as well.
        return (0 until arr.length())
            .mapNotNull { runCatching { kartu(arr.getJSONObject(it)) }.getOrNull() }
            .filter { it.slides.isNotEmpty() }
    }

    /** Harga aset di samping "kartu"; entri yang gagal diurai dibuang satu per satu. */
    fun harga(json: String): List<Harga> {
        // A missing "harga" array means no prices rather than an error.
        val arr = JSONObject(json).optJSONArray("harga") ?: return emptyList()
        // objects runs outside runCatching, so a non-object element in "harga" makes harga throw.
        return objects(arr).mapNotNull { o ->
            runCatching {
                // simbol, idr, usd and waktu are required and their failures drop the entry, while
                // ubah24j defaults to 0.0 and garis to an empty list.
                Harga(
                    simbol = o.getString("simbol").trim().uppercase(),
                    nama = o.optString("nama"),
                    idr = o.getDouble("idr"),
                    usd = o.getDouble("usd"),
                    ubah24j = o.optDouble("ubah24j", 0.0),
                    garis = o.optJSONArray("garis")?.let { a -> (0 until a.length()).map { a.getDouble(it) } }
                        ?: emptyList(),
                    sumber = o.optString("sumber"),
                    waktu = Instant.parse(o.getString("waktu")),
                )
            }.getOrNull()
        }
    }

    /**
     * versionCode is required; a missing apk path falls back to "/app/ting.apk" before abs
     * resolves it.
     */
    fun versi(json: String): Versi {
        val o = JSONObject(json)
        return Versi(
            code = o.getInt("versionCode"),
            nama = o.optString("versionName"),
            url = abs(o.optString("apk", "/app/ting.apk")),
            catatan = o.optString("catatan"),
            sha256 = o.optString("sha256"),
            ukuran = o.optLong("ukuran"),
        )
    }

    /**
     * Only slug is mandatory. An unparseable waktu becomes null, a missing url becomes WEB +
     * "/k/<slug>/", sources without an http link are dropped, and tickers are trimmed and
     * upper-cased.
     */
    private fun kartu(o: JSONObject): Kartu = Kartu(
        slug = o.getString("slug"),
        judul = o.optString("judul"),
        ringkas = o.optString("ringkas"),
        cerita = o.optString("cerita"),
        waktu = o.optString("waktu").takeIf { it.isNotEmpty() }
            ?.let { runCatching { OffsetDateTime.parse(it) }.getOrNull() },
        tautan = o.optString("url", "$WEB/k/${o.getString("slug")}/"),
        slides = strings(o.optJSONArray("slides")),
        thumb = o.optString("thumb"),
        caption = o.optString("caption"),
        sumber = objects(o.optJSONArray("sumber"))
            .map { Sumber(it.optString("nama"), it.optString("url")) }
            .filter { it.url.startsWith("http") },
        wg = o.optJSONArray("wg")?.let { a -> (0 until a.length()).map { a.getInt(it) } }
            ?: emptyList(),
        kredit = strings(o.optJSONArray("kredit")),
        ticker = strings(o.optJSONArray("ticker"))
            .map { it.trim().uppercase() }.filter { it.isNotEmpty() },
        kategori = strings(o.optJSONArray("kategori")),
    )

    /**
     * A null array gives an empty list.
     */
    private fun strings(arr: JSONArray?): List<String> =
        arr?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: emptyList()

    /**
     * getJSONObject throws on a non-object element; in kartu that discards the whole card.
     */
    private fun objects(arr: JSONArray?): List<JSONObject> =
        arr?.let { a -> (0 until a.length()).map { a.getJSONObject(it) } } ?: emptyList()
}
