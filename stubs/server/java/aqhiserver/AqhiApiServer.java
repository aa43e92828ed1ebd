// Stand-in for the AQHI API server (ApiConfig.APP_DOMAIN), which is not reachable here.
// On 127.0.0.1 only: serves the JSON documents of a data folder and keeps posted tokens and put settings.
package aqhiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AqhiApiServer {
    private static final String ROOT = "/aqhi/api/";
    private static final List<String> DOCUMENTS = Arrays.asList("stations", "districts", "forecasts", "general_remark");

    private final File dataDir;
    private final Map<String, List<String>> received = new HashMap<>();
    private final Map<String, String[]> nextAnswers = new HashMap<>();
    private HttpServer server;

    public AqhiApiServer(File dataDir) {
        this.dataDir = dataDir;
        received.put("googleMessagingTokens", new ArrayList<String>());
        received.put("settings", new ArrayList<String>());
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(ROOT, this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
    }

    public List<String> received(String name) {
        List<String> bodies = received.get(name);
        if (bodies == null) {
            return new ArrayList<>();
        }
        synchronized (bodies) {
            return new ArrayList<>(bodies);
        }
    }

    /** The next request for name gets this status and body instead (a failing or broken server). */
    public void answerNext(String name, int status, String body) {
        synchronized (nextAnswers) {
            nextAnswers.put(name, new String[] {String.valueOf(status), body});
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(ROOT.length());
            String method = exchange.getRequestMethod();
            String[] next;
            synchronized (nextAnswers) {
                next = nextAnswers.remove(name);
            }
            if (next != null) {
                reply(exchange, Integer.parseInt(next[0]), next[1]);
            } else if (DOCUMENTS.contains(name)) {
                if (!method.equals("GET")) {
                    reply(exchange, 405, "{}");
                } else {
                    reply(exchange, 200, new String(Files.readAllBytes(new File(dataDir, name + ".json").toPath()), StandardCharsets.UTF_8));
                }
            } else if (received.containsKey(name)) {
                if (!method.equals(name.equals("settings") ? "PUT" : "POST")) {
                    reply(exchange, 405, "{}");
                } else {
                    List<String> bodies = received.get(name);
                    String body = read(exchange.getRequestBody());
                    synchronized (bodies) {
                        bodies.add(body);
                    }
                    reply(exchange, 200, "{}");
                }
            } else {
                reply(exchange, 404, "{}");
            }
        } finally {
            exchange.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        AqhiApiServer server = new AqhiApiServer(new File(args[1]));
        server.start(Integer.parseInt(args[0]));
        System.out.println("AQHI API stand-in at " + server.baseUrl());
    }
}
