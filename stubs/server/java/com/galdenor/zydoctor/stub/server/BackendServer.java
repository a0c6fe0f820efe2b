/*
 * Backend stand-in written for this project (the app's own backend cannot be had): a small HTTP/1.1
 * server on 127.0.0.1 answering the app's form POSTs to doctorapi/rest.htm and
 * doctorapi/auth/rest.htm (method field, query and body merged, multipart uploads) with the
 * {code, msg, result} envelope, serving stored uploads and generated images by GET, and WeChat's
 * sign-in code exchange (WeChatApi) by GET.
 * It reads HTTP itself on a ServerSocket because com.sun.net.httpserver refuses request lines whose
 * query holds raw JSON ({, [), which the app sends for the qualification submit.
 * State lives in memory (Store), seeded from stubs/server/seed.json.
 */
package com.galdenor.zydoctor.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Answers one HTTP request per connection on a loopback socket and then closes it. Each accepted
 * socket is served on a daemon pool thread, which reads the request line, the headers and then a
 * Content-Length or chunked body. GET /uploads/ returns stored files, GET /img/ returns a drawn
 * PNG, and GET /sns/oauth2/access_token runs the WeChat exchange. A POST whose path ends in
 * /rest.htm merges the query and the form or multipart fields into one Req, drops the
 * "ddzy.chmedicine." prefix from method, and asks each Api in turn until one replies. Api calls
 * and the WeChat exchange hold the store's lock. start must run before baseUrl, store or stop.
 */
public final class BackendServer {

    /** The seed file, read relative to the working directory (the project root). */
    public static final String SEED = "stubs/server/seed.json";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private ServerSocket socket;
    private ExecutorService pool;
    private Store store;
    private List<Api> apis;

    /** Binds 127.0.0.1 on the port (0 = a free one), loads the seed and starts answering. */
    public BackendServer start(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        String seed = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        store = new Store(baseUrl(), Files.createTempDirectory("backend-uploads").toFile(), seed);
        DrugApi drugs = new DrugApi(store);
        PrescriptionApi prescriptions = new PrescriptionApi(store, drugs);
        apis = Arrays.asList(new AccountApi(store), new PatientApi(store, prescriptions), prescriptions, drugs,
                new HomeApi(store, prescriptions));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket c = socket.accept();
                    pool.execute(() -> serve(c));
                } catch (IOException closed) {
                    return;
                }
            }
        });
        return this;
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /** http://127.0.0.1:port/ : the value for NetConfig.URL_HOST. */
    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    /** The in-memory state, for tests that look at what the app did. */
    public Store store() {
        return store;
    }

    /** Runs the stand-in alone (port from the first argument, 8080 by default) until killed. */
    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + s.baseUrl());
        Thread.currentThread().join();
    }

    private void serve(Socket c) {
        try (Socket conn = c) {
            DataInputStream in = new DataInputStream(conn.getInputStream());
            String line = readLine(in);
            if (line == null || line.indexOf(' ') < 0) return;
            String verb = line.substring(0, line.indexOf(' '));
            String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int i = h.indexOf(':');
                if (i > 0) headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
            }
            OutputStream out = conn.getOutputStream();
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            }
            byte[] body = readBody(in, headers);
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            if ("GET".equals(verb) && path.startsWith("/uploads/")) {
                File f = new File(store.uploadDir, path.substring(9).replace("/", ""));
                if (f.isFile()) respond(out, 200, type(f.getName()), Files.readAllBytes(f.toPath()));
                else respond(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(verb) && path.startsWith("/img/")) {
                respond(out, 200, "image/png", image(path));
            } else if ("GET".equals(verb) && path.equals("/sns/oauth2/access_token")) {
                Map<String, String> query = new HashMap<>();
                parseForm(q < 0 ? "" : target.substring(q + 1), query);
                JsonObject reply;
                synchronized (store) {
                    reply = WeChatApi.accessToken(store, query.getOrDefault("code", ""));
                }
                respond(out, 200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(verb) && path.endsWith("/rest.htm")) {
                Req r = new Req(store);
                parseForm(q < 0 ? "" : target.substring(q + 1), r.p);
                String ct = headers.getOrDefault("content-type", "");
                if (ct.startsWith("multipart/form-data")) parseMultipart(ct, body, r);
                else parseForm(new String(body, StandardCharsets.ISO_8859_1), r.p);
                respond(out, 200, "application/json;charset=UTF-8", GSON.toJson(dispatch(r)).getBytes(StandardCharsets.UTF_8));
            } else {
                respond(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private JsonObject dispatch(Req r) {
        String method = r.p.get("method");
        if (method == null) return Api.envelope(1, "缺少method参数", new JsonObject());
        String name = method.startsWith("ddzy.chmedicine.") ? method.substring(16) : method;
        synchronized (store) {
            try {
                for (Api api : apis) {
                    JsonObject reply = api.call(name, r);
                    if (reply != null) return reply;
                }
                return Api.envelope(1, "未知的方法: " + method, new JsonObject());
            } catch (Api.Fail f) {
                return Api.envelope(f.code, f.getMessage(), f.result);
            } catch (RuntimeException e) {
                return Api.envelope(1, "请求参数有误", new JsonObject());
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') sb.append((char) b);
        }
        return b == -1 && sb.length() == 0 ? null : sb.toString();
    }

    private static byte[] readBody(DataInputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0;
                 n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                byte[] chunk = new byte[n];
                in.readFully(chunk);
                all.write(chunk);
                readLine(in);
            }
            return all.toByteArray();
        }
        byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
        in.readFully(body);
        return body;
    }

    private static void respond(OutputStream out, int status, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /**
     * Splits a query string or form body into the map. The app's query strings are only partly
     * encoded (raw {, [, :, and + meaning a space in the pre-encoded param), so decoding is lenient:
     * %xx and + are decoded, any other character is kept as it came.
     */
    static void parseForm(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            into.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '+') {
                b.write(' ');
            } else if (ch == '%' && i + 2 < s.length() && isHex(s, i + 1) && isHex(s, i + 2)) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (ch < 256) {
                b.write(ch);
            } else {
                byte[] u = String.valueOf(ch).getBytes(StandardCharsets.UTF_8);
                b.write(u, 0, u.length);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(String s, int i) {
        return Character.digit(s.charAt(i), 16) >= 0;
    }

    /** multipart/form-data: parts with a filename become uploads, the others plain fields. */
    private static void parseMultipart(String contentType, byte[] body, Req r) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = NAME.matcher(head.substring(head.toLowerCase(Locale.ROOT).indexOf("content-disposition:") + 20));
            Matcher file = FILENAME.matcher(head);
            if (name.find()) {
                if (file.find()) r.files.add(new Req.Part(name.group(1), file.group(1), content));
                else r.p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String type(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".amr")) return "audio/amr";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }

    /**
     * A PNG for /img/<name>.png (seeded pictures and QR codes): a 21x21 block pattern drawn from
     * the name, so each name always gives the same picture. It is not a scannable QR code.
     */
    private static byte[] image(String path) throws IOException {
        int cells = 21, size = 8;
        BufferedImage img = new BufferedImage(cells * size, cells * size, BufferedImage.TYPE_INT_RGB);
        long seed = path.hashCode();
        for (int y = 0; y < cells; y++) {
            for (int x = 0; x < cells; x++) {
                seed = seed * 6364136223846793005L + 1442695040888963407L;
                int rgb = (seed >>> 62) == 0 ? 0x333333 : 0xF5F5F5;
                for (int dy = 0; dy < size; dy++) {
                    for (int dx = 0; dx < size; dx++) img.setRGB(x * size + dx, y * size + dy, rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
