package standin.app;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import standin.Store;

/**
 * Stand-in for the app server (not the real one): exam results as the school enters them. score/getSchoolYearList.do
 * (the school years a class has results for), score/getTitleListBySchoolYear.do (the exams of a year),
 * score/getClassInfoList.do (the caller's classes that sat an exam), score/getScoreList.do (a class's results of an
 * exam: every pupil for a teacher, a pupil's own row for the pupil).
 * The seeded class has two exams of 2026-2027 with the seeded pupil's results.
 */
final class ScoreArea implements Area {
    static final class Exam {
        final String gid;
        final String cid;
        final String schoolYear;
        final String title;
        final String[] subjects;
        /** uid -> one score per subject. */
        final java.util.Map<String, String[]> scores = new java.util.LinkedHashMap<>();

        Exam(String gid, String cid, String schoolYear, String title, String... subjects) {
            this.gid = gid;
            this.cid = cid;
            this.schoolYear = schoolYear;
            this.title = title;
            this.subjects = subjects;
        }
    }

    static final List<Exam> EXAMS = new ArrayList<>();

    static {
        String cid = "9d8e7f60-1a2b-4c3d-8e4f-5a6b7c8d9e01";
        String pupil = "7c1e0a52-3f4b-4d6e-8a9b-1c2d3e4f5a02";
        Exam mid = new Exam("e1a6d0c2-2b7f-4f3c-9a51-3c2e1d0f9a11", cid, "2026-2027", "期中考试", "语文", "数学", "英语");
        mid.scores.put(pupil, new String[]{"92", "88", "95"});
        Exam end = new Exam("e1a6d0c2-2b7f-4f3c-9a51-3c2e1d0f9a12", cid, "2026-2027", "期末考试", "语文", "数学", "英语");
        end.scores.put(pupil, new String[]{"94", "91", "97"});
        EXAMS.add(mid);
        EXAMS.add(end);
    }

    @Override
    public void register(AppApi api) {
        api.post("score/getSchoolYearList.do", c -> {
            Set<String> years = new LinkedHashSet<>();
            for (Exam e : EXAMS) {
                if (e.cid.equals(c.get("classId")) && memberOf(c, e.cid)) {
                    years.add(e.schoolYear);
                }
            }
            return J.ok("data", new ArrayList<>(years));
        });
        api.post("score/getTitleListBySchoolYear.do", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Exam e : EXAMS) {
                boolean inClass = c.get("classId").isEmpty() ? memberOf(c, e.cid) : e.cid.equals(c.get("classId")) && memberOf(c, e.cid);
                if (inClass && e.schoolYear.equals(c.get("schoolYear"))) {
                    rows.add(J.obj("gid", e.gid, "title", e.title));
                }
            }
            return J.ok("data", rows);
        });
        api.post("score/getClassInfoList.do", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Exam e : EXAMS) {
                Store.SchoolClass sc = Store.classById(e.cid);
                if (e.gid.equals(c.get("id")) && sc != null && sc.members.contains(c.user.uid)) {
                    rows.add(J.obj("startschoolyear", e.schoolYear, "classid", sc.cid, "classcode", sc.name));
                }
            }
            return J.ok("data", rows);
        });
        api.post("score/getScoreList.do", c -> {
            Exam exam = null;
            for (Exam e : EXAMS) {
                if (e.gid.equals(c.need("gid")) && (c.get("classId").isEmpty() || e.cid.equals(c.get("classId")))) {
                    exam = e;
                }
            }
            if (exam == null || !memberOf(c, exam.cid)) {
                throw new AppError(AppError.PARAMS_ERROR);
            }
            Store.SchoolClass sc = Store.classById(exam.cid);
            List<JsonObject> subjects = new ArrayList<>();
            for (int i = 0; i < exam.subjects.length; i++) {
                subjects.add(J.obj("id", String.valueOf(i + 1), "name", exam.subjects[i]));
            }
            List<JsonObject> rows = new ArrayList<>();
            int pupils = 0;
            for (String uid : sc.members) {
                Store.User u = Store.byUid(uid);
                if (u == null || u.type != Store.PUPIL) {
                    continue;
                }
                pupils++;
                String[] scores = exam.scores.get(uid);
                if (scores != null && (c.user.type == Store.TEACHER || uid.equals(c.user.uid))) {
                    List<String> list = new ArrayList<>();
                    java.util.Collections.addAll(list, scores);
                    rows.add(J.obj("realname", u.name, "userscorelist", list));
                }
            }
            return J.ok("startschoolyear", exam.schoolYear, "testmembercount", String.valueOf(exam.scores.size()),
                    "classcode", sc.name, "username", c.user.name, "classmembercount", String.valueOf(pupils),
                    "subjectlist", subjects, "scorelist", rows);
        });
    }

    private static boolean memberOf(Call c, String cid) {
        Store.SchoolClass sc = Store.classById(cid);
        return sc != null && sc.members.contains(c.user.uid);
    }
}
