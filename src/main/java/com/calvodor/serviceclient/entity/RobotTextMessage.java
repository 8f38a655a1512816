/*
 * Builds robot-chat text messages, both outgoing ones typed by the current user and incoming ones
 * parsed from a server notify JSON object. The two factories share the static mQuestionMap. When
 * buildReceivedMsg gets a reply of type "2", it fills the map with list positions ("1", "2", ...)
 * mapped to each "qlist" item's "qid". buildMsg later looks up the user's typed text in that map,
 * so typing a position selects that question. Because buildReceivedMsg clears the map on every
 * call, a question list can only be selected until the next received robot message.
 */
package com.calvodor.serviceclient.entity;

import android.text.TextUtils;

import com.calvodor.multimediaservice.sdkbase.util.RKCloudLog;
import com.calvodor.serviceclient.RKServiceChat;
import com.calvodor.serviceclient.RKServiceChatMessageManager;
import com.calvodor.serviceclient.util.ChatFileUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RobotTextMessage extends RKServiceChatBaseMessage {

	/** 机器人文本消息类型 */
	public static final String TYPE = "TXT";

	/** 机器人的mime类型 */
	public static final String MIME = "ROBOT";
		
	/** 机器人回答一个问题 */
	public final static String NO_QUESTION = "1";
	
	/** 机器人回答多个问题 */
	public final static String HAS_QUESTION = "2";
	
	private static final String logTag = "RobotTextMessage";
	
	/**
	 * Set only by buildMsg: "robot" when the content matched a question position, otherwise a copy
	 * of the content. buildReceivedMsg leaves it null.
	 */
	private String robotText;	
		
	/** 机器人回答多个问题时,问题的标识 */
	private String robotQid = "0";
	
	/** 机器人区分回答的是1个问题还是多个问题 */
	private String anstype = "1";
	
	/** 机器人问题保存map结构如下:序号
	 * 1  ,服务器分配的问题Id
	 * 2  ,服务器分配的问题Id
	 * */
	public static HashMap<String, String> mQuestionMap = new HashMap<String, String>();
	
	/** 问题内容 */
	private String question = "";
	
	public RobotTextMessage() {
		super();
		
	}

	/**
	 * 获取问题内容
	 */
	public String getmQuestion() {
		return question;
	}

	/**
	 * 设置问题内容
	 * 
	 * @param mQuestion 问题内容
	 */
	public void setmQuestion(String mQuestion) {
		this.question = mQuestion;
	}

	

	
	/**
	 * 1  ,表示机器人回答一个问题
	 * 2  ,表示机器人回答多个问题
	 */
	public String getmAnstype() {
		return anstype;
	}
	
	
	public String getmRobotQid() {
		return robotQid;
	}

	public void setmRobotQid(String robotQid) {
		this.robotQid = robotQid;
	}
	
	
	
	public String getmRobotText() {
		return robotText;
	}

	@Override
	public String getType() {
		return TYPE;
	}
	
	
	/**
	 * 根据提供的相关内容，构造一条机器人的文本消息对象
	 * 
	 * @param content
	 *            文本消息的内容
	 * @return 构造的对象，失败则返回null
	 */
	public static RobotTextMessage buildMsg(String content) {
		String userId = RKServiceChat.getUid();
		String sessionId = RKServiceChatMessageManager.getInstance()
				.getCurrSessionId();

		// Rejects a missing session id or one over 50 characters, empty content, content longer
		// than the manager's text limit, or no current user id. Callers get null rather than a
		// partly filled message.
		if (TextUtils.isEmpty(sessionId)
				|| sessionId.length() > 50
				|| TextUtils.isEmpty(content)
				|| (content.length() > RKServiceChatMessageManager
						.getInstance().getTextMaxLength())
				|| TextUtils.isEmpty(userId)) {
			RKCloudLog.d(logTag, "buildMsg--params are error.");
			return null;
		}

		RobotTextMessage msg = new RobotTextMessage();
		// Outgoing messages get a locally generated serial number. Direction 1 is the same value
		// buildReceivedMsg uses when the sender is the current user.
		msg.msgSerialNum = ChatFileUtils.nextMsgSerialNum();
		msg.sessionId = sessionId;
		msg.direction = 1;
		msg.sender = userId;
		msg.setMime(RobotTextMessage.MIME);

		if (!TextUtils.isEmpty(content)) {
			// For example, after a list reply with two items the map holds {"1": qidA, "2": qidB}.
			// Typing "2" sets robotQid to qidB, while typing "hello" finds nothing and leaves "0".
			String mapId = mQuestionMap.get(content);
			if (TextUtils.isEmpty(mapId)) {
				mapId = "0";
				msg.robotQid = mapId;
			} else {
				msg.robotQid = mapId;
			}
		}

		// 内容对应问题列表中的序号时，文本标记为 robot
		if (!"0".equals(msg.robotQid)) {
			msg.robotText = "robot";
		} else {
			msg.robotText = content;
		}

		msg.content = content;
		msg.status = 0;
		// msgTime is in seconds, while createdTime keeps milliseconds.
		msg.msgTime = System.currentTimeMillis() / 1000;
		msg.createdTime = System.currentTimeMillis();
		msg.serviceObj = RKServiceChatMessageManager.getInstance()
				.getCurrServiceInfo();
		return msg;
	}
	

	/**
	 * 根据Notify，构造一条来自服务端的机器人文本消息对象
	 * 
	 * @param notifyObj
	 *            JSONObject的通知对象
	 * @param session
	 *            消息所属的客服对象
	 * @return 构造的对象，失败则返回null
	 */
	public static RobotTextMessage buildReceivedMsg(JSONObject notifyObj,
			RKServiceChatService session) {
		String sessionId = notifyObj.optString("chatid");
		String msgSerialNum = notifyObj.optString("msgid");
		String sender = notifyObj.optString("sender");
		String infoStr = notifyObj.optString("text");

		if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(sender)
				|| TextUtils.isEmpty(msgSerialNum) || TextUtils.isEmpty(infoStr)) {
			RKCloudLog.d(logTag, "buildReceivedMsg--params are error.");
			return null;
		}

		RobotTextMessage msg = new RobotTextMessage();

		msg.msgSerialNum = msgSerialNum;
		msg.sessionId = sessionId;
		msg.sender = sender;

		// A notify whose sender matches the current uid (ignoring case) keeps direction 1 with
		// status 7. Any other sender gives direction 2 and status 3.
		if (msg.sender.equalsIgnoreCase(RKServiceChat.getUid())) {
			// 发送者为当前用户
			msg.direction = 1;
			msg.status = 7;
		} else {
			msg.direction = 2;
			msg.status = 3;
		}

		// optLong returns 0 when "time" is missing or not numeric, so the current time in seconds
		// is used instead.
		msg.msgTime = notifyObj.optLong("time") > 0 ? notifyObj
				.optLong("time") : (System.currentTimeMillis() / 1000);
		msg.createdTime = System.currentTimeMillis();

		// optString returns "" when "anstype" is absent, in which case neither branch below
		// matches and content stays unset.
		msg.anstype = notifyObj.optString("anstype");

		// 根据不同的回复类型给出不同的回复内容
		mQuestionMap.clear();
		RKCloudLog.e(logTag, "before add mQuestionMap size"
				+ mQuestionMap.size());
		if (NO_QUESTION.equals(msg.anstype)) {
			msg.content = infoStr;
		} else if (HAS_QUESTION.equals(msg.anstype)) {
			msg.content = notifyObj.optString("qlist");

			// 把返回的问题数据保存在map中
			try {
				JSONArray InfoList = new JSONArray(msg.content);
				if (InfoList.length() > 0) {
					int sLoop = 0;
					int two = 0;
					for (sLoop = 0; sLoop < InfoList.length(); sLoop++) {
						JSONObject jsonObject = InfoList.getJSONObject(sLoop);
						// Positions are 1-based, so the first array item is stored under "1".
						two = sLoop + 1;
						mQuestionMap.put(two + "", jsonObject.optString("qid"));

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		RKCloudLog.e(logTag,
				"after add mQuestionMap size" + mQuestionMap.size());

		msg.serviceObj = session;
		return msg;
	}
}
