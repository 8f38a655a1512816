package standin.app;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Store;

/**
 * Stand-in for the app server (not the real one): class homework and notices ("tasks").
 * createTask.do (stores what is posted), achieveTaskList.do (lists what was stored), receiveOrFulfilTask.do
 * (a pupil reads or finishes one), getTaskFulFilInfo.do (what a pupil sent on finishing), getTaskCount.do (each pupil's state), deleteTask.do.
 */
final class TaskArea implements Area {
    /** Pupil states: 0 not read, 1 read, 2 finished. */
    static final int READ = 1;
    static final int FINISHED = 2;

    static final class Task {
        String tid;
        String creator;
        List<String> cids = new ArrayList<>();
        String title;
        String content;
        String type;
        /** The app's "isdraft": 1 handed out (published), 0 a draft kept by its writer. */
        int draft;

        boolean published() {
            return draft == 1;
        }
        String subjectId;
        long pubtime;
        String images;
        String files;
        /** pupil uid -> state, and the time type a pupil gave (how long it took). */
        final Map<String, Integer> states = new HashMap<>();
        final Map<String, String> timeTypes = new HashMap<>();
        /** pupil uid -> what the pupil sent on finishing (checkimg, checkvoice, describe, ...) and when. */
        final Map<String, Map<String, String>> checks = new HashMap<>();
        final Map<String, Long> fulfilTimes = new HashMap<>();
    }

    static final List<Task> TASKS = new ArrayList<>();

    @Override
    public void register(AppApi api) {
        api.post("createTask.do", this::create);
        api.post("achieveTaskList.do", this::list);
        api.post("receiveOrFulfilTask.do", c -> {
            Task t = task(c.need("tid"));
            int type = c.getInt("type", READ);
            int old = t.states.getOrDefault(c.user.uid, 0);
            t.states.put(c.user.uid, Math.max(old, type == FINISHED ? FINISHED : READ));
            if (!c.get("timetype").isEmpty()) {
                t.timeTypes.put(c.user.uid, c.get("timetype"));
            }
            if (type == FINISHED) {
                t.checks.put(c.user.uid, new HashMap<>(c.fields));
                t.fulfilTimes.put(c.user.uid, AppData.now() / 1000);
            }
            return J.ok("sign_in_hm_sever_id", t.tid);
        });
        // what a pupil sent on finishing (HmFinishDetailsActivity shows checkimg: "orig|thumb,...")
        api.post("getTaskFulFilInfo.do", c -> {
            Task t = task(c.need("tid"));
            Map<String, String> check = t.checks.getOrDefault(c.need("uid"), new HashMap<>());
            return J.ok("checkimg", check.getOrDefault("checkimg", ""), "checkvoice", check.getOrDefault("checkvoice", ""),
                    "duration", check.getOrDefault("duration", ""), "describe", check.getOrDefault("describe", ""),
                    "checkvideo", check.getOrDefault("checkvideo", ""));
        });
        api.post("getTaskCount.do", c -> {
            Task t = task(c.need("tid"));
            Store.SchoolClass sc = ClassArea.memberClass(c);
            List<JsonObject> rows = new ArrayList<>();
            for (String uid : sc.members) {
                Store.User u = Store.byUid(uid);
                if (u != null && u.type == Store.PUPIL) {
                    rows.add(J.obj("uid", uid, "status", t.states.getOrDefault(uid, 0),
                            "timetype", t.timeTypes.getOrDefault(uid, "0")));
                }
            }
            return J.ok("data", rows);
        });
        api.post("deleteTask.do", c -> {
            Task t = task(c.need("tid"));
            if (!t.creator.equals(c.user.uid)) {
                throw new AppError(AppError.USER_POWER_NOT_ENOUGH);
            }
            TASKS.remove(t);
            return J.ok();
        });
    }

    static Task task(String tid) throws AppError {
        for (Task t : TASKS) {
            if (t.tid.equals(tid)) {
                return t;
            }
        }
        throw new AppError(AppError.HOMEWORK_NOTICE_DELETED);
    }

    /** How many pupils finished the class's newest homework. */
    static int doneCountOfNewest(String cid) {
        Task newest = null;
        for (Task t : TASKS) {
            if (t.cids.contains(cid) && "1".equals(t.type) && t.published() && (newest == null || t.pubtime > newest.pubtime)) {
                newest = t;
            }
        }
        if (newest == null) {
            return 0;
        }
        int done = 0;
        for (int state : newest.states.values()) {
            if (state == FINISHED) {
                done++;
            }
        }
        return done;
    }

    private JsonObject create(Call c) throws AppError {
        Task t = c.get("tid").isEmpty() ? new Task() : task(c.get("tid"));
        if (t.tid == null) {
            t.tid = AppData.newId();
            t.creator = c.user.uid;
            TASKS.add(t);
        }
        t.cids.clear();
        for (String cid : c.need("cid").split(",")) {
            Store.SchoolClass sc = Store.classById(cid.trim());
            if (sc == null) {
                throw new AppError(AppError.CLASS_NOT_EXIST);
            }
            t.cids.add(sc.cid);
        }
        boolean wasPublished = t.pubtime > 0 && t.published();
        t.title = c.get("title");
        t.content = c.get("content");
        t.type = c.get("ty", "1");
        t.draft = c.getInt("isdraft", 0);
        t.subjectId = c.get("eid");
        t.images = c.get("imagesInfo");
        t.files = c.get("filesInfo");
        t.pubtime = AppData.now() / 1000;
        // published (not a draft) for the first time: the classes' other members hear of it (17 homework, 18 notice)
        if (t.published() && !wasPublished) {
            for (String cid : t.cids) {
                Store.SchoolClass sc = Store.classById(cid);
                for (String uid : sc.members) {
                    if (!uid.equals(c.user.uid)) {
                        AppData.notice(uid, J.obj("msgtype", "2".equals(t.type) ? 18 : 17, "cid", sc.cid,
                                "gcid", sc.gradeKey, "ccid", sc.classKey, "tid", t.tid, "src", c.user.uid));
                    }
                }
            }
        }
        return J.ok("taskInfo", J.arr(java.util.Collections.singletonList(
                J.obj("creator", t.creator, "tid", t.tid, "pubtime", t.pubtime))));
    }

    private JsonObject list(Call c) {
        String cid = c.get("cid");
        String type = c.get("ty", "1");
        int draft = c.getInt("isdraft", 0);
        long before = c.getLong("pageTime", Long.MAX_VALUE);
        int pageSize = c.getInt("pageSize", 20);
        List<JsonObject> list = new ArrayList<>();
        int total = 0;
        int finished = 0;
        List<Task> sorted = new ArrayList<>(TASKS);
        sorted.sort((a, b) -> Long.compare(b.pubtime, a.pubtime));
        for (Task t : sorted) {
            boolean mine = t.creator.equals(c.user.uid);
            boolean inClass = cid.isEmpty() ? memberOfAny(c.user.uid, t) : t.cids.contains(cid);
            if (!type.equals(t.type) || t.draft != draft || !(mine || (t.published() && inClass))) {
                continue;
            }
            total++;
            int state = t.states.getOrDefault(c.user.uid, 0);
            if (state == FINISHED) {
                finished++;
            }
            if (t.pubtime >= before || list.size() >= pageSize) {
                continue;
            }
            list.add(item(t, state));
        }
        return J.ok("taskList", list, "tasktotal", total, "taskfinishedtotal", finished);
    }

    private static boolean memberOfAny(String uid, Task t) {
        for (String cid : t.cids) {
            Store.SchoolClass sc = Store.classById(cid);
            if (sc != null && sc.members.contains(uid)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject item(Task t, int state) {
        Store.User creator = Store.byUid(t.creator);
        int received = 0;
        int done = 0;
        for (int s : t.states.values()) {
            if (s >= READ) {
                received++;
            }
            if (s == FINISHED) {
                done++;
            }
        }
        String subName = "";
        for (String cid : t.cids) {
            Store.SchoolClass sc = Store.classById(cid);
            for (Store.Subject s : sc == null ? new ArrayList<Store.Subject>() : sc.subjects) {
                if (s.id.equals(t.subjectId)) {
                    subName = s.name;
                }
            }
        }
        boolean images = t.images != null && t.images.contains("iaddr");
        boolean files = t.files != null && t.files.contains("faddr");
        boolean voice = t.files != null && t.files.contains("\"ftype\":\"1\"");
        return J.obj("tid", t.tid, "pubtime", t.pubtime, "mrname", creator == null ? "" : creator.name, "mid", t.creator,
                "title", t.title, "subName", subName, "status", state, "receivenum", received, "fulfilnum", done,
                "isvoice", voice ? "1" : "0", "isimage", images ? "1" : "0", "isattr", files ? "1" : "0",
                "content", t.content, "cid", String.join(",", t.cids), "datatime", AppData.day(t.pubtime * 1000));
    }
}
