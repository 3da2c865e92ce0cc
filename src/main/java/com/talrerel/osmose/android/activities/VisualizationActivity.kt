package com.talrerel.osmose.android.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import app.panel.ProcessDefinitions.ProcessId
import app.settings2.ConfigurationScreen
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationScreen
import com.talrerel.osmose.android.stresslessconsumers.R

/**
 * The 3D screen: the engine's fragment, and the configuration screen (its process) that binds the
 * configurator to this activity and shows its dialogs in the overlay container.
 */
class VisualizationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.screens_activity_visualization)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.visualization_content, VisualizationScreen())
                .commit()
        }
        getProcess<ConfigurationScreen>(ProcessId.CONFIGURATION_IN_VISUALIZATION)
    }

    override fun overlayContainer(): ViewGroup = findViewById(R.id.visualization_overlay)!!

    companion object {
        @JvmStatic
        fun intent(context: Context): Intent = Intent(context, VisualizationActivity::class.java)

        /** Opens the 3D screen, where the configuration being loaded is shown. */
        @JvmStatic
        fun start(context: Context) = context.startActivity(intent(context))
    }
}
