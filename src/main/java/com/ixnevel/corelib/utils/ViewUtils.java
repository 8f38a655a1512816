/*
 * Static view helpers for this library: a two-item chooser dialog that starts camera or gallery
 * picking, lookup of an activity's first content child, 16:9 height sizing, score-based background
 * coloring, and a runtime permission check. selectPhoto relies on permissionChecks, which sends
 * the system permission request itself and returns false when any permission is missing. In that
 * case no pick starts and a no-permission dialog is shown at once.
 */
package com.ixnevel.corelib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ui.utils.DeviceUtil;
import com.example.ui.widget.dialog.XSDialogHelper;
import com.ixnevel.corelib.R;

import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

  public static void selectPhoto(final Activity activity, final PictureSelectUtils.EpzPictureSelectedCallback selectedPhotoCallback, final PictureSelectUtils.Options options) {
    String items[] = new String[]{"拍照截图", "从相册选择"};
    new AlertDialog.Builder(activity)
      .setTitle("选择操作方式")
      .setItems(items, new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          // which is the tapped item's index in items: 0 starts the camera pick, 1 the gallery
          // pick, and any other value does nothing.
          switch (which) {
            case 0:
              // Camera capture needs both camera and storage write permission, and request code 0
              // marks this request in onRequestPermissionsResult. The gallery path below uses 1.
              if (permissionChecks(activity, new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0)) {
                PictureSelectUtils.getInstance().startCameraPick(activity, selectedPhotoCallback, options);
              } else {
                XSDialogHelper.showNoPermissionDialog(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
              }
              break;
            case 1:
              if(permissionChecks(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1)){
                PictureSelectUtils.getInstance().startGalleryPick(activity, selectedPhotoCallback, options);
              }else{
                XSDialogHelper.showNoPermissionDialog(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
              }
              break;
          }
        }
      })
      .show();
  }

  public static View getRootView(Activity activity) {
    // Child 0 of android.R.id.content is the root of the layout given to setContentView;
    // getChildAt returns null if the content frame has no child yet.
    return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  /**
   * 按屏幕宽度以16:9的比例设置view的高度
   */
  public static void measureHeightToScreenWidth16T9(Context mContext, View mView) {
    // The cast requires the view's current layout params to be MarginLayoutParams or a subclass,
    // otherwise it throws ClassCastException.
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
    // Multiplying before dividing keeps integer truncation to under one pixel: a 1080 px wide
    // display gives 1080 * 9 / 16 = 607.
    params.height = DeviceUtil.getDisplayWidth(mContext) * 9 / 16;
    mView.setLayoutParams(params);
  }

  /**
   * 按平均分设置背景颜色
   */
  public static void measureAverage(TextView view, String score) {
    try {
      // Thresholds: 85 and above is blue, 60 up to below 85 is green, and below 60 is red, so
      // "72.5" selects green.
      if (Double.parseDouble(score) >= 85) {
        view.setBackgroundResource(R.drawable.circle_blue_bg);
      } else if (Double.parseDouble(score) >= 60) {
        view.setBackgroundResource(R.drawable.circle_green_bg);
      } else {
        view.setBackgroundResource(R.drawable.circle_red_bg);
      }
    } catch (RuntimeException e) {
      // A null or non-numeric score lands here. The text is reset to 0 and the red background is
      // used, the same as for a low score.
      view.setText("0");
      view.setBackgroundResource(R.drawable.circle_red_bg);
    }
  }

  /**
   * Android 6.0 动态权限检查
   *
   * @param activity
   * @param permissions 需要检查的权限数组
   * @param requestId   权限requestId 在 onRequestPermissionsResult() 中回调
   * @return 是否拥有权限
   */
  public static boolean permissionChecks(Activity activity, String[] permissions, int requestId) {
    List<String> request = new ArrayList<>();
    // Below Android 6.0 permissions are granted at install time, so the check succeeds without
    // asking.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

    for (String permission : permissions) {
      // Only denied permissions are collected, so already-granted ones are not requested again.
      if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
        request.add(permission);
      }
    }
    if (request.size() > 0) {
      //send request
      boolean showReq = false;

      // perReq holds the denied permissions that are checked for a rationale and then requested.
      String[] perReq = request.toArray(new String[request.size()]);
      for (String per : perReq) {
        showReq = ActivityCompat.shouldShowRequestPermissionRationale(activity, per);
        if (showReq) {
          break;
        }
      }
      // Only the denied subset is requested, and the method returns false right away. The user's
      // answer arrives later in the activity's onRequestPermissionsResult under requestId.
      ActivityCompat.requestPermissions(activity, perReq, requestId);
      return false;
    }

    // Reached when every listed permission is already granted, which includes an empty array.
    return true;
  }
}
