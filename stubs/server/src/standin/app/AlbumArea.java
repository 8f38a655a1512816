package standin.app;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Request;

/**
 * Stand-in for the app server (not the real one): photo albums. getPhotoAlbum.do, createPhotoAlbum.do,
 * editPhotoAlbum.do, deletePhotoOrAlbum.do, uploadPhoto.do + completePhotoQueue.do (PhotoUploadManager: a photo
 * is listed once its queue completes), getPhotoList.do, getPhotoListByPhoto.do, editPhoto.do, removePhoto.do (moves
 * a photo to another album), getPhotoComment.do, sendPhotoComment.do, deletePhotoComment.do, photoSetLike.do,
 * photoScore.do (a view). Album types (AlbumData): 1 open, 2 friends, 3 password, 4 only me. Times are seconds.
 * Notices: 62 a comment, 63 a comment deleted, 64 a like (to the album's owner).
 */
final class AlbumArea implements Area {
    static final int ALBUM_NAME_REPEAT = 6601;
    static final int ALBUM_GONE = 6602;
    static final int ALBUM_UN_PERMISSION = 6603;
    static final int ALBUM_PASSWORD_ERROR = 6604;
    static final int PHOTO_GONE = 6609;

    static final class Album {
        final String id = AppData.newId();
        String uid;
        String name;
        int type = 1;
        String descript = "";
        String pwd = "";
        long created;
        String coverId = "";
        int hits;
    }

    static final class Photo {
        final String id = AppData.newId();
        String paid;
        String uid;
        String title;
        String descript = "";
        String url;
        String thumb;
        long created;
        int hits;
        /** false until completePhotoQueue.do names it. */
        boolean done;
        final Map<String, Long> likes = new LinkedHashMap<>();
        final List<MomentArea.Comment> comments = new ArrayList<>();
    }

    /** Newest first. */
    static final List<Album> ALBUMS = new ArrayList<>();
    static final List<Photo> PHOTOS = new ArrayList<>();

    static Album album(String id) throws AppError {
        for (Album a : ALBUMS) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        throw new AppError(ALBUM_GONE);
    }

    static Photo photo(String id) throws AppError {
        for (Photo p : PHOTOS) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        throw new AppError(PHOTO_GONE);
    }

    /** Listed to the viewer: the owner's all, others' open, friends' (type 2 to friends) and password ones. */
    static boolean listed(Album a, String viewer) {
        if (a.uid.equals(viewer)) {
            return true;
        }
        switch (a.type) {
            case 1:
            case 3:
                return true;
            case 2:
                return AppData.friendsOf(a.uid).containsKey(viewer);
            default:
                return false;
        }
    }

    /** The photos may be opened: listed, and a password album with its password. */
    static void mayOpen(Album a, String viewer, String pwd) throws AppError {
        if (!listed(a, viewer)) {
            throw new AppError(ALBUM_UN_PERMISSION);
        }
        if (a.type == 3 && !a.uid.equals(viewer) && !a.pwd.equals(pwd)) {
            throw new AppError(ALBUM_PASSWORD_ERROR);
        }
    }

    static List<Photo> photosOf(Album a) {
        List<Photo> list = new ArrayList<>();
        for (Photo p : PHOTOS) {
            if (p.paid.equals(a.id) && p.done) {
                list.add(p);
            }
        }
        return list;
    }

    static JsonObject json(Album a) {
        List<Photo> photos = photosOf(a);
        Photo cover = null;
        for (Photo p : photos) {
            if (p.id.equals(a.coverId)) {
                cover = p;
            }
        }
        if (cover == null && !photos.isEmpty()) {
            cover = photos.get(0);
        }
        return J.obj("id", a.id, "name", a.name, "photonum", photos.size(), "hits", a.hits,
                "coverurl", cover == null ? "" : cover.url, "thumburl", cover == null ? "" : cover.thumb,
                "type", a.type, "createtime", a.created, "descript", a.descript, "uid", a.uid,
                "pwd", a.type == 3 ? a.pwd : "");
    }

    static JsonObject json(Photo p, String viewer) {
        return J.obj("id", p.id, "title", p.title, "descript", p.descript, "hits", p.hits,
                "cmtnum", p.comments.size(), "islike", p.likes.containsKey(viewer) ? "1" : "0",
                "likenum", String.valueOf(p.likes.size()), "photourl", p.url, "thumburl", p.thumb,
                "createtime", p.created, "uid", p.uid, "paid", p.paid);
    }

    private static long seconds() {
        return AppData.now() / 1000;
    }

    private static void uniqueName(String uid, String name, Album except) throws AppError {
        for (Album a : ALBUMS) {
            if (a != except && a.uid.equals(uid) && a.name.equals(name)) {
                throw new AppError(ALBUM_NAME_REPEAT);
            }
        }
    }

    private static void own(Album a, Call c) throws AppError {
        if (!a.uid.equals(c.user.uid)) {
            throw new AppError(ALBUM_UN_PERMISSION);
        }
    }

    private static JsonObject photoNotice(int type, Photo p, Album a, Object... content) {
        JsonObject o = J.obj("pid", p.id, "thumburl", p.thumb, "paname", a.name, "puid", a.uid);
        JsonObject extra = J.obj(content);
        extra.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return J.obj("msgtype", type, "content", o);
    }

    @Override
    public void register(AppApi api) {
        api.post("getPhotoAlbum.do", c -> {
            String owner = c.get("fuid", c.user.uid);
            long before = c.getLong("pagetime", 0);
            int size = c.getInt("pagesize", 20);
            List<JsonObject> list = new ArrayList<>();
            for (Album a : ALBUMS) {
                if (list.size() < size && a.uid.equals(owner) && listed(a, c.user.uid)
                        && (before == 0 || a.created < before)) {
                    list.add(json(a));
                }
            }
            return J.ok("photoalbum", list);
        });
        api.post("createPhotoAlbum.do", c -> {
            String name = c.need("name");
            uniqueName(c.user.uid, name, null);
            Album a = new Album();
            a.uid = c.user.uid;
            a.name = name;
            a.type = c.getInt("type", 1);
            a.descript = c.get("descript");
            a.pwd = c.get("pwd");
            a.created = seconds();
            ALBUMS.add(0, a);
            return J.ok("paid", a.id, "photoalbum", json(a));
        });
        api.post("editPhotoAlbum.do", c -> {
            Album a = album(c.need("paid"));
            own(a, c);
            if (!c.get("coverid").isEmpty()) {
                a.coverId = c.get("coverid");
            }
            if (!c.get("name").isEmpty()) {
                uniqueName(a.uid, c.get("name"), a);
                a.name = c.get("name");
            }
            if (!c.get("type").isEmpty()) {
                a.type = c.getInt("type", a.type);
            }
            if (c.fields.containsKey("descript")) {
                a.descript = c.get("descript");
            }
            if (!c.get("pwd").isEmpty()) {
                a.pwd = c.get("pwd");
            }
            return J.ok();
        });
        // type 1 the album (and its photos), 2 the photos "pids" of album paid
        api.post("deletePhotoOrAlbum.do", c -> {
            Album a = album(c.need("paid"));
            own(a, c);
            if (c.getInt("type", 0) == 1) {
                ALBUMS.remove(a);
                PHOTOS.removeIf(p -> p.paid.equals(a.id));
            } else {
                for (String pid : c.need("pids").split(",")) {
                    PHOTOS.removeIf(p -> p.id.equals(pid.trim()) && p.paid.equals(a.id));
                }
            }
            return J.ok();
        });
        // one photo ("file", plain name) into album paid; listed once completePhotoQueue.do names it
        api.post("uploadPhoto.do", c -> {
            Album a = album(c.need("paid"));
            own(a, c);
            Request.Part part = UploadArea.part(c);
            String[] urls = Files.storeWithThumb(part).split("\\|");
            Photo p = new Photo();
            p.paid = a.id;
            p.uid = c.user.uid;
            p.title = part.fileName == null ? "" : part.fileName;
            p.url = urls[0];
            p.thumb = urls.length > 1 ? urls[1] : urls[0];
            p.created = seconds();
            PHOTOS.add(0, p);
            return J.ok("pid", p.id, "photourl", p.url, "thumburl", p.thumb);
        });
        api.post("completePhotoQueue.do", c -> {
            Album a = album(c.need("paid"));
            own(a, c);
            for (String pid : c.need("pids").split(",")) {
                for (Photo p : PHOTOS) {
                    if (p.id.equals(pid.trim()) && p.paid.equals(a.id)) {
                        p.done = true;
                    }
                }
            }
            return J.ok();
        });
        api.post("getPhotoList.do", c -> {
            Album a = album(c.need("paid"));
            mayOpen(a, c.user.uid, c.get("pwd"));
            if (!a.uid.equals(c.user.uid)) {
                a.hits++;
            }
            long before = c.getLong("pagetime", 0);
            int size = c.getInt("pagesize", 20);
            List<JsonObject> list = new ArrayList<>();
            for (Photo p : photosOf(a)) {
                if (list.size() < size && (before == 0 || p.created < before)) {
                    list.add(json(p, c.user.uid));
                }
            }
            return J.ok("photoalbum", json(a), "photolist", list);
        });
        // the album of photo pid, with all its photos
        api.post("getPhotoListByPhoto.do", c -> {
            Photo p = photo(c.need("pid"));
            Album a = album(p.paid);
            mayOpen(a, c.user.uid, "");
            List<JsonObject> list = new ArrayList<>();
            for (Photo q : photosOf(a)) {
                list.add(json(q, c.user.uid));
            }
            return J.ok("photoalbum", json(a), "photolist", list);
        });
        api.post("editPhoto.do", c -> {
            Photo p = photo(c.need("pid"));
            own(album(p.paid), c);
            p.descript = c.get("descript");
            return J.ok();
        });
        // moves photo pid into album paid (both the user's)
        api.post("removePhoto.do", c -> {
            Album to = album(c.need("paid"));
            own(to, c);
            Photo p = photo(c.need("pid"));
            own(album(p.paid), c);
            if (p.paid.equals(to.id)) {
                throw new AppError(6605);
            }
            p.paid = to.id;
            return J.ok();
        });
        api.post("getPhotoComment.do", c -> {
            Photo p = photo(c.need("pid"));
            mayOpen(album(p.paid), c.user.uid, "");
            JsonArray cmt = new JsonArray();
            for (MomentArea.Comment cm : p.comments) {
                cmt.add(J.obj("uid", cm.uid, "time", cm.time, "text", cm.text, "rctid", cm.rctid, "ctid", cm.ctid,
                        "ruid", cm.ruid));
            }
            JsonArray lt = new JsonArray();
            p.likes.forEach((uid, time) -> lt.add(J.obj("uid", uid, "time", time)));
            JsonObject photo = json(p, c.user.uid);
            photo.addProperty("createtime", String.valueOf(p.created));
            return J.ok("photo", photo, "cmt", cmt, "lt", lt);
        });
        api.post("sendPhotoComment.do", c -> {
            Photo p = photo(c.need("pid"));
            Album a = album(p.paid);
            mayOpen(a, c.user.uid, "");
            MomentArea.Comment cm = new MomentArea.Comment();
            cm.uid = c.user.uid;
            cm.text = c.need("text");
            cm.time = seconds();
            for (MomentArea.Comment other : p.comments) {
                if (other.ctid.equals(c.get("ctid"))) {
                    cm.rctid = other.ctid;
                    cm.ruid = other.uid;
                }
            }
            p.comments.add(cm);
            JsonObject notice = photoNotice(62, p, a, "ctid", cm.ctid, "text", cm.text);
            notice.addProperty("src", c.user.uid);
            if (!a.uid.equals(c.user.uid)) {
                AppData.notice(a.uid, notice);
            }
            if (!cm.ruid.isEmpty() && !cm.ruid.equals(a.uid) && !cm.ruid.equals(c.user.uid)) {
                AppData.notice(cm.ruid, notice.deepCopy());
            }
            return J.ok("ctid", cm.ctid);
        });
        api.post("deletePhotoComment.do", c -> {
            Photo p = photo(c.need("pid"));
            Album a = album(p.paid);
            String ctid = c.need("ctid");
            MomentArea.Comment found = null;
            for (MomentArea.Comment cm : p.comments) {
                if (cm.ctid.equals(ctid)) {
                    found = cm;
                }
            }
            if (found == null) {
                throw new AppError(PHOTO_GONE);
            }
            if (!found.uid.equals(c.user.uid) && !a.uid.equals(c.user.uid)) {
                throw new AppError(AppError.USER_POWER_NOT_ENOUGH);
            }
            p.comments.remove(found);
            if (!a.uid.equals(c.user.uid)) {
                JsonObject notice = photoNotice(63, p, a, "ctid", ctid);
                notice.addProperty("src", c.user.uid);
                AppData.notice(a.uid, notice);
            }
            return J.ok();
        });
        // like "1" likes, "0" takes the like back
        api.post("photoSetLike.do", c -> {
            Photo p = photo(c.need("pid"));
            Album a = album(p.paid);
            mayOpen(a, c.user.uid, "");
            if ("1".equals(c.get("like", "1"))) {
                if (p.likes.put(c.user.uid, seconds()) == null && !a.uid.equals(c.user.uid)) {
                    JsonObject notice = photoNotice(64, p, a);
                    notice.addProperty("src", c.user.uid);
                    AppData.notice(a.uid, notice);
                }
            } else {
                p.likes.remove(c.user.uid);
            }
            return J.ok("likenum", p.likes.size());
        });
        api.post("photoScore.do", c -> {
            Photo p = photo(c.need("pid"));
            p.hits++;
            return J.ok("hits", p.hits);
        });
    }
}
