package app.photo

import com.talrerel.osmose.core.model.objects.server.PhotoPointOfInformation

/** A photo that shows the point of information chosen on the home screen (null: none). */
interface PhotoListener {
    var pointOfInformation: PhotoPointOfInformation?
}
