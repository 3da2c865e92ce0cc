package database

import app.configuration4.ModelDataLevel
import app.database.DatabaseService

/**
 * The documents table seen as the files to download: what is left to fetch for a download level.
 * Photos are needed from the REQUIRED_WITH_PHOTOS level up; every other file at every level.
 */
class FileDao(val database: DatabaseService) {

    /** Sums the sizes of the documents of [mode] neither downloaded nor ignored. */
    fun remainingSizeQuery(mode: ModelDataLevel): String =
        "SELECT SUM(size) FROM documents WHERE downloaded = 0 AND ignored = 0 AND (? = '1' OR file_type IS NULL OR file_type != ?)"

    /** The arguments of [remainingSizeQuery]. */
    fun remainingSizeArguments(mode: ModelDataLevel): Array<String> =
        arrayOf(if (includesPhotos(mode)) "1" else "0", PHOTO)

    private fun includesPhotos(mode: ModelDataLevel) =
        mode == ModelDataLevel.ALL || mode == ModelDataLevel.REQUIRED_WITH_PHOTOS

    private companion object {
        /** documents.file_type of photos (FileType.PHOTO). */
        const val PHOTO = "photo"
    }
}
