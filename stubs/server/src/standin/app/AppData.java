package standin.app;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import standin.Store;

/**
 * Stand-in for the app server (not the real one): what its areas share: the lock every call runs under, ids,
 * times, and the app server's own records beside Store's users and classes (friends, groups, class pictures,
 * scores). Areas keep area-only records in their own classes.
 */
public final class AppData {
    /** Every call runs holding this lock, so the areas' lists are changed by one call at a time. */
    static final Object LOCK = new Object();

    /** A friendship as one side sees it. */
    public static final class Friend {
        public String mark = "";
        /**
         * Moments privacy bits (getUserPrivacy.do "mp", getFriends "sp", getUserIndex "privacy"), read by the app as
         * NOT-flags: bit 0 I don't see his (FriendDao is_to_see_him 1), bit 1 he doesn't see mine; 0 = see each other.
         */
        public int privacy = 0;
        /** updateFriend.do "isprofile" (getUserIndex.do answers it back). */
        public int profile;
    }

    /** uid -> friend uid -> the friendship. */
    public static final Map<String, Map<String, Friend>> FRIENDS = new HashMap<>();

    /** An app group (the app's bookkeeping of a chat group). */
    public static final class Group {
        public String gid;
        public String sgid;
        public String name;
        public String owner;
        public String logo = "";
        public String qrurl = "";
        public int invite = 1;
        public final Set<String> members = new LinkedHashSet<>();
    }

    public static final List<Group> GROUPS = new ArrayList<>();

    /** A class's pictures (logo, background, QR code, timetable), by cid. */
    public static final class ClassPictures {
        public String logo = "";
        public String background = "";
        public String qrcode = "";
        public String timetable = "";
    }

    public static final Map<String, ClassPictures> CLASS_PICTURES = new HashMap<>();

    /** Points and level, and the days a user clocked in (yyyy-MM-dd), by uid. */
    public static final Map<String, Integer> SCORES = new HashMap<>();
    public static final Map<String, Set<String>> CLOCK_IN_DAYS = new HashMap<>();

    /**
     * An app notice ("msgtype" JSON, as MessageManager.onReceivedUserDefinedMsg reads it) to one user, through the
     * chat stand-in's PPM (a user not signed in to chat gets it at sign-in). Adds "time" (seconds) when missing.
     */
    static void notice(String uid, JsonObject msg) {
        Store.User u = Store.byUid(uid);
        if (u == null) {
            return;
        }
        if (!msg.has("time")) {
            msg.addProperty("time", now() / 1000);
        }
        standin.chat.ChatServer.sendPpm(u.sdkAccount, msg.toString());
    }

    public static String newId() {
        return UUID.randomUUID().toString();
    }

    /** Milliseconds since 1970, as the app's list calls page by them. */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    public static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    static Map<String, Friend> friendsOf(String uid) {
        return FRIENDS.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    static ClassPictures pictures(String cid) {
        return CLASS_PICTURES.computeIfAbsent(cid, k -> new ClassPictures());
    }

    static int score(String uid) {
        return SCORES.getOrDefault(uid, 0);
    }

    /** The level shown beside the points: one level per 100 points. */
    static String level(int score) {
        return "LV" + (score / 100 + 1);
    }

    /** Changes whenever the head image does (the app then drops its cached copy). */
    static int faceVersion(Store.User u) {
        return u.face.isEmpty() ? 0 : (u.face.hashCode() & 0x7fff) + 1;
    }

    /**
     * The user's privacy switches ("sp", SecurityCenterActivity): bit 0 recommend people to me, bit 1 adding me as a
     * friend needs my consent, bit 2 inviting me to a group needs my consent; all on (7) until setUserPrivacy.do.
     */
    static int privacy(Store.User u) {
        String sp = MineArea.profile(u).sp;
        return sp.matches("\\d+") ? Integer.parseInt(sp) : 7;
    }

    /** A user as the app's user lists read one (getUserInfo.do "user", friends, members, moment users). */
    static JsonObject user(Store.User u) {
        Store.School school = null;
        for (Store.School s : Store.SCHOOLS) {
            if (s.id.equals(u.schoolId)) {
                school = s;
            }
        }
        int score = score(u.uid);
        // phase, year of entry and privacy switches as modifyUserInfo.do / setUserPrivacy.do set them (MineArea)
        MineArea.Profile p = MineArea.profile(u);
        String phase = p.phase.isEmpty() ? "1" : p.phase;
        int inYear = p.inYear.matches("\\d+") ? Integer.parseInt(p.inYear) : 0;
        int sp = privacy(u);
        return J.obj("uid", u.uid, "acc", u.account, "rname", u.name, "type", u.type, "sex", Integer.parseInt(u.gender),
                "phone", u.phone, "email", u.email, "idcard", u.idcard, "scode", u.schoolId,
                "sname", school == null ? "" : school.name, "phase", phase, "districtid", u.districtId, "inyear", inYear,
                "pname", u.parentName, "pphone", u.parentPhone, "face", u.face, "fver", faceVersion(u),
                "bgimg", u.background, "pver", 1, "hver", faceVersion(u), "isappuser", 1,
                "sp", sp, "score", score, "level", level(score));
    }

    private AppData() {
    }
}
