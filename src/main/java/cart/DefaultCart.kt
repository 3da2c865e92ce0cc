package cart

import android.util.Log
import app.data.DataProviderHolder
import app.services.Cart
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.osmose.core.model.objects.server.Furniture
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Completable

/** The app's cart ([app.data.CartProvider]). */
class DefaultCart : Cart {
    /**
     * Each furniture's configuration goes to the cart in a draft project of its own, stored first
     * so that it has an id of its own; a failure is logged.
     */
    override fun addFurnitures(furnitures: List<Furniture>) {
        for (furniture in furnitures) {
            val project = Project()
            val configuration = DataLayerManager.configurationLoader().buildConfiguration(furniture, null, null, false, true)
            project.addConfiguration(configuration)
            val view = ProjectRecapView.classicUsage(configuration, project)
            DataLayerManager.projects.insertProject(project)
                .andThen(Completable.defer { DataProviderHolder.dataProvider().addToCart(listOf(view)) })
                .subscribe({}, { Log.e("DefaultCart", "Adding to the cart failed", it) })
        }
    }
}
