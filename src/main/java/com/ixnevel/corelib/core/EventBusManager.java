/*
 * Relays MessageEvents through the default greenrobot EventBus to a list of registered listeners.
 * The single instance registers itself with the bus when it is created, and post hands the event
 * to the bus. onMessageEvent runs on the main thread and calls each listener in registration
 * order.
 */
package com.ixnevel.corelib.core;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 模块内的事件总线：页面注册为 SubscriberListener，post 的事件在主线程交给每个已注册的页面
 */
public class EventBusManager {
    private static final EventBusManager sInstance = new EventBusManager();
    /**
     * Copy-on-write, so a listener may register or unregister from inside onEventHandler without
     * disturbing the loop in progress.
     */
    private final List<SubscriberListener> mListeners = new CopyOnWriteArrayList<>();

    private EventBusManager() {
        EventBus.getDefault().register(this);
    }

    public static EventBusManager getInstance() {
        return sInstance;
    }

    public void register(SubscriberListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegister(SubscriberListener listener) {
        mListeners.remove(listener);
    }

    public void post(MessageEvent event) {
        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        for (SubscriberListener listener : mListeners) {
            listener.onEventHandler(event);
        }
    }

    public interface SubscriberListener {
        void onEventHandler(MessageEvent event);
    }

    public static class MessageEvent {
        public final int eventType;

        public MessageEvent(int eventType) {
            this.eventType = eventType;
        }
    }
}
