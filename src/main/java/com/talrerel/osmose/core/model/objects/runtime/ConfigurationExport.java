package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.objects.server.Accessory;
import com.talrerel.osmose.core.model.objects.server.Document;
import com.talrerel.osmose.core.model.objects.server.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Exports a configuration to folders of files: for its structure (and, on demand, each accessory
 * on the furniture), a description text, its downloaded model files and its photo.
 */
public final class ConfigurationExport {

  private ConfigurationExport() {}

  /** One folder of an export. */
  public static class ExportItem {
    public final String folder;
    public final String fileName;
    public final List<String> files = new ArrayList<>();
    public final String photosFolder;
    public final List<String> photos = new ArrayList<>();
    private final String content;

    ExportItem(final String folder, final String fileName, final String content) {
      this.folder = folder;
      this.fileName = fileName;
      this.photosFolder = folder + "/photos";
      this.content = content;
    }

    public String fileContent() {
      return content;
    }

    public boolean hasPhotos() {
      return !photos.isEmpty();
    }
  }

  private static void addFiles(final ExportItem item, final List<Document> models, final Photo photo) {
    for (final Document model : models) {
      final String local = Model.files().fileNoDownload(model);
      if (local != null) item.files.add(local);
    }
    if (photo != null) {
      final String local = Model.files().fileNoDownload(photo.asDocument());
      if (local != null) item.photos.add(local);
    }
  }

  /**
   * @param reference Name of the export's folder, or null for the configuration's reference.
   * @param parameters Settings of the export run; not read here.
   * @param withAccessories Whether each accessory on the furniture gets its own folder.
   */
  public static List<ExportItem> exportDataFor(final Configuration configuration,
      final String reference, final Object parameters, final boolean withAccessories) {
    final String folder = reference != null ? reference : configuration.reference();
    final List<ExportItem> items = new ArrayList<>();
    final ExportItem structure = new ExportItem(folder, folder + ".txt",
        "reference=" + configuration.reference() + "\nname=" + configuration.name() + "\n");
    addFiles(structure, configuration.structure().models(),
        configuration.hasFurniture() ? configuration.furniture().photo() : null);
    items.add(structure);
    if (withAccessories) {
      for (final Accessory accessory : configuration.accessoriesOnParent(Configuration.FURNITURE_PARENT_ID)) {
        final String accessoryFolder = folder + "/" + accessory.reference();
        final ExportItem item = new ExportItem(accessoryFolder, accessory.reference() + ".txt",
            "reference=" + accessory.reference() + "\nname=" + accessory.name() + "\n");
        addFiles(item, accessory.models(), accessory.photo());
        items.add(item);
      }
    }
    return items;
  }
}
