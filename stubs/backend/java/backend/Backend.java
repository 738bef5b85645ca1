// Stand-in for the app's own web back-end, which cannot be had here: a small HTTP server answering the calls of
// ApiUtils.APIService (/work/shared/API.md) from an in-memory Store loaded from a seed file.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP side of the back-end stand-in. Every call is POST /ws/<route> (or /app_dev.php/ws/<route>) with its
 * parameters in an urlencoded or multipart body or in the query string; the answer is always HTTP 200 with a
 * JSON body whose "server-response" carries the outcome. Uploaded media are served at
 * /medias/{original,100x100_focus,300x300_focus}/<reference>. Dev-only GET routes: /ws/dev/outbox (the "mails"
 * sent), /ws/verify/<code> (verifies an e-mail), /ws/reset/<code> (sets and shows a new password).
 */
public class Backend {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final String seedPath;
    private final Path uploadDir;
    private Store store;

    private Backend(int port, String seedPath) throws IOException {
        this.seedPath = seedPath;
        this.uploadDir = Files.createTempDirectory("backend-medias");
        this.store = Store.load(seedPath, uploadDir);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with the data of the seed file. */
    public static Backend start(int port, String seedPath) {
        try {
            return new Backend(port, seedPath);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        File[] files = uploadDir.toFile().listFiles();
        if (files != null) for (File f : files) f.delete();
        uploadDir.toFile().delete();
    }

    /** Drops every change (accounts, tokens, posts, uploads, outbox…) and reloads the seed. */
    public synchronized void reset() {
        try {
            store = Store.load(seedPath, uploadDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String seed = args.length > 1 ? args[1] : "stubs/backend/seed.json";
        Backend backend = start(port, seed);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("Back-end stand-in listening on http://127.0.0.1:" + backend.getPort()
                + "/ (app base URL: http://127.0.0.1:" + backend.getPort() + "/app_dev.php/)");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/app_dev.php/")) path = path.substring("/app_dev.php".length());
            if (path.startsWith("/medias/")) {
                serveMedia(ex, path);
                return;
            }
            if (!path.startsWith("/ws/")) {
                sendJson(ex, 404, Store.obj("server-response", 404));
                return;
            }
            String route = path.substring(4).replaceAll("/+$", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            Store.Params params = readParams(ex);
            Map<String, Object> answer;
            synchronized (this) {
                store.baseUrl = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
                if ("GET".equals(ex.getRequestMethod()) && route.equals("dev/outbox")) {
                    answer = Store.obj("server-response", 200, "outbox", store.outbox);
                } else if ("GET".equals(ex.getRequestMethod()) && route.startsWith("verify/")) {
                    answer = store.verify(route.substring("verify/".length()));
                } else if ("GET".equals(ex.getRequestMethod()) && route.startsWith("reset/")) {
                    answer = store.resetPassword(route.substring("reset/".length()));
                } else {
                    answer = store.call(route, params, "POST".equals(ex.getRequestMethod()));
                }
            }
            if (answer == null) sendJson(ex, 404, Store.obj("server-response", 404, "error", "unknown route " + route));
            else sendJson(ex, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 200, Store.obj("server-response", 500, "error", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Store.Params readParams(HttpExchange ex) throws IOException {
        Store.Params p = new Store.Params();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) parseMultipart(body, m.group(1), p);
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseUrlEncoded(String s, Store.Params p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.add(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Store.Params p) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delimiter, start);
            int dataStart = indexOf(body, headerEnd, start);
            if (next < 0 || dataStart < 0 || dataStart > next) break;
            String headers = new String(body, start, dataStart - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, dataStart + 4, Math.max(dataStart + 4, next - 2));
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (name != null) {
                if (filename == null) p.add(name, new String(data, StandardCharsets.UTF_8));
                else p.files.put(name, new Store.Upload(filename, data));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------------------------- media

    private void serveMedia(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        Path file = null;
        if (parts.length == 4 && Arrays.asList("original", "100x100_focus", "300x300_focus").contains(parts[2])) {
            synchronized (this) {
                file = store.mediaFile(parts[3]);
            }
        }
        if (file == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        long length = Files.size(file);
        long from = 0;
        long to = length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) {
                from = Math.max(0, length - Long.parseLong(m.group(2)));
            } else {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            }
            if (from >= length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        long count = to - from + 1;
        String name = file.getFileName().toString();
        ex.getResponseHeaders().set("Content-Type", Store.mimeType(name.substring(name.lastIndexOf('.') + 1)));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(ex.getRequestMethod()) || count <= 0) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(Math.max(0, count)));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, count);
        try (RandomAccessFile in = new RandomAccessFile(file.toFile(), "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[65536];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) break;
                out.write(buf, 0, n);
                count -= n;
            }
        }
    }
}
