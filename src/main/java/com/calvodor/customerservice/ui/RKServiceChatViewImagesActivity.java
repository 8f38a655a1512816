/*
 * Shows an image message passed in as a serialized extra. If the full-size file is already on disk
 * it is shown directly; otherwise the thumbnail is shown while the full file downloads. After a
 * successful download, the message is looked up by serial number in the manager's current list to
 * read its file path, and that file is shown. A failed download shows a not-found tip instead.
 */
package com.calvodor.customerservice.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.customerservice.R;
import com.calvodor.serviceclient.RKServiceChatMessageManager;
import com.calvodor.serviceclient.entity.RKServiceChatBaseMessage;
import com.calvodor.serviceclient.interfaces.RKServiceChatRequestCallBack;

import java.io.File;

/**
 * 查看图片消息：先显示缩略图，原图不在本地时下载后显示原图
 */
public class RKServiceChatViewImagesActivity extends Activity {
	private ImageView imageView;
	private TextView tipView;
	private RKServiceChatBaseMessage message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rkservice_chat_view_images);
		imageView = (ImageView) findViewById(R.id.image);
		tipView = (TextView) findViewById(R.id.tip);
		message = (RKServiceChatBaseMessage) getIntent().getSerializableExtra("key_msgobj");
		if (message == null) {
			tipView.setText(R.string.rkservice_chat_viewimg_empty);
			return;
		}
		if (!show(message.getFilePath())) {
			// The thumbnail's result is ignored, because the download goes ahead either way.
			show(message.getThumbPath());
			RKServiceChatMessageManager.getInstance().downMediaFile(message.getMsgSerialNum(), new RKServiceChatRequestCallBack() {
				@Override
				public void onSuccess(Object result) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							for (RKServiceChatBaseMessage msg : RKServiceChatMessageManager.getInstance().getCurrMessageList()) {
								if (msg.getMsgSerialNum().equals(message.getMsgSerialNum())) {
									show(msg.getFilePath());
								}
							}
						}
					});
				}

				@Override
				public void onFailed(int errorCode) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tipView.setText(R.string.rkservice_chat_viewimg_notfound);
						}
					});
				}

				@Override
				public void onProgress(int progress) {
				}
			});
		}
	}

	/**
	 * Returns false and leaves the image unchanged when the path is empty, the file is absent or
	 * decoding fails; only a decoding failure writes an error tip. A true result clears the tip.
	 */
	private boolean show(String path) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return false;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			tipView.setText(R.string.rkservice_chat_viewimg_exception);
			return false;
		}
		imageView.setImageBitmap(bitmap);
		tipView.setText("");
		return true;
	}
}
