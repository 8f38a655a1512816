package standin.cs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

import standin.Main;
import standin.Router;

/** Plain-http listeners the SDKs name by port (the customer-service API and the live file host on 8080). */
public final class HttpPort {
    private static final Set<Integer> OPEN = new HashSet<>();

    private HttpPort() {
    }

    /** Opens an http listener on the stand-in address for that port once; every request goes to the router. */
    public static synchronized void open(Router router, int port) throws IOException {
        if (!OPEN.add(port)) {
            return;
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(Main.bindAddress, port), 100);
        http.createContext("/", router);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        System.out.println("stand-in http on " + Main.bindAddress + ":" + port);
    }
}
