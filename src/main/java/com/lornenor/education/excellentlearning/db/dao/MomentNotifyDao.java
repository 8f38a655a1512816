/*
 * Stores and reads moment notifications in the moment_notify_table SQLite table, using the query,
 * rawQuery, insert, update and delete helpers inherited from YouXueBaseDao. Rows carry a
 * notify_type column: type 1 rows are read without a class filter, type 2 rows are scoped by
 * classid, and type 4 rows are read by the album methods. Type 3 is also accepted by
 * updateNotifyReadStatus and deleteDataFromType, where it acts on every row. Writes build their
 * values in getContentValues, and multi-row reads share the cursor mapper
 * getMomentNotifyList(Cursor). Each database call catches and prints its exception, so callers see
 * 0, false, null or no effect instead of an error.
 */
package com.lornenor.education.excellentlearning.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lornenor.education.excellentlearning.entity.MomentNotifyBean;
import com.lornenor.education.excellentlearning.utility.MomentUtils;
import com.lornenor.education.excellentlearning.utility.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MomentNotifyDao extends YouXueBaseDao  {


	/**
	 * Builds the row from the bean through getContentValues, which leaves mId out, so the stored
	 * id does not come from the bean. A failed insert is only printed, and the caller is not told.
	 */
	public void insertNotify(MomentNotifyBean notify){
		ContentValues values = getContentValues(notify);
		try {
			this.insert("moment_notify_table", null, values);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	//分页获取全部消息
	public List<MomentNotifyBean> getAllMomentNotifyList(int offset,String classId){
		// Mode 1 of the private reader returns pages of 10 rows, newest id first. With a non-empty
		// classId it returns type 2 rows of that class, otherwise type 1 rows. For example, offset
		// 10 gives the 11th to 20th rows.
		return getMomentNotifyList(offset,1,classId);
	}
	//获得未读的易学习消息
	public List<MomentNotifyBean> getNoreadMomentNotifyListForEassay(int offset){
		// Mode 2 with no class returns every unread type 1 row in one list, and the offset
		// argument is not used.
		return getMomentNotifyList(offset,2,null);
	}
	//班级中未读的消息
	public List<MomentNotifyBean> getUnReadMomentNotifyListForClass(int offset,String classId){
		// With a classId, mode 2 filters only on isread and classid, so unread rows of any
		// notify_type in that class are returned. The offset is ignored.
		return getMomentNotifyList(offset,2,classId);
	}
	/**
	 * 班级中未读的消息数
	 */
	public int getUnreadNotifyCountForClass(String classId) {

		// Counts unread rows that have notify_type 2 and a matching classid.
		return getUnReadNotifyCount(2,classId);
	}
	/**
	 * 易学习中未读的动态消息
	 */
	public int getUnreadNotifyCountForEassay() {
		// Counts unread type 1 rows across all classes, and classId is not used.
		return getUnReadNotifyCount(1,null);
	}

	/**
	 * 班级相册空间
	 *
	 */
	public int getUnReadNotifyCountForAlbum() {
		// Counts unread type 4 rows.
		return getUnReadNotifyCount(4,null);
	}
	/**
	 * 更新状态（此处适合于未读被赞或者未读被评论的 更新）
	 */
	public void updateProType(String momentID, String commentID) {
		try {
			ContentValues cv = new ContentValues();
			// Only rows matching both the moment id and the comment id get prompt_type 3. Rows for
			// other comments on the same moment keep their value.
			cv.put("prompt_type", 3);
			this.update("moment_notify_table", cv,
					" moment_id =? and comment_id =?", new String[] { momentID,
							commentID });
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	//标记动态已删除
	public void updateProType(String momentID) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("dynisdel", 1);
			this.update("moment_notify_table", cv,
					" moment_id =?", new String[] { momentID });
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Counts by loading all matching rows and taking the cursor size. If moveToFirst finds
	 * nothing, the result stays 0. Only type 2 adds the classid filter, and any other type ignores
	 * classId.
	 */
	private int getUnReadNotifyCount(int notifyType,String classId){
		Cursor cursor = null;
		int result = 0;
		try {
			if (notifyType==2){
				cursor = this.query("moment_notify_table", null,
						" isread =? and notify_type =? and classid =?", new String[] { "0", String.valueOf(notifyType),classId },null, null, null);
			}else {
				cursor = this.query("moment_notify_table", null,
						" isread =? and notify_type =?", new String[] { "0", String.valueOf(notifyType)},null, null, null);
			}
			if (cursor.moveToFirst()) {
				result = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Counts read rows of every notify_type together.
	 */
	public int getReadNotifyCount(){
		Cursor cursor = null;
		int result = 0;
		try {
			cursor = this.query("moment_notify_table", null,
					" isread =?", new String[] { "1"}, null, null, null);
			if (cursor.moveToFirst()) {
				result = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Returns the creat_userid of the row with the highest publish_time. An empty classId searches
	 * type 1 rows, while a classId searches that class's rows of any type. Returns null when no
	 * row matches or the query fails.
	 */
	public String getLastUserId(String classId){

		Cursor cursor = null;
		String lastUserId = null;
		try {
			if (TextUtils.isEmpty(classId)){
				cursor = this.query("moment_notify_table", new  String[]{"creat_userid"},
						" notify_type =?", new String[] { String.valueOf(1) }, null, null, "publish_time desc");
			}else{
				cursor = this.query("moment_notify_table", new  String[]{"creat_userid"},
						" classid =? ", new String[] { classId }, null, null, "publish_time desc");
			}
			if (cursor.moveToFirst()){
				lastUserId = cursor.getString(cursor.getColumnIndex("creat_userid"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lastUserId;
	}

	/**
	 * Marks rows as read (isread 1). Types 1 and 4 mark every row of that type, type 2 marks only
	 * rows of the given class, and type 3 marks the whole table. Any other value updates nothing.
	 */
	public void updateNotifyReadStatus(int notifyType,String classId){
		try{
			ContentValues contentValues = new ContentValues();
			contentValues.put("isread",1);
			switch (notifyType){
				case 1:
					this.update("moment_notify_table",contentValues," notify_type =?",new String[]{String.valueOf(1)});
					break;
				case 2:
					this.update("moment_notify_table",contentValues," notify_type =? and classid =?",new String[]{String.valueOf(2),classId});
					break;
				case 4:
					this.update("moment_notify_table",contentValues," notify_type =?",new String[]{String.valueOf(4)});
					break;
				case 3:
					this.update("moment_notify_table",contentValues,null,null);
					break;
			}

		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * 根据动态id、评论的用户id、评论状态来判断动态评论是否已经存在
	 */

	public boolean  MomentNotifyBeanIsExists(String id,String userId,int promptType){
		Cursor cursor = null;
		boolean result = false;
		try {
			cursor = query("moment_notify_table", null, " moment_id =? and creat_userid =? COLLATE NOCASE and prompt_type =?",new String[] { id, userId,String.valueOf(promptType) }, null, null,null);
			if (cursor.moveToFirst()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * The notifyType argument picks a query mode, not a stored type: 1 is the paged list and 2 is
	 * the unread list. For any other value the cursor stays null and the mapper returns null.
	 * Because the mapper returns null when there are no rows, the empty list set here is replaced
	 * with null when nothing matches.
	 */
	private List<MomentNotifyBean> getMomentNotifyList(int offset,int notifyType,String classId){
		Cursor cursor = null;
		List<MomentNotifyBean> list = new ArrayList<MomentNotifyBean>();
		try {
			switch (notifyType){
				case 1:
					if (!TextUtils.isEmpty(classId)){
						// The int offset is concatenated into the SQL, and LIMIT 10 fixes the page
						// size.
						cursor = this.rawQuery("select * from moment_notify_table where notify_type= 2 and classid = ? order by id desc limit 10 offset " + offset, new String[]{classId});
					}else{
						cursor = this.rawQuery("select * from moment_notify_table where notify_type= 1 order by id desc limit 10 offset " + offset, null);
					}
					break;
				case 2:
					if (!TextUtils.isEmpty(classId)){
						cursor =  this.rawQuery("select * from moment_notify_table where isread = ? and classid =? order by id desc ", new String[]{"0",classId});
					}else{
						cursor =  this.rawQuery("select * from moment_notify_table where isread = ? and notify_type =? order by id desc ",new String[] { "0", String.valueOf(1) });
					}
					break;
			}
			list = getMomentNotifyList(cursor);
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
	 * Removes every row of the class, read or unread, whatever its notify_type.
	 */
	public void deleteNotifyByClassId(String classId){
		try {
			this.delete("moment_notify_table"," classid =?",new String[]{classId});
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Reads one row by primary key without the shared mapper. It does not fill mClassId and takes
	 * moment_pic and moment_content as stored, with no photo splitting. Returns null when the id
	 * is absent.
	 */
	public MomentNotifyBean getMomentNotifyBeanById(int id){
		Cursor cursor = null;
		MomentNotifyBean notifyBean = null;
		try {
			cursor = this.query("moment_notify_table",null," id= ?", new String[]{String.valueOf(id)}, null, null, null);
			if (cursor.moveToFirst()){
				notifyBean = new MomentNotifyBean();
				notifyBean.mId = cursor.getInt(cursor.getColumnIndex("id"));
				notifyBean.mMomentID = cursor.getString(cursor.getColumnIndex("moment_id"));
				notifyBean.mCommentID = cursor.getString(cursor.getColumnIndex("comment_id"));
				notifyBean.mCreatUserID = cursor.getString(cursor.getColumnIndex("creat_userid"));
				notifyBean.mCreatTime = cursor.getLong(cursor.getColumnIndex("creat_time"));
				notifyBean.mPublishTime = cursor.getLong(cursor.getColumnIndex("publish_time"));
				notifyBean.mIsRead = cursor.getInt(cursor.getColumnIndex("isread"));
				notifyBean.mPromptType = cursor.getInt(cursor.getColumnIndex("prompt_type"));
				notifyBean.mMomentContent = cursor.getString(cursor.getColumnIndex("moment_content"));
				notifyBean.mMomentPic = cursor.getString(cursor.getColumnIndex("moment_pic"));
				notifyBean.mComentContent = cursor.getString(cursor.getColumnIndex("coment_content"));
				notifyBean.mNotifyType = cursor.getInt(cursor.getColumnIndex("notify_type")); //获取通知的类型
				notifyBean.mDynIsDel = cursor.getInt(cursor.getColumnIndex("dynisdel"));
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}finally {
			if (cursor!=null){
				cursor.close();
			}
		}
		return notifyBean;
	}

	/**
	 * Returns type 4 rows with the given isread value, newest creat_time first. The result is null
	 * when there are no rows or the query fails.
	 */
	public List<MomentNotifyBean> getAlbumNotifyList(int isRead){
		Cursor cursor = null;
		List<MomentNotifyBean> list = null;
		try {
			cursor = this.query("moment_notify_table", null, " notify_type =? and isread =?", new String[]{String.valueOf(4),String.valueOf(isRead)},null, null, "creat_time desc");
			list = getMomentNotifyList(cursor);
		}catch (Exception ex){
			ex.printStackTrace();
		}finally {
			if (cursor!=null){
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * Returns null for a null or empty cursor, so callers must handle null rather than an empty
	 * list. Column indexes are looked up once on the first row, guarded by need, and reused for
	 * the later rows.
	 */
	private List<MomentNotifyBean> getMomentNotifyList(Cursor cursor){
		List<MomentNotifyBean> list;
		if(cursor!=null && cursor.getCount()>0) {
			list = new ArrayList<MomentNotifyBean>(cursor.getCount());
			boolean need = true;
			Map<String, Integer> map = new HashMap<String, Integer>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if (need) {
					map.put("id", cursor.getColumnIndex("id"));
					map.put("moment_id", cursor.getColumnIndex("moment_id"));
					map.put("comment_id", cursor.getColumnIndex("comment_id"));
					map.put("creat_userid", cursor.getColumnIndex("creat_userid"));
					map.put("creat_time", cursor.getColumnIndex("creat_time"));
					map.put("isread", cursor.getColumnIndex("isread"));
					map.put("publish_time", cursor.getColumnIndex("publish_time"));
					map.put("prompt_type", cursor.getColumnIndex("prompt_type"));
					map.put("moment_content", cursor.getColumnIndex("moment_content"));
					map.put("moment_pic", cursor.getColumnIndex("moment_pic"));
					map.put("classid", cursor.getColumnIndex("classid"));
					map.put("coment_content", cursor.getColumnIndex("coment_content"));
					map.put("notify_type", cursor.getColumnIndex("notify_type"));
					map.put("dynisdel", cursor.getColumnIndex("dynisdel"));
					need = false;
				}
				MomentNotifyBean notifyBean = new MomentNotifyBean();
				notifyBean.mId = cursor.getInt(map.get("id"));
				notifyBean.mMomentID = cursor.getString(map.get("moment_id"));
				notifyBean.mCommentID = cursor.getString(map.get("comment_id"));
				notifyBean.mCreatUserID = cursor.getString(map.get("creat_userid"));
				notifyBean.mCreatTime = cursor.getLong(map.get("creat_time"));
				notifyBean.mPublishTime = cursor.getLong(map.get("publish_time"));
				notifyBean.mIsRead = cursor.getInt(map.get("isread"));
				notifyBean.mPromptType = cursor.getInt(map.get("prompt_type"));
				notifyBean.mMomentContent = cursor.getString(map.get("moment_content"));
				// When MomentUtils reports type 5, the picture comes from the first path found in
				// the content, not from the moment_pic column. The content is cut before the first
				// "[PHOTO]", so "hello[PHOTO]..." is kept as "hello".
				if (5 == MomentUtils.getMomentType(notifyBean.mMomentContent)) {
					// 照片
					String photoStrArr[] = StringUtil.processPhotoPaths(notifyBean.mMomentContent);
					if (null != photoStrArr) {
						notifyBean.mMomentPic = photoStrArr[0];
					}
					notifyBean.mMomentContent = notifyBean.mMomentContent.substring(0, notifyBean.mMomentContent.indexOf("[PHOTO]"));
				} else {
					notifyBean.mMomentPic = cursor.getString(map.get("moment_pic"));
				}
				notifyBean.mClassId = cursor.getString(map.get("classid"));
				notifyBean.mComentContent = cursor.getString(map.get("coment_content"));
				notifyBean.mNotifyType = cursor.getInt(map.get("notify_type")); //获取通知的类型
				notifyBean.mDynIsDel = cursor.getInt(map.get("dynisdel"));
				list.add(notifyBean);
				cursor.moveToNext();
			}
		}else{
			list = null;
		}
		return list;
	}

	/**
	 * Maps each bean field to its column except mId, and every insert goes through this mapping.
	 */
	private ContentValues getContentValues(MomentNotifyBean notifyBean){
		ContentValues values = new ContentValues();
		values.put("moment_id",notifyBean.mMomentID);
		values.put("creat_userid",notifyBean.mCreatUserID);
		values.put("comment_id",notifyBean.mCommentID);
		values.put("publish_time",notifyBean.mPublishTime);
		values.put("coment_content",notifyBean.mComentContent);
		values.put("moment_content",notifyBean.mMomentContent);
		values.put("prompt_type",notifyBean.mPromptType);
		values.put("moment_pic",notifyBean.mMomentPic);
		values.put("classid",notifyBean.mClassId);
		values.put("isread",notifyBean.mIsRead);
		values.put("notify_type",notifyBean.mNotifyType);
		values.put("creat_time",notifyBean.mCreatTime);
		values.put("dynisdel",notifyBean.mDynIsDel);
		return values;
	}
	/**
	 * Type 3 deletes every row in the table. Any other value deletes only rows of that
	 * notify_type.
	 */
	public void deleteDataFromType(int notifyType){
		try {
			if (notifyType==3){
				this.delete("moment_notify_table",null,null);
			}else{
				this.delete("moment_notify_table"," notify_type = ?",new String[]{String.valueOf(notifyType)});
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
}
