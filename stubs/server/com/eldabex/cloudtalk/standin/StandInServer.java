/*
 * Stand-in for the app's two servers, its own back end (EldabexDomain.DOMAIN) and the chat
 * server (BuildConfig.SEALTALK_SERVER), which cannot be had here. One small in-memory HTTP server
 * (the JDK's) answers the paths the app requests with data stored by earlier requests; nothing is
 * canned, and sign-in is plain (a phone number and a password). The chat server's paths live
 * under /im. Uploaded files are kept and served back under /files.
 *
 * Each area of the app registers its paths in its own *Routes class (see register()).
 * Runs on its own (main: port as the first argument, 0 or none for a free one) or in-process.
 */
package com.eldabex.cloudtalk.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {

    /** Answers one request; the returned object is sent as JSON, a String as plain text. */
    public interface Route {
        Object answer(Exchange exchange) throws Exception;
    }

    /** Thrown by a route to answer with an error status and a message. */
    public static class Refused extends RuntimeException {
        final int status;

        public Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    public final Store store = new Store();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger lastFile = new AtomicInteger();
    private final HttpServer http;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
        register();
    }

    /** Starts a stand-in on the port (0: a free one). */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server: " + server.url() + " (chat server: " + server.chatUrl() + ")");
    }

    private void register() {
        UserRoutes.register(this);
        CorpRoutes.register(this);
        WorkstationRoutes.register(this);
        ChatRoutes.register(this);
        WebRoutes.register(this);
        MomentRoutes.register(this);
        PlanRoutes.register(this);
        ComplaintRoutes.register(this);
        OrgRoutes.register(this);
        DepartmentRoutes.register(this);
    }

    /** The back end's address. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The chat server's address. */
    public String chatUrl() {
        return url() + "/im";
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A random token in hex, for codes and sessions. */
    static String token() {
        return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }

    /** Keeps an uploaded file and gives the address it is served at. */
    public String saveFile(String name, byte[] content) {
        String key = lastFile.incrementAndGet() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(key, content);
        return url() + "/files/" + key;
    }

    private void handle(HttpExchange http) throws IOException {
        String path = http.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                body = files.get(path.substring(7));
                type = "application/octet-stream";
            } else {
                Route route = routes.get(path);
                if (route == null) {
                    throw new Refused(404, "no such path: " + path);
                }
                Object answer;
                synchronized (store) {
                    answer = route.answer(new Exchange(http));
                }
                body = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
                if (answer instanceof String) {
                    type = "text/plain; charset=utf-8";
                }
            }
        } catch (Refused e) {
            status = e.status;
            body = e.getMessage().getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        http.getResponseHeaders().set("Content-Type", type);
        http.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(body);
        }
    }
}
