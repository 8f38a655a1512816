/*
 * Downloads files either through the library's OkHttpUtil request builder, reporting progress and
 * outcome as Messages, or through Android's DownloadManager. On the OkHttp path, sendMsg passes
 * each result to a caller-supplied Handler or IBackMessage, wrapping the action code and payload
 * with MessageUtils.getMessage. Receivers tell the messages apart by action: 99999 when the file
 * is saved, 99998 when the request fails and 99997 for progress.
 */
package com.mirenor.hqutilslibrary.common;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.mirenor.hqutilslibrary.common.http.HttpCallback;
import com.mirenor.hqutilslibrary.common.http.HttpResult;
import com.mirenor.hqutilslibrary.common.http.OkHttpUtil;
import com.mirenor.hqutilslibrary.common.http.RequestBuilder;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.socks.library.KLog;

import java.io.IOException;

/**
 * 下载工具类
 */

public final class DownloadUtils {
	/**
	 * @param object 消息接收对象Handler、IBackMessage
	 * @param action 消息类型
	 * @param data 消息返回数据
	 */
	private static void sendMsg(Object object, int action, Object data) {
		// A null target, or one that is neither a Handler nor an IBackMessage, gets nothing.
		if (object != null) {
			Message msg = MessageUtils.getMessage(action, data);
			if (object instanceof Handler) {
				((Handler) object).sendMessage(msg);
			} else if (object instanceof IBackMessage) {
				((IBackMessage) object).returnMsg(msg);
			}
		}
	}

	/**
	 * @param url     下载连接
	 * @param savePath 本地保存路径
	 * @param fileType 下载文件类型
	 * @param object  消息接收对象Handler、IBackMessage
	 */
	public static void downloadFile(final String url,
	                                final String savePath,
	                                RequestBuilder.FileType fileType,
	                                final Object object) {
		final RequestBuilder builder = RequestBuilder.create();
		// A null fileType falls back to RequestBuilder.FileType.FILE.
		builder.params("hqjy", "hqjy").
				setIsRepeat(true).
						setRequestMethod(RequestBuilder.Method.GET).
						setUrl(url).
						setRequestType(RequestBuilder.RequestType.FILE).//文件请求
						setFileSavePath(savePath).//设置文件保存目录
						setFileType(fileType == null ? RequestBuilder.FileType.FILE : fileType).
						setHttpCallback(new HttpCallback() {
							@Override
							public void onFinish(HttpResult httpResult) {
								// Only these two result codes are forwarded; any other code sends
								// no message.
								switch (httpResult.getResultCode()) {//返回结果
									case 100001://缓存成功
										KLog.d("info", "load------save----success");
										// The builder itself is the payload, so the receiver gets
										// the request that finished.
										sendMsg(object, 99999, builder);
										break;
									case 10002://请求失败
										try {
											KLog.d("info", "load------request----fail");
											// The partial file is deleted first; the finally block
											// still sends 99998 when the delete throws.
											FileUtil.del(savePath);
										} catch (IOException e) {
											e.printStackTrace();
										} finally {
											sendMsg(object, 99998, builder);
										}
										break;
								}
							}

							/**
							 * @param currentBytes 当前进度
							 * @param totalByte    总进度
							 * @param progress     进度的百分比
							 * @param timePass     已经下载了多长时间
							 */
							@Override
							public void downloadProgress(long currentBytes, long totalByte, float progress, long timePass) {
								// Payload order is current bytes, total bytes, percentage and
								// elapsed time, boxed as Long, Long, Float and Long.
								Object[] objects = new Object[]{currentBytes, totalByte, progress, timePass};
								sendMsg(object, 99997, objects);
							}
						});

		// Only queues the request; results arrive later through the callback above.
		OkHttpUtil.getInstance().execute(builder);
	}

	/**
	 * 使用系统下载进行下载
	 * @param context 应用上下文
	 * @param url 文件Url
	 * @param fileName 文件名
	 * @param title 标题
	 * @param description 描述
	 * @param mineType 文件类型
     * @return
     */
	public static long systemDownload(Context context, String url, String fileName, String title, String description, String mineType) {
		// Returns the id from enqueue, which the caller can use to query or remove the download
		// through DownloadManager.
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request mRqRequest = new DownloadManager.Request(Uri.parse(url));
		// 只允许程序在WIFI连接的情况下下载
		mRqRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		//下载显示，完成后显示通知栏提示
		mRqRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		//设置网络漫游状态下是否可以下载
		mRqRequest.setAllowedOverRoaming(false);
		//放在哪个目录下
		mRqRequest.setDestinationInExternalFilesDir(context, "/download/",fileName);
		//设置通知标题
		mRqRequest.setTitle(title);
		//设置通知描述
		mRqRequest.setDescription(description);
		mRqRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The MIME type set here is the one DownloadManager reports for the file.
		mRqRequest.setMimeType(mineType);
		// 在多媒体数据库中添加该文件
		mRqRequest.allowScanningByMediaScanner();
		//设置文件下载完成后在系统Downloader可见
		mRqRequest.setVisibleInDownloadsUi(true);
		return downloadManager.enqueue(mRqRequest);
	}
}
