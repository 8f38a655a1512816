/*
 * Stores and reads whiteboard records in white_board_table through the query, insert, update and
 * delete helpers it inherits. Writes go through getContentValues: insertBean picks update or
 * insert after an isExist lookup, and insertBoardList replaces the whole table inside one
 * transaction. Reads turn cursor rows into WhiteBoardBean objects through getBoardBeanForCursor or
 * getBoardListForCursor. Both fill an empty head image from the creator's local user info or from
 * the linked session. Most methods catch and print failures, so callers get null, an empty list or
 * no change instead of an exception.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.db.BaseDao;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.whiteboard.entity.WhiteBoardBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields, and each call opens its own cursors and helper DAOs, so an instance keeps no
 * state between calls.
 */
public class WhiteBoardDao extends YouXueBaseDao {
	
	public WhiteBoardDao() {
	}

	/**
	 * Upsert keyed on white_board_id: a matching row is updated in place, otherwise a new row is
	 * inserted, and a null bean is ignored. Because isExist also returns false when its query
	 * fails, a failed lookup leads to an insert attempt.
	 */
	public void insertBean(final WhiteBoardBean boardBean) {
		if (boardBean == null)
			return;

		try {
			if (isExist(boardBean.mBoardId)) {
				update("white_board_table", getContentValues(boardBean), " white_board_id =?",
						new String[] { boardBean.mBoardId });
			} else {
				insert("white_board_table", null, getContentValues(boardBean));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every board row is deleted first, then each bean is written through insertBean, all inside
	 * one executeTransaction call. After the delete each bean is inserted, except that a later
	 * bean with the same id as an earlier one updates that row instead.
	 */
	public void insertBoardList(final List<WhiteBoardBean> boardList) {
		executeTransaction(new BaseDao.SQLiteTransactionCallback() {

			@Override
			public void useTransaction(SQLiteDatabase database) {
				WhiteBoardDao.this.delete("white_board_table", null, null);
				if (boardList != null && boardList.size() > 0) {
					for (WhiteBoardBean boardBean : boardList) {
						WhiteBoardDao.this.insertBean(boardBean);
					}
				} else {
					// The member table is cleared only when the new list is null or empty. With a
					// non-empty list, the existing member rows are kept.
					WhiteBoardDao.this.delete("white_board_member_table", null, null);
				}
			}
		});
	}

	public void deleteById(String boardId) {
		try {
			// Removes only the matching board row. No member rows are touched here.
			delete("white_board_table", " white_board_id =?", new String[] { boardId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * dbField is used as given as the column name, and value is stored as text. For example,
	 * updateBoardInfo(id, "white_board_name", "Maths") renames one board, and an unknown id
	 * updates zero rows.
	 */
	public void updateBoardInfo(String boardId, String dbField, String value) {
		try {
			ContentValues values = new ContentValues();
			values.put(dbField, value);
			update("white_board_table", values, " white_board_id =?", new String[] { boardId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first row with this id, or null when none matches or the query fails. The cursor
	 * is closed in every case.
	 */
	public WhiteBoardBean getBoardBeanForId(String boardId) {
		Cursor cursor = null;
		WhiteBoardBean board = null;
		try {
			cursor = query("white_board_table", null, " white_board_id =?",
					new String[] { boardId }, null, null, null);
			if (cursor.moveToFirst()) {
				board = getBoardBeanForCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return board;
	}

	/**
	 * Same pattern keyed on white_board_group_id. If several boards share a group, only the first
	 * row the query returns is used, and no order is requested.
	 */
	public WhiteBoardBean getBoardBeanForGroupId(String groupId) {
		Cursor cursor = null;
		WhiteBoardBean board = null;
		try {
			cursor = query("white_board_table", null, " white_board_group_id =?",
					new String[] { groupId }, null, null, null);
			if (cursor.moveToFirst()) {
				board = getBoardBeanForCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return board;
	}

	/**
	 * Same pattern keyed on white_board_session_id, giving null when no board is linked to the
	 * session.
	 */
	public WhiteBoardBean getBoardBeanForSessionId(String sessionId) {
		Cursor cursor = null;
		WhiteBoardBean board = null;
		try {
			cursor = query("white_board_table", null, " white_board_session_id =?",
					new String[] { sessionId }, null, null, null);
			if (cursor.moveToFirst()) {
				board = getBoardBeanForCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return board;
	}

	/**
	 * Worked example: with userId "u7", a creator field "u3,u7" becomes ",u3,u7," and matches
	 * "%,u7,%", while "u77" becomes ",u77," and does not. The method returns null when nothing
	 * matches or the query fails.
	 */
	public WhiteBoardBean getSingleBoard(String userId) {
		Cursor cursor = null;
		WhiteBoardBean board = null;
		try {
			// Finds a type 2 board whose comma separated creator field holds the user id as one
			// whole entry. Only the first matching row is returned.
			cursor = query("white_board_table", null, " white_board_type =?"
					+ " and (',' || white_board_creator_id || ',') like ?", new String[] {
					"2", "%," + userId + ",%" }, null, null, null);
			if (cursor.moveToFirst()) {
				board = getBoardBeanForCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return board;
	}

	/**
	 * Returns all boards, newest first by white_board_create_time. The list is empty when the
	 * table is empty or the query fails.
	 */
	public List<WhiteBoardBean> getBoardList() {
		Cursor cursor = null;
		List<WhiteBoardBean> boardList = new ArrayList<WhiteBoardBean>();
		try {
			cursor = query("white_board_table", null, null, null, null, null, "white_board_create_time"
					+ " desc");
			// When moveToFirst fails, the conversion is skipped and the empty list created above
			// is returned.
			if (cursor.moveToFirst()) {
				boardList = getBoardListForCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return boardList;
	}

	/**
	 * Walks every row from the first one. Column indexes are looked up by name only on the first
	 * pass and reused through the map, and one UserInfoDao is shared across all rows.
	 */
	private List<WhiteBoardBean> getBoardListForCursor(Cursor cursor) {
		List<WhiteBoardBean> boardList = new ArrayList<WhiteBoardBean>();
		if (cursor != null && cursor.getCount() > 0) {
			Map<String, Integer> columns = new HashMap<String, Integer>();
			boolean firstLoop = true;
			UserInfoDao infoDao = new UserInfoDao();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if (firstLoop) {
					columns.put("white_board_id", cursor.getColumnIndex("white_board_id"));
					columns.put("white_board_name", cursor.getColumnIndex("white_board_name"));
					columns.put("white_board_type", cursor.getColumnIndex("white_board_type"));
					columns.put("white_board_head_img", cursor.getColumnIndex("white_board_head_img"));
					columns.put("white_board_mq_host", cursor.getColumnIndex("white_board_mq_host"));
					columns.put("white_board_mq_port", cursor.getColumnIndex("white_board_mq_port"));
					columns.put("white_board_mq_account", cursor.getColumnIndex("white_board_mq_account"));
					columns.put("white_board_mq_pwd", cursor.getColumnIndex("white_board_mq_pwd"));
					columns.put("white_board_mq_name", cursor.getColumnIndex("white_board_mq_name"));
					columns.put("server_time", cursor.getColumnIndex("server_time"));
					columns.put("white_board_creator_id", cursor.getColumnIndex("white_board_creator_id"));
					columns.put("white_board_group_id", cursor.getColumnIndex("white_board_group_id"));
					columns.put("white_board_session_id", cursor.getColumnIndex("white_board_session_id"));
					columns.put("white_board_create_time", cursor.getColumnIndex("white_board_create_time"));
					columns.put("white_board_vhost", cursor.getColumnIndex("white_board_vhost"));
					firstLoop = false;
				}
				WhiteBoardBean boardBean = new WhiteBoardBean();
				boardBean.mBoardId = cursor.getString(columns.get("white_board_id"));
				boardBean.mBoardName = cursor.getString(columns.get("white_board_name"));
				boardBean.mBoardType = cursor.getInt(columns.get("white_board_type"));
				boardBean.mHeadImg = cursor.getString(columns.get("white_board_head_img"));
				boardBean.mBoardMQHost = cursor.getString(columns.get("white_board_mq_host"));
				boardBean.mBoardMQPort = cursor.getString(columns.get("white_board_mq_port"));
				boardBean.mBoardMQAccount = cursor.getString(columns.get("white_board_mq_account"));
				boardBean.mBoardMQPwd = cursor.getString(columns.get("white_board_mq_pwd"));
				boardBean.mBoardMQName = cursor.getString(columns.get("white_board_mq_name"));
				boardBean.mServerTime = cursor.getLong(columns.get("server_time"));
				boardBean.mCreatorId = cursor.getString(columns.get("white_board_creator_id"));
				boardBean.mGroupId = cursor.getString(columns.get("white_board_group_id"));
				boardBean.mSessionId = cursor.getString(columns.get("white_board_session_id"));
				boardBean.mCreateTime = cursor.getLong(columns.get("white_board_create_time"));
				boardBean.mVHost = cursor.getString(columns.get("white_board_vhost"));
                // A stored head image is kept as is; only a null or empty one is filled in. The
                // filled value is set on the bean only and is not written back to the table.
                if(TextUtils.isEmpty(boardBean.mHeadImg)) {
                    // Type 2 boards take their picture from a creator. Other types use the
                    // session's group face URL, or the WhiteBoardBean.BOARD_HEAD_IMG constant when
                    // no session row is found.
                    if(boardBean.mBoardType==2) {
                        String[] userIds = boardBean.mCreatorId.split(",");
                        UserInfoBean userInfoBean= null;
                        if(StringUtil.equlsUserId(userIds[0], BaseManager.getInstance().getLoginInfo().getUserId())){
                            userInfoBean = infoDao.getLocalUserInfoByUserId(userIds[1]);
                        }else {
                            userInfoBean = infoDao.getLocalUserInfoByUserId(userIds[0]);
                        }
                        if (userInfoBean!=null) {
                            boardBean.mHeadImg = userInfoBean.mFaceThumbPath;
                        }
                    }else {
                        SessionDao sessionDao = new SessionDao();
                        SessionBean sessionBean = sessionDao.getSessionBeanByID(boardBean.mSessionId);
                        if(sessionBean!=null) {
                            boardBean.mHeadImg = sessionBean.mGroupFaceUrl;
                        }else {
                            boardBean.mHeadImg = WhiteBoardBean.BOARD_HEAD_IMG;
                        }
                    }
                }
				boardList.add(boardBean);
				cursor.moveToNext();
			}
		}
		return boardList;
	}

	/**
	 * Reads only the current row, so the caller must first move the cursor onto a row. Each column
	 * index is resolved by name on every call.
	 */
	private WhiteBoardBean getBoardBeanForCursor(Cursor cursor) {
		WhiteBoardBean boardBean = new WhiteBoardBean();
		UserInfoDao infoDao = new UserInfoDao();
		boardBean.mBoardId = cursor.getString(cursor.getColumnIndex("white_board_id"));
		boardBean.mBoardName = cursor.getString(cursor.getColumnIndex("white_board_name"));
		boardBean.mBoardType = cursor.getInt(cursor.getColumnIndex("white_board_type"));
		boardBean.mHeadImg = cursor.getString(cursor.getColumnIndex("white_board_head_img"));
		boardBean.mBoardMQHost = cursor.getString(cursor.getColumnIndex("white_board_mq_host"));
		boardBean.mBoardMQPort = cursor.getString(cursor.getColumnIndex("white_board_mq_port"));
		boardBean.mBoardMQAccount = cursor.getString(cursor.getColumnIndex("white_board_mq_account"));
		boardBean.mBoardMQPwd = cursor.getString(cursor.getColumnIndex("white_board_mq_pwd"));
		boardBean.mBoardMQName = cursor.getString(cursor.getColumnIndex("white_board_mq_name"));
		boardBean.mServerTime = cursor.getLong(cursor.getColumnIndex("server_time"));
		boardBean.mCreatorId = cursor.getString(cursor.getColumnIndex("white_board_creator_id"));
		boardBean.mGroupId = cursor.getString(cursor.getColumnIndex("white_board_group_id"));
		boardBean.mSessionId = cursor.getString(cursor.getColumnIndex("white_board_session_id"));
		boardBean.mCreateTime = cursor.getLong(cursor.getColumnIndex("white_board_create_time"));
		boardBean.mVHost = cursor.getString(cursor.getColumnIndex("white_board_vhost"));
        if(TextUtils.isEmpty(boardBean.mHeadImg)) {
            // For a type 2 board with creator field "A,B": if A matches the logged-in user's id
            // under StringUtil.equlsUserId, B's local face thumbnail is used, otherwise A's. If
            // that user has no local info, the head image keeps its empty value.
            if(boardBean.mBoardType==2) {
                String[] userIds = boardBean.mCreatorId.split(",");
                UserInfoBean userInfoBean= null;
                if(StringUtil.equlsUserId(userIds[0], BaseManager.getInstance().getLoginInfo().getUserId())){
                    userInfoBean = infoDao.getLocalUserInfoByUserId(userIds[1]);
                }else {
                    userInfoBean = infoDao.getLocalUserInfoByUserId(userIds[0]);
                }
                if (userInfoBean!=null) {
                    boardBean.mHeadImg = userInfoBean.mFaceThumbPath;
                }
            }else {
                SessionDao sessionDao = new SessionDao();
                SessionBean sessionBean = sessionDao.getSessionBeanByID(boardBean.mSessionId);
                if(sessionBean!=null) {
                    boardBean.mHeadImg = sessionBean.mGroupFaceUrl;
                }else {
                    boardBean.mHeadImg = WhiteBoardBean.BOARD_HEAD_IMG;
                }
            }
        }
		return boardBean;
	}

	/**
	 * Returns true when at least one row has this id. It returns false both on no match and when
	 * the query fails.
	 */
	private boolean isExist(String boardId) {
		boolean isExist = false;
		Cursor cursor = null;
		try {
			cursor = query("white_board_table", null, " white_board_id =?",
					new String[] { boardId }, null, null, null);
			if (cursor.getCount() > 0) {
				isExist = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return isExist;
	}

	/**
	 * Builds the column map used for both insert and update. The message queue connection fields,
	 * server time and vhost are added only when the host is non-empty. An update with an empty
	 * host therefore leaves the stored connection values unchanged, and an insert gets no values
	 * for those columns from the bean.
	 */
	private ContentValues getContentValues(WhiteBoardBean boardBean) {
		ContentValues values = new ContentValues();
		values.put("white_board_id", boardBean.mBoardId);
		if (!TextUtils.isEmpty(boardBean.mBoardMQHost)) {
			values.put("white_board_mq_host", boardBean.mBoardMQHost);
			values.put("white_board_mq_port", boardBean.mBoardMQPort);
			values.put("white_board_mq_account", boardBean.mBoardMQAccount);
			values.put("white_board_mq_pwd", boardBean.mBoardMQPwd);
			values.put("white_board_mq_name", boardBean.mBoardMQName);
			values.put("server_time", boardBean.mServerTime);
			values.put("white_board_vhost", boardBean.mVHost);
		}
		values.put("white_board_name", boardBean.mBoardName);
		values.put("white_board_type", boardBean.mBoardType);
		// The head image is stored as the bean holds it. A bean read through this DAO and saved
		// again therefore persists any fallback image the readers filled in.
		values.put("white_board_head_img", boardBean.mHeadImg);		
		values.put("white_board_creator_id", boardBean.mCreatorId);
		values.put("white_board_group_id", boardBean.mGroupId);
		values.put("white_board_session_id", boardBean.mSessionId);
		values.put("white_board_create_time", boardBean.mCreateTime);
		return values;
	}

}
