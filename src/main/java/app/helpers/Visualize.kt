package app.helpers

import app.configuration2.Configurator
import app.configuration2.DisposableManager
import com.talrerel.osmose.android.activities.BaseActivity
import io.reactivex.rxjava3.functions.Consumer
import q7.ConfigurationStore

/**
 * Opens the furniture [furnitureId] in the 3D screen: its configuration is read, then loaded in a
 * clean scene (the configurator opens the screen); a failure goes to [onError].
 */
fun visualizeFurniture(activity: BaseActivity, subscriptions: DisposableManager, furnitureId: Long, onError: Consumer<Throwable>) {
    Configurator.readConfiguration(subscriptions, furnitureId, null, ConfigurationStore.LoadMode.CLEAN_LOAD_CONFIG, onError)
}
