/*
 * Stand-in for the app's backend, for local runs and tests; it is not the real service. It listens on
 * 127.0.0.1 only, keeps its state in memory, seeded from stubs/backend/data.json (or the file named by
 * the system property "icac.backend.data"), and serves the placeholder media next to that file under
 * /media/. Media paths in replies become full URLs on the server's own address.
 */
package com.callara.icac.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public final class BackendServer implements HttpHandler {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static volatile BackendServer latest;

    private final JsonObject data;
    private final File mediaDir;
    private final String base;
    private final double heatPerDay;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<JsonObject> processes = new ArrayList<>();
    private final Map<String, JsonObject> phones = new HashMap<>();
    private final List<JsonObject> downloads = new ArrayList<>();
    private final List<String> sms = Collections.synchronizedList(new ArrayList<String>());
    private int nextFieldId = 1, nextFarmId = 1, nextProcessId = 1001;

    private BackendServer(File dataFile, String base) throws IOException {
        try (Reader in = Files.newBufferedReader(dataFile.toPath())) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        this.mediaDir = new File(dataFile.getAbsoluteFile().getParentFile(), "media");
        this.base = base;
        for (JsonObject f : objects("fields")) {
            nextFieldId = Math.max(nextFieldId, f.get("Id").getAsInt() + 1);
            nextFarmId = Math.max(nextFarmId, f.get("FarmId").getAsInt() + 1);
        }
        // Growing degree days per day: the "Temperature" setting ("31 C") above a base of 10 C.
        double heat = 0;
        for (JsonObject s : objects("applicationSettings")) {
            if (s.get("Title").getAsString().equals("Temperature")) {
                heat = Double.parseDouble(s.get("SettingsValue").getAsString().split(" ")[0]) - 10;
            }
        }
        heatPerDay = Math.max(0, heat);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with fresh state; stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        BackendServer backend = new BackendServer(new File(System.getProperty("icac.backend.data", "stubs/backend/data.json")), base);
        server.createContext("/", backend);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        latest = backend;
        return server;
    }

    /** Runs the stand-in until the process is killed; port from args[0], default 8080. */
    public static void main(String[] args) throws Exception {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
        Thread.currentThread().join();
    }

    /** The SMS messages ("SMS to <phone>: ...") recorded by the most recently started server. */
    public static List<String> sentSms() {
        BackendServer b = latest;
        return b == null ? Collections.<String>emptyList() : new ArrayList<>(b.sms);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status;
        try {
            status = route(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = send(ex, 500, message(e.toString()));
        }
        System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath() + " -> " + status);
        ex.close();
    }

    private int route(HttpExchange ex) throws IOException {
        // getRegisteredMobiles' path starts with a space, so it arrives as "/%20api/...".
        String path = ex.getRequestURI().getPath().replaceFirst("^[/ ]+", "");
        if (path.startsWith("media/")) {
            String name = path.substring("media/".length());
            File file = new File(mediaDir, name);
            if (name.contains("/") || !file.isFile()) {
                return send(ex, 404, message("Not found"));
            }
            String type = URLConnection.guessContentTypeFromName(name);
            if (type != null) {
                ex.getResponseHeaders().set("Content-Type", type);
            }
            ex.sendResponseHeaders(200, file.length());
            try (OutputStream out = ex.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
            return 200;
        }
        if (path.equals("token")) {
            Map<String, String> form = query(read(ex));
            if (!"password".equals(form.get("grant_type")) || isEmpty(form.get("username")) || isEmpty(form.get("password"))) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "invalid_grant");
                return send(ex, 400, error);
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", token);
            o.addProperty("token_type", "bearer");
            return send(ex, 200, o);
        }
        if (!path.startsWith("api/")) {
            return send(ex, 404, message("Not found"));
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
            return send(ex, 401, message("Unauthorized"));
        }
        JsonElement body = ex.getRequestMethod().equals("POST") ? new JsonParser().parse(read(ex)) : null;
        JsonObject reply = answer(path.substring(4), query(ex.getRequestURI().getRawQuery()),
                body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
        return reply == null ? send(ex, 404, message("Not found")) : send(ex, 200, reply);
    }

    /** The reply ({"Data": ...}) to an api call, computed from the request; null for an unknown call. */
    private synchronized JsonObject answer(String call, Map<String, String> q, JsonObject body) {
        JsonArray list = new JsonArray();
        switch (call) {
            case "categorytypes/list":
                for (JsonObject c : objects("categories")) {
                    list.add(withUrls(c));
                }
                return reply(list);
            case "Categories/CategoryTypesId":
            case "Categories/ParentId": {
                boolean byType = call.endsWith("CategoryTypesId");
                int id = Integer.parseInt(q.get(byType ? "CategoryTypesId" : "ParentId"));
                for (JsonObject e : objects("entries")) {
                    int parent = e.get("ParentId").getAsInt();
                    if (byType ? parent == 0 && e.get("CategoryTypesId").getAsInt() == id : id != 0 && parent == id) {
                        list.add(entry(e));
                    }
                }
                return reply(list);
            }
            case "Languages/list":
                return reply(data.get("languages"));
            case "ApplicationSettings/list":
                return reply(data.get("applicationSettings"));
            case "MarketMandidata/mandidata":
                for (JsonObject row : objects("market")) {
                    if (row.get("state").getAsString().equalsIgnoreCase(q.get("state"))
                            && row.get("district").getAsString().equalsIgnoreCase(q.get("district"))
                            && row.get("commodity").getAsString().equalsIgnoreCase(q.get("commodity"))) {
                        JsonObject o = row.deepCopy();
                        o.remove("commodity");
                        list.add(o);
                    }
                }
                return reply(list);
            case "seepsoilscreensmedia/BySeepSoilScreenId":
                for (JsonObject m : objects("screenMedia")) {
                    if (m.get("ScreenId").getAsString().equals(q.get("SeepSoilScreenId"))) {
                        JsonObject o = withUrls(m);
                        o.remove("ScreenId");
                        list.add(o);
                    }
                }
                return reply(list);
            case "farmerfields/ByDeviceId":
                for (JsonObject f : objects("fields")) {
                    if (f.get("DeviceId").getAsString().equals(q.get("DeviceId"))) {
                        list.add(f);
                    }
                }
                return reply(list);
            case "farmerfields/add": {
                JsonObject f = new JsonObject();
                f.addProperty("Id", nextFieldId++);
                f.addProperty("FarmId", nextFarmId++);
                f.addProperty("DeviceId", str(body, "DeviceId"));
                f.addProperty("FarmName", str(body, "FarmName"));
                f.addProperty("Lattitude", body.get("Lattitude").getAsDouble());
                f.addProperty("Longitude", body.get("Longitude").getAsDouble());
                JsonObject reply = reply(f);
                f.add("soil", null);
                f.add("seedingDate", null);
                f.addProperty("isActive", true);
                data.getAsJsonArray("fields").add(f);
                return reply;
            }
            case "RegisteredMobileNumbers/add": {
                String device = str(body, "deviceId");
                if (device == null || str(body, "phoneNumber") == null) {
                    return reply(null);
                }
                JsonObject r = new JsonObject();
                r.addProperty("DeviceId", device);
                r.addProperty("PhoneNumber", str(body, "phoneNumber"));
                r.addProperty("PinCode", str(body, "pinCode"));
                phones.put(device, r);
                return reply(r);
            }
            case "RegisteredMobileNumbers/RegisteredMobile": {
                JsonObject r = phones.get(q.get("deviceId"));
                return reply(r != null && r.get("PhoneNumber").getAsString().equals(q.get("PhoneNumber")) ? r : null);
            }
            case "process/add": {
                String device = str(body, "DeviceId");
                LocalDate seeding = date(str(body, "SeedingDate"));
                if (device == null || seeding == null) {
                    return reply(null);
                }
                int farmId = body.get("FarmId").getAsInt();
                JsonObject p = process(device, farmId);
                if (p == null) {
                    p = new JsonObject();
                    p.addProperty("Id", nextProcessId++);
                    p.addProperty("DeviceId", device);
                    p.addProperty("FarmId", farmId);
                    processes.add(p);
                }
                p.addProperty("SeedingDate", seeding.toString());
                p.addProperty("Lattitude", body.get("Lattitude").getAsDouble());
                p.addProperty("Longitude", body.get("Longitude").getAsDouble());
                JsonObject f = field(device, farmId);
                if (f != null) {
                    f.addProperty("seedingDate", seeding.toString());
                }
                return reply(processOut(p));
            }
            case "process/ByFarmId": {
                JsonObject p = process(q.get("DeviceId"), Integer.parseInt(q.get("FarmId")));
                return reply(p == null ? null : processOut(p));
            }
            case "processheatunits/PlantHealthStatus":
                return reply(plantHealth(q));
            case "Diseases/SendSms": {
                JsonObject r = phones.get(str(body, "deviceId"));
                if (r == null) {
                    return reply(null);
                }
                String text = "SMS to " + r.get("PhoneNumber").getAsString() + ": Crop advisory for " + str(body, "categoryName")
                        + " (category " + str(body, "categoryTypeId") + ", process " + str(body, "processId")
                        + ", pin code " + str(body, "pinCode") + ")";
                sms.add(text);
                System.out.println("[backend] " + text);
                JsonObject o = new JsonObject();
                o.add("DeviceId", r.get("DeviceId"));
                return reply(o);
            }
            case "AppDownLoads/add": {
                downloads.add(body);
                JsonObject o = new JsonObject();
                o.addProperty("DeviceId", body.has("deviceId") ? str(body, "deviceId") : str(body, "DeviceId"));
                return reply(o);
            }
            default:
                return null;
        }
    }

    /** {"Data": a copy of result}, copied as the stored state may change while the reply is sent. */
    private static JsonObject reply(JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.add("Data", result == null ? null : result.deepCopy());
        return reply;
    }

    private List<JsonObject> objects(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Image and voice of the crop stage for the age (startDate to enddate, in days) of a known process. */
    private JsonObject plantHealth(Map<String, String> q) {
        int id = Integer.parseInt(q.get("processId"));
        LocalDate start = date(q.get("startDate")), end = date(q.get("enddate"));
        boolean known = false;
        for (JsonObject p : processes) {
            known |= p.get("Id").getAsInt() == id;
        }
        if (!known || start == null || end == null) {
            return null;
        }
        long age = ChronoUnit.DAYS.between(start, end);
        JsonObject stage = null;
        for (JsonObject s : objects("cropStages")) {
            if (age >= s.get("FromDay").getAsLong()) {
                stage = s; // the last stage begun by that age; one without ToDay covers any older age
            }
            if (s.has("ToDay") && age <= s.get("ToDay").getAsLong()) {
                break;
            }
        }
        if (stage == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("ImagePath", base + stage.get("ImagePath").getAsString());
        o.addProperty("voices", base + stage.get("Voices").getAsString());
        return o;
    }

    private JsonObject processOut(JsonObject p) {
        JsonObject o = p.deepCopy();
        long days = ChronoUnit.DAYS.between(LocalDate.parse(p.get("SeedingDate").getAsString()), LocalDate.now());
        o.addProperty("HeatunitAverage", Math.round(Math.max(0, days) * heatPerDay));
        JsonObject f = field(p.get("DeviceId").getAsString(), p.get("FarmId").getAsInt());
        o.add("FarmName", f == null ? null : f.get("FarmName"));
        return o;
    }

    private JsonObject process(String device, int farmId) {
        for (JsonObject p : processes) {
            if (p.get("DeviceId").getAsString().equals(device) && p.get("FarmId").getAsInt() == farmId) {
                return p;
            }
        }
        return null;
    }

    private JsonObject field(String device, int farmId) {
        for (JsonObject f : objects("fields")) {
            if (f.get("DeviceId").getAsString().equals(device) && f.get("FarmId").getAsInt() == farmId) {
                return f;
            }
        }
        return null;
    }

    /** A category/sub-category entry with the keys the app reads (the title goes under "SoilTitle"). */
    private JsonObject entry(JsonObject e) {
        JsonObject o = new JsonObject();
        o.add("Id", e.get("Id"));
        o.add("SoilTitle", e.get("Title"));
        o.addProperty("ImagePath", url(e, "ImagePath"));
        o.addProperty("Animationpath", url(e, "Animationpath"));
        o.addProperty("IsPlayVedio", e.has("IsPlayVedio") && e.get("IsPlayVedio").getAsBoolean());
        o.add("ParentId", e.get("ParentId"));
        o.addProperty("Voices", url(e, "Voices"));
        o.addProperty("PDFPath", url(e, "PDFPath"));
        o.addProperty("IsPDFShow", e.has("IsPDFShow") && e.get("IsPDFShow").getAsBoolean());
        return o;
    }

    /** A copy with ImagePath and Voices as full URLs. */
    private JsonObject withUrls(JsonObject src) {
        JsonObject o = src.deepCopy();
        o.addProperty("ImagePath", url(src, "ImagePath"));
        o.addProperty("Voices", url(src, "Voices"));
        return o;
    }

    private String url(JsonObject o, String key) {
        return o.has(key) ? base + o.get(key).getAsString() : null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static LocalDate date(String s) {
        try {
            return s == null ? null : LocalDate.parse(s);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String read(HttpExchange ex) {
        return new BufferedReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).lines().collect(Collectors.joining("\n"));
    }

    /** "a=1&b=2" (URL-encoded) as a map. */
    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            out.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return out;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return o;
    }

    private static int send(HttpExchange ex, int status, JsonElement json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return status;
    }
}
