package standin.app;

import java.util.List;

import standin.chat.ChatServer;

/**
 * Stand-in for the app server (not the real one): what the app server tells the chat stand-in about groups. The app
 * makes no chat group through the SDK: the app's groups and the classes' groups are chat groups its server makes
 * and changes (standin.chat.ChatServer's app hooks).
 */
final class ChatGroups {
    /** The chat group's id: gid itself when given (class groups), else the chat stand-in's new id (or fallback). */
    static String create(String gid, String ownerUid, String name, List<String> memberUids, String fallback) {
        String id = ChatServer.appCreateGroup(gid, ownerUid, name, memberUids);
        return id != null ? id : fallback;
    }

    /** A group there before the start (a seeded class's): made with its members, who are told nothing. */
    static void seed(String gid, String ownerUid, String name, List<String> memberUids) {
        ChatServer.appCreateGroup(gid, ownerUid, name, memberUids, false);
    }

    static void join(String gid, String byUid, List<String> uids) {
        ChatServer.appJoinGroup(gid, byUid, uids);
    }

    /** byUid null: the user left; else byUid removed the user. */
    static void leave(String gid, String uid, String byUid) {
        ChatServer.appLeaveGroup(gid, uid, byUid);
    }

    static void rename(String gid, String name) {
        ChatServer.appRenameGroup(gid, name);
    }

    static void transfer(String gid, String toUid) {
        ChatServer.appTransferGroup(gid, toUid);
    }

    static void dissolve(String gid) {
        ChatServer.appDissolveGroup(gid);
    }

    static void invite(String gid, int invite) {
        ChatServer.appGroupInvite(gid, invite);
    }

    private ChatGroups() {
    }
}
