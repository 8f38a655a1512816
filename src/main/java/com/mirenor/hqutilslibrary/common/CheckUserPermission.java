/*
 * Walks an Activity through Android runtime permission prompts and special-access prompts, all
 * drawn from one custom dialog layout. Runtime permissions go through
 * requestUserPermissionForVersionForMore, which drops permissions already granted, shows an
 * explanation dialog, and asks the system only once the user confirms. onRequestPermissionsResult
 * then prunes the permissions that were granted and either reports them through
 * PermissionsProcessCallback or shows a dialog that leads to the app's settings page. The
 * write-settings, overlay and unknown-source install checks share a single prompt dialog, which
 * opens the matching system settings screen with startActivityForResult. Buttons in every dialog
 * dispatch on mShowType, and mCount chooses between the first explanation and the settings guide.
 */
package com.mirenor.hqutilslibrary.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mirenor.hqutilslibrary.R;

import java.util.ArrayList;
import java.util.List;

public class CheckUserPermission {

	/**
	 * Cast from the constructor's Context, so the instance must be created with an Activity; it is
	 * used for permission checks, dialogs and starting settings screens.
	 */
	private Activity mAc;
	/**
	 * Appended to "package:" to build every settings URI here; nothing checks it against the
	 * running app.
	 */
	private String mPackageName;
	private boolean mIsAlertWindowOk;
	private boolean mIsWriteSettingOk;
	/**
	 * Cancelable flag for the explanation dialog and the settings-guide dialog; the shared
	 * special-access dialog is always created cancelable.
	 */
	private boolean mIsCancel;
	/**
	 * Set to true just before the app details screen opens, so a caller resuming later can see
	 * through isChecked that the user went to settings; only setIsCheck clears it.
	 */
	private boolean isCheck;

	/**
	 * Permissions still missing from the last request, or null until a request runs on API 23+. It
	 * is the caller's own list object, pruned in place as grants arrive.
	 */
	private List<String> mPermissionsList;
	/**
	 * When non-null, the confirm button requests through this Fragment instead of the Activity, so
	 * results arrive in the Fragment.
	 */
	private Fragment mFgt;
	private int mRequestCode;
	private AlertDialog mMessageDialog;
	private AlertDialog mOkCancelDialog;
	/**
	 * Shared by the write-settings, overlay and install prompts; mShowType records which of them
	 * it is currently showing.
	 */
	private AlertDialog mNoWriteSettingDialog;
	/**
	 * Optional; it gets an empty message with what 125 when the user cancels the overlay prompt.
	 */
	private Handler	mHandler;

	private static final int TYPE_CHECK_OK_CANCEL = 0;//判断授权的弹框
	private static final int TYPE_MESSAGE = 1;//不授权的引导dialog
	private static final int TYPE_WRITE_SETTING = 2;//写入系统权限相关设置请求
	private static final int TYPE_ALERT_WINDOW = 3;//浮框授权相关设置的请求
	private static final int TYPE_INSTALL_PERMISSION = 4;		//安装未知来源APP设置的请求
	/**
	 * Type of the dialog shown last; both button handlers switch on it, so each show method sets
	 * it before the dialog appears.
	 */
	private int mShowType;

	//标识为2为拒绝一次后从新请求，不弹出授权的dialog对话框，标识为1为拒绝取消后，第一次请求取消才弹出提示dialog
	private int mCount;

	private int REQUEST_CODE_OPEN_SETTING = 123;//修改系统设置权限
	/**
	 * onRequestPermissionsResult handles runtime results only for this code, so callers must
	 * request with 124 for the pruning and callback logic to run.
	 */
	private int REQUEST_CODE_CHECKED_MORE = 124;//请求多个权限
	private int REQUEST_CODE_ALERT_WINDOW = 125;//应用内弹框权限
	private int REQUEST_CODE_INSTALL_PERMISSION = 126;	//安装未知来源APP权限
	private MessageDialogCancleListener mdCancelListener;	//提示dialog对话框取消的回调事件
	private DialogCancleListener dialogCandleListener;	//判断授权的dialog取消事件回调

	private final String PACKAGE_URL_SCHEME = "package:"; // 方案
	/**
	 * True when the per-app settings screen resolves, and then the confirm button opens it; the
	 * overlay check reuses this flag as well.
	 */
	private boolean mIsSetWriteSetting;
	private boolean mIsSetInstall;

	/**
	 * @param context
	 * @param packageName 包名，例如可以传云助手的包名进去
	 * @param isCancle 判断授权的弹框点击外面是否能取消
	 */
	public CheckUserPermission(Context context, String packageName, boolean isCancle) {
		mAc = (Activity) context;
		mPackageName = packageName;
		mIsCancel = isCancle;
	}

	/**
	 * @param context
	 * @param packageName 包名，例如可以传云助手的包名进去
	 * 默认判断授权的弹框为可以取消
	 */
	public CheckUserPermission(Context context, String packageName) {
		this(context, packageName, true);
	}

	/**
	 * 通过单独一个申请不需要一个接口但不能通过Fragment去申请
	 * @param permissionName
	 * @param requestCode
	 * @return
	 */
	public boolean checkUserPermissionForVersion(String permissionName, int requestCode) {
		List<String> permissionList = new ArrayList<String>();
		permissionList.add(permissionName);
		// Builds a fresh one-element list, so no caller list is pruned; no Fragment is passed, so
		// the request goes through the Activity.
		return requestUserPermissionForVersionForMore(permissionList, requestCode);
	}

	/**
	 * 用于详情页退出返回的暂停后重新开始调用的
	 * @return
     */
	public boolean isChecked() {
		return isCheck;
	}


	public void setIsCheck(boolean isCheck){
		this.isCheck = isCheck;
	}

	public void setHander(Handler handler){
		mHandler = handler;
	}

	/**
	 * 控制权限判断的授权dialog可否取消
	 * @param isCancle
     */
	public void setDialogIsCancel(boolean isCancle){
		// Updates only the two dialogs already built; dialogs built later read mIsCancel when
		// created, and the shared special-access dialog is not affected.
		mIsCancel = isCancle;
		if(mMessageDialog!=null) {
			mMessageDialog.setCancelable(mIsCancel);
			mMessageDialog.setCanceledOnTouchOutside(mIsCancel);
		}
		if(mOkCancelDialog!=null) {
			mOkCancelDialog.setCancelable(mIsCancel);
			mOkCancelDialog.setCanceledOnTouchOutside(mIsCancel);
		}
	}

	/**
	 * 在多个权限判断的情况下，重置请求次数
	 */
	public void resetCheckUserPermission(){
		// Putting mCount back to 0 makes the next request with missing permissions show the first
		// explanation dialog again, not the settings guide.
		mCount = 0;
	}

	/**
	 * 适配6.0的对应权限获取请求响应
	 * @return true表示已经有权限，false表示没有获取过权限
	 */
	public boolean requestUserPermissionForVersionForMore(List<String> permissionsList, int requestCode) {
		return requestUserPermissionForVersionForMore(permissionsList, requestCode, null);
	}

	/**
	 * fragment的权限判断
	 * @param permissionsList
	 * @param requestCode
	 * @param fgt
     * @return
     */
	public boolean requestUserPermissionForVersionForMore(List<String> permissionsList, int requestCode, Fragment fgt) {
		// Below API 23 nothing is checked and true is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (int i = 0; i < permissionsList.size(); i++) {
                if (ActivityCompat.checkSelfPermission(mAc,permissionsList.get(i))
						== PackageManager.PERMISSION_GRANTED) {
                    // Removes granted entries from the caller's list in place; i-- keeps the index
                    // on the element that shifted into slot i. Example: [A granted, B missing]
                    // becomes [B], and the loop then checks B at index 0.
                    permissionsList.remove(i);
                    i--;
                }
            }

			// Saved for confirmProcess, which issues the real request only after the user accepts
			// the explanation dialog.
			mRequestCode = requestCode;
			mPermissionsList = permissionsList;
			mFgt = fgt;
			if(permissionsList.size() > 0){
				// mCount is 0 on first use and after resetCheckUserPermission; confirming the
				// explanation sets it to 1, so a later request with permissions still missing goes
				// straight to the settings guide and sets 2.
				if(0 == mCount){
					showMessageOKCancel();
				}else{
					mCount = 2;
					showMessageDialog();
				}
				// false means a dialog was shown; the outcome arrives later through
				// onRequestPermissionsResult or the dialog listeners.
				return false;
			}
		}
		return true;
	}

	/**
	 * 6.0新特性权限检测修改系统权限
	 */
	public boolean checkWriteSetting() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.System.canWrite(mAc)) {
				mIsWriteSettingOk = true;
				return true;
			} else {
				String showText = "";
				String confirmText = "";
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				intent.setData(Uri.parse(PACKAGE_URL_SCHEME + mPackageName));
				// If no activity handles the per-app write-settings screen, the prompt only gives
				// directions and its confirm button just closes it.
				if (mAc.getPackageManager().resolveActivity(intent, 0) == null) {
					mIsSetWriteSetting = false;
					showText = "请通过系统“设置”，为“校园云助手”-“权限管理”-“修改系统设置”，开启该权限。";
					confirmText = mAc.getString(R.string.common_permissions_dialog_confim);
				} else {
					mIsSetWriteSetting = true;
					showText = "请点击“设置”按钮，设置“修改系统设置”权限为允许。";
					confirmText = mAc.getString(R.string.common_permissions_message_dialog_text_setting);
				}
				showNoWriteSettingDialog(showText, confirmText);
				mIsWriteSettingOk = false;
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * 安装未知来源APP开关检测
	 */
	public boolean checkInstallPermission(){
		// canRequestPackageInstalls and the unknown-sources settings action are only used from API
		// 26; older versions return true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			boolean canInstall = mAc.getPackageManager().canRequestPackageInstalls();
			if(!canInstall){
				String showText = "";
				String confirmText = "";
				Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
				intent.setData(Uri.parse(PACKAGE_URL_SCHEME + mPackageName));
				if (mAc.getPackageManager().resolveActivity(intent, 0) == null) {
					mIsSetInstall = false;
					showText = "请通过系统“设置”，为“权限管理”-“安装未知来源”-“校园云助手”，开启该权限。";
					confirmText = mAc.getString(R.string.common_permissions_dialog_confim);
				} else {
					mIsSetInstall = true;
					showText = "请点击“设置”按钮，设置“安装未知来源”权限为允许。";
					confirmText = mAc.getString(R.string.common_permissions_message_dialog_text_setting);
				}
				showNoPermissionInstallDialog(showText, confirmText);
				return false;
			}else{
				return true;
			}
		}else{
			return true;
		}
	}

	/**
	 * 权限检测开启应用内悬浮框
	 */
	public boolean requestAlertWindowPermission() {
		// Strict comparison: only API 25 and higher are checked, and lower levels return true.
		if( android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
			if(Settings.canDrawOverlays(mAc)){
				mIsAlertWindowOk = true;
				return true;
			}else{
				String showText = "";
				String confirmText ="";
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
				intent.setData(Uri.parse(PACKAGE_URL_SCHEME + mPackageName));
				if (mAc.getPackageManager().resolveActivity(intent, 0) == null) {
					// Writes mIsSetWriteSetting, the same flag the write-settings prompt uses,
					// because confirmProcess reads that flag for the overlay case.
					mIsSetWriteSetting = false;
					showText = "请通过系统“设置”，为“校园云助手”-“权限管理”-“出现在其他应用上”，开启该权限。";
					confirmText = mAc.getString(R.string.common_permissions_dialog_confim);
				} else {
					mIsSetWriteSetting = true;
					showText = "请点击“设置”按钮，设置“修改系统设置出现在其他应用上”权限为允许。";
					confirmText = mAc.getString(R.string.common_permissions_message_dialog_text_setting);
				}
				showNoPermissionSettingDialog(showText, confirmText);
				mIsAlertWindowOk = false;
				return false;
			}
		}else{
			return true;
		}
	}

	/**
	 * 去除在自定义处理中已经获得权限的请求
	 */
	public void rushPermissionsList(String permissionName){
		// Requires an earlier request on API 23+, since mPermissionsList is null before that;
		// removing a name that is not in the list changes nothing.
		mPermissionsList.remove(permissionName);
	}

	public boolean isAllowAll(){
		if(mPermissionsList!=null){
			// True only when every requested permission has been pruned; false when no request has
			// been made yet.
			return mPermissionsList.size() == 0;
		}else{
			return false;
		}
	}

	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults, PermissionsProcessCallback process) {

		// Codes 123, 125 and 126 are the ones the settings screens are opened with, so these
		// branches re-check the setting after the user returns, provided the caller routes that
		// result here.
		if(requestCode == REQUEST_CODE_OPEN_SETTING){//修改系统设置权限设置
			// Re-running checkWriteSetting shows the prompt again when access is still off, on top
			// of the toast.
			boolean isSettingOk = checkWriteSetting();
			if(!isSettingOk){
				OtherUtilities.showToastText(mAc, "请您开启修改系统设置权限！");
			}
		}else if(requestCode == REQUEST_CODE_CHECKED_MORE){//多权限请求的处理是在回调的地方进行的，这里仅指定是不是都允许了
			List<String> okPermissionList = new ArrayList<>();
			// Walks permissions and grantResults by the same index, so both arrays must have the
			// same length.
			for (int i = 0; i < permissions.length; i++) {
				if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
					String okPermission = permissions[i];
					rushPermissionsList(okPermission);
					okPermissionList.add(okPermission);
				}
			}

			// If anything is still denied, the settings guide is shown and no callback is made;
			// the callback receives only the permissions granted in this one result.
			if(isAllowAll()){
				if(null!=process) {
					process.requestNormalPermissionsOk(okPermissionList);
				}
			}else{
				showMessageDialog();
			}
		}else if(requestCode == REQUEST_CODE_ALERT_WINDOW){
			boolean isSettingOk = Settings.canDrawOverlays(mAc);
			if(!isSettingOk){
				OtherUtilities.showToastText(mAc, "请您开启出现在其他应用上权限！");
			}
		}else if(requestCode == REQUEST_CODE_INSTALL_PERMISSION){
			// checkInstallPermission returns true below API 26, so no toast appears there.
			boolean isInstallOk = checkInstallPermission();
			if(!isInstallOk){
				OtherUtilities.showToastText(mAc, "请您安装未知来源应用权限！");
			}
		}
	}

	/**
	 *****************************权限申请和dialog相关处理****************************
	 */

	public interface MessageDialogCancleListener {
		public void msgDialogCancle();
	}
	public void setMessageDialogCancleListener(MessageDialogCancleListener listener){
		mdCancelListener = listener;
	}

	public interface DialogCancleListener {
		public void cancle();
	}
	public void setDialogCancleListener(DialogCancleListener dialogCandleListener){
		this.dialogCandleListener = dialogCandleListener;
	}

	/**
	 * 拒绝选择后的设置去除部分实际没用信息的
	 */
	public void showMessageDialog() {
		mShowType = TYPE_MESSAGE;
		// Built once and then reused; its texts come from resources and never change.
		if(null == mMessageDialog) {
			mMessageDialog = getAlertDialogAndShow(mAc.getString(R.string.common_permissions_message_dialog_text_two),
					mAc.getString(R.string.common_permissions_message_dialog_text_three)+mAc.getString(R.string.common_permissions_message_dialog_text_four),
					mAc.getString(R.string.common_permissions_message_dialog_text_setting), mIsCancel);
		}else{
			mMessageDialog.show();
		}
	}

	/**
	 * 系统修改权限请求
	 */
	private void requestWriteSettings() {
		Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + mPackageName));
		mAc.startActivityForResult(intent, REQUEST_CODE_OPEN_SETTING);
	}

	/**
	 * 系统出现在其他应用上请求
	 */
	private void requestAlertWindowSettings() {
		Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + mPackageName));
		mAc.startActivityForResult(intent, REQUEST_CODE_ALERT_WINDOW);
	}

	/**
	 * 系统安装未知来源APP请求
	 */
	private void requestInstallSettings(){
		Uri packageUrl = Uri.parse(PACKAGE_URL_SCHEME + mPackageName);
		Intent intentInstall = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageUrl);
		mAc.startActivityForResult(intentInstall,REQUEST_CODE_INSTALL_PERMISSION);
	}

	/**
	 * 系统权限设置
	 */
	private void startAppSettings() {
		//用于详情页退出返回的暂停后重新开始调用的
		this.setIsCheck(true);
		// Opens the general app details page rather than a specific permission screen, and starts
		// it without a result code.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse(PACKAGE_URL_SCHEME + mPackageName));
		mAc.startActivity(intent);
	}

	/**
	 * 第一次启动应用请求
	 */
	private void showMessageOKCancel() {
		mShowType = TYPE_CHECK_OK_CANCEL;
		if(null == mOkCancelDialog) {
			mOkCancelDialog = getAlertDialogAndShow(mAc.getString(R.string.common_permissions_message_dialog_text_two),
					mAc.getString(R.string.common_permissions_dialog_text),
					mAc.getString(R.string.common_permissions_dialog_confim),mIsCancel);
		}else{
			mOkCancelDialog.show();
		}
	}

	/**
	 * 系统修改权限没打开的提示
	 */
	private void showNoWriteSettingDialog(String showText, String confirmText) {
		mShowType = TYPE_WRITE_SETTING;
		// The write-settings, overlay and install prompts share this one dialog, so its title and
		// texts are reset each time it is shown again.
		if(null == mNoWriteSettingDialog) {
			mNoWriteSettingDialog = getAlertDialogAndShow("当前应用缺少修改系统设置权限。", showText, confirmText, true);
		}else{
			setDialogTexts(mNoWriteSettingDialog, "当前应用缺少修改系统设置权限。", showText, confirmText);
			mNoWriteSettingDialog.show();
		}
	}

	/**
	 * 系统出现在其他应用上权限没打开的提示
	 */
	private void showNoPermissionSettingDialog(String showText, String confirmText) {
		mShowType = TYPE_ALERT_WINDOW;
		if(null == mNoWriteSettingDialog) {
			mNoWriteSettingDialog = getAlertDialogAndShow("当前应用缺少出现在其他应用上设置权限。", showText, confirmText, true);
		}else{
			setDialogTexts(mNoWriteSettingDialog, "当前应用缺少出现在其他应用上设置权限。", showText, confirmText);
			mNoWriteSettingDialog.show();
		}
	}

	/**
	 * 安装未知来源APP开关未打开的提示
	 * @param showText
	 * @param confirmText
     */
	private void showNoPermissionInstallDialog(String showText, String confirmText) {
		mShowType = TYPE_INSTALL_PERMISSION;
		if(null == mNoWriteSettingDialog) {
			mNoWriteSettingDialog = getAlertDialogAndShow("当前应用缺少安装未知来源权限。", showText, confirmText, true);
		}else{
			setDialogTexts(mNoWriteSettingDialog, "当前应用缺少安装未知来源权限。", showText, confirmText);
			mNoWriteSettingDialog.show();
		}
	}

	private void setDialogTexts(AlertDialog dialog, String title, String text, String confirm) {
		// Looks the views up through the window, because getAlertDialogAndShow installed the
		// custom layout as the window content.
		Window win = dialog.getWindow();
		((TextView) win.findViewById(R.id.common_permissions_text_tv)).setText(title);
		((TextView) win.findViewById(R.id.common_permissions_text_second_tv)).setText(text);
		((TextView) win.findViewById(R.id.common_permissions_confim_tv)).setText(confirm);
	}

	/**
	 * 获取共同的Dialog显示并显示
	 * @param title
	 * @param text
	 * @param confirm
	 * @param isCancle
     * @return
     */
	private AlertDialog getAlertDialogAndShow(String title, String text, String confirm, boolean isCancle){
		// Inflated without a parent because the view is handed to the window later with its own
		// wrap-content params.
		View dialogView =  LayoutInflater.from(mAc).inflate(R.layout.common_permissions_dialog_layout, null);
		TextView textTitle = (TextView)dialogView.findViewById(R.id.common_permissions_text_tv);
		textTitle.setText(title);
		TextView secondTeSetView = (TextView)dialogView.findViewById(R.id.common_permissions_text_second_tv);
		secondTeSetView.setText(text);
		View cancelView = dialogView.findViewById(R.id.common_permissions_cancle_tv);
		TextView confirmView = (TextView)dialogView.findViewById(R.id.common_permissions_confim_tv);
		confirmView.setText(confirm);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancelProcess();
			}
		});
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmProcess();
			}
		});
		AlertDialog permissionDialog = new AlertDialog.Builder(mAc).create();
		permissionDialog.setCancelable(isCancle);
		permissionDialog.setCanceledOnTouchOutside(isCancle);
		permissionDialog.show();
		// The custom view is put into the window after show(), replacing the content the dialog
		// installed while being shown.
		Window win = permissionDialog.getWindow();
		win.setGravity(Gravity.CENTER);
		win.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return permissionDialog;
	}

	/**
	 * 各个请求展示的dialog取消事件
	 */
	private void cancelProcess(){
		// Each case dismisses the dialog matching the last shown type; listeners are told only for
		// the explanation dialog and the settings-guide dialog.
		switch (mShowType) {
			case TYPE_CHECK_OK_CANCEL:
				OtherUtilities.showToastText(mAc, "暂未获取授权，该功能无法使用");
				mOkCancelDialog.dismiss();
				if(dialogCandleListener!=null) {
					dialogCandleListener.cancle();
				}
				break;
			case TYPE_MESSAGE:
				mMessageDialog.dismiss();
				if(null!=mdCancelListener){
					mdCancelListener.msgDialogCancle();
				}
				break;
			case TYPE_WRITE_SETTING:
				mNoWriteSettingDialog.dismiss();
				break;
			case TYPE_ALERT_WINDOW:
				mNoWriteSettingDialog.dismiss();
				if(null!=mHandler){
					// what is 125, the same number as REQUEST_CODE_ALERT_WINDOW, so the handler
					// can tell that the overlay prompt was declined.
					mHandler.sendEmptyMessage(125);
				}
				break;
			case TYPE_INSTALL_PERMISSION:
				mNoWriteSettingDialog.dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * 各个dialog的确认事件
	 */
	private void confirmProcess(){
		switch (mShowType) {
			case TYPE_CHECK_OK_CANCEL:
				// Marks the explanation as accepted, so the next request with permissions still
				// missing shows the settings guide.
				mCount = 1;
				mOkCancelDialog.dismiss();
				if(null != mPermissionsList) {
					if (null == mFgt) {
						ActivityCompat.requestPermissions(mAc, mPermissionsList.toArray(new String[mPermissionsList.size()]), mRequestCode);
					} else {
						// Fragment requests deliver their results to the Fragment, so the caller
						// must forward them here from there.
						mFgt.requestPermissions(mPermissionsList.toArray(new String[mPermissionsList.size()]), mRequestCode);
					}
				}
				break;
			case TYPE_MESSAGE:
				mMessageDialog.dismiss();
				startAppSettings();
				break;
			case TYPE_WRITE_SETTING:
				mNoWriteSettingDialog.dismiss();
				// When the settings screen could not be resolved, confirm only closes the prompt.
				if(mIsSetWriteSetting){
					requestWriteSettings();
				}
				break;
			case TYPE_ALERT_WINDOW:
				mNoWriteSettingDialog.dismiss();
				if(mIsSetWriteSetting){
					requestAlertWindowSettings();
				}
				break;
			case TYPE_INSTALL_PERMISSION:
				mNoWriteSettingDialog.dismiss();
				if(mIsSetInstall){
					requestInstallSettings();
				}
				break;
			default:
				break;
		}
	}

	public interface PermissionsProcessCallback{
		void  requestNormalPermissionsOk(List<String> pList);
	}

}
