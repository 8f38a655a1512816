package standin;

/** One server (or one feature area of a server) of the stand-in. */
public interface Module {
    void register(Router router);

    /** Called once the ports are bound: for listeners of the module's own (push connections...). */
    default void start() throws Exception {
    }
}
