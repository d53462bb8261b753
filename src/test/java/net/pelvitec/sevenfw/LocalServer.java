/*
 * Records every request, both the exchange and its UTF-8 body, in arrival order, and replies from
 * a path-keyed table that answer() may change while the server runs. Any path without an entry
 * gets an empty 404. All paths pass through one catch-all context.
 */
package net.pelvitec.sevenfw;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** An HTTP server on 127.0.0.1 answering each path with a fixed status, body and headers. */
public class LocalServer implements AutoCloseable {
    public final List<HttpExchange> requests = new ArrayList<>();
    public final List<String> bodies = new ArrayList<>();
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 binds a free ephemeral port; url() reads back the one that was chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Headers are given as name, value pairs. */
    public void answer(String path, int status, String body, String... headers) {
        answers.put(path, new Object[] {status, body, headers});
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Handlers run on the server's thread, so the lists are filled under the same lock that
        // count() takes.
        synchronized (this) {
            requests.add(exchange);
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }
        Object[] answer = answers.get(exchange.getRequestURI().getPath());
        if (answer == null) {
            answer = new Object[] {404, "", new String[0]};
        }
        String[] headers = (String[]) answer[2];
        // Headers must come in pairs; an odd count would index past the end of the array.
        for (int i = 0; i < headers.length; i += 2) {
            exchange.getResponseHeaders().add(headers[i], headers[i + 1]);
        }
        byte[] body = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
        // A length of -1 tells HttpServer there is no body, so an empty answer such as the 404
        // sends headers only.
        exchange.sendResponseHeaders((Integer) answer[0], body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public synchronized int count() {
        return requests.size();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
