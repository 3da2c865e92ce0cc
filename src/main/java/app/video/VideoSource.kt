/*
 * A serializable media URL that lazily reports whether it is a file: URL and parses it into a Uri.
 */
package app.video

import android.net.Uri
import java.io.Serializable

class VideoSource(
  private val url: String?
) : Serializable {
  val isLocalFile: Boolean by lazy { url != null && url.startsWith("file:") }
  val uri: Uri  by lazy { Uri.parse(url)!!  }
}
