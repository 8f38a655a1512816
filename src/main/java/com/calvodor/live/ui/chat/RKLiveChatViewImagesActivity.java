/*
 * Shows chat images full screen in a ViewPager, one page per message in the "key_allmsg" extra,
 * starting at the message passed as "key_msgobj". Pages are inflated on demand and removed when
 * the pager destroys them. Each page loads through ImageLoaderUtil, which is initialised first,
 * from the source that imageUrl picks.
 */
package com.calvodor.live.ui.chat;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvodor.live.R;
import com.calvodor.live.foundation.chat.message.RKLiveCloudChatBaseMessage;
import com.calvodor.live.foundation.chat.message.RKLiveImageMessage;
import com.calvodor.live.foundation.sdkbase.RKLiveCloud;
import com.calvodor.live.ui.BaseActivity;
import com.calvodor.live.util.ImageLoaderUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 查看聊天图片：左右滑动浏览当前聊天中的所有图片，从点击的那张开始。
 */
public class RKLiveChatViewImagesActivity extends BaseActivity {
	private ArrayList<RKLiveCloudChatBaseMessage> images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rklive_chat_view_images);
		ImageLoaderUtil.init(this);
		RKLiveCloudChatBaseMessage current = getIntent().getParcelableExtra("key_msgobj");
		images = getIntent().getParcelableArrayListExtra("key_allmsg");
		// A missing list becomes empty, so the pager shows no pages instead of failing.
		if (images == null) {
			images = new ArrayList<RKLiveCloudChatBaseMessage>();
		}
		int start = 0;
		// The start page is the last index whose serial number equals the clicked message's, since
		// the loop does not break; with no match or no clicked message it stays 0.
		for (int i = 0; current != null && i < images.size(); i++) {
			if (images.get(i).getMsgSerialNum().equals(current.getMsgSerialNum())) {
				start = i;
			}
		}
		ViewPager pager = get(R.id.viewPager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the inflated view itself, so an identity check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View item = LayoutInflater.from(RKLiveChatViewImagesActivity.this)
						.inflate(R.layout.rklive_chat_view_images_item, container, false);
				ImageView image = (ImageView) item.findViewById(R.id.image);
				// Every entry is cast to RKLiveImageMessage, so the extra must hold only image
				// messages.
				ImageLoaderUtil.loadImage(image, imageUrl((RKLiveImageMessage) images.get(position)),
						R.drawable.rklive_img_picmsg_default);
				container.addView(item);
				return item;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(start);
	}

	/** 有本地原图时显示原图，否则显示服务器上的图片 */
	private static String imageUrl(RKLiveImageMessage message) {
		// Tries sources in this order: the local original if that file exists, then the server
		// original when getFp is set, then the local thumbnail path when set (its existence is not
		// checked), and last the server thumbnail built from getFpThumb.
		if (!TextUtils.isEmpty(message.getFilePath()) && new File(message.getFilePath()).exists()) {
			return Uri.fromFile(new File(message.getFilePath())).toString();
		}
		if (!TextUtils.isEmpty(message.getFp())) {
			return String.format("http://%s/%s", RKLiveCloud.getFdfsAddress(), message.getFp());
		}
		if (!TextUtils.isEmpty(message.getThumbPath())) {
			return Uri.fromFile(new File(message.getThumbPath())).toString();
		}
		return String.format("http://%s/%s", RKLiveCloud.getFdfsAddress(), message.getFpThumb());
	}
}
