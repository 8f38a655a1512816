package com.lornenor.education.excellentlearning.entity;

/**
 * Per-student homework status row; mState holds one of the STATE_ values.
 */
public class HomeWorkStateBean {
	public static final int STATE_NO_CHECK = 0;//未检查
	public static final int STATE_CHECK = 1;//检查
	public static final int STATE_FINISH = 2;//完成

	/**
	 * Duration codes start at 1, not 0, so 0 is left free.
	 */
	public static final int USE_TIME_TYPE_HALF = 1;//0.5小时
	public static final int USE_TIME_TYPE_ONE = 2;//1小时
	public static final int USE_TIME_TYPE_ONE_HALF = 3;//1.5小时
	public static final int USE_TIME_TYPE_MORE = 4;//大于1.5小时
	
	public String mUserFace;//头像
	public String mUserName;//姓名
	public String mUserId;//id
	public int mState;//作业状态
}
