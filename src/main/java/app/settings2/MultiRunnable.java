/*
 * Bundles several deferred tasks into one completion action. Each constructor stores a kind number
 * and three captured values, and run switches on kind to cast them back and perform one step. The
 * steps are: submitting or sending recap items, finishing a quote processing dialog, and building
 * catalog category rows once a view exists. Others advance the cache refresh to the next API
 * endpoint, open a configuration or a stored project, finish a capture processing pass, and save a
 * capture copy with given modes.
 */
package app.settings2;

import com.talrerel.osmose.android.activities.fragments.catalog.BuildCategoryItemsOp;
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogCategoryChildFragment;
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity;
import com.talrerel.osmose.android.services.CacheService;
import com.talrerel.osmose.android.stresslessconsumers.R;
import com.talrerel.osmose.core.model.enums.api.APIEndpoint;
import com.talrerel.osmose.core.model.objects.runtime.Project;
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture;

import app.api.ApiEndpointInfo;
import app.api.ApiRegistry;
import app.capture.CaptureProcessor;
import app.cart.process.CartProcessManager;
import app.configuration.ConfiguratorController;
import app.configuration2.DisposableManager;
import app.configuration3.Projects;
import app.configurator3.AppImplementation;
import app.configurator3.ConfiguratorApp;
import app.dialogs.ProcessDialogListener;
import app.dialogs.ProcessingDialog;
import app.environment.Environments;
import app.errors.AppException;
import app.items.DefaultItemsService;
import app.items.ItemsService;
import app.lines.LineUtils;
import math2d.Vector22;
import preferences.AppPreferences;
import app.project.persistence.OutputKind;
import app.quotes.ConnectorQuoteController;
import app.quotes.QuoteManagerKey;
import app.reactive.CompletionAction;
import app.resources.ResourceStrings;
import q7.ConfigurationStore;
import datalayer.DataLayerManager;
import datalayer.DbCursor;
import kotlin.collections.EmptyList;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

public final class MultiRunnable implements CompletionAction {
    /**
     * Selects the branch in run and must match the types held in first, second and third. Kind 7
     * has no case label and runs in default.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Kind 3 captures the fragment, the items to display and a shared boolean holder that says
     * whether prices are shown.
     */
    public MultiRunnable(CatalogCategoryChildFragment catalogCategoryChildFragment, ArrayList arrayList, Ref.BooleanRef displayPrices) {
        this.kind = 3;
        this.first = catalogCategoryChildFragment;
        this.second = arrayList;
        this.third = displayPrices;
    }

    /**
     * Kind 5 captures a configuration to load, which may be null, the controller, and a database
     * project id, which may also be null.
     */
    public MultiRunnable(ConfigurationStore configurationStore, ConfiguratorController configuratorController, Long l) {
        this.kind = 5;
        this.first = configurationStore;
        this.second = configuratorController;
        this.third = l;
    }

    @Override
    public final void run() {
        boolean bool;
        switch (this.kind) {
            case 0: {
                RecapController recapController = (RecapController) this.first;
                List list = (List) this.second;
                Project project = (Project) this.third;
                Intrinsics.checkNotNullParameter(recapController, "this$0");
                Intrinsics.checkNotNullParameter(list, "$items");
                ItemsService itemsService = ConfiguratorApp.companion.itemsService();
                DisposableManager movingDisposables = RecapController.disposablesOf(recapController);
                RecapProjectCallback projectCallback = new RecapProjectCallback(recapController, project);
                // Submission errors are shown through an ErrorDisplayConsumer of kind 1, whose
                // branch matches its others.
                ErrorDisplayConsumer errorConsumer = new ErrorDisplayConsumer(recapController, 1);
                ConfigurationStore storeToUse = RecapController.storeOf(recapController);
                // The recap controller must already have a store; a null store throws here.
                Intrinsics.checkNotNull(storeToUse);
                // bool is true when the store's project is not yet saved for the user. It is
                // passed as the last argument to submit.
                if (true ^ storeToUse.project.isSavedForUser()) {
                    bool = true;
                } else {
                    bool = false;
                }
                ((DefaultItemsService) itemsService).submit(movingDisposables, projectCallback, errorConsumer, list, project, bool);
                return;
            }
            case 1: {
                RecapController recapController = (RecapController) this.first;
                List items = (List) this.second;
                OutputKind senderVersion = (OutputKind) this.third;
                Intrinsics.checkNotNullParameter(recapController, "this$0");
                Intrinsics.checkNotNullParameter(items, "$items");
                Intrinsics.checkNotNullParameter(senderVersion, "$senderVersion");
                // Sending uses two callbacks: one holds only the controller, and the other also
                // holds the items and output kind passed to send.
                recapController.getSenderController().send(items, senderVersion, new RecapSendCallback(recapController), new RecapSendItemsCallback(recapController, items, senderVersion));
                return;
            }
            case 2: {
                ConnectorQuoteController connectorQuoteController = (ConnectorQuoteController) this.first;
                CartProcessManager connectorProcessManager = (CartProcessManager) this.second;
                QuoteManagerKey.DialogKey dialogKey = (QuoteManagerKey.DialogKey) this.third;
                Intrinsics.checkNotNullParameter(connectorQuoteController, "this$0");
                Intrinsics.checkNotNullParameter(connectorProcessManager, "$manager");
                Intrinsics.checkNotNullParameter(dialogKey, "$managerKey");
                // The cart tab is selected first. The connector processing dialog is then looked
                // up by a tag derived from the controller's dialog id, and it may be missing.
                connectorQuoteController.getActivity2().selectTab(AppImplementation.NavigationTab.CART);
                ProcessingDialog processingDialog = (ProcessingDialog) connectorQuoteController.getActivity2().getSupportFragmentManager()
                        .findFragmentByTag(QuoteManagerKey.DialogKind.CONNECTOR.tag(connectorQuoteController.dialogId));
                String generatedSaving = connectorProcessManager.pendingName;
                // A missing pending name is reported as a NullPointerException through the quote
                // error path, and the dialog is left untouched.
                if (generatedSaving == null) {
                    ConnectorQuoteController.reportError(connectorQuoteController, dialogKey, new NullPointerException("The quote result was not correctly generated."));
                } else if (processingDialog != null) {
                    String generationMessage = ResourceStrings.getString(connectorQuoteController.getActivity2(), R.string.sentence_quote_generated);
                    // Results are written into the dialog only while it is resumed. Otherwise the
                    // dialog is dismissed with state loss allowed, and the results are dropped.
                    if (processingDialog.isResumed()) {
                        processingDialog.resultValue = generatedSaving;
                        processingDialog.processingState = ProcessingDialog.ProcessingState.RESULTS;
                        processingDialog.resultMessage = generationMessage;
                        // With autoStart on, processing finishes immediately. Otherwise a listener
                        // of kind 1 is posted to the activity's UI thread.
                        if (((Boolean) processingDialog.autoStart.getValue()).booleanValue()) {
                            processingDialog.finishProcessing();
                        } else {
                            processingDialog.requireActivity().runOnUiThread(new ProcessDialogListener(processingDialog, 1));
                        }
                    } else {
                        processingDialog.dismissAllowingStateLoss();
                    }
                }
                return;
            }
            case 3: {
                CatalogCategoryChildFragment fragment = (CatalogCategoryChildFragment) this.first;
                ArrayList items = (ArrayList) this.second;
                Ref.BooleanRef displayPrices = (Ref.BooleanRef) this.third;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(displayPrices, "$displayPrices");
                // Building the category rows is deferred through runWithView, so it runs with the
                // fragment's view. The displayPrices holder is shared with the build operation.
                fragment.runWithView(new BuildCategoryItemsOp(items, fragment, displayPrices));
                return;
            }
            case 4: {
                CacheService cacheService = (CacheService) this.first;
                ApiEndpointInfo currentStep = (ApiEndpointInfo) this.second;
                SplashScreenActivity.SplashscreenDownloadMode downloadMode = (SplashScreenActivity.SplashscreenDownloadMode) this.third;
                Intrinsics.checkNotNullParameter(cacheService, "this$0");
                Intrinsics.checkNotNullParameter(currentStep, "$currentStep");
                Intrinsics.checkNotNullParameter(downloadMode, "$downloadMode");
                // Each finished step resets the retry count to 0 before choosing what comes next.
                CacheService.setRetryCount(cacheService, 0);
                ApiRegistry.Companion registry = ApiRegistry.companion;
                // The current endpoint's position in the registry decides the next step. With 5
                // endpoints, index 4 gives 4 >= 4 and ends the API phase, while index 2 moves on
                // to index 3. An endpoint missing from the list gives -1 and restarts at index 0.
                int index = registry.endpoints().indexOf(currentStep.endpoint);
                if (index >= registry.endpoints().size() - 1) {
                    // Ending the API phase clears the active flag and the current endpoint,
                    // switches the service to files mode, records now as the last refresh date and
                    // starts post-processing with the same download mode.
                    CacheService.setApiDownloadActive(cacheService, false);
                    CacheService.setCurrentEndpoint(cacheService, null);
                    CacheService.setFilesMode(cacheService, true);
                    AppPreferences.instance.setLastRefreshDate(new Date());
                    CacheService.invokeStartPostProcess(cacheService, downloadMode);
                } else {
                    // The next endpoint's info is looked up by position, and its refresh starts
                    // with false as the last argument.
                    CacheService.startRefresh(cacheService, downloadMode, registry.infoFor((APIEndpoint) registry.endpoints().get(index + 1)), false);
                }
                return;
            }
            case 5: {
                ConfigurationStore configurationToUse = (ConfigurationStore) this.first;
                ConfiguratorController controller = (ConfiguratorController) this.second;
                Long dbProjectId = (Long) this.third;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // A given configuration is loaded only if it is neither the session's main store
                // nor its secondary store; matching either one does nothing. Project lookup is
                // skipped whenever a configuration is given.
                if (configurationToUse != null) {
                    if (!Intrinsics.areEqual(configurationToUse, ConfiguratorController.sessionOf(controller).mainStore)) {
                        if (!Intrinsics.areEqual(configurationToUse, ConfiguratorController.sessionOf(controller).secondaryStore)) {
                            controller.projectLoader.loadConfiguration(configurationToUse);
                        }
                    }
                } else {
                    Project projectToOpen;
                    // With no configuration, a project id is looked up first. A null id, or an id
                    // with no stored project, falls through to the first-row fallback.
                    if (dbProjectId == null) {
                        projectToOpen = null;
                    } else {
                        long projectId = dbProjectId.longValue();
                        projectToOpen = DataLayerManager.companion.getProjects().findById(projectId);
                    }
                    if (projectToOpen == null) {
                        // Fall back to the first project stored in the database
                        DataLayerManager.Companion companion = DataLayerManager.companion;
                        Projects projects = companion.getProjects();
                        // The cursor is always closed: on failure, closeFinally receives the
                        // thrown error, which is then rethrown; on success, it receives null.
                        DbCursor cursor = projects.selectQuery().execute(false, true, null, null);
                        try {
                            if (cursor.moveToNext()) {
                                // Only the first row is read. If it yields a project, that
                                // project's relations are loaded before it is opened.
                                projectToOpen = companion.getProjects().readProject(cursor, true);
                                if (projectToOpen != null) {
                                    projects.loadRelations(CollectionsKt.mutableListOf(new Project[]{projectToOpen}));
                                } else {
                                    projectToOpen = null;
                                }
                            } else {
                                projectToOpen = null;
                            }
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } finally {
                                CloseableKt.closeFinally(cursor, th);
                            }
                        }
                        CloseableKt.closeFinally(cursor, null);
                    }
                    // When neither the id nor the first row gives a project, nothing is opened.
                    if (projectToOpen != null) {
                        controller.openProject(projectToOpen);
                    }
                }
                return;
            }
            case 6: {
                CaptureProcessor processor = (CaptureProcessor) this.first;
                String str = (String) this.second;
                String str2 = (String) this.third;
                Intrinsics.checkNotNullParameter(processor, "this$0");
                BaseCapture baseCapture = processor.capture;
                // With no capture on the processor, the branch skips all work and throws an
                // AppException instead of finishing.
                if (baseCapture != null) {
                    List points;
                    Intrinsics.checkNotNullExpressionValue(str, "inputFile");
                    Intrinsics.checkNotNullExpressionValue(str2, "outputFile");
                    if (baseCapture.lines() != null) {
                        points = LineUtils.toPoints(baseCapture.lines());
                    } else {
                        // Without lines, the empty list gives zero-length arrays and the loop
                        // below does not run.
                        points = EmptyList.INSTANCE;
                    }
                    // Consecutive points form the start and end of each line
                    int listSize = (points.size() / 2);
                    int[] startX = new int[listSize];
                    int[] endX = new int[listSize];
                    int[] startY = new int[listSize];
                    int[] endY = new int[listSize];
                    for (int index = 0; index < points.size() - 1; index += 2) {
                        Vector22 start = (Vector22) points.get(index);
                        Vector22 end = (Vector22) points.get(index + 1);
                        int line = index / 2;
                        // The int cast truncates toward zero, so 12.9 becomes 12 and -0.5 becomes
                        // 0.
                        startX[line] = (int) start.x;
                        startY[line] = (int) start.y;
                        endX[line] = (int) end.x;
                        endY[line] = (int) end.y;
                    }
                    // The processor is marked as no longer processing before the output file is
                    // passed on.
                    CaptureProcessor.setProcessing(processor, false);
                    CaptureProcessor.onOutputReady(processor, new File(str2));
                    return;
                }
                throw new AppException("Native implementation returned false", 1);
            }
            default: {
                Environments environments = (Environments) this.first;
                BaseCapture captureCopy = (BaseCapture) this.second;
                // Kind 7 has no case label and runs here. It saves the captured copy of the
                // capture using the captured modes.
                Environments.SavingMode[] savingModes = (Environments.SavingMode[]) this.third;
                Environments.Companion companion = Environments.companion;
                Intrinsics.checkNotNullParameter(environments, "this$0");
                Intrinsics.checkNotNullParameter(savingModes, "$savingModes");
                Intrinsics.checkNotNullExpressionValue(captureCopy, "captureCopy");
                // Arrays.copyOf passes save a fresh array holding the same modes, so the captured
                // array itself is not what save receives.
                environments.save(captureCopy, Arrays.copyOf(savingModes, savingModes.length));
                return;
            }
        }
    }

    /**
     * Kind 4 captures the service, the endpoint step that just finished, and the download mode
     * reused for the next step.
     */
    public MultiRunnable(CacheService cacheService, ApiEndpointInfo apiEndpointInfo, SplashScreenActivity.SplashscreenDownloadMode downloadMode) {
        this.kind = 4;
        this.first = cacheService;
        this.second = apiEndpointInfo;
        this.third = downloadMode;
    }

    /**
     * Kind 6 captures the processor and the input and output paths; only the output path is turned
     * into a File.
     */
    public MultiRunnable(CaptureProcessor captureProcessor, String inputFile, String outputFile) {
        this.kind = 6;
        this.first = captureProcessor;
        this.second = inputFile;
        this.third = outputFile;
    }

    /**
     * Kind 0 and kind 1 share their first two parameter types; the third one, a Project or an
     * OutputKind, decides the kind.
     */
    public MultiRunnable(RecapController recapController, List items, Project project) {
        this.kind = 0;
        this.first = recapController;
        this.second = items;
        this.third = project;
    }

    public MultiRunnable(RecapController recapController, List items, OutputKind senderVersion) {
        this.kind = 1;
        this.first = recapController;
        this.second = items;
        this.third = senderVersion;
    }

    /**
     * Kind 2 captures the quote controller, the manager holding the pending name, and the dialog
     * key used when reporting errors.
     */
    public MultiRunnable(ConnectorQuoteController connectorQuoteController, CartProcessManager cartProcessManager, QuoteManagerKey.DialogKey dialogKey) {
        this.kind = 2;
        this.first = connectorQuoteController;
        this.second = cartProcessManager;
        this.third = dialogKey;
    }

    /**
     * Kind 7 is stored here, but run has no case for it and handles it in the default branch.
     */
    public MultiRunnable(Environments environments, BaseCapture captureCopy, Environments.SavingMode[] savingModes) {
        this.kind = 7;
        this.first = environments;
        this.second = captureCopy;
        this.third = savingModes;
    }
}
