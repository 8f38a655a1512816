/*
 * Keeps lessons and their files in static lists, seeded when the class loads. Seeded lessons 1, 2
 * and 3 each get one class time at local midnight 1, 2 or 3 days ahead, in section 2, with week 0
 * for Sunday. Each seeded lesson also gets two resources, and the route serves their text under
 * the id before the first dot. getLessonSubject counts the caller's prepared lessons in slot 0 and
 * the rest in slot 1, per class and subject. lesson() refuses lid calls from anyone but the
 * lesson's teacher.
 */
package standin.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.Response;
import standin.Router;
import standin.Store;

/**
 * Stand-in for the app server (not the real one): a teacher's lesson preparation (made on the school's preparation
 * site). getLessonSubject.do (the teacher's classes and subjects with their prepared / preparing counts),
 * getLessonChapter.do (nclass: the lessons of a class, with their class times), getLessonResource.do (lid: a lesson's
 * resources, downloaded from GET /standin/lesson-files/<id>), modifyLessonTime.do (lid, les: new class times).
 * The seeded teacher has three 语文 lessons in the seeded class.
 */
final class LessonArea implements Area {
    static final int PREPARING = 1;
    static final int PREPARED = 2;

    static final class Lesson {
        final String id = AppData.newId();
        final String teacher;
        final String cid;
        final String subject;
        final String parentChapter;
        final String chapter;
        final int status;
        final long created = AppData.now() / 1000;
        /** class times: {week, section, lessondate}. */
        final List<JsonObject> days = new ArrayList<>();
        final List<JsonObject> resources = new ArrayList<>();

        Lesson(String teacher, String cid, String subject, String parentChapter, String chapter, int status) {
            this.teacher = teacher;
            this.cid = cid;
            this.subject = subject;
            this.parentChapter = parentChapter;
            this.chapter = chapter;
            this.status = status;
        }
    }

    static final List<Lesson> LESSONS = new ArrayList<>();
    /** resource id -> file name and text. */
    static final java.util.Map<String, String[]> FILES = new java.util.LinkedHashMap<>();

    static {
        String teacher = "7c1e0a52-3f4b-4d6e-8a9b-1c2d3e4f5a01";
        String cid = "9d8e7f60-1a2b-4c3d-8e4f-5a6b7c8d9e01";
        Lesson l1 = new Lesson(teacher, cid, "语文", "第一单元", "1 古诗三首", PREPARED);
        Lesson l2 = new Lesson(teacher, cid, "语文", "第一单元", "2 燕子", PREPARED);
        Lesson l3 = new Lesson(teacher, cid, "语文", "第二单元", "5 守株待兔", PREPARING);
        int offset = 1;
        for (Lesson l : new Lesson[]{l1, l2, l3}) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, offset++);
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            l.days.add(J.obj("week", day.get(Calendar.DAY_OF_WEEK) - 1, "section", 2,
                    "lessondate", day.getTimeInMillis() / 1000));
            resource(l, l.chapter + "教案", "教案", 1, "doc");
            resource(l, l.chapter + "课件", "课件", 2, "ppt");
            LESSONS.add(l);
        }
    }

    private static void resource(Lesson l, String title, String kind, int kindId, String ext) {
        String id = AppData.newId();
        String name = title + "." + ext;
        String text = title + "（" + l.subject + "，" + l.parentChapter + "）";
        FILES.put(id, new String[]{name, text});
        String url = "https://api.example/standin/lesson-files/" + id + "." + ext;
        l.resources.add(J.obj("title", title, "classname", kind, "classid", kindId,
                "filesize", String.valueOf(text.getBytes(StandardCharsets.UTF_8).length), "fileurl", url, "viewurl", url));
    }

    @Override
    public void register(AppApi api) {
        api.post("getLessonSubject.do", c -> {
            List<JsonObject> rows = new ArrayList<>();
            java.util.Map<String, int[]> counts = new java.util.LinkedHashMap<>();
            for (Lesson l : LESSONS) {
                if (l.teacher.equals(c.user.uid) && Store.classById(l.cid) != null) {
                    int[] n = counts.computeIfAbsent(l.cid + "\n" + l.subject, k -> new int[2]);
                    n[l.status == PREPARED ? 0 : 1]++;
                }
            }
            for (java.util.Map.Entry<String, int[]> e : counts.entrySet()) {
                String[] key = e.getKey().split("\n");
                Store.SchoolClass sc = Store.classById(key[0]);
                rows.add(J.obj("nclass", key[0], "name", sc.name + " " + key[1], "fulfillnum", e.getValue()[0],
                        "tempnum", e.getValue()[1], "chid", key[1]));
            }
            return J.ok("subject", rows);
        });
        api.post("getLessonChapter.do", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Lesson l : LESSONS) {
                if (l.teacher.equals(c.user.uid) && l.cid.equals(c.need("nclass"))) {
                    rows.add(J.obj("status", l.status, "pchname", l.parentChapter, "createtime", l.created, "id", l.id,
                            "chname", l.chapter, "lessonday", J.arr(l.days)));
                }
            }
            return J.ok("lesson", rows);
        });
        api.post("getLessonResource.do", c -> J.ok("resource", J.arr(lesson(c).resources)));
        api.post("modifyLessonTime.do", c -> {
            Lesson l = lesson(c);
            List<JsonObject> days = new ArrayList<>();
            if (!c.get("les").isEmpty()) {
                JsonArray les;
                try {
                    les = JsonParser.parseString(c.get("les")).getAsJsonArray();
                } catch (RuntimeException e) {
                    throw new AppError(AppError.PARAMS_ERROR);
                }
                for (JsonElement e : les) {
                    JsonObject o = e.getAsJsonObject();
                    days.add(J.obj("week", Integer.parseInt(o.get("week").getAsString()),
                            "section", Integer.parseInt(o.get("sectionid").getAsString()),
                            "lessondate", Long.parseLong(o.get("date").getAsString())));
                }
            }
            l.days.clear();
            l.days.addAll(days);
            return J.ok();
        });
    }

    static void route(Router router) {
        router.add("*", "/standin/lesson-files/*", request -> {
            String name = request.path.substring(request.path.lastIndexOf('/') + 1);
            String id = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
            String[] file = FILES.get(id);
            return file == null ? Response.text(404, "no file " + name)
                    : Response.bytes("application/octet-stream", file[1].getBytes(StandardCharsets.UTF_8));
        });
    }

    private static Lesson lesson(Call c) throws AppError {
        String id = c.need("lid");
        for (Lesson l : LESSONS) {
            if (l.id.equals(id)) {
                if (!l.teacher.equals(c.user.uid)) {
                    throw new AppError(AppError.USER_POWER_NOT_ENOUGH);
                }
                return l;
            }
        }
        throw new AppError(AppError.PARAMS_ERROR);
    }
}
