package standin.app;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.Png;
import standin.Store;

/**
 * Stand-in for the app server (not the real one): the "mine" screens. getLevelClass.do / setLevelClass.do (the
 * titles a user can wear), getQrCode.do (a user's, group's or class's QR code picture), setUserPrivacy.do,
 * feedBack.do, getLoginBind.do / unbindQuickLogin.do / quickBind.do (quick sign-in accounts), getScoreDetail.do /
 * getScoreRulePage.do (points), getOpenAppOrders.do / getOpenAppOrderInfo.do / cancelOpenAppOrder.do (orders
 * for paid apps), changeBackImg.do (the space background).
 */
final class MineArea implements Area {
    /** The titles of RankActivity's arr_common_rank, in its order. */
    private static final String[] TITLES = {"酷客", "暗聊达人", "孩子王", "班级管家", "摄影师", "优学达人", "教授"};
    /** The built-in key of the app's AES library, with which the app's scanner decrypts a code. */
    private static final byte[] SCAN_KEY = "HengqianJniKey16".getBytes(StandardCharsets.US_ASCII);

    /** What this area keeps of a user beside Store.User. */
    static final class Profile {
        /** Index into TITLES of the title worn, -1 none yet. */
        int title = -1;
        String inYear = "";
        String phase = "";
        /** setUserPrivacy "sp" (who may see / add me), and the "mp" lists by type. */
        String sp = "";
        final Map<String, String> privacy = new LinkedHashMap<>();
        /** quick sign-in accounts bound: login type -> user info. */
        final Map<Integer, String> binds = new LinkedHashMap<>();
        final List<JsonObject> scores = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();
        final List<JsonObject> feedback = new ArrayList<>();
    }

    static final class Order {
        final String id = AppData.newId();
        final String no;
        final String title;
        final String icon;
        final List<String> content;
        final String amount;
        final long created;
        /** 0 waiting for payment, 1 paid, 3 cancelled. */
        int status;

        Order(String no, String title, String icon, List<String> content, String amount, long created) {
            this.no = no;
            this.title = title;
            this.icon = icon;
            this.content = content;
            this.amount = amount;
            this.created = created;
        }

        JsonObject json() {
            return J.obj("detail", J.obj("title", title, "icon", icon, "content", content),
                    "order", J.obj("orderid", id, "orderno", no, "amount", amount, "status", status,
                            "createtime", created, "paymentmode", 0, "paytime", 0, "servertime", AppData.now() / 1000));
        }
    }

    private static final Map<String, Profile> PROFILES = new LinkedHashMap<>();

    static Profile profile(Store.User u) {
        return PROFILES.computeIfAbsent(u.uid, k -> new Profile());
    }

    /**
     * Records a change of a user's points (AppData.SCORES holds the total, already changed by the caller):
     * e.g. AccountArea's clock-in, "comtype" 1 this platform.
     */
    static void recordScore(Store.User u, int score, String action) {
        profile(u).scores.add(0, J.obj("createtime", AppData.now() / 1000, "score", score, "comtype", 1,
                "actionname", action, "currectscore", AppData.score(u.uid)));
    }

    /** An order a user made for a paid app (ChooseRenewOptionsActivity's createRenewOrder.do). */
    static Order addOrder(Store.User u, String title, String icon, List<String> content, String amount) {
        Order o = new Order(String.valueOf(AppData.now()), title, icon, content, amount, AppData.now() / 1000);
        profile(u).orders.add(0, o);
        return o;
    }

    @Override
    public void register(AppApi api) {
        api.post("getLevelClass.do", c -> {
            Profile p = profile(c.user);
            List<JsonObject> titles = new ArrayList<>();
            for (int i = 0; i < TITLES.length; i++) {
                titles.add(J.obj("id", String.valueOf(i + 1), "name", TITLES[i], "isuse", i == p.title ? 1 : 0));
            }
            List<String> worn = new ArrayList<>();
            if (p.title >= 0) {
                worn.add(TITLES[p.title]);
            }
            return J.ok("leverclass", titles, "levertitle", worn);
        });
        api.post("setLevelClass.do", c -> {
            int id = c.getInt("lid", 0);
            if (id < 1 || id > TITLES.length) {
                throw new AppError(AppError.PARAMS_ERROR);
            }
            profile(c.user).title = id - 1;
            return J.ok();
        });
        api.post("getQrCode.do", c -> {
            String id = c.need("id");
            int type = Integer.parseInt(c.need("type"));
            String path = "/qrcode/" + type + "/" + id + ".png";
            return J.ok("qrurl", Files.put(path, "image/png", picture(codeText(type, id))));
        });
        api.post("setUserPrivacy.do", c -> {
            Profile p = profile(c.user);
            if (!c.get("sp").isEmpty()) {
                p.sp = c.get("sp");
            }
            if (!c.get("mp").isEmpty()) {
                JsonObject mp = J.GSON.fromJson(c.get("mp"), JsonObject.class);
                mp.entrySet().forEach(e -> p.privacy.put(e.getKey(), e.getValue().toString()));
            }
            return J.ok();
        });
        api.post("feedBack.do", c -> {
            profile(c.user).feedback.add(J.obj("content", c.need("content"), "type", c.get("type"), "time", AppData.now()));
            return J.ok();
        });
        api.post("getLoginBind.do", c -> {
            List<JsonObject> binds = new ArrayList<>();
            profile(c.user).binds.forEach((type, info) -> binds.add(J.obj("logintype", type, "userinfo", info)));
            return J.ok("bindtype", binds);
        });
        api.post("unbindQuickLogin.do", c -> {
            if (profile(c.user).binds.remove(c.getInt("type", 0)) == null) {
                throw new AppError(6132);
            }
            return J.ok();
        });
        api.post("getScoreDetail.do", this::scoreDetail);
        api.post("getScoreRulePage.do", c -> J.ok("content",
                "<h3>积分规则</h3><p>每日签到 +5</p><p>发布作业、通知 +2</p><p>积分可在积分商城兑换礼品</p>"));
        api.post("getOpenAppOrders.do", c -> {
            long before = c.getLong("pagetime", 0);
            int size = c.getInt("pagesize", 10);
            List<JsonObject> page = new ArrayList<>();
            for (Order o : profile(c.user).orders) {
                if ((before == 0 || o.created < before) && page.size() < size) {
                    page.add(o.json());
                }
            }
            return J.ok("orders", page);
        });
        api.post("getOpenAppOrderInfo.do", c -> {
            JsonObject o = order(c).json();
            return J.ok("detail", o.get("detail"), "order", o.get("order"));
        });
        api.post("cancelOpenAppOrder.do", c -> {
            Order o = order(c);
            if (o.status != 0) {
                throw new AppError(AppError.PARAMS_ERROR);
            }
            o.status = 3;
            return J.ok();
        });
        api.post("changeBackImg.do", c -> {
            String url = Files.store(UploadArea.part(c));
            c.user.background = url;
            return J.ok("furl", url);
        });
    }

    private static Order order(Call c) throws AppError {
        String id = c.need("orderid");
        for (Order o : profile(c.user).orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        throw new AppError(AppError.PARAMS_ERROR);
    }

    /** type "0" all records, "1" earned, "2" spent; pagetime: the records before this time (seconds). */
    private JsonObject scoreDetail(Call c) {
        String type = c.get("type", "0");
        long before = c.getLong("pagetime", 0);
        int size = c.getInt("pagesize", 30);
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject s : profile(c.user).scores) {
            int score = s.get("score").getAsInt();
            boolean wanted = "0".equals(type) || ("1".equals(type) && score > 0) || ("2".equals(type) && score < 0);
            if (wanted && (before == 0 || s.get("createtime").getAsLong() < before) && page.size() < size) {
                page.add(s);
            }
        }
        return J.ok("type", type, "scoreDetail", page);
    }

    /**
     * The text of the app's QR code for a type and id, as the app's scanner decrypts it (CaptureActivity:
     * Encryption.aesDecrypt(text, true)): the JSON {"type":..,"id":".."}, AES/ECB/PKCS5Padding with the built-in
     * key of the app's AES library (stubs/native/hengqianjni.c), upper-case hex.
     */
    private static String codeText(int type, String id) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SCAN_KEY, "AES"));
        byte[] data = cipher.doFinal(J.obj("type", type, "id", id).toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    /** A PNG of the QR code of the text (zxing), black on white. */
    private static byte[] picture(String text) throws WriterException {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        return Png.pixels(code.getWidth(), code.getHeight(), (x, y) -> code.get(x, y) ? 0x000000 : 0xFFFFFF);
    }

}
