package xyz.solsanor.ting.ui

import xyz.solsanor.ting.Kartu

class LayarFeedItemType(
    private val items: List<Kartu>,
) : (Int) -> Any? {
    // Items carry no content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        items[index]
        // A null type puts every feed item in one shared reuse group.
        return null
    }
}
