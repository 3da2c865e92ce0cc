package com.talrerel.osmose.core.model.application;

import com.talrerel.osmose.core.model.enums.application.DirectoryType;
import com.talrerel.osmose.core.model.objects.server.Document;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Platform file access, installed by Model.initialize and reached through Model.files(). Paths are
 * plain strings throughout.
 */
public interface FileApp {

  /** Removes all files downloaded previously. */
  void clearFileCache();

  String copyFile(String inputPath, String outputPath);

  /**
   * @param pPath Path of the file to create.
   * @return Output Stream on the file specified by {pPath}.
   * @throws FileNotFoundException If the file cannot be created at {pPath}.
   */
  FileStream createFileStream(String pPath) throws FileNotFoundException;

  /**
   * Creates a zip from a folder
   *
   * @param zipFilePath which is the zip name.
   * @param sourceFolder which is the source folder to zip.
   */
  void createZip(String zipFilePath, String sourceFolder);

  void delete(String pPath);

  /**
   * Unlike delete, the caller does not need to check that the path exists first.
   */
  void deleteIfExist(String pPath);

  /** @return The directory specified by its type, e.g. "/sdcard/Android/data/myapp/...". */
  String directoryFor(DirectoryType type);

  /**
   * Downloads a file from the server.
   *
   * @param documentId ID of a document to register when downloaded.
   * @param pUrl URL of the file, on the server.
   * @param pLocal Path of the file to write, in the local file system.
   * @throws IOException If the server could not be reached or the results could not be saved.
   */
  void download(Long documentId, String pUrl, String pLocal) throws IOException;

  /**
   * @param document Document to download, or an already local file.
   * @return The document's local path.
   */
  String file(Document document);

  String file(Document pDocument, boolean pWithOfflineCache);

  /**
   * Takes the user's login alongside the path or URL, as updateUniqueFile does for caching.
   */
  String file(String pPathOrUrl, String pUserLogin);

  /**
   * @return The file specified by its {pType} and {pRelativePath}; e.g.
   *     "/sdcard/Android/data/myapp/...".
   */
  String fileFor(DirectoryType pType, String pRelativePath);

  /**
   * The name says no download happens here, unlike file(String, String).
   */
  String fileIfExist(String pPathOrUrl);

  String fileNoDownload(Document pDocument);

  String filePathOrUrl(Document pDocument);

  /**
   * @param directoryPath Directory to look for files into.
   * @param pExtension Extension of the files to list.
   * @return All the files in {directoryPath} with the {pExtension} extension.
   */
  List<String> listFiles(final String directoryPath, final String pExtension);

  /**
   * Writes a local file using a model resource, updating it if it changes on the server.
   *
   * @param relativePath Relative path to base directories, e.g. "/catalog$3/products$247.g3dj".
   * @param pUrl Full URL to the resource on the server.
   * @param pUserLogin The user's login, for caching purposes.
   * @return The path to the file.
   */
  String updateUniqueFile(String relativePath, String pUrl, String pUserLogin);

  /**
   * Only FileNotFoundException is declared; callers handle other write failures without a checked
   * exception.
   */
  void writeStringToFile(String pPath, String pContent) throws FileNotFoundException;
}
