package standin.res;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.Module;
import standin.Response;
import standin.Router;
import standin.app.AppError;
import standin.app.Call;
import standin.app.J;

/**
 * Stand-in for the app server's resource centre (S1c, not the real one): https://mapi.school-portal.example/hq/3.1.6/
 * subapps/... for the video resource app (catalog of subjects and grades, chapters, the video list with search and
 * paging, a video's details), the 教研提升 app (catalog, its list of documents and articles), a document's and an
 * article's details, the apps' states; the resource files on
 * https://mapi.school-portal.example/res/... Data in memory, seeded with a small library.
 */
public final class ResServer implements Module {
    static final String HOST = "mapi.school-portal.example";
    static final String BASE = "/hq/3.1.6/";
    static final String FILES = "https://" + HOST + "/res/";
    private static final Object LOCK = new Object();

    /** A video, document or article of the library. */
    static final class Res {
        final String id;
        final String kind; // video, doc, article
        final String title;
        final String subject;
        final String grade;
        final String chapter;
        final String ext;
        /** seconds since 1970 */
        final String created;
        final int stars;
        int hits;
        final String intro;
        final byte[] file;

        Res(String id, String kind, String title, String subject, String grade, String chapter, String ext,
            String created, int stars, int hits, String intro, String file) {
            this.id = id;
            this.kind = kind;
            this.title = title;
            this.subject = subject;
            this.grade = grade;
            this.chapter = chapter;
            this.ext = ext;
            this.created = created;
            this.stars = stars;
            this.hits = hits;
            this.intro = intro;
            this.file = file.getBytes(StandardCharsets.UTF_8);
        }

        String fileUrl() {
            return FILES + "files/" + id + "." + ext;
        }
    }

    /** A chapter of a subject's grade; pid "0" for a unit, else the unit's chid. */
    static final class Chapter {
        final String chid;
        final String pid;
        final String name;
        final String subject;
        final String grade;

        Chapter(String chid, String pid, String name, String subject, String grade) {
            this.chid = chid;
            this.pid = pid;
            this.name = name;
            this.subject = subject;
            this.grade = grade;
        }
    }

    static final List<Res> LIBRARY = new ArrayList<>();
    static final List<Chapter> CHAPTERS = new ArrayList<>();
    /** App id -> state ("1" open, "2" under maintenance, "3" taken down); apps not listed are open. */
    static final Map<String, String> APP_STATES = new ConcurrentHashMap<>();

    static {
        CHAPTERS.add(new Chapter("c1", "0", "第一单元", "101", "201"));
        CHAPTERS.add(new Chapter("c11", "c1", "第1课 春天来了", "101", "201"));
        CHAPTERS.add(new Chapter("c12", "c1", "第2课 小蝌蚪找妈妈", "101", "201"));
        CHAPTERS.add(new Chapter("c2", "0", "第二单元", "101", "201"));
        LIBRARY.add(new Res("v1", "video", "《春天来了》朗读", "101", "201", "c11", "mp4", "1519862400", 5, 120,
                "跟着老师朗读课文《春天来了》。", "video v1"));
        LIBRARY.add(new Res("v2", "video", "《小蝌蚪找妈妈》讲解", "101", "201", "c12", "mp4", "1520208000", 4, 80,
                "课文《小蝌蚪找妈妈》的讲解。", "video v2"));
        LIBRARY.add(new Res("v3", "video", "古诗《咏柳》", "101", "201", "c2", "mp4", "1520640000", 5, 300,
                "古诗《咏柳》的朗读与赏析。", "video v3"));
        LIBRARY.add(new Res("v4", "video", "两位数乘法", "102", "203", "", "mp4", "1520812800", 3, 45,
                "两位数乘两位数的算法。", "video v4"));
        LIBRARY.add(new Res("d1", "doc", "三年级语文第一单元教案", "101", "201", "c1", "doc", "1519084800", 4, 60,
                "第一单元的教学目标、重点和教学过程。", "三年级语文第一单元教案\n一、教学目标\n二、教学重点\n"));
        LIBRARY.add(new Res("a1", "article", "如何培养孩子的阅读习惯", "101", "201", "", "html", "1519516800", 5, 200,
                "家长和老师都关心的阅读习惯。", "<p>每天陪孩子读书二十分钟。</p>"));
        LIBRARY.add(new Res("a2", "article", "朗读的小技巧", "101", "201", "", "html", "1519603200", 4, 90,
                "读出停顿和语气。", "<p>读准字音，读出停顿。</p>"));
    }

    @Override
    public void register(Router router) {
        post(router, "getAppState.do", c -> {
            String appid = c.need("appid");
            String state = APP_STATES.getOrDefault(appid, "1");
            JsonObject o = J.ok();
            o.addProperty("state", state);
            o.addProperty("mainTainNotice", "2".equals(state) ? "应用维护中" : "");
            return o;
        });
        post(router, "appDelete.do", c -> {
            APP_STATES.put(c.need("appid"), "3");
            return J.ok();
        });
        post(router, "subapps/getVideoRes.do", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("phase", "1");
            JsonArray rows = new JsonArray();
            rows.add(row("s0", "学科", "0", "", "1"));
            rows.add(row("g0", "年级", "0", "", "2"));
            rows.add(row("101", "语文", "s0", "s0", ""));
            rows.add(row("102", "数学", "s0", "s0", ""));
            JsonArray lab = new JsonArray();
            lab.add(row("201", "三年级", "101", "g0", ""));
            lab.add(row("202", "四年级", "101", "g0", ""));
            lab.add(row("203", "三年级", "102", "g0", ""));
            data.add("data", rows);
            data.add("lab", lab);
            JsonObject o = J.ok();
            o.add("data", data);
            return o;
        });
        post(router, "subapps/getVideoChapter.do", c -> {
            String subject = c.need("subid");
            String grade = c.need("grid");
            JsonArray chapters = new JsonArray();
            for (Chapter ch : CHAPTERS) {
                if (ch.subject.equals(subject) && ch.grade.equals(grade)) {
                    JsonObject j = new JsonObject();
                    j.addProperty("pid", ch.pid);
                    j.addProperty("name", ch.name);
                    j.addProperty("chid", ch.chid);
                    chapters.add(j);
                }
            }
            List<Res> found = find("video", subject, grade, "", "", 1);
            JsonArray res = new JsonArray();
            for (Res r : page(found, c)) {
                res.add(listRow(r));
            }
            JsonObject data = new JsonObject();
            data.add("res", res);
            data.add("chapterinfo", chapters);
            JsonObject o = J.ok();
            o.add("data", data);
            o.addProperty("count", found.size());
            return o;
        });
        post(router, "subapps/getVideoResList.do", c -> {
            List<Res> found = find("video", c.get("subid"), c.get("grid"), c.get("chapid"), c.get("keyword"), c.getInt("sortby", 1));
            JsonArray data = new JsonArray();
            for (Res r : page(found, c)) {
                data.add(listRow(r));
            }
            JsonObject o = J.ok();
            o.add("data", data);
            o.addProperty("count", found.size());
            return o;
        });
        post(router, "subapps/getVideoInfo.do", c -> {
            Res r = byId(c.need("roid"), "video");
            r.hits++;
            JsonObject o = J.ok();
            o.add("videoinfo", details(r));
            JsonArray related = new JsonArray();
            for (Res other : find("video", r.subject, r.grade, "", "", 1)) {
                if (other != r) {
                    related.add(details(other));
                }
            }
            o.add("related", related);
            return o;
        });
        // 教研提升: per school phase a catalog (学段, 类型 with their defaults) and the list of its documents and articles
        post(router, "subapps/getResearchPromotion.do", c -> {
            JsonArray data = new JsonArray();
            data.add(researchCatalog("1", "小学", "jy1", true));
            data.add(researchCatalog("2", "初中", "jy2", false));
            JsonObject o = J.ok();
            o.add("data", data);
            return o;
        });
        post(router, "subapps/getResearchProList.do", c -> {
            List<Res> found = new ArrayList<>();
            if (c.get("phase").isEmpty() || c.get("phase").equals("1")) {
                found.addAll(find("doc", "", "", "", c.get("keyword"), c.getInt("sortby", 1)));
                found.addAll(find("article", "", "", "", c.get("keyword"), c.getInt("sortby", 1)));
            }
            JsonArray data = new JsonArray();
            for (Res r : page(found, c)) {
                JsonObject j = listRow(r);
                j.addProperty("type", r.kind.equals("article") ? 2 : 1);
                data.add(j);
            }
            JsonObject o = J.ok();
            o.add("data", data);
            o.addProperty("count", found.size());
            return o;
        });
        post(router, "subapps/getResourceInfo.do", c -> {
            Res r = byId(c.need("roid"), "doc");
            JsonObject d = new JsonObject();
            d.addProperty("id", r.id);
            d.addProperty("roid", r.id);
            d.addProperty("title", r.title);
            d.addProperty("createtime", r.created);
            d.addProperty("stars", String.valueOf(r.stars));
            d.addProperty("size", sizeText(r.file.length));
            d.addProperty("downurl", r.fileUrl());
            d.addProperty("viewurl", FILES + "view/" + r.id + ".html");
            d.addProperty("extname", r.ext);
            d.addProperty("phase", c.get("phase"));
            d.addProperty("intro", r.intro);
            JsonObject o = J.ok();
            o.add("resourcedetail", d);
            return o;
        });
        post(router, "subapps/getArticleResInfo.do", c -> {
            Res r = byId(c.need("roid"), "article");
            r.hits++;
            JsonObject o = J.ok();
            o.add("articleinfo", details(r));
            JsonArray related = new JsonArray();
            for (Res other : LIBRARY) {
                if (other.kind.equals("article") && other != r) {
                    related.add(details(other));
                }
            }
            o.add("related", related);
            return o;
        });
        // the resource files: downloads, and the documents' online preview pages
        router.add(HOST, "/res/*", request -> {
            String name = request.path.substring("/res/".length());
            for (Res r : LIBRARY) {
                if (name.equals("files/" + r.id + "." + r.ext)) {
                    return Response.bytes(r.kind.equals("video") ? "video/mp4" : "application/octet-stream", r.file);
                }
                if (name.equals("view/" + r.id + ".html")) {
                    return Response.bytes("text/html; charset=utf-8", ("<html><body><h1>" + r.title + "</h1><p>" + r.intro
                            + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                }
            }
            return Response.text(404, "no resource " + name);
        });
    }

    private static void post(Router router, String name, AppServerCall.Handler handler) {
        router.add(HOST, BASE + name, request -> AppServerCall.answer(request, LOCK, handler));
    }

    private static JsonObject row(String id, String name, String pid, String tid, String sid) {
        JsonObject j = new JsonObject();
        j.addProperty("id", id);
        j.addProperty("name", name);
        j.addProperty("pid", pid);
        j.addProperty("tid", tid);
        j.addProperty("sid", sid);
        return j;
    }

    /** One phase of the 教研提升 catalog: the conditions 学段 (tid 1001) and 类型 (tid 1002), and which are chosen first. */
    private static JsonObject researchCatalog(String phase, String phaseName, String typeId, boolean firstPhase) {
        JsonArray rows = new JsonArray();
        rows.add(row("st", "学段", "0", "", "1"));
        rows.add(row("ty", "类型", "0", "", "2"));
        JsonArray lab = new JsonArray();
        lab.add(row(phase, phaseName, "st", "1001", ""));
        lab.add(row(typeId, "教研资源", "ty", "1002", ""));
        JsonArray def = new JsonArray();
        if (firstPhase) {
            def.add(row(phase, phaseName, "st", "1001", ""));
        }
        def.add(row(typeId, "教研资源", "ty", "1002", ""));
        JsonObject o = new JsonObject();
        o.addProperty("phase", phase);
        o.add("data", rows);
        o.add("lab", lab);
        o.add("def", def);
        return o;
    }

    /** The resources of a kind matching the given conditions (empty = any), a chapter taking its sections too. */
    static List<Res> find(String kind, String subject, String grade, String chapter, String keyword, int sortBy) {
        List<Res> found = new ArrayList<>();
        for (Res r : LIBRARY) {
            if (!r.kind.equals(kind)
                    || (!subject.isEmpty() && !r.subject.equals(subject))
                    || (!grade.isEmpty() && !r.grade.equals(grade))
                    || (!chapter.isEmpty() && !inChapter(r.chapter, chapter))
                    || (!keyword.isEmpty() && !r.title.contains(keyword.trim()))) {
                continue;
            }
            found.add(r);
        }
        Comparator<Res> order = sortBy == 2 ? Comparator.comparingInt((Res r) -> r.stars).reversed()
                : sortBy == 3 ? Comparator.comparingInt((Res r) -> r.hits).reversed()
                : Comparator.comparing((Res r) -> r.created).reversed();
        found.sort(order);
        return found;
    }

    private static boolean inChapter(String chapter, String wanted) {
        for (String c = chapter; c != null && !c.isEmpty() && !c.equals("0"); ) {
            if (c.equals(wanted)) {
                return true;
            }
            String parent = null;
            for (Chapter ch : CHAPTERS) {
                if (ch.chid.equals(c)) {
                    parent = ch.pid;
                }
            }
            c = parent;
        }
        return false;
    }

    private static List<Res> page(List<Res> found, Call c) {
        int size = Math.max(1, c.getInt("pagesize", 15));
        int num = Math.max(1, c.getInt("pagenum", 1));
        int from = Math.min(found.size(), (num - 1) * size);
        return found.subList(from, Math.min(found.size(), from + size));
    }

    private static Res byId(String id, String kind) throws AppError {
        for (Res r : LIBRARY) {
            if (r.id.equals(id) && r.kind.equals(kind)) {
                return r;
            }
        }
        throw new AppError(7500);
    }

    private static JsonObject listRow(Res r) {
        JsonObject j = new JsonObject();
        j.addProperty("id", r.id);
        j.addProperty("roid", r.id);
        j.addProperty("title", r.title);
        j.addProperty("size", sizeText(r.file.length));
        j.addProperty("stars", String.valueOf(r.stars));
        j.addProperty("createtime", r.created);
        j.addProperty("extname", r.ext);
        j.addProperty("phase", "1");
        return j;
    }

    private static JsonObject details(Res r) {
        JsonObject j = listRow(r);
        j.addProperty("hits", String.valueOf(r.hits));
        j.addProperty("vimg", "");
        j.addProperty("viewurl", r.fileUrl());
        j.addProperty("subject", r.subject.equals("101") ? "语文" : "数学");
        j.addProperty("grade", "三年级");
        j.addProperty("vtime", 300);
        j.addProperty("lecturer", "王芳");
        j.addProperty("intro", r.intro);
        j.addProperty("content", r.kind.equals("article") ? new String(r.file, StandardCharsets.UTF_8) : "");
        j.addProperty("type", r.kind.equals("article") ? 2 : 1);
        return j;
    }

    private static String sizeText(int bytes) {
        return bytes < 1024 ? bytes + "B" : (bytes / 1024) + "KB";
    }
}
