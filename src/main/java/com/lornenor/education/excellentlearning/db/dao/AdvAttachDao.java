/*
 * Stores and loads advert attachment rows in adv_attach_table, each tied to a parent advert row
 * through its pid column. insertMomentAttach writes one row per bean after stamping it with the
 * parent id, and queryAttaches rebuilds the beans for one parent in _id order. AdvertDao calls
 * both, so rows written under a given pid are what its reads get back.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.lornenor.education.excellentlearning.entity.Constants;
import com.lornenor.education.excellentlearning.entity.MomentAttachBean;
import com.lornenor.education.excellentlearning.utility.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AdvAttachDao extends CommBaseDao{

	/**
	 * Changes each bean in place: mPid is set before the row is built, and mId receives the new
	 * row id, so callers can read the ids after the call. An exception stops the loop, leaving
	 * earlier rows inserted and later beans untouched.
	 */
	public void insertMomentAttach(List<MomentAttachBean> list,int mPid){
		try {
			for(MomentAttachBean bean : list){
				bean.mPid = mPid;
				ContentValues values;
				values = getContentValues(bean);
				// mPid has to be set first because getContentValues copies it into the pid column.
				int id = (int) getDb().insert("adv_attach_table", null, values);
				bean.mId = id;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<MomentAttachBean> queryAttaches(int pid){
		List<MomentAttachBean> list = new ArrayList<MomentAttachBean>();
		Cursor cursor = null;
		try {
			cursor = getDb().query("adv_attach_table", null, "pid=?",
					new String[] { pid + "" }, null, null, "_id ASC");
			// An empty result skips the column lookup and returns the empty list.
			if(cursor.moveToFirst()){
				int mIdColumn = cursor.getColumnIndex("_id");
				int mPidColumn = cursor.getColumnIndex("pid");
				int mLocalPathColumn = cursor.getColumnIndex("adv_attach_localpath");
				int mServerPathColumn = cursor.getColumnIndex("adv_attach_url");
				int mTypeColumn = cursor.getColumnIndex("type");
				int mOrderNoColumn = cursor.getColumnIndex("order_no");
				int mLinkUrlColumn = cursor.getColumnIndex("link_url");
				do {
					MomentAttachBean bean = new MomentAttachBean();
					bean.mId = cursor.getInt(mIdColumn);
					bean.mPid = cursor.getInt(mPidColumn);
					bean.mServerPath = cursor.getString(mServerPathColumn);
					// The local path is derived from the server file name rather than the stored column
					bean.mLocalPath = Constants.ROOT_PATH + "advert/" + StringUtil.getFileName(bean.mServerPath);
					bean.mType = cursor.getInt(mTypeColumn);
					bean.mOrderNo = cursor.getInt(mOrderNoColumn);
					bean.mLinkUrl = cursor.getString(mLinkUrlColumn);
					list.add(bean);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Leaves out _id so the database assigns it.
	 */
	private ContentValues getContentValues(MomentAttachBean bean){
		ContentValues values = new ContentValues();
		values.put("pid", bean.mPid);
		values.put("adv_attach_localpath", bean.mLocalPath);
		values.put("adv_attach_url", bean.mServerPath);
		values.put("type", bean.mType);
		values.put("order_no", bean.mOrderNo);
		values.put("link_url", bean.mLinkUrl);
		return values;
	}

}
