/*
 * Deletes the session-table rows that match both a session id and a session type, so rows of other
 * types with the same session id stay.
 */
package com.lornenor.education.excellentlearning.db.dao;

import com.lornenor.education.excellentlearning.db.table.SessionTable;

/**
 * 会话列表中的会话
 */
public class ConversationDao extends YouXueBaseDao {

    /**
     * 删除某个班级的某类会话
     */
    public void removeConversation(String sessionId, int sessionType) {
        delete(SessionTable.TABLE_NAME, SessionTable.SESSION_ID + " = ? and " + SessionTable.SESSION_TYPE + " = ?",
                new String[]{sessionId, String.valueOf(sessionType)});
    }
}
