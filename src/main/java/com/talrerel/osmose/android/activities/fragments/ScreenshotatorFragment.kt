/*
 * Builds a panel of buttons that hand work to the shared Screenshotator object. onCreateView
 * inflates the layout and then, inside withView, rounds the corners of four blocks, ties the
 * detailed-report switch to a stored preference and wires each button. Most buttons only store a
 * task in Screenshotator.task, while Download, Share and a tap on the panel itself call
 * Screenshotator.run at once. The view holder finds each child view lazily, the first time it is
 * read. A file picker registered when the fragment is built passes the stream of the chosen
 * content to Screenshotator.load.
 */
package com.talrerel.osmose.android.activities.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import app.sync.mappers.*
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.android.util.views.TalrerelTextView
import com.talrerel.osmose.android.util.views.layouts.TalrerelConstraintLayout
import preferences.AppPreferences as Preferences
import viewholders.FragmentViewHolder
import viewutils.ViewCorners

class ScreenshotatorFragment : ViewFragment<ScreenshotatorFragment.ScreenshotatorViewHolder>() {
    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?,
    ): View {
        return R.layout.fragment_visualization_screenshotator.let {
            // The view is inflated with attachToRoot false, and initView gets it with the saved
            // state before withView sets up its children.
            layoutInflater.inflate(it, viewGroup, false).also { it2 ->
                initView(it2, bundle)
                withView {
                    // The radius is read once and converted to a float for every round call below.
                    val dimensionPixelOffset = this.resources.getDimensionPixelOffset(R.dimen.button_rounded_radius).toFloat()
                    // The photos block always gets its first two flags, and the last two follow
                    // roundAllCorners. On a large screen all four are true; on a small one only
                    // the first two are.
                    ViewCorners.round(this.layoutPhotos.value, dimensionPixelOffset, true, true, this.roundAllCorners, this.roundAllCorners)
                    // A title always gets its last two flags false, whatever the screen size.
                    ViewCorners.round(this.photoTitle.value, dimensionPixelOffset, true, true, false, false)
                    // Setting task only stores it. Nothing in this file runs it, unlike Download
                    // and Share, which pass their task straight to run.
                    this.photoAccessoriesAll.value.setOnClickListener { Screenshotator.task = ScreenshotatorTask.PHOTO_ACCESSORIES_ALL }
                    this.photoAccessoriesCurrent.value.setOnClickListener { Screenshotator.task = ScreenshotatorTask.PHOTO_ACCESSORIES_CURRENT }
                    this.photoFurnitureAll.value.setOnClickListener { Screenshotator.task = ScreenshotatorTask.PHOTO_FURNITURE_ALL }
                    this.photoFurnitureCurrent.value.setOnClickListener { Screenshotator.task = ScreenshotatorTask.PHOTO_FURNITURE_CURRENT }
                    // All four flags follow roundAllCorners, so on a small screen this middle
                    // block keeps square corners and joins the blocks above and below it.
                    ViewCorners.round(this.layoutReports.value, dimensionPixelOffset, this.roundAllCorners, this.roundAllCorners, this.roundAllCorners, this.roundAllCorners)
                    ViewCorners.round(this.reportTitle.value, dimensionPixelOffset, this.roundAllCorners, this.roundAllCorners, false, false)
                    // The switch is set from the preference before its listener is attached, so
                    // this initial value is not written back.
                    this.getReportSwitch().isChecked = Preferences.getBoolean(this.view.context, "CONFIGURATOR_SCRIPTS_DETAILED_REPORTS")
                    // The switch writes under the same key it was read from.
                    this.getReportSwitch().setOnCheckedChangeListener { _, isChecked -> Preferences.setBoolean("CONFIGURATOR_SCRIPTS_DETAILED_REPORTS", isChecked, false) }
                    this.reportPossibilitiesAll.value.setOnClickListener { Screenshotator.task = ScreenshotatorTask.REPORT_POSSIBILITIES_ALL }
                    this.possibilitiesCurrent.value.setOnClickListener { Screenshotator.task = ScreenshotatorTask.POSSIBILITIES_CURRENT }
                    ViewCorners.round(this.layoutExport.value, dimensionPixelOffset, this.roundAllCorners, this.roundAllCorners, this.roundAllCorners, this.roundAllCorners)
                    ViewCorners.round(this.exportTitle.value, dimensionPixelOffset, this.roundAllCorners, this.roundAllCorners, false, false)
                    this.exportModelsAll.value.setOnClickListener { Screenshotator.task = ScreenshotatorTask.EXPORT_MODELS_ALL }
                    this.exportModelsCurrent.value.setOnClickListener { Screenshotator.task = ScreenshotatorTask.EXPORT_MODELS_CURRENT }
                    this.exportProjectCurrent.value.setOnClickListener { Screenshotator.task = ScreenshotatorTask.EXPORT_PROJECT_CURRENT }
                    // The tools block mirrors the photos block: its last two flags are always
                    // true.
                    ViewCorners.round(this.layoutTools.value, dimensionPixelOffset, this.roundAllCorners, this.roundAllCorners, true, true)
                    ViewCorners.round(this.toolsTitle.value, dimensionPixelOffset, this.roundAllCorners, this.roundAllCorners, false, false)
                    this.toolsFromFile.value.setOnClickListener { filePickerLauncher.launch("*/*") }
                    this.toolsDownload.value.setOnClickListener { Screenshotator.run(ScreenshotatorTask.DOWNLOAD) }
                    this.toolsShare.value.setOnClickListener { Screenshotator.run(ScreenshotatorTask.SHARE) }
                    this.toolsClear.value.setOnClickListener { Screenshotator.task = ScreenshotatorTask.CLEAR }
                    // A tap on the panel's root view calls run with no argument.
                    this.view.setOnClickListener { Screenshotator.run() }
                    this.toolsClose.value.setOnClickListener { Screenshotator.task = ScreenshotatorTask.CLOSE }
                    // An empty lambda is the same as closeCallback's default, so closing triggers
                    // nothing here.
                    setCallback { }
                }
            }
        }
    }

    override fun createViewHolder(view: View): ScreenshotatorViewHolder {
        return ScreenshotatorViewHolder(view)
    }

    /**
     * Each field holds a Lazy, so the findView lookup and the cast run on the first .value. A view
     * of the wrong type throws ClassCastException at that moment, not at inflation.
     */
    class ScreenshotatorViewHolder(view: View) : FragmentViewHolder(view) {
        val layoutPhotos = lazy { this.findView(R.id.screenshotator_layout_photos) as TalrerelConstraintLayout }
        val photoTitle = lazy { this.findView(R.id.screenshotator_photo_title) as TalrerelTextView }
        val photoAccessoriesAll = lazy { this.findView(R.id.screenshotator_photo_accessories_all) as View }
        val photoAccessoriesCurrent = lazy { this.findView(R.id.screenshotator_photo_accessories_current) as View }
        val photoFurnitureAll = lazy { this.findView(R.id.screenshotator_photo_furniture_all) as View }
        val photoFurnitureCurrent = lazy { this.findView(R.id.screenshotator_photo_furniture_current) as View }
        val layoutReports = lazy { this.findView(R.id.screenshotator_layout_reports) as TalrerelConstraintLayout }
        val reportTitle = lazy { this.findView(R.id.screenshotator_report_title) as TalrerelTextView }
        val reportDetailed = lazy { this.findView(R.id.screenshotator_report_detailed) as SwitchCompat }
        val reportPossibilitiesAll = lazy { this.findView(R.id.screenshotator_report_possibilities_all) as View }
        val possibilitiesCurrent = lazy { this.findView(R.id.screenshotator_possibilities_current) as View }
        val layoutExport = lazy { this.findView(R.id.screenshotator_layout_export) as TalrerelConstraintLayout }
        val exportTitle = lazy { this.findView(R.id.screenshotator_export_title) as TalrerelTextView }
        val exportModelsAll = lazy { this.findView(R.id.screenshotator_export_models_all) as View }
        val exportModelsCurrent = lazy { this.findView(R.id.screenshotator_export_models_current) as View }
        val exportProjectCurrent = lazy { this.findView(R.id.screenshotator_export_project_current) as View }
        val layoutTools = lazy { this.findView(R.id.screenshotator_layout_tools) as TalrerelConstraintLayout }
        val toolsTitle = lazy { this.findView(R.id.screenshotator_tools_title) as TalrerelTextView }
        val toolsFromFile = lazy { this.findView(R.id.screenshotator_tools_from_file) as View }
        val toolsClear = lazy { this.findView(R.id.screenshotator_tools_clear) as View }
        val toolsDownload = lazy { this.findView(R.id.screenshotator_tools_download) as View }
        val toolsShare = lazy { this.findView(R.id.screenshotator_tools_share) as View }
        val toolsClose = lazy { this.findView(R.id.screenshotator_tools_close) as View }

        /**
         * Saved state is not restored here. The switch takes its value from preferences instead.
         */
        override fun applyState(bundle: Bundle?) {
            // does nothing
        }

        override fun release() {
            // does nothing
        }

        /** Every block gets all its corners rounded on large screens, where the blocks stand apart. */
        val roundAllCorners: Boolean
            get() = resources.getBoolean(R.bool.screens_is_large_screen)

        /** A callback for the panel's owner; the fragment sets an empty one. */
        var closeCallback: () -> Unit = {}

        /**
         * Replaces any earlier callback. Only the last one set is kept.
         */
        fun setCallback(callback: () -> Unit) {
            closeCallback = callback
        }

        /**
         * Reading the switch triggers its lazy lookup the first time.
         */
        fun getReportSwitch(): SwitchCompat = this.reportDetailed.value
    }

    /**
     * Registration happens during property initialization, before the fragment is created, which
     * the Activity Result API requires. When the user cancels, the picker returns null and nothing
     * happens. Nothing happens either when the fragment has no activity or when openInputStream
     * returns null. The stream is not closed here.
     */
    private val filePickerLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.GetContent()) { result ->
        result?.let { uri ->
            activity?.contentResolver?.openInputStream(uri)?.let {
                Screenshotator.load(uri, it)
            }
        }
    }

    companion object
}
