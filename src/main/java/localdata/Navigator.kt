package localdata

import repositories.TagRepository

/** The tags kept on the device. */
class Navigator : TagRepository
