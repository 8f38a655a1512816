package standin.app;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Store;

/**
 * Stand-in for the app server (not the real one): the main screens' index. banner/list.do, news/getNewsIndex.do,
 * module/appModuleList.do, module/setIndexModule.do, workcard/getNewWorkCardList.do, getAdvert.do (plain JSON).
 * Banners, news, modules and adverts are what this server holds: none until some are added (BANNERS, NEWS,
 * MODULES, ADVERTS), so the lists come back empty.
 */
final class IndexArea implements Area {
    static final List<JsonObject> BANNERS = new ArrayList<>();
    static final List<JsonObject> NEWS = new ArrayList<>();
    static final List<JsonObject> MODULES = new ArrayList<>();
    static final List<JsonObject> ADVERTS = new ArrayList<>();
    /** uid -> the module codes the user put on the index, in order. */
    static final Map<String, List<String>> INDEX_MODULES = new HashMap<>();
    /** uid -> the apps (module ids) the user added (appAdd.do). */
    static final Map<String, List<String>> ADDED_APPS = new HashMap<>();

    @Override
    public void register(AppApi api) {
        api.post("banner/list.do", c -> J.ok("data", BANNERS));
        api.post("news/getNewsIndex.do", c -> J.ok("newsdata", NEWS));
        api.post("module/appModuleList.do", c -> J.ok("data", MODULES,
                "index", INDEX_MODULES.getOrDefault(c.user.uid, new ArrayList<>())));
        api.post("module/setIndexModule.do", c -> {
            List<String> codes = new ArrayList<>();
            for (String code : c.get("indexModule").split(",")) {
                if (!code.trim().isEmpty()) {
                    codes.add(code.trim());
                }
            }
            INDEX_MODULES.put(c.user.uid, codes);
            return J.ok();
        });
        // the teacher's classes with how many pupils did the newest homework (TaskArea's records)
        api.post("workcard/getNewWorkCardList.do", c -> {
            List<JsonObject> list = new ArrayList<>();
            if (c.user.type == Store.TEACHER) {
                for (Store.SchoolClass sc : Store.classesOf(c.user.uid)) {
                    int count = TaskArea.doneCountOfNewest(sc.cid);
                    if (count > 0) {
                        list.add(J.obj("classid", sc.cid, "count", count));
                    }
                }
            }
            return J.ok("data", list);
        });
        api.post("appAdd.do", c -> {
            List<String> apps = ADDED_APPS.computeIfAbsent(c.user.uid, k -> new ArrayList<>());
            String appId = c.need("appid");
            if (apps.contains(appId)) {
                throw new AppError(6503);
            }
            apps.add(appId);
            return J.ok();
        });
        api.plain("getAdvert.do", c -> J.ok("advert", ADVERTS));
    }
}
