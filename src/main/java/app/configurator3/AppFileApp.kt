package app.configurator3

import android.content.Context
import com.talrerel.osmose.core.model.application.FileApp
import com.talrerel.osmose.core.model.application.FileStream
import com.talrerel.osmose.core.model.enums.application.DirectoryType
import com.talrerel.osmose.core.model.objects.server.Document
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The app's files for the core model: one folder a DirectoryType under the app's files folder;
 * documents downloaded from the server are kept under the CACHE folder, in their own directory,
 * named by their id and the last part of their URL.
 */
class AppFileApp(private val context: Context) : FileApp {

    override fun clearFileCache() {
        File(directoryFor(DirectoryType.CACHE)).listFiles()?.forEach { it.deleteRecursively() }
    }

    override fun copyFile(inputPath: String, outputPath: String): String {
        File(inputPath).copyTo(File(outputPath), overwrite = true)
        return outputPath
    }

    @Throws(FileNotFoundException::class)
    override fun createFileStream(pPath: String): FileStream {
        File(pPath).parentFile?.mkdirs()
        return FileStream(FileOutputStream(pPath))
    }

    override fun createZip(zipFilePath: String, sourceFolder: String) {
        val source = File(sourceFolder)
        ZipOutputStream(FileOutputStream(zipFilePath)).use { zip ->
            source.walkTopDown().filter { it.isFile && it.path != zipFilePath }.forEach { file ->
                zip.putNextEntry(ZipEntry(file.relativeTo(source).path))
                file.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
    }

    override fun delete(pPath: String) {
        val file = File(pPath)
        if (!file.deleteRecursively()) throw IllegalStateException("Cannot delete $pPath")
    }

    override fun deleteIfExist(pPath: String) {
        File(pPath).deleteRecursively()
    }

    override fun directoryFor(type: DirectoryType): String =
        File(context.filesDir, type.name.lowercase(Locale.ROOT)).apply { mkdirs() }.path

    /** Downloads [pUrl] into [pLocal]; [documentId] names the document in the error, if any. */
    @Throws(IOException::class)
    override fun download(documentId: Long?, pUrl: String, pLocal: String) {
        fetch(pUrl, File(pLocal), 0L) ?: throw IOException("Document $documentId not found at $pUrl")
    }

    /**
     * Writes [url] to [target] through a temporary file, asking only for a newer version than
     * [modifiedSince] (0: any). Null when the server has no such file.
     */
    private fun fetch(url: String, target: File, modifiedSince: Long): File? {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (modifiedSince > 0L) connection.ifModifiedSince = modifiedSince
            when (connection.responseCode) {
                HttpURLConnection.HTTP_NOT_MODIFIED -> return target
                HttpURLConnection.HTTP_NOT_FOUND -> return null
            }
            if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode} for $url")
            target.parentFile?.mkdirs()
            val temporary = File(target.path + ".part")
            connection.inputStream.use { input -> temporary.outputStream().use { input.copyTo(it) } }
            if (!temporary.renameTo(target)) throw IOException("Cannot write $target")
            return target
        } finally {
            connection.disconnect()
        }
    }

    override fun file(document: Document): String = file(document, true)

    /** The document's local file, downloaded first when missing and [pWithOfflineCache] is set. */
    override fun file(pDocument: Document, pWithOfflineCache: Boolean): String {
        val local = localFile(pDocument)
        if (!local.exists() && pWithOfflineCache) download(pDocument.id(), pDocument.url(), local.path)
        return local.path
    }

    /** A local path as is; a URL downloaded once into the cache folder of [pUserLogin]. */
    override fun file(pPathOrUrl: String, pUserLogin: String): String {
        if (!isUrl(pPathOrUrl)) return pPathOrUrl
        val local = File(fileFor(DirectoryType.CACHE, pUserLogin + File.separator + nameOf(pPathOrUrl)))
        if (!local.exists()) download(null, pPathOrUrl, local.path)
        return local.path
    }

    override fun fileFor(pType: DirectoryType, pRelativePath: String): String =
        File(directoryFor(pType), pRelativePath).path

    /** The local file of a path or of an already downloaded URL, or null when there is none. */
    override fun fileIfExist(pPathOrUrl: String): String? {
        val local = if (isUrl(pPathOrUrl)) File(fileFor(DirectoryType.CACHE, nameOf(pPathOrUrl))) else File(pPathOrUrl)
        return if (local.exists()) local.path else null
    }

    /** The document's local file if it was downloaded, else null. */
    override fun fileNoDownload(pDocument: Document): String? =
        localFile(pDocument).takeIf { it.exists() }?.path

    /** The document's local file if it was downloaded, else its URL. */
    override fun filePathOrUrl(pDocument: Document): String =
        fileNoDownload(pDocument) ?: pDocument.url()

    private fun isUrl(pathOrUrl: String) = pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")

    override fun listFiles(directoryPath: String, pExtension: String): List<String> =
        File(directoryPath).listFiles { file -> file.isFile && file.name.endsWith(pExtension) }
            ?.map { it.path }?.sorted() ?: emptyList()

    private fun localFile(document: Document): File =
        File(fileFor(DirectoryType.CACHE, (document.directory() ?: "") + File.separator + document.id() + "_" + nameOf(document.url())))

    private fun nameOf(url: String): String = url.substringBefore('?').substringAfterLast('/')

    /** Downloads [pUrl] to [relativePath] in the cache when missing or newer on the server. */
    override fun updateUniqueFile(relativePath: String, pUrl: String, pUserLogin: String): String {
        val local = File(fileFor(DirectoryType.CACHE, pUserLogin + File.separator + relativePath))
        fetch(pUrl, local, if (local.exists()) local.lastModified() else 0L)
            ?: throw IOException("No file at $pUrl")
        return local.path
    }

    @Throws(FileNotFoundException::class)
    override fun writeStringToFile(pPath: String, pContent: String) {
        File(pPath).parentFile?.mkdirs()
        FileOutputStream(pPath).use { it.write(pContent.toByteArray(Charsets.UTF_8)) }
    }
}
