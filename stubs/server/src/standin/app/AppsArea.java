package standin.app;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Store;

/**
 * Stand-in for the app server (not the real one): the school's app centre (web apps, and learning resources
 * opened as web pages, type 5). appList.do (all apps, by page), myAppList.do (the apps a user added), appAdd.do,
 * appDelete.do, appInfo.do, getAppState.do ("1" open, "2" under maintenance with its notice), updateUseNum.do,
 * res/getResourcesList.do (the resources, by page). The seeded school's apps are in APPS; their pages are
 * served by the portal stand-in (www.edu-portal.example/apps/<id>).
 */
final class AppsArea implements Area {
    static final class App {
        final String id;
        final String name;
        final String schoolId;
        /** 1 a web app, 5 a learning resource (a web page, with its school phase). */
        final int type;
        final String phase;
        final String description;
        int installs;
        String state = "1";
        String maintainNotice = "";

        App(String id, String name, String schoolId, int type, String phase, String description) {
            this.id = id;
            this.name = name;
            this.schoolId = schoolId;
            this.type = type;
            this.phase = phase;
            this.description = description;
        }

        String url() {
            return "https://www.edu-portal.example/apps/" + id;
        }

        JsonObject json(boolean added) {
            return J.obj("id", id, "appname", name, "icon", "", "weburl", url(), "package", "", "state",
                    Integer.parseInt(state), "orders", 0, "type", type, "isadd", added ? 1 : 0, "maintain",
                    "2".equals(state) ? 1 : 0, "istop", 0, "installnum", installs, "score", "5", "islocal", 0,
                    "phase", phase);
        }
    }

    static final List<App> APPS = new ArrayList<>();
    private static final Map<String, List<String>> ADDED = new LinkedHashMap<>();

    static {
        String school = Store.SCHOOLS.get(0).id;
        APPS.add(new App("app-1001", "口算练习-WebApp", school, 1, "1", "小学口算每日练习"));
        APPS.add(new App("app-1002", "成长档案-WebApp", school, 1, "1", "记录孩子的成长"));
        APPS.add(new App("res-2001", "三年级语文同步资源", school, 5, "1", "人教版三年级语文课件与练习"));
        APPS.add(new App("res-2002", "小学数学微课", school, 5, "1", "小学数学知识点微课视频"));
        // resource apps the app opens in its own resource centre (res_app_id: appres11 videos, appres16 教研提升)
        APPS.add(new App("appres11", "视频资源", school, 5, "1", "同步课文视频"));
        APPS.add(new App("appres16", "教研提升", school, 5, "1", "教案与教研文章"));
    }

    private static List<String> added(Store.User u) {
        return ADDED.computeIfAbsent(u.uid, k -> new ArrayList<>());
    }

    private static App app(Call c) throws AppError {
        String id = c.need("appid");
        for (App a : APPS) {
            if (a.id.equals(id) && a.schoolId.equals(c.user.schoolId)) {
                return a;
            }
        }
        throw new AppError(6500);
    }

    @Override
    public void register(AppApi api) {
        api.post("appList.do", c -> J.ok("apps", page(c, 1)));
        api.post("res/getResourcesList.do", c -> J.ok("apps", page(c, 5)));
        api.post("myAppList.do", c -> {
            List<JsonObject> mine = new ArrayList<>();
            for (String id : added(c.user)) {
                for (App a : APPS) {
                    if (a.id.equals(id)) {
                        mine.add(a.json(true));
                    }
                }
            }
            return J.ok("myapps", mine);
        });
        api.post("appAdd.do", c -> {
            App a = app(c);
            if (!added(c.user).contains(a.id)) {
                added(c.user).add(a.id);
                a.installs++;
            }
            return J.ok();
        });
        api.post("appDelete.do", c -> {
            App a = app(c);
            added(c.user).remove(a.id);
            return J.ok();
        });
        api.post("appInfo.do", c -> {
            App a = app(c);
            JsonObject info = a.json(added(c.user).contains(a.id));
            info.addProperty("devname", "示范小学");
            info.addProperty("appthumb", "");
            info.addProperty("describe", a.description);
            info.addProperty("powerrange", 0);
            info.addProperty("pricetype", 0);
            List<JsonObject> related = new ArrayList<>();
            for (App o : APPS) {
                if (o != a && o.type == a.type && o.schoolId.equals(a.schoolId)) {
                    related.add(o.json(added(c.user).contains(o.id)));
                }
            }
            // AppModelImpl.getAppInfo reads the app under "appinfo" (the same fields stay at the top level too)
            JsonObject answer = J.ok("relatedApps", related, "appinfo", info);
            info.entrySet().forEach(e -> answer.add(e.getKey(), e.getValue()));
            return answer;
        });
        api.post("getAppState.do", c -> {
            App a = app(c);
            return "2".equals(a.state) ? J.ok("state", a.state, "mainTainNotice", a.maintainNotice) : J.ok("state", a.state);
        });
        api.post("updateUseNum.do", c -> {
            app(c).installs++;
            return J.ok();
        });
    }

    /** The school's apps of one type, by "pagenum" / "pagesize". */
    private static List<JsonObject> page(Call c, int type) {
        List<JsonObject> all = new ArrayList<>();
        for (App a : APPS) {
            if (a.type == type && a.schoolId.equals(c.user.schoolId)) {
                all.add(a.json(added(c.user).contains(a.id)));
            }
        }
        int size = c.getInt("pagesize", 30);
        int from = Math.max(0, (c.getInt("pagenum", 1) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
