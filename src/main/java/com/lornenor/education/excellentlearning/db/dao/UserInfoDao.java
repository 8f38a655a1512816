/*
 * Stores and reads per-user profile rows in the user_info_table SQLite table, converting between
 * UserInfoBean or ContactBean objects and columns through the query, insert, update, delete and
 * rawQuery helpers inherited from the base DAO. Writes go through getContextValues, which builds
 * either a short set of columns or the full profile, and then an upsert that asks deDuplication
 * whether to update or insert. Single-user reads and updates match user_id with COLLATE NOCASE,
 * while the batch methods build quoted IN lists and compare ids exactly. Several methods work on
 * the logged-in user's row, whose id they read from BaseManager's login info on every call. Most
 * methods catch exceptions and return a default value instead of throwing.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.db.BaseDao;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.utility.CommonUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserInfoDao extends YouXueBaseDao {

    /**
     * Upserts a batch inside one transaction, writing only the short column set for each bean.
     * Because the flag is overwritten on every pass, the value returned reflects only the last
     * bean processed. For example, if the first bean updates one row and the second insert returns
     * -1, the method returns false.
     */
    public boolean insertUserInfoList(final List<UserInfoBean> userInfoBeanList) {
        // A one-element array is used so that the anonymous callback can assign the result, since
        // a local captured by an inner class must be effectively final.
        final boolean[] isSuccess = {false};
        if (userInfoBeanList == null || userInfoBeanList.size() <= 0) {
            return isSuccess[0];
        }
        // The callback's loop runs entirely inside executeTransaction; if that call reports
        // failure, the flag from the loop is discarded below.
        boolean isTransaction = executeTransaction(new BaseDao.SQLiteTransactionCallback() {
            @Override
            public void useTransaction(SQLiteDatabase db) {
                for (UserInfoBean userInfoBean : userInfoBeanList) {
                    ContentValues contentValues = getContextValues(userInfoBean, false);
                    // deDuplication is called without the transaction's db handle, so its lookup,
                    // and any delete it performs, goes through the DAO's own query and delete
                    // helpers.
                    boolean deDuplication = deDuplication(userInfoBean.mUserID);
                    if (!deDuplication) {
                        long row = update(db, "user_info_table", contentValues,
                                " user_id =? COLLATE NOCASE", new String[]{userInfoBean.mUserID});
                        isSuccess[0] = row > 0;
                    } else {
                        isSuccess[0] = insert(db, "user_info_table", null, contentValues) > 0;
                    }
                }
            }
        });
        // A failed transaction forces false even if the callback set the flag to true.
        if (!isTransaction) {
            isSuccess[0] = false;
        }
        return isSuccess[0];
    }

    /**
     * Upserts a single bean with the full profile column set, returning false for a null bean or
     * when an update or insert fails.
     */
    public boolean insertUserInfo(UserInfoBean userInfoBean) {
        if (null != userInfoBean) {
            // This runs outside the try, so any exception thrown while building the values, such
            // as from the login info lookup, propagates to the caller instead of returning false.
            ContentValues contentValues = getContextValues(userInfoBean, true);
            boolean isSuccess = false;
            // Any exception from the lookup or the write is swallowed without logging, leaving
            // isSuccess false.
            try {
                boolean deDuplication = deDuplication(userInfoBean.mUserID);
                if (!deDuplication) {
                    long row = update("user_info_table", contentValues,
                            " user_id =? COLLATE NOCASE", new String[]{(userInfoBean.mUserID)});
                    isSuccess = row > 0;
                } else {
                    isSuccess = insert("user_info_table", null, contentValues) > 0;
                }
            } catch (Exception e) {
            }
            return isSuccess;
        }
        return false;
    }

    /**
     * Builds the column values for a write. The isMedium flag chooses between the short set of
     * identity, face and sync columns and the full profile, which adds contact, school, score and
     * personal fields.
     */
    private ContentValues getContextValues(UserInfoBean userInfoBean, boolean isMedium) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", userInfoBean.mUserID);
        cv.put("name", userInfoBean.mName);
        cv.put("face", userInfoBean.mFaceUrl);
        cv.put("face_version", userInfoBean.mFaceVersion);
        cv.put("info_client_version", userInfoBean.mInfoVersion);
        cv.put("info_sync_lasttime", userInfoBean.mInfoSyncLastTime);
        // Zero values for is_app_user, user_sp and type are left out, so on an update the stored
        // values of those columns are kept, while on an insert they are simply not supplied.
        if (userInfoBean.mIsAppUser != 0) {
            cv.put("is_app_user", userInfoBean.mIsAppUser);
        }
        if (userInfoBean.mUserSp != 0)
            cv.put("user_sp", userInfoBean.mUserSp);
        // The QR code path is written only for the logged-in user's own row and only when it is
        // non-empty, so an upsert for anyone else never touches user_code_path.
        if (BaseManager.getInstance().getLoginInfo().getUserId().equals(userInfoBean
                .mUserID) && !TextUtils.isEmpty(userInfoBean.mQrcodePath)) {
            cv.put("user_code_path", userInfoBean.mQrcodePath);
        }
        if (userInfoBean.mType != 0) {
            cv.put("type", userInfoBean.mType);
        }
        // Every field in this block is written even when it is null or zero, so a full-profile
        // update overwrites the stored values with whatever the bean holds.
        if (isMedium) {
            cv.put("sex", userInfoBean.mSex);
            cv.put("account", userInfoBean.mAccount);
            cv.put("card", userInfoBean.mCard);
            cv.put("mobile", userInfoBean.mMobile);
            cv.put("email", userInfoBean.mEmail);
            cv.put("email_status", userInfoBean.mEmailStatus);
            cv.put("school_code", userInfoBean.mSchoolCode);
            cv.put("info_bgimg_path", userInfoBean.mBgImagePath);
            cv.put("school_name", userInfoBean.mSchoolName);
            cv.put("districtid", userInfoBean.mDistrictid);
            cv.put("phase", userInfoBean.mPhase);
            cv.put("in_year", userInfoBean.mInyear);
            cv.put("isprofile", userInfoBean.mIsProfile);
            cv.put("parents_name", userInfoBean.mParentsName);
            cv.put("parents_mobile", userInfoBean.mParentsMobile);
            cv.put("sc_phase", userInfoBean.mScPhase);
            cv.put("is_dyn", userInfoBean.mIsdyn);
            cv.put("score", userInfoBean.mScore);
            cv.put("exp", userInfoBean.mExp);
            cv.put("level", userInfoBean.mLevel);
            cv.put("rank", userInfoBean.mRank);
            cv.put("banlance", userInfoBean.mBanlance);
            cv.put("birthday", userInfoBean.mBirthday);
            cv.put("nation", userInfoBean.mVolk);
            cv.put("fixed_tel", userInfoBean.mLandline);
            cv.put("qq_number", userInfoBean.mQq);
            cv.put("postcode", userInfoBean.mCode);
            cv.put("address", userInfoBean.mLocation);
            cv.put("personal_elucidation", userInfoBean.mSummary);
        }
        return cv;
    }

    /**
     * Returns true when at least one row matches the id ignoring case, and false when none matches
     * or the query throws.
     */
    public boolean existence(String userId) {
        Cursor cursor = null;
        boolean existence = false;
        try {
            cursor = query("user_info_table", null,
                    " user_id =? COLLATE NOCASE", new String[]{userId},
                    null, null, null);
            existence = cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return existence;
    }

    /**
     * Decides between insert and update for an id. It returns false only when exactly one row
     * matches. When no row matches, it returns true. When two or more rows match, it deletes all
     * of them and returns true, so the caller inserts a single fresh row. If the query throws, the
     * result stays true.
     */
    private boolean deDuplication(String userId) {
        Cursor cursor = null;
        boolean insert = true;
        try {
            cursor = query("user_info_table", null,
                    " user_id =? COLLATE NOCASE", new String[]{userId},
                    null, null, null);
            // moveToFirst is false for an empty result, which leaves insert true so the caller
            // adds a new row.
            if (cursor.moveToFirst()) {
                if (cursor != null) {
                    int count = cursor.getCount();
                    if (count == 1) {
                        insert = false;
                    } else {
                        // With, for example, three rows for the same id, all three are removed
                        // here so that the caller's following insert leaves exactly one.
                        delete("user_info_table", " user_id =? COLLATE NOCASE", new String[]{userId});
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return insert;
    }

    /**
     * Returns the first matching row as a full UserInfoBean, or null when no row matches or the
     * query throws.
     */
    public UserInfoBean getLocalUserInfoByUserId(String userId) {
        UserInfoBean userInfoBean = null;
        Cursor cursor = null;
        try {
            cursor = query("user_info_table", null, " user_id = ? COLLATE NOCASE", new String[]{userId},
                    null, null, null);
            userInfoBean = getUserInfoBeanByCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return userInfoBean;
    }

    /**
     * Maps only the cursor's first row and returns null for an empty cursor. The column names read
     * here match those written by getContextValues with isMedium set.
     */
    private UserInfoBean getUserInfoBeanByCursor(Cursor cursor) {
        UserInfoBean userInfoBean = null;
        if (cursor.moveToFirst()) {
            userInfoBean = new UserInfoBean();
            userInfoBean.mUserID = cursor.getString(cursor.getColumnIndex("user_id"));
            userInfoBean.mAccount = cursor.getString(cursor.getColumnIndex("account"));

            userInfoBean.mName = cursor.getString(cursor.getColumnIndex("name"));

            userInfoBean.mCard = cursor.getString(cursor.getColumnIndex("card"));

            userInfoBean.mSex = cursor.getInt(cursor.getColumnIndex("sex"));

            userInfoBean.mMobile = cursor.getString(cursor.getColumnIndex("mobile"));

            userInfoBean.mEmail = cursor.getString(cursor.getColumnIndex("email"));

            userInfoBean.mEmailStatus = cursor.getInt(cursor.getColumnIndex("email_status"));

            userInfoBean.mSchoolCode = cursor.getString(cursor.getColumnIndex("school_code"));

            userInfoBean.mBgImagePath = cursor.getString(cursor.getColumnIndex("info_bgimg_path"));

            userInfoBean.mFaceUrl = cursor.getString(cursor.getColumnIndex("face"));

            // The stored face URL is split by StringUtil; when the split succeeds, element 2
            // becomes the face name and CommonUtil derives the thumbnail path from the parts.
            String[] splitPathForImgPath = StringUtil.splitPathForImgPath(cursor.getString(cursor
                    .getColumnIndex("face")));
            if (null != splitPathForImgPath) {
                userInfoBean.mFaceThumbPath = CommonUtil.getFaceUrl(splitPathForImgPath);
                userInfoBean.mFaceName = splitPathForImgPath[2];
            } else {
                // When the face value cannot be split, a fixed packaged resource URI is used as
                // the thumbnail, and mFaceName is left unset.
                userInfoBean.mFaceThumbPath = "res://com.lornenor.education.excellentlearning/2131559271";
            }


            userInfoBean.mType = cursor.getInt(cursor.getColumnIndex("type"));

            userInfoBean.mFaceVersion = cursor.getInt(cursor.getColumnIndex("face_version"));

            userInfoBean.mInfoSyncLastTime = cursor.getLong(cursor.getColumnIndex("info_sync_lasttime"));
            userInfoBean.mInfoVersion = cursor.getInt(cursor.getColumnIndex("info_client_version"));

            userInfoBean.mSchoolName = cursor.getString(cursor.getColumnIndex("school_name"));

            userInfoBean.mDistrictid = cursor.getString(cursor.getColumnIndex("districtid"));
            userInfoBean.mScPhase = cursor.getString(cursor.getColumnIndex("sc_phase"));
            userInfoBean.mPhase = cursor.getString(cursor.getColumnIndex("phase"));
            userInfoBean.mInyear = cursor.getInt(cursor.getColumnIndex("in_year"));
            userInfoBean.mIsProfile = cursor.getInt(cursor.getColumnIndex("isprofile"));
            userInfoBean.mParentsName = cursor.getString(cursor.getColumnIndex("parents_name"));
            userInfoBean.mParentsMobile = cursor.getString(cursor.getColumnIndex("parents_mobile"));
            userInfoBean.mIsAppUser = cursor.getInt(cursor.getColumnIndex("is_app_user"));
            userInfoBean.mQrcodePath = cursor.getString(cursor.getColumnIndex("user_code_path"));

            userInfoBean.mScore = cursor.getInt(cursor.getColumnIndex("score"));
            userInfoBean.mExp = cursor.getInt(cursor.getColumnIndex("exp"));
            userInfoBean.mLevel = cursor.getString(cursor.getColumnIndex("level"));
            userInfoBean.mRank = cursor.getString(cursor.getColumnIndex("rank"));
            userInfoBean.mBanlance = cursor.getString(cursor.getColumnIndex("banlance"));
            userInfoBean.mUserSp = cursor.getInt(cursor.getColumnIndex("user_sp"));
            userInfoBean.mBirthday = cursor.getString(cursor.getColumnIndex("birthday"));
            userInfoBean.mVolk = cursor.getString(cursor.getColumnIndex("nation"));
            userInfoBean.mLandline = cursor.getString(cursor.getColumnIndex("fixed_tel"));
            userInfoBean.mQq = cursor.getString(cursor.getColumnIndex("qq_number"));
            userInfoBean.mCode = cursor.getString(cursor.getColumnIndex("postcode"));
            userInfoBean.mLocation = cursor.getString(cursor.getColumnIndex("address"));
            userInfoBean.mSummary = cursor.getString(cursor.getColumnIndex("personal_elucidation"));
        }
        return userInfoBean;
    }

    /**
     * Removes every row in the table, since passing a null where clause applies the delete to all
     * rows, and logs rather than rethrows any error.
     */
    public void deleteAll() {
        try {
            delete("user_info_table", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored face version, or -1 when the user has no row or the query throws, so a
     * caller can tell "no record" apart from any stored version number.
     */
    public int getUserFaceVersion(String userId) {
        int faceVersion = -1;
        Cursor cursor = null;
        try {
            cursor = query("user_info_table", new String[]{"face_version"},
                    " user_id=? COLLATE NOCASE", new String[]{userId}, null, null, null);
            if (cursor.moveToFirst()) {
                faceVersion = cursor.getInt(cursor.getColumnIndex("face_version"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return faceVersion;
    }

    /**
     * Updates only the face URL and face version and returns true when at least one row changed; a
     * missing row gives false rather than an insert.
     */
    public boolean updateUserHead(String userid, String imgPath, int faceVersion) {
        boolean status = false;
        try {
            ContentValues cv = new ContentValues();
            cv.put("face", imgPath);
            cv.put("face_version", faceVersion);
            if (update("user_info_table", cv, " user_id=? COLLATE NOCASE", new String[]{userid}) > 0) {
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Writes one column, named by the caller, on the logged-in user's row. columnID is used
     * directly as the column key, so it must name an existing column; any error is logged and
     * dropped.
     */
    public void updateColumn(String columnID, String value) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(columnID, value);
            update("user_info_table", contentValues,
                    " user_id = ? COLLATE NOCASE", new String[]{
                            BaseManager.getInstance().getLoginInfo().getUserId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates only the background image path and returns true when a row changed, false when no
     * row matched or the update threw.
     */
    public boolean updateUserBack(String userid, String imgPath) {
        boolean status = false;
        try {
            ContentValues cv = new ContentValues();
            cv.put("info_bgimg_path", imgPath);
            if (update("user_info_table", cv, " user_id=? COLLATE NOCASE", new String[]{userid}) > 0) {
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Unlike insertUserInfo, this never inserts: it writes the full profile set and returns true
     * only if an existing row matched the id. Exceptions are swallowed without logging.
     */
    public boolean updateUserInfoById(UserInfoBean commonUserInfoBean) {
        if (commonUserInfoBean == null) {
            return false;
        }
        boolean status = false;
        String whereClause = "user_id=? COLLATE NOCASE";
        try {
            ContentValues cv = getContextValues(commonUserInfoBean, true);
            if (update("user_info_table", cv, whereClause, new String[]{commonUserInfoBean.mUserID}) > 0) {
                status = true;
            }
        } catch (Exception e) {

        }
        return status;
    }

    /**
     * Sets the isprofile flag for one user without any check on its value; nothing happens if no
     * row matches.
     */
    public void updateisprofile(String userId, int isprofile) {
        try {
            ContentValues values = new ContentValues();
            values.put("isprofile", isprofile);
            update("user_info_table", values, " user_id=? COLLATE NOCASE", new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads sc_phase for the logged-in user. It returns an empty string when the row is missing or
     * the query throws, but can return null when the row exists and the column itself is NULL.
     */
    public String getSchoolPhase() {
        String sc_phase = "";
        Cursor cursor = null;
        try {
            cursor = query("user_info_table", new String[]{"sc_phase"},
                    " user_id =? COLLATE NOCASE", new String[]{BaseManager.getInstance
                    ().getLoginInfo().getUserId()}, null, null, null);
            if (cursor.moveToFirst()) {
                sc_phase = cursor.getString(cursor.getColumnIndex("sc_phase"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sc_phase;
    }

    /**
     * Returns true when the given code is empty, or when it equals the stored school_code of the
     * logged-in user. When no row exists, the stored code stays null and the equals check gives
     * false; for example, "A1" against a stored "A1" gives true, and against "B2" gives false.
     */
    public boolean checkSchoolIsChange(String schoolCode) {
        if (TextUtils.isEmpty(schoolCode)) {
            return true;
        }
        boolean isChange = false;
        String dbSchoolCode = null;
        Cursor cursor = null;
        try {
            cursor = query("user_info_table", new String[]{"school_code"}, " user_id = ? " +
                    "COLLATE NOCASE", new String[]{BaseManager.getInstance().getLoginInfo()
                    .getUserId()}, null, null, null, null);
            if (cursor.moveToFirst()) {
                dbSchoolCode = cursor.getString(cursor.getColumnIndex("school_code"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // equals is case-sensitive and is called on the non-empty argument, so a null stored value
        // never throws here.
        isChange = schoolCode.equals(dbSchoolCode);
        return isChange;
    }

    /**
     * Returns the is_dyn value for a user, defaulting to 1 when there is no row or the query
     * fails.
     */
    public int getUserDyn(String userId) {
        int isdyn = 1;
        Cursor cursor = null;
        try {
            cursor = query("user_info_table", new String[]{"is_dyn"}, " user_id =? " +
                    "COLLATE NOCASE", new String[]{userId}, null, null, null);
            if (cursor.moveToFirst()) {
                isdyn = cursor.getInt(cursor.getColumnIndex("is_dyn"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isdyn;
    }

    /**
     * Sets is_dyn for one user without checking the value; a missing row is a silent no-op, as in
     * updateIsAppUser below.
     */
    public void updateUserDyn(String userId, int isDyn) {
        try {
            ContentValues values = new ContentValues();
            values.put("is_dyn", isDyn);
            update("user_info_table", values, " user_id =? COLLATE NOCASE", new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateIsAppUser(String userId, int isAppUser) {
        try {
            ContentValues values = new ContentValues();
            values.put("is_app_user", isAppUser);
            update("user_info_table", values, " user_id =? COLLATE NOCASE", new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a comma-separated id string into the comma-separated names of the matching rows. Names
     * come out in cursor order, which need not follow the input order, and ids without a row are
     * skipped. An empty or null input returns an empty string.
     */
    public String getUserNames(String userIds) {
        String userNames = "";
        Cursor cursor = null;
        try {
            if (!TextUtils.isEmpty(userIds)) {
                StringBuilder stringBuilder = new StringBuilder();
                // For example, "a,b" becomes the IN list 'a','b'. An empty piece such as the
                // middle of "a,,b" becomes '', and the IN comparison here is exact, not NOCASE.
                String[] split = userIds.split(",");
                for (int i = 0; i < split.length; i++) {
                    stringBuilder.append("'");
                    // 转义单引号，防止 SQL 注入
                    stringBuilder.append(split[i].replace("'", "''"));
                    stringBuilder.append("'");
                    if (i != split.length - 1) {
                        stringBuilder.append(",");
                    }
                }
                cursor = query("user_info_table", null, "user_id in (" +
                        stringBuilder.toString() + ")", null, null, null, null);

                StringBuilder sb = new StringBuilder();
                boolean flag = true;
                Map<String, Integer> map = new HashMap<String, Integer>();
                // A NULL name is appended by StringBuilder as the text "null".
                for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor.moveToNext()) {
                    // 列索引只查询一次
                    if (flag) {
                        map.put("name", cursor.getColumnIndex("name"));
                        flag = false;
                    }
                    sb.append(cursor.getString(map.get("name")));
                    sb.append(",");
                }
                // This strips the trailing comma. With no matching rows sb is empty, lastIndexOf
                // returns -1 and substring throws, and the catch below leaves userNames as the
                // empty string.
                String substring = sb.toString().substring(0, sb.toString().lastIndexOf(","));
                userNames = substring;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return userNames;
    }

    /**
     * Reads user_sp for the logged-in user, returning 0 when there is no row or the query throws.
     * This is the same value that getContextValues treats as "do not write".
     */
    public int getUserSpForLocal() {
        int userSp = 0;
        Cursor cursor = null;
        try {
            cursor = query("user_info_table", new String[]{"user_sp"}, " user_id = ? " +
                    "COLLATE NOCASE", new String[]{BaseManager.getInstance().getLoginInfo()
                    .getUserId()}, null, null, null);
            if (cursor.moveToFirst()) {
                userSp = cursor.getInt(cursor.getColumnIndex("user_sp"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userSp;
    }

    /**
     * Writes user_sp on the logged-in user's row. Here a value of 0 is stored as given, unlike in
     * getContextValues, which skips zero.
     */
    public void setUserSpForLocal(int sp) {
        try {
            ContentValues values = new ContentValues(1);
            values.put("user_sp", sp);
            update("user_info_table", values, " user_id =? COLLATE NOCASE",
                    new String[]{BaseManager.getInstance().getLoginInfo().getUserId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the QR code path for any user id. Unlike getContextValues, it does not check that the
     * id belongs to the logged-in user.
     */
    public void updateUserQrcode(String userId, String path) {
        try {
            ContentValues values = new ContentValues();
            values.put("user_code_path", path);
            update("user_info_table", values, " user_id =? COLLATE NOCASE", new String[]{userId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测本地是否 有存有该用户
     *
     * @param userIds 请求各种用户时候带上用户id的set集合
     * @return 返回一个set集合 里面装的是本地没有存储的用户信息id集合
     */
    public Set<String> checkLocalIsHaveUser(Set<String> userIds) {
        // Starts from a copy of the input, so the caller's set is not modified, and removes each
        // id found in the table; what remains is the ids with no local row. A null set throws from
        // the HashSet constructor before the try. For example, {"u1","u2"} with only u1 stored
        // gives {"u2"}.
        Set<String> resultSet = new HashSet<String>(userIds);
        if (resultSet.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("SELECT ").append("user_id")
                    .append(" FROM ").append("user_info_table")
                    .append(" WHERE ").append("user_id").append(" IN (");
            // String.valueOf turns a null element into the text null, which is then quoted like
            // any other id.
            for (String userId : userIds) {
                // 转义单引号，防止 SQL 注入
                stringBuilder.append("'").append(String.valueOf(userId).replace("'", "''"))
                        .append("'").append(",");
            }
            // This removes the comma after the last id; the size check above guarantees at least
            // one id was appended.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1).append(")");
            Cursor cursor = null;
            try {
                cursor = rawQuery(stringBuilder.toString(), null);
                // Removal is exact, and so is the IN match, so an id whose stored case differs
                // from the requested case is not found and stays in the result.
                if (cursor.moveToFirst() && cursor != null) {
                    int position = cursor.getColumnIndex("user_id");
                    do {
                        String userId = cursor.getString(position);
                        resultSet.remove(userId);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return resultSet;
    }

    /**
     * 根据用户id从数据库中获取用户信息
     *
     * @param userIds 用户id的set集合
     * @return 返回一个用户id和用户信息集合的map
     */
    public Map<String, ContactBean> getUserInfo(Set<String> userIds) {
        // Returns a map from stored user_id to a ContactBean holding only the id, name and face
        // fields. It returns null, not an empty map, when the set is null or empty, when no row
        // matches, or when the query throws.
        Map<String, ContactBean> contactBeanMap = null;
        Cursor cursor = null;
        if (null != userIds) {
            try {

                if (userIds.size() > 0) {
                    StringBuffer sb = new StringBuffer();
                    for (String userId : userIds) {
                        // 转义单引号，防止 SQL 注入
                        sb.append("'").append(String.valueOf(userId).replace("'", "''"))
                                .append("'").append(",");
                    }
                    sb.deleteCharAt(sb.length() - 1);
                    // 执行数据查询
                    cursor = query("user_info_table", null, "user_id " +
                            "in (" + sb.toString() + ")", null, null, null, null);
                    // The list is created only when the cursor has rows, so the null check below
                    // also covers an empty result.
                    List<ContactBean> contactBeanList = null;
                    if (cursor != null && cursor.getCount() > 0) {
                        contactBeanList = new ArrayList<ContactBean>(cursor.getCount());
                        Map<String, Integer> map = new HashMap<String, Integer>();
                        ContactBean contactBean;
                        boolean flag = true;
                        for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor.moveToNext()) {
                            // 列索引只查询一次
                            if (flag) {
                                map.put("user_id", cursor.getColumnIndex("user_id"));
                                map.put("face", cursor.getColumnIndex("face"));
                                map.put("name", cursor.getColumnIndex("name"));
                                flag = false;
                            }
                            contactBean = new ContactBean();
                            contactBean.mUserID = cursor.getString(map.get("user_id"));
                            contactBean.mFaceUrl = cursor.getString(map.get("face"));
                            String[] split = StringUtil.splitPathForImgPath(contactBean.mFaceUrl);
                            if (split != null) {
                                // When the face URL splits, element 2 is the face name and
                                // CommonUtil builds the thumbnail path; otherwise the raw URL
                                // itself is used as the thumbnail, unlike the fixed resource URI
                                // used in getUserInfoBeanByCursor.
                                contactBean.mFaceThumbPath = CommonUtil.getFaceUrl(split);
                                contactBean.mFaceName = split[2];
                            } else {
                                contactBean.mFaceThumbPath = contactBean.mFaceUrl;
                            }
                            contactBean.mName = cursor.getString(map.get("name"));
                            contactBeanList.add(contactBean);
                        }
                    }
                    if (contactBeanList != null && contactBeanList.size() > 0) {
                        contactBeanMap = new HashMap<String, ContactBean>();
                        // Keys are the stored ids, so if two rows share an id, the later row
                        // replaces the earlier one in the map.
                        for (ContactBean commonContactBean : contactBeanList) {
                            contactBeanMap.put(commonContactBean.mUserID, commonContactBean);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return contactBeanMap;
    }

}
