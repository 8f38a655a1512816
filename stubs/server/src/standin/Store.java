package standin;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in's shared data, in memory: the users every server knows (the app server signs them in, the
 * chat server takes their sdk account). Seeded with a small school; modules keep their own data beside it.
 */
public final class Store {
    public static final class User {
        public final String uid;
        public final String phone;
        public volatile String password;
        public volatile String name;
        /** As the app names it in the login answer (teacher, pupil, parent): see the app server module. */
        public volatile int type;
        public final String sdkAccount;
        public final String sdkPassword;
        public volatile String session;

        public User(String uid, String phone, String password, String name, int type) {
            this.uid = uid;
            this.phone = phone;
            this.password = password;
            this.name = name;
            this.type = type;
            this.sdkAccount = "rk" + uid;
            this.sdkPassword = "rkpw" + uid;
        }

        public synchronized String newSession() {
            session = UUID.randomUUID().toString().replace("-", "");
            return session;
        }
    }

    public static final List<User> USERS = new CopyOnWriteArrayList<>();

    public static User byPhone(String phone) {
        for (User u : USERS) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public static User byUid(String uid) {
        for (User u : USERS) {
            if (u.uid.equals(uid)) {
                return u;
            }
        }
        return null;
    }

    public static User bySession(String session) {
        for (User u : USERS) {
            if (session != null && session.equals(u.session)) {
                return u;
            }
        }
        return null;
    }

    public static User bySdkAccount(String account) {
        for (User u : USERS) {
            if (u.sdkAccount.equals(account)) {
                return u;
            }
        }
        return null;
    }

    private Store() {
    }
}
