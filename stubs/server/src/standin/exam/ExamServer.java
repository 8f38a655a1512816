/*
 * Serves a speaking-practice platform's REST API, H5 page, static media and object storage from
 * memory, all through the one Router given to register. Every API route is added on both API hosts
 * and runs synchronized on the module. A call that needs login is matched to its Account through
 * byToken, and a thrown Failure becomes a {"status", "msg"} reply. Dubbing uploads follow a fixed
 * order: storageToken issues an StsKey, oss accepts a PUT only with that key's id and security
 * token and stores the bytes in objects, and dubbingSave refuses a dub_file_key whose object was
 * never uploaded.
 */
package standin.exam;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import standin.Module;
import standin.Request;
import standin.Response;
import standin.Router;
import standin.Store;

/**
 * Stand-in for the English speaking platform (not the real one): its REST API on api2.english.example
 * (also api.english.example) with the envelope {"status": 1000, "msg", "data"} and the access-token of each call;
 * the H5 pages host m.english.example; the static hosts static.examhost.example, data.examhost.example,
 * data.paperhost.example and the avatar hosts (http on port 80 too); and the object storage the dubbing upload
 * goes to (OSS, bucket xs-dubbing on oss.english.example). Accounts are the seeded school's users (Store): the app
 * exchanges its user token (the app server's login "token") for a platform token (/business/login/heEdu) or a user
 * signs in (/user/account/login). Papers and dubbing videos are a small seeded catalogue (ExamData); tasks, answers,
 * scores, dubbings and uploads are kept in memory. A wrong or missing token answers status 401.
 */
public final class ExamServer implements Module {
    static final String API = "api2.english.example";
    static final String API_OLD = "api.english.example";
    static final String H5 = "m.english.example";
    static final String STATIC = "static.examhost.example";
    static final String DATA = "data.examhost.example";
    static final String PICS = "data.paperhost.example";
    static final String OSS_ENDPOINT = "oss.english.example";
    static final String OSS_BUCKET = "xs-dubbing";

    /** A pupil's account on the platform. */
    static final class Account {
        final Store.User user;
        final String studentId;
        volatile String token;
        volatile String classId = "0";
        volatile String className = "";
        volatile String schoolId = "0";
        volatile String schoolName = "";

        Account(Store.User user, String studentId) {
            this.user = user;
            this.studentId = studentId;
        }
    }

    /** One sitting of a paper: answers by problem id, handed in once. */
    static final class Task {
        final String id;
        final String resultId;
        final ExamData.Paper paper;
        final Account account;
        final long started = System.currentTimeMillis();
        final Map<String, String> answers = new LinkedHashMap<>();
        final Map<String, String> recordings = new LinkedHashMap<>();
        volatile long remaining;
        volatile boolean completed;
        volatile String submitted = "";

        Task(String id, ExamData.Paper paper, Account account) {
            this.id = id;
            this.resultId = "r" + id;
            this.paper = paper;
            this.account = account;
            this.remaining = paper.totalTime;
        }
    }

    /** A dubbing the pupil saved. */
    static final class Dubbing {
        final String id;
        final Account account;
        final ExamData.Video video;
        final String average;
        final String dubPath;
        final JsonArray subtitleScores;
        final String created;

        Dubbing(String id, Account account, ExamData.Video video, String average, String dubPath, JsonArray scores) {
            this.id = id;
            this.account = account;
            this.video = video;
            this.average = average;
            this.dubPath = dubPath;
            this.subtitleScores = scores;
            this.created = now();
        }
    }

    /** Temporary upload credentials handed out for the object storage. */
    static final class StsKey {
        final String accessKeyId = "STS." + token(16);
        final String secret = token(30);
        final String securityToken = token(40);
        final Account account;

        StsKey(Account account) {
            this.account = account;
        }
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> byToken = new ConcurrentHashMap<>();
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final List<Dubbing> dubbings = new ArrayList<>();
    private final Map<String, StsKey> stsKeys = new ConcurrentHashMap<>();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final ExamData data = new ExamData();
    private int nextTask = 5001;
    private int nextDubbing = 9001;
    private Router router;

    interface Api {
        JsonElement handle(Request request, Account account) throws Exception;
    }

    @Override
    public void register(Router router) {
        this.router = router;
        open("/business/login/heEdu", this::heEdu);
        open("/user/account/login", this::login);
        open("/business/app/baseInfo", (r, a) -> baseInfo());
        api("/student/info/getinfo", (r, a) -> userInfo(a));
        api("/user/teacherClass/detail", this::classDetail);
        api("/student/info/changeclass", this::changeClass);
        // mock exams
        api("/examination/pager/condition", (r, a) -> data.conditions());
        api("/examination/pager/filter", this::filter);
        api("/examination/pager/summary", this::summary);
        api("/exam/newpaper/view", this::paperView);
        api("/examination/task/publish", this::publish);
        api("/examination/task/start", this::start);
        api("/examination/task", this::submit);
        api("/examination/pager/unfinishedPaper", (r, a) -> records(a, false));
        api("/examination/pager/completedPaper", (r, a) -> records(a, true));
        api("/student/pager/haveScore", this::paperState);
        api("/examination/pager/transcript", this::transcript);
        api("/usertask/unfinished/redo-homework", this::redo);
        // dubbing
        api("/videodub/video/get-query", (r, a) -> data.videoQuery());
        api("/videodub/video/index", this::videoIndex);
        api("/videodub/video/today-recomm", (r, a) -> videoList(data.videos, a));
        api("/videodub/video/content", this::videoContent);
        api("/videodub/video/related", this::videoRelated);
        api("/videodub/dubbing/content", this::dubbingContent);
        api("/videodub/upload/getcloudstoragelist", (r, a) -> storageList());
        api("/videodub/upload/getcloudstoragetoken", this::storageToken);
        api("/videodub/dubbing/save", this::dubbingSave);
        api("/videodub/dubrecord/index", this::dubrecordIndex);
        api("/videodub/dubrecord/content", this::dubrecordContent);
        // H5 pages, static files, object storage
        router.add(H5, "*", r -> h5Page(r));
        router.add(STATIC, "/student/mp3/*", r -> sound(r.path));
        router.add(DATA, "*", r -> media(r.path));
        router.add(PICS, "*", r -> picture());
        router.add("avatars.example", "*", r -> picture());
        router.add("avatar-storage.example", "*", r -> picture());
        router.add(OSS_ENDPOINT, "*", this::oss);
        router.add(OSS_BUCKET + "." + OSS_ENDPOINT, "*", this::oss);
    }

    /** The static hosts and the object storage are plain http: port 80 on the stand-in's address. */
    @Override
    public void start() throws Exception {
        try {
            standin.cs.HttpPort.open(router, 80);
        } catch (BindException e) {
            System.out.println("stand-in exam: port 80 taken (" + e.getMessage() + ")");
        }
    }

    private void open(String path, Api api) {
        for (String host : new String[]{API, API_OLD}) {
            router.add(host, path, r -> {
                synchronized (this) {
                    try {
                        return envelope(api.handle(r, null));
                    } catch (Failure f) {
                        return status(f.status, f.getMessage());
                    }
                }
            });
        }
    }

    private void api(String path, Api api) {
        for (String host : new String[]{API, API_OLD}) {
            router.add(host, path, r -> {
                synchronized (this) {
                    String token = r.field("access-token");
                    Account account = token == null ? null : byToken.get(token);
                    if (account == null) {
                        return status(401, "登录已失效，请重新登录");
                    }
                    try {
                        return envelope(api.handle(r, account));
                    } catch (Failure f) {
                        return status(f.status, f.getMessage());
                    }
                }
            });
        }
    }

    /** Thrown by a handler: answered as {"status": code, "msg": message}. */
    static final class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static Response envelope(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1000);
        o.addProperty("msg", "success");
        o.add("data", data);
        return Response.json(o.toString());
    }

    private static Response status(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return Response.json(o.toString());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String token(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(UUID.randomUUID().toString().replace("-", ""));
        }
        return sb.substring(0, length);
    }

    static String need(Request r, String name) throws Failure {
        String value = r.field(name);
        if (value == null || value.isEmpty()) {
            throw new Failure(4001, "缺少参数 " + name);
        }
        return value;
    }

    // ---------------------------------------------------------------- accounts

    private Account account(Store.User user) {
        return accounts.computeIfAbsent(user.uid, uid -> new Account(user, String.valueOf(100000 + accounts.size() + 1)));
    }

    private Account signIn(Store.User user) {
        Account account = account(user);
        if (account.token != null) {
            byToken.remove(account.token);
        }
        account.token = token(32);
        byToken.put(account.token, account);
        return account;
    }

    /** The user token of the app's login answer ("token") and the login name exchanged for a platform token. */
    private JsonElement heEdu(Request r, Account none) throws Failure {
        String appToken = need(r, "token");
        Store.User user = null;
        for (Store.User u : Store.USERS) {
            if (user == null && !u.token.isEmpty() && u.token.equals(appToken)) {
                user = u;
            }
        }
        String username = need(r, "username");
        if (user == null || (Store.byAccount(username) != user && Store.byPhone(username) != user)) {
            throw new Failure(4003, "授权失败");
        }
        JsonObject o = new JsonObject();
        o.addProperty("loginToken", signIn(user).token);
        return o;
    }

    /** Sign-in with the school account (login name or phone) and password. */
    private JsonElement login(Request r, Account none) throws Failure {
        Store.User user = Store.byAccount(need(r, "username"));
        if (user == null || !user.password.equals(r.field("password"))) {
            throw new Failure(4002, "用户名或密码错误");
        }
        Account account = signIn(user);
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("role", user.type == Store.PUPIL ? "1" : "2");
        userInfo.addProperty("mobile", user.phone);
        userInfo.addProperty("avatar", "/avatar/" + user.uid + ".png");
        userInfo.addProperty("truename", user.name);
        userInfo.addProperty("username", user.phone);
        userInfo.addProperty("vip_use_code", "");
        userInfo.addProperty("vip_endtime", "");
        userInfo.addProperty("app_avater", "");
        userInfo.addProperty("is_vip", 0);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", account.token);
        o.add("user_info", userInfo);
        o.add("role_info", roleInfo(account));
        return o;
    }

    private JsonObject roleInfo(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", a.user.uid);
        o.addProperty("id", a.studentId);
        o.addProperty("school_id", a.schoolId);
        o.addProperty("class_id", a.classId);
        o.addProperty("grade_id", "9");
        o.addProperty("school_name", a.schoolName);
        o.addProperty("class_name", a.className);
        return o;
    }

    private JsonElement userInfo(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.studentId);
        o.addProperty("mobile", a.user.phone);
        o.addProperty("username", a.user.phone);
        o.addProperty("truename", a.user.name);
        o.addProperty("sex", 0);
        o.addProperty("avatar", "/avatar/" + a.user.uid + ".png");
        o.addProperty("role", a.user.type == Store.PUPIL ? "1" : "2");
        o.addProperty("is_vip", 0);
        o.addProperty("vip_endtime", "");
        o.addProperty("student_id", a.studentId);
        o.addProperty("student_state", "1");
        o.addProperty("school_id", a.schoolId);
        o.addProperty("school_name", a.schoolName);
        o.addProperty("class_id", a.classId);
        o.addProperty("class_name", a.className);
        o.addProperty("grade_id", 9);
        o.addProperty("grade_name", "九年级");
        o.addProperty("version_id", 1);
        o.addProperty("period", 2);
        o.addProperty("period_name", "初中");
        o.addProperty("userId", a.user.uid);
        return o;
    }

    /** Platform class numbers: 6 digits, one per class of the seeded school. */
    private static String classNumber(int index) {
        return String.valueOf(100001 + index);
    }

    private static Store.SchoolClass classByNumber(String number) {
        for (int i = 0; i < Store.CLASSES.size(); i++) {
            if (classNumber(i).equals(number)) {
                return Store.CLASSES.get(i);
            }
        }
        return null;
    }

    private static String schoolName(Store.SchoolClass c) {
        for (Store.School s : Store.SCHOOLS) {
            if (s.id.equals(c.schoolId)) {
                return s.name;
            }
        }
        return "";
    }

    private JsonElement classDetail(Request r, Account a) throws Failure {
        String number = need(r, "class_id");
        Store.SchoolClass c = classByNumber(number);
        if (c == null) {
            throw new Failure(4004, "班级不存在，请核对班级编号");
        }
        Store.User head = Store.byUid(c.headUid);
        JsonObject o = new JsonObject();
        o.addProperty("teacher_name", head == null ? "" : head.name);
        o.addProperty("class_id", Integer.parseInt(number));
        o.addProperty("class_name", c.name);
        o.addProperty("grade", c.gradeKey);
        o.addProperty("grade_name", c.name.replaceAll("\\d+班$", ""));
        o.addProperty("school_name", schoolName(c));
        o.addProperty("class_state", "1");
        o.addProperty("class_state_name", "正常");
        return o;
    }

    private JsonElement changeClass(Request r, Account a) throws Failure {
        String number = need(r, "class_id");
        Store.SchoolClass c = classByNumber(number);
        if (c == null) {
            throw new Failure(4004, "班级不存在，请核对班级编号");
        }
        a.classId = number;
        a.className = c.name;
        a.schoolId = c.schoolId;
        a.schoolName = schoolName(c);
        JsonObject o = new JsonObject();
        o.addProperty("class_id", a.classId);
        o.addProperty("class_name", a.className);
        o.addProperty("school_id", a.schoolId);
        o.addProperty("school_name", a.schoolName);
        return o;
    }

    private JsonElement baseInfo() {
        JsonObject url = new JsonObject();
        url.addProperty("api", "https://" + API_OLD + "/");
        url.addProperty("api2", "https://" + API + "/");
        url.addProperty("m", "https://" + H5);
        JsonObject info = new JsonObject();
        info.addProperty("app_id", "YOUR_APP_ID");
        info.add("url", url);
        JsonArray array = new JsonArray();
        array.add(info);
        return array;
    }

    // ---------------------------------------------------------------- mock exams

    private Task lastTask(Account a, ExamData.Paper paper) {
        Task last = null;
        for (Task t : tasks.values()) {
            if (t.account == a && t.paper == paper && (last == null || t.started >= last.started)) {
                last = t;
            }
        }
        return last;
    }

    private boolean completed(Account a, ExamData.Paper paper) {
        for (Task t : tasks.values()) {
            if (t.account == a && t.paper == paper && t.completed) {
                return true;
            }
        }
        return false;
    }

    private JsonElement filter(Request r, Account a) {
        int area = intField(r, "area");
        int grade = intField(r, "grade");
        int type = intField(r, "type");
        int status = intField(r, "status");
        int page = Math.max(1, intField(r, "page"));
        JsonArray list = new JsonArray();
        List<ExamData.Paper> matching = new ArrayList<>();
        for (ExamData.Paper p : data.papers) {
            boolean done = completed(a, p);
            if ((area == 0 || p.area == area) && (grade == 0 || p.grade == grade) && (type == 0 || p.type == type)
                    && (status == 0 || (status == 2) == done)) {
                matching.add(p);
            }
        }
        int pageSize = 10;
        for (int i = (page - 1) * pageSize; i < Math.min(matching.size(), page * pageSize); i++) {
            ExamData.Paper p = matching.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("aname", p.name);
            o.addProperty("tag", p.tag);
            o.addProperty("completed", completed(a, p) ? "1" : "0");
            o.addProperty("free", 1);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("paper", list);
        o.addProperty("is_vip", 0);
        return o;
    }

    private static int intField(Request r, String name) {
        try {
            return Integer.parseInt(r.field(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private ExamData.Paper paper(String id) throws Failure {
        ExamData.Paper p = data.paper(id);
        if (p == null) {
            throw new Failure(4004, "试卷不存在");
        }
        return p;
    }

    private Task task(String id, Account a) throws Failure {
        Task t = tasks.get(id);
        if (t == null || t.account != a) {
            throw new Failure(4004, "任务不存在");
        }
        return t;
    }

    private Task taskByResult(String resultId, Account a) throws Failure {
        for (Task t : tasks.values()) {
            if (t.resultId.equals(resultId) && t.account == a) {
                return t;
            }
        }
        throw new Failure(4004, "成绩不存在");
    }

    /** The paper's page before the sitting (task 0) or a sitting's categories with their scores. */
    private JsonElement summary(Request r, Account a) throws Failure {
        ExamData.Paper p = paper(need(r, "paper_id"));
        String taskId = r.field("task_id");
        Task t = taskId == null || "0".equals(taskId) ? null : task(taskId, a);
        return answerHome(p, t, false);
    }

    private JsonElement answerHome(ExamData.Paper p, Task t, boolean scored) {
        JsonObject paper = new JsonObject();
        paper.addProperty("id", p.id);
        paper.addProperty("aname", p.name);
        paper.addProperty("my_score", scored ? format(score(t)) : "");
        paper.addProperty("total_time", p.totalTime);
        paper.addProperty("total_score", p.totalScore());
        paper.addProperty("category", p.type);
        paper.addProperty("now_time", now());
        paper.addProperty("total_question", p.questions.size());
        paper.addProperty("vip_need", 0);
        paper.addProperty("redo", 1);
        JsonArray categories = new JsonArray();
        for (ExamData.Category c : p.categories) {
            JsonObject o = new JsonObject();
            o.addProperty("category", c.id);
            o.addProperty("name", c.name);
            o.addProperty("quantity", c.questions.size());
            o.addProperty("total_score", format(c.total()));
            double got = 0;
            boolean answered = t != null;
            for (ExamData.Question q : c.questions) {
                got += t == null ? 0 : q.score(t.answers.get(q.id));
                answered &= t != null && (t.answers.containsKey(q.id) || t.recordings.containsKey(q.id));
            }
            o.addProperty("score", scored ? format(got) : "");
            o.addProperty("completed", t == null ? 0 : answered ? 1 : -1);
            categories.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("paper", paper);
        o.add("category", categories);
        o.addProperty("is_vip", 0);
        return o;
    }

    private static double score(Task t) {
        double total = 0;
        for (ExamData.Question q : t.paper.questions) {
            total += q.score(t.answers.get(q.id));
        }
        return total;
    }

    private static String format(double d) {
        return String.format(Locale.ROOT, "%.1f", d);
    }

    private JsonElement paperView(Request r, Account a) throws Failure {
        ExamData.Paper p = paper(need(r, "id"));
        return p.view();
    }

    private JsonElement publish(Request r, Account a) throws Failure {
        ExamData.Paper p = paper(need(r, "pager_id"));
        Task last = lastTask(a, p);
        JsonObject o = new JsonObject();
        if (last != null && !last.completed && !"1".equals(r.field("ignore_old"))) {
            o.addProperty("task_id", last.id);
            o.addProperty("is_old", 1);
            o.addProperty("remaining_time", String.valueOf(last.remaining));
            return o;
        }
        Task t = new Task(String.valueOf(nextTask++), p, a);
        tasks.put(t.id, t);
        o.addProperty("task_id", t.id);
        o.addProperty("is_old", 0);
        o.addProperty("remaining_time", String.valueOf(t.remaining));
        return o;
    }

    private JsonElement start(Request r, Account a) throws Failure {
        Task t = task(need(r, "task_id"), a);
        if (t.completed) {
            throw new Failure(4005, "试卷已提交");
        }
        ExamData.Question next = null;
        for (ExamData.Question q : t.paper.questions) {
            if (!t.answers.containsKey(q.id) && !t.recordings.containsKey(q.id)) {
                next = q;
                break;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("starttime", t.started / 1000);
        o.addProperty("retime", t.remaining);
        o.addProperty("resultid", t.resultId);
        o.addProperty("result_end_time",
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(t.started + 24 * 3600 * 1000L)));
        o.addProperty("start_question_id", next == null ? "" : next.id);
        if (next != null) {
            JsonObject last = new JsonObject();
            last.addProperty("id", next.id);
            o.add("lastProblem", last);
        }
        return o;
    }

    /** One answer step: the answers of its rows; a spoken answer needs the scoring engine's ids. */
    private JsonElement submit(Request r, Account a) throws Failure {
        Task t = task(need(r, "task_id"), a);
        if (t.completed) {
            throw new Failure(4005, "试卷已提交");
        }
        if (!t.resultId.equals(r.field("result_id"))) {
            throw new Failure(4006, "成绩编号不符");
        }
        for (int i = 0; r.field("answers[" + i + "][problem_id]") != null; i++) {
            String problemId = r.field("answers[" + i + "][problem_id]");
            ExamData.Question q = t.paper.question(problemId);
            if (q == null) {
                continue;
            }
            if (q.spoken) {
                String recordId = r.field("record_id");
                if (recordId == null || recordId.isEmpty() || r.field("request_id") == null || r.field("request_id").isEmpty()) {
                    throw new Failure(4007, "缺少评测结果");
                }
                t.recordings.put(q.id, recordId);
            } else {
                String result = r.field("answers[" + i + "][result]");
                t.answers.put(q.id, result == null ? "" : result);
            }
        }
        try {
            t.remaining = Long.parseLong(r.field("time"));
        } catch (RuntimeException ignored) {
        }
        if ("1".equals(r.field("completed"))) {
            t.completed = true;
            t.submitted = now();
        }
        return new com.google.gson.JsonPrimitive("");
    }

    private JsonObject record(Task t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.resultId);
        o.addProperty("task_id", t.id);
        o.addProperty("pager_id", t.paper.id);
        o.addProperty("student_id", t.account.studentId);
        o.addProperty("astring", t.paper.name);
        o.addProperty("completed", t.completed ? "1" : "0");
        o.addProperty("score", t.completed ? format(score(t)) : "");
        o.addProperty("score_status", t.completed ? 1 : 0);
        o.addProperty("exa_startdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(t.started)));
        o.addProperty("exa_enddate", t.completed ? t.submitted
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(t.started + 24 * 3600 * 1000L)));
        o.addProperty("total_score", t.paper.totalScore());
        return o;
    }

    private JsonElement records(Account a, boolean completed) {
        List<Task> mine = new ArrayList<>();
        for (Task t : tasks.values()) {
            if (t.account == a && t.completed == completed) {
                mine.add(t);
            }
        }
        mine.sort((x, y) -> Long.compare(y.started, x.started));
        JsonArray list = new JsonArray();
        for (Task t : mine) {
            list.add(record(t));
        }
        return list;
    }

    private JsonElement paperState(Request r, Account a) throws Failure {
        return record(task(need(r, "task_id"), a));
    }

    private JsonElement transcript(Request r, Account a) throws Failure {
        Task t = taskByResult(need(r, "result_id"), a);
        if (!t.completed) {
            throw new Failure(4008, "试卷未提交");
        }
        return answerHome(t.paper, t, true);
    }

    private JsonElement redo(Request r, Account a) throws Failure {
        Task old = taskByResult(need(r, "result_id"), a);
        Task t = new Task(String.valueOf(nextTask++), old.paper, a);
        tasks.put(t.id, t);
        JsonObject o = new JsonObject();
        o.addProperty("task_id", Integer.parseInt(t.id));
        o.addProperty("name", old.paper.name);
        return o;
    }

    // ---------------------------------------------------------------- dubbing

    private boolean dubbed(Account a, ExamData.Video v) {
        for (Dubbing d : dubbings) {
            if (d.account == a && d.video == v) {
                return true;
            }
        }
        return false;
    }

    private JsonObject videoItem(ExamData.Video v, Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("video_key", v.key);
        o.addProperty("title", v.title);
        o.addProperty("duration", String.valueOf(v.duration));
        o.addProperty("imgpath", v.imgpath());
        o.addProperty("done_mark", dubbed(a, v) ? 1 : 0);
        o.addProperty("free", 1);
        return o;
    }

    private JsonArray videoList(List<ExamData.Video> videos, Account a) {
        JsonArray list = new JsonArray();
        for (ExamData.Video v : videos) {
            list.add(videoItem(v, a));
        }
        return list;
    }

    private JsonElement videoIndex(Request r, Account a) {
        String period = r.field("period");
        String type = r.field("type");
        int page = Math.max(1, intField(r, "page"));
        int num = Math.max(1, intField(r, "num"));
        List<ExamData.Video> matching = new ArrayList<>();
        for (ExamData.Video v : data.videos) {
            if ((period == null || "0".equals(period) || v.period.equals(period))
                    && (type == null || "0".equals(type) || v.type.equals(type))) {
                matching.add(v);
            }
        }
        int from = Math.min((page - 1) * num, matching.size());
        int to = Math.min(page * num, matching.size());
        JsonObject o = new JsonObject();
        o.add("video_list", videoList(matching.subList(from, to), a));
        o.addProperty("next_page", to < matching.size() ? String.valueOf(page + 1) : "");
        o.addProperty("no_data", matching.isEmpty() ? "1" : "0");
        return o;
    }

    private ExamData.Video video(Request r) throws Failure {
        ExamData.Video v = data.video(need(r, "video_key"));
        if (v == null) {
            throw new Failure(4004, "视频不存在");
        }
        return v;
    }

    private JsonElement videoContent(Request r, Account a) throws Failure {
        ExamData.Video v = video(r);
        JsonObject o = videoItem(v, a);
        o.addProperty("video_desc", v.desc);
        JsonArray topics = new JsonArray();
        JsonObject topic = new JsonObject();
        topic.addProperty("topic1", v.topic);
        topic.addProperty("topic2", "");
        topics.add(topic);
        o.add("topic_list", topics);
        o.addProperty("speed", "正常");
        o.addProperty("org_path", v.orgPath());
        return o;
    }

    private JsonElement videoRelated(Request r, Account a) throws Failure {
        ExamData.Video v = video(r);
        List<ExamData.Video> others = new ArrayList<>(data.videos);
        others.remove(v);
        return videoList(others, a);
    }

    private JsonElement dubbingContent(Request r, Account a) throws Failure {
        ExamData.Video v = video(r);
        JsonObject o = new JsonObject();
        o.addProperty("video_key", v.key);
        o.addProperty("title", v.title);
        o.addProperty("duration", String.valueOf(v.duration));
        o.addProperty("org_path", v.orgPath());
        o.addProperty("vocalremove_path", v.drySoundPath());
        o.addProperty("audio_path", v.drySoundPath());
        o.addProperty("imgpath", v.imgpath());
        JsonArray subtitles = new JsonArray();
        for (ExamData.Subtitle s : v.subtitles) {
            JsonObject so = new JsonObject();
            so.addProperty("vsubtitle_id", s.id);
            so.addProperty("eng_text", s.eng);
            so.addProperty("check_text", s.eng);
            so.addProperty("ch_text", s.ch);
            so.addProperty("begin_time", s.begin);
            so.addProperty("end_time", s.end);
            so.addProperty("test_result", "");
            subtitles.add(so);
        }
        o.add("video_subtitle_list", subtitles);
        return o;
    }

    private JsonElement storageList() {
        JsonObject o = new JsonObject();
        o.addProperty("cloud_type", "aliyun");
        o.addProperty("cloud_endpoint", OSS_ENDPOINT);
        o.addProperty("cloud_storage_bucket", OSS_BUCKET);
        o.addProperty("cloud_weight", 100);
        o.addProperty("cloud_max_retry", 3);
        o.addProperty("cloud_storage_filekey_rule", "{app_id}/{Y-m}/{d}/{md5_2}/{md5_4}/{uuid}{video_key}.mp3");
        JsonArray list = new JsonArray();
        list.add(o);
        return list;
    }

    private JsonElement storageToken(Request r, Account a) throws Failure {
        if (!"aliyun".equals(need(r, "cloud_type"))) {
            throw new Failure(4009, "不支持的存储");
        }
        StsKey key = new StsKey(a);
        stsKeys.put(key.accessKeyId, key);
        JsonObject role = new JsonObject();
        role.addProperty("AssumedRoleId", "3" + token(17) + ":" + a.studentId);
        role.addProperty("Arn", "acs:ram::1:role/xs-dubbing/" + a.studentId);
        JsonObject cred = new JsonObject();
        cred.addProperty("AccessKeyId", key.accessKeyId);
        cred.addProperty("AccessKeySecret", key.secret);
        // The Expiration is a fixed value far in the future, so these credentials never lapse
        // here, unlike Alibaba Cloud STS, whose temporary credentials from AssumeRole expire after
        // the requested duration, which is limited to a number of hours.
        cred.addProperty("Expiration", "2099-01-01T00:00:00Z");
        cred.addProperty("SecurityToken", key.securityToken);
        JsonObject o = new JsonObject();
        o.addProperty("RequestId", token(32).toUpperCase(Locale.ROOT));
        o.add("AssumedRoleUser", role);
        o.add("Credentials", cred);
        return o;
    }

    /** Saves a dubbing whose composed sound was uploaded to the object storage (dub_file_key). */
    private JsonElement dubbingSave(Request r, Account a) throws Failure {
        ExamData.Video v = video(r);
        String fileKey = need(r, "dub_file_key");
        String objectKey = fileKey.replaceFirst("^https?://[^/]+/", "");
        if (!objects.containsKey(objectKey)) {
            throw new Failure(4010, "配音文件未上传");
        }
        JsonArray scores;
        try {
            scores = JsonParser.parseString(need(r, "dub_subtitle_score")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Failure(4001, "dub_subtitle_score 格式错误");
        }
        Dubbing d = new Dubbing(String.valueOf(nextDubbing++), a, v, r.field("average") == null ? "0" : r.field("average"),
                "http://" + OSS_BUCKET + "." + OSS_ENDPOINT + "/" + objectKey, scores);
        dubbings.add(0, d);
        return new com.google.gson.JsonPrimitive("");
    }

    private JsonElement dubrecordIndex(Request r, Account a) {
        int page = Math.max(1, intField(r, "page"));
        int num = Math.max(1, intField(r, "num"));
        List<Dubbing> mine = new ArrayList<>();
        for (Dubbing d : dubbings) {
            if (d.account == a) {
                mine.add(d);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * num; i < Math.min(mine.size(), page * num); i++) {
            Dubbing d = mine.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", d.id);
            o.addProperty("title", d.video.title);
            o.addProperty("average", d.average);
            o.addProperty("created", d.created);
            o.addProperty("free", 1);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("dubbing_list", list);
        return o;
    }

    private JsonElement dubrecordContent(Request r, Account a) throws Failure {
        String id = need(r, "id");
        Dubbing d = null;
        for (Dubbing each : dubbings) {
            if (each.id.equals(id) && each.account == a) {
                d = each;
            }
        }
        if (d == null) {
            throw new Failure(4004, "配音记录不存在");
        }
        ExamData.Video v = d.video;
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("user_id", a.user.uid);
        o.addProperty("average", d.average);
        o.addProperty("dub_path", d.dubPath);
        o.addProperty("video_key", v.key);
        o.addProperty("title", v.title);
        o.addProperty("duration", String.valueOf(v.duration));
        o.addProperty("imgpath", v.imgpath());
        o.addProperty("org_path", v.orgPath());
        o.addProperty("vocalremove_path", v.drySoundPath());
        o.addProperty("audio_path", d.dubPath);
        JsonArray subtitles = new JsonArray();
        for (ExamData.Subtitle s : v.subtitles) {
            JsonObject so = new JsonObject();
            so.addProperty("id", s.id);
            String score = "";
            String result = "";
            for (JsonElement e : d.subtitleScores) {
                JsonObject eo = e.getAsJsonObject();
                if (eo.has("vsubtitle_id") && s.id.equals(eo.get("vsubtitle_id").getAsString())) {
                    score = eo.has("score") && !eo.get("score").isJsonNull() ? eo.get("score").getAsString() : "";
                    result = eo.has("test_result") && !eo.get("test_result").isJsonNull() ? eo.get("test_result").getAsString() : "";
                }
            }
            so.addProperty("average", score);
            so.addProperty("score", score);
            so.addProperty("test_result", result);
            so.addProperty("eng_text", s.eng);
            so.addProperty("ch_text", s.ch);
            so.addProperty("begin_time", String.valueOf(s.begin));
            so.addProperty("end_time", String.valueOf(s.end));
            subtitles.add(so);
        }
        o.add("dubbing_subtitle_list", subtitles);
        return o;
    }

    // ---------------------------------------------------------------- H5, static files, object storage

    private Response h5Page(Request r) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>英语听说</title></head><body>"
                + "<div id=\"app\">英语听说</div><script>var route = location.hash;"
                + "document.getElementById('app').textContent = '英语听说 ' + route;</script></body></html>";
        return new Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Prompt sounds of the exam (start/stop of a recording, the answer bell). */
    private Response sound(String path) {
        if (path.endsWith("/startrecord.mp3")) {
            return Response.bytes("audio/wav", Media.wav(300, 880));
        } else if (path.endsWith("/stoprecord.mp3")) {
            return Response.bytes("audio/wav", Media.wav(300, 440));
        } else if (path.endsWith("/ding.mp3")) {
            return Response.bytes("audio/wav", Media.wav(200, 1320));
        }
        return Response.text(404, "no such sound " + path);
    }

    /** The catalogue's media: question sounds, the dubbing clips and their pictures. */
    private Response media(String path) {
        byte[] bytes = data.media(path);
        return bytes == null ? Response.text(404, "no such file " + path)
                : Response.bytes(path.endsWith(".png") ? "image/png" : "audio/wav", bytes);
    }

    private Response picture() {
        return Response.bytes("image/png", standin.Png.solid(64, 64, 0x90CAF9));
    }

    /**
     * PUT stores an object when the request carries upload credentials this stand-in handed out (Authorization
     * "OSS <AccessKeyId>:<signature>" and x-oss-security-token); GET serves it back.
     */
    private Response oss(Request r) throws Exception {
        String key = java.net.URLDecoder.decode(r.path.substring(1), "UTF-8");
        if (key.startsWith(OSS_BUCKET + "/") && !r.host.startsWith(OSS_BUCKET + ".")) {
            key = key.substring(OSS_BUCKET.length() + 1);
        }
        if ("PUT".equals(r.method)) {
            String auth = r.headers.getOrDefault("authorization", "");
            // Only the AccessKeyId before the colon is read; the signature after it is ignored.
            // Real OSS recomputes the request signature with the AccessKeySecret and rejects a
            // mismatch with SignatureDoesNotMatch.
            String keyId = auth.startsWith("OSS ") && auth.contains(":") ? auth.substring(4, auth.indexOf(':')) : "";
            StsKey sts = stsKeys.get(keyId);
            // Any PUT whose key id and x-oss-security-token match an issued StsKey is accepted,
            // whichever account it belongs to and however old it is. Real OSS also rejects expired
            // STS tokens.
            if (sts == null || !sts.securityToken.equals(r.headers.get("x-oss-security-token"))) {
                return new Response(403, "application/xml", ossError("AccessDenied", "invalid credentials"));
            }
            objects.put(key, r.body);
            // A successful PUT answers with a small JSON body here, while OSS PutObject answers
            // 200 with an empty body and puts the result in headers such as ETag.
            return Response.json("{\"Status\":\"OK\"}");
        }
        // GET checks no credentials at all and serves any stored key, whatever the bucket's access
        // settings would be on OSS.
        byte[] body = objects.get(key);
        // The content type is always audio/wav, whatever was uploaded, while OSS returns the
        // Content-Type that was stored with the object.
        return body == null ? new Response(404, "application/xml", ossError("NoSuchKey", key))
                : Response.bytes("audio/wav", body);
    }

    private static byte[] ossError(String code, String message) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + token(24) + "</RequestId><HostId>" + OSS_ENDPOINT + "</HostId></Error>")
                .getBytes(StandardCharsets.UTF_8);
    }
}
