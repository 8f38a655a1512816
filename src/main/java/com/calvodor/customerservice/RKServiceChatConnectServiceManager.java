/*
 * Holds one static instance that starts the customer-service connect screen and keeps the theme
 * colors that screen reads. Every startConnectCustomerService overload goes through
 * initServiceClient, filling in an empty name and 0 for the group and agent IDs when they are not
 * given. The colors are static, so the last non-zero color passed is kept for later reads.
 */
package com.calvodor.customerservice;

import android.content.Context;
import android.content.Intent;

import com.calvodor.customerservice.ui.RKServiceChatConnectActivity;

public class RKServiceChatConnectServiceManager 
{
	private final static String TAG = RKServiceChatConnectServiceManager.class.getSimpleName();
	private static RKServiceChatConnectServiceManager mInstance;
	/**
	 * Set only by the first getInstance call; the context passed to later calls is ignored.
	 */
	private static Context mContext;
	
	private static int mThemeNormalColor = 0xff5cacdd;
	private static int mThemePressedColor = 0xff5889a7; 
	
	private RKServiceChatMmsManager mMmsManager;
	
	/**
	 * The message manager is fetched with the same context when this instance is built.
	 */
	private RKServiceChatConnectServiceManager(Context context)
	{
		mContext = context;
		mMmsManager = RKServiceChatMmsManager.getInstance(mContext);
	}
	
	public static RKServiceChatConnectServiceManager getInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new RKServiceChatConnectServiceManager(context);
		}
		
		return mInstance;
	}
	
	public static Context getContext()
	{
		return mContext;
	}
	
	@Override
	protected void finalize() throws Throwable 
	{
		super.finalize();
	}
	
	public static int getThemeNormalColor()
	{
		return mThemeNormalColor;
	}
	
	public static int getThemePressedColor()
	{
		return mThemePressedColor;
	}
	
	public void startConnectCustomerService(String enterpriseKey, int color)
	{
		initServiceClient(enterpriseKey, color, "", 0, 0);
	}
	
	public void startConnectCustomerService(String enterpriseKey, int color, int groupId)
	{
		initServiceClient(enterpriseKey, color, "", groupId, 0);
	}
	
	public void startConnectCustomerService(String enterpriseKey, int color, int groupId, int agentId)
	{
		initServiceClient(enterpriseKey, color, "", groupId, agentId);
	}
	
	public void startConnectCustomerService(String enterpriseKey, int color, String name)
	{
		initServiceClient(enterpriseKey, color, name, 0, 0);
	}
	
	public void startConnectCustomerService(String enterpriseKey, int color, String name, int groupId)
	{
		initServiceClient(enterpriseKey, color, name, groupId, 0);
	}
	
	public void startConnectCustomerService(String enterpriseKey, int color, String name, int groupId, int agentId)
	{
		initServiceClient(enterpriseKey, color, name, groupId, agentId);
	}
	
	/**
	 * A color of 0 leaves the current theme colors unchanged.
	 */
	private void initServiceClient(String enterpriseKey, int color, String name, int groupId, int agentId)
	{
		if (color != 0)
		{
			mThemeNormalColor = color;
			
			// The pressed color keeps the RGB part and sets alpha to 0x88: 0xff5cacdd becomes
			// 0x885cacdd.
			mThemePressedColor = color & 0x00ffffff;
			mThemePressedColor = 0x88000000 | mThemePressedColor;  
		}
		
		Intent intent = new Intent(mContext, RKServiceChatConnectActivity.class);
		intent.putExtra("intent_key_enterprisekey", enterpriseKey);
		intent.putExtra("intent_key_name", name);
		intent.putExtra("intent_key_groupid", groupId);
		intent.putExtra("intent_key_agentid", agentId);
		
		// NEW_TASK is needed to start an activity from a context that may not be an activity, such
		// as the stored one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
}
