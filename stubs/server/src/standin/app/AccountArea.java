package standin.app;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import standin.Request;
import standin.Store;

/**
 * Stand-in for the app server (not the real one): accounts. login.do, open/login.do, getClassAndPhaseData.do
 * (the school system's phases, grades and class numbers), getUserInfo.do, getForwardUserInfo.do,
 * getScoreIndex.do, userClockin.do, checkUpdate.do, uploadClientLog.do, updateUserInfo.do, uploadHeadimgOrBg.do,
 * achieveUserPrivacy.do, getPublicKey.do, quickLogin.do, quickBind.do.
 */
final class AccountArea implements Area {
    /** Points a clock-in gives. */
    static final int CLOCK_IN_POINTS = 5;
    /** Crash logs the app uploaded: uid -> file URLs. */
    static final List<String> CLIENT_LOGS = new ArrayList<>();

    @Override
    public void register(AppApi api) {
        api.open("login.do", this::login);
        api.open("open/login.do", this::login);
        api.open("getClassAndPhaseData.do", c -> J.ok("phase", Basic.PHASES, "grade", Basic.GRADES, "class", Basic.CLASSES));
        api.post("getUserInfo.do", c -> J.ok("user", AppData.user(userOf(c.get("uid", c.user.uid)))));
        api.post("getForwardUserInfo.do", this::forwardUsers);
        api.post("getScoreIndex.do", c -> {
            int score = AppData.score(c.user.uid);
            return J.ok("score", score, "level", AppData.level(score));
        });
        api.post("userClockin.do", this::clockIn);
        // No newer release is registered with this server: the installed version is the latest (6114).
        api.open("checkUpdate.do", c -> {
            throw new AppError(6114);
        });
        api.post("updateUserInfo.do", this::updateUserInfo);
        // type 1 the head image ("orig|thumb", hver its new version), 2 the space background
        api.post("uploadHeadimgOrBg.do", c -> {
            if (c.getInt("type", 0) == 2) {
                c.user.background = Files.store(UploadArea.part(c));
                return J.ok("furl", c.user.background);
            }
            if (c.getInt("type", 0) != 1) {
                throw new AppError(AppError.PARAMS_ERROR);
            }
            c.user.face = Files.storeWithThumb(UploadArea.part(c));
            return J.ok("furl", c.user.face, "hver", AppData.faceVersion(c.user));
        });
        // who of "members" (uids, comma-separated) lets a name card recommend them: bit 0 of their "sp"
        api.post("achieveUserPrivacy.do", c -> {
            List<String> allow = new ArrayList<>();
            List<String> refuse = new ArrayList<>();
            for (String uid : c.need("members").replace("[", "").replace("]", "").split(",")) {
                Store.User u = Store.byUid(uid.trim());
                if (u != null) {
                    ((AppData.privacy(u) & 1) != 0 ? allow : refuse).add(u.uid);
                }
            }
            return J.ok("allowMembers", String.join(",", allow), "noallowMembers", String.join(",", refuse));
        });
        api.open("getPublicKey.do", c -> J.ok("publickey", PUBLIC_KEY));
        api.open("quickLogin.do", this::quickLogin);
        api.open("quickBind.do", this::quickBind);
        api.post("uploadClientLog.do", c -> {
            CLIENT_LOGS.add(Files.store(UploadArea.part(c)));
            return J.ok();
        });
    }

    static Store.User userOf(String uid) throws AppError {
        Store.User u = Store.byUid(uid);
        if (u == null) {
            throw new AppError(AppError.ACCOUNT_NOT_EXISTS);
        }
        return u;
    }

    /**
     * acc is the account name or phone (or a pupil's parent's phone); wrong password 6109, unknown account 6108.
     * open/login.do with uid and appkey (AccreditActivity: the signed-in user lets another app sign in) answers
     * that app's grant. With an appkey the answer carries a grant beside "user" (grant()): the app removes "user"
     * and hands the rest to the other app as "loginstate".
     */
    private JsonObject login(Call c) throws AppError {
        String appKey = c.get("appkey");
        if (c.get("acc").isEmpty() && !c.get("uid").isEmpty() && !appKey.isEmpty()) {
            Store.User user = userOf(c.get("uid"));
            JsonObject answer = J.ok();
            grant(answer, user, appKey);
            return answer;
        }
        String acc = c.need("acc");
        String pwd = c.need("pwd");
        Store.User user = Store.byAccount(acc);
        if (user != null) {
            if (!user.password.equals(pwd)) {
                throw new AppError(AppError.ACCOUNT_PWD_ERROR);
            }
        } else {
            user = Store.byParentPhone(acc);
            if (user == null) {
                throw new AppError(AppError.ACCOUNT_NOT_EXISTS);
            }
            if (!user.parentPassword.equals(pwd)) {
                throw new AppError(AppError.ACCOUNT_PWD_ERROR);
            }
        }
        user.newSession();
        JsonObject answer = J.ok("user", loginUser(user));
        if (!appKey.isEmpty()) {
            grant(answer, user, appKey);
        }
        return answer;
    }

    /** Grants handed to other apps: code -> "uid appkey". */
    static final java.util.Map<String, String> GRANTS = new java.util.LinkedHashMap<>();

    /** What another app (appkey) gets of a user signing in through this app: a grant code and who signed in. */
    private static void grant(JsonObject answer, Store.User u, String appKey) {
        String code = AppData.newId();
        GRANTS.put(code, u.uid + " " + appKey);
        answer.addProperty("appkey", appKey);
        answer.addProperty("code", code);
        answer.addProperty("uid", u.uid);
        answer.addProperty("utype", u.type);
        answer.addProperty("rname", u.name);
    }

    /** The "user" object of the login answer (AccountManager.processLoginData, LoginInfoBean). */
    static JsonObject loginUser(Store.User u) {
        return J.obj("acc", u.account, "uid", u.uid, "idcard", u.idcard, "utype", u.type, "phone", u.phone,
                "ss", u.session, "sdkacc", u.sdkAccount, "sdkpwd", u.sdkPassword, "isintact", "1",
                "isactive", u.active, "districtid", u.districtId, "fdfs", Files.HOST, "rname", u.name,
                "pphone", u.parentPhone, "token", userToken(u));
    }

    /** The user's token (login "token"), checked by the English platform's token exchange: made at the first login. */
    private static synchronized String userToken(Store.User u) {
        if (u.token.isEmpty()) {
            u.token = AppData.newId().replace("-", "");
        }
        return u.token;
    }

    /** uidlist "[a,b]": the users the app lacks locally. */
    private JsonObject forwardUsers(Call c) throws AppError {
        String list = c.need("uidlist").replace("[", "").replace("]", "");
        List<JsonObject> users = new ArrayList<>();
        for (String uid : list.split(",")) {
            Store.User u = Store.byUid(uid.trim());
            if (u != null) {
                users.add(AppData.user(u));
            }
        }
        return J.ok("users", users);
    }

    /** updateUserInfo.do: the fields sent change (gender, phase, pname, acc, inyear); a taken account 6105. */
    private JsonObject updateUserInfo(Call c) throws AppError {
        Store.User u = c.user;
        String acc = c.get("acc");
        if (!acc.isEmpty() && !acc.equals(u.account)) {
            Store.User other = Store.byAccount(acc);
            if (other != null && other != u) {
                throw new AppError(AppError.ACCOUNT_EXISTS);
            }
            u.account = acc;
        }
        if (!c.get("gender").isEmpty()) {
            u.gender = c.get("gender");
        }
        if (!c.get("pname").isEmpty()) {
            u.parentName = c.get("pname");
        }
        MineArea.Profile p = MineArea.profile(u);
        if (!c.get("phase").isEmpty()) {
            p.phase = c.get("phase");
        }
        if (!c.get("inyear").isEmpty()) {
            p.inYear = c.get("inyear");
        }
        return J.ok();
    }

    /** The RSA key getPublicKey.do hands out (made at start; nothing in the app uses it yet). */
    private static final String PUBLIC_KEY;

    static {
        String key;
        try {
            java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            key = java.util.Base64.getEncoder().encodeToString(g.generateKeyPair().getPublic().getEncoded());
        } catch (java.security.GeneralSecurityException e) {
            key = "";
        }
        PUBLIC_KEY = key;
    }

    /** Quick sign-in accounts: "type:unionid or sinauid" -> uid (MineArea.Profile.binds holds the user's side). */
    static final java.util.Map<String, String> QUICK_ACCOUNTS = new java.util.HashMap<>();

    private static String quickKey(Call c) throws AppError {
        int type = c.getInt("type", 0);
        return type + ":" + (type == 1 ? c.need("unionid") : c.need("sinauid"));
    }

    /** quickLogin.do (type 1 QQ unionid, else Weibo sinauid): a bound account signs in; none bound 6132. */
    private JsonObject quickLogin(Call c) throws AppError {
        String uid = QUICK_ACCOUNTS.get(quickKey(c));
        Store.User u = uid == null ? null : Store.byUid(uid);
        if (u == null || !MineArea.profile(u).binds.containsKey(c.getInt("type", 0))) {
            throw new AppError(6132);
        }
        u.newSession();
        return J.ok("user", loginUser(u));
    }

    /**
     * quickBind.do: binds the quick sign-in account to acc+pwd (then signs in: "user") or, without them, to the
     * signed-in user (ss). Bound to another user already: 6133.
     */
    private JsonObject quickBind(Call c) throws AppError {
        String key = quickKey(c);
        Store.User u;
        boolean signIn = !c.get("acc").isEmpty() && !c.get("pwd").isEmpty();
        if (signIn) {
            u = Store.byAccount(c.get("acc"));
            if (u == null) {
                throw new AppError(AppError.ACCOUNT_NOT_EXISTS);
            }
            if (!u.password.equals(c.get("pwd"))) {
                throw new AppError(AppError.ACCOUNT_PWD_ERROR);
            }
        } else {
            u = c.user;
            if (u == null) {
                throw new AppError(AppError.SESSION_ERROR);
            }
        }
        String bound = QUICK_ACCOUNTS.get(key);
        Store.User holder = bound == null ? null : Store.byUid(bound);
        if (holder != null && holder != u && MineArea.profile(holder).binds.containsKey(c.getInt("type", 0))) {
            throw new AppError(6133);
        }
        QUICK_ACCOUNTS.put(key, u.uid);
        MineArea.profile(u).binds.put(c.getInt("type", 0), c.get("userinfo"));
        if (signIn) {
            u.newSession();
            return J.ok("user", loginUser(u));
        }
        return J.ok();
    }

    /** Once a day: 6703 when the user already clocked in today. */
    private JsonObject clockIn(Call c) throws AppError {
        Set<String> days = AppData.CLOCK_IN_DAYS.computeIfAbsent(c.user.uid, k -> new java.util.HashSet<>());
        if (!days.add(AppData.day(AppData.now()))) {
            throw new AppError(6703);
        }
        int score = AppData.score(c.user.uid) + CLOCK_IN_POINTS;
        AppData.SCORES.put(c.user.uid, score);
        MineArea.recordScore(c.user, CLOCK_IN_POINTS, "每日签到");
        return J.ok("score", score, "level", AppData.level(score), "addscore", CLOCK_IN_POINTS);
    }

    /**
     * getClassAndPhaseData.do: {key, name, phase} rows. The app looks a row up by its key alone (ClassBasicDataDao), so
     * the keys differ over the three lists: phases "1".."4", grades "101".."115", class numbers "201".."220".
     */
    static final class Basic {
        static final List<JsonObject> PHASES = new ArrayList<>();
        static final List<JsonObject> GRADES = new ArrayList<>();
        static final List<JsonObject> CLASSES = new ArrayList<>();

        static {
            String[] phases = {"小学", "初中", "高中", "中职"};
            for (int i = 0; i < phases.length; i++) {
                PHASES.add(J.obj("key", String.valueOf(i + 1), "name", phases[i], "phase", i + 1));
            }
            String[] grades = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级",
                    "高一", "高二", "高三", "中职一年级", "中职二年级", "中职三年级"};
            int[] gradePhases = {1, 1, 1, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
            for (int i = 0; i < grades.length; i++) {
                GRADES.add(J.obj("key", String.valueOf(101 + i), "name", grades[i], "phase", gradePhases[i]));
            }
            for (int i = 1; i <= 20; i++) {
                CLASSES.add(J.obj("key", String.valueOf(200 + i), "name", i + "班", "phase", 0));
            }
        }
    }
}
