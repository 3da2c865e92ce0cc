package app.panel

import app.settings2.items.SettingsItem
import app.widgets.Slider

/**
 * The settings screen: its controller builds the list of items, its view shows them.
 */
interface SettingsContract {
    /**
     * FULL_MODE: the whole list, in the settings screen; LIVE_MODE: the adjustments shown over
     * another screen.
     */
    enum class Mode {
        FULL_MODE,
        LIVE_MODE
    }

    /**
     * Rows that the view can be asked to bring forward together (a header and its first input).
     */
    enum class ItemKey {
        ECOLIX_ACCOUNT
    }

    interface View : SettingsPanel.SaturationListener {
        fun refreshView()

        fun onPairSelected(header: SettingsItem, input: SettingsItem)

        fun setSliderValue(slider: Slider)
    }

    fun setView(settingView: View)

    fun getSettingsItems(): List<SettingsItem>

    fun getDisplayMode(): Mode

    /**
     * Builds the list, behind the password prompt when store mode is on.
     */
    fun toggleStoreMode()

    fun onItemActivated(key: ItemKey)
}
