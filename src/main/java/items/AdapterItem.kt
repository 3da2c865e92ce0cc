package items

import listitems.AbstractListItem

/** A list row with typed content (see [AbstractListItem]). */
typealias AdapterItem<T> = AbstractListItem<T>
