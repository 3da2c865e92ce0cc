package repositories

/** Where the tags are stored. */
interface TagRepository
