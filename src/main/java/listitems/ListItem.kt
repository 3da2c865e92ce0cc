package listitems

/** A list row whose content is read by casting it (see [AbstractListItem]). */
typealias ListItem = AbstractListItem<Any>
