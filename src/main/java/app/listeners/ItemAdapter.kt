package app.listeners

/** A list of items whose rows report clicks, on the item itself or on its action. */
interface ItemAdapter {
    /** One row's item. */
    interface Item

    /** Told of the clicks on a row (see [ItemClickListener]). */
    interface EventListener {
        fun onItemClicked(item: Item)

        fun onItemActionClicked(item: Item)
    }
}
