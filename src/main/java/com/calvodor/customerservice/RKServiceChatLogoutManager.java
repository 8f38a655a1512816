/*
 * Keeps logout listeners as weak references in one shared instance and notifies all of them when
 * logout is called, then cancels the message notifications. A read-write lock guards the listener
 * set: registering and cancelling take the write lock, and notifying takes the read lock.
 */
package com.calvodor.customerservice;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RKServiceChatLogoutManager 
{
	private static RKServiceChatLogoutManager mInstance;
	
	/**
	 * A listener that has been garbage-collected leaves a cleared reference here, and the notify
	 * and cancel loops skip it.
	 */
	private HashSet<WeakReference<RKServiceChatLogoutListener>> mLogoutListeners;
	private ReentrantReadWriteLock.ReadLock mReadLock;
	private ReentrantReadWriteLock.WriteLock mWriteLock;
	private Context mContext;
	
	public interface RKServiceChatLogoutListener
	{
		void onRKServiceChatLogout();
	}
	
	private RKServiceChatLogoutManager(Context context)
	{
		// The application context is kept so the singleton does not hold an activity.
		mContext = context.getApplicationContext();
		mLogoutListeners = new HashSet<WeakReference<RKServiceChatLogoutListener>>();
		
		ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
		mReadLock = lock.readLock();
		mWriteLock = lock.writeLock();
	}
	
	public static RKServiceChatLogoutManager getInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new RKServiceChatLogoutManager(context);
		}
		
		return mInstance;
	}
	
	/**
	 * Each call adds a new reference, because WeakReference uses identity equality, so registering
	 * one listener twice notifies it twice until it is cancelled.
	 */
	public void registerLogoutListener(RKServiceChatLogoutListener listener)
	{
		mWriteLock.lock();
		try
		{
			mLogoutListeners.add(new WeakReference<RKServiceChatLogoutListener>(listener));
		}
		finally
		{
			mWriteLock.unlock();
		}
	}
	
	public void cancelLogoutListener(RKServiceChatLogoutListener listener)
	{
		mWriteLock.lock();
		try
		{
			if (mLogoutListeners != null)
			{
				Iterator<WeakReference<RKServiceChatLogoutListener>> iterator = mLogoutListeners.iterator();
				while (iterator.hasNext()) 
				{
					WeakReference<RKServiceChatLogoutListener> ref = iterator.next();
					RKServiceChatLogoutListener refListener = ref.get();
					if(refListener != null)
					{
						// Every entry equal to listener is removed, not only the first.
						if (refListener.equals(listener)) 
						{
							iterator.remove();
						}
					}
				}
			}
		}
		finally
		{
			mWriteLock.unlock();
		}
	}
	
	private void exitAllActivity()
	{
		mReadLock.lock();
		try
		{
			if (mLogoutListeners != null)
			{
				for (WeakReference<RKServiceChatLogoutListener> ref: mLogoutListeners) 
				{
					RKServiceChatLogoutListener refListener = ref.get();
					if(refListener != null)
					{
						// Runs under the read lock, so a callback must not register or cancel
						// listeners, since this thread cannot take the write lock while it holds
						// the read lock.
						refListener.onRKServiceChatLogout();
					}
				}
			}
		}
		finally
		{
			mReadLock.unlock();
		}
	}
	
	public void logout() 
	{
		// Listeners are notified before the notifications are cancelled.
		exitAllActivity();
		
		RKServiceChatMmsManager mmsManager = RKServiceChatMmsManager.getInstance(mContext);
		
		mmsManager.cancelNotify();
	}
}
