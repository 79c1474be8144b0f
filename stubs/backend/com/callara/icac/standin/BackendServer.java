/*
 * Stand-in for the app's backend, written for local runs and tests. It is not the real service:
 * it keeps its state in memory, seeded from one plain data file (stubs/backend/data.json, or the
 * path in the system property "icac.backend.data"), and serves placeholder media files from the
 * "media" directory next to that file. It only listens on 127.0.0.1.
 *
 * Wire behaviour (see the contract used by the app's RetrofitApiCaller):
 *   POST token (form)            -> {"access_token","token_type","expires_in"}
 *   every api/... path           -> needs "Authorization: Bearer <issued token>", else 401
 *   api replies                  -> {"Data": ...}
 *   GET  media/<name>            -> the placeholder file, 404 when missing
 * Paths match case-insensitively; a leading space ("%20") before "api" is ignored.
 */
package com.callara.icac.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    /** Default location of the seed data, relative to the working directory (the project root). */
    private static final String DEFAULT_DATA_PATH = "stubs/backend/data.json";
    private static final String DATA_PATH_PROPERTY = "icac.backend.data";
    /** Base temperature (C) for the growing-degree-day figure reported as HeatunitAverage. */
    private static final double BASE_TEMPERATURE = 10.0;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** The state of the most recently started server; read by {@link #sentSms()}. */
    private static volatile Backend latest;

    private BackendServer() {
    }

    /**
     * Starts a server on 127.0.0.1:port (0 picks any free port) with fresh state read from the
     * data file. Replies build media URLs on {@code http://127.0.0.1:<actual port>/}. Stop it with
     * {@code server.stop(0)}.
     */
    public static HttpServer start(int port) throws IOException {
        File dataFile = new File(System.getProperty(DATA_PATH_PROPERTY, DEFAULT_DATA_PATH));
        if (!dataFile.isFile()) {
            throw new FileNotFoundException("backend data file not found: " + dataFile.getAbsolutePath());
        }
        JsonObject data;
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            JsonElement parsed = new JsonParser().parse(reader);
            if (!parsed.isJsonObject()) {
                throw new IOException("backend data file is not a JSON object: " + dataFile);
            }
            data = parsed.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new IOException("backend data file is not valid JSON: " + dataFile, e);
        }
        File mediaDir = new File(dataFile.getAbsoluteFile().getParentFile(), "media");

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Backend backend = new Backend(data, mediaDir, baseUrl);
        server.createContext("/", backend);
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "icac-backend");
                t.setDaemon(true);
                return t;
            }
        }));
        server.start();
        latest = backend;
        return server;
    }

    /** Runs the stand-in until the process is killed. Port from args[0], default 8080. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        HttpServer server = start(port);
        System.out.println("Stand-in backend listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
        Thread.currentThread().join();
    }

    /** The SMS messages ("SMS to <phone>: ...") recorded by the most recently started server. */
    public static List<String> sentSms() {
        Backend b = latest;
        if (b == null) {
            return Collections.emptyList();
        }
        synchronized (b) {
            return new ArrayList<String>(b.sms);
        }
    }

    // ---------------------------------------------------------------------------------------------

    private static final class Field {
        int id;
        int farmId;
        String deviceId;
        String farmName;
        double lattitude;
        double longitude;
        JsonElement soil = JsonNull.INSTANCE;
        String seedingDate;
        boolean active = true;
    }

    private static final class Process {
        int id;
        String deviceId;
        int farmId;
        String seedingDate;
        double lattitude;
        double longitude;
    }

    private static final class Registration {
        int id;
        String deviceId;
        String phoneNumber;
        String pinCode;
    }

    /** One server's state and request handling. */
    private static final class Backend implements HttpHandler {
        private final File mediaDir;
        private final String baseUrl;
        private final SecureRandom random = new SecureRandom();

        private final JsonArray languages;
        private final JsonArray categories;
        private final JsonArray entries;
        private final JsonArray settings;
        private final JsonArray market;
        private final JsonArray cropStages;
        private final JsonArray screenMedia;

        private final Set<String> tokens = new HashSet<String>();
        private final List<Field> fields = new ArrayList<Field>();
        private final List<Process> processes = new ArrayList<Process>();
        private final Map<String, Registration> phones = new LinkedHashMap<String, Registration>();
        final List<String> sms = new ArrayList<String>();
        private final List<JsonObject> downloads = new ArrayList<JsonObject>();

        private int nextFieldId = 1;
        private int nextFarmId = 1;
        private int nextProcessId = 1001;
        private int nextRegistrationId = 1;

        Backend(JsonObject data, File mediaDir, String baseUrl) {
            this.mediaDir = mediaDir;
            this.baseUrl = baseUrl;
            languages = array(data, "languages");
            categories = array(data, "categories");
            entries = array(data, "entries");
            settings = array(data, "applicationSettings");
            market = array(data, "market");
            cropStages = array(data, "cropStages");
            screenMedia = array(data, "screenMedia");
            for (JsonElement e : array(data, "fields")) {
                if (!e.isJsonObject()) {
                    continue;
                }
                JsonObject o = e.getAsJsonObject();
                Field f = new Field();
                f.id = intOf(get(o, "Id"), 0);
                f.farmId = intOf(get(o, "FarmId"), 0);
                f.deviceId = str(o, "DeviceId");
                f.farmName = str(o, "FarmName");
                f.lattitude = doubleOf(get(o, "Lattitude"));
                f.longitude = doubleOf(get(o, "Longitude"));
                JsonElement soil = get(o, "soil");
                f.soil = soil == null ? JsonNull.INSTANCE : soil.deepCopy();
                f.seedingDate = str(o, "seedingDate");
                JsonElement active = get(o, "isActive");
                f.active = active == null || !active.isJsonPrimitive() || active.getAsBoolean();
                fields.add(f);
                nextFieldId = Math.max(nextFieldId, f.id + 1);
                nextFarmId = Math.max(nextFarmId, f.farmId + 1);
            }
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            int status = 500;
            try {
                status = dispatch(ex, method);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    status = sendJson(ex, 500, message("Internal error: " + e));
                } catch (IOException ignored) {
                    // headers may already be out
                }
            } finally {
                System.out.println("[backend] " + method + " " + ex.getRequestURI().getRawPath() + " -> " + status);
                ex.close();
            }
        }

        private int dispatch(HttpExchange ex, String method) throws IOException {
            String path = normalisePath(ex.getRequestURI().getPath());
            String key = path.toLowerCase(Locale.ROOT);

            if (key.startsWith("media/")) {
                if (!method.equals("GET") && !method.equals("HEAD")) {
                    return methodNotAllowed(ex, "GET, HEAD");
                }
                return serveMedia(ex, path.substring("media/".length()), method.equals("HEAD"));
            }
            if (key.equals("token")) {
                if (!method.equals("POST")) {
                    return methodNotAllowed(ex, "POST");
                }
                return token(ex);
            }

            String expected = apiMethod(key);
            if (expected == null) {
                return sendJson(ex, 404, message("No HTTP resource was found that matches the request URI '" + path + "'."));
            }
            if (!authorised(ex)) {
                return sendJson(ex, 401, message("Authorization has been denied for this request."));
            }
            if (!method.equals(expected)) {
                return methodNotAllowed(ex, expected);
            }

            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            JsonElement result;
            if (expected.equals("POST")) {
                JsonObject body;
                try {
                    body = body(ex);
                } catch (IllegalArgumentException e) {
                    return sendJson(ex, 400, message(e.getMessage()));
                }
                result = handlePost(key, body);
            } else {
                result = handleGet(key, q);
            }
            JsonObject reply = new JsonObject();
            reply.add("Data", result == null ? JsonNull.INSTANCE : result);
            return sendJson(ex, 200, reply);
        }

        /** The HTTP method of a known api path (lower case), or null when the path is unknown. */
        private static String apiMethod(String key) {
            switch (key) {
                case "api/categorytypes/list":
                case "api/categories/categorytypesid":
                case "api/categories/parentid":
                case "api/languages/list":
                case "api/applicationsettings/list":
                case "api/marketmandidata/mandidata":
                case "api/seepsoilscreensmedia/byseepsoilscreenid":
                case "api/farmerfields/bydeviceid":
                case "api/registeredmobilenumbers/registeredmobile":
                case "api/process/byfarmid":
                case "api/processheatunits/planthealthstatus":
                    return "GET";
                case "api/farmerfields/add":
                case "api/registeredmobilenumbers/add":
                case "api/process/add":
                case "api/diseases/sendsms":
                case "api/appdownloads/add":
                    return "POST";
                default:
                    return null;
            }
        }

        private synchronized JsonElement handleGet(String key, Map<String, String> q) {
            switch (key) {
                case "api/categorytypes/list":
                    return categoryList(categories);
                case "api/categories/categorytypesid": {
                    int typeId = parseInt(q.get("categorytypesid"), Integer.MIN_VALUE);
                    JsonArray out = new JsonArray();
                    for (JsonObject e : objects(entries)) {
                        if (intOf(get(e, "ParentId"), 0) == 0 && intOf(get(e, "CategoryTypesId"), Integer.MAX_VALUE) == typeId) {
                            out.add(entryOut(e));
                        }
                    }
                    return out;
                }
                case "api/categories/parentid": {
                    int parentId = parseInt(q.get("parentid"), 0);
                    JsonArray out = new JsonArray();
                    if (parentId != 0) {
                        for (JsonObject e : objects(entries)) {
                            if (intOf(get(e, "ParentId"), 0) == parentId) {
                                out.add(entryOut(e));
                            }
                        }
                    }
                    return out;
                }
                case "api/languages/list": {
                    JsonArray out = new JsonArray();
                    for (JsonObject l : objects(languages)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("Id", intOf(get(l, "Id"), 0));
                        o.addProperty("Title", str(l, "Title"));
                        out.add(o);
                    }
                    return out;
                }
                case "api/applicationsettings/list": {
                    JsonArray out = new JsonArray();
                    for (JsonObject s : objects(settings)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("Id", intOf(get(s, "Id"), 0));
                        o.addProperty("Title", str(s, "Title"));
                        o.addProperty("SettingsValue", str(s, "SettingsValue"));
                        out.add(o);
                    }
                    return out;
                }
                case "api/marketmandidata/mandidata":
                    return mandi(q.get("state"), q.get("district"), q.get("commodity"));
                case "api/seepsoilscreensmedia/byseepsoilscreenid": {
                    int screenId = parseInt(q.get("seepsoilscreenid"), Integer.MIN_VALUE);
                    List<JsonObject> items = new ArrayList<JsonObject>();
                    for (JsonObject m : objects(screenMedia)) {
                        if (intOf(get(m, "ScreenId"), Integer.MAX_VALUE) == screenId) {
                            items.add(m);
                        }
                    }
                    return categoryList(items);
                }
                case "api/farmerfields/bydeviceid": {
                    String deviceId = q.get("deviceid");
                    JsonArray out = new JsonArray();
                    for (Field f : fields) {
                        if (sameId(f.deviceId, deviceId)) {
                            out.add(fieldOut(f));
                        }
                    }
                    return out;
                }
                case "api/registeredmobilenumbers/registeredmobile": {
                    Registration r = registration(q.get("deviceid"));
                    String phone = trim(q.get("phonenumber"));
                    if (r == null || phone == null || !phone.equals(r.phoneNumber)) {
                        return null;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("DeviceId", r.deviceId);
                    o.addProperty("PhoneNumber", r.phoneNumber);
                    return o;
                }
                case "api/process/byfarmid": {
                    Process p = process(q.get("deviceid"), parseInt(q.get("farmid"), Integer.MIN_VALUE));
                    return p == null ? null : processOut(p);
                }
                case "api/processheatunits/planthealthstatus":
                    return plantHealth(q);
                default:
                    return null;
            }
        }

        private synchronized JsonElement handlePost(String key, JsonObject body) {
            switch (key) {
                case "api/farmerfields/add": {
                    String deviceId = trim(str(body, "DeviceId"));
                    if (deviceId == null) {
                        return null;
                    }
                    Field f = new Field();
                    f.id = nextFieldId++;
                    f.farmId = nextFarmId++;
                    f.deviceId = deviceId;
                    f.farmName = str(body, "FarmName");
                    f.lattitude = doubleOf(get(body, "Lattitude"));
                    f.longitude = doubleOf(get(body, "Longitude"));
                    fields.add(f);
                    JsonObject o = new JsonObject();
                    o.addProperty("Id", f.id);
                    o.addProperty("FarmId", f.farmId);
                    o.addProperty("DeviceId", f.deviceId);
                    o.addProperty("FarmName", f.farmName);
                    o.addProperty("Lattitude", f.lattitude);
                    o.addProperty("Longitude", f.longitude);
                    return o;
                }
                case "api/registeredmobilenumbers/add": {
                    String deviceId = trim(str(body, "deviceId"));
                    String phone = trim(str(body, "phoneNumber"));
                    if (deviceId == null || phone == null) {
                        return null;
                    }
                    Registration r = registration(deviceId);
                    if (r == null) {
                        r = new Registration();
                        r.id = nextRegistrationId++;
                        r.deviceId = deviceId;
                        phones.put(deviceId.toLowerCase(Locale.ROOT), r);
                    }
                    r.phoneNumber = phone;
                    r.pinCode = trim(str(body, "pinCode"));
                    JsonObject o = new JsonObject();
                    o.addProperty("Id", r.id);
                    o.addProperty("DeviceId", r.deviceId);
                    o.addProperty("PhoneNumber", r.phoneNumber);
                    o.addProperty("PinCode", r.pinCode);
                    return o;
                }
                case "api/process/add": {
                    String deviceId = trim(str(body, "DeviceId"));
                    LocalDate seeding = parseDate(str(body, "SeedingDate"));
                    if (deviceId == null || seeding == null) {
                        return null;
                    }
                    int farmId = intOf(get(body, "FarmId"), 0);
                    Process p = process(deviceId, farmId);
                    if (p == null) {
                        p = new Process();
                        p.id = nextProcessId++;
                        p.deviceId = deviceId;
                        p.farmId = farmId;
                        processes.add(p);
                    }
                    p.seedingDate = seeding.toString();
                    p.lattitude = doubleOf(get(body, "Lattitude"));
                    p.longitude = doubleOf(get(body, "Longitude"));
                    Field f = field(deviceId, farmId);
                    if (f != null) {
                        f.seedingDate = p.seedingDate;
                    }
                    return processOut(p);
                }
                case "api/diseases/sendsms": {
                    String deviceId = trim(str(body, "deviceId"));
                    Registration r = registration(deviceId);
                    if (r == null) {
                        System.out.println("[backend] SMS not sent: no phone registered for device " + deviceId);
                        return null;
                    }
                    String pin = trim(str(body, "pinCode"));
                    if (pin == null) {
                        pin = r.pinCode;
                    }
                    String categoryName = str(body, "categoryName");
                    String text = "SMS to " + r.phoneNumber + ": Crop advisory for "
                            + (categoryName == null ? "(no category)" : categoryName)
                            + " (category " + str(body, "categoryTypeId")
                            + ", process " + str(body, "processId")
                            + ", pin code " + pin + ")";
                    sms.add(text);
                    System.out.println("[backend] " + text);
                    JsonObject o = new JsonObject();
                    o.addProperty("DeviceId", r.deviceId);
                    return o;
                }
                case "api/appdownloads/add": {
                    downloads.add(body);
                    String deviceId = str(body, "deviceId");
                    System.out.println("[backend] app download recorded for device " + deviceId);
                    JsonObject o = new JsonObject();
                    o.addProperty("DeviceId", deviceId);
                    return o;
                }
                default:
                    return null;
            }
        }

        // --- replies ---------------------------------------------------------------------------

        private JsonArray categoryList(Iterable<?> items) {
            JsonArray out = new JsonArray();
            for (Object item : items) {
                if (!(item instanceof JsonObject)) {
                    continue;
                }
                JsonObject c = (JsonObject) item;
                JsonObject o = new JsonObject();
                o.addProperty("Id", intOf(get(c, "Id"), 0));
                o.addProperty("Title", str(c, "Title"));
                o.addProperty("ImagePath", url(str(c, "ImagePath")));
                o.addProperty("Voices", url(str(c, "Voices")));
                out.add(o);
            }
            return out;
        }

        private JsonObject entryOut(JsonObject e) {
            JsonObject o = new JsonObject();
            o.addProperty("Id", intOf(get(e, "Id"), 0));
            o.addProperty("SoilTitle", str(e, "Title"));
            o.addProperty("ImagePath", url(str(e, "ImagePath")));
            o.addProperty("Animationpath", url(str(e, "Animationpath")));
            o.addProperty("IsPlayVedio", boolOf(get(e, "IsPlayVedio")));
            o.addProperty("ParentId", intOf(get(e, "ParentId"), 0));
            o.addProperty("Voices", url(str(e, "Voices")));
            o.addProperty("PDFPath", url(str(e, "PDFPath")));
            o.addProperty("IsPDFShow", boolOf(get(e, "IsPDFShow")));
            return o;
        }

        private JsonArray mandi(String state, String district, String commodity) {
            JsonArray out = new JsonArray();
            for (JsonObject row : objects(market)) {
                if (!matches(state, str(row, "state")) || !matches(district, str(row, "district"))
                        || !matches(commodity, str(row, "commodity"))) {
                    continue;
                }
                JsonObject o = new JsonObject();
                for (String k : new String[]{"state", "district", "market", "variety", "min_price", "max_price", "arrival_date"}) {
                    o.addProperty(k, str(row, k));
                }
                out.add(o);
            }
            return out;
        }

        /** A missing or blank filter does not restrict; otherwise the value must match ignoring case. */
        private static boolean matches(String filter, String value) {
            String f = trim(filter);
            return f == null || (value != null && f.equalsIgnoreCase(value.trim()));
        }

        private static JsonObject fieldOut(Field f) {
            JsonObject o = new JsonObject();
            o.addProperty("Id", f.id);
            o.addProperty("FarmId", f.farmId);
            o.addProperty("Lattitude", f.lattitude);
            o.addProperty("Longitude", f.longitude);
            o.addProperty("DeviceId", f.deviceId);
            o.addProperty("FarmName", f.farmName);
            o.add("soil", f.soil == null ? JsonNull.INSTANCE : f.soil.deepCopy());
            o.addProperty("seedingDate", f.seedingDate);
            o.addProperty("isActive", f.active);
            return o;
        }

        private JsonObject processOut(Process p) {
            JsonObject o = new JsonObject();
            o.addProperty("Id", p.id);
            o.addProperty("DeviceId", p.deviceId);
            o.addProperty("FarmId", p.farmId);
            o.addProperty("SeedingDate", p.seedingDate);
            o.addProperty("Lattitude", p.lattitude);
            o.addProperty("Longitude", p.longitude);
            o.addProperty("HeatunitAverage", heatUnits(p));
            Field f = field(p.deviceId, p.farmId);
            o.addProperty("FarmName", f == null ? null : f.farmName);
            return o;
        }

        /**
         * Growing degree days since seeding: days from the seeding date to today times
         * (the "Temperature" setting - 10 C), never below zero.
         */
        private long heatUnits(Process p) {
            LocalDate seeding = parseDate(p.seedingDate);
            if (seeding == null) {
                return 0;
            }
            long days = Math.max(0, ChronoUnit.DAYS.between(seeding, LocalDate.now()));
            double perDay = Math.max(0, settingNumber("Temperature") - BASE_TEMPERATURE);
            return Math.round(days * perDay);
        }

        private double settingNumber(String title) {
            for (JsonObject s : objects(settings)) {
                if (title.equalsIgnoreCase(str(s, "Title"))) {
                    String v = str(s, "SettingsValue");
                    if (v == null) {
                        return 0;
                    }
                    Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?").matcher(v);
                    return m.find() ? Double.parseDouble(m.group()) : 0;
                }
            }
            return 0;
        }

        /** Crop stage for the age (days from startDate to enddate) of a known process; null otherwise. */
        private JsonElement plantHealth(Map<String, String> q) {
            int processId = parseInt(q.get("processid"), Integer.MIN_VALUE);
            Process p = null;
            for (Process candidate : processes) {
                if (candidate.id == processId) {
                    p = candidate;
                }
            }
            LocalDate start = parseDate(q.get("startdate"));
            LocalDate end = parseDate(q.get("enddate"));
            if (p == null || start == null || end == null) {
                return null;
            }
            long age = ChronoUnit.DAYS.between(start, end);
            if (age < 0) {
                return null;
            }
            JsonObject chosen = null;
            JsonObject oldest = null;
            for (JsonObject stage : objects(cropStages)) {
                long from = intOf(get(stage, "FromDay"), 0);
                JsonElement toEl = get(stage, "ToDay");
                long to = toEl == null || toEl.isJsonNull() ? Long.MAX_VALUE : intOf(toEl, Integer.MAX_VALUE);
                if (chosen == null && age >= from && age <= to) {
                    chosen = stage;
                }
                if (oldest == null || from > intOf(get(oldest, "FromDay"), 0)) {
                    oldest = stage;
                }
            }
            if (chosen == null) {
                if (oldest == null || age < intOf(get(oldest, "FromDay"), 0)) {
                    return null;
                }
                chosen = oldest;
            }
            JsonObject o = new JsonObject();
            o.addProperty("ImagePath", url(str(chosen, "ImagePath")));
            o.addProperty("voices", url(str(chosen, "Voices")));
            return o;
        }

        // --- lookups -----------------------------------------------------------------------------

        private Registration registration(String deviceId) {
            String id = trim(deviceId);
            return id == null ? null : phones.get(id.toLowerCase(Locale.ROOT));
        }

        private Process process(String deviceId, int farmId) {
            for (Process p : processes) {
                if (p.farmId == farmId && sameId(p.deviceId, deviceId)) {
                    return p;
                }
            }
            return null;
        }

        private Field field(String deviceId, int farmId) {
            for (Field f : fields) {
                if (f.farmId == farmId && sameId(f.deviceId, deviceId)) {
                    return f;
                }
            }
            return null;
        }

        private static boolean sameId(String a, String b) {
            String x = trim(a);
            String y = trim(b);
            return x != null && y != null && x.equalsIgnoreCase(y);
        }

        private String url(String relative) {
            if (relative == null || relative.isEmpty()) {
                return relative;
            }
            String lower = relative.toLowerCase(Locale.ROOT);
            if (lower.startsWith("http://") || lower.startsWith("https://")) {
                return relative;
            }
            int i = 0;
            while (i < relative.length() && relative.charAt(i) == '/') {
                i++;
            }
            return baseUrl + relative.substring(i);
        }

        // --- token, auth, media -------------------------------------------------------------------

        private int token(HttpExchange ex) throws IOException {
            Map<String, String> form = query(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim());
            if (!"password".equals(form.get("grant_type"))) {
                JsonObject err = new JsonObject();
                err.addProperty("error", "unsupported_grant_type");
                return sendJson(ex, 400, err);
            }
            if (trim(form.get("username")) == null || trim(form.get("password")) == null) {
                JsonObject err = new JsonObject();
                err.addProperty("error", "invalid_grant");
                err.addProperty("error_description", "The user name or password is missing.");
                return sendJson(ex, 400, err);
            }
            byte[] bytes = new byte[24];
            random.nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            String token = sb.toString();
            synchronized (this) {
                tokens.add(token);
            }
            JsonObject o = new JsonObject();
            o.addProperty("access_token", token);
            o.addProperty("token_type", "bearer");
            o.addProperty("expires_in", 86399);
            return sendJson(ex, 200, o);
        }

        private synchronized boolean authorised(HttpExchange ex) {
            String header = ex.getRequestHeaders().getFirst("Authorization");
            if (header == null) {
                return false;
            }
            header = header.trim();
            if (header.length() < 7 || !header.substring(0, 7).equalsIgnoreCase("Bearer ")) {
                return false;
            }
            return tokens.contains(header.substring(7).trim());
        }

        private int serveMedia(HttpExchange ex, String name, boolean head) throws IOException {
            File file = null;
            if (!name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.contains("..")) {
                File direct = new File(mediaDir, name);
                if (direct.isFile()) {
                    file = direct;
                } else {
                    File[] all = mediaDir.listFiles();
                    if (all != null) {
                        for (File f : all) {
                            if (f.isFile() && f.getName().equalsIgnoreCase(name)) {
                                file = f;
                            }
                        }
                    }
                }
            }
            if (file == null) {
                return sendJson(ex, 404, message("No media named '" + name + "'."));
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            ex.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            if (head) {
                ex.sendResponseHeaders(200, -1);
            } else {
                ex.sendResponseHeaders(200, bytes.length);
                OutputStream out = ex.getResponseBody();
                out.write(bytes);
                out.close();
            }
            return 200;
        }

        private static String contentType(String name) {
            String n = name.toLowerCase(Locale.ROOT);
            if (n.endsWith(".png")) {
                return "image/png";
            } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
                return "image/jpeg";
            } else if (n.endsWith(".mp3")) {
                return "audio/mpeg";
            } else if (n.endsWith(".mp4")) {
                return "video/mp4";
            } else if (n.endsWith(".pdf")) {
                return "application/pdf";
            }
            return "application/octet-stream";
        }

        // --- request helpers ------------------------------------------------------------------------

        /** JSON body as an object; a form-encoded body is read into one too. Blank body -> {}. */
        private static JsonObject body(HttpExchange ex) throws IOException {
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            JsonObject o = new JsonObject();
            if (text.isEmpty()) {
                return o;
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded")) {
                for (Map.Entry<String, String> e : query(text).entrySet()) {
                    o.addProperty(e.getKey(), e.getValue());
                }
                return o;
            }
            try {
                JsonElement el = new JsonParser().parse(text);
                if (!el.isJsonObject()) {
                    throw new IllegalArgumentException("The request body must be a JSON object.");
                }
                return el.getAsJsonObject();
            } catch (JsonParseException e) {
                throw new IllegalArgumentException("The request body is not valid JSON.");
            }
        }
    }

    // --- shared helpers -----------------------------------------------------------------------------

    /** Strips leading slashes/spaces (a path sent as " api/..." arrives as "/%20api/...") and trailing slashes. */
    private static String normalisePath(String decodedPath) {
        String p = decodedPath == null ? "" : decodedPath;
        boolean changed = true;
        while (changed) {
            changed = false;
            if (p.startsWith("/") || p.startsWith(" ")) {
                p = p.substring(1);
                changed = true;
            } else if (p.startsWith("%20")) {
                p = p.substring(3);
                changed = true;
            }
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /** Parses "a=1&b=2" (URL-encoded) into a map keyed by lower-case name; first value wins. */
    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(Locale.ROOT);
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!out.containsKey(name)) {
                out.put(name, value);
            }
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            ex.sendResponseHeaders(status, -1);
            return status;
        }
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
        return status;
    }

    private static int methodNotAllowed(HttpExchange ex, String allow) throws IOException {
        ex.getResponseHeaders().set("Allow", allow);
        return sendJson(ex, 405, message("The requested resource does not support this HTTP method."));
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return o;
    }

    private static JsonArray array(JsonObject data, String key) {
        JsonElement e = data.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : array) {
            if (e.isJsonObject()) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The member named key (exact name first, then ignoring case, as model binding does), or null. */
    private static JsonElement get(JsonObject o, String key) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(key);
        if (e != null) {
            return e;
        }
        for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** The member as text (a primitive's string form), or null when missing or JSON null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = get(o, key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String trim(String s) {
        if (s == null) {
            return null;
        }
        String t = s.trim();
        return t.isEmpty() ? null : t;
    }

    private static int intOf(JsonElement e, int fallback) {
        if (e == null || !e.isJsonPrimitive()) {
            return fallback;
        }
        return parseInt(e.getAsString(), fallback);
    }

    private static int parseInt(String s, int fallback) {
        if (s == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            try {
                double d = Double.parseDouble(s.trim());
                return d == Math.rint(d) ? (int) d : fallback;
            } catch (NumberFormatException e2) {
                return fallback;
            }
        }
    }

    private static double doubleOf(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) {
            return 0;
        }
        try {
            return Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static boolean boolOf(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        return "true".equalsIgnoreCase(p.getAsString().trim()) || "1".equals(p.getAsString().trim());
    }

    /** yyyy-MM-dd (a trailing "T..." time part is ignored); null when missing or unparseable. */
    private static LocalDate parseDate(String s) {
        String t = trim(s);
        if (t == null) {
            return null;
        }
        if (t.length() > 10 && t.charAt(10) == 'T') {
            t = t.substring(0, 10);
        }
        try {
            return LocalDate.parse(t);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
