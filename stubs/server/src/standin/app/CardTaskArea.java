package standin.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import standin.Store;

/**
 * Stand-in for the app server (not the real one): sign-in tasks ("打卡任务"). A teacher publishes one to classes or some
 * of their pupils (cardTask/publish.do); the pupils sign in on its days (cardTask/completingPunchCard.do); everyone sees
 * the day's results (cardTask/getCardTaskDetailResult.do: resultType 0 the sign-ins, 1 who did / did not, by class),
 * likes and comments them (updateCardTaskDig.do, addCardTaskComment.do, deleteCardTaskComment.do); the teacher
 * reminds a pupil (sendCardTaskNotice.do, PPM msgtype 405) and reads the figures (statistics.do; orderBy 0 total
 * sign-ins, 1 longest run, 2 likes), a pupil his own (studentStatistics.do). Also getTodayCardTaskList.do (status 0
 * running, 1 ended), getCardTaskDetail.do, getCardTaskDetailResultByStudentId.do.
 * Dates are "yyyy-MM-dd"; the task's start and end answer in seconds (end: the last second of its day).
 */
final class CardTaskArea implements Area {
    static final class CardTask {
        final String id = AppData.newId();
        String creator;
        String title;
        String remark;
        String image;
        String voice;
        String voiceDuration;
        long start;
        long end;
        String rate;
        String way;
        String studentPublic;
        String supportPunch;
        final long created = AppData.now() / 1000;
        /** receiving pupil uid -> class id. */
        final Map<String, String> receivers = new LinkedHashMap<>();
    }

    static final class SignIn {
        final String id = AppData.newId();
        String taskId;
        String uid;
        String date;
        String content;
        String image;
        String voice;
        String voiceDuration;
        String video;
        String videoDuration;
        String videoCapture;
        int makeUp;
        final long time = AppData.now() / 1000;
        final Set<String> digs = new LinkedHashSet<>();
        final List<JsonObject> comments = new ArrayList<>();
    }

    static final List<CardTask> TASKS = new ArrayList<>();
    static final List<SignIn> SIGN_INS = new ArrayList<>();

    @Override
    public void register(AppApi api) {
        api.post("cardTask/publish.do", this::publish);
        api.post("cardTask/getTodayCardTaskList.do", c -> {
            boolean ended = c.getInt("status", 0) == 1;
            long now = AppData.now() / 1000;
            List<JsonObject> rows = new ArrayList<>();
            List<CardTask> sorted = new ArrayList<>(TASKS);
            sorted.sort((a, b) -> Long.compare(b.created, a.created));
            for (CardTask t : sorted) {
                if ((t.creator.equals(c.user.uid) || t.receivers.containsKey(c.user.uid)) && ended == (now > t.end)) {
                    rows.add(summary(t));
                }
            }
            int size = Math.max(1, c.getInt("pageSize", 20));
            int from = Math.max(0, c.getInt("pageNum", 1) - 1) * size;
            return J.ok("data", rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
        });
        api.post("cardTask/getCardTaskDetail.do", c -> {
            CardTask t = visible(c);
            JsonObject o = summary(t);
            Store.User creator = Store.byUid(t.creator);
            o.addProperty("realname", creator == null ? "" : creator.name);
            o.addProperty("completedcount", String.valueOf(signInsOf(t, null).size()));
            o.addProperty("cardtaskvoice", t.voice);
            o.addProperty("cardtaskvoiceduration", t.voiceDuration);
            o.addProperty("cardtaskimage", t.image);
            o.addProperty("isstudentpublic", t.studentPublic);
            o.addProperty("cardtaskcreateuid", t.creator);
            return withOk(o);
        });
        api.post("cardTask/completingPunchCard.do", c -> {
            CardTask t = visible(c);
            if (!t.receivers.containsKey(c.user.uid)) {
                throw new AppError(AppError.USER_POWER_NOT_ENOUGH);
            }
            String date = c.need("punchCardDate");
            SIGN_INS.removeIf(s -> s.taskId.equals(t.id) && s.uid.equals(c.user.uid) && s.date.equals(date));
            SignIn s = new SignIn();
            s.taskId = t.id;
            s.uid = c.user.uid;
            s.date = date;
            s.content = c.get("cardTaskContent");
            s.image = c.get("cardTaskImage");
            s.voice = c.get("cardTaskVoice");
            s.voiceDuration = c.get("cardTaskVoiceDuration");
            s.video = c.get("cardTaskVideo");
            s.videoDuration = c.get("cardTaskVideoDuration");
            s.videoCapture = c.get("cardTaskVideoCapture");
            s.makeUp = c.getInt("isPunch", 0);
            SIGN_INS.add(s);
            return J.ok();
        });
        api.post("cardTask/getCardTaskDetailResult.do", c -> {
            CardTask t = visible(c);
            String date = c.need("punchCardDate");
            List<SignIn> day = signInsOf(t, date);
            if ("1".equals(c.get("resultType"))) {
                Set<String> done = new LinkedHashSet<>();
                for (SignIn s : day) {
                    done.add(s.uid);
                }
                int unfinished = 0;
                Map<String, List<JsonObject>> doneByClass = new LinkedHashMap<>();
                Map<String, List<JsonObject>> notByClass = new LinkedHashMap<>();
                for (Map.Entry<String, String> r : t.receivers.entrySet()) {
                    Store.User u = Store.byUid(r.getKey());
                    JsonObject row = J.obj("uid", r.getKey(), "face", u == null ? "" : u.face, "realname", u == null ? "" : u.name);
                    if (done.contains(r.getKey())) {
                        doneByClass.computeIfAbsent(r.getValue(), k -> new ArrayList<>()).add(row);
                    } else {
                        unfinished++;
                        notByClass.computeIfAbsent(r.getValue(), k -> new ArrayList<>()).add(row);
                    }
                }
                return J.ok("unfinishedcount", String.valueOf(unfinished), "completelist", byClass(doneByClass),
                        "unfinishedlist", byClass(notByClass));
            }
            List<JsonObject> rows = new ArrayList<>();
            for (SignIn s : day) {
                if (c.user.type == Store.TEACHER || "1".equals(t.studentPublic) || s.uid.equals(c.user.uid)) {
                    rows.add(signIn(s, c.user.uid));
                }
            }
            return J.ok("quantity", String.valueOf(day.size()), "completeList", rows);
        });
        api.post("cardTask/getCardTaskDetailResultByStudentId.do", c -> {
            CardTask t = visible(c);
            for (SignIn s : signInsOf(t, c.need("punchCardDate"))) {
                if (s.uid.equals(c.need("studentId"))) {
                    return withOk(signIn(s, c.user.uid));
                }
            }
            throw new AppError(AppError.PARAMS_ERROR);
        });
        api.post("cardTask/updateCardTaskDig.do", c -> {
            SignIn s = signInById(c.need("stuCardTaskId"));
            if ("1".equals(c.get("isCancel"))) {
                s.digs.remove(c.user.uid);
            } else {
                s.digs.add(c.user.uid);
            }
            return J.ok("stucardtaskdigid", s.digs.isEmpty() ? "" : s.id + "_dig", "digusers", names(s.digs));
        });
        api.post("cardTask/addCardTaskComment.do", c -> {
            SignIn s = signInById(c.need("stuCardTaskId"));
            Store.User to = Store.byUid(c.get("commentToUid"));
            String commentId = AppData.newId();
            s.comments.add(J.obj("uid", c.user.uid, "commentusername", c.user.name, "commenttime", AppData.now() / 1000,
                    "commentid", commentId, "content", c.need("content"), "touid", to == null ? "" : to.uid,
                    "commenttousername", to == null ? "" : to.name));
            return J.ok("commentid", commentId);
        });
        api.post("cardTask/deleteCardTaskComment.do", c -> {
            String id = c.need("stuCardTaskCommentId");
            for (SignIn s : SIGN_INS) {
                for (JsonObject comment : s.comments) {
                    if (comment.get("commentid").getAsString().equals(id)) {
                        if (!comment.get("uid").getAsString().equals(c.user.uid)) {
                            throw new AppError(AppError.USER_POWER_NOT_ENOUGH);
                        }
                        s.comments.remove(comment);
                        return J.ok();
                    }
                }
            }
            throw new AppError(AppError.PARAMS_ERROR);
        });
        api.post("cardTask/sendCardTaskNotice.do", c -> {
            CardTask t = visible(c);
            String pupil = c.need("studentId");
            if (!t.creator.equals(c.user.uid) || !t.receivers.containsKey(pupil)) {
                throw new AppError(AppError.USER_POWER_NOT_ENOUGH);
            }
            AppData.notice(pupil, J.obj("msgtype", 405, "cardtaskid", t.id, "title", t.title, "tname", c.user.name));
            return J.ok();
        });
        api.post("cardTask/statistics.do", c -> {
            CardTask t = visible(c);
            List<String> days = daysSoFar(t);
            String order = c.get("orderBy", "0");
            List<JsonObject> ranking = new ArrayList<>();
            int total = 0;
            for (Map.Entry<String, String> r : t.receivers.entrySet()) {
                Store.User u = Store.byUid(r.getKey());
                Store.SchoolClass sc = Store.classById(r.getValue());
                List<SignIn> mine = signInsOf(t, null, r.getKey());
                total += mine.size();
                int count;
                if ("1".equals(order)) {
                    count = longestRun(days, mine);
                } else if ("2".equals(order)) {
                    count = 0;
                    for (SignIn s : mine) {
                        count += s.digs.size();
                    }
                } else {
                    count = mine.size();
                }
                ranking.add(J.obj("face", face(u), "classname", sc == null ? "" : sc.name,
                        "count", String.valueOf(count), "realname", u == null ? "" : u.name));
            }
            ranking.sort((a, b) -> Integer.parseInt(b.get("count").getAsString()) - Integer.parseInt(a.get("count").getAsString()));
            int expected = days.size() * t.receivers.size();
            return J.ok("surpluscount", String.valueOf(allDays(t).size() - days.size()),
                    "completionrate", String.valueOf(expected == 0 ? 0 : total * 100 / expected),
                    "counttonow", String.valueOf(days.size()), "rankinglist", ranking);
        });
        api.post("cardTask/studentStatistics.do", c -> {
            CardTask t = visible(c);
            List<String> days = daysSoFar(t);
            List<SignIn> mine = signInsOf(t, null, c.user.uid);
            int run = 0;
            for (int i = days.size() - 1; i >= 0 && signedOn(mine, days.get(i)); i--) {
                run++;
            }
            return J.ok("surpluscount", String.valueOf(allDays(t).size() - days.size()),
                    "allcompletecount", String.valueOf(days.size()),
                    "topcontinuitycompletecount", String.valueOf(longestRun(days, mine)),
                    "unfinishedcount", String.valueOf(Math.max(0, days.size() - mine.size())),
                    "completionrate", String.valueOf(days.isEmpty() ? 0 : mine.size() * 100 / days.size()),
                    "completecount", String.valueOf(mine.size()), "continuitycompletecount", String.valueOf(run));
        });
    }

    private JsonObject publish(Call c) throws AppError {
        if (c.user.type != Store.TEACHER) {
            throw new AppError(AppError.USER_POWER_NOT_ENOUGH);
        }
        CardTask t = new CardTask();
        t.creator = c.user.uid;
        t.title = c.need("cardTaskTitle");
        t.remark = c.get("cardTaskRemark");
        t.image = c.get("cardTaskImage");
        t.voice = c.get("cardTaskVoice");
        t.voiceDuration = c.get("cardTaskVoiceDuration");
        t.start = dayStart(c.need("cardTaskStartDate"));
        t.end = dayStart(c.need("cardTaskEndDate")) + 24 * 3600 - 1;
        t.rate = c.need("cardTaskRepetitionRate");
        t.way = c.need("cardTaskWay");
        t.studentPublic = c.get("isStudentPublic", "0");
        t.supportPunch = c.get("isSupportPunchTask", "0");
        JsonArray receivers;
        try {
            receivers = JsonParser.parseString(c.need("cardTaskReceiver")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new AppError(AppError.PARAMS_ERROR);
        }
        for (JsonElement e : receivers) {
            JsonObject r = e.getAsJsonObject();
            Store.SchoolClass sc = Store.classById(r.get("classId").getAsString());
            if (sc == null || !sc.members.contains(c.user.uid)) {
                throw new AppError(AppError.CLASS_NOT_FOR_USER);
            }
            String userIds = r.has("userIds") ? r.get("userIds").getAsString() : "";
            for (String uid : sc.members) {
                Store.User u = Store.byUid(uid);
                boolean chosen = "0".equals(r.get("receiverType").getAsString()) || ("," + userIds + ",").contains("," + uid + ",");
                if (u != null && u.type == Store.PUPIL && chosen) {
                    t.receivers.put(uid, sc.cid);
                }
            }
        }
        if (t.receivers.isEmpty()) {
            throw new AppError(AppError.PARAMS_ERROR);
        }
        TASKS.add(t);
        return J.ok("cardtaskid", t.id);
    }

    private static JsonObject withOk(JsonObject o) {
        JsonObject answer = J.ok();
        o.entrySet().forEach(e -> answer.add(e.getKey(), e.getValue()));
        return answer;
    }

    private static JsonObject summary(CardTask t) {
        Store.User creator = Store.byUid(t.creator);
        return J.obj("realname", creator == null ? "" : creator.name, "cardtasktitle", t.title, "cardtaskenddate", t.end,
                "cardtaskstartdate", t.start, "cardtaskcreatetime", t.created, "cardtaskremark", t.remark,
                "cardtaskid", t.id, "studentcount", String.valueOf(t.receivers.size()),
                "studentcompletioncount", String.valueOf(signInsOf(t, AppData.day(AppData.now())).size()),
                "cardtaskrepetitionrate", t.rate, "cardtaskway", t.way, "issupportpunchtask", t.supportPunch);
    }

    private static JsonObject signIn(SignIn s, String viewer) {
        Store.User u = Store.byUid(s.uid);
        return J.obj("stucardtaskuid", s.uid, "digscount", String.valueOf(s.digs.size()), "stucardtaskcontent", s.content,
                "stucardtaskvideoduration", s.videoDuration, "stucardtaskvideocapture", s.videoCapture,
                "digiscancel", s.digs.contains(viewer) ? "0" : "1", "stucardtaskvideo", s.video, "ispunch", s.makeUp,
                "stucardtaskdigid", s.digs.isEmpty() ? "" : s.id + "_dig", "stucardtaskcompletiontime", s.time,
                "digusers", names(s.digs), "stucardtaskid", s.id, "realname", u == null ? "" : u.name,
                "face", face(u), "commentcount", String.valueOf(s.comments.size()),
                "stucardtaskvoice", s.voice, "stucardtaskimage", s.image, "stucardtaskvoiceduration", s.voiceDuration,
                "quantity", "", "comment", J.arr(s.comments));
    }

    /** A face as the lists split it ("orig|thumb", the thumb never empty). */
    static String face(Store.User u) {
        String f = u == null || u.face.isEmpty() ? "https://" + Files.HOST + "/default_head.png" : u.face;
        return f + "|" + f;
    }

    private static JsonArray byClass(Map<String, List<JsonObject>> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : rows.entrySet()) {
            Store.SchoolClass sc = Store.classById(e.getKey());
            out.add(J.obj("classid", e.getKey(), "classname", sc == null ? "" : sc.name, "userlist", e.getValue()));
        }
        return J.arr(out);
    }

    /** The call's cardTaskId task, which the caller published or receives. */
    private static CardTask visible(Call c) throws AppError {
        String id = c.need("cardTaskId");
        for (CardTask t : TASKS) {
            if (t.id.equals(id)) {
                if (!t.creator.equals(c.user.uid) && !t.receivers.containsKey(c.user.uid)) {
                    throw new AppError(AppError.USER_POWER_NOT_ENOUGH);
                }
                return t;
            }
        }
        throw new AppError(AppError.PARAMS_ERROR);
    }

    private static SignIn signInById(String id) throws AppError {
        for (SignIn s : SIGN_INS) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        throw new AppError(AppError.PARAMS_ERROR);
    }

    private static List<SignIn> signInsOf(CardTask t, String date) {
        return signInsOf(t, date, null);
    }

    private static List<SignIn> signInsOf(CardTask t, String date, String uid) {
        List<SignIn> rows = new ArrayList<>();
        for (SignIn s : SIGN_INS) {
            if (s.taskId.equals(t.id) && (date == null || date.equals(s.date)) && (uid == null || uid.equals(s.uid))) {
                rows.add(s);
            }
        }
        rows.sort((a, b) -> Long.compare(b.time, a.time));
        return rows;
    }

    private static String names(Set<String> uids) {
        List<String> names = new ArrayList<>();
        for (String uid : uids) {
            Store.User u = Store.byUid(uid);
            names.add(u == null ? uid : u.name);
        }
        return String.join(",", names);
    }

    /** The task's days ("yyyy-MM-dd"): the dates from start to end whose weekday (1 Monday .. 7 Sunday) is in its rate. */
    private static List<String> allDays(CardTask t) {
        List<String> days = new ArrayList<>();
        Set<String> rate = new LinkedHashSet<>();
        for (String r : t.rate.split(",")) {
            rate.add(r.trim());
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(t.start * 1000);
        while (day.getTimeInMillis() / 1000 <= t.end) {
            int weekDay = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            if (rate.contains(String.valueOf(weekDay))) {
                days.add(AppData.day(day.getTimeInMillis()));
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private static List<String> daysSoFar(CardTask t) {
        String today = AppData.day(AppData.now());
        List<String> days = new ArrayList<>();
        for (String d : allDays(t)) {
            if (d.compareTo(today) <= 0) {
                days.add(d);
            }
        }
        return days;
    }

    private static boolean signedOn(List<SignIn> signIns, String day) {
        for (SignIn s : signIns) {
            if (s.date.equals(day)) {
                return true;
            }
        }
        return false;
    }

    private static int longestRun(List<String> days, List<SignIn> signIns) {
        int best = 0;
        int run = 0;
        for (String d : days) {
            run = signedOn(signIns, d) ? run + 1 : 0;
            best = Math.max(best, run);
        }
        return best;
    }

    private static long dayStart(String date) throws AppError {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date.trim());
            return d.getTime() / 1000;
        } catch (ParseException e) {
            throw new AppError(AppError.PARAMS_ERROR);
        }
    }
}
