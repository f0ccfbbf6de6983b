/*
 * Stand-in for a GeoServer with GeoWebCache (a server that can't be had here): a plain HTTP
 * server on localhost that answers the REST and WMS requests this project sends and keeps its
 * catalog (workspaces, PostGIS datastores, layers, styles, GeoWebCache layers and seed tasks) in
 * memory. Time values of time-enabled layers are read from the layer's PostGIS table.
 *
 * Start: java org.geoserver.standin.GeoServerStandIn [port [user password]]
 * Base URL: http://localhost:{port}/geoserver
 */
package org.geoserver.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Nodes;
import nu.xom.ParsingException;

public class GeoServerStandIn {

    /** Time a seed task takes per tile. */
    public static final long MILLIS_PER_TILE = 100;

    /** A workspace's PostGIS datastores: name to connection parameters. */
    private final Map<String, Map<String, Map<String, String>>> workspaces = new LinkedHashMap<>();

    /** Published layers by "workspace:name". */
    private final Map<String, Layer> layers = new LinkedHashMap<>();

    private final Map<String, String> styles = new LinkedHashMap<>();

    /** GeoWebCache layer configurations by layer name. */
    private final Map<String, String> tileLayers = new LinkedHashMap<>();

    private final List<SeedTask> tasks = new ArrayList<>();

    /** Every seed, reseed or truncate request, in order: layer name and its form parameters. */
    private final List<Map<String, String>> seedRequests = new ArrayList<>();

    private final String user;

    private final String password;

    private final HttpServer server;

    private long nextTaskId = 1;

    private static class Layer {
        String workspace, store, name, defaultStyle, timeAttribute;
    }

    private static class SeedTask {
        long id, total, start;
        String layer;
    }

    /**
     * The whole catalog lives in this object's maps and is gone once the process stops; GeoServer
     * keeps its catalog in its data directory across restarts.
     */
    public GeoServerStandIn(int port, String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/geoserver/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
    }

    /** Starts a stand-in on a free port. */
    public static GeoServerStandIn start(String user, String password) throws IOException {
        GeoServerStandIn standIn = new GeoServerStandIn(0, user, password);
        standIn.server.start();
        return standIn;
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/geoserver";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Map<String, String>> getSeedRequests() {
        return new ArrayList<>(seedRequests);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        GeoServerStandIn standIn = new GeoServerStandIn(port, args.length > 2 ? args[1] : "admin",
                args.length > 2 ? args[2] : "geoserver");
        standIn.server.start();
        System.out.println("GeoServer stand-in at " + standIn.getUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/geoserver".length());
        String method = exchange.getRequestMethod();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        int status;
        String answer = "";
        String type = "text/xml";
        try {
            if (path.startsWith("/rest/") || path.startsWith("/gwc/rest/")) {
                if (!authorized(exchange)) {
                    exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"GeoServer Realm\"");
                    respond(exchange, 401, "text/plain", "");
                    return;
                }
            }
            String[] answerAndType = new String[] {null, type};
            synchronized (this) {
                status = route(method, path, query, body, answerAndType);
            }
            answer = answerAndType[0] == null ? "" : answerAndType[0];
            type = answerAndType[1];
        } catch (ParsingException | RuntimeException e) {
            status = 400;
            answer = "Bad request: " + e.getMessage();
        } catch (SQLException e) {
            status = 500;
            answer = "Database error: " + e.getMessage();
        }
        respond(exchange, status, type, answer);
    }

    private int route(String method, String path, Map<String, String> query, String body, String[] answer)
            throws ParsingException, IOException, SQLException {
        String[] p = path.replaceAll("\\.(xml|json)$", "").split("/");
        String route = method + " " + path.replaceAll("\\.(xml|json)$", "");
        if (route.equals("GET /rest/workspaces")) {
            StringBuilder xml = new StringBuilder("<workspaces>");
            for (String workspace : workspaces.keySet()) {
                xml.append("<workspace><name>" + workspace + "</name></workspace>");
            }
            answer[0] = xml.append("</workspaces>").toString();
            return 200;
        }
        if (route.equals("POST /rest/workspaces")) {
            String name = value(body, "/workspace/name");
            if (workspaces.containsKey(name)) {
                return 409;
            }
            workspaces.put(name, new LinkedHashMap<>());
            return 201;
        }
        // A workspace is removed together with its datastores and layers even when it is not
        // empty; GeoServer refuses to delete a non-empty workspace unless the request sets
        // recurse=true.
        if (method.equals("DELETE") && p.length == 4 && p[2].equals("workspaces")) {
            if (workspaces.remove(p[3]) == null) {
                return 404;
            }
            layers.values().removeIf(layer -> layer.workspace.equals(p[3]));
            return 200;
        }
        if (method.equals("POST") && p.length == 5 && p[4].equals("datastores")) {
            Map<String, Map<String, String>> stores = workspaces.get(p[3]);
            if (stores == null) {
                return 404;
            }
            Map<String, String> parameters = new LinkedHashMap<>();
            Nodes entries = parse(body).query("/dataStore/connectionParameters/entry");
            for (int i = 0; i < entries.size(); i++) {
                Element entry = (Element) entries.get(i);
                parameters.put(entry.getAttributeValue("key"), entry.getValue());
            }
            stores.put(value(body, "/dataStore/name"), parameters);
            return 201;
        }
        if (method.equals("DELETE") && p.length == 6 && p[4].equals("datastores")) {
            Map<String, Map<String, String>> stores = workspaces.get(p[3]);
            if (stores == null || stores.remove(p[5]) == null) {
                return 404;
            }
            layers.values().removeIf(layer -> layer.workspace.equals(p[3]) && layer.store.equals(p[5]));
            return 200;
        }
        if (method.equals("POST") && p.length == 7 && p[6].equals("featuretypes")) {
            Map<String, String> store = workspaces.containsKey(p[3]) ? workspaces.get(p[3]).get(p[5]) : null;
            if (store == null) {
                return 404;
            }
            Layer layer = new Layer();
            layer.workspace = p[3];
            layer.store = p[5];
            layer.name = value(body, "/featureType/name");
            String time = value(body, "//entry[@key='time']/dimensionInfo/attribute");
            layer.timeAttribute = time.isEmpty() ? null : time;
            try (Connection connection = connect(store)) {
                // the feature type must be a table of the datastore's schema
                connection.createStatement().executeQuery("SELECT 1 FROM " + table(store, layer) + " LIMIT 0");
            }
            // The layer is stored with no default style, so a GET of it reports the style name
            // null until a PUT sets one; GeoServer picks a default style from the geometry type
            // when it publishes a feature type.
            layers.put(layer.workspace + ":" + layer.name, layer);
            return 201;
        }
        if (method.equals("PUT") && p.length == 4 && p[2].equals("layers")) {
            Layer layer = layers.get(p[3]);
            if (layer == null) {
                return 404;
            }
            String style = value(body, "/layer/defaultStyle/name");
            if (!styles.containsKey(style)) {
                return 400;
            }
            layer.defaultStyle = style;
            return 200;
        }
        if (route.equals("GET /rest/layers")) {
            StringBuilder xml = new StringBuilder("<layers>");
            for (String name : layers.keySet()) {
                xml.append("<layer><name>" + name + "</name></layer>");
            }
            answer[0] = xml.append("</layers>").toString();
            return 200;
        }
        if (method.equals("GET") && p.length == 4 && p[2].equals("layers")) {
            Layer layer = layers.get(p[3]);
            if (layer == null) {
                return 404;
            }
            answer[0] = "<layer><name>" + layer.name + "</name><type>VECTOR</type><defaultStyle><name>"
                    + layer.defaultStyle + "</name></defaultStyle><resource><name>" + p[3]
                    + "</name></resource></layer>";
            return 200;
        }
        if (method.equals("GET") && p.length == 4 && p[2].equals("styles")) {
            answer[0] = styles.containsKey(p[3]) ? "<style><name>" + p[3] + "</name></style>" : null;
            return answer[0] == null ? 404 : 200;
        }
        if (route.equals("POST /rest/styles")) {
            String name = query.get("name");
            parse(body);
            if (name == null || styles.containsKey(name)) {
                return name == null ? 400 : 403;
            }
            styles.put(name, body);
            return 201;
        }
        // Only GetCapabilities is answered on the WMS endpoint; GetMap, GetFeatureInfo and every
        // other WMS request fall through to 404, where GeoServer serves them.
        if (route.equals("GET /wms") && "GetCapabilities".equals(query.get("REQUEST"))) {
            answer[0] = capabilities();
            return 200;
        }
        // The GeoWebCache layer configuration is only checked to be well-formed XML and is stored
        // and returned verbatim, with none of its settings applied.
        if (p.length == 5 && p[1].equals("gwc") && p[3].equals("layers")) {
            return tileLayer(method, p[4], body, answer);
        }
        if (p.length == 5 && p[1].equals("gwc") && p[3].equals("seed")) {
            return seed(method, p[4], body, answer);
        }
        return 404;
    }

    private int tileLayer(String method, String name, String body, String[] answer) throws ParsingException,
            IOException {
        switch (method) {
            case "GET":
                answer[0] = tileLayers.get(name);
                return answer[0] == null ? 404 : 200;
            case "PUT":
                if (tileLayers.containsKey(name)) {
                    return 409;
                }
                parse(body);
                tileLayers.put(name, body);
                return 200;
            case "POST":
                if (!tileLayers.containsKey(name)) {
                    return 404;
                }
                parse(body);
                tileLayers.put(name, body);
                return 200;
            case "DELETE":
                return tileLayers.remove(name) == null ? 404 : 200;
            default:
                return 405;
        }
    }

    private int seed(String method, String layer, String body, String[] answer) {
        long now = System.currentTimeMillis();
        // Progress comes from elapsed time alone, at MILLIS_PER_TILE per tile, and a task
        // disappears from the status list once that time has passed; no tiles are rendered or
        // stored.
        tasks.removeIf(task -> now - task.start >= task.total * MILLIS_PER_TILE);
        if (method.equals("GET")) {
            StringBuilder json = new StringBuilder("{\"long-array-array\":[");
            for (Iterator<SeedTask> it = tasks.stream().filter(t -> t.layer.equals(layer)).iterator(); it
                    .hasNext();) {
                SeedTask task = it.next();
                long done = (now - task.start) / MILLIS_PER_TILE;
                long remaining = ((task.total - done) * MILLIS_PER_TILE + 999) / 1000;
                json.append("[" + done + "," + task.total + "," + remaining + "," + task.id + ",1]");
                json.append(it.hasNext() ? "," : "");
            }
            answer[0] = json.append("]}").toString();
            answer[1] = "application/json";
            return 200;
        }
        if (!method.equals("POST") || !tileLayers.containsKey(layer)) {
            return method.equals("POST") ? 400 : 405;
        }
        Map<String, String> form = parseForm(body);
        form.put("layer", layer);
        seedRequests.add(form);
        SeedTask task = new SeedTask();
        task.id = nextTaskId++;
        task.layer = layer;
        task.start = now;
        // a grid set level z holds 2^z x 2^z tiles; truncating takes no time
        for (int z = Integer.parseInt(form.get("zoomStart")); z <= Integer.parseInt(form.get("zoomStop")); z++) {
            task.total += form.get("type").equals("truncate") ? 0 : 1L << (2 * z);
        }
        tasks.add(task);
        return 200;
    }

    private String capabilities() throws SQLException {
        StringBuilder xml = new StringBuilder("<WMT_MS_Capabilities version=\"1.1.1\"><Service><Name>OGC:WMS</Name>"
                + "</Service><Capability><Layer><Title>GeoServer stand-in</Title>");
        for (Map.Entry<String, Layer> entry : layers.entrySet()) {
            Layer layer = entry.getValue();
            xml.append("<Layer queryable=\"1\"><Name>" + entry.getKey() + "</Name><Title>" + layer.name + "</Title>");
            // The presentation in the layer's dimension info is never read, so every distinct time
            // value is listed even for CONTINUOUS_INTERVAL, for which GeoServer writes the extent
            // as an interval.
            if (layer.timeAttribute != null) {
                xml.append("<Dimension name=\"time\" units=\"ISO8601\"/><Extent name=\"time\">"
                        + String.join(",", timeValues(layer)) + "</Extent>");
            }
            xml.append("</Layer>");
        }
        return xml.append("</Layer></Capability></WMT_MS_Capabilities>").toString();
    }

    private List<String> timeValues(Layer layer) throws SQLException {
        Map<String, String> store = workspaces.get(layer.workspace).get(layer.store);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<String> values = new ArrayList<>();
        try (Connection connection = connect(store); Statement statement = connection.createStatement()) {
            ResultSet result = statement.executeQuery("SELECT DISTINCT \"" + layer.timeAttribute + "\" FROM "
                    + table(store, layer) + " WHERE \"" + layer.timeAttribute + "\" IS NOT NULL ORDER BY 1");
            while (result.next()) {
                values.add(format.format(result.getTimestamp(1)));
            }
        }
        return values;
    }

    private static String table(Map<String, String> store, Layer layer) {
        return "\"" + store.get("schema") + "\".\"" + layer.name + "\"";
    }

    private static Connection connect(Map<String, String> store) throws SQLException {
        return DriverManager.getConnection("jdbc:postgresql://" + store.get("host") + ":" + store.get("port") + "/"
                + store.get("database"), store.get("user"), store.get("passwd"));
    }

    private boolean authorized(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password)
                .getBytes(StandardCharsets.UTF_8));
        return expected.equals(header);
    }

    private static Document parse(String xml) throws ParsingException, IOException {
        return new Builder().build(xml, null);
    }

    private static String value(String xml, String xpath) throws ParsingException, IOException {
        Nodes nodes = parse(xml).query(xpath);
        return nodes.size() == 0 ? "" : nodes.get(0).getValue();
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> values = new LinkedHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] keyValue = pair.split("=", 2);
                values.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static void respond(HttpExchange exchange, int status, String type, String answer) throws IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
