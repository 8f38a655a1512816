package standin.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.Store;

/**
 * Stand-in for the app server (not the real one): one homework or notice of TaskArea in detail, and what is done
 * to the pupils' answers. workcard/getTaskDetail.do (a homework with the pupils' answers; uid: one pupil's only),
 * achieveTaskInfo.do (a notice), workcard/addTaskComment.do (the teacher's comment on an answer),
 * workcard/updateStudentTaskDig.do (like / unlike an answer), urgeTask.do (remind the pupils who have not
 * finished: PPM msgtype 61), workcard/deleteDraftTask.do.
 * An answer's id ("studentTaskId") is the task id and the pupil's uid joined by "_".
 */
final class HomeworkDetailArea implements Area {
    /** studentTaskId -> the teacher's comment; studentTaskId -> uids who like the answer. */
    static final Map<String, String> COMMENTS = new HashMap<>();
    static final Map<String, Set<String>> DIGS = new HashMap<>();

    @Override
    public void register(AppApi api) {
        api.post("workcard/getTaskDetail.do", c -> {
            TaskArea.Task t = TaskArea.task(c.need("tid"));
            String only = c.get("uid");
            List<JsonObject> answers = new ArrayList<>();
            for (Map.Entry<String, Map<String, String>> e : t.checks.entrySet()) {
                String pupil = e.getKey();
                boolean visible = pupil.equals(c.user.uid) || c.user.type == Store.TEACHER;
                if (visible && (only.isEmpty() || only.equals(pupil))) {
                    answers.add(answer(t, pupil, e.getValue(), c.user.uid));
                }
            }
            answers.sort((a, b) -> Long.compare(b.get("fulfiltime").getAsLong(), a.get("fulfiltime").getAsLong()));
            JsonObject info = taskInfo(t);
            info.addProperty("studenttaskcount", String.valueOf(t.checks.size()));
            info.addProperty("taskway", "");
            info.addProperty("isstudentpublic", 1);
            info.add("studenttasklist", J.arr(answers));
            return J.ok("nofinish", notDone(t, TaskArea.FINISHED), "taskInfo", info);
        });
        api.post("achieveTaskInfo.do", c -> {
            TaskArea.Task t = TaskArea.task(c.need("tid"));
            return J.ok("nofinish", notDone(t, TaskArea.READ), "taskInfo", taskInfo(t));
        });
        api.post("workcard/addTaskComment.do", c -> {
            String[] id = answerId(c.need("studentTaskId"));
            TaskArea.Task t = TaskArea.task(id[0]);
            if (c.user.type != Store.TEACHER || !t.checks.containsKey(id[1])) {
                throw new AppError(AppError.USER_POWER_NOT_ENOUGH);
            }
            COMMENTS.put(c.get("studentTaskId"), c.need("content"));
            return J.ok();
        });
        api.post("workcard/updateStudentTaskDig.do", c -> {
            String answerId = c.need("studentTaskId");
            String[] id = answerId(answerId);
            TaskArea.task(id[0]);
            Set<String> digs = DIGS.computeIfAbsent(answerId, k -> new LinkedHashSet<>());
            if ("1".equals(c.get("isCancel"))) {
                digs.remove(c.user.uid);
            } else {
                digs.add(c.user.uid);
            }
            return J.ok("studenttaskdigid", answerId + "_dig", "digusers", digUsers(digs));
        });
        api.post("urgeTask.do", c -> {
            TaskArea.Task t = TaskArea.task(c.need("tid"));
            if (!t.creator.equals(c.user.uid)) {
                throw new AppError(AppError.USER_POWER_NOT_ENOUGH);
            }
            String subName = "";
            for (JsonElement e : notDone(t, TaskArea.FINISHED)) {
                String uid = e.getAsJsonObject().get("id").getAsString();
                if (c.get("uid").isEmpty() || c.get("uid").equals(uid)) {
                    AppData.notice(uid, J.obj("msgtype", 61, "tid", t.tid, "tname", c.user.name, "subname", subName));
                }
            }
            return J.ok();
        });
        api.post("workcard/deleteDraftTask.do", c -> {
            TaskArea.Task t = TaskArea.task(c.need("taskId"));
            if (!t.creator.equals(c.user.uid) || t.published()) {
                throw new AppError(AppError.USER_POWER_NOT_ENOUGH);
            }
            TaskArea.TASKS.remove(t);
            return J.ok();
        });
    }

    private static String[] answerId(String studentTaskId) throws AppError {
        int cut = studentTaskId.lastIndexOf('_');
        if (cut <= 0) {
            throw new AppError(AppError.PARAMS_ERROR);
        }
        return new String[]{studentTaskId.substring(0, cut), studentTaskId.substring(cut + 1)};
    }

    private static String digUsers(Set<String> digs) {
        List<String> names = new ArrayList<>();
        for (String uid : digs) {
            Store.User u = Store.byUid(uid);
            names.add(u == null ? uid : u.name);
        }
        return String.join(",", names);
    }

    /** One pupil's answer as the homework's list shows it. */
    private static JsonObject answer(TaskArea.Task t, String pupil, Map<String, String> sent, String viewer) {
        Store.User u = Store.byUid(pupil);
        String answerId = t.tid + "_" + pupil;
        Set<String> digs = DIGS.getOrDefault(answerId, new LinkedHashSet<>());
        return J.obj("studenttaskid", answerId, "realname", u == null ? "" : u.name, "face", CardTaskArea.face(u),
                "checkimg", sent.getOrDefault("checkimg", ""), "checkvoice", sent.getOrDefault("checkvoice", ""),
                "duration", sent.getOrDefault("duration", ""), "describe", sent.getOrDefault("describe", ""),
                "timetype", sent.getOrDefault("timetype", ""), "checkvideo", sent.getOrDefault("checkvideo", ""),
                "videoduration", sent.getOrDefault("videoduration", ""),
                "videocapture", sent.getOrDefault("videocapture", ""), "fulfiltime", t.fulfilTimes.getOrDefault(pupil, 0L),
                "status", TaskArea.FINISHED, "commentcontent", COMMENTS.getOrDefault(answerId, ""),
                "studenttaskcommentid", COMMENTS.containsKey(answerId) ? answerId + "_comment" : "",
                "digusers", digUsers(digs), "digiscancel", digs.contains(viewer) ? 0 : 1,
                "studenttaskdigid", digs.isEmpty() ? "" : answerId + "_dig");
    }

    /** The pupils of the task's classes whose state is below the given one. */
    private static JsonArray notDone(TaskArea.Task t, int state) {
        List<JsonObject> rows = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (String cid : t.cids) {
            Store.SchoolClass sc = Store.classById(cid);
            for (String uid : sc == null ? new ArrayList<String>() : sc.members) {
                Store.User u = Store.byUid(uid);
                if (u != null && u.type == Store.PUPIL && t.states.getOrDefault(uid, 0) < state && seen.add(uid)) {
                    rows.add(J.obj("id", uid));
                }
            }
        }
        return J.arr(rows);
    }

    /** The task's text, pictures and files as the detail calls answer them. */
    static JsonObject taskInfo(TaskArea.Task t) {
        Store.User creator = Store.byUid(t.creator);
        List<JsonObject> images = new ArrayList<>();
        for (JsonElement e : array(t.images, "imagesInfo")) {
            JsonObject o = e.getAsJsonObject();
            images.add(J.obj("iAddr", text(o, "iaddr"), "thumAddr", text(o, "taddr").isEmpty() ? text(o, "iaddr") : text(o, "taddr")));
        }
        List<JsonObject> files = new ArrayList<>();
        for (JsonElement e : array(t.files, "filesInfo")) {
            JsonObject o = e.getAsJsonObject();
            String type = text(o, "ftype");
            files.add("1".equals(type)
                    ? J.obj("fType", "1", "fAddr", text(o, "faddr"), "vfl", parseInt(text(o, "vfl")))
                    : J.obj("fType", type, "fAddr", text(o, "faddr"), "fname", text(o, "fname")));
        }
        return J.obj("eid", t.subjectId == null ? "" : t.subjectId, "pubtime", t.pubtime, "content", t.content,
                "title", t.title, "creator", creator == null ? "" : creator.name, "mid", t.creator,
                "taskFiles", files, "taskImages", images);
    }

    private static JsonArray array(String json, String name) {
        if (json == null || json.trim().isEmpty()) {
            return new JsonArray();
        }
        try {
            JsonElement e = JsonParser.parseString(json);
            if (e.isJsonObject() && e.getAsJsonObject().has(name)) {
                e = e.getAsJsonObject().get(name);
            }
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException notJson) {
            return new JsonArray();
        }
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
