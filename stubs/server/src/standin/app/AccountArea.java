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
 * getScoreIndex.do, userClockin.do, checkUpdate.do, uploadClientLog.do.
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
                "ss", u.session, "sdkacc", u.sdkAccount, "sdkpwd", u.sdkPassword, "isintact", "1", "token", u.token,
                "isactive", u.active, "districtid", u.districtId, "fdfs", Files.HOST, "rname", u.name,
                "pphone", u.parentPhone);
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

    /** getClassAndPhaseData.do: {key, name, phase} rows. */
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
                GRADES.add(J.obj("key", String.valueOf(i + 1), "name", grades[i], "phase", gradePhases[i]));
            }
            for (int i = 1; i <= 20; i++) {
                CLASSES.add(J.obj("key", String.valueOf(i), "name", i + "班", "phase", 0));
            }
        }
    }
}
