/*
 * Static entry point for a customer-service chat client. initServiceClient stores the application
 * context, group, agent and enterprise key, then passes the key and username to RKServiceBase. On
 * success it sets up the config and chat managers, copies welcome texts, the enterprise name and
 * the robot-or-human status from the returned JSON into static fields, and notifies the caller.
 * The getters read these shared statics, and unInit shuts down the chat manager, the config
 * manager and the base service in that order.
 */
package com.calvodor.serviceclient;

import android.content.Context;
import android.text.TextUtils;

import com.calvodor.multimediaservice.sdkbase.RKServiceBase;
import com.calvodor.multimediaservice.sdkbase.interfaces.InitCallBack;
import com.calvodor.multimediaservice.sdkbase.util.RKCloudLog;
import com.calvodor.serviceclient.chat.ChatMessageManagerImpl;
import com.calvodor.serviceclient.interfaces.RKServiceChatInitCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RKServiceChat
 * 
 * 会话功能入口类，主要用于会话客户端的初始化，查询等。<br>
 *
 */
public class RKServiceChat {
	// 打印日志用的TAG
	private final static String TAG = RKServiceChat.class.getSimpleName();

    /**
     * Set by initServiceClient and null until then.
     */
    public static Context mContext = null;

    public static final String AGENT = "0";

	public static final String ROBOT_AGENT = "1";

	private static String enterpriseKey;// 企业key
	private static boolean isAnonymous; // 是否是匿名登陆

	private static int groupId; // 组id
	private static int agentId; // 坐席id
	/**
	 * These three are filled from the "wec", "tot1" and "tot2" keys of the init JSON and stay null
	 * until then.
	 */
	private static String wec;
	private static String totOne;
	private static String totTwo;
	private static String entName; // 企业名称
    private static String status = AGENT; //机器人or 人工坐席
    private static String robotWec; //机器人咨询语
    private static String leaveTip = ""; //机器人会话结束提醒

	/**
	 * Private constructor: every member is static.
	 */
	private RKServiceChat() {
	}

	/**
	 * 初始化，主要用于初始化参数，产生用户实例.
	 *
     * @param context Context，主要是上下文Context
	 * @param enterpriseKey String，企业Key
	 * @param username String，用户名（为空时视为匿名用户）
	 * @param groupId groupId，组id
	 * @param agentId agentId，指定坐席id
	 * @param initCallBack RKServiceChatInitCallBack，回调
	 */
    public synchronized static void initServiceClient(final Context context, String enterpriseKey, String username, int groupId, int agentId, final RKServiceChatInitCallBack initCallBack) {
		// **********参数合法性检测***********//
		if (context == null) {
			// Returns without calling initCallBack, so the caller gets no failure notice for a
			// null context.
			RKCloudLog.d(TAG, "client init failed.");
			return ;
		}
        // Keeping the application context avoids holding an Activity in a static field.
        mContext = context.getApplicationContext() ;

        // Runs before the key check, so the message manager is initialized even when init then
        // fails on an empty key.
        RKServiceChatMessageManager.getInstance().initialize(mContext);

		RKServiceChat.groupId = groupId;
		RKServiceChat.agentId = agentId;
		RKServiceChat.enterpriseKey = enterpriseKey;
		if (TextUtils.isEmpty(enterpriseKey)) {
            // Fails with code 4 and an empty message before any call to RKServiceBase.
            initCallBack.onFail(4, "");
            RKCloudLog.w(TAG, "client init sdk--Unable to get the sdk key.");
			return;
		}
		// **********参数合法性检测***********//
		isAnonymous = TextUtils.isEmpty(username);

		RKCloudLog.w(TAG, "client init sdk--sdk key:" + RKServiceChat.enterpriseKey );
		RKCloudLog.w(TAG, "client init sdk--username:" + username);

        // Passes the caller's context, not mContext; the callback below runs when the base service
        // finishes.
        RKServiceBase.getInstance().initCustomerWithEnterpriseKey(
                context, RKServiceChat.enterpriseKey, isAnonymous, username, new InitCallBack() {

            @Override
            public void onSuccess(String jsonResult) {
                // 设置配置管理的uid，以便可以使用该uid读取配置文件
                RKServiceChatConfigManager.getInstance(mContext);

                // 开启会话管理类
                ChatMessageManagerImpl.getManager().setupChat();

                // getString throws for a missing "wec", "tot1", "tot2" or "entname", which skips
                // the rest, while optString returns "" for a missing "status" or "notetip".
                try {
                    JSONObject jObj = new JSONObject(jsonResult);
                    wec = jObj.getString("wec");
                    totOne = jObj.getString("tot1");
                    totTwo = jObj.getString("tot2");
                    entName = jObj.getString("entname");
                    status = jObj.optString("status");
                    leaveTip = jObj.optString("notetip");

                    // Only "1" selects the robot; a missing status leaves status as "", which
                    // isRobot treats as a human agent.
                    if ("1".equals(status)) {
                        robotWec = jObj.optString("robotwec");

                        RKServiceChatMessageManager.getInstance().parseRobotServiceInfo(jsonResult);

                        setStatus(ROBOT_AGENT); //第一次分配后根据 status 设置agent or robot
                    }

                } catch (JSONException e) {
                    // A parse failure is only printed; onSuccess still runs with whatever fields
                    // were read before the failing key.
                    e.printStackTrace();
                }

                initCallBack.onSuccess();
                RKCloudLog.w(TAG, "client init sdk success jsonResult = " + jsonResult);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // Base failures are forwarded unchanged.
                initCallBack.onFail(errorCode, errorMessage);
            }
        });
	}

	/**
	 * 设置groupId(当界面发生切换的时候，需将其设置)
	 *
	 * @param groupId int，组id
	 */
	public static void setGroupId(int groupId) {
		RKServiceChat.groupId = groupId;
	}

	/**
	 * 设置agentId(当界面发生切换的时候，需将其设置)
	 *
	 * @param agentId int，坐席id
	 */
	public static void setAgentId(int agentId) {
		RKServiceChat.agentId = agentId;
	}

    /**
    * 获取用户唯一标识
    *
    * @return String ，用户uid
    */
    public static String getUid(){
   	return RKServiceBase.getInstance().getUid();
    }

	/**
	 * 获取groupId
	 * 
	 * @return int ,组id
	 */
	public static int getGroupId() {
		return groupId;
	}

	/**
	 * 获取agentId
	 * 
	 * @return int，坐席id
	 */
	public static int getAgentId() {
		return agentId;
	}

	/**
	 * 获取wec
	 * 
	 * @return String，wec
	 */
	public static String getWEC() {
		return wec;
	}

	/**
	 * 获取totOne
	 *
	 * @return String，tot1
	 */
	public static String getTOTOne() {
		return totOne;
	}

	/**
	 * 获取totTwo
	 *
	 * @return String, tot2
	 */
	public static String getTOTTwo() {
		return totTwo;
	}

	/**
	 * 获取entName，
	 *
	 * @return String，企业名称
	 */
	public static String getEntName() {
		return entName;
	}

	/**
	 * 获取enterpriseKey
	 *
	 * @return String，企业key
	 */
	public static String getEnterpriseKey() {
		return enterpriseKey;
	}

    public static boolean isRobot() {
        // status is never null here: it starts as AGENT, optString never returns null, and
        // setStatus rejects null.
        if (status.equals(ROBOT_AGENT)) {
            return true;
        } else {
            return false;
        }
    }

	public static void setStatus(String status) { //status:0：人工；1：机器人

		// Null or empty input is ignored and the previous status is kept.
		if (TextUtils.isEmpty(status)) {
			return;
		}

		RKServiceChat.status = status;
	}

    public static String getRobotWEC() {
        return robotWec;
    }

    public static String getLeaveTip() {
        return leaveTip;
    }

    public static void setRootHost(String rootHost, int rootPort) {
        RKServiceBase.getInstance().setRootHost(rootHost, rootPort);
    }
    /**
	 * 反初始化会话
     */
    public synchronized static void unInit() {
		// 关闭会话监听
		ChatMessageManagerImpl.getManager().release();
		// 配置管理关闭
		RKServiceChatConfigManager.unInit();
        // 反初始化客服
        RKServiceBase.getInstance().unInit();
	}
}
