/*
 * Singleton that sits between the customer service chat screens and RKServiceChatMessageManager.
 * Each UI action is forwarded with a callback, and that callback turns the outcome into a Handler
 * message: what is the result code, arg1 is 0, an error code or a progress value, and obj is the
 * payload. The message goes to the Handler set by bindUiHandler. At construction the manager
 * registers itself for incoming messages and for storage-removal broadcasts. While mUnNeedNotify
 * is true, new messages are also shown as a notification. Results that arrive while no Handler is
 * bound are dropped.
 */
package com.calvodor.customerservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.calvodor.customerservice.tools.RKServiceChatImageTools;
import com.calvodor.customerservice.tools.RKServiceChatTools;
import com.calvodor.customerservice.ui.RKServiceChatLeaveMessageActivity;
import com.calvodor.customerservice.ui.RKServiceChatMsgActivity;
import com.calvodor.serviceclient.RKServiceChatMessageManager;
import com.calvodor.serviceclient.entity.AudioMessage;
import com.calvodor.serviceclient.entity.FileMessage;
import com.calvodor.serviceclient.entity.ImageMessage;
import com.calvodor.serviceclient.entity.RKServiceChatBaseMessage;
import com.calvodor.serviceclient.entity.RobotTextMessage;
import com.calvodor.serviceclient.entity.WaitMessage;
import com.calvodor.serviceclient.interfaces.RKServiceChatReceivedMsgCallBack;
import com.calvodor.serviceclient.interfaces.RKServiceChatRequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 客服聊天界面与会话SDK之间的业务管理：界面的操作交给RKServiceChatMessageManager，
 * 结果与收到的消息以消息码发给界面（bindUiHandler绑定的Handler）；
 * 界面不在前台时收到的消息显示为通知。
 * 100001/100002 存储卡移除/卸载，100107 消息有变化，100108 客服有变化，100111/100112 图片处理完成/失败，
 * 100201 分配客服结果，100202 排队名次结果，100203/100204 发送/重发结果，100205 收到新消息，
 * 100207 历史消息，100208 附件进度，100209 附件下载结果，100210 发给机器人的结果，100301 评价结果。
 */
public class RKServiceChatMmsManager implements RKServiceChatReceivedMsgCallBack {
	/**
	 * One fixed id, so each new notification replaces the previous one and cancelNotify removes
	 * it.
	 */
	private static final int NOTIFY_ID = 0x7243;
	private static final String NOTIFY_CHANNEL = "rkservice_chat";

	private static RKServiceChatMmsManager mInstance;

	private final Context mContext;
	private volatile Handler mUiHandler;
	/**
	 * Starts true, so incoming messages are shown as notifications until the UI calls
	 * setUnNeedNotify(false).
	 */
	private volatile boolean mUnNeedNotify = true;
	/**
	 * Count of messages shown in the notification title; it grows with each notified batch and is
	 * reset only by setUnNeedNotify(false).
	 */
	private int mUnreadCount = 0;
	/**
	 * Maps a serial number to the download start time in milliseconds; an entry is removed when
	 * the download succeeds or fails, and the concurrent map allows reads and writes from
	 * different threads.
	 */
	private final Map<String, Long> mDownTimes = new ConcurrentHashMap<String, Long>();

	private RKServiceChatMmsManager(Context context) {
		// Holds the application context because the instance lives in a static field and outlasts
		// any activity that created it.
		mContext = context.getApplicationContext();
		RKServiceChatMessageManager.getInstance().registerRKServiceChatReceivedMsgCallBack(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// The media actions carry file: URIs, and an IntentFilter without a matching data scheme
		// would not match them.
		filter.addDataScheme("file");
		mContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				// Removal maps to 100001; the only other registered action, unmount, maps to
				// 100002.
				sendUiMessage(Intent.ACTION_MEDIA_REMOVED.equals(intent.getAction()) ? 100001 : 100002, 0, null);
			}
		}, filter);
	}

	/**
	 * Created on first use under the class lock; the context argument matters only on that first
	 * call.
	 */
	public static synchronized RKServiceChatMmsManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new RKServiceChatMmsManager(context);
		}
		return mInstance;
	}

	/** 绑定接收结果的界面Handler */
	public void bindUiHandler(Handler handler) {
		mUiHandler = handler;
	}

	/**
	 * Reads the volatile field once, so a concurrent bindUiHandler(null) cannot clear it between
	 * the check and the send; with no Handler the result is dropped.
	 */
	private void sendUiMessage(int what, int arg1, Object obj) {
		Handler handler = mUiHandler;
		if (handler != null) {
			Message msg = handler.obtainMessage(what, arg1, 0, obj);
			handler.sendMessage(msg);
		}
	}

	public String getCurrSessionName() {
		return RKServiceChatMessageManager.getInstance().getCurrSessionName();
	}

	/** 当前会话的所有消息 */
	public List<RKServiceChatBaseMessage> getAllMsgs() {
		List<RKServiceChatBaseMessage> list = RKServiceChatMessageManager.getInstance().getCurrMessageList();
		// A null list from the message manager becomes a new empty list, so callers can iterate
		// without a null check.
		return list == null ? new ArrayList<RKServiceChatBaseMessage>() : list;
	}

	/** 最后一条消息，没有时为null */
	public RKServiceChatBaseMessage getLastMsgs() {
		return RKServiceChatMessageManager.getInstance().getLastMsg();
	}

	/** 附件开始下载的时间，没有下载时为0 */
	public long getMmsDownTime(String msgSerialNum) {
		Long time = mDownTimes.get(msgSerialNum);
		// A missing entry (no download running) yields 0 rather than failing on unboxing.
		return time == null ? 0 : time;
	}

	/**
	 * 取历史消息：结果为会话中新增的历史消息
	 */
	public void getHisMsg() {
		// Serial numbers present before the request; the success handler treats every message not
		// in this set as history. Example: known {a, b}, list after loading {x, y, a, b} → 100207
		// carries [x, y].
		final Set<String> known = new HashSet<String>();
		for (RKServiceChatBaseMessage msg : getAllMsgs()) {
			known.add(msg.getMsgSerialNum());
		}
		RKServiceChatMessageManager.getInstance().getHisMsg(new RKServiceChatRequestCallBack() {
			@Override
			public void onSuccess(Object result) {
				List<RKServiceChatBaseMessage> history = new ArrayList<RKServiceChatBaseMessage>();
				for (RKServiceChatBaseMessage msg : new ArrayList<RKServiceChatBaseMessage>(getAllMsgs())) {
					if (!known.contains(msg.getMsgSerialNum())) {
						history.add(msg);
					}
				}
				// On success arg1 is 0 and obj is the list of new messages, which may be empty; on
				// failure arg1 is the error code and obj is null.
				sendUiMessage(100207, 0, history);
			}

			@Override
			public void onFailed(int errorCode) {
				sendUiMessage(100207, errorCode, null);
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}

	public void getWaitNum(WaitMessage waitMessage) {
		// The result arrives as 100202, with the wait position boxed in obj, or with the error
		// code in arg1 and a null obj.
		RKServiceChatMessageManager.getInstance().getWaitNum(waitMessage, new RKServiceChatRequestCallBack<Integer>() {
			@Override
			public void onSuccess(Integer waitNum) {
				sendUiMessage(100202, 0, waitNum);
			}

			@Override
			public void onFailed(int errorCode) {
				sendUiMessage(100202, errorCode, null);
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}

	/** 分配客服 */
	public void custAllotAgent(String agentInfo) {
		// Success sends 100201 with arg1 0 and no object; failure puts the error code in arg1.
		RKServiceChatMessageManager.getInstance().custAllotAgent(agentInfo, new RKServiceChatRequestCallBack() {
			@Override
			public void onSuccess(Object result) {
				sendUiMessage(100201, 0, null);
			}

			@Override
			public void onFailed(int errorCode) {
				sendUiMessage(100201, errorCode, null);
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}

	/** 结束会话 */
	public void custLogout() {
		// The outcome of ending the session is not reported to the UI; all three callbacks are
		// empty.
		RKServiceChatMessageManager.getInstance().custLogout(new RKServiceChatRequestCallBack() {
			@Override
			public void onSuccess(Object result) {
			}

			@Override
			public void onFailed(int errorCode) {
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}

	public void evaluateService(int score, final String msgSerialNum) {
		// Both outcomes pass msgSerialNum back in obj so the 100301 result can be matched to its
		// evaluation message; arg1 is 0 or the error code.
		RKServiceChatMessageManager.getInstance().evaluateService(score, new RKServiceChatRequestCallBack() {
			@Override
			public void onSuccess(Object result) {
				sendUiMessage(100301, 0, msgSerialNum);
			}

			@Override
			public void onFailed(int errorCode) {
				sendUiMessage(100301, errorCode, msgSerialNum);
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}

	public void enterLeaveMessageActivity() {
		Intent intent = new Intent(mContext, RKServiceChatLeaveMessageActivity.class);
		// mContext is the application context, and starting an activity from it requires a new
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/** 下载附件（语音、文件） */
	public void downAttach(final String msgSerialNum) {
		// Recorded before the request, so getMmsDownTime shows the start even while progress is
		// arriving; the entry is removed on either outcome before the UI is told.
		mDownTimes.put(msgSerialNum, System.currentTimeMillis());
		RKServiceChatMessageManager.getInstance().downMediaFile(msgSerialNum, new RKServiceChatRequestCallBack() {
			@Override
			public void onSuccess(Object result) {
				mDownTimes.remove(msgSerialNum);
				sendUiMessage(100209, 0, msgSerialNum);
			}

			@Override
			public void onFailed(int errorCode) {
				mDownTimes.remove(msgSerialNum);
				sendUiMessage(100209, errorCode, msgSerialNum);
			}

			@Override
			public void onProgress(int progress) {
				// Progress goes out as 100208, with the progress value in arg1 and the serial
				// number in obj, the same shape SendCallBack uses.
				sendUiMessage(100208, progress, msgSerialNum);
			}
		});
	}

	public void sendMms(RKServiceChatBaseMessage msgObj) {
		// sendMms, reSendMms and sendMmsToRobot differ only in the result code given to
		// SendCallBack: 100203, 100204 or 100210.
		RKServiceChatMessageManager.getInstance().sendChatMsg(msgObj, new SendCallBack(100203, msgObj));
	}

	public void reSendMms(RKServiceChatBaseMessage msgObj) {
		RKServiceChatMessageManager.getInstance().reSendChatMsg(msgObj, new SendCallBack(100204, msgObj));
	}

	public void sendMmsToRobot(RobotTextMessage msgObj) {
		RKServiceChatMessageManager.getInstance().sendMmsToRobot(msgObj, new SendCallBack(100210, msgObj));
	}

	/**
	 * Shared callback for sends: the result goes out under its own code with the message object in
	 * obj, while progress is reported as 100208 keyed by serial number, the same way as attachment
	 * downloads.
	 */
	private final class SendCallBack implements RKServiceChatRequestCallBack {
		private final int what;
		private final RKServiceChatBaseMessage msgObj;

		SendCallBack(int what, RKServiceChatBaseMessage msgObj) {
			this.what = what;
			this.msgObj = msgObj;
		}

		@Override
		public void onSuccess(Object result) {
			sendUiMessage(what, 0, msgObj);
		}

		@Override
		public void onFailed(int errorCode) {
			sendUiMessage(what, errorCode, msgObj);
		}

		@Override
		public void onProgress(int progress) {
			sendUiMessage(100208, progress, msgObj.getMsgSerialNum());
		}
	}

	/**
	 * 压缩要发送的图片，存到临时目录后把路径发给界面（100111），失败时发100112
	 *
	 * @param isTakePhoto 是否为拍照的临时图片，处理后删除原图
	 */
	public void processPhoto(final String tempDir, final String filePath, final boolean isTakePhoto) {
		// The image work runs on a new thread, so the caller returns at once and the outcome
		// arrives only as 100111 or 100112.
		new Thread(new Runnable() {
			@Override
			public void run() {
				RKServiceChatTools.createDirectory(tempDir);
				Bitmap bitmap = RKServiceChatImageTools.resizeBitmap(filePath, RKServiceChatConstants.IMAGE_DEFAULT_WIDTH,
						RKServiceChatConstants.IMAGE_DEFAULT_HEIGHT);
				// tempDir is joined without a separator, so it must end with one; the millisecond
				// timestamp keeps file names apart. Example: "/tmp/x/" at 1234 →
				// "/tmp/x/img_1234.jpg".
				String savePath = String.format("%simg_%d.jpg", tempDir, System.currentTimeMillis());
				File saved = null;
				try {
					saved = RKServiceChatImageTools.compressBitmap(bitmap, savePath);
				} catch (IOException e) {
					// A failed compression ends in 100112, the same as a null file.
					saved = null;
				} finally {
					// The bitmap is released whether compression succeeded or failed.
					RKServiceChatImageTools.safeReleaseBitmap(bitmap);
				}
				if (isTakePhoto) {
					// The photo taken for sending is deleted even when compression failed.
					new File(filePath).delete();
				}
				if (saved == null) {
					sendUiMessage(100112, 0, null);
				} else {
					sendUiMessage(100111, 0, saved.getAbsolutePath());
				}
			}
		}).start();
	}

	/**
	 * 界面不在前台时为true，此时收到的消息显示为通知
	 */
	public void setUnNeedNotify(boolean unNeedNotify) {
		mUnNeedNotify = unNeedNotify;
		// Clearing the flag resets the count for the next notification title; setting it keeps the
		// count running.
		if (!unNeedNotify) {
			mUnreadCount = 0;
		}
	}

	public void cancelNotify() {
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFY_ID);
	}

	private void notifyNewMsgs(List<RKServiceChatBaseMessage> msgs) {
		// Expects a non-empty list: the last message picks the text, while the whole batch adds to
		// the count. Example: 2 notified earlier plus a batch of 3 ending in an image → the title
		// shows 5 and the text is the image string.
		RKServiceChatBaseMessage last = msgs.get(msgs.size() - 1);
		mUnreadCount += msgs.size();
		String text;
		if (last instanceof ImageMessage) {
			text = mContext.getString(R.string.rkservice_chat_notify_image);
		} else if (last instanceof AudioMessage) {
			text = mContext.getString(R.string.rkservice_chat_notify_audio);
		} else if (last instanceof FileMessage) {
			text = mContext.getString(R.string.rkservice_chat_notify_file);
		} else {
			// valueOf turns a null content into the text "null" instead of throwing.
			text = String.valueOf(last.getContent());
		}
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist from API 26 on; creating one whose id already exists only updates its
		// name, here the current session name.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(NOTIFY_CHANNEL, getCurrSessionName(),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		Intent intent = new Intent(mContext, RKServiceChatMsgActivity.class);
		// SINGLE_TOP reuses the chat screen if it is already on top instead of opening a second
		// copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent for every notification;
		// newer Android versions require a mutability flag such as FLAG_IMMUTABLE.
		PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new NotificationCompat.Builder(mContext, NOTIFY_CHANNEL)
				.setSmallIcon(R.drawable.rkservice_chat_small_notification)
				.setContentTitle(String.format(mContext.getString(R.string.rkservice_chat_notify_unreadcnt_title),
						getCurrSessionName(), mUnreadCount))
				.setContentText(text)
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		nm.notify(NOTIFY_ID, notification);
	}

	@Override
	public void onReceivedMsgs(List<RKServiceChatBaseMessage> msgs) {
		// A null or empty batch sends no UI message and shows no notification.
		if (msgs == null || msgs.isEmpty()) {
			return;
		}
		// The UI message carries no messages (obj is null); the list itself is read through
		// getAllMsgs.
		sendUiMessage(100205, 0, null);
		if (mUnNeedNotify) {
			notifyNewMsgs(msgs);
		}
	}

	@Override
	public void onMsgHasChanged(String msgSerialNum) {
		sendUiMessage(100107, 0, msgSerialNum);
	}

	@Override
	public void onServiceHasChanged() {
		sendUiMessage(100108, 0, null);
	}
}
