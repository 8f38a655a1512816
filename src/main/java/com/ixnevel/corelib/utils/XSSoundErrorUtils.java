/*
 * Dispatches error codes to an optional handler. Only 70006 counts as handled and runs the given
 * action if one is present. Every other code returns false and is left to the caller.
 * RecordPermissionErrorAction is one such action; it shows a record-audio permission dialog.
 */
package com.ixnevel.corelib.utils;

import android.Manifest;
import android.app.Activity;

import com.example.ui.widget.dialog.XSDialogHelper;

public class XSSoundErrorUtils {
  public interface OnErrorAction {
    void action1(int errorCode);
  }

  public static boolean dealSSoundError(int errorCode, OnErrorAction action) {
    boolean dealed = true;
    switch (errorCode) {
      case 70006 :
        if (null != action) {
          action.action1(errorCode);
        }
        break;
      default :
        dealed = false;
        break;
    }
    return dealed;
  }

  public static class RecordPermissionErrorAction implements OnErrorAction {

    private RecordPermissionErrorAction(Activity activity) {
      this.activity = activity;
    }

    private Activity activity;

    public static RecordPermissionErrorAction create(Activity activity) {
      // Returns null for a null activity. dealSSoundError accepts that: it skips the action and
      // still reports the code as handled.
      return (null == activity) ? null : new RecordPermissionErrorAction(activity);
    }

    @Override
    public void action1(int errorCode) {
      XSDialogHelper.showNoPermissionDialog(activity, Manifest.permission.RECORD_AUDIO);
    }
  }
}
