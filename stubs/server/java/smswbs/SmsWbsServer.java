/*
 * Stand-in for the SmsWBS SOAP server the app talks to (registration endpoint and photo/staff
 * endpoint on one loopback port). Not the real service: a small JDK-only program for runs and tests.
 * Start: java -cp <classes> smswbs.SmsWbsServer <port> [seedFile]   (port 0 = any free port)
 * POST (any path but /photo): a urn:SmsWBS envelope; the reply is <ns:OPResponse> with one element per field.
 * POST /photo: the app's form-urlencoded photo upload (PhotoOps).
 * GET /<version.path>: the update package named in the seed, with Range support.
 */
package smswbs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SmsWbsServer {
    /** A failed operation: its tradeState, description and optional rec_desc detail. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code, detail;

        Fail(String code, String description) {
            this(code, description, null);
        }

        Fail(String code, String description, String detail) {
            super(description);
            this.code = code;
            this.detail = detail;
        }
    }

    /** One SOAP call: operation name, parameters (text of each child element), Host it came to. */
    static final class Call {
        final String op, host;
        final Map<String, String> params;

        Call(String op, Map<String, String> params, String host) {
            this.op = op;
            this.params = params;
            this.host = host;
        }

        /** A parameter's text; "" when absent or sent as "null". */
        String p(String name) {
            String v = params.get(name);
            return v == null || "null".equals(v) ? "" : v;
        }
    }

    private static final Pattern OP = Pattern.compile("<(?:[\\w.-]+:)?Body[^>]*>\\s*<((?:[\\w.-]+:)?([\\w.-]+))[^>]*>(.*)</\\1>",
            Pattern.DOTALL);
    private static final Pattern TAG = Pattern.compile("<([\\w.-]+)(?:\\s[^>]*)?>(.*?)</\\1>|<([\\w.-]+)\\s*/>", Pattern.DOTALL);

    final Store store;
    final byte[] deviceKey;
    private final AgentOps agentOps;
    private final StaffOps staffOps;
    private final OrderOps orderOps;
    private final PhotoOps photoOps;
    private final HttpServer http;
    private final ExecutorService pool;
    private volatile long lastDownloadFrom = -1, breakDownloadAfter = -1;

    private SmsWbsServer(int port, File seed, File keys) throws IOException {
        store = new Store(seed);
        Properties k = new Properties();
        try (Reader r = new InputStreamReader(Files.newInputStream(keys.toPath()), StandardCharsets.UTF_8)) {
            k.load(r);
        }
        String dk = k.getProperty("devicekey", "").trim();
        if (dk.isEmpty()) throw new IllegalArgumentException(keys + ": no devicekey");
        deviceKey = dk.getBytes(StandardCharsets.US_ASCII);
        agentOps = new AgentOps(this);
        staffOps = new StaffOps(this);
        orderOps = new OrderOps(this, staffOps);
        List<String> photoKeys = new ArrayList<>();
        for (String key : k.getProperty("photokeys", "cz2n3des").split(",")) if (!key.trim().isEmpty()) photoKeys.add(key.trim());
        photoOps = new PhotoOps(store, photoKeys);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "smswbs");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /**
     * Starts a server on 127.0.0.1:port (0 = any free port). Keys: $CUSTINFO_KEYS, else
     * stubs/server/keys.properties under the working directory, else keys.properties beside the seed file.
     */
    public static SmsWbsServer start(int port, File seed) throws IOException {
        String env = System.getenv("CUSTINFO_KEYS");
        File keys = new File(env == null || env.isEmpty() ? "stubs/server/keys.properties" : env);
        if ((env == null || env.isEmpty()) && !keys.isFile()) {
            keys = new File(seed.getAbsoluteFile().getParentFile(), "keys.properties");
        }
        return start(port, seed, keys);
    }

    public static SmsWbsServer start(int port, File seed, File keys) throws IOException {
        SmsWbsServer s = new SmsWbsServer(port, seed, keys);
        s.http.start();
        System.out.println("SmsWBS listening on 127.0.0.1:" + s.getPort());
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code "sent" to this phone number or user (agent id / staff UserID), or null. */
    public String lastSms(String phoneOrUserId) {
        return store.lastSms.get(phoneOrUserId);
    }

    /** A file as it was uploaded to /photo (put back together, not decrypted), or null. */
    public synchronized byte[] storedFile(String filename) {
        Store.Photo p = store.photos.get(filename);
        return p == null ? null : p.raw.clone();
    }

    /**
     * The report stored for an order: "staff|time|CheckType|StaticCheck(4 parts)|bpFlag|bodyCheck|state|description",
     * state and description empty until phOrderState has decided; null when none.
     */
    public synchronized String lastReport(String orderNo) {
        Store.Order o = store.orders.get(orderNo);
        Store.Report r = o == null ? null : o.report;
        return r == null ? null : String.join("|", r.staff, r.time, r.checkType, r.staticCheck, r.bpFlag, r.bodyCheck,
                r.state == null ? "" : r.state, r.description == null ? "" : r.description);
    }

    /** How many heartbeats the server has accepted from this agent. */
    public int heartbeats(String agentId) {
        return store.heartbeats.getOrDefault(agentId, 0);
    }

    /** The first byte the last ranged request for the update package asked for, or -1. */
    public long lastDownloadFrom() {
        return lastDownloadFrom;
    }

    /** The next ranged download of the update package (the app's transfer) breaks off after this many bytes, as a dropped connection does. */
    public void breakNextDownloadAfter(long bytes) {
        breakDownloadAfter = bytes;
    }

    /** A network fault for tests and runs: the next n photo blocks (action=upload) get HTTP 503 and are not stored. */
    public synchronized void failPhotoBlocks(int n) {
        failBlocks = n;
    }

    private int failBlocks;

    /** The reference portrait the face compare uses for an ID number (PNG, or the seed's portrait.<ID> file). */
    public synchronized byte[] portrait(String certNum) {
        return photoOps.portrait(certNum);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        start(port, new File(args.length > 1 ? args[1] : "stubs/server/seed.properties"));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(method) || "HEAD".equals(method)) {
                servePackage(ex, path);
            } else if (!"POST".equals(method)) {
                send(ex, 405, "text/plain", "method not allowed");
            } else if (path.startsWith("/photo")) {
                Map<String, String> form = PhotoOps.form(new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1));
                String reply;
                synchronized (this) {
                    if (failBlocks > 0 && "upload".equals(form.get("action"))) {
                        failBlocks--;
                        reply = null;
                        System.out.println("photo block of " + form.get("filename") + " at " + form.get("position") + " refused (503)");
                    } else {
                        reply = photoOps.handle(form);
                    }
                }
                if (reply == null) {
                    send(ex, 503, "text/plain", "busy");
                } else {
                    send(ex, 200, "text/plain; charset=utf-8", reply);
                }
            } else {
                String host = ex.getRequestHeaders().getFirst("Host");
                if (host == null || host.isEmpty()) host = "127.0.0.1:" + getPort();
                Call call = parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), host);
                if (call == null) {
                    send(ex, 400, "text/xml; charset=utf-8", fault("SOAP-ENV:Client", "not a SOAP request"));
                    return;
                }
                Map<String, String> reply;
                synchronized (this) {
                    reply = dispatch(call);
                }
                if (reply == null) {
                    send(ex, 500, "text/xml; charset=utf-8", fault("SOAP-ENV:Client", "unknown operation " + call.op));
                } else {
                    send(ex, 200, "text/xml; charset=utf-8", envelope(call.op + "Response", reply));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/xml; charset=utf-8", fault("SOAP-ENV:Server", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private Map<String, String> dispatch(Call c) {
        try {
            switch (c.op) {
                case "mobileClientLogin": return agentOps.login(c);
                case "mobileClientLogOff": return agentOps.logOff(c);
                case "HeartBeat": return agentOps.heartBeat(c);
                case "getIdentifyID": return agentOps.getIdentifyId(c, false);
                case "getIdentifyIDOne": return agentOps.getIdentifyId(c, true);
                case "agentActivate": return agentOps.setPasswordByCode(c, false);
                case "alterAgentPasswdOne": return agentOps.setPasswordByCode(c, true);
                case "alterAgentPasswd": return agentOps.alterPassword(c);
                case "checkTelphone": return agentOps.checkTelphone(c);
                case "checkTelCount": return agentOps.checkTelCount(c);
                case "callGztInterface": return agentOps.callGzt(c);
                case "uploadCertificateInfo": return agentOps.upload(c, false);
                case "uploadCerInfoNew": return agentOps.upload(c, true);
                case "updateReadCardTimes": return agentOps.updateReadCardTimes(c);
                case "NetCardFind": return agentOps.netCardFind(c);
                case "queryRealName": return agentOps.queryRealName(c);
                case "phLogin": return staffOps.login(c);
                case "phLogout": return staffOps.logout(c);
                case "phGetAuthCode": return staffOps.getAuthCode(c);
                case "phSetNewPwd": return staffOps.setNewPassword(c);
                case "phAlertPwd": return staffOps.alterPassword(c);
                case "getFactoryInfo": return agentOps.factoryInfo(c);
                case "phOrderInquiry": return orderOps.inquiry(c);
                case "phreOrderInquiry": return orderOps.reInquiry(c);
                case "phOrderReport": return orderOps.report(c);
                case "phOrderState": return orderOps.state(c);
                case "phOverOrder": return orderOps.history(c);
                default: return null;
            }
        } catch (Fail f) {
            Map<String, String> out = reply(f.code, f.getMessage());
            out.put("rec_desc", f.detail == null ? "" : f.detail);
            return out;
        }
    }

    static Map<String, String> reply(String tradeState, String description) {
        Map<String, String> out = new LinkedHashMap<>();
        out.put("tradeState", tradeState);
        out.put("description", description);
        return out;
    }

    static Map<String, String> ok(String description) {
        return reply("0000", description);
    }

    /** Login answers: photo-upload URL, "ftp" host/port (this server) and the update offer, encrypted with key. */
    void serverInfo(Map<String, String> out, byte[] key, String host) {
        int colon = host.lastIndexOf(':');
        out.put("phopoURL", Crypto.writeField("http://" + host + "/photo", key));
        out.put("ftpSerIP", Crypto.writeField(colon > 0 ? host.substring(0, colon) : host, key));
        out.put("ftpSerPort", Crypto.writeField(colon > 0 ? host.substring(colon + 1) : "80", key));
        out.put("upLoadPATH", Crypto.writeField("photo", key));
        String code = store.get("version.code", "");
        if (!code.isEmpty()) {
            out.put("newVerCode", Crypto.writeField(code, key));
            out.put("newVerName", Crypto.writeField(store.get("version.name", code), key));
            out.put("newVerTitle", Crypto.writeField(store.get("version.title", ""), key));
            out.put("newVerLog", Crypto.writeField(store.get("version.log", ""), key));
            out.put("upgradePATH", Crypto.writeField(store.get("version.path", ""), key));
            out.put("force_flag", store.get("version.force", "0"));
        }
    }

    private void servePackage(HttpExchange ex, String path) throws IOException {
        String upgrade = store.get("version.path", "");
        String name = store.get("version.file", "");
        File file = name.isEmpty() ? null : new File(name).isAbsolute() ? new File(name) : new File(store.seedDir, name);
        if (upgrade.isEmpty() || file == null || !file.isFile() || !path.equals("/" + upgrade)) {
            send(ex, 404, "text/plain", "not found: " + path);
            return;
        }
        long length = file.length(), from = 0, to = length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", 2);
            try {
                from = Long.parseLong(r[0].trim());
                if (r.length > 1 && !r[1].trim().isEmpty()) to = Math.min(Long.parseLong(r[1].trim()), length - 1);
            } catch (NumberFormatException e) {
                from = length;
            }
            if (from >= length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416, "text/plain", "range not satisfiable");
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : to - from + 1);
        if (head) return;
        if (range != null) lastDownloadFrom = from;
        long cut = range == null ? -1 : breakDownloadAfter;
        if (range != null) breakDownloadAfter = -1;
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            long left = cut >= 0 ? Math.min(cut, to - from + 1) : to - from + 1;
            while (left > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) break;
                out.write(buf, 0, n);
                left -= n;
            }
            // closing the exchange while bytes are missing drops the connection
            if (cut >= 0 && cut < to - from + 1) ex.close();
        } catch (IOException e) {
            // the client may hang up after reading the headers (CommonUtils.downloadFile does so)
        }
    }

    // ---- SOAP text ----

    static Call parse(String body, String host) {
        Matcher m = OP.matcher(body);
        return m.find() ? new Call(m.group(2), tags(m.group(3)), host) : null;
    }

    /** Child elements as name -> text (also used for the login Data XML). */
    static Map<String, String> tags(String xml) {
        Map<String, String> out = new LinkedHashMap<>();
        Matcher m = TAG.matcher(xml);
        while (m.find()) {
            if (m.group(1) != null) out.put(m.group(1), unescape(m.group(2).trim()));
            else out.put(m.group(3), "");
        }
        return out;
    }

    static String envelope(String responseName, Map<String, String> fields) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns=\"urn:SmsWBS\">"
                + "<SOAP-ENV:Body><ns:").append(responseName).append('>');
        for (Map.Entry<String, String> e : fields.entrySet()) {
            sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue() == null ? "" : e.getValue()))
                    .append("</").append(e.getKey()).append('>');
        }
        return sb.append("</ns:").append(responseName).append("></SOAP-ENV:Body></SOAP-ENV:Envelope>").toString();
    }

    private static String fault(String code, String text) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body><SOAP-ENV:Fault>"
                + "<faultcode>" + code + "</faultcode><faultstring>" + escape(text) + "</faultstring>"
                + "</SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
