/*
 * Stand-in for the brand's servers, which can't be reached here: the content server
 * (index.php?route=api/mobile/mobileCodeVersion|mobileMarketUrl|getMobileShareUrl|getDownloadVersionUrl|
 * getCurrentContentVersion|getVideoList, api/information|store|product, and the version JSON,
 * server.sqlite and images it points to), the push-token server (pns/insertToken.php, pns/loginlog.php)
 * and the distributor validation SOAP service (ws/ValidateService: GET = WSDL, POST = authService).
 * Everything comes from the data folder: <brand>.properties (app_code, data_code, code_version,
 * mobile_market_url, mobile_share_url; a request's brand may be the file name or either code),
 * content/<brand>/<language_code>/{version.json, server.sqlite, images/, videos.tsv},
 * search/<brand>/<language_code>/{information.txt, stores.tsv, <store>.tsv}, distributors.tsv,
 * ValidateService.wsdl; any other path is a file of the folder. A .tsv is a header row of JSON keys
 * and one row per object; whole numbers become JSON numbers, values starting with "/" become URLs
 * on this server (from the request's Host header).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    private final HttpServer server;
    private final File data;
    private final List<String> tokens = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> loginLogs = new CopyOnWriteArrayList<>();

    private StandInServer(File dataDir, int port) throws IOException {
        data = dataDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(File dataDir) throws IOException {
        return new StandInServer(dataDir, 0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Tokens accepted by insertToken.php, in order. */
    public List<String> tokens() {
        return tokens;
    }

    /** Parameters of each loginlog.php call, in order. */
    public List<Map<String, String>> loginLogs() {
        return loginLogs;
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body;
        int code = 200;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/index.php")) {
                body = api(q, "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
            } else if (path.equals("/pns/insertToken.php")) {
                boolean ok = file(q.get("appClass") + ".properties") != null && q.get("token") != null && !q.get("token").isEmpty();
                if (ok) tokens.add(q.get("token"));
                body = (ok ? "000" : "001").getBytes(UTF_8);
            } else if (path.equals("/pns/loginlog.php")) {
                loginLogs.add(q);
                body = "000".getBytes(UTF_8);
            } else if (path.equals("/ws/ValidateService")) {
                body = "POST".equals(ex.getRequestMethod()) ? authService(ex) : read(file("ValidateService.wsdl"));
            } else {
                body = read(file(path.substring(1)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = new byte[0];
            code = 500;
        }
        if (body == null) {
            body = new byte[0];
            code = 404;
        }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private byte[] api(Map<String, String> q, String host) throws IOException {
        Properties brand = brand(q.get("brand"));
        String route = q.get("route");
        if (brand == null || route == null) return null;
        String content = "content/" + brand.getProperty("name") + "/" + q.get("language_code") + "/";
        String search = "search/" + brand.getProperty("name") + "/" + q.get("language_code") + "/";
        switch (route) {
            case "api/mobile/mobileCodeVersion":
                return obj("code_version", brand.getProperty("code_version"));
            case "api/mobile/mobileMarketUrl":
                return obj("mobile_market_url", brand.getProperty("mobile_market_url"));
            case "api/mobile/getMobileShareUrl":
                return obj("mobile_share_url", brand.getProperty("mobile_share_url"));
            case "api/mobile/getDownloadVersionUrl":
                return file(content + "version.json") == null ? null : obj("download_version_url", content + "version.json");
            case "api/mobile/getCurrentContentVersion":
                return read(file(content + "version.json"));
            case "api/mobile/getVideoList":
                return json(rows(file(content + "videos.tsv")), host);
            case "api/information":
                byte[] info = read(file(search + "information.txt"));
                return info == null ? null : obj("description", new String(info, UTF_8).trim());
            case "api/store":
                return json(rows(file(search + "stores.tsv")), host);
            case "api/product":
                return json(rows(file(search + q.get("store") + ".tsv")), host);
            default:
                return null;
        }
    }

    /** SOAP 1.1 authService(wsCode, distCode, password): 000 + NA02/NA03, 001 unknown code, 006 wrong password. */
    private byte[] authService(HttpExchange ex) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document d = f.newDocumentBuilder().parse(ex.getRequestBody());
        String ws = text(d, "wsCode"), distCode = text(d, "distCode"), password = text(d, "password");
        String reply = "<code>001</code>";
        for (Map<String, String> row : rows(file("distributors.tsv"))) {
            if (row.get("wsCode").equals(ws) && row.get("distCode").equals(distCode)) {
                reply = !row.get("password").equals(password) ? "<code>006</code>"
                        : "<code>000</code><NA02>" + xml(row.get("distCode")) + "</NA02><NA03>" + xml(row.get("distName")) + "</NA03>";
            }
        }
        return ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><authServiceResponse>"
                + reply + "</authServiceResponse></soap:Body></soap:Envelope>").getBytes(UTF_8);
    }

    private static String text(Document d, String localName) {
        NodeList n = d.getElementsByTagNameNS("*", localName);
        return n.getLength() > 0 ? n.item(0).getTextContent().trim() : null;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The brand whose properties file name, app_code or data_code is the given code. */
    private Properties brand(String code) throws IOException {
        for (File f : data.listFiles((dir, n) -> n.endsWith(".properties"))) {
            Properties p = new Properties();
            try (Reader r = new InputStreamReader(new FileInputStream(f), UTF_8)) {
                p.load(r);
            }
            p.setProperty("name", f.getName().substring(0, f.getName().length() - ".properties".length()));
            if (p.getProperty("name").equals(code) || code != null && (code.equals(p.getProperty("app_code")) || code.equals(p.getProperty("data_code")))) {
                return p;
            }
        }
        return null;
    }

    /** A file inside the data folder, or null. */
    private File file(String relative) throws IOException {
        File f = new File(data, relative).getCanonicalFile();
        return f.isFile() && f.getPath().startsWith(data.getPath() + File.separator) ? f : null;
    }

    private static byte[] read(File f) throws IOException {
        return f == null ? null : Files.readAllBytes(f.toPath());
    }

    /** Rows of a tab-separated file as maps, or null. */
    private static List<Map<String, String>> rows(File f) throws IOException {
        if (f == null) return null;
        List<String> lines = Files.readAllLines(f.toPath(), UTF_8);
        List<String> head = Arrays.asList(lines.get(0).split("\t"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isEmpty()) continue;
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < head.size(); i++) {
                row.put(head.get(i), cells[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    private static byte[] json(List<Map<String, String>> rows, String host) {
        if (rows == null) return null;
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            sb.append(sb.length() > 1 ? ",{" : "{");
            for (Map.Entry<String, String> e : row.entrySet()) {
                String v = e.getValue();
                sb.append(quote(e.getKey())).append(':')
                        .append(v.matches("-?\\d+") ? v : quote(v.startsWith("/") ? host + v.substring(1) : v)).append(',');
            }
            sb.setCharAt(sb.length() - 1, '}');
        }
        return sb.append(']').toString().getBytes(UTF_8);
    }

    private static byte[] obj(String key, String value) {
        return value == null ? null : ("{" + quote(key) + ":" + quote(value) + "}").getBytes(UTF_8);
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            q.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return q;
    }
}
