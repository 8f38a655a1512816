/*
 * Pairs one whiteboard message with a mutable visibility flag that starts visible, so undo and
 * redo can hide or show a stroke without removing it.
 */
package com.lornenor.whiteboard.msg;

public class DrawMsg {

    private Whiteboardmsg.WhiteBoardMsg msg;

    // 1 = visible, 0 = hidden (undone)
    private int flags = 1;

    public DrawMsg(Whiteboardmsg.WhiteBoardMsg msg) {
        this.msg = msg;
    }

    public Whiteboardmsg.WhiteBoardMsg getMsg() {
        return msg;
    }

    public int getVisibility() {
        return flags;
    }

    public void setVisibility(int visibility) {
        this.flags = visibility;
    }
}
