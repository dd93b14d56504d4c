/*
 * Stands in, for the tests and the launcher, for the servers the app reaches over plain http: the ad settings host
 * (ads-config.example), the device registration host (push.example), the app's web service (api.vehicleinfo.example: every
 * TaskHandler request and the settings) and the driving licence local-source pages (licence-source.example).
 * It runs in-process on 127.0.0.1 on the JDK's com.sun.net.httpserver; useAsProxy() makes it the JVM's http proxy, so the
 * app's URLs stay as written and arrive here with their host, by which they are routed. Every answer is computed from the
 * JSON files under server/ on the classpath (stubs/server/data).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Year;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {
    private static final Gson GSON = new Gson();
    private static final String[] KINDS = {"cars", "bikes"};
    private static final String[] CONDITIONS = {"EXCELLENT", "VERY_GOOD", "GOOD", "FAIR"};
    private static final double[] CONDITION_FACTORS = {1.0, 0.93, 0.85, 0.75};
    private static final String[] LICENCE_LABELS = {"License No", "Holder Name", "DOB", "Gender", "Date Of Issue", "Current Status",
            "Last Transaction At", "Valid From", "Valid To", "Vehicle Class", "RTO Code"};

    /** The settings answer: GlobalReferenceEngine's field names and values; tests may change it. */
    public JsonObject settings = load("settings").getAsJsonObject();
    /** The query parameters of each device registration, in order. */
    public final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();
    /** The bodies of license/log, in order. */
    public final List<JsonObject> licenceLogs = new CopyOnWriteArrayList<>();
    /** Every request as "METHOD host/path[?query]", in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** API nodes (e.g. "init") that answer 503 Service Unavailable, so a test can make one call fail. */
    public final List<String> unavailable = new CopyOnWriteArrayList<>();

    /** The ad settings that ads-config.example sends. */
    public final JsonObject ads = load("ads").getAsJsonObject();
    private final JsonObject home = load("home").getAsJsonObject();
    private final Map<String, JsonObject> catalogues = Map.of("cars", load("cars").getAsJsonObject(), "bikes", load("bikes").getAsJsonObject());
    private final JsonArray fuel = load("fuel").getAsJsonArray(), vehicles = load("vehicles").getAsJsonArray();
    private final JsonArray challans = load("challans").getAsJsonArray(), licences = load("licences").getAsJsonArray();
    private final Map<String, Integer> searchCounts = new ConcurrentHashMap<>();
    // Licence source sessions: session cookie value -> the hidden form token handed out with it.
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.http.createContext("/", server::handle);
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Makes this server the JVM's proxy for plain http, so every http URL the app names reaches it. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.clearProperty("http.nonProxyHosts");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
            String path = uri.getPath();
            Map<String, String> query = parseForm(uri.getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + host + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));

            if (host.equals("ads-config.example") && path.equals("/Ads_id/16_3_rto_from_scratch.php")) {
                JsonArray spin = new JsonArray();
                spin.add(ads);
                send(exchange, 200, "application/json", of("Ads_id_spin", spin).toString());
                return;
            }
            if (host.equals("push.example") && path.equals("/GCM/gcm.php")) {
                registrations.add(query);
                send(exchange, 200, "application/json", status(200, "registered").toString());
                return;
            }
            if (host.equals("api.vehicleinfo.example")) {
                if (unavailable.contains(path.substring(1))) {
                    send(exchange, 503, "text/plain", "Service unavailable");
                    return;
                }
                JsonElement answer = api(path.substring(1), query, body);
                if (answer != null) {
                    send(exchange, 200, "application/json", answer.toString());
                    return;
                }
            }
            if (host.equals("licence-source.example") && licenceSource(exchange, path, body)) return;
            send(exchange, 404, "text/plain", "Not found: " + host + path);
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private JsonElement api(String node, Map<String, String> query, String body) throws Exception {
        switch (node) {
            case "settings": return settings;
            case "init": return initData();
            case "fuel/prices": return fuelPrices(query.get("cityId"));
            case "fuel/cities": return fuelCities();
            case "resale-value/vehicle-data": return resaleData(query.get("brandId"), query.get("modelId"), query.get("year"));
            case "resale-value/valuation": return valuation(JsonParser.parseString(body).getAsJsonObject());
            case "vehicle/details": return vehicleDetails(JsonParser.parseString(body).getAsJsonObject());
            case "challan/details": return challanDetails(normalize(query.get("number")));
            case "license/details":
                JsonObject licence = licence(query.get("dlNo"), query.get("dob"), false);
                return licence == null ? status(404, "No record found") : ok("details", licence);
            case "license/log":
                licenceLogs.add(JsonParser.parseString(body).getAsJsonObject());
                return status(200, "logged");
        }
        String[] parts = node.split("/");
        return parts.length == 2 && catalogues.containsKey(parts[0]) ? catalogue(parts[0], parts[1], query) : null;
    }

    private JsonObject initData() {
        JsonArray trending = new JsonArray();
        for (Map.Entry<String, JsonElement> type : home.getAsJsonObject("celebrityTypes").entrySet()) {
            JsonArray people = new JsonArray();
            for (JsonElement vehicle : vehicles) {
                if (type.getKey().equals(text(vehicle, "celebrity"))) {
                    people.add(of("personName", text(vehicle, "ownerName"), "registrationNo", text(vehicle, "registrationNo")));
                }
            }
            if (people.size() > 0) trending.add(of("tag", type.getKey(), "description", type.getValue(), "data", people));
        }
        return ok("data", of("topCategories", home.get("topCategories"), "bottomCategories", home.get("bottomCategories"), "trendingPersons", trending));
    }

    private JsonObject fuelPrices(String cityId) {
        JsonObject city = find(fuel, "id", cityId);
        if (city == null) return status(404, "City not found");
        JsonObject prices = of("city", city.get("cityName"), "state", city.get("stateName"));
        for (String type : new String[]{"petrol", "diesel"}) {
            double today = city.getAsJsonArray(type).get(0).getAsDouble(), yesterday = city.getAsJsonArray(type).get(1).getAsDouble();
            prices.addProperty(type, String.format(Locale.US, "%.2f", today));
            prices.addProperty(type + "PriceDiff", String.format(Locale.US, "%+.2f", today - yesterday));
        }
        return ok("data", prices);
    }

    private JsonObject fuelCities() {
        Map<String, Map<String, JsonObject>> states = new TreeMap<>();
        for (JsonElement city : fuel) {
            states.computeIfAbsent(text(city, "stateName"), k -> new TreeMap<>())
                    .put(text(city, "cityName"), of("id", city.getAsJsonObject().get("id"), "cityName", text(city, "cityName"), "stateName", text(city, "stateName")));
        }
        JsonArray data = new JsonArray();
        states.forEach((state, cities) -> {
            JsonArray cityList = new JsonArray();
            cities.values().forEach(cityList::add);
            data.add(of("name", state, "cityList", cityList));
        });
        return ok("data", data);
    }

    private JsonObject catalogue(String kind, String node, Map<String, String> query) {
        JsonObject catalogue = catalogues.get(kind);
        switch (node) {
            case "brands":
                JsonArray brands = new JsonArray();
                for (JsonElement brand : catalogue.getAsJsonArray("brands")) {
                    brands.add(of("id", brand.getAsJsonObject().get("id"), "brandName", text(brand, "brandName"), "imageUrl", image(kind, "brands", text(brand, "id"))));
                }
                return ok("data", brands);
            case "models":
                String brandId = query.getOrDefault("brandId", "0");
                if (!brandId.equals("0") && find(catalogue.getAsJsonArray("brands"), "id", brandId) == null) return status(404, "Brand not found");
                long[] range = priceRange(query.get("priceRange"));
                JsonArray models = new JsonArray();
                for (JsonElement model : catalogue.getAsJsonArray("models")) {
                    long price = prices(model.getAsJsonObject())[0];
                    if ((brandId.equals("0") || brandId.equals(text(model, "brandId"))) && (range == null || (price >= range[0] && price <= range[1]))) {
                        models.add(model(kind, model.getAsJsonObject(), false));
                    }
                }
                return ok("data", models);
            case "model":
                JsonObject model = find(catalogue.getAsJsonArray("models"), "id", query.get("modelId"));
                return model == null ? status(404, "Model not found") : ok("details", model(kind, model, true));
            case "variant":
                for (JsonElement parent : catalogue.getAsJsonArray("models")) {
                    JsonObject variant = find(parent.getAsJsonObject().getAsJsonArray("variants"), "id", query.get("variantId"));
                    if (variant != null) return ok("details", variant(kind, parent.getAsJsonObject(), variant, true));
                }
                return status(404, "Variant not found");
        }
        return null;
    }

    private JsonObject model(String kind, JsonObject model, boolean details) {
        String nameKey = nameKey(kind), id = text(model, "id");
        long[] prices = prices(model);
        JsonObject json = of("id", model.get("id"), nameKey, model.get(nameKey), "brandName", brandOf(kind, model).get("brandName"),
                "exShowroomPrice", prices[0] == prices[1] ? price(prices[0]) : price(prices[0]) + " - " + price(prices[1]),
                "imageUrl", image(kind, "models", id), "bs6Compliant", model.get("bs6Compliant"), "discontinued", model.get("discontinued"));
        if (details) {
            JsonArray images = new JsonArray(), colors = new JsonArray(), variants = new JsonArray();
            for (int i = 1; i <= 3; i++) images.add(image(kind, "models", id + "_" + i));
            model.getAsJsonObject("colors").entrySet().forEach(color -> colors.add(of("colorName", color.getKey(), "backgroundName", color.getValue())));
            for (JsonElement variant : model.getAsJsonArray("variants")) variants.add(variant(kind, model, variant.getAsJsonObject(), false));
            json.add("images", images);
            json.add("colors", colors);
            json.add("variants", variants);
        }
        return json;
    }

    /** The variant's own fields (all but its price and features) with its price; the details add the attribute tabs. */
    private JsonObject variant(String kind, JsonObject model, JsonObject variant, boolean details) {
        JsonObject json = variant.deepCopy();
        json.remove("price");
        json.remove("features");
        json.addProperty("variantPrice", price(variant.get("price").getAsLong()));
        if (details) {
            JsonObject overview = of("Brand", brandOf(kind, model).get("brandName"), "Model", model.get(nameKey(kind)), "Variant", variant.get("variantName"),
                    "Ex-Showroom Price", "₹ " + price(variant.get("price").getAsLong()));
            for (Map.Entry<String, JsonElement> field : json.entrySet()) {
                if (!field.getKey().matches("id|variant.*")) overview.add(field.getKey().substring(0, 1).toUpperCase(Locale.US) + field.getKey().substring(1).replaceAll("([A-Z])", " $1"), field.getValue());
            }
            JsonObject features = model.getAsJsonObject("features").deepCopy();
            if (variant.has("features")) {
                variant.getAsJsonObject("features").entrySet().forEach(group -> group.getValue().getAsJsonObject().entrySet().forEach(item -> {
                    if (!features.has(group.getKey())) features.add(group.getKey(), new JsonObject());
                    features.getAsJsonObject(group.getKey()).add(item.getKey(), item.getValue());
                }));
            }
            json.add("overview", attributes(of("Overview", overview)));
            json.add("specifications", attributes(model.getAsJsonObject("specifications")));
            json.add("features", attributes(features));
        }
        return json;
    }

    /** {"group": {"name": "value"}} to [{key: group, items: [{attrName, attrValue}]}]. */
    private static JsonArray attributes(JsonObject groups) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> group : groups.entrySet()) {
            JsonArray items = new JsonArray();
            group.getValue().getAsJsonObject().entrySet().forEach(item -> items.add(of("attrName", item.getKey(), "attrValue", item.getValue())));
            list.add(of("key", group.getKey(), "items", items));
        }
        return list;
    }

    /**
     * The models' price filter as CarModelsActivity sends it: "5_10_Lakh", "15_Lakh_2_Lakh", "Under_5_Lakh", "Above_1_Crore"; a unit
     * applies to the numbers before it, numbers without one are rupees. Null when there is no filter.
     */
    private static long[] priceRange(String token) {
        if (token == null || !token.matches(".*[0-9].*")) return null;
        List<Double> values = new ArrayList<>();
        int pending = 0;
        for (String part : token.toLowerCase(Locale.US).split("_")) {
            double unit = part.startsWith("crore") ? 1e7 : part.startsWith("lakh") || part.startsWith("lac") ? 1e5 : part.startsWith("thousand") ? 1e3 : 0;
            if (part.matches("[0-9]+")) {
                values.add(Double.valueOf(part));
                pending++;
            } else if (unit > 0) {
                for (int i = values.size() - pending; i < values.size(); i++) values.set(i, values.get(i) * unit);
                pending = 0;
            }
        }
        long first = values.get(0).longValue(), second = values.get(values.size() - 1).longValue();
        if (token.matches("(?i)(under|below|upto).*")) return new long[]{0, first};
        if (token.matches("(?i)(above|over).*")) return new long[]{first, Long.MAX_VALUE};
        return new long[]{Math.min(first, second), Math.max(first, second)};
    }

    private JsonObject resaleData(String brandId, String modelId, String year) {
        JsonArray data = new JsonArray();
        if (brandId == null) {
            for (String kind : KINDS) catalogues.get(kind).getAsJsonArray("brands").forEach(brand -> data.add(brandItem(brand.getAsJsonObject())));
            return ok("data", data);
        }
        String kind = kindOfBrand(brandId);
        if (kind == null) return status(404, "Brand not found");
        for (JsonElement model : catalogues.get(kind).getAsJsonArray("models")) {
            if (!brandId.equals(text(model, "brandId"))) continue;
            if (modelId == null) data.add(modelItem(kind, model.getAsJsonObject()));
            else if (modelId.equals(text(model, "id")) && year == null) {
                for (int y = Year.now().getValue(); y >= model.getAsJsonObject().get("launchYear").getAsInt(); y--) data.add(of("year", String.valueOf(y)));
            } else if (modelId.equals(text(model, "id")) && isModelYear(model.getAsJsonObject(), year)) {
                model.getAsJsonObject().getAsJsonArray("variants").forEach(variant -> data.add(variantItem(variant.getAsJsonObject())));
            }
        }
        return data.size() == 0 ? status(404, "No data found") : ok("data", data);
    }

    /**
     * The value of the chosen variant: its ex-showroom price less 10% on sale, 15% a year of age and 3% per 10,000 km driven (the
     * km band's lower bound, at most 40%), scaled per condition; each range is the value ±5%, rounded to hundreds.
     */
    private JsonObject valuation(JsonObject parameters) {
        String brandId = text(parameters, "brand_id"), kind = kindOfBrand(brandId), year = text(parameters, "year"), km = text(parameters, "km_driven");
        JsonObject brand = kind == null ? null : find(catalogues.get(kind).getAsJsonArray("brands"), "id", brandId);
        JsonObject model = kind == null ? null : find(catalogues.get(kind).getAsJsonArray("models"), "id", text(parameters, "model_id"));
        JsonObject variant = model == null ? null : find(model.getAsJsonArray("variants"), "id", text(parameters, "variant_id"));
        if (variant == null || !brandId.equals(text(model, "brandId")) || !isModelYear(model, year) || km == null || !km.matches("\\s*[0-9].*")) {
            return status(404, "Vehicle not found");
        }
        double kmFactor = Math.max(0.6, 1 - 0.03 * Long.parseLong(km.trim().split("[^0-9]+")[0]) / 10000.0);
        double value = variant.get("price").getAsLong() * 0.9 * Math.pow(0.85, Year.now().getValue() - Integer.parseInt(year)) * kmFactor;
        JsonArray valuations = new JsonArray();
        for (int i = 0; i < CONDITIONS.length; i++) {
            valuations.add(of("condition", CONDITIONS[i], "minValue", Math.round(value * CONDITION_FACTORS[i] * 0.95 / 100) * 100,
                    "maxValue", Math.round(value * CONDITION_FACTORS[i] * 1.05 / 100) * 100));
        }
        return ok("data", of("selectedBrand", brandItem(brand), "selectedModel", modelItem(kind, model), "selectedYear", of("year", year),
                "selectedVariant", variantItem(variant), "selectedKmDriven", of("kmDriven", km), "priceValuations", valuations));
    }

    private static JsonObject brandItem(JsonObject brand) {
        return of("vehicleType", brand.get("vehicleType"), "brandId", brand.get("id"), "brandName", brand.get("brandName"));
    }

    private static JsonObject modelItem(String kind, JsonObject model) {
        return of("modelId", model.get("id"), "modelName", model.get(nameKey(kind)));
    }

    private static JsonObject variantItem(JsonObject variant) {
        return of("variantId", variant.get("id"), "variantName", variant.get("variantName"));
    }

    private static boolean isModelYear(JsonObject model, String year) {
        return year != null && year.matches("[0-9]{4}") && Integer.parseInt(year) >= model.get("launchYear").getAsInt() && Integer.parseInt(year) <= Year.now().getValue();
    }

    /** The answer's data is the whole details answer, encrypted like the number it was asked for (AES with the data access key). */
    private JsonObject vehicleDetails(JsonObject parameters) {
        String key = settings.get("dataAccessKey").getAsString(), number;
        try {
            number = normalize(aes(Cipher.DECRYPT_MODE, key, text(parameters, "registrationNo")));
        } catch (Exception e) {
            number = null;
        }
        JsonObject vehicle = number == null ? null : find(vehicles, "registrationNo", number), answer;
        if (vehicle == null) {
            answer = number == null ? status(400, "Bad request") : status(404, "not found");
        } else {
            JsonObject details = vehicle.deepCopy();
            details.remove("model");
            details.remove("celebrity");
            details.addProperty("searchCount", searchCounts.merge(number, 1, Integer::sum));
            if (vehicle.has("model")) addVehicleInfo(details, text(vehicle, "model"));
            answer = ok("details", details);
        }
        try {
            return of("data", aes(Cipher.ENCRYPT_MODE, key, answer.toString()));
        } catch (Exception e) {
            return status(500, String.valueOf(e));
        }
    }

    private void addVehicleInfo(JsonObject details, String modelId) {
        for (String kind : KINDS) {
            JsonObject model = find(catalogues.get(kind).getAsJsonArray("models"), "id", modelId);
            if (model == null) continue;
            JsonObject brand = brandOf(kind, model);
            boolean car = kind.equals("cars");
            details.addProperty("vehicleType", car ? "car_models" : "bike_models");
            details.add("vehicleInfo", of("modelName", model.get(nameKey(kind)), "brandName", brand.get("brandName"), "imageUrl", image(kind, "models", modelId),
                    car ? "shortCarBrand" : "shortBikeBrand", of("id", brand.get("id"), "brandName", brand.get("brandName")),
                    car ? "carModel" : "bikeModel", of("id", model.get("id"), nameKey(kind), model.get(nameKey(kind)))));
        }
    }

    /** The challans of a registration or licence number the web service knows; an unknown number is a 404. */
    private JsonObject challanDetails(String number) {
        if (find(vehicles, "registrationNo", number) == null && licence(number, "", false) == null) return status(404, "No record found for " + number);
        JsonArray data = new JsonArray();
        for (JsonElement challan : challans) {
            if (!number.equals(text(challan, "number"))) continue;
            String paymentDate = text(challan, "paymentDate");
            data.add(of("challanNo", text(challan, "challanNo"), "challanDate", text(challan, "challanDate"),
                    "amount", String.format(Locale.US, "₹ %,d", challan.getAsJsonObject().get("amount").getAsInt()),
                    "status", paymentDate == null ? "Pending" : "Paid", "paymentDate", paymentDate));
        }
        return ok("data", data);
    }

    /**
     * The licence with this number, and this date of birth when one is given (the local source requires it). Licences marked
     * localSourceOnly are known to the local source only. The current status follows from validTo.
     */
    private JsonObject licence(String dlNo, String dob, boolean localSource) {
        for (JsonElement element : licences) {
            JsonObject licence = element.getAsJsonObject();
            if ((!localSource && licence.has("localSourceOnly")) || !normalize(dlNo).equals(text(licence, "licenseNo"))) continue;
            if ((localSource || (dob != null && !dob.isEmpty())) && !String.valueOf(dob).replaceAll("[^0-9]", "").equals(text(licence, "dob").replaceAll("[^0-9]", ""))) continue;
            JsonObject details = licence.deepCopy();
            details.remove("localSourceOnly");
            boolean expired = LocalDate.parse(text(licence, "validTo"), DateTimeFormatter.ofPattern("dd-MM-yyyy")).isBefore(LocalDate.now());
            details.addProperty("currentStatus", expired ? "EXPIRED" : "ACTIVE");
            return details;
        }
        return null;
    }

    /**
     * The licence local source, at the paths the settings name: the form page starts a session (cookie) and hides a token in the
     * form; the result page wants both and shows the licence as a table of "Label:" / value rows, or "No record found".
     */
    private boolean licenceSource(HttpExchange exchange, String path, String body) throws IOException {
        String field1 = settings.get("licenseLocalSourceField1").getAsString(), field2 = settings.get("licenseLocalSourceField2").getAsString();
        if (path.equals(URI.create(settings.get("licenseLocalSourceInitUrl").getAsString()).getPath())) {
            String session = UUID.randomUUID().toString(), token = UUID.randomUUID().toString();
            sessions.put(session, token);
            exchange.getResponseHeaders().add("Set-Cookie", "DLSESSION=" + session + "; Path=/");
            send(exchange, 200, "text/html", page("Driving Licence Status", "<form method=\"post\" action=\"" + URI.create(settings.get("licenseLocalSourceFinalUrl").getAsString()).getPath() + "\">"
                    + "<input type=\"hidden\" name=\"formToken\" value=\"" + token + "\">"
                    + "<label>Driving Licence No.</label><input type=\"text\" name=\"" + field1 + "\">"
                    + "<label>Date of Birth</label><input type=\"text\" name=\"" + field2 + "\">"
                    + "<button type=\"submit\">Check Status</button></form>"));
            return true;
        }
        if (!path.equals(URI.create(settings.get("licenseLocalSourceFinalUrl").getAsString()).getPath()) || !exchange.getRequestMethod().equals("POST")) return false;

        Map<String, String> form = parseForm(body);
        String cookies = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")), session = cookies.replaceAll("^.*DLSESSION=([^;]*).*$", "$1");
        String token = cookies.contains("DLSESSION=") ? sessions.get(session) : null;
        if (token == null || !token.equals(form.get("formToken"))) {
            send(exchange, 403, "text/html", page("Forbidden", "<p>Your session has expired. Please open the search form again.</p>"));
            return true;
        }
        JsonObject licence = licence(form.get(field1), form.get(field2), true);
        if (licence == null) {
            send(exchange, 200, "text/html", page("Driving Licence Status", "<p>No record found</p>"));
            return true;
        }
        StringBuilder rows = new StringBuilder("<table>");
        for (String label : LICENCE_LABELS) {
            String[] words = label.toLowerCase(Locale.US).split(" ");
            StringBuilder key = new StringBuilder(words[0]);
            for (int i = 1; i < words.length; i++) key.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
            rows.append("<tr><td>").append(label).append(":</td><td>").append(text(licence, key.toString())).append("</td></tr>");
        }
        send(exchange, 200, "text/html", page("Driving Licence Status", rows.append("</table>").toString()));
        return true;
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + content + "</body></html>";
    }

    // ---- helpers ----

    private String kindOfBrand(String brandId) {
        for (String kind : KINDS) if (find(catalogues.get(kind).getAsJsonArray("brands"), "id", brandId) != null) return kind;
        return null;
    }

    private JsonObject brandOf(String kind, JsonObject model) {
        return find(catalogues.get(kind).getAsJsonArray("brands"), "id", text(model, "brandId"));
    }

    private static String nameKey(String kind) {
        return kind.equals("cars") ? "carModelName" : "bikeModelName";
    }

    private static String image(String kind, String folder, String name) {
        return "http://img.example/" + kind + "/" + folder + "/" + name + ".jpg";
    }

    /** The lowest and highest variant price of a model. */
    private static long[] prices(JsonObject model) {
        long min = Long.MAX_VALUE, max = 0;
        for (JsonElement variant : model.getAsJsonArray("variants")) {
            min = Math.min(min, variant.getAsJsonObject().get("price").getAsLong());
            max = Math.max(max, variant.getAsJsonObject().get("price").getAsLong());
        }
        return new long[]{min, max};
    }

    /** Rupees as the catalogue shows them: "5.99 Lakh", "1.02 Crore", "89,000". */
    private static String price(long rupees) {
        if (rupees >= 10_000_000) return String.format(Locale.US, "%.2f Crore", rupees / 1e7);
        if (rupees >= 100_000) return String.format(Locale.US, "%.2f Lakh", rupees / 1e5);
        return String.format(Locale.US, "%,d", rupees);
    }

    private static String aes(int mode, String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** An RC/DL number as the app formats it: upper case, letters and digits only. */
    private static String normalize(String number) {
        return number == null ? "" : number.toUpperCase(Locale.US).replaceAll("[^A-Z0-9]", "");
    }

    private static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement element : array) if (value != null && value.equals(text(element, field))) return element.getAsJsonObject();
        return null;
    }

    private static String text(JsonElement element, String field) {
        JsonElement value = element.getAsJsonObject().get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject of(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            object.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return object;
    }

    private static JsonObject status(int code, String message) {
        return of("statusCode", code, "statusMessage", message);
    }

    private static JsonObject ok(String key, JsonElement value) {
        return of("statusCode", 200, "statusMessage", "OK", key, value);
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    private static JsonElement load(String name) {
        try (InputStreamReader reader = new InputStreamReader(StandInServer.class.getResourceAsStream("/server/" + name + ".json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException("server/" + name + ".json", e);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
