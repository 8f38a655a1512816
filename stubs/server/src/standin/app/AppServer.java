/*
 * Builds one AppApi from every area's registrations and routes it, then adds the plain paths that
 * some areas and Files serve outside that API.
 */
package standin.app;

import standin.Module;
import standin.Router;

/**
 * Stand-in for the app's own server (not the real one): the feature areas' paths under /hq/3.1.6/,
 * /api/3.1.6/ and /app/3.1.6/ on every host, and the uploaded files on dev.files.example.
 */
public final class AppServer implements Module {
    /** One entry per feature area. */
    static final Area[] AREAS = {
            new AccountArea(),
            new DistrictArea(),
            new ClassArea(),
            new ContactArea(),
            new TaskArea(),
            new IndexArea(),
            new UploadArea(),
            new RegisterArea(),
            new MineArea(),
            new NewsArea(),
            new AppsArea(),
            new MomentArea(),
            new AlbumArea(),
            new GroupArea(),
            new ClassManageArea(),
            new HomeworkDetailArea(),
            new AttendanceArea(),
            new ScoreArea(),
            new CardTaskArea(),
            new LessonArea(),
            new SocialArea(),
            new MallArea(),
    };

    @Override
    public void register(Router router) {
        AppApi api = new AppApi();
        for (Area area : AREAS) {
            area.register(api);
        }
        api.route(router);
        RegisterArea.route(router);
        AttendanceArea.route(router);
        LessonArea.route(router);
        MallArea.route(router);
        IndexArea.route(router);
        Files.route(router);
    }
}
