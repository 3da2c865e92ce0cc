package dialogs

import app.dialogs.DestructiveConfirmDialog

/** The confirmation before a download is stopped: DestructiveConfirmDialog under the stop tag. */
typealias StopDownloadDialog = DestructiveConfirmDialog
