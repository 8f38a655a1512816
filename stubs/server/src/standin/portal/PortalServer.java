package standin.portal;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.AppCipher;
import standin.Module;
import standin.Request;
import standin.Response;
import standin.Router;
import standin.Store;

/**
 * Stand-in for the school portal's QR code web login (S12, not the real one): a browser asks for a login code
 * (action=newQRcode answers the text of the QR code it shows, "AuthKey&key"); the app scans it (scanQRcode:
 * SecretKey is the AuthKey and userId the user's id, each AES/ECB-encrypted with the key, upper-case hex), then
 * the user confirms (confirmLogin) or cancels (quitLogin); the browser polls action=status. Plain JSON
 * {"result_code": 200} on success; 40002 expired, 40003 unknown or wrong code, 40004 not scanned yet.
 */
public final class PortalServer implements Module {
    private static final String HOST = "www.edu-portal.example";
    private static final String PATH = "/plus/QRCode/QRCodeLogin.ashx";
    private static final long LIFE = 5 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final class Login {
        final String key;
        final long created = System.currentTimeMillis();
        /** new, scanned, confirmed, cancelled */
        volatile String state = "new";
        volatile String uid = "";

        Login(String key) {
            this.key = key;
        }
    }

    private static final Map<String, Login> LOGINS = new ConcurrentHashMap<>();

    @Override
    public void register(Router router) {
        router.add(HOST, PATH, this::handle);
        // the pages of the school's web apps (the app centre's "weburl")
        router.add(HOST, "/apps/*", request -> new Response(200, "text/html; charset=utf-8",
                ("<html><body><h3>" + request.path.substring("/apps/".length()) + "</h3></body></html>")
                        .getBytes(StandardCharsets.UTF_8)));
    }

    private Response handle(Request request) throws Exception {
        String action = request.field("action") == null ? "" : request.field("action");
        if ("newQRcode".equals(action)) {
            String authKey = token(24);
            String key = token(16);
            LOGINS.put(authKey, new Login(key));
            return Response.text(200, authKey + "&" + key);
        }
        String authKey = field(request, "AuthKey");
        Login login = LOGINS.get(authKey);
        if (login == null) {
            return result(40003, null);
        }
        if ("status".equals(action)) {
            JsonObject o = new JsonObject();
            o.addProperty("state", login.state);
            o.addProperty("userId", login.uid);
            return result(200, o);
        }
        if (System.currentTimeMillis() - login.created > LIFE) {
            return result(40002, null);
        }
        if (!authKey.equals(decrypt(field(request, "SecretKey"), login.key))) {
            return result(40003, null);
        }
        switch (action) {
            case "scanQRcode": {
                String uid = decrypt(field(request, "userId"), login.key);
                if (uid == null || Store.byUid(uid) == null) {
                    return result(40003, null);
                }
                login.uid = uid;
                login.state = "scanned";
                return result(200, null);
            }
            case "confirmLogin":
            case "quitLogin":
                if ("new".equals(login.state)) {
                    return result(40004, null);
                }
                login.state = "confirmLogin".equals(action) ? "confirmed" : "cancelled";
                return result(200, null);
            default:
                return Response.text(404, "unknown action " + action);
        }
    }

    /** The app sends the fields through its own client, which encrypts names and values (standin.AppCipher). */
    private static String field(Request request, String name) {
        for (Map.Entry<String, String> e : request.fields.entrySet()) {
            if (name.equals(AppCipher.plain(e.getKey()))) {
                return AppCipher.plain(e.getValue());
            }
        }
        return "";
    }

    private static String decrypt(String hex, String key) {
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception notOurs) {
            return null;
        }
    }

    private static String token(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            b.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return b.toString();
    }

    private static Response result(int code, JsonObject extra) {
        JsonObject o = extra == null ? new JsonObject() : extra;
        o.addProperty("result_code", code);
        return Response.json(o.toString());
    }
}
