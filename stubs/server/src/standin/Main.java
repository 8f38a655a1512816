package standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app talks to (not the real ones): one program on 127.0.0.1 that answers for
 * every host name in stubs/server/hosts, keeping its data in memory.
 * Usage: java standin.Main server.p12 password bindAddress [httpPort...]; https is on 443.
 */
public final class Main {
    /** Each module registers the paths of one server or feature area. */
    static final Module[] MODULES = {
            new standin.app.AppServer(),
            new standin.res.ResServer(),
            new standin.board.BoardServer(),
            new standin.chat.ChatServer(),
            new standin.portal.PortalServer(),
            new standin.exam.ExamServer(),
            new standin.cs.CsServer(),
            new standin.live.LiveServer(),
    };

    /** The address the stand-in binds (args[2]): modules open their own ports on it in start(). */
    public static volatile String bindAddress = "127.0.0.1";

    /** The stand-in's TLS context (its certificate, server.p12): modules serving TLS on their own ports use it. */
    public static volatile SSLContext tls;

    public static void main(String[] args) throws Exception {
        // started by Maven for its tests or the start: ends with it (when Maven has ended already, init took it over)
        ProcessHandle parent = ProcessHandle.current().parent().orElse(null);
        if (parent == null || parent.pid() == 1) {
            return;
        }
        parent.onExit().thenRun(() -> System.exit(0));
        String log = System.getProperty("standin.log");
        if (log != null) { // Maven starts this program without a console: the log goes to a file, line by line
            PrintStream out = new PrintStream(new FileOutputStream(log, true), true, "UTF-8");
            System.setOut(out);
            System.setErr(out);
        }
        bindAddress = args[2];
        char[] password = args[1].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        Router router = new Router();
        for (Module module : MODULES) {
            module.register(router);
        }
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(args[2], 443), 100);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", router);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
            for (int i = 3; i < args.length; i++) {
                HttpServer http = HttpServer.create(new InetSocketAddress(args[2], Integer.parseInt(args[i])), 100);
                http.createContext("/", router);
                http.setExecutor(Executors.newCachedThreadPool());
                http.start();
            }
        } catch (BindException e) {
            System.out.println("stand-in: port taken, another stand-in is serving (" + e.getMessage() + ")");
            System.exit(0);
        }
        for (Module module : MODULES) {
            module.start();
        }
        System.out.println("stand-in up on " + args[2]);
    }

    private Main() {
    }
}
