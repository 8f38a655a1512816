package com.calvodor.multimediaservice.sdkbase.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvodor.multimediaservice.sdkbase.impl.RKServiceImpl;

/**
 * 
 * @function:项目的SharedPreferences封装类，单例模式
 */
public final class PreferenceHelper {
	/**
	 * Built eagerly when the class loads, so the service context must already be set before first
	 * use.
	 */
	private static final PreferenceHelper INSTANCE = new PreferenceHelper();
	private SharedPreferences preferences=null;

	private PreferenceHelper(){
		preferences = RKServiceImpl.getSharedInstance().getContext().getSharedPreferences("rk_multimediaservice_cloud",Context.MODE_PRIVATE);
	}

	public static PreferenceHelper getInstance(){
		return INSTANCE;
	}
	

	/**
	 * 清除preference所有选项
	 */
	public final void clear(){
		// commit() writes synchronously on the calling thread.
		preferences.edit().clear().commit();
	}
	
	/**
	 * 添加一个int类型的选项
	 * @param 键
	 * @param 值
	 * @return 当存储操作成功执行返回true，反之false
	 */
	public final boolean putInt(String key,int value){
		return preferences.edit().putInt(key, value).commit();
	}
	
	/**
	 * 添加一个long类型的选项
	 * @param 键
	 * @param 值
	 * @return 当存储操作成功执行返回true，反之false
	 */
	public final boolean putLong(String key,long value){
		return preferences.edit().putLong(key, value).commit();
	}
	
	/**
	 * 添加一个String类型的选项
	 * @param 键
	 * @param 值
	 * @return 当存储操作成功执行返回true，反之false
	 */
	public final boolean putString(String key,String value){
		// A null value is rejected, and false is returned without touching the stored entry.
		if(value == null){
			return false;
		}
		return preferences.edit().putString(key, value).commit();
	}
	
	/**
	 * 获取一个int类型的选项
	 * 
	 * @param key
	 *            所需要获取选项的键
	 * @return 当不存在该键时返回0否则就返回该选项的值
	 */
	public final int getInt(String key){
		// An absent key and a stored 0 both read as 0.
		return preferences.getInt(key, 0);
	}
	
	/**
	 * 获取一个long类型的选项
	 * 
	 * @param key
	 *            所需要获取选项的键
	 * @param defValue
	 *            默认的值
	 * @return 当不存在该键时返回默认值否则就返回该选项的值
	 */
	public final long getLong(String key,long defValue){
		
		return preferences.getLong(key, defValue);
	}
	
	/**
	 * 获取一个String类型的选项
	 * 
	 * @param key
	 *            所需要获取选项的键
	 * @param defValue
	 *            默认的值
	 * @return 当不存在该键时返回默认值否则就返回该选项的值
	 */
	public final String getString(String key,String defValue){
		return preferences.getString(key, defValue);
	}

}
