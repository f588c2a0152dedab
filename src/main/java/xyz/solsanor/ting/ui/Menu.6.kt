package xyz.solsanor.ting.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import xyz.solsanor.ting.Pengguna
import xyz.solsanor.ting.R

/** Isi menu utama: profil, notif, kategori, versi, keluar, lalu baris ikon sosial. */
@Composable
private fun MenuUtama(
    pengguna: Pengguna?,
    versi: String,
    versiBaru: String?,
    terkini: Boolean,
    notif: Boolean,
    kategori: List<Pair<String, String>>,
    terpilih: Set<String>,
    aksi: AksiAkun,
    pilihKategori: (String) -> Unit,
    onSosial: (String) -> Unit,
    notifKategori: Set<String>,
    onKategoriNotif: () -> Unit,
) {
    Column {
        // The weight lets this scrolling block shrink so the social row below stays pinned and
        // visible on short screens. With fill = false it takes only the height its content needs,
        // so short content leaves the social row directly under it.
        Column(
            modifier = Modifier
                .weight(1f, fill = false)
                .verticalScroll(rememberScrollState())
                .padding(top = 14.dp),
        ) {
            // Profil: pengguna bila masuk, tombol masuk Google bila belum.
            Box(Modifier.padding(start = 20.dp, top = 2.dp, end = 20.dp, bottom = 10.dp), contentAlignment = Alignment.TopStart) {
                if (pengguna == null) {
                    TombolGoogle(aksi.masuk)
                } else {
                    // The minimum height keeps the profile row from shrinking when the email line
                    // is absent.
                    Row(
                        Modifier.heightIn(min = 46.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Avatar(pengguna.foto, pengguna.nama, 40.dp)
                        Spacer(Modifier.width(12.dp))
                        // Taking the leftover width lets long names and emails ellipsize instead
                        // of pushing the row wider.
                        Column(Modifier.weight(1f)) {
                            Text(
                                pengguna.nama.ifEmpty { "Pembaca" },
                                style = Teks.sub.copy(fontSize = 16.sp, fontWeight = FontWeight(600), lineHeight = 21.sp),
                                maxLines = 1, overflow = TextOverflow.Ellipsis,
                            )
                            if (pengguna.email.isNotEmpty()) Text(
                                pengguna.email, style = Teks.meta.copy(fontWeight = FontWeight(400)), maxLines = 1, overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }
                }
            }
            // Notifikasi (selalu tersedia): saklar plus, bila menyala, kategori.
            BarisMenu(
                icon = { Icon(painterResource(R.drawable.ic_notif), null, Modifier.size(20.dp), tint = Warna.dim) },
                label = "Notifikasi berita baru",
                onClick = { aksi.ubahNotif(!notif) },
                trailing = {
                    Switch(
                        notif, onCheckedChange = aksi.ubahNotif,
                        modifier = Modifier.semantics { contentDescription = "Notifikasi berita baru" },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = Warna.bg, checkedTrackColor = Warna.stabilo, checkedBorderColor = Warna.stabilo,
                            uncheckedThumbColor = Warna.dim, uncheckedTrackColor = Warna.kotak, uncheckedBorderColor = Warna.pudar,
                        ),
                    )
                },
            )
            // Pemilih kategori notifikasi, hanya bila notifikasi menyala.
            if (notif) BarisMenu(
                icon = { Icon(painterResource(R.drawable.ic_tag), null, Modifier.size(20.dp), tint = Warna.dim) },
                label = "Kategori notifikasi",
                onClick = onKategoriNotif,
                trailing = {
                    Text(
                        labelNotifKategori(notifKategori), style = Teks.meta, maxLines = 1,
                        overflow = TextOverflow.Ellipsis, modifier = Modifier.widthIn(max = 120.dp),
                    )
                    Icon(painterResource(R.drawable.ic_lanjut), null, Modifier.size(20.dp), tint = Warna.pudar)
                },
            )
            // Pemilihan kategori.
            if (kategori.isNotEmpty()) {
                // This divider is inside the check so that an empty category list leaves no stray
                // divider.
                Garis(Modifier.padding(top = 10.dp))
                FlowRow(
                    Modifier
                        .padding(horizontal = 20.dp)
                        .padding(top = 18.dp, bottom = 8.dp)
                        .semantics { contentDescription = "Kategori berita" },
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // "Semua" shows as selected exactly when no category key is selected.
                    val kosong = terpilih.isEmpty()
                    // Tapping it sends the literal key "semua", which is not one of the kategori
                    // keys, so the handler has to recognise it separately.
                    PilKategori("Semua", kosong) { pilihKategori("semua") }
                    // Each pair is (key, label). The label is displayed, while the key is matched
                    // against terpilih and passed to pilihKategori.
                    kategori.forEach { (kunci, label) ->
                        val terpilihIni = kunci in terpilih
                        PilKategori(label, terpilihIni) { pilihKategori(kunci) }
                    }
                }
            }
            Garis(Modifier.padding(top = 10.dp))
            // The row is clickable only when versiBaru is non-null. Otherwise it is informational
            // only.
            BarisMenu(
                icon = { Icon(painterResource(R.drawable.ic_info), null, Modifier.size(20.dp), tint = Warna.dim) },
                label = "Versi $versi",
                onClick = if (versiBaru != null) aksi.perbarui else null,
                trailing = {
                    if (versiBaru != null) {
                        // A pending update takes precedence over the up-to-date tick. When neither
                        // applies, the row has no trailing content.
                        Text("Perbarui ke $versiBaru", color = Warna.stabilo, style = Teks.tombol)
                    } else if (terkini) {
                        Icon(painterResource(R.drawable.ic_centang), "Sudah versi terbaru", Modifier.size(20.dp), tint = Warna.dim)
                    }
                },
            )
            // Logout is shown only to signed-in users. Otherwise a 10dp spacer keeps the gap above
            // the bottom divider.
            if (pengguna != null) BarisMenu(
                icon = { Icon(painterResource(R.drawable.ic_keluar), null, Modifier.size(20.dp), tint = Warna.dim) },
                label = "Keluar",
                onClick = aksi.keluar,
                labelColor = Warna.dim,
            ) else Spacer(Modifier.height(10.dp))
        }
        // Ikon sosial, tersemat di dasar panel.
        Garis()
        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, top = 4.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Each SOSIAL entry is destructured as (nama, tautan, ikon), and a tap hands tautan to
            // onSosial.
            SOSIAL.forEach { (nama, tautan, ikon) ->
                Box(
                    Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .clickable(onClickLabel = "Buka $nama ting") { onSosial(tautan) }
                        .semantics { contentDescription = nama },
                    contentAlignment = Alignment.Center,
                ) {
                    // The description is null because the enclosing 48dp box already carries the
                    // name as its content description. The box also gives the 21dp icon a
                    // full-size touch target.
                    Icon(painterResource(ikon), null, Modifier.size(21.dp), tint = Warna.dim)
                }
            }
        }
    }
}
