package furniture

/** A furniture an app build configures, with the options it may be configured with. */
interface FurnitureItem {
    interface FurnitureOption
}
