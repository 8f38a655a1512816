/*
 * Runs one background thread that takes maps of message type to string lists from a blocking queue
 * and passes each list to the callback registered for that type in LiveSession. getInstance
 * creates the single instance lazily, and the constructor starts the thread at once. Types without
 * a callback are skipped. A RuntimeException from one callback is logged, so the remaining entries
 * and later maps are still delivered.
 */
package com.calvodor.live.foundation.sdkbase.message;

import android.content.Context;

import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.foundation.sdkbase.RKLiveCloudLog;
import com.calvodor.live.foundation.sdkbase.device.ContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Message Dispatcher
 * 
 */
public final class MessageDispatcher {

  private   String     tag = getClass().getSimpleName();
  private   final LinkedBlockingQueue<HashMap<Integer, ArrayList<String>>> queue = new LinkedBlockingQueue<HashMap<Integer, ArrayList<String>>>();
  private   int      poolSize = 8;
  private   int      pendingCount = 0;
  private   int      errorCount = 0;
  private   Context    context;
  private   boolean               running;
  private   DispatchThread          dispatchThread;

  private   ContextHolder           contextHolder;
  private   AtomicInteger             messageCount;
  private   static MessageDispatcher  instance;

  /**
   * The thread starts here, so the first getInstance call also starts dispatching.
   */
  private MessageDispatcher(Context context) {
    running     = false;
    messageCount  = new AtomicInteger(0);
    this.context  = context;
    contextHolder = new ContextHolder(context);
    dispatchThread = new DispatchThread();
    dispatchThread.start();
  }

  private final class DispatchThread extends Thread {
    DispatchThread() {
      super("DispatchMessageThread");
    }

    @Override
    public final void run() {
      super.run();
      try {
        while (!isInterrupted()) {
        // Waits up to 5000 seconds; a timeout returns null and the loop polls again. An interrupt
        // while waiting ends the thread through the catch.
        HashMap<Integer, ArrayList<String>> mapValue = queue.poll(5000L, TimeUnit.SECONDS);
        if (mapValue != null) {
          RKLiveCloudLog.d(tag,"have new message to dispatch");

          for(Map.Entry<Integer, ArrayList<String>> value : mapValue.entrySet()){
          int type = value.getKey();
          ArrayList<String> array = value.getValue() ;

          // Looked up for each entry, so callbacks registered after start-up are used.
          HashMap<Integer, RKLiveCloud.MessageCallBack> messageCallBacks =  LiveSession.getMessageCallBacks();
          if (messageCallBacks.get(type) != null){
            try {
              messageCallBacks.get(type).onMessageReceive(array);
            } catch (RuntimeException e) {
              RKLiveCloudLog.e(tag,e.toString(), e);
            }
          }
          }
        }
      }
      }catch(InterruptedException e) {
      RKLiveCloudLog.e(tag,e.toString(), e);
      }
    }
  }

  /**
   * Only the first call's context is used; later arguments are ignored.
   */
  public static MessageDispatcher getInstance(Context context) {
    if (instance == null) {
    instance = new MessageDispatcher(context);
    }
    return instance;
  }


}
