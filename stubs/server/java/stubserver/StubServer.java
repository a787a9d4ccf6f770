/*
 * Stand-in for the app's backend server (not the real backend), on the JDK's HTTP server, bound to
 * 127.0.0.1. It serves the app's JSON API, the old version's ?cm= protocol, map tiles (plain
 * one-colour PNGs) and Nominatim-like geocoding, all computed from stubs/server/city.json and a
 * settable clock (see CityData).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.LongSupplier;

import javax.imageio.ImageIO;

import stubserver.CityData.Address;
import stubserver.CityData.Arrival;
import stubserver.CityData.City;
import stubserver.CityData.Route;
import stubserver.CityData.Station;
import stubserver.CityData.Vehicle;

import static stubserver.CityData.obj;

/**
 * Every request goes through serve, which takes the last path segment as the endpoint name,
 * decodes the query into a map and reads a device id from an okhttp_ User-Agent, then hands off to
 * api, oldProtocol, reverse or search; a null answer becomes a 404 JSON error and any exception
 * becomes a 500 carrying its text. Handlers run on a cached thread pool, so the recorded calls and
 * tokens sit in concurrent or synchronized collections, and the pushes list together with
 * lastPushId is guarded by locking that list. The swappable clock is read once per request and
 * passed into CityData for positions and arrivals.
 */
public class StubServer {
    public static final String DATA_FILE = "stubs/server/city.json";
    static final int ANIM_SECONDS = 20;   // span of anim_points
    static final int ANIM_STEP = 4;       // s between two anim_points
    // the answers that are a list for one city, [] for an unknown one
    static final List<String> CITY_LISTS = Arrays.asList("getAllRoutes.php", "getAllStations.php", "getRouteNodes.php",
            "getRouteStations.php", "getVehicleAnimations.php", "getVehicleForecasts.php", "getStationForecasts.php",
            "getStationForecastsInfo.php");

    public final CityData data;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private volatile LongSupplier clock = System::currentTimeMillis;

    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<Map<String, String>> addStats = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> statistics = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, Object>> pushes = new ArrayList<>();
    private int lastPushId;
    private final Map<Integer, byte[]> tiles = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        data = CityData.load(DATA_FILE);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.setExecutor(pool);
    }

    /** A running server on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Fixes the simulated time; vehicles and forecasts follow it. */
    public void setClock(final long epochMillis) {
        clock = new LongSupplier() {
            @Override
            public long getAsLong() {
                return epochMillis;
            }
        };
    }

    public void setClock(LongSupplier clock) {
        this.clock = clock;
    }

    public long now() {
        return clock.getAsLong();
    }

    /** Calls of addStat.php. */
    public List<Map<String, String>> addStats() {
        return addStats;
    }

    public List<Map<String, String>> statistics() {
        return statistics;
    }

    /** Registered tokens by device (the mobile id of the User-Agent). */
    public Map<String, String> tokens() {
        return tokens;
    }

    /** Pushes of every device (fields as getPushes.php gives them); lock it while reading. */
    public List<Map<String, Object>> pushes() {
        return pushes;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.replaceAll("/+$", "");
            name = name.substring(name.lastIndexOf('/') + 1);
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String agent = exchange.getRequestHeaders().getFirst("User-Agent");
            String device = agent != null && agent.startsWith("okhttp_") ? agent.substring(7).split("_", -1)[0] : "";
            Object answer;
            switch (name) {
                case "getTile.php":
                    send(exchange, 200, "image/png", tile(q.get("e") != null && q.get("e").contains("@2x") ? 512 : 256));
                    return;
                case "getServerUrl.php":
                    send(exchange, 200, "text/plain; charset=utf-8", ("127.0.0.1:" + port()).getBytes(StandardCharsets.UTF_8));
                    return;
                case "addStat.php":
                    addStats.add(q);
                    send(exchange, 200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
                    return;
                case "api7":
                    answer = oldProtocol(q);
                    break;
                case "reverse":
                    answer = reverse(q);
                    break;
                case "search":
                    answer = search(q);
                    break;
                default:
                    answer = api(name, q, device);
            }
            if (answer == null) {
                send(exchange, 404, "application/json; charset=utf-8", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    // ---- the app's API ----

    private Object api(String name, Map<String, String> q, String device) {
        long now = now();
        City city = data.city(q.get("city"));
        switch (name) {
            case "getAllCities.php": {
                List<Object> list = new ArrayList<>();
                for (City c : data.cities) {
                    list.add(obj("code", c.code, "name", c.name, "server1", "", "servermaps", "", "version", c.version,
                            "lat", e6(c.lat), "lon", e6(c.lon), "traffic_path", c.traffic_path));
                }
                return list;
            }
            case "getBannerConfig.php":
                return obj("adverts", city == null ? new ArrayList<>() : city.adverts);
            case "registerToken.php":
                tokens.put(device, q.containsKey("token") ? q.get("token") : "");
                return obj("status", "ok");
            case "sendStatistics.php":
                statistics.add(q);
                return obj("status", "ok");
            case "verifyCaptcha.php":
                return obj("status", "ok");
            case "getTrips.php": {
                double[] from = point(q.get("from")), to = point(q.get("to"));
                List<Map<String, Object>> trips = city == null || from == null || to == null ? new ArrayList<Map<String, Object>>()
                        : data.trips(city, from[0], from[1], to[0], to[1]);
                return obj("status", trips.isEmpty() ? "ZERO_RESULTS" : "OK", "routes", trips);
            }
            case "createPush.php":
                return createPush(q, device);
            case "getPushes.php":
                return pushesOf(device, q.get("city"));
            case "deletePushes.php":
                synchronized (pushes) {
                    List<String> ids = csv(q.get("ids"));
                    for (Iterator<Map<String, Object>> it = pushes.iterator(); it.hasNext(); ) {
                        Map<String, Object> p = it.next();
                        if (device.equals(p.get("mobileId")) && ids.contains(String.valueOf(p.get("id")))) it.remove();
                    }
                }
                return obj("status", "ok");
        }
        if (!CITY_LISTS.contains(name)) return null;
        List<Object> list = new ArrayList<>();
        if (city == null) return list;
        switch (name) {
            case "getAllRoutes.php":
                for (Route r : city.routes) {
                    list.add(obj("id", r.id, "name", r.name, "type", r.type, "number", r.number, "is_subroute", 0,
                            "from_station_id", r.stations.get(0), "to_station_id", r.stations.get(r.stations.size() - 1)));
                }
                break;
            case "getAllStations.php":
                for (Station s : city.stations) {
                    list.add(obj("id", s.id, "name", s.name, "lat0", e6(s.lat0), "lon0", e6(s.lon0),
                            "lat1", e6(s.lat1), "lon1", e6(s.lon1), "description", s.description, "type", s.type));
                }
                break;
            case "getRouteNodes.php": {
                Route r = CityData.route(city, toInt(q.get("id"), -1));
                for (int i = 0; r != null && i < r.nodes.size(); i++) {
                    list.add(obj("lat", e6(r.nodes.get(i)[0]), "lon", e6(r.nodes.get(i)[1])));
                }
                break;
            }
            case "getRouteStations.php": {
                Route r = CityData.route(city, toInt(q.get("id"), -1));
                for (int i = 0; r != null && i < r.stations.size(); i++) {
                    list.add(obj("station_id", r.stations.get(i), "ord", i));
                }
                break;
            }
            case "getVehicleAnimations.php":
                return animations(city, csv(q.get("rids")), toInt(q.get("curk"), 0), now);
            case "getVehicleForecasts.php": {
                List<String> ids = csv(q.get("vehid"));
                for (Arrival a : data.arrivals(city, now)) {
                    if (ids.contains(a.vehicle.id)) {
                        list.add(obj("stid", a.station.id, "arrt", a.arrt, "stname", a.station.name));
                    }
                }
                break;
            }
            case "getStationForecasts.php":
                for (Arrival a : data.stationArrivals(city, toInt(q.get("sid"), -1), now)) {
                    String last = CityData.lastStop(a.route).name;
                    list.add(obj("obj_id", a.vehicle.id, "gos_num", a.vehicle.gos_num, "arrt", a.arrt, "stid", a.station.id,
                            "rid", a.route.id, "where", last, "state_id", a.state, "last", last,
                            "wifi", a.vehicle.wifi, "low_floor", a.vehicle.low_floor));
                }
                break;
            case "getStationForecastsInfo.php": {
                int sid = toInt(q.get("sid"), -1);
                List<Arrival> arrivals = data.stationArrivals(city, sid, now);
                for (Route r : city.routes) {
                    if (!r.stations.contains(sid)) continue;
                    List<Object> fores = new ArrayList<>();
                    Arrival nearest = null;
                    for (Arrival a : arrivals) {
                        if (a.route != r) continue;
                        if (nearest == null) nearest = a;
                        String last = CityData.lastStop(r).name;
                        fores.add(obj("obj_id", a.vehicle.id, "state_id", a.state, "gos_num", a.vehicle.gos_num, "last", last,
                                "rid", r.id, "rtype", r.type, "rnum", r.number, "arrt", a.arrt, "where", last));
                    }
                    list.add(obj("rid", r.id, "rtype", r.type, "rnum", r.number,
                            "info", nearest == null ? "no_transports_with_gps" : "",
                            "nearby_time", nearest == null ? 0 : nearest.arrt, "nearby_state_id", nearest == null ? 3 : nearest.state,
                            "fores", fores));
                }
                break;
            }
        }
        return list;
    }

    // Positions now and over the next ANIM_SECONDS; each point's percent is the share of that span
    // spent reaching it from the point before (the first, the position now, gets a short 1%).
    private List<Object> animations(City city, List<String> rids, int curk, long now) {
        List<Object> list = new ArrayList<>();
        int key = Math.max((int) (now / 5000), curk + 1);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now));
        for (Route r : city.routes) {
            if (!rids.contains(String.valueOf(r.id))) continue;
            for (Vehicle v : r.vehicles) {
                double[] pos = data.position(r, v, now);
                List<Object> points = new ArrayList<>();
                for (int s = 0; s <= ANIM_SECONDS; s += ANIM_STEP) {
                    double[] p = data.position(r, v, now + s * 1000L);
                    points.add(obj("percent", s == 0 ? 1 : 100 * ANIM_STEP / ANIM_SECONDS, "dir", Math.round(p[2]),
                            "lat", e6(p[0]), "lon", e6(p[1])));
                }
                list.add(obj("id", v.id, "rid", r.id, "gos_num", v.gos_num, "lat", e6(pos[0]), "lng", e6(pos[1]),
                        "time", time, "flags", 0, "rnum", r.number, "rtype", r.type, "anim_key", key,
                        "dir", Math.round(pos[2]), "anim_points", points, "wifi", v.wifi, "low_floor", v.low_floor));
            }
        }
        return list;
    }

    private Object createPush(Map<String, String> q, String device) {
        synchronized (pushes) {
            Map<String, Object> push = obj("id", ++lastPushId, "mobileId", device, "cityCode", q.get("city"),
                    "stationId", toInt(q.get("station_id"), 0), "notifyType", toInt(q.get("notify_type"), 0),
                    "arrivalSeconds", toInteger(q.get("arrival_seconds")), "routeId", toInteger(q.get("route_id")),
                    "days", toInteger(q.get("days")), "objId", q.get("obj_id"),
                    "startDate", q.get("start_date"), "endDate", q.get("end_date"),
                    "startTime", q.get("start_time"), "endTime", q.get("end_time"));
            pushes.add(push);
            return obj("status", "ok", "id", push.get("id"));
        }
    }

    // regular = single pushes, archived = periodic ones (with days)
    private Object pushesOf(String device, String cityCode) {
        List<Object> regular = new ArrayList<>(), archived = new ArrayList<>();
        synchronized (pushes) {
            for (Map<String, Object> p : pushes) {
                if (!device.equals(p.get("mobileId"))) continue;
                if (cityCode != null && !cityCode.isEmpty() && !cityCode.equals(p.get("cityCode"))) continue;
                (p.get("days") == null ? regular : archived).add(p);
            }
        }
        return obj("regularPushes", regular, "archivedPushes", archived);
    }

    // ---- the old version's protocol: api7/?cm=gac|gas|gsf ----

    private Object oldProtocol(Map<String, String> q) {
        String cm = String.valueOf(q.get("cm"));
        City city = data.city(q.get("cd"));
        List<Object> list = new ArrayList<>();
        switch (cm) {
            case "gac":
                for (City c : data.cities) {
                    list.add(obj("code", c.code, "title", c.title, "name", c.name, "versionId", Integer.parseInt(c.version),
                            "lat0", e6(c.lat0), "lon0", e6(c.lon0), "lat1", e6(c.lat1), "lon1", e6(c.lon1),
                            "lat", e6(c.lat), "lon", e6(c.lon)));
                }
                return obj("city", list);
            case "gas":
                for (int i = 0; city != null && i < city.stations.size(); i++) {
                    Station s = city.stations.get(i);
                    list.add(obj("id", s.id, "name", s.name, "description", s.description, "type", s.type,
                            "lat0", e6(s.lat0), "lon0", e6(s.lon0), "lat1", e6(s.lat1), "lon1", e6(s.lon1)));
                }
                return obj("station", list);
            case "gsf":
                if (city != null) {
                    int limit = toInt(q.get("lim"), 80);
                    for (Arrival a : data.stationArrivals(city, toInt(q.get("sid"), -1), now())) {
                        if (list.size() >= limit) break;
                        String last = CityData.lastStop(a.route).name;
                        // the old version's code for a trolleybus is Т
                        list.add(obj("arrTime", a.arrt, "num", a.route.number, "type", a.route.type.equals("Тб") ? "Т" : a.route.type,
                                "whereGo", last, "lastStation", last));
                    }
                }
                return obj("forecast", list);
        }
        return null;
    }

    // ---- Nominatim-like geocoding ----

    private Object reverse(Map<String, String> q) {
        // Nominatim's reverse lookup uses the zoom argument to choose how detailed a result to
        // return. This stub ignores zoom and format, always passes 300 to nearestAddress, and
        // returns only display_name plus road, house number and city. It leaves out the lat, lon,
        // place_id and other fields that Nominatim includes in a reverse answer.
        Address a = data.nearestAddress(toDouble(q.get("lat")), toDouble(q.get("lon")), 300);
        if (a == null) return obj("error", "Unable to geocode");
        return obj("display_name", a.displayName(),
                "address", obj("road", a.road, "house_number", a.house_number, "city", a.city.name));
    }

    /**
     * Nominatim adds an address object to each search result when addressdetails=1 is given. This
     * stub never reads that argument or format, and its results carry only place_id, display_name,
     * name, lat and lon.
     */
    private Object search(Map<String, String> q) {
        double[] box = null;
        List<String> v = csv(q.get("viewbox"));
        if (v.size() == 4) {
            double lon1 = toDouble(v.get(0)), lat1 = toDouble(v.get(1)), lon2 = toDouble(v.get(2)), lat2 = toDouble(v.get(3));
            box = new double[]{Math.min(lat1, lat2), Math.min(lon1, lon2), Math.max(lat1, lat2), Math.max(lon1, lon2)};
        }
        int limit = toInt(q.get("limit"), 10);
        List<Object> list = new ArrayList<>();
        String text = q.get("q") == null ? "" : q.get("q").trim();
        for (Address a : data.searchAddresses(text, box)) {
            if (list.size() >= limit) break;
            int placeId = (data.cities.indexOf(a.city) + 1) * 1000 + a.city.addresses.indexOf(a) + 1;
            list.add(obj("place_id", String.valueOf(placeId), "display_name", a.displayName(), "name", a.road + ", " + a.house_number,
                    "lat", String.valueOf(a.lat), "lon", String.valueOf(a.lon)));
        }
        return list;
    }

    // ---- tiles ----

    private byte[] tile(int size) throws IOException {
        byte[] png = tiles.get(size);
        if (png == null) {
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xEE, 0xEA, 0xDE));
            g.fillRect(0, 0, size, size);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
            tiles.put(size, png);
        }
        return png;
    }

    // ---- helpers ----

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static List<String> csv(String value) {
        List<String> list = new ArrayList<>();
        if (value == null) return list;
        for (String part : value.split(",")) {
            if (!part.trim().isEmpty()) list.add(part.trim());
        }
        return list;
    }

    // "54,630000;39,740000" (decimal commas) to {lat, lon}
    private static double[] point(String value) {
        if (value == null) return null;
        String[] parts = value.split(";");
        if (parts.length != 2) return null;
        try {
            return new double[]{Double.parseDouble(parts[0].trim().replace(',', '.')), Double.parseDouble(parts[1].trim().replace(',', '.'))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static long e6(double degrees) {
        return Math.round(degrees * 1e6);
    }

    private static int toInt(String value, int fallback) {
        Integer i = toInteger(value);
        return i == null ? fallback : i;
    }

    private static Integer toInteger(String value) {
        try {
            return value == null || value.isEmpty() ? null : Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double toDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }
}
