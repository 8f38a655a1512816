/*
 * Topic-based publish and subscribe whose delivery always happens on the main thread. The
 * subscriber map is guarded by its own lock. post copies the message, then on the main thread
 * takes a snapshot of the topic's subscribers and gives each one its own copy. Subscribers added
 * or removed during a delivery therefore do not change that round.
 */
package com.calvodor.live.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播模块内部的事件中心：按主题订阅，事件在主线程上逐个交给订阅者，每个订阅者拿到一份消息副本。
 */
public final class EventCenter {
	private static final Map<String, List<Handler.Callback>> SUBSCRIBERS = new HashMap<String, List<Handler.Callback>>();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private EventCenter() {
	}

	public static void subscribe(String topic, Handler.Callback callback) {
		synchronized (SUBSCRIBERS) {
			List<Handler.Callback> list = SUBSCRIBERS.get(topic);
			if (list == null) {
				list = new ArrayList<Handler.Callback>();
				SUBSCRIBERS.put(topic, list);
			}
			// A callback subscribed twice to one topic is kept once, so a single unSubscribe
			// removes it.
			if (!list.contains(callback)) {
				list.add(callback);
			}
		}
	}

	public static void unSubscribe(String topic, Handler.Callback callback) {
		synchronized (SUBSCRIBERS) {
			List<Handler.Callback> list = SUBSCRIBERS.get(topic);
			if (list != null) {
				list.remove(callback);
			}
		}
	}

	/**
	 * 发布事件，可在任意线程调用
	 */
	public static void post(final String topic, Message message) {
		final Message event = Message.obtain(message);
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				List<Handler.Callback> receivers;
				synchronized (SUBSCRIBERS) {
					List<Handler.Callback> list = SUBSCRIBERS.get(topic);
					receivers = list == null ? new ArrayList<Handler.Callback>() : new ArrayList<Handler.Callback>(list);
				}
				for (Handler.Callback receiver : receivers) {
					receiver.handleMessage(Message.obtain(event));
				}
				// Only the intermediate copy is returned to the pool here, after every receiver
				// has run; the copies handed to receivers are not recycled in this method.
				event.recycle();
			}
		});
	}
}
