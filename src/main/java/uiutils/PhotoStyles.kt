package uiutils

import app.util.PhotoScalePolicy
import com.talrerel.osmose.core.model.objects.server.Catalog

/**
 * How a furniture's photo of [catalog] scales: the first of its categories' [styles] that is not
 * the parent's policy, else fitted whole (as GlideUtils.furniturePhotoStyle falls back).
 */
fun photoScalePolicy(catalog: Catalog, styles: List<PhotoScalePolicy>): PhotoScalePolicy =
    PhotoScalePolicy.from(PhotoScalePolicy.FIT_CENTER, styles.firstOrNull { it != PhotoScalePolicy.PARENT_POLICY })
