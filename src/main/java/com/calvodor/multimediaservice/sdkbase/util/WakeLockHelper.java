/*
 * Gives each thread its own helper around a partial wake lock, built from the service context.
 * Acquire creates the lock lazily and holds it for at most one minute. Release frees it only if it
 * is still held.
 */
package com.calvodor.multimediaservice.sdkbase.util;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.calvodor.multimediaservice.sdkbase.impl.RKServiceImpl;

import java.util.concurrent.atomic.AtomicInteger;

public class WakeLockHelper {
	/**
	 * Gives each created lock a distinct tag, such as WakeLockHelper1, then WakeLockHelper2.
	 */
	private static final AtomicInteger counter=new AtomicInteger(1);

	private String tag=WakeLockHelper.class.getSimpleName();
	private PowerManager.WakeLock wakeLock;
	private int wakeLockType=PowerManager.PARTIAL_WAKE_LOCK;
	private Context context;
	
	private static final ThreadLocal<WakeLockHelper> instances = new ThreadLocal<WakeLockHelper>() {
		@Override
		protected final WakeLockHelper initialValue() {
			Context context = RKServiceImpl.getSharedInstance().getContext();
			if (null == context) {
				// ThreadLocal stores this null, so a thread that asks before the context exists
				// keeps getting null.
				return null;
			}
			
			return new WakeLockHelper(context);
		}
	};
	
	public static WakeLockHelper getInstance() {
		return instances.get();
	}

	public WakeLockHelper(Context context){
		this.context=context;
	}

	public final void acquire(){
		synchronized (this){
			if(wakeLock==null){
				PowerManager pm=(PowerManager)context.getSystemService(Context.POWER_SERVICE);
				wakeLock=pm.newWakeLock(wakeLockType, tag+counter.getAndIncrement());
			}
			if(!wakeLock.isHeld()){
				// The 60000 ms timeout frees the lock even if release is never called.
				wakeLock.acquire(1000*60l);
			}else{
				Log.w(tag, "WakeLock was locked, so wake do nothing.");
			}
		}
	}

	public final void release(){
		synchronized (this){
			if(wakeLock!=null&&wakeLock.isHeld()){
				wakeLock.release();
			}
		}
	}
}
