/*
 * STAND-IN for the app's web API server and for the second catalogue's search platform (the real
 * ones can't be had here). It runs on this machine's loopback only, with the JDK's HTTP server,
 * over its own small catalog in stubs/server/data (one JSON file an endpoint, a few files).
 *
 * What it answers (base URL: baseUrl(), e.g. http://127.0.0.1:PORT/):
 * - GET  <endpoint>             the endpoint's rows, a JSON array; <endpoint> is the lowercase name
 *                               of APIEndpoint (furnitures, shades, ...). With a parameter date=
 *                               (or since=), epoch seconds, only the rows whose updated_at (ms) is
 *                               later: the diff since that date. A known endpoint without data
 *                               answers []. An unknown name answers 404.
 * - POST <endpoint>/removed     {"ids": [...]}: the rows removed since date= (parameter or body
 *                               field "date"/"since"), all removals without a date; plus those of
 *                               the body's "ids" that the server no longer holds.
 * - GET  date                   {"date": <server time, epoch ms>}: the date a later diff starts from.
 * - GET  jsons                  one {"endpoint", "file_url", "file_size"} per endpoint with data.
 * - GET  user_infos             {"user": {...}} of the logged-in user, taken from users.json.
 * - POST security               the download-complete event; answers {"success": true}.
 * - POST quote_connector        a quote request ({"lines": [...], the cart's configurations): it is
 *                               kept, and answered {"success": true, "id": "<quote id>"}; a body
 *                               without "lines" answers {"success": false, "message"}.
 * - GET  files/<name>           the documents' files (no credentials, as file downloads send none).
 * Every other call needs the login and password of users.json: HTTP Basic authorization
 * ("Authorization: Basic base64(login:password)"), or the user's token ("Authorization: Bearer
 * <token>" / "Token <token>") that POST login ({"login", "password"}) answers; else 401.
 * "{base}" in the data is replaced by the base URL; a document's file_size is its file's length.
 *
 * The SPI web planner, under baseUrl() + "spi/" (the app's spi_base_url), takes its credentials in
 * the body:
 * - POST spi/RESTWS/authentication  {"authToken": <a user's token or Basic credentials>, "authClientID"}: opens a
 *                               session, {"success": true, "data": {"token", "wsUrlRest"}}; an
 *                               unknown token answers {"success": false, "message", "errorCode"}.
 * - POST spi/rest/createProject {"sessionToken", "customer", "content"}: keeps the project and
 *                               answers {"success": true, "projectID"}; an unknown session or a
 *                               project without content answers {"success": false, ...}.
 *
 * The second catalogue, under hbmBaseUrl() (baseUrl() + "hbm/"), needs no credentials:
 * - GET  hbm/catalog            {"families": [...]} (each: id, name key, picto, search_template,
 *                               search_keys, child "families").
 * - GET  hbm/translations       {"catalog": {"category": {name key: name}}}.
 * - POST hbm/3/search           products whose "keys" hold every string value of the JSON body;
 *                               answers {"total": n, "products": [...]}.
 * - GET  hbm/assets/images/pictos/<picto>.svg   the pictos (data/files/pictos).
 *
 * For tests: changeRow / removeRow edit the data (with a new updated_at / removed_at), failNext(n)
 * makes the next n requests answer 500, requests() lists what was asked, quotes() the quotes
 * received, spiProjects() the SPI projects created.
 * Start command: java stubs.server.StandInApiServer [port] prints the base URL and serves until
 * killed. The data folder is stubs/server/data, or the system property standin.data.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talrerel.osmose.core.model.enums.api.APIEndpoint;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInApiServer implements Closeable {

  private static final String HBM = "hbm/";
  private static final String REMOVED = "/removed";
  private static final String SPI = "spi/";

  private final HttpServer http;
  private final Path dataDir;
  private final Gson gson = new Gson();
  /** Rows by endpoint path. */
  private final Map<String, JsonArray> tables = new LinkedHashMap<>();
  /** Removals ({"id", "removed_at"}) by endpoint path. */
  private final JsonObject removed;
  private final JsonArray users;
  private final JsonObject hbm;
  private final AtomicInteger failures = new AtomicInteger();
  private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
  /** The quote requests received, in order; a quote's id is its place in this list plus one. */
  private final JsonArray quotes = new JsonArray();
  /** The SPI sessions opened, and the projects created through them (an id is a place plus one). */
  private final List<String> spiSessions = new ArrayList<>();
  private final JsonArray spiProjects = new JsonArray();
  private long lastTime;

  private StandInApiServer(final Path dataDir, final int port) throws IOException {
    this.dataDir = dataDir;
    users = read("users.json").getAsJsonArray();
    removed = read("removed.json").getAsJsonObject();
    hbm = read("hbm.json").getAsJsonObject();
    for (final APIEndpoint endpoint : APIEndpoint.values()) {
      final String name = path(endpoint);
      if (Files.exists(dataDir.resolve(name + ".json"))) tables.put(name, read(name + ".json").getAsJsonArray());
    }
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    http.createContext("/", this::handle);
    http.setExecutor(Executors.newFixedThreadPool(4, task -> {
      final Thread thread = new Thread(task, "stand-in-api");
      thread.setDaemon(true);
      return thread;
    }));
    http.start();
  }

  /** Starts a server on any free loopback port. */
  public static StandInApiServer start() {
    return start(0);
  }

  public static StandInApiServer start(final int port) {
    try {
      return new StandInApiServer(Paths.get(System.getProperty("standin.data", "stubs/server/data")), port);
    } catch (IOException e) {
      throw new IllegalStateException("Stand-in API server cannot start", e);
    }
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
  }

  /** Base URL of the second catalogue's platform. */
  public String hbmBaseUrl() {
    return baseUrl() + HBM;
  }

  /** Sets field of the endpoint's row id to value (a String, Number, Boolean or null) and dates the change now. */
  public synchronized void changeRow(final APIEndpoint endpoint, final long id, final String field, final Object value) {
    final JsonObject row = find(endpoint, id);
    if (row == null) throw new IllegalArgumentException("No row " + id + " in " + path(endpoint));
    row.add(field, value == null ? JsonNull.INSTANCE : gson.toJsonTree(value));
    row.addProperty("updated_at", now());
  }

  /** Removes the endpoint's row id, and lists it among the endpoint's removals from now on. */
  public synchronized void removeRow(final APIEndpoint endpoint, final long id) {
    final JsonObject row = find(endpoint, id);
    if (row == null) throw new IllegalArgumentException("No row " + id + " in " + path(endpoint));
    tables.get(path(endpoint)).remove(row);
    final JsonObject removal = new JsonObject();
    removal.addProperty("id", id);
    removal.addProperty("removed_at", now());
    if (!removed.has(path(endpoint))) removed.add(path(endpoint), new JsonArray());
    removed.getAsJsonArray(path(endpoint)).add(removal);
  }

  /** The next count requests answer 500. */
  public void failNext(final int count) {
    failures.set(count);
  }

  /** The SPI projects created so far. */
  public synchronized JsonArray spiProjects() {
    return spiProjects.deepCopy();
  }

  /** The quote requests received so far. */
  public synchronized JsonArray quotes() {
    return quotes.deepCopy();
  }

  /** The requests served so far, as "METHOD path?query". */
  public List<String> requests() {
    synchronized (requests) {
      return new ArrayList<>(requests);
    }
  }

  @Override public void close() {
    http.stop(0);
    ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
  }

  public static void main(final String[] args) throws InterruptedException {
    final StandInApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println(server.baseUrl());
    Thread.currentThread().join();
  }

  private void handle(final HttpExchange exchange) throws IOException {
    final String method = exchange.getRequestMethod();
    final String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
    final String query = exchange.getRequestURI().getRawQuery();
    requests.add(method + " " + path + (query == null ? "" : "?" + query));
    try {
      if (failures.getAndUpdate(n -> Math.max(n - 1, 0)) > 0) {
        send(exchange, 500, error("Stand-in failure"));
        return;
      }
      final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      final Map<String, String> parameters = parameters(query);
      if (path.startsWith("files/")) {
        sendFile(exchange, dataDir.resolve("files").resolve(path.substring(6)));
      } else if (path.startsWith(SPI) && method.equals("POST")) {
        spi(exchange, path.substring(SPI.length()), object(body));
      } else if (path.startsWith(HBM)) {
        hbm(exchange, method, path.substring(HBM.length()), body);
      } else if (path.equals("login") && method.equals("POST")) {
        final JsonObject credentials = object(body);
        final JsonObject user = user(string(credentials, "login"), string(credentials, "password"));
        if (user == null) send(exchange, 401, error("Bad login or password"));
        else send(exchange, 200, publicUser(user));
      } else {
        final JsonObject user = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
        if (user == null) send(exchange, 401, error("Bad login or password"));
        else api(exchange, method, path, parameters, body, user);
      }
    } catch (RuntimeException e) {
      send(exchange, 500, error(String.valueOf(e)));
    }
  }

  private void api(final HttpExchange exchange, final String method, final String path,
      final Map<String, String> parameters, final String body, final JsonObject user) throws IOException {
    if (path.equals("date")) {
      final JsonObject date = new JsonObject();
      date.addProperty("date", now());
      send(exchange, 200, date);
      return;
    }
    if (path.equals("jsons")) {
      final JsonArray files = new JsonArray();
      for (final String name : tables.keySet()) {
        final JsonObject file = new JsonObject();
        file.addProperty("endpoint", name);
        file.addProperty("file_url", baseUrl() + name);
        file.addProperty("file_size", rows(name, null).toString().getBytes(StandardCharsets.UTF_8).length);
        files.add(file);
      }
      send(exchange, 200, files);
      return;
    }
    final boolean removal = path.endsWith(REMOVED);
    final APIEndpoint endpoint = APIEndpoint.from(removal ? path.substring(0, path.length() - REMOVED.length()) : path);
    if (endpoint == null) {
      send(exchange, 404, error("Unknown path " + path));
    } else if (removal) {
      send(exchange, 200, removedIds(path(endpoint), parameters, object(body)));
    } else if (endpoint == APIEndpoint.USER_INFOS) {
      final JsonObject infos = new JsonObject();
      infos.add("user", publicUser(user));
      send(exchange, 200, infos);
    } else if (endpoint == APIEndpoint.SECURITY && method.equals("POST")) {
      final JsonObject done = new JsonObject();
      done.addProperty("success", true);
      send(exchange, 200, done);
    } else if (endpoint == APIEndpoint.QUOTE_CONNECTOR && method.equals("POST")) {
      send(exchange, 200, quote(object(body)));
    } else {
      send(exchange, 200, rows(path(endpoint), since(parameters, object(body))));
    }
  }

  private synchronized JsonObject quote(final JsonObject request) {
    final JsonObject answer = new JsonObject();
    if (!request.has("lines")) {
      answer.addProperty("success", false);
      answer.addProperty("message", "The quote has no lines");
      return answer;
    }
    quotes.add(request);
    answer.addProperty("success", true);
    answer.addProperty("id", String.valueOf(quotes.size()));
    return answer;
  }

  /** The endpoint's rows, those changed after since only when it is given. */
  private synchronized JsonArray rows(final String name, final Long since) {
    final JsonArray answer = new JsonArray();
    final JsonArray all = tables.get(name);
    if (all == null) return answer;
    for (final JsonElement element : all) {
      final JsonObject row = element.getAsJsonObject();
      if (since != null && row.has("updated_at") && row.get("updated_at").getAsLong() <= since) continue;
      final JsonObject served = new JsonParser().parse(row.toString().replace("{base}", baseUrl())).getAsJsonObject();
      final String fileUrl = string(served, "file_url");
      if (fileUrl != null && fileUrl.startsWith(baseUrl() + "files/")) {
        final Path file = dataDir.resolve("files").resolve(fileUrl.substring(baseUrl().length() + 6));
        try {
          served.addProperty("file_size", Files.size(file));
        } catch (IOException e) {
          throw new IllegalStateException("Missing stand-in file " + file, e);
        }
      }
      answer.add(served);
    }
    return answer;
  }

  private synchronized JsonObject removedIds(final String name, final Map<String, String> parameters, final JsonObject body) {
    final Set<Long> ids = new HashSet<>();
    final Long since = since(parameters, body);
    if (removed.has(name)) {
      for (final JsonElement element : removed.getAsJsonArray(name)) {
        final JsonObject removal = element.getAsJsonObject();
        if (since == null || removal.get("removed_at").getAsLong() > since) ids.add(removal.get("id").getAsLong());
      }
    }
    if (body.has("ids")) {
      for (final JsonElement id : body.getAsJsonArray("ids")) {
        if (find(name, id.getAsLong()) == null) ids.add(id.getAsLong());
      }
    }
    final JsonObject answer = new JsonObject();
    answer.add("ids", gson.toJsonTree(ids));
    return answer;
  }

  private void hbm(final HttpExchange exchange, final String method, final String path, final String body) throws IOException {
    if (path.equals("catalog")) {
      final JsonObject families = new JsonObject();
      families.add("families", hbm.get("families"));
      send(exchange, 200, families);
    } else if (path.equals("translations")) {
      send(exchange, 200, hbm.get("translations"));
    } else if (path.equals("3/search") && method.equals("POST")) {
      final Set<String> values = new HashSet<>();
      strings(new JsonParser().parse(body.isEmpty() ? "{}" : body), values);
      final JsonArray products = new JsonArray();
      for (final JsonElement product : hbm.getAsJsonArray("products")) {
        final Set<String> keys = new HashSet<>();
        strings(product.getAsJsonObject().get("keys"), keys);
        if (keys.containsAll(values)) products.add(product);
      }
      final JsonObject answer = new JsonObject();
      answer.addProperty("total", products.size());
      answer.add("products", products);
      send(exchange, 200, answer);
    } else if (path.startsWith("assets/images/pictos/")) {
      sendFile(exchange, dataDir.resolve("files/pictos").resolve(path.substring(21)));
    } else {
      send(exchange, 404, error("Unknown path " + HBM + path));
    }
  }

  /** The user whose Basic credentials or token the header carries, null for none or wrong ones. */
  private JsonObject authenticate(final String authorization) {
    if (authorization == null) return null;
    final int space = authorization.indexOf(' ');
    final String scheme = space < 0 ? "" : authorization.substring(0, space);
    final String value = authorization.substring(space + 1).trim();
    if (scheme.equalsIgnoreCase("Basic")) {
      final String decoded;
      try {
        decoded = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
      } catch (IllegalArgumentException e) {
        return null;
      }
      final int colon = decoded.indexOf(':');
      return colon < 0 ? null : user(decoded.substring(0, colon), decoded.substring(colon + 1));
    }
    return userByToken(value.startsWith("token=") ? value.substring(6) : value);
  }

  private JsonObject userByToken(final String token) {
    for (final JsonElement user : users) {
      if (token != null && token.equals(string(user.getAsJsonObject(), "token"))) return user.getAsJsonObject();
    }
    return null;
  }

  private synchronized void spi(final HttpExchange exchange, final String path, final JsonObject body) throws IOException {
    final JsonObject answer = new JsonObject();
    if (path.equals("RESTWS/authentication")) {
      if (authenticate(string(body, "authToken")) == null) {
        spiFailure(answer, "Unknown auth token", 401);
      } else {
        spiSessions.add("spi-session-" + (spiSessions.size() + 1));
        final JsonObject data = new JsonObject();
        data.addProperty("token", spiSessions.get(spiSessions.size() - 1));
        data.addProperty("wsUrlRest", baseUrl() + SPI + "rest/");
        answer.addProperty("success", true);
        answer.add("data", data);
      }
    } else if (path.equals("rest/createProject")) {
      if (!spiSessions.contains(string(body, "sessionToken"))) {
        spiFailure(answer, "Unknown session", 401);
      } else if (!body.has("content")) {
        spiFailure(answer, "The project has no content", 400);
      } else {
        spiProjects.add(body);
        answer.addProperty("success", true);
        answer.addProperty("projectID", String.valueOf(spiProjects.size()));
      }
    } else {
      send(exchange, 404, error("Unknown path " + SPI + path));
      return;
    }
    send(exchange, 200, answer);
  }

  private static void spiFailure(final JsonObject answer, final String message, final int code) {
    answer.addProperty("success", false);
    answer.addProperty("message", message);
    answer.addProperty("errorCode", code);
  }

  private JsonObject user(final String login, final String password) {
    for (final JsonElement element : users) {
      final JsonObject user = element.getAsJsonObject();
      if (string(user, "login").equals(login) && string(user, "password").equals(password)) return user;
    }
    return null;
  }

  /** The user without the password. */
  private static JsonObject publicUser(final JsonObject user) {
    final JsonObject copy = user.deepCopy();
    copy.remove("password");
    return copy;
  }

  private JsonObject find(final APIEndpoint endpoint, final long id) {
    return find(path(endpoint), id);
  }

  private JsonObject find(final String name, final long id) {
    final JsonArray rows = tables.get(name);
    if (rows == null) return null;
    for (final JsonElement row : rows) {
      if (row.getAsJsonObject().has("id") && row.getAsJsonObject().get("id").getAsLong() == id) return row.getAsJsonObject();
    }
    return null;
  }

  /** The date a diff starts from, from the parameters or the body: date= or since=, epoch seconds (the app's refresh dates). */
  private static Long since(final Map<String, String> parameters, final JsonObject body) {
    String value = parameters.containsKey("date") ? parameters.get("date") : parameters.get("since");
    if (value == null) value = body.has("date") ? body.get("date").getAsString() : string(body, "since");
    return value == null || value.isEmpty() ? null : Long.parseLong(value) * 1000;
  }

  /** A later time at each call, so that a change is always after the date last given. */
  private synchronized long now() {
    lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
    return lastTime;
  }

  private static void strings(final JsonElement element, final Set<String> into) {
    if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
      into.add(element.getAsString());
    } else if (element.isJsonArray()) {
      for (final JsonElement item : element.getAsJsonArray()) strings(item, into);
    } else if (element.isJsonObject()) {
      for (final Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) strings(entry.getValue(), into);
    }
  }

  private static String path(final APIEndpoint endpoint) {
    return endpoint.name().toLowerCase(java.util.Locale.ENGLISH);
  }

  private static String string(final JsonObject json, final String key) {
    final JsonElement value = json.get(key);
    return value == null || value.isJsonNull() ? null : value.getAsString();
  }

  private static JsonObject object(final String body) {
    if (body.isEmpty()) return new JsonObject();
    final JsonElement parsed = new JsonParser().parse(body);
    return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
  }

  private static Map<String, String> parameters(final String query) {
    final Map<String, String> parameters = new LinkedHashMap<>();
    if (query == null) return parameters;
    for (final String pair : query.split("&")) {
      final int equals = pair.indexOf('=');
      if (equals > 0) parameters.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
          URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
    }
    return parameters;
  }

  private static JsonObject error(final String message) {
    final JsonObject error = new JsonObject();
    error.addProperty("success", false);
    error.add("message", new JsonPrimitive(message));
    return error;
  }

  private JsonElement read(final String name) throws IOException {
    return new JsonParser().parse(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
  }

  private void sendFile(final HttpExchange exchange, final Path file) throws IOException {
    if (!Files.isRegularFile(file)) {
      send(exchange, 404, error("No file " + exchange.getRequestURI().getPath()));
      return;
    }
    final byte[] bytes = Files.readAllBytes(file);
    exchange.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static void send(final HttpExchange exchange, final int status, final JsonElement json) throws IOException {
    final byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
