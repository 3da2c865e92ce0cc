/*
 * Bundles seven kinds of deferred work into one Runnable: each constructor stores a fixed kind
 * number plus four values in untyped fields, and run() switches on that kind, casts the values
 * back to the constructor's parameter types and performs the action. The actions are scheduling a
 * transport event, forwarding a downstream format change, adding a custom project tag, updating AR
 * guidance views, writing an HTML report of failed documents and duplicated elements, attaching a
 * variant listener to a spinner and loading pack variants. No state is shared beyond the captured
 * values, and run() can be called more than once with the same values.
 */
package app.tasks;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

import app.util.Pair;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.talrerel.osmose.android.activities.fragments.projects.ProjectDetailsFragment;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationFragment;
import com.talrerel.osmose.android.stresslessconsumers.R;
import com.talrerel.osmose.android.util.AnimationType;
import com.talrerel.osmose.android.util.views.TagViews;
import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.objects.runtime.LocalTag;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Document;

import app.configurator.controller.ArDisplayController;
import app.configurator3.ConfiguratorApp;

import base.BaseFragment2;

import common.Couple;

import datalayer.DataLayerManager;

import furniture.FurnitureItem;
import furniture.Furniture2.FurnitureType;
import app.guidance.GuidanceState;

import functional.Callback;
import functions.ErrorHandler;

import helpers.FileableHelper;
import app.resources.ResourceStrings;
import helpers.VariantSelectionListener;
import helpers.ViewAnimator;
import helpers.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import repositories.FurnitureRepository;

import errors.Result;

/**
 * Runnable running one of several actions on captured values, the action being selected by {@code kind}.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch taken by run(); constructors set it to a fixed value from 0 to 6, and
     * kind 6, having no case of its own, is served by the default branch.
     */
    public final int kind;
    /**
     * These four slots carry no fixed meaning of their own; what each holds depends on kind, and
     * run() relies on them keeping the types given to the matching constructor.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Kind 5: defers attaching a VariantSelectionListener built from the list, the furniture
     * configuration and the callback to the spinner.
     */
    public TaskRunnable(final Spinner spinner, final List list, final ConfigurationViewFurniture configurationViewFurniture, final Callback onVariantChanged) {
        kind = 5;
        this.first = spinner;
        this.second = list;
        this.third = configurationViewFurniture;
        this.fourth = onVariantChanged;
    }

    /**
     * Kind 0 hands the event to the scheduler.
     */
    public TaskRunnable(final DefaultScheduler defaultScheduler, final TransportContext transportContext, final TransportScheduleCallback transportScheduleCallback, final EventInternal eventInternal) {
        kind = 0;
        this.first = defaultScheduler;
        this.second = transportContext;
        this.third = transportScheduleCallback;
        this.fourth = eventInternal;
    }

    /**
     * Kind 4: the failed document ids and duplicated elements fill the HTML report; reportHandler,
     * when non-null, receives the report text instead of it being written to disk, and
     * errorHandler receives a write failure.
     */
    public TaskRunnable(final Set failedDocumentIds, final Set duplicateFileables, final ErrorHandler reportHandler, final ErrorHandler errorHandler) {
        kind = 4;
        this.first = failedDocumentIds;
        this.second = duplicateFileables;
        this.third = reportHandler;
        this.fourth = errorHandler;
    }

    /**
     * Kind 6: the repository loads pack variants for the item, type and pack ids when run()
     * reaches its default branch.
     */
    public TaskRunnable(final FurnitureRepository repository, final FurnitureItem furnitureItem, final FurnitureType furnitureType, final Iterable packIds) {
        kind = 6;
        this.first = repository;
        this.second = furnitureItem;
        this.third = furnitureType;
        this.fourth = packIds;
    }

    /**
     * Kind 3: the distance and orientation values decide how the fragment's guide views and guide
     * text are updated.
     */
    public TaskRunnable(final VisualizationFragment.VisualizationState visualizationState, final GuidanceState.GuidanceDistance guidanceDistance, final VisualizationFragment fragment, final GuidanceState.GuidanceOrientation guidanceOrientation) {
        kind = 3;
        this.first = visualizationState;
        this.second = guidanceDistance;
        this.third = fragment;
        this.fourth = guidanceOrientation;
    }

    /**
     * Kind 1 tells the listener that the downstream format changed.
     */
    public TaskRunnable(final MediaSourceEventListener.EventDispatcher eventDispatcher, final MediaSourceEventListener mediaSourceEventListener, final MediaSource.MediaPeriodId mediaPeriodId, final MediaLoadData mediaLoadData) {
        kind = 1;
        this.first = eventDispatcher;
        this.second = mediaSourceEventListener;
        this.third = mediaPeriodId;
        this.fourth = mediaLoadData;
    }

    /**
     * Kind 2: turns the text typed into a tag input into a new custom tag of the fragment's
     * project.
     */
    public TaskRunnable(final TagViews.TagInputHolder tagInputHolder, final ProjectDetailsFragment fragment, final View v, final ProjectDetailsFragment.ViewHolder viewHolder) {
        kind = 2;
        this.first = tagInputHolder;
        this.second = fragment;
        this.third = v;
        this.fourth = viewHolder;
    }

    /**
     * Runs the action selected by {@code kind} with the captured values.
     */
    @Override
    public final void run() {
        // Kind is only set by a constructor, so each case's casts match the types that constructor
        // stored.
        switch (kind) {
            // The scheduler is given context, event, then callback, which is not the order the
            // fields were filled in.
            case 0:
                ((DefaultScheduler) first).schedule(((TransportContext) second), ((EventInternal) fourth), ((TransportScheduleCallback) third));
                return;
            // The window index is read from the dispatcher when run() executes, not when the
            // runnable is built.
            case 1:
                ((MediaSourceEventListener) second).onDownstreamFormatChanged(((MediaSourceEventListener.EventDispatcher) first).windowIndex, ((MediaSource.MediaPeriodId) third), ((MediaLoadData) fourth));
                return;
            case 2: {
                final TagViews.TagInputHolder tagInputHolder = (TagViews.TagInputHolder) first;
                final ProjectDetailsFragment fragment = (ProjectDetailsFragment) second;
                final View v = (View) third;
                final ProjectDetailsFragment.ViewHolder viewHolder = (ProjectDetailsFragment.ViewHolder) fourth;

                // The tag name is the input's current text, and CUSTOM is used both for its stored
                // value and for the category it is added under.
                final LocalTag newTag = new LocalTag(tagInputHolder.getInput().getText().toString(), LocalTag.ProjectTagCategory.CUSTOM.dbValue);
                // On success the tag view is inflated and added, the input is cleared and the
                // keyboard hidden; the return skips the error path below.
                if (fragment.getProject().addTagOfCategory(newTag, LocalTag.ProjectTagCategory.CUSTOM)) {
                    final LayoutInflater from = LayoutInflater.from(v.getContext());
                    fragment.addTagsView(from, newTag);
                    tagInputHolder.getInput().setText("");
                    ViewUtils.hideKeyboard(v);
                    return;
                }
                // A rejected tag with an empty name, typed as "", gets name_must_be_filled; any
                // other rejected name gets keyword_already_exists.
                final String errorMessage = newTag.name().length() == 0
                        ? ResourceStrings.getViewString(viewHolder, R.string.name_must_be_filled)
                        : ResourceStrings.getViewString(viewHolder, R.string.keyword_already_exists);
                // The error appears on the input itself and the typed text is left in place so it
                // can be corrected.
                tagInputHolder.getInput().setError(errorMessage);
                return;
            }
            case 3: {
                final VisualizationFragment.VisualizationState visualizationState = (VisualizationFragment.VisualizationState) first;
                final GuidanceState.GuidanceDistance guidanceDistance = (GuidanceState.GuidanceDistance) second;
                // Held as BaseFragment2 only to reach its activity for looking up the guidance
                // strings.
                final BaseFragment2 fragment = (VisualizationFragment) third;
                final GuidanceState.GuidanceOrientation guidanceOrientation = (GuidanceState.GuidanceOrientation) fourth;
                final VisualizationFragment.Companion companion = VisualizationFragment.companion;

                // Guidance changes only while both the marker state and the session's AR state are
                // still initializing; in every other state nothing is touched.
                if (visualizationState.markerState == VisualizationFragment.ArMarkerState.AR_MARKER_INITIALIZING
                        && ConfiguratorApp.companion.configurator().projectSession.getArState() == ArDisplayController.ArState.AR_INITIALIZING) {
                    switch (guidanceDistance) {
                        // Too close: both guides fade in and the text asks the user to step back.
                        case DISTANCE_NOT_ENOUGH: {
                            final ViewAnimator.ViewAnimatorFactory animators = ViewAnimator.factory;
                            animators.animate(visualizationState.primaryGuide(), AnimationType.ALPHA_IN).start();
                            animators.animate(visualizationState.secondaryGuide(), AnimationType.ALPHA_IN).start();
                            ViewUtils.setText(visualizationState.guideText(), fragment.activity.getString(R.string.guidance_3d_step_back));
                            break;
                        }
                        // Far enough but badly oriented: both guides are forced to fade out and
                        // the text shows the tip-up hint; with enough orientation nothing changes.
                        case DISTANCE_ENOUGH:
                            if (guidanceOrientation == GuidanceState.GuidanceOrientation.ORIENTATION_NOT_ENOUGH) {
                                final ViewAnimator.ViewAnimatorFactory animators = ViewAnimator.factory;
                                final ViewAnimator primaryAnimator = animators.animate(visualizationState.primaryGuide(), AnimationType.ALPHA_OUT);
                                primaryAnimator.force = true;
                                primaryAnimator.start();
                                final ViewAnimator secondaryAnimator = animators.animate(visualizationState.secondaryGuide(), AnimationType.ALPHA_OUT);
                                secondaryAnimator.force = true;
                                secondaryAnimator.start();
                                ViewUtils.setText(visualizationState.guideText(), fragment.activity.getString(R.string.guidance_3d_tip_up));
                            }
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            case 4: {
                final Set failedDocumentIds = (Set) first;
                final Set duplicateFileables = (Set) second;
                final ErrorHandler reportHandler = (ErrorHandler) third;
                final ErrorHandler errorHandler = (ErrorHandler) fourth;

                final DataLayerManager.Companion dataLayer = DataLayerManager.companion;
                // The ids are resolved to Document records; the report lists these records, not
                // the raw ids.
                List<Document> failedDocuments = dataLayer.documents().findByIds(failedDocumentIds);
                // 4000 is only the starting capacity; the builder grows if the report is longer.
                final StringBuilder builder = new StringBuilder(4000);
                builder.append("<!DOCTYPE html><html><body>");
                // With no current catalog the base link is null, and that null is passed to
                // adminLink for every entry.
                final Catalog catalog = dataLayer.catalogs().current(true);
                final String catalogUrl = catalog == null ? null : "https://gestion.example/admin/catalogs/" + catalog.getId() + "/";
                // The heading is written only when ids were given, and the loop then covers
                // whichever documents the lookup returned.
                if (!failedDocumentIds.isEmpty()) {
                    builder.append("<h1>Fichiers Manquants :</h1>");
                    for (final Document failedDocument : failedDocuments) {
                        final String url = failedDocument.url();
                        // A document without a url gets the plain text "No URL : " instead of a
                        // link whose text is the value the helper returns for that url.
                        if (url != null) {
                            final String fileName = com.bumptech.glide.l_2.x(url);
                            builder.append("<a target=\"_blank\" href=\"");
                            builder.append(url);
                            builder.append("\"> Fichier : ");
                            builder.append(fileName);
                            builder.append("</a> : ");
                        } else {
                            builder.append("No URL : ");
                        }
                        String failedDocType;
                        // Known file types become a French label with its article, such as
                        // "texture" giving "La texture "; unknown types are written as they are,
                        // and a null type is appended by StringBuilder as the text "null".
                        if (failedDocument.fileType() != null) {
                            switch (failedDocument.fileType()) {
                                case "datfile":
                                    failedDocType = "Le dat ";
                                    break;
                                case "param":
                                    failedDocType = "Le fichier paramétrique ";
                                    break;
                                case "model":
                                    failedDocType = "Le g3dj ";
                                    break;
                                case "texture":
                                    failedDocType = "La texture ";
                                    break;
                                case "photo":
                                    failedDocType = "La photo ";
                                    break;
                                case "xmlfile":
                                    failedDocType = "Le xml ";
                                    break;
                                case "anchor":
                                    failedDocType = "L'ancre ";
                                    break;
                                case "ttf":
                                    failedDocType = "La police de caractère ";
                                    break;
                                default:
                                    failedDocType = failedDocument.fileType();
                                    break;
                            }
                        } else {
                            failedDocType = failedDocument.fileType();
                        }
                        builder.append(failedDocType);
                        final FileableHelper fileableHelper = FileableHelper.INSTANCE;
                        final String fileableType = failedDocument.fileableType();
                        // The pair's first value is the segment passed to adminLink and its second
                        // is the label shown in the sentence.
                        final Couple typeInfo = fileableHelper.typeInfo(fileableType);
                        final String typeSegment = (String) typeInfo.first;
                        final String typeLabel = (String) typeInfo.second;
                        builder.append(typeLabel);
                        builder.append(" d'id ");
                        builder.append(failedDocument.fileableId());
                        builder.append(".");
                        // When adminLink returns null the entry ends without a link.
                        final String link = fileableHelper.adminLink(catalogUrl, typeSegment, failedDocument.fileableId());
                        if (link != null) {
                            builder.append(link);
                        }
                        // Two line breaks separate consecutive entries.
                        builder.append("<br/><br/>");
                    }
                }
                // The duplicates set is raw, so its elements are cast to pairs of element id and
                // element type.
                if (!duplicateFileables.isEmpty()) {
                    builder.append("<h1>Eléments contenant des modèles ou des ancres dupliquées :</h1>");
                    for (final Pair<Long, String> pair : (Set<Pair<Long, String>>) duplicateFileables) {
                        final Long fileableId = pair.first;
                        final String fileableType = pair.second;
                        final FileableHelper fileableHelper = FileableHelper.INSTANCE;
                        final Couple typeInfo = fileableHelper.typeInfo(fileableType);
                        final String typeSegment = (String) typeInfo.first;
                        final String typeLabel = (String) typeInfo.second;
                        // With label "X" and id 12 this writes "Un élément X d'id 12 est
                        // dupliqué.".
                        builder.append("Un élément " + typeLabel + " d'id " + fileableId + " est dupliqué.");
                        final String link = fileableHelper.adminLink(catalogUrl, typeSegment, fileableId);
                        if (link != null) {
                            builder.append(link);
                        }
                        builder.append("<br/><br/>");
                    }
                }
                // The document is closed even when both sections are empty, leaving only the bare
                // html and body tags.
                builder.append("</body></html>");
                final FileableHelper fileableHelper = FileableHelper.INSTANCE;
                // An existing report file is deleted; when there is none, its directory is created
                // if missing, so the later write has a place to go.
                final File file = fileableHelper.reportFile();
                if (file.exists()) {
                    file.delete();
                } else {
                    final File directory = fileableHelper.reportDirectory();
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                }
                // With a reportHandler the HTML is handed over and the return skips writing,
                // although an earlier report file has already been deleted.
                if (reportHandler != null) {
                    reportHandler.invoke(builder.toString());
                    return;
                }
                // An IOException from the write is turned into a Result and its error is passed to
                // errorHandler.
                try {
                    Model.files().writeStringToFile(file.getAbsolutePath(), builder.toString());
                } catch (IOException exception) {
                    errorHandler.invoke(Result.INSTANCE.from(exception).error);
                }
                return;
            }
            case 5: {
                final Spinner spinner = (Spinner) first;
                final List list = (List) second;
                final ConfigurationViewFurniture configurationViewFurniture = (ConfigurationViewFurniture) third;
                final Callback onVariantChanged = (Callback) fourth;

                // setOnItemSelectedListener keeps a single listener, so this replaces any listener
                // set on the spinner before.
                spinner.setOnItemSelectedListener(new VariantSelectionListener(list, configurationViewFurniture, onVariantChanged));
                return;
            }
            default:
                ((FurnitureRepository) first).loadPackVariants(((FurnitureItem) second), ((FurnitureType) third), ((Iterable) fourth));
                return;
        }
    }
}
