package standin.app;

/**
 * Stand-in for the app server (not the real one): one feature area's paths. Add an area by writing a class
 * that registers its paths on the AppApi and listing it in AppServer.AREAS.
 */
public interface Area {
    void register(AppApi api);
}
