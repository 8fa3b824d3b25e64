/*
 * Stand-in for the SDK's server and the DSP exchange's: a small HTTP server on loopback that
 * answers from a JSON data file. It is not the real service; it only does what the SDK asks
 * of it, for tests and the example app.
 *
 * Data file: {"apps": {"<app id>": {"ad_units": {"<unit id>": {<unit>}}}}}. A unit is sent as the
 * SDK reads it, encrypted under its app id. Files beside the data file are served under /files/;
 * tracking URLs under /track/ are taken, and /click?url=U redirects to U. POST /bid answers the
 * exchange's bids: {"exchange": {"<ad type>": {"price": .., "html"|"vast"|"native": ..}}}.
 * "{server}" in the data file stands for this server's address. /image/... answers a one-colour
 * PNG whose colour comes from the path, for the network stand-ins' ad images.
 */
package com.we.sdk.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class SdkServer {
    private static volatile SdkServer running;
    private final JsonObject data;
    private final File dir;
    private final HttpServer server;
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public SdkServer(File dataFile, int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        dir = dataFile.getAbsoluteFile().getParentFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: SdkServer <data.json> [port]");
            System.exit(2);
        }
        SdkServer server = new SdkServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        server.start();
        System.out.println("SDK server stand-in on " + server.getUrl());
    }

    public void start() {
        server.start();
        running = this;
    }

    public void stop() {
        server.stop(0);
        if (running == this) {
            running = null;
        }
    }

    /**
     * The address of the server started last and not stopped, or null.
     */
    public static String runningUrl() {
        SdkServer server = running;
        return server != null ? server.getUrl() : null;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Every request so far, as "METHOD path?query body".
     */
    public List<String> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String line = exchange.getRequestMethod() + " " + path + (query != null ? "?" + query : "")
                + (body.isEmpty() ? "" : " " + body);
        received.add(line);
        System.out.println("[sdk server] " + line);
        try {
            Map<String, String> params = parse(query);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parse(body));
            }
            if (path.equals("/adunit")) {
                answerAdUnit(exchange, params.get("app_id"), params.get("ad_unit_id"));
            } else if (path.equals("/report")) {
                send(exchange, 200, "application/json", "{\"code\":200}".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/bid")) {
                answerBid(exchange, JsonParser.parseString(body).getAsJsonObject());
            } else if (path.startsWith("/track/")) {
                send(exchange, 200, "text/plain", new byte[0]);
            } else if (path.equals("/click") && params.containsKey("url")) {
                exchange.getResponseHeaders().set("Location", params.get("url"));
                send(exchange, 302, "text/plain", new byte[0]);
            } else if (path.startsWith("/image/")) {
                send(exchange, 200, "image/png", image(path));
            } else if (path.startsWith("/files/")) {
                File file = new File(dir, path.substring("/files/".length()));
                if (file.isFile() && file.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    send(exchange, 200, Files.probeContentType(file.toPath()), Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The envelope {"code", "v", "data"}: 200 with the encrypted unit, 404 for an unknown app or
     * unit.
     */
    private void answerAdUnit(HttpExchange exchange, String appId, String adUnitId) throws Exception {
        JsonObject unit = child(child(child(child(data, "apps"), appId), "ad_units"), adUnitId);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", unit == null ? 404 : 200);
        envelope.addProperty("v", 1);
        envelope.addProperty("data", unit == null ? "" : encrypt(withUrl(unit.toString()), appId));
        send(exchange, 200, "application/json", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The exchange's bid for the request's ad_type, from the data file's "exchange" object, or
     * 204 when there is none or its price is below the request's bid_floor.
     */
    private void answerBid(HttpExchange exchange, JsonObject request) throws IOException {
        String adType = request.has("ad_type") ? request.get("ad_type").getAsString() : null;
        JsonObject bid = child(child(data, "exchange"), adType);
        double floor = request.has("bid_floor") ? request.get("bid_floor").getAsDouble() : 0;
        if (bid == null || bid.get("price").getAsDouble() < floor) {
            send(exchange, 204, "application/json", new byte[0]);
        } else {
            send(exchange, 200, "application/json", withUrl(bid.toString()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The data file's text with "{server}" standing for this server's address.
     */
    private String withUrl(String text) {
        return text.replace("{server}", getUrl());
    }

    private static JsonObject child(JsonObject parent, String name) {
        return parent != null && name != null && parent.get(name) instanceof JsonObject
                ? parent.getAsJsonObject(name) : null;
    }

    /**
     * Base64 of a random 16-byte IV and the AES/CBC cipher text under SHA-256(app id).
     */
    static String encrypt(String text, String appId) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(appId.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[16 + encrypted.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(encrypted, 0, out, 16, encrypted.length);
        return Base64.getEncoder().encodeToString(out);
    }

    /**
     * A 64 by 64 PNG of one colour, taken from the path's hash.
     */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(path.hashCode() & 0xFFFFFF).getRGB();
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
