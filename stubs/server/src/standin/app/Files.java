package standin.app;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import standin.Request;
import standin.Response;
import standin.Router;

/**
 * Stand-in for the app server's file store (not the real one): uploads kept in memory and served back by a
 * plain GET from https://dev.files.example/group1/M00/...
 */
public final class Files {
    static final String HOST = "dev.files.example";

    private static final class Stored {
        final String type;
        final byte[] data;

        Stored(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    private static final Map<String, Stored> FILES = new ConcurrentHashMap<>();

    /** Keeps an uploaded part; answers its URL. */
    public static String store(Request.Part part) {
        String name = part.fileName == null ? "" : part.fileName;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot) : "";
        String path = "/group1/M00/" + UUID.randomUUID().toString().replace("-", "") + ext;
        FILES.put(path, new Stored(part.contentType, part.data));
        return "https://" + HOST + path;
    }

    /** Keeps a file the stand-in made at that path; answers its URL. */
    static String put(String path, String type, byte[] data) {
        FILES.put(path, new Stored(type, data));
        return "https://" + HOST + path;
    }

    /** An upload's original and thumbnail URLs as the app reads them ("orig|thumb"). */
    public static String storeWithThumb(Request.Part part) {
        String url = store(part);
        String path = url.substring(("https://" + HOST).length());
        String thumb = path.replaceFirst("(\\.[^./]*)?$", "_thumb$0");
        FILES.put(thumb, FILES.get(path));
        return url + "|https://" + HOST + thumb;
    }

    static void route(Router router) {
        router.add(HOST, "/*", request -> {
            Stored s = FILES.get(request.path);
            return s == null ? Response.text(404, "no file " + request.path) : Response.bytes(s.type, s.data);
        });
    }

    private Files() {
    }
}
