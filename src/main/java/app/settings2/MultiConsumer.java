/*
 * Bundles many small stream callbacks into one consumer type. Each constructor records a fixed
 * kind number and two captured values, and accept switches on kind to cast those values back and
 * handle one item. Kinds 0, 1, 5, 6 and 8 turn a Throwable into a reported or forwarded error, and
 * kind 2 passes one to the quote controller. Kinds 3 and 4 wrap downloaded furniture or catalogs
 * as adapter rows in a list, kind 7 logs refresh progress, and kind 9 applies a camera pose to the
 * first user capture. Kind 10 clears a list and runs a cleanup action.
 */
package app.settings2;

import android.content.Context;
import android.util.Log;

import app.api.ApiEndpointInfo;
import app.catalog.CatalogAdapter;
import app.command.Commands;
import app.configuration.ConfiguratorController;
import app.configuration.ControllerErrorCallback;
import app.configurator3.AppImplementation;
import app.environment.Environments;
import app.photo.PhotoLoader;
import app.quotes.ConnectorQuoteController;
import app.quotes.QuoteManagerKey;
import app.reactive.ItemConsumer;
import app.reporting.CategoryContext;
import app.reporting.ErrorReporter;
import errors.Result;
import app.resources.ErrorMessages;
import app.resources.ResourceStrings;
import app.scene.Vector32;
import app.space.SpaceVector;
import app.tracking.CameraPoseResult;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.talrerel.osmose.android.activities.BaseActivity;
import com.talrerel.osmose.android.activities.fragments.BookmarksFragment;
import com.talrerel.osmose.android.activities.fragments.CatalogListFragment;
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogCategoryChildFragment;
import com.talrerel.osmose.android.activities.fragments.home.HomeFragment;
import com.talrerel.osmose.android.activities.fragments.home.HomeResetAction;
import com.talrerel.osmose.android.adapters.BookmarksAdapter;
import com.talrerel.osmose.android.services.CacheService;
import com.talrerel.osmose.android.stresslessconsumers.R;
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d;
import com.talrerel.osmose.core.model.objects.runtime.Project;
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import com.talrerel.osmose.core.model.objects.server.Category;
import com.talrerel.osmose.core.model.objects.server.Furniture;
import com.talrerel.osmose.core.model.objects.server.PhotoPointOfInformation;

import datalayer.DataLayerManager;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class MultiConsumer implements ItemConsumer {
    /**
     * Selects the branch accept runs. It is set only by the constructors, each of which pairs it
     * with the types stored in first and second; a mismatch would fail at the casts in accept.
     */
    public final int kind;
    /**
     * first and second are typed only as Object; their real types depend on kind and are recovered
     * by unchecked casts in accept.
     */
    public final Object first;
    public final Object second;

    /**
     * Kind 0 captures the cart controller and the project that any reported error concerns.
     */
    public MultiConsumer(CartController cartController, Project project) {
        this.kind = 0;
        this.first = cartController;
        this.second = project;
    }

    @Override
    public final void accept(Object throwable) {
        // Each branch casts the incoming item to the type its kind expects, such as Throwable,
        // Furniture, Catalog, Integer or CameraPoseResult. Any other type raises a
        // ClassCastException.
        switch (this.kind) {
            case 0: {
                ConfiguratorAccess cartController = (CartController) this.first;
                Project project = (Project) this.second;
                Throwable error = (Throwable) throwable;
                Intrinsics.checkNotNullParameter(cartController, "this$0");
                BaseActivity activity = cartController.activity;
                Intrinsics.checkNotNull(activity);
                Result.ResultWrapperCompanion factory = Result.ResultFactory;
                Intrinsics.checkNotNullExpressionValue(error, "throwable");
                Result result = factory.fromThrowable(error);
                // The project is attached to the result so the error goes to reportError together
                // with the project it concerns.
                result.withProject(project);
                activity.reportError(result.error);
                break;
            }
            case 1: {
                ConfiguratorAccess projectOpener = (ProjectOpener) this.first;
                Project project = (Project) this.second;
                Throwable error = (Throwable) throwable;
                Intrinsics.checkNotNullParameter(projectOpener, "this$0");
                // Unlike kind 0, this branch checks the captured project and throws if it is null.
                Intrinsics.checkNotNullParameter(project, "$projectForCapture");
                BaseActivity activity = projectOpener.activity;
                Intrinsics.checkNotNull(activity);
                Result.ResultWrapperCompanion factory = Result.ResultFactory;
                Intrinsics.checkNotNullExpressionValue(error, "throwable");
                Result result = factory.fromThrowable(error);
                result.withProject(project);
                activity.reportError(result.error);
                break;
            }
            case 2: {
                ConnectorQuoteController quoteController = (ConnectorQuoteController) this.first;
                QuoteManagerKey.DialogKey dialogKey = (QuoteManagerKey.DialogKey) this.second;
                Throwable error = (Throwable) throwable;
                Intrinsics.checkNotNullParameter(quoteController, "this$0");
                Intrinsics.checkNotNullParameter(dialogKey, "$managerKey");
                Intrinsics.checkNotNullExpressionValue(error, "throwable");
                // All handling goes to the quote controller's static helper. The dialog key tells
                // it which quote dialog the failure belongs to.
                ConnectorQuoteController.reportError(quoteController, dialogKey, error);
                break;
            }
            case 3: {
                ArrayList downloadedFurnitures = (ArrayList) this.first;
                BookmarksFragment fragment = (BookmarksFragment) this.second;
                Furniture furniture = (Furniture) throwable;
                // Each emitted furniture is wrapped as a row of the fragment's adapter and
                // appended to the captured list. Nothing in this branch refreshes the adapter
                // itself.
                Intrinsics.checkNotNullParameter(downloadedFurnitures, "$downloadedFurnitures");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                BookmarksAdapter adapter = BookmarksFragment.getAdapter(fragment);
                // The adapter must exist because the row is created as an inner instance of it; a
                // null adapter throws here.
                Intrinsics.checkNotNull(adapter);
                Intrinsics.checkNotNullExpressionValue(furniture, "furniture");
                downloadedFurnitures.add(adapter.new FurnitureItem(furniture));
                break;
            }
            case 4: {
                ArrayList catalogItems = (ArrayList) this.first;
                CatalogListFragment fragment = (CatalogListFragment) this.second;
                Catalog catalog = (Catalog) throwable;
                // Works like kind 3 but for catalogs. Here only the fragment is null-checked, not
                // the captured list.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                CatalogAdapter adapter = CatalogListFragment.getAdapter(fragment);
                Intrinsics.checkNotNull(adapter);
                Intrinsics.checkNotNullExpressionValue(catalog, "catalog");
                catalogItems.add(adapter.new CatalogItem(catalog));
                break;
            }
            case 5: {
                CatalogCategoryChildFragment fragment = (CatalogCategoryChildFragment) this.first;
                CatalogCategoryChildFragment.Views views = (CatalogCategoryChildFragment.Views) this.second;
                Throwable error = (Throwable) throwable;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(views, "$this_withView");
                ErrorReporter reporter = CatalogCategoryChildFragment.getErrorReporter(fragment);
                Result.ResultWrapperCompanion factory = Result.ResultFactory;
                Intrinsics.checkNotNullExpressionValue(error, "e");
                Result result = factory.fromThrowable(error);
                // The exception's own message is replaced by the generic localized error string,
                // resolved through the fragment's views, before the error is reported.
                String message = ResourceStrings.getViewString(views, R.string.error_generic);
                result.error.setMessage(message);
                // The category is read from the fragment's state when the error arrives, not when
                // the consumer was created.
                Category category = fragment.getState().category;
                // The category from the fragment's current state is attached to the reported result.
                Result.ResultWrapperCompanion.attachContext(result, new CategoryContext(category));
                reporter.report(result.error);
                break;
            }
            case 6: {
                HomeFragment fragment = (HomeFragment) this.first;
                PhotoPointOfInformation photoPoi = (PhotoPointOfInformation) this.second;
                Throwable error = (Throwable) throwable;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // On a failed photo load, the pending photo point is cleared, the loader is
                // detached by attaching null, and the view is reset. All of this happens before
                // the warning is reported.
                HomeFragment.setPendingPhotoPoi(fragment, null);
                PhotoLoader photoLoader = HomeFragment.getPhotoLoader(fragment);
                Intrinsics.checkNotNull(photoLoader);
                photoLoader.attach(fragment, null);
                fragment.runWithView(HomeResetAction.INSTANCE);
                ErrorReporter reporter = HomeFragment.getErrorReporter(fragment);
                Result.ResultWrapperCompanion factory = Result.ResultFactory;
                Intrinsics.checkNotNullExpressionValue(error, "throwable");
                Result result = factory.warning(error);
                // The ids go in as detail lines. For example, a point with id 42 adds "PhotoPOI :
                // 42", and its furniture id is added the same way.
                result.addDetail(Intrinsics.stringPlus("PhotoPOI : ", photoPoi.getId()));
                result.addDetail(Intrinsics.stringPlus("Furniture : ", photoPoi.getFurnitureId()));
                reporter.report(result.error);
                break;
            }
            case 7: {
                ApiEndpointInfo currentStep = (ApiEndpointInfo) this.first;
                CacheService cacheService = (CacheService) this.second;
                // Kind 7 receives refresh progress as an Integer, not an error. It logs the step's
                // label under the CacheService tag, then passes the progress to the service with a
                // false flag.
                Integer num = (Integer) throwable;
                Intrinsics.checkNotNullParameter(currentStep, "$currentStep");
                Intrinsics.checkNotNullParameter(cacheService, "this$0");
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Refreshed : ");
                stringBuilder.append(currentStep.label);
                Log.d("CacheService", stringBuilder.toString());
                Intrinsics.checkNotNullExpressionValue(num, "progress");
                CacheService.notifyProgress(cacheService, false, num);
                break;
            }
            case 8: {
                Function1 onError = (Function1) this.first;
                Context context = (Context) this.second;
                Throwable th = (Throwable) throwable;
                Intrinsics.checkNotNullParameter(onError, "$onError");
                Intrinsics.checkNotNullParameter(context, "$context");
                Intrinsics.checkNotNullParameter(th, "throwable");
                // ErrorMessages.describe converts the error using the captured context, and the
                // result is handed to the caller's onError function.
                onError.invoke(ErrorMessages.describe(th, context));
                break;
            }
            case 9: {
                ConfiguratorController configuratorController = (ConfiguratorController) this.first;
                AppImplementation appImplementation = (AppImplementation) this.second;
                CameraPoseResult upResults = (CameraPoseResult) throwable;
                Intrinsics.checkNotNullParameter(configuratorController, "this$0");
                Intrinsics.checkNotNullParameter(appImplementation, "$controller");
                // first() can yield null when the project environment has no user capture. In that
                // case every update below is skipped.
                BaseCapture capture = configuratorController.projectSession.mainStore.project.environment().userCaptures().first();
                // The flag starts as true, so it stays true when there is no capture. The mask
                // step below still requires a capture, so nothing runs in that case.
                boolean modeUnsupported = true;
                if (capture != null) {
                    SpaceVector position = upResults.position;
                    Intrinsics.checkNotNullExpressionValue(position, "upResults.position");
                    // Each pose vector is copied component by component into a new Vector32 before
                    // being set on the capture.
                    capture.setCameraPosition(new Vector32(position.x, position.y, position.z));
                    SpaceVector direction = upResults.direction;
                    Intrinsics.checkNotNullExpressionValue(direction, "upResults.direction");
                    capture.setCameraDirection(new Vector32(direction.x, direction.y, direction.z));
                    SpaceVector up = upResults.up;
                    Intrinsics.checkNotNullExpressionValue(up, "upResults.up");
                    capture.setCameraUp(new Vector32(up.x, up.y, up.z));
                    // The updated capture is saved in VERTICALITY mode and the projects tab is
                    // shown. The 3D mode check comes only after both steps.
                    DataLayerManager.companion.getEnvironments().save(capture, Environments.SavingMode.VERTICALITY);
                    appImplementation.showTab(AppImplementation.NavigationTab.PROJECTS);
                    Mode3d mode3d = capture.associated3dMode();
                    Intrinsics.checkNotNullExpressionValue(mode3d, "capture.associated3dMode()");
                    // This becomes true only when the controller cannot handle the capture's
                    // associated 3D mode.
                    modeUnsupported = !configuratorController.supportsMode(mode3d);
                }
                // The mask image file is loaded into a Pixmap and queued as a command only when
                // the mode is unsupported and the capture's mask is valid. The command gets a
                // ControllerErrorCallback built on the app implementation.
                if (modeUnsupported && capture != null && capture.mask().isValid()) {
                    Commands.addPixmapCommand(null, new ControllerErrorCallback(appImplementation, 2), new Pixmap(new FileHandle(capture.mask().maskAsImage)));
                }
                break;
            }
            default: {
                // Kind 10 has no case label and runs here. The incoming item is ignored, the
                // captured list is emptied, and then the cleanup action is invoked, in that order.
                List cancelContent = (List) this.first;
                Function0 cleaningPassAction = (Function0) this.second;
                Intrinsics.checkNotNullParameter(cancelContent, "$cancelContent");
                Intrinsics.checkNotNullParameter(cleaningPassAction, "$cleaningPassAction");
                cancelContent.clear();
                cleaningPassAction.invoke();
                break;
            }
        }
    }

    /**
     * Kind 9 captures the controller whose project holds the capture, and the app used to switch
     * tabs and to build the mask error callback.
     */
    public MultiConsumer(ConfiguratorController configuratorController, AppImplementation appImplementation) {
        this.kind = 9;
        this.first = configuratorController;
        this.second = appImplementation;
    }

    public MultiConsumer(ConnectorQuoteController connectorQuoteController, QuoteManagerKey.DialogKey dialogKey) {
        this.kind = 2;
        this.first = connectorQuoteController;
        this.second = dialogKey;
    }

    /**
     * Kind 5 captures the fragment, whose state and error reporter are read on error, and its
     * views, which are used to resolve the generic message.
     */
    public MultiConsumer(CatalogCategoryChildFragment catalogCategoryChildFragment, CatalogCategoryChildFragment.Views views) {
        this.kind = 5;
        this.first = catalogCategoryChildFragment;
        this.second = views;
    }

    public MultiConsumer(ProjectOpener projectOpener, Project project) {
        this.kind = 1;
        this.first = projectOpener;
        this.second = project;
    }

    /**
     * Kind 6 captures the home fragment and the photo point whose ids are added to the warning.
     */
    public MultiConsumer(HomeFragment homeFragment, PhotoPointOfInformation photoPointOfInformation) {
        this.kind = 6;
        this.first = homeFragment;
        this.second = photoPointOfInformation;
    }

    /**
     * Kind 3 and kind 4 share a first parameter type; the fragment type alone decides which kind
     * is set.
     */
    public MultiConsumer(ArrayList arrayList, BookmarksFragment bookmarksFragment) {
        this.kind = 3;
        this.first = arrayList;
        this.second = bookmarksFragment;
    }

    public MultiConsumer(ArrayList arrayList, CatalogListFragment catalogListFragment) {
        this.kind = 4;
        this.first = arrayList;
        this.second = catalogListFragment;
    }

    /**
     * Kind 10 is stored here but has no case label, so accept handles it in the default branch.
     */
    public MultiConsumer(List list, Function0 function0) {
        this.kind = 10;
        this.first = list;
        this.second = function0;
    }

    public MultiConsumer(Function1 onError, Context context) {
        this.kind = 8;
        this.first = onError;
        this.second = context;
    }

    /**
     * Kind 7 captures the refresh step whose label is logged and the service that receives the
     * progress.
     */
    public MultiConsumer(ApiEndpointInfo apiEndpointInfo, CacheService cacheService) {
        this.kind = 7;
        this.first = apiEndpointInfo;
        this.second = cacheService;
    }
}
