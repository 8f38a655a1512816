/*
 * Keeps one process-wide stack of live activities. The lifecycle callbacks registered in
 * XSNetWorkStateReceiver push each activity on creation and remove it on destruction, so callers
 * can reach the top activity or finish them all.
 */
package com.ixnevel.corelib.utils;

import android.app.Activity;

import java.util.Stack;

public class XSActivityManager {

  private static XSActivityManager instance = new XSActivityManager();
  private Stack<Activity> mStack;

  public XSActivityManager() {
    mStack = new Stack<>();
  }

  public static XSActivityManager singleInstance() {
    return instance;
  }

  public void push(Activity act) {
    mStack.push(act);
  }

  public Activity pop() {
    if (mStack.empty()) {
      return null;
    }
    return mStack.pop();
  }

  public boolean pop(Activity act) {
    if (mStack.empty()) {
      return false;
    }
    // Removes the given activity wherever it sits, not only from the top, because activities can
    // be destroyed out of creation order.
    return mStack.remove(act);
  }

  public Activity currentActivity() {
    return (!mStack.empty()) ? mStack.lastElement() : null;
  }

  public void finishCurrentActivity() {
    Activity act = currentActivity();
    if (null != act) {
      act.finish();
    }
  }

  public void finish() {
    Activity act = pop();
    if (null != act) {
      act.finish();
    }
  }

  public void finishAllActivity() {
    // finish() pops before finishing, so the stack shrinks on each pass and the loop ends.
    while (!mStack.empty()) {
      finish();
    }
  }
}
