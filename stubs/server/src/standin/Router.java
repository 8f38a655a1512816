package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends each request to the first handler whose host and path match, those naming the host before those for
 * "*" (every host); a path ending in "*" matches by prefix.
 */
public final class Router implements HttpHandler {
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final class Route {
        final String host;
        final String path;
        final Handler handler;

        Route(String host, String path, Handler handler) {
            this.host = host;
            this.path = path;
            this.handler = handler;
        }

        boolean matches(Request request) {
            if (!host.equals("*") && !host.equalsIgnoreCase(request.host)) {
                return false;
            }
            return path.endsWith("*") ? request.path.startsWith(path.substring(0, path.length() - 1))
                    : request.path.equals(path);
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public synchronized void add(String host, String path, Handler handler) {
        routes.add(new Route(host, path, handler));
    }

    /** A route for the request's own host wins over a "*" one, whatever the order they were added in. */
    private synchronized Handler find(Request request) {
        Handler any = null;
        for (Route route : routes) {
            if (route.matches(request)) {
                if (!route.host.equals("*")) {
                    return route.handler;
                }
                if (any == null) {
                    any = route.handler;
                }
            }
        }
        return any;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            Handler handler = find(request);
            response = handler == null ? Response.text(404, "no stand-in for " + request.host + request.path)
                    : handler.handle(request);
            System.out.println("stand-in " + request.method + " " + request.host + request.path + " -> " + response.status);
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        // With the JDK HttpServer, a length of -1 sends no body, while 0 would mean a chunked
        // body, so an empty body passes -1.
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }
}
