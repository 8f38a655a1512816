package standin.app;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.Store;

/**
 * Stand-in for the app server (not the real one): the school news of the user's school. news/getBaseNews.do
 * (the categories), news/getNewsList.do (a category's news, by page), news/getNewsInfo.do (an article),
 * news/searchNews.do (by a keyword in the title or the text). The seeded school's news are in NEWS.
 */
final class NewsArea implements Area {
    static final class Category {
        final String id;
        final String name;
        final String schoolId;
        /** 1: the category shown first. */
        final int def;

        Category(String id, String name, String schoolId, int def) {
            this.id = id;
            this.name = name;
            this.schoolId = schoolId;
            this.def = def;
        }
    }

    static final class News {
        final String id = AppData.newId();
        final String categoryId;
        final String title;
        final String content;
        final String photo;
        /** Seconds since 1970. */
        final long created;

        News(String categoryId, String title, String content, String photo, long created) {
            this.categoryId = categoryId;
            this.title = title;
            this.content = content;
            this.photo = photo;
            this.created = created;
        }

        JsonObject item() {
            return J.obj("newsid", id, "title", title, "photourl", photo, "createtime", created);
        }
    }

    static final List<Category> CATEGORIES = new ArrayList<>();
    /** Newest first. */
    static final List<News> NEWS = new ArrayList<>();

    static {
        String school = Store.SCHOOLS.get(0).id;
        Category campus = new Category("1", "校园动态", school, 1);
        Category notice = new Category("2", "通知公告", school, 0);
        CATEGORIES.add(campus);
        CATEGORIES.add(notice);
        long day = 24 * 3600;
        long now = AppData.now() / 1000;
        NEWS.add(new News(campus.id, "示范小学举办春季运动会", "<p>四月十二日，示范小学在操场举办春季运动会，全校师生参加。</p>",
                "", now - day));
        NEWS.add(new News(notice.id, "关于清明节放假的通知", "<p>清明节放假三天，请家长注意孩子的出行安全。</p>", "", now - 2 * day));
        NEWS.add(new News(campus.id, "三年级1班获评优秀班集体", "<p>经学校评选，三年级1班获评本学期优秀班集体。</p>", "", now - 3 * day));
    }

    @Override
    public void register(AppApi api) {
        api.post("news/getBaseNews.do", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (Category k : CATEGORIES) {
                if (k.schoolId.equals(c.user.schoolId)) {
                    list.add(J.obj("newsclassid", k.id, "newsclassname", k.name, "def", k.def));
                }
            }
            return J.ok("newsclass", list);
        });
        api.post("news/getNewsList.do", c -> {
            Category k = category(c.need("newsclassid"), c.user);
            List<JsonObject> all = new ArrayList<>();
            for (News n : NEWS) {
                if (n.categoryId.equals(k.id)) {
                    all.add(n.item());
                }
            }
            return J.ok("newsdata", page(all, c.getInt("pagenum", 1), c.getInt("pagesize", 15)));
        });
        api.post("news/getNewsInfo.do", c -> {
            String id = c.need("newsid");
            for (News n : NEWS) {
                if (n.id.equals(id)) {
                    Category k = category(n.categoryId, c.user);
                    return J.ok("newsdata", J.obj("newsid", n.id, "title", n.title, "content", n.content,
                            "newsclassname", k.name, "createtime", n.created));
                }
            }
            throw new AppError(AppError.PARAMS_ERROR);
        });
        api.post("news/searchNews.do", c -> {
            String keyword = c.need("keyword");
            List<JsonObject> found = new ArrayList<>();
            for (News n : NEWS) {
                if (ofSchool(n, c.user) && (n.title.contains(keyword) || n.content.contains(keyword))) {
                    found.add(n.item());
                }
            }
            return J.ok("newsdata", page(found, c.getInt("pagenum", 1), c.getInt("pagesize", 10)));
        });
    }

    private static boolean ofSchool(News n, Store.User u) {
        for (Category k : CATEGORIES) {
            if (k.id.equals(n.categoryId)) {
                return k.schoolId.equals(u.schoolId);
            }
        }
        return false;
    }

    private static Category category(String id, Store.User u) throws AppError {
        for (Category k : CATEGORIES) {
            if (k.id.equals(id) && k.schoolId.equals(u.schoolId)) {
                return k;
            }
        }
        throw new AppError(AppError.PARAMS_ERROR);
    }

    private static List<JsonObject> page(List<JsonObject> all, int pageNum, int pageSize) {
        int from = Math.max(0, (pageNum - 1) * pageSize);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }
}
