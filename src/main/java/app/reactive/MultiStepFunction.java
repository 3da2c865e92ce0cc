/*
 * One RxJava Function class holds eight unrelated mapping steps, and the kind field chosen by each
 * constructor picks which one apply() runs. Each constructor stores three captured values in
 * first, second and third, and apply() casts them back to the types that constructor took. The
 * steps cover a category furniture search, a removal API call, sending a quote through a cached
 * SpiService, building part chooser trees, loading shades, listing furnitures for a category, and
 * expanding configurations. Kind 6 creates a kind 7 instance for each configuration it emits, so
 * one expansion chains two branches.
 */
package app.reactive;

import android.content.Context;

import app.catalog.search.Furnitures;
import app.configuration.PartChooser;
import app.configuration.PartChooserController;
import app.configuration3.AnchorDocumentFilter;
import app.configuration3.ConfigurationLoader;
import app.configuration3.InitializerFunction;
import app.configurator3.ConfiguratorApp;
import datalayer.DataLayerManager;
import app.http.HttpClients;
import app.mapping.RowMapper;
import app.auth.AuthTokenProvider;
import app.network.Base64Encoder;
import app.settings2.DispatchFunction;
import quote.QuoteRepository;
import app.shades.ShadeLoadCallable;

import com.talrerel.osmose.android.TalrerelApplication;
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogCategoryChildFragment;
import com.talrerel.osmose.android.api.ApiService;
import com.talrerel.osmose.android.api.ServiceProvider;
import com.talrerel.osmose.android.api.SpiService;
import com.talrerel.osmose.core.model.enums.cart.SenderFormField;
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult;
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall;
import com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures.FurnitureSearch;
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch;
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.Category;
import com.talrerel.osmose.core.model.objects.server.Document;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.core.model.objects.server.upload.QuoteSpi;
import com.talrerel.osmose.core.model.utils.parts.AutoApplyMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.internal.functions.Functions;

public final class MultiStepFunction implements Function {

    /**
     * Kind 0 maps a list of categories to a furniture search that always excludes rooms.
     */
    public MultiStepFunction(final FurnitureSearch furnitureSearch,
                      final CatalogCategoryChildFragment catalogRoomsFragment,
                      final Furnitures.DisplayableRule displayableRule) {
        this.kind = 0;
        this.first = furnitureSearch;
        this.second = catalogRoomsFragment;
        this.third = displayableRule;
    }

    /**
     * Kind 1 maps an ApiService to its toRemove call for the given ids and last update date.
     */
    public MultiStepFunction(final ApiCall apiCall, final List ids, final Long lastUpdateDate) {
        this.kind = 1;
        this.first = apiCall;
        this.second = ids;
        this.third = lastUpdateDate;
    }

    /**
     * Kind 2 maps a session to a quote upload for the given projects and form.
     */
    public MultiStepFunction(final List projects, final SenderFormResult form,
                      final Context context) {
        this.kind = 2;
        this.first = projects;
        this.second = form;
        this.third = context;
    }

    /**
     * Kind 3 maps section results to a PartChooser.SearchResult.
     */
    public MultiStepFunction(final PartChooserController chooserController,
                      final PartChooser.SectionsConfiguration chooserConfiguration,
                      final kotlin.jvm.functions.Function1 searchProvider) {
        this.kind = 3;
        this.first = chooserController;
        this.second = chooserConfiguration;
        this.third = searchProvider;
    }

    /**
     * Kind 4 maps a part section to a Flowable holding one list of loaded shades.
     */
    public MultiStepFunction(final Configuration configuration,
                      final ShadeSearch.ShadeSearchOutput shadeSearchOutput,
                      final BigDecimal oldCostPrice) {
        this.kind = 4;
        this.first = configuration;
        this.second = shadeSearchOutput;
        this.third = oldCostPrice;
    }

    /**
     * The room rule goes into second and the displayable rule into third, the reverse of the
     * parameter order; case 5 of apply() reads them in that same swapped order.
     */
    public MultiStepFunction(final Furnitures furnitures,
                      final Furnitures.DisplayableRule displayableRule,
                      final Furnitures.RoomRule roomRule) {
        this.kind = 5;
        this.first = furnitures;
        this.third = displayableRule;
        this.second = roomRule;
    }

    /**
     * Kind 6 maps an initial configuration to a stream of expanded configurations, using kind 7
     * for each one.
     */
    public MultiStepFunction(final ConfigurationLoader configurationLoader,
                      final kotlin.jvm.functions.Function1 initializer,
                      final ConfigurationLoader.ConfigurationExpander expander) {
        this.kind = 6;
        this.first = configurationLoader;
        this.second = initializer;
        this.third = expander;
    }

    /**
     * Kind 7 maps a parent and accessory pair to one or more configurations derived from the
     * initial configuration.
     */
    public MultiStepFunction(final Configuration initialConfiguration,
                      final ConfigurationLoader configurationLoader,
                      final ConfigurationLoader.ConfigurationExpander expander) {
        this.kind = 7;
        this.first = initialConfiguration;
        this.second = configurationLoader;
        this.third = expander;
    }

    // Selects which of the merged function bodies apply() runs.
    public final int kind;
    /**
     * The type of first, second and third depends on kind; if apply() casts them under a kind that
     * does not match the constructor, it throws ClassCastException.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    @Override
    public final Object apply(final Object input) {
        switch (kind) {
            case 0:
                final FurnitureSearch furnitureSearch = (FurnitureSearch) first;
                final CatalogCategoryChildFragment catalogRoomsFragment =
                        (CatalogCategoryChildFragment) second;
                final Furnitures.DisplayableRule displayableRule = (Furnitures.DisplayableRule) third;

                final List<Category> catalogRooms = (List<Category>) input;
                // requireNonNull throws NullPointerException when the fragment has no
                // parametricSource, so a missing source fails the stream rather than searching
                // with null parametric data.
                return DataLayerManager.Companion.getFurnitures().searchCategories(
                        catalogRooms,
                        furnitureSearch,
                        Objects.requireNonNull(catalogRoomsFragment.parametricSource).parametricInformation(),
                        displayableRule,
                        Furnitures.RoomRule.EXCLUDE_ROOMS);
            case 1:
                final ApiCall apiCall = (ApiCall) first;
                final List ids = (List) second;
                final Long lastUpdateDate = (Long) third;
                final ApiService service = (ApiService) input;
                // The request parameter from the application companion is added to every removal
                // request along with the call URL, ids and date.
                return service.toRemove(apiCall.url, ids, lastUpdateDate,
                        TalrerelApplication.Companion.requestParameter());
            case 2:
                final List<ProjectRecapView> data = (List<ProjectRecapView>) first;
                final SenderFormResult formResult = (SenderFormResult) second;
                final Context context = (Context) third;
                final AuthTokenProvider.Session session = (AuthTokenProvider.Session) input;
                final String sessionToken = session.sessionToken;
                final String serviceUrl = session.serviceUrl;
                final QuoteRepository quoteRepository =
                        ConfiguratorApp.Companion.getQuoteRepository();
                final Base64Encoder base64Encoder = Base64Encoder.INSTANCE;
                final String name = formResult.stringValueOf(
                        SenderFormField.PROJECT_NAME);
                // A non-null project name from the form overwrites the name of every project in
                // the list before the quote is built; a null name leaves the projects unchanged.
                if (name != null) {
                    for (final ProjectRecapView recap : data) {
                        recap.project().setName(name);
                    }
                }
                // SPI_PROJECT is the only quote type handled; every other type throws
                // IllegalStateException, which fails the calling stream.
                switch (ConfiguratorApp.Companion.getConfiguration().getQuoteType()) {
                    case SPI_PROJECT:
                        final QuoteSpi quoteSpi = QuoteSpi.Companion.fullConfiguration(data,
                                formResult,
                                sessionToken,
                                base64Encoder);
                        final Map<String, Object> map = quoteSpi.toSimpleMap();
                        // The cached SpiService is only reused while the service URL stays the same.
                        final kotlin.Pair cachedService = ServiceProvider.cachedSpiService;
                        // A null cache entry counts as a URL mismatch unless serviceUrl is also
                        // null, because Objects.equals compares the cached URL (or null) with the
                        // session URL.
                        if (!Objects.equals(cachedService == null ? null : (String) cachedService.getFirst(), serviceUrl)) {
                            ServiceProvider.cachedSpiService = null;
                        }
                        kotlin.Pair spiServiceEntry = ServiceProvider.cachedSpiService;
                        if (spiServiceEntry == null) {
                            // Retrofit rejects a base URL that does not end in a slash, so a slash
                            // is added only when it is missing; a URL ending in api becomes one
                            // ending in api/, and one already ending in api/ is kept as is.
                            final String baseUrl = !StringsKt.endsWith(serviceUrl, "/", false)
                                    ? serviceUrl + "/" : serviceUrl;
                            final Object createdService = new Retrofit.Builder().baseUrl(baseUrl)
                                    .client(HttpClients.client)
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create()).build()
                                    .create(SpiService.class);
                            // The new service is stored together with the URL it was built for, so
                            // the next call with the same URL skips the Retrofit build.
                            spiServiceEntry = ServiceProvider.cachedSpiService =
                                    new kotlin.Pair<>(serviceUrl, createdService);
                        }
                        final SpiService spiService = (SpiService) spiServiceEntry.getSecond();
                        // The request runs on the computation scheduler and its result is
                        // delivered on the Android main thread, where DispatchFunction then maps
                        // it with the given context.
                        final io.reactivex.rxjava3.core.Single call = spiService.createProject(map)
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread());
                        return call.map(new DispatchFunction(context));
                    default:
                        throw new IllegalStateException("Cannot generate a quote for " +
                                ConfiguratorApp.Companion.getConfiguration().getQuoteType());
                }
            case 3:
                final PartChooserController chooserController = (PartChooserController) first;
                final PartChooser.SectionsConfiguration chooserConfiguration =
                        (PartChooser.SectionsConfiguration) second;
                final kotlin.jvm.functions.Function1 searchProvider = (kotlin.jvm.functions.Function1) third;
                final List<PartChooserController.SectionsResult> sections =
                        (List<PartChooserController.SectionsResult>) input;

                final ArrayList<PartChooser.ChooserTree> trees = new ArrayList<>();
                final List<PartInstance> initialInstances = new ArrayList<>();
                for (final PartChooserController.SectionsResult sectionsResult : sections) {
                    // Categories are normalized before the first one is read, so the tree is built
                    // from the normalized order; a section with no categories adds no tree.
                    chooserController.normalizeCategories(sectionsResult.categories, true);
                    final PartChooser.CategoryItem item =
                            CollectionsKt.firstOrNull(sectionsResult.categories);
                    if (item != null) {
                        trees.add(new PartChooser.ChooserTree(
                                chooserConfiguration,
                                sectionsResult.section,
                                item
                        ));
                    }
                    // The preload runs inside the loop, so each pass preloads with every tree
                    // added so far, not only with the newest one.
                    chooserController.chooserPreload(chooserConfiguration, trees);
                    if (sectionsResult.section != null) {
                        // Instances from every section with a non-null section are gathered into
                        // one list, and the search provider is called once with that list after
                        // the loop.
                        initialInstances.addAll(sectionsResult.section.instances);
                    }
                }
                final List results = (List) searchProvider.invoke(initialInstances);
                return new PartChooser.SearchResult(trees, results);
            case 4:
                final Configuration configuration = (Configuration) first;
                final ShadeSearch.ShadeSearchOutput shadeSearchOutput =
                        (ShadeSearch.ShadeSearchOutput) second;
                final BigDecimal oldCostPrice = (BigDecimal) third;
                final PartChooser.PartSection section = (PartChooser.PartSection) input;
                // An empty section completes at once with no list; otherwise only the first
                // instance is loaded, with BUFFER backpressure on the io scheduler, and
                // toList().toFlowable() turns all loaded items into a single emitted list.
                return section.instances.isEmpty() ? Flowable.empty() :
                        Flowable.create(new ShadeLoadCallable(
                                DataLayerManager.Companion.shadeLoader(),
                                configuration,
                                shadeSearchOutput,
                                section.instances.get(0),
                                oldCostPrice), io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER)
                        .subscribeOn(Schedulers.io()).toList()
                        .toFlowable();
            case 5:
                final Furnitures furnitures = (Furnitures) first;
                final Furnitures.RoomRule roomRule = (Furnitures.RoomRule) second;
                final Furnitures.DisplayableRule firstDisplayableRule =
                        (Furnitures.DisplayableRule) third;
                final Category category = (Category) input;
                // Passing null as the second argument leaves that search parameter unset; toList
                // then collects every furniture for the category into one list.
                final Flowable furnitures1 =
                        furnitures.furnituresFor(
                                category,
                                null,
                                firstDisplayableRule,
                                roomRule);
                return furnitures1.toList();
            case 6:
                final ConfigurationLoader configurationLoader = (ConfigurationLoader) first;
                final kotlin.jvm.functions.Function1 initializer = (kotlin.jvm.functions.Function1) second;
                final ConfigurationLoader.ConfigurationExpander expander =
                        (ConfigurationLoader.ConfigurationExpander) third;
                final Configuration initialConfiguration = (Configuration) input;
                // Each configuration the expander emits is flat-mapped through RowMapper, then
                // duplicates are dropped by the key QuoteResponseMapper gives them, and each
                // remaining value goes to a kind 7 step built with this input as its initial
                // configuration.
                final Flowable expanded = expander
                        .observeConfigurations(new InitializerFunction(initializer))
                        .flatMap(new RowMapper(expander), false, Flowable.bufferSize(), Flowable.bufferSize());
                return expanded.distinct(QuoteResponseMapper.INSTANCE, Functions.createHashSet())
                        .flatMap(new MultiStepFunction(initialConfiguration,
                                configurationLoader,
                                expander), false, Flowable.bufferSize(), Flowable.bufferSize());
            default:
                final Configuration initial = (Configuration) first;
                final ConfigurationLoader loader = (ConfigurationLoader) second;
                final ConfigurationLoader.ConfigurationExpander expander1 =
                        (ConfigurationLoader.ConfigurationExpander) third;
                final kotlin.Pair<Modifiable, Accessory> pair = (kotlin.Pair<Modifiable, Accessory>) input;
                final Modifiable parent = (Modifiable) pair.getFirst();
                final Accessory accessory = (Accessory) pair.getSecond();
                // The initial configuration is copied, so every pair starts from the same base and
                // changes made for one accessory do not reach the others.
                final Configuration newConfiguration = initial.copy();
                final List models = newConfiguration.structure().models();
                // Models that AnchorDocumentFilter matches are removed first, so the copy carries
                // at most the one anchor added below, taken from the parent.
                models.removeIf(AnchorDocumentFilter.INSTANCE);
                final List<Document> anchors = parent.models("anchor");
                final Document anchor = CollectionsKt.firstOrNull(anchors);
                // If the parent has no anchor model, the copy is left without one.
                if (anchor != null) {
                    models.add(anchor);
                }

                // The accessory is re-created with a new PartInstance that keeps the original
                // location targets and compatibility but has the fixed location values shown.
                final Accessory modifiedAccessory =
                        accessory.copy(PartInstance.from(
                        null,
                        new PartInstance.PartLocation(1L, -1L, accessory.relationship().location().targets),
                        accessory.relationship().compatibility()));
                // Accessories and shades are cleared so that the re-created accessory, plus any
                // default parts added below, are the only ones stored.
                newConfiguration.clearAccessories();
                newConfiguration.clearShades();
                newConfiguration.storeDisplayedPart(modifiedAccessory);
                // A loader is built from the services of the given loader, and it gives the
                // default parts for the new accessory in AutoApplyMode.DEFAULT with no extra
                // parts.
                final ConfigurationLoader autoApply = ConfigurationLoader.getServices(loader).load();
                final List<BasePart> defaultParts = autoApply.defaultPartsFor(
                        newConfiguration,
                        modifiedAccessory,
                        AutoApplyMode.DEFAULT,
                        CollectionsKt.emptyList()
                );
                for (final BasePart part : defaultParts) {
                    // Default accessories are added only when the expander asks for missing
                    // accessories.
                    if (expander1.includeMissingAccessories && part.partType() == ModelType.accessory) {
                        newConfiguration.storeDisplayedPart((Accessory) part);
                    }
                    // Default shades are stored here only when the expander will not expand shades
                    // itself, and only when their parent instance exists in the new configuration.
                    if (!expander1.getShadeMode().getIncludeShades() && part.partType() == ModelType.shade) {
                        final Modifiable shadeParent =
                                newConfiguration.modifiableForInstanceId(part.relationship().location().parentId,
                                        false);
                        if (shadeParent != null) {
                            newConfiguration.storeDisplayedPart((Shade) part);
                        }
                    }
                }
                // When shades are included, expandAll works on a one-element mutable list and may
                // add to it, so every configuration it produces is emitted; otherwise the single
                // new configuration is emitted as it is.
                if (expander1.getShadeMode().getIncludeShades()) {
                    final List configurations =
                            CollectionsKt.mutableListOf(new Configuration[]{newConfiguration});
                    expander1.expandAll(configurations, true);
                    return Flowable.fromIterable(configurations);
                } else {
                    return Flowable.just(newConfiguration);
                }
        }
    }
}
