package com.rm.freedrawview;

import com.lornenor.whiteboard.msg.Whiteboardmsg;

/**
 * Receives each drawing message a FreeDrawView makes from the user's strokes.
 */
public interface WBMsgListener {
    /**
     * Called from onTouchEvent, once per down, per move batch and per up.
     */
    void handleWBMsg(Whiteboardmsg.WhiteBoardMsg msg);
}
