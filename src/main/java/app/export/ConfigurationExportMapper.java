/*
 * Serves as an RxJava mapping function with two behaviours chosen by kind. Kind 0 receives a list
 * of configurations, adds them to the controller's pending list and drains it one at a time,
 * writing each configuration's export items, attached files and numbered photos to disk; a failure
 * on one configuration goes to the controller's onError and the loop moves on. Any other kind
 * receives one configuration and, when it has furniture, appends a formatted row to an output
 * stream from the controller. The mode picks the export reference in the first case and the row's
 * columns in the second.
 */
package app.export;

import app.configuration2.ScreenshotNames;
import app.util.TextUtils;
import com.talrerel.osmose.core.model.application.FileStream;
import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.ConfigurationExport;
import com.talrerel.osmose.core.model.objects.runtime.configurationconverter.ConfigurationConverter;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.BasePart;
import com.talrerel.osmose.core.model.objects.server.BaseTheme;
import com.talrerel.osmose.core.model.objects.server.Document;
import com.talrerel.osmose.core.model.objects.server.Furniture;
import com.talrerel.osmose.core.model.objects.server.Photo;
import com.talrerel.osmose.core.model.objects.server.Theme;
import app.files.DirectoryPaths;
import text.LineFormatter;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import kotlin.collections.CollectionsKt;
import io.reactivex.rxjava3.functions.Function;

public final class ConfigurationExportMapper implements Function {
    /**
     * 0 runs the disk export over a list; every other value writes one row for a single
     * configuration.
     */
    public final int kind;
    public final ScreenshotScriptController controller;
    /**
     * Read in both branches: the accessory and possibilities flags pick the export reference, the
     * themes flag picks the row layout, and the mode also builds the output file name.
     */
    public final ScreenshotScriptController.Mode mode;

    @Override
    public final Object apply(Object obj) {
        int kind = this.kind;
        // Fallback for a missing theme name in the themes row.
        String empty = "";
        switch (kind) {
            case 0:
                {
                    ScreenshotScriptController controller = this.controller;
                    ScreenshotScriptController.Mode mode = this.mode;
                    List rawConfigurations = (List) obj;
                    // New configurations are appended to the controller's pending list, and the
                    // loop walks the controller's list rather than the input, so entries already
                    // pending there are exported as well.
                    List pending = ScreenshotScriptController.getPendingConfigurations(controller);
                    pending.addAll(rawConfigurations);
                    Iterator iterator = ScreenshotScriptController.getPendingConfigurations(controller).iterator();
                    while (iterator.hasNext()) {
                        // Progress is advanced once per configuration, before the log line that
                        // prints it.
                        ScreenshotScriptController.advanceProgress(controller);
                        Configuration configuration = (Configuration) iterator.next();
                        // Removed before the export starts, so a configuration that throws is
                        // dropped rather than left pending for a later call.
                        iterator.remove();
                        ScreenshotScriptController.setCurrentConfiguration(controller, configuration);
                        String message = "StudioScripts : Exporting furniture "
                                + ScreenshotScriptController.getProgress(controller);
                        System.out.println((Object) message);
                        try {
                            // A missing structure is thrown as an exception so it goes through the
                            // same onError path as any other export failure.
                            if (configuration.structure() == null) {
                                throw new IllegalArgumentException("No structure available : cannot export configuration.");
                            }
                            boolean withAccessories;
                            // Either accessory flag turns on accessories for the export data.
                            if (!mode.getForLevel1Accessories() && !mode.getForAccessories()) {
                                withAccessories = false;
                            } else {
                                withAccessories = true;
                            }
                            // Possibilities mode wins: the reference is the furniture name
                            // followed by the default naming, made file-system compatible.
                            // Otherwise, with accessories, it is the internal reference of the
                            // first accessory on the furniture, or null when there is none; in
                            // every other case it stays null.
                            String reference;
                            if (mode.getForPossibilities()) {
                                ScreenshotNames names = ScreenshotNames.INSTANCE;
                                reference = TextUtils.toFileSystemCompatibleString(names.furnitureName(configuration)
                                        .append(names.buildNaming(configuration, "NAMING_DEFAULT", false, false, false)).toString());
                            } else if (withAccessories) {
                                // -1 is the furniture link id
                                List<Accessory> accessories = configuration.accessoriesOnParent(-1L);
                                BasePart part = (Accessory) CollectionsKt.firstOrNull(accessories);
                                if (part != null) {
                                    reference = part.internalReference();
                                } else {
                                    reference = null;
                                }
                            } else {
                                reference = null;
                            }
                            // Items are written in order; an exception on any item skips the
                            // remaining items of this configuration, because the try covers the
                            // whole loop.
                            for (ConfigurationExport.ExportItem item : ConfigurationExport.exportDataFor(configuration,
                                    reference, ScreenshotScriptController.getExportParameters(controller), withAccessories)) {
                                String folder = item.folder;
                                File directory = DirectoryPaths.resolve(folder);
                                String fileName = item.fileName;
                                File target = new File(directory, fileName);
                                // The item's content goes to fileName inside its resolved folder,
                                // passed as an absolute path.
                                Model.files().writeStringToFile(target.getAbsolutePath(), item.fileContent());
                                // Copies each attached file into the item's folder, keeping its name
                                for (String path : item.files) {
                                    File source = new File(path);
                                    char separator = File.separatorChar;
                                    String name;
                                    if (path == null) {
                                        name = null;
                                    } else {
                                        // A path holding a NUL character throws
                                        // IllegalArgumentException; the catch below reports it and
                                        // the rest of this configuration is skipped.
                                        int length = path.length();
                                        for (int i = 0; i < length; i++) {
                                            if (path.charAt(i) == '\0') {
                                                throw new IllegalArgumentException("Null byte present in file/path name. There are no known legitimate use cases for such data, but several injection attacks may use it");
                                            }
                                        }
                                        name = path.substring(ol.e_2.a(path) + 1);
                                    }
                                    ol.d_2.b(source, new File(directory, name));
                                }
                                // Photos go to their own folder, resolved the same way as the item
                                // folder.
                                if (item.hasPhotos()) {
                                    String photosFolder = item.photosFolder;
                                    File photosDirectory = DirectoryPaths.resolve(photosFolder);
                                    Iterator<String> photoIterator = item.photos.iterator();
                                    // Counting starts at 0, so the first photo is named
                                    // 0.<extension>, the second 1.<extension>, and so on in list
                                    // order.
                                    int index = 0;
                                    // Photos are copied as "<index>.<extension>"
                                    while (photoIterator.hasNext()) {
                                        int next = index + 1;
                                        String photoPath = photoIterator.next();
                                        File photo = new File(photoPath);
                                        StringBuilder builder = new StringBuilder().append(index).append('.');
                                        char separator = File.separatorChar;
                                        String extension;
                                        if (photoPath == null) {
                                            extension = null;
                                        } else {
                                            // 46 is the character code of '.', so this finds the
                                            // last dot in the path.
                                            int lastIndexOf = photoPath.lastIndexOf(46);
                                            // A dot at an index below the value ol.e_2.a returns
                                            // for this path is ignored, as if the path had no dot.
                                            if (ol.e_2.a(photoPath) > lastIndexOf) {
                                                lastIndexOf = -1;
                                            }
                                            if (lastIndexOf == -1) {
                                                // With no usable dot the name is just the index and
                                                // a dot, for example '3.'.
                                                extension = "";
                                            } else {
                                                // The extension starts after the dot: for
                                                // 'pics/sofa.jpg' the dot is at 9, so the extension
                                                // is 'jpg' and the first photo becomes '0.jpg'.
                                                lastIndexOf++;
                                                extension = photoPath.substring(lastIndexOf);
                                            }
                                        }
                                        String photoName = builder.append((Object) extension).toString();
                                        ol.d_2.b(photo, new File(photosDirectory, photoName));
                                        index = next;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // The exception is handed to the controller with fixed extra
                            // arguments; the while loop then continues with the next pending
                            // configuration.
                            ScreenshotScriptController.onError(controller, e, false, false, 6, null);
                        }
                    }
                    // Returns the list it received, so the next stage sees the same configurations
                    // whatever the export outcome.
                    return rawConfigurations;
                }
            default:
                {
                    ScreenshotScriptController controller = this.controller;
                    ScreenshotScriptController.Mode mode = this.mode;
                    Configuration configuration = (Configuration) obj;
                    // Configurations without furniture write nothing yet still yield TRUE.
                    if (configuration.hasFurniture()) {
                        Furniture furniture = configuration.furniture();
                        // The stream is obtained from the controller for an ExportFileName built
                        // from this mode.
                        FileStream stream = ScreenshotScriptController.getOutputStream(controller, new ExportFileName(mode));
                        ConfigurationConverter convert = configuration.convert;
                        ScriptSettings settings = ScreenshotScriptController.getScriptSettings(controller);
                        ConfigurationConverter.ConfigurationIdStyle style;
                        // Null settings and a null style both fall back to the CLASSIC id style.
                        if (settings == null) {
                            style = null;
                        } else {
                            style = settings.options.getConfigurationIdStyle();
                        }
                        String configurationId = convert.configurationId(style == null
                                ? ConfigurationConverter.ConfigurationIdStyle.CLASSIC : style);
                        List row;
                        if (mode.getForThemes()) {
                            BaseTheme theme = (Theme) configuration.themeInstance().theme();
                            // Without a theme no row is written and TRUE is returned, as for a
                            // configuration without furniture.
                            if (theme == null) {
                                return Boolean.TRUE;
                            }
                            // The photo URL is used only when the theme's photo has a document
                            // whose fileableType equals "theme"; any other case gives an empty
                            // string, so that column is never null.
                            Photo photo = theme.photo();
                            String url;
                            if (photo != null) {
                                Document document = photo.asDocument();
                                if (document != null) {
                                    if (!Objects.equals(document.fileableType(), "theme")) {
                                        document = null;
                                    }
                                    if (document != null) {
                                        url = document.url();
                                    } else {
                                        url = null;
                                    }
                                } else {
                                    url = null;
                                }
                            } else {
                                url = null;
                            }
                            String photoUrl = url == null ? "" : url;
                            // Themes row, seven columns in this order: furniture internal
                            // reference, furniture reference, configuration name, theme id, theme
                            // name or empty, photo URL, configuration id.
                            String[] columns = new String[7];
                            columns[0] = furniture.internalReference();
                            columns[1] = furniture.reference(false, true, false);
                            columns[2] = configuration.name();
                            columns[3] = String.valueOf(theme.id());
                            String themeName = theme.name();
                            columns[4] = themeName != null ? themeName : empty;
                            columns[5] = photoUrl;
                            columns[6] = configurationId;
                            row = CollectionsKt.listOf(columns);
                        } else {
                            // Plain row of three columns: furniture id, configuration reference,
                            // configuration id.
                            row = CollectionsKt.listOf(new String[]{String.valueOf(furniture.id()), configuration.reference(), configurationId});
                        }
                        if (!row.isEmpty()) {
                            stream.append(LineFormatter.format(row));
                        }
                    }
                    return Boolean.TRUE;
                }
        }
    }

    /**
     * kind comes last and selects the branch that apply runs.
     */
    public ConfigurationExportMapper(ScreenshotScriptController controller, ScreenshotScriptController.Mode mode, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.mode = mode;
    }
}
