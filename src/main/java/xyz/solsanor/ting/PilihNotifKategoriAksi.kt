/*
 * Returns a callback that forwards each chosen category to the view model's pilihNotifKategori.
 */
package xyz.solsanor.ting

fun pilihNotifKategoriAksi(vm: TingVM) = { kategori: String ->
    vm.pilihNotifKategori(kategori)
}
