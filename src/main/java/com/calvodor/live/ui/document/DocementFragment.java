/*
 * Shows the current document page as an image, or a default image and empty-state text when there
 * is no page URL. It draws the manager's current page once the views are found, then subscribes to
 * the document topic. It redraws on the page event or clears on the other event, and unsubscribes
 * in onDestroyView.
 */
package com.calvodor.live.ui.document;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.live.R;
import com.calvodor.live.manager.EventCenter;
import com.calvodor.live.manager.RKLiveDocManager;
import com.calvodor.live.ui.BaseFragment;
import com.calvodor.live.util.ImageLoaderUtil;

/**
 * 文档页：显示主讲当前打开的文档页，没有文档时显示提示。
 */
public class DocementFragment extends BaseFragment implements Handler.Callback {
	private ImageView docImage;
	private ImageView defaultImage;
	private TextView emptyText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.rklive_document_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		docImage = get(R.id.rklive_doc_img);
		defaultImage = get(R.id.rklive_doc_default_img);
		emptyText = get(R.id.rklive_doc_empty);
		showPage(RKLiveDocManager.getInstance().getCurrentPageUrl());
		EventCenter.subscribe("__DOCUMENT_TOPIC__", this);
	}

	private void showPage(String url) {
		// A null or empty URL counts as no page; the three views switch visibility together so
		// only one state is shown.
		boolean hasPage = !TextUtils.isEmpty(url);
		docImage.setVisibility(hasPage ? View.VISIBLE : View.GONE);
		defaultImage.setVisibility(hasPage ? View.GONE : View.VISIBLE);
		emptyText.setVisibility(hasPage ? View.GONE : View.VISIBLE);
		if (hasPage) {
			ImageLoaderUtil.loadImage(docImage, url, R.drawable.rklive_document_default);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Events are ignored while isViewLoaded is false, so the view fields are not touched
		// before they are set.
		if (!isViewLoaded.get()) {
			return false;
		}
		if (msg.what == 9030001) {
			showPage(msg.getData().getString("key.page.url"));
		} else if (msg.what == 9030002) {
			showPage(null);
		}
		return false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventCenter.unSubscribe("__DOCUMENT_TOPIC__", this);
	}
}
