package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;

/**
 * A stand-in for the shop's backend web service, the vendor's address directory and the receipt
 * printer's raw port, for running and testing the app on one machine. One HTTP port serves
 * <ul>
 * <li>the backend: GET /MobileServices.svc/GetAllReportsMethod, POST /MobileServices.svc/DataInsertionMethod
 * and GET /Prints.txt;</li>
 * <li>the vendor's address directory: GET /ServerServices.svc/vendor/CommonMstForWeb, also when it is
 * reached as a proxy (absolute URI in the request line), answering this server's own address;</li>
 * </ul>
 * and TCP port 9100 on 127.0.0.1 takes the printer's raw receipts. All answers are computed from the
 * seed file (system property standin.seed, else stubs/backend/seed.xml) and the vouchers saved.
 * Usage: java -cp target/standin standin.BackendServer [port, default 8090]
 */
public final class BackendServer {
    static final int PRINTER_PORT = 9100;

    private final HttpServer http;
    private final ExecutorService pool;
    private final PrinterPort printer;
    private final Path seedPath;
    private volatile Store store;
    /** GetAllReportsMethod transTypes answered with a 500, as a backend in trouble answers; reset() clears it. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();

    private BackendServer(int port) throws IOException {
        seedPath = Path.of(System.getProperty("standin.seed", "stubs/backend/seed.xml"));
        store = new Store(seedPath);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        printer = PrinterPort.open(PRINTER_PORT);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        if (server.printer != null) {
            server.printer.echo = true;
        }
        System.out.println("Stand-in backend and address directory on http://127.0.0.1:" + server.port()
                + (server.printer != null ? ", receipt printer on 127.0.0.1:" + PRINTER_PORT : ", no receipt printer"));
    }

    /** Starts the server on the given port (0 picks a free one). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        if (printer != null) {
            try {
                printer.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** Reloads the seed and forgets the saved vouchers and the receipts received. */
    public void reset() {
        try {
            store = new Store(seedPath);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        failing.clear();
        if (printer != null) {
            printer.clear();
        }
    }

    /** The receipts received on the printer port so far (text without the cut command). */
    public List<String> receipts() {
        return printer == null ? new ArrayList<>() : printer.receipts();
    }

    /** The Trans XML texts the app saved through CreateVoucher, as sent, in the order saved. */
    public List<String> vouchers() {
        Store s = store;
        synchronized (s) {
            return new ArrayList<>(s.posted);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "text/xml; charset=utf-8";
        String body;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            switch (ex.getRequestURI().getPath()) {
                case "/MobileServices.svc/GetAllReportsMethod":
                    if (failing.contains(q.get("transType"))) {
                        throw new Xml.Refused(500, "failed");
                    }
                    body = Calls.answer(store, q.get("spName"), q.get("transType"), q.get("inputxele"));
                    break;
                case "/MobileServices.svc/DataInsertionMethod":
                    body = insert(ex);
                    type = "application/json; charset=utf-8";
                    break;
                case "/Prints.txt":
                    body = prints();
                    type = "text/plain; charset=utf-8";
                    break;
                case "/ServerServices.svc/vendor/CommonMstForWeb":
                    body = directory(q);
                    break;
                default:
                    throw new Xml.Refused(404, "no such address");
            }
        } catch (Xml.Refused r) {
            status = r.status;
            body = r.getMessage();
            type = "text/plain; charset=utf-8";
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e);
            type = "text/plain; charset=utf-8";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** CreateVoucher: body {"savedata":{"spName":..,"inputxele":..,"transType":..}}. */
    private String insert(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            throw new Xml.Refused(405, "DataInsertionMethod takes a POST");
        }
        Map<String, String> data;
        try (InputStream in = ex.getRequestBody()) {
            data = Json.strings(new String(in.readAllBytes(), charset(ex.getRequestHeaders().getFirst("Content-Type"))));
        }
        if (!"USP_MA_RetailPOS".equals(data.get("spName")) || !"CreateVoucher".equals(data.get("transType"))) {
            throw new Xml.Refused(400, "unknown call " + data.get("spName") + " / " + data.get("transType"));
        }
        String text = data.get("inputxele");
        Element trans = Xml.parse(String.valueOf(text));
        Store s = store;
        synchronized (s) {
            Store.Voucher v = s.save(trans);
            s.posted.add(text);
            return "{\"DataInsertionMethodResult\":\"" + v.number() + "\"}";
        }
    }

    /** The body's charset from Content-Type; without one, ISO-8859-1 (what the app's client sends). */
    private static Charset charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException e) {
                        throw new Xml.Refused(400, "unknown charset " + p.substring(8));
                    }
                }
            }
        }
        return StandardCharsets.ISO_8859_1;
    }

    private String prints() {
        Store s = store;
        StringBuilder sb = new StringBuilder();
        synchronized (s) {
            Element p = s.seedOne("Printer");
            for (String key : new String[] {"NoofPrints", "PrinterType", "PrinterIP", "IsVSConfigurable"}) {
                sb.append(key).append('=').append(p.getAttribute(key)).append('\n');
            }
        }
        return sb.toString();
    }

    /** The vendor's directory: the backend address (this server's own port) of a known AppId. */
    private String directory(Map<String, String> q) {
        if (!"USP_MA_ApplicationPools".equals(q.get("spName")) || !"GetIpPortData".equals(q.get("transType"))
                || q.get("inputxele") == null) {
            throw new Xml.Refused(400, "unknown directory call");
        }
        String appId = Xml.find(Xml.parse("<In>" + q.get("inputxele") + "</In>"), "AppId");
        Store s = store;
        String ip;
        synchronized (s) {
            ip = Xml.a(s.seedBy("App", "AppId", appId), "IPAddress");
        }
        if (ip == null) {
            throw new Xml.Refused(404, "unknown AppId " + appId);
        }
        return "<IpPortData><Data IPAddress='" + Xml.esc(ip) + "' PortNo='" + port() + "'/></IpPortData>";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    if (eq > 0) {
                        q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                } catch (IllegalArgumentException e) {
                    throw new Xml.Refused(400, "query that cannot be decoded");
                }
            }
        }
        return q;
    }
}
