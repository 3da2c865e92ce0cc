package app.settings2

import com.talrerel.osmose.core.model.objects.server.Category
import database.CategoryDao
import io.reactivex.rxjava3.functions.Function

/**
 * Resolves the category that an external reference names (a home shortcut to a category by its
 * reference); a reference that names no category is an error.
 */
class ScreenshotManager(private val reference: String?) : Function<String, Category> {
    override fun apply(input: String): Category =
        CategoryDao.find(input).use { cursor ->
            if (cursor.moveToNext()) CategoryDao.readRow(cursor, Category.CategoryTempData(), null, true)
            else throw NoSuchElementException("No category of reference $reference")
        }
}
