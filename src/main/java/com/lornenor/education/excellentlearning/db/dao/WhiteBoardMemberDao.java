/*
 * Stores and reads whiteboard members in white_board_member_table, one row per member of a board,
 * keyed by white_board_id and member_id. The database comes from YouXueBaseDao, so every call acts
 * on the current user's database. All writes of member rows go through insertMember, which upserts
 * after a lookup with getMemberByUserId. insertMemberList swaps a board's whole roster inside one
 * transaction. Reads turn rows into MemberBean objects through getMemberListForCursor or
 * getMemberByUserId, rebuilding the face path from the stored head image. Most methods catch and
 * print exceptions and return an empty list, null, false or 0 instead of throwing.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lornenor.education.base.db.BaseDao;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.utility.CommonUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.whiteboard.entity.MemberBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhiteBoardMemberDao extends YouXueBaseDao {

    /**
     * Upserts one member of a board: a null bean is ignored, a missing row is inserted, and an
     * existing row is overwritten with the bean's values. Errors are printed and swallowed.
     */
    public void insertMember(final MemberBean memberBean,String whiteBoardId) {
        if(memberBean == null){
            return;
        }
        try {
            // The existence check matches member_id with the same COLLATE NOCASE as the update
            // below, so ids that differ only in letter case land on the same row.
            MemberBean tempMemberBean = getMemberByUserId(memberBean.mUserID, whiteBoardId);
            if(tempMemberBean == null){
                insert("white_board_member_table", null, getContentValues(memberBean,whiteBoardId));
            }else{
                update("white_board_member_table", getContentValues(memberBean,whiteBoardId),
                        " member_id =? COLLATE NOCASE and white_board_id = ?", new String[]{memberBean.mUserID,whiteBoardId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces a board's roster in one transaction. A null or empty list leaves the board with no
     * members, and ids repeated in the list collapse into one row because each one is upserted.
     */
    public void insertMemberList(final List<MemberBean> memberBeanList,final String whiteBoardId) {
        executeTransaction(new BaseDao.SQLiteTransactionCallback() {
            @Override
            public void useTransaction(SQLiteDatabase sqliteDb) {
                // The delete must run before the inserts, or members dropped from the new list
                // would remain.
                delete("white_board_member_table", " white_board_id = ?",
                        new String[]{whiteBoardId});
                if (memberBeanList != null && memberBeanList.size() > 0) {
                    for (MemberBean memberBean : memberBeanList) {
                        insertMember(memberBean, whiteBoardId);
                    }
                }
            }
        });
    }

    public void deleteMemberByBoardId(String whiteBoardId) {
        try {
            delete("white_board_member_table",
                    " white_board_id =?", new String[]{whiteBoardId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * memberIds is a comma-separated list of ids; a null or empty string deletes nothing.
     */
    public void deleteMemberByMemberIds(String memberIds,String whiteBoardId) {
        if(!TextUtils.isEmpty(memberIds)){
            try {
                String[] tempNames = memberIds.split(",");
                StringBuilder stringBuilder = new StringBuilder();
                // first argument is the board id, the member ids are bound to the IN placeholders
                String[] selectionArgs = new String[tempNames.length + 1];
                selectionArgs[0] = whiteBoardId;
                for (int i = 0; i < tempNames.length; i++) {
                    stringBuilder.append("?");
                    stringBuilder.append(",");
                    selectionArgs[i + 1] = tempNames[i];
                }
                // deleteCharAt strips the trailing comma, so "u1,u2" yields the placeholder list
                // "?,?".
                delete("white_board_member_table",
                        " white_board_id = ? and member_id in (" + stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString() + ")"
                        , selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes only member_auth; if no row matches the member and board, nothing is written.
     */
    public void updateAuth(String memberId,String whiteBoardId,int newAuth) {
        try {
            ContentValues values = new ContentValues();
            values.put("member_auth", newAuth);
            update("white_board_member_table", values,
                    " member_id = ? COLLATE NOCASE and white_board_id = ?",
                    new String[]{memberId, whiteBoardId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every member of the board. The list is never null: the row reader runs only after
     * moveToFirst succeeds, and any other case keeps the empty list.
     */
    public List<MemberBean> getMemberListByBoardId(String whiteBoardId) {
        List<MemberBean> memberBeanList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = query("white_board_member_table", null, " white_board_id = ?",
                    new String[]{whiteBoardId}, null, null, null);
            if (cursor.moveToFirst()) {
                memberBeanList = getMemberListForCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberBeanList;
    }

    /**
     * Looks up the listed members of one board; a null or empty id string returns an empty list.
     */
    public List<MemberBean> getMemberNameByIds(String memberIds,String whiteBoardId) {
        List<MemberBean> memberBeanList = new ArrayList<>();
        if(!TextUtils.isEmpty(memberIds)) {
            String[] tempNames = memberIds.split(",");
            StringBuilder stringBuilder = new StringBuilder();
            // member ids are bound to the IN placeholders, the board id comes last
            String[] selectionArgs = new String[tempNames.length + 1];
            for (int i = 0; i < tempNames.length; i++) {
                stringBuilder.append("?");
                stringBuilder.append(",");
                selectionArgs[i] = tempNames[i];
            }
            // The board id goes last because its ? follows the IN list in the selection.
            selectionArgs[tempNames.length] = whiteBoardId;
            String placeholders = stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString();
            Cursor cursor = null;
            try {
                cursor = query("white_board_member_table", null,
                        " member_id in (" + placeholders + " ) and white_board_id = ?",
                        selectionArgs, null, null, null);
                // There is no moveToFirst check here, so when no row matches,
                // getMemberListForCursor returns null and so does this method.
                memberBeanList = getMemberListForCursor(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return memberBeanList;
    }

    /**
     * Returns true when at least one row of the board has is_read equal to 1, and false when none
     * does or the query fails.
     */
    public boolean isHaveNewHandMember(String whiteBoardId) {
        Cursor cursor = null;
        boolean isHaveNewPeople = false;
        try {
            cursor = query("white_board_member_table", null,
                    " white_board_id = ? and is_read = ?", new String[]{whiteBoardId,String.valueOf(1)}, null, null, null);
            int count = cursor.getCount();
            if (count > 0) {
                isHaveNewPeople = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isHaveNewPeople;
    }

    /**
     * With a null or empty memberId, is_read is set on every member of the board; otherwise only
     * the one case-insensitively matching member is updated.
     */
    public void updateIsRead(String whiteBoardId,String memberId,int isRead){
        try {
            ContentValues values = new ContentValues();
            values.put("is_read", isRead);
            if(TextUtils.isEmpty(memberId)){
                update("white_board_member_table", values,
                        " white_board_id = ?",
                        new String[]{whiteBoardId});
            }else{
                update("white_board_member_table", values,
                        " white_board_id =? and member_id = ? COLLATE NOCASE", new String[]{whiteBoardId,memberId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row matching the member id (case-insensitive) and board, or null when none
     * matches or the query fails. Only id, name, face path and auth are filled; mIsAppUser keeps
     * the bean's default.
     */
    public MemberBean getMemberByUserId(String userId,String whiteBoardId){
        MemberBean memberBean = null;
        Cursor cursor = null;
        try {
            cursor = query("white_board_member_table", null,
                    " member_id = ? COLLATE NOCASE and white_board_id =?", new String[]{userId,whiteBoardId}, null, null, null);
            if(cursor.moveToFirst()){
                memberBean = new MemberBean();
                memberBean.mUserID = cursor.getString(cursor.getColumnIndex("member_id"));
                memberBean.mNickName = cursor.getString(cursor.getColumnIndex("member_name"));
                String[] temp = StringUtil.splitPathForImgPath(cursor.getString(cursor.getColumnIndex("member_head_img")));
                if(temp!=null){
                    memberBean.mFaceThumbPath = CommonUtil.getFaceUrl(temp);
                }else{
                    memberBean.mFaceThumbPath="res://com.lornenor.education.excellentlearning/2131559271";
                }
                memberBean.mAuth = cursor.getInt(cursor.getColumnIndex("member_auth"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return memberBean;
    }

    /**
     * Builds one bean per row, starting from the first row whatever the cursor's current position
     * is. A null or empty cursor gives null, not an empty list.
     */
    private List<MemberBean> getMemberListForCursor(Cursor cursor) {
        List<MemberBean> memberBeanList = null;
        if (cursor != null && cursor.getCount() > 0) {
            memberBeanList = new ArrayList<>();
            boolean isFirst = true;
            // Column indexes are looked up on the first row only and reused for every later row.
            Map<String, Integer> indexMap = new HashMap<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (isFirst) {
                    indexMap.put("member_id", cursor.getColumnIndex("member_id"));
                    indexMap.put("member_name", cursor.getColumnIndex("member_name"));
                    indexMap.put("member_head_img", cursor.getColumnIndex("member_head_img"));
                    indexMap.put("member_auth", cursor.getColumnIndex("member_auth"));
                    isFirst = false;
                }

                MemberBean memberBean = new MemberBean();
                memberBean.mUserID = cursor.getString(indexMap.get("member_id"));
                memberBean.mNickName = cursor.getString(indexMap.get("member_name"));
                memberBean.mAuth= cursor.getInt(indexMap.get("member_auth"));

                // Each row runs a separate UserInfoDao lookup to get mIsAppUser; a member without
                // local user info gets 0.
                UserInfoBean userInfoBean = new UserInfoDao().getLocalUserInfoByUserId(memberBean.mUserID);
                if(userInfoBean != null){
                    memberBean.mIsAppUser = userInfoBean.mIsAppUser;
                }else{
                    memberBean.mIsAppUser = 0;
                }
                String[] tempStrings = StringUtil.splitPathForImgPath(cursor.getString(indexMap.get("member_head_img")));
                if(tempStrings != null){
                    memberBean.mFaceThumbPath = CommonUtil.getFaceUrl(tempStrings);
                }else{
                    memberBean.mFaceThumbPath = "res://com.lornenor.education.excellentlearning/2131559271";
                }

                memberBeanList.add(memberBean);

                cursor.moveToNext();
            }
        }
        return memberBeanList;
    }

    /**
     * Counts the board's rows; the result is 0 when there are none or the query fails.
     */
    public int getBoardMemberCount(String whiteBoardId){
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = query("white_board_member_table", null,
                    " white_board_id = ?", new String[]{whiteBoardId}, null, null, null);
            if (cursor.moveToFirst()) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Maps a bean to row columns. The head image is stored from mFaceServicePath, while the
     * readers fill mFaceThumbPath from it.
     */
    private ContentValues getContentValues(MemberBean memberBean, String whiteBoardId) {
        ContentValues values = new ContentValues();
        values.put("white_board_id", whiteBoardId);
        values.put("member_id", memberBean.mUserID);
        values.put("member_name", memberBean.mNickName);
        values.put("member_head_img", memberBean.mFaceServicePath);
        values.put("member_auth", memberBean.mAuth);
        // is_read is written only when it is nonzero, so upserting a bean with mIsRead 0 leaves
        // the stored flag unchanged.
        if(memberBean.mIsRead != 0){
            values.put("is_read", memberBean.mIsRead);
        }

        return values;
    }
}
