/*
 * Keeps drawing messages in ascending message-id order, each wrapped with a visibility flag, and
 * applies control messages to that list. addMsg places strokes and reports when one landed before
 * the newest entry. The undo and redo handlers toggle the entry named by a message's destObj, and
 * the clear handlers remove entries by id range. resetAllMsgList rebuilds the whole state by
 * replaying a message sequence, calling the unsynchronized handlers while it holds the list's own
 * lock.
 */
package com.lornenor.whiteboard.msg;

import com.rm.freedrawview.MsgUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DrawMsgList extends ArrayList<DrawMsg> {

    public static final String TAG = "DrawMsgList";

    private static void log(String logMsg) {
        WhiteBoardManager.log(TAG, logMsg);
    }

    public static final ComparatorDrawMsg mComparatorDrawMsg = new ComparatorDrawMsg();
    public static final ComparatorWhiteBoardMsg mComparatorWhiteBoardMsg = new ComparatorWhiteBoardMsg();

    /**
     * Keeps ids ascending. An id above the last is appended and returns false; an id below the
     * first goes to index 0; any other id goes between its neighbours. With ids [3,5,9]: 12 is
     * appended (false), 1 lands at index 0 (true), and 7 fails the check at i=1 and is inserted at
     * i=2, giving [3,5,7,9] (true). An id equal to an existing one passes no strict test and is
     * not added.
     */
    public synchronized boolean addMsg(Whiteboardmsg.WhiteBoardMsg msg) {
        boolean orderChanged = false;
        if (this.size() > 0) {
            final Whiteboardmsg.WhiteBoardMsg firstMsg = get(0).getMsg();
            final Whiteboardmsg.WhiteBoardMsg lastMsg = get(size() - 1).getMsg();
            if (msg.getMsgId() >= firstMsg.getMsgId()) {
                if (msg.getMsgId() > lastMsg.getMsgId()) {
                    add(new DrawMsg(msg));
                } else {
                    for (int i = 1; i < size(); i++) {
                        if (msg.getMsgId() > get(i - 1).getMsg().getMsgId()
                                && msg.getMsgId() < get(i).getMsg().getMsgId()) {
                            orderChanged = true;
                            log("addMsg insert msg: " + i + "/" + size());
                            add(i, new DrawMsg(msg));
                            break;
                        }
                    }
                }
            } else {
                orderChanged = true;
                log("addMsg insert msg: " + 0 + "/" + size());
                add(0, new DrawMsg(msg));
            }
        } else {
            add(new DrawMsg(msg));
        }
        return orderChanged;
    }

    /**
     * Drops every entry in teacherSendOfflineMsgList whose id is below etz, appends all of
     * msgList, sorts the result by id and rebuilds from it. The caller's list is changed in place.
     */
    public synchronized void resetOfflineMsgList(Whiteboardmsg.WhiteBoardMsgList msgList,
                                                 java.util.ArrayList<Whiteboardmsg.WhiteBoardMsg> teacherSendOfflineMsgList, long etz) {
        for (int i = teacherSendOfflineMsgList.size() - 1; i >= 0; i--) {
            if (teacherSendOfflineMsgList.get(i).getMsgId() < etz) {
                teacherSendOfflineMsgList.remove(i);
            }
        }
        for (int i = 0; i < msgList.getMessagesCount(); i++) {
            teacherSendOfflineMsgList.add(msgList.getMessages(i));
        }
        Collections.sort(teacherSendOfflineMsgList, mComparatorWhiteBoardMsg);
        resetAllMsgList(teacherSendOfflineMsgList);
    }

    /**
     * Clears the list and replays the messages in order. Draw types go through addMsg, the four
     * listed type numbers go to their handlers, and any other type is skipped. Handlers only
     * affect entries already present, so the input must be in id order.
     */
    public synchronized void resetAllMsgList(ArrayList<Whiteboardmsg.WhiteBoardMsg> list) {
        this.clear();
        for (int i = 0; i < list.size(); i++) {
            Whiteboardmsg.WhiteBoardMsg msg = list.get(i);
            if (MsgUtils.isDrawType(msg)) {
                addMsg(msg);
            } else {
                switch (msg.getType().getNumber()) {
                    case 10000:
                        undoMsg(msg);
                        break;
                    case 10005:
                        redoMsg(msg);
                        break;
                    case 10001:
                        clearAllMsg(msg);
                        break;
                    case 10006:
                        clearSelfMsg(msg);
                        break;
                }
            }
        }
    }

    public int getVisibility(int index, int visibility) {
        return get(index).getVisibility();
    }

    public void setVisibility(int index, int visibility) {
        get(index).setVisibility(visibility);
    }

    /**
     * Removes every entry whose id is below msg's, keeping msg's own id and newer ones. It walks
     * backward so a removal never shifts an index still to be visited.
     */
    public synchronized void clearByMsg(Whiteboardmsg.WhiteBoardMsg msg) {
        for (int i = this.size() - 1; i >= 0; i--) {
            if (get(i).getMsg().getMsgId() < msg.getMsgId()) {
                this.remove(i);
            }
        }
    }

    public synchronized void sort() {
        Collections.sort(this, mComparatorDrawMsg);
    }

    /**
     * Counts uid's still-visible entries with ids strictly above mUndoStartMsgId, which are the
     * strokes that user could still undo.
     */
    public synchronized int getUndoCount(long mUndoStartMsgId, String uid) {
        int result = 0;
        for (int i = 0; i < size(); i++) {
            DrawMsg item = get(i);
            if (item.getMsg().getMsgId() > mUndoStartMsgId
                    && item.getVisibility() == 1
                    && item.getMsg().getUid().equals(uid)
                    ) {
                result++;
            }
        }
        log("getUndoCount: " + result);
        return result;
    }

    /**
     * Same count for uid's hidden entries above mRedoStartMsgId, which are the strokes that could
     * be redone.
     */
    public synchronized int getRedoCount(long mRedoStartMsgId, String uid) {
        int result = 0;
        for (int i = 0; i < size(); i++) {
            DrawMsg item = get(i);
            if (item.getMsg().getMsgId() > mRedoStartMsgId
                    && item.getVisibility() == 0
                    && item.getMsg().getUid().equals(uid)
                    ) {
                result++;
            }
        }
        log("getRedoCount: " + result);
        return result;
    }

    /**
     * Scans from the end, so with ascending order this is the id of uid's newest visible entry,
     * the next one an undo would hide. Returns 0 if the user has none.
     */
    public synchronized long getUndoMsgId(String uid) {
        long result = 0;
        for (int i = size() - 1; i >= 0; i--) {
            Whiteboardmsg.WhiteBoardMsg item = get(i).getMsg();
            if (item.getUid().equals(uid) && get(i).getVisibility() == 1) {
                result = item.getMsgId();
                break;
            }
        }
        return result;
    }

    /**
     * Returns the id of uid's oldest hidden entry, the first one a redo would restore, or 0 if
     * there is none.
     */
    public synchronized long getRedoMsgId(String uid) {
        long result = 0;
        for (int i = 0; i < size(); i++) {
            Whiteboardmsg.WhiteBoardMsg item = get(i).getMsg();
            if (item.getUid().equals(uid) && get(i).getVisibility() == 0) {
                result = item.getMsgId();
                break;
            }
        }
        return result;
    }

    /**
     * Hides the first entry whose id equals msg's destObj and whose uid matches msg's sender.
     * Returns 0 if nothing matched, so no redraw is needed.
     */
    public int undoMsg(Whiteboardmsg.WhiteBoardMsg msg) {
        int result = 0;
        for (int i = 0; i < size(); i++) {
            DrawMsg item = get(i);
            if (item.getMsg().getMsgId() == msg.getDestObj()
                    && item.getMsg().getUid().equals(msg.getUid())
                    ) {
                item.setVisibility(0);
                // 4: the whole bitmap has to be redrawn
                result = 4;
                break;
            }
        }
        return result;
    }

    /**
     * Mirror of undoMsg: makes the matching entry visible again and returns 4, or returns 0 if no
     * entry matched.
     */
    public int redoMsg(Whiteboardmsg.WhiteBoardMsg msg) {
        int result = 0;
        for (int i = 0; i < size(); i++) {
            DrawMsg item = get(i);
            if (item.getMsg().getMsgId() == msg.getDestObj()
                    && item.getMsg().getUid().equals(msg.getUid())
                    ) {
                item.setVisibility(1);
                result = 4;
                break;
            }
        }
        return result;
    }

    /**
     * Removes the sender's entries with ids strictly between destObj and msg's own id, returning 4
     * if any were removed. For that user's ids [2,4,6,8], a destObj of 3 with msg id 7 removes 4
     * and 6.
     */
    public int clearSelfMsg(Whiteboardmsg.WhiteBoardMsg msg) {
        int result = 0;
        for (int i = size() - 1; i >= 0; i--) {
            DrawMsg item = get(i);
            if (item.getMsg().getUid().equals(msg.getUid())
                    && item.getMsg().getMsgId() > msg.getDestObj()
                    && item.getMsg().getMsgId() < msg.getMsgId()) {
                remove(i);
                result = 4;
            }
        }
        return result;
    }

    /**
     * Removes all entries older than msg, whoever drew them. For example, ids [2,4,6] cleared by
     * id 5 leave [6]. Returns 4 if anything was removed.
     */
    public int clearAllMsg(Whiteboardmsg.WhiteBoardMsg msg) {
        int result = 0;
        for (int i = size() - 1; i >= 0; i--) {
            DrawMsg item = get(i);
            if (item.getMsg().getMsgId() < msg.getMsgId()) {
                remove(i);
                result = 4;
            }
        }
        return result;
    }

    /**
     * Deletes every hidden entry of msg's sender, discarding that user's redo candidates.
     */
    public void clearNewDrawClearRedo(Whiteboardmsg.WhiteBoardMsg msg) {
        for (int i = size() - 1; i >= 0; i--) {
            DrawMsg item = get(i);
            if (item.getMsg().getUid().equals(msg.getUid())
                    && item.getVisibility() == 0) {
                remove(i);
            }
        }
    }

    /**
     * Compares with == and > instead of subtracting, because a long difference cast to int could
     * overflow and flip the sign.
     */
    public static final class ComparatorDrawMsg implements Comparator<DrawMsg> {
        @Override
        public int compare(DrawMsg lhs, DrawMsg rhs) {
            if (lhs.getMsg().getMsgId() == rhs.getMsg().getMsgId()) {
                return 0;
            } else if (lhs.getMsg().getMsgId() > rhs.getMsg().getMsgId()) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    public static final class ComparatorWhiteBoardMsg implements Comparator<Whiteboardmsg.WhiteBoardMsg> {
        @Override
        public int compare(Whiteboardmsg.WhiteBoardMsg lhs, Whiteboardmsg.WhiteBoardMsg rhs) {
            if (lhs.getMsgId() == rhs.getMsgId()) {
                return 0;
            } else if (lhs.getMsgId() > rhs.getMsgId()) {
                return 1;
            } else {
                return -1;
            }
        }
    }
}
