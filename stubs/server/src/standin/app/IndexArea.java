package standin.app;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Png;
import standin.Response;
import standin.Router;
import standin.Store;

/**
 * Stand-in for the app server (not the real one): the main screens' index. banner/list.do, news/getNewsIndex.do,
 * module/appModuleList.do, module/setIndexModule.do, workcard/getNewWorkCardList.do, getAdvert.do (plain JSON).
 * The news are NewsArea's. Banners and adverts are what this server holds: none until some are added (BANNERS,
 * ADVERTS), so those lists come back empty. The school's modules (MODULES) are the English platform's three, which
 * the app opens itself (moduleType 1, local): 口语作业 s_kyzy, 英语练习 s_yylx, 模拟考场 s_mnkc; each module's icon is
 * a square of its own colour on dev.files.example/module/.
 */
final class IndexArea implements Area {
    /** How many news the index shows. */
    private static final int INDEX_NEWS = 5;
    static final List<JsonObject> BANNERS = new ArrayList<>();
    static final List<JsonObject> MODULES = new ArrayList<>();
    static final List<JsonObject> ADVERTS = new ArrayList<>();
    /** module code -> its icon's colour (0xRRGGBB). */
    private static final Map<String, Integer> ICON_COLOURS = new HashMap<>();

    static {
        String[][] modules = {{"s_kyzy", "口语作业", "4FC3F7"}, {"s_yylx", "英语练习", "81C784"},
                {"s_mnkc", "模拟考场", "FFB74D"}};
        for (int i = 0; i < modules.length; i++) {
            ICON_COLOURS.put(modules[i][0], Integer.parseInt(modules[i][2], 16));
            MODULES.add(J.obj("moduleId", String.valueOf(1001 + i), "moduleTag", "", "moduleCode", modules[i][0],
                    "moduleType", 1, "moduleLink", "", "moduleName", modules[i][1], "orderNum", i + 1,
                    "iconUrl", "https://" + Files.HOST + "/module/" + modules[i][0] + ".png", "isuser", 1,
                    "isopen", 1));
        }
    }
    /** uid -> the module codes the user put on the index, in order. */
    static final Map<String, List<String>> INDEX_MODULES = new HashMap<>();

    @Override
    public void register(AppApi api) {
        api.post("banner/list.do", c -> J.ok("data", BANNERS));
        // the school's news (NewsArea.NEWS, newest first), the first few
        api.post("news/getNewsIndex.do", c -> {
            List<JsonObject> news = new ArrayList<>();
            for (NewsArea.News n : NewsArea.NEWS) {
                if (news.size() < INDEX_NEWS) {
                    news.add(n.item());
                }
            }
            return J.ok("newsdata", news);
        });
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
        api.plain("getAdvert.do", c -> J.ok("advert", ADVERTS));
    }

    /** The modules' icons: a square of the module's colour. */
    static void route(Router router) {
        router.add(Files.HOST, "/module/*", request -> {
            Integer colour = ICON_COLOURS.get(request.path.substring("/module/".length()).replace(".png", ""));
            return colour == null ? Response.text(404, "no picture " + request.path)
                    : Response.bytes("image/png", Png.solid(96, 96, colour));
        });
    }
}
