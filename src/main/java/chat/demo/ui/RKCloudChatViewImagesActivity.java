/*
 * Shows one chat image message full screen. onCreate takes the message from the intent, prefers
 * the manager's stored copy, and shows the full image file if it is on disk. Otherwise it shows
 * the thumbnail (when present) with a spinner and asks the manager to download the attachment. The
 * result comes back to processingMsg through the UI handler bound in onCreate, which either swaps
 * in the full image or shows a failure toast. A tap on the image leaves the screen.
 */
package chat.demo.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.calvodor.chat.ImageMessage;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.io.File;

import chat.demo.manager.RKCloudChatMmsManager;
import chat.demo.ui.widget.RKCloudChatTouchImageView;

/**
 * 看聊天中的图片（"key_msgobj" 为图片消息）：先显示缩略图，原图没有下载过时下载后换成原图；可缩放，点一下关闭
 */
public class RKCloudChatViewImagesActivity extends ColorStatusBarActivity {
    private RKCloudChatTouchImageView mImageView;
    private ProgressBar mLoadingPb;
    private RKCloudChatMmsManager mMmsManager;
    /**
     * Serial number of the shown message. processingMsg compares it with msg.obj so that download
     * results for other messages are ignored.
     */
    private String mSerialNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageView = (RKCloudChatTouchImageView) findViewById(R.id.chat_view_image_iv);
        mLoadingPb = (ProgressBar) findViewById(R.id.chat_view_image_pb);
        mImageView.setOnClickListener(v -> ViewUtil.backToOtherActivity(this));
        mMmsManager = RKCloudChatMmsManager.getInstance(this);
        RKCloudChatBaseMessage msg = getIntent().getParcelableExtra("key_msgobj");
        if (!(msg instanceof ImageMessage)) {
            finish();
            return;
        }
        mSerialNum = msg.getMsgSerialNum();
        // The stored copy is preferred because it carries any file path recorded by the manager
        // since the intent's copy was made. The intent's message is used only when nothing is
        // stored under this serial.
        ImageMessage stored = (ImageMessage) mMmsManager.queryChatMsg(mSerialNum);
        ImageMessage image = stored != null ? stored : (ImageMessage) msg;
        if (exists(image.getFilePath())) {
            show(image.getFilePath());
        } else {
            if (exists(image.getThumbPath())) {
                show(image.getThumbPath());
            }
            mLoadingPb.setVisibility(View.VISIBLE);
            // The handler is bound before downAttach starts, so the completion message can reach
            // processingMsg.
            mMmsManager.bindUiHandler(getUiHandler());
            mMmsManager.downAttach(mSerialNum);
        }
    }

    /**
     * Returns false for a null or empty path as well as for a missing file, so a message without
     * paths goes straight to the download branch.
     */
    private static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    private void show(String path) {
        mImageView.setImageDrawable(android.graphics.drawable.Drawable.createFromPath(path));
    }

    @Override
    public void processingMsg(Message msg) {
        if (msg.what == 100209 && mSerialNum.equals(msg.obj)) {
            mLoadingPb.setVisibility(View.GONE);
            RKCloudChatBaseMessage stored = mMmsManager.queryChatMsg(mSerialNum);
            // The message is re-read from the manager because the download records the path there.
            // Only arg1 == 0, together with a stored image message whose file exists, counts as
            // success; any other case ends in the download-failed toast.
            if (msg.arg1 == 0 && stored instanceof ImageMessage && exists(((ImageMessage) stored).getFilePath())) {
                show(((ImageMessage) stored).getFilePath());
            } else {
                OtherUtilities.showToastText(this, getString(R.string.network_download_fail_tips));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rkcloud_chat_view_image;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
