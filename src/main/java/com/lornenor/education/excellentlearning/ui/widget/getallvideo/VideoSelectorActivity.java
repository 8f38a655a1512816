/*
 * Lists the device's videos in a four-column grid and passes the one the user confirms back to
 * whoever opened it. The list comes from FileListManager; when it is null or empty, a no-data
 * message replaces the grid. Tapping a cell opens PreviewVideosActivity with request code 1. The
 * chosen AudioBean that the preview returns under "video" is copied onto this activity's own
 * incoming intent and sent back to its caller.
 */
package com.lornenor.education.excellentlearning.ui.widget.getallvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.AudioBean;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.FileListManager;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.rm.freedrawsample.R;

import java.util.ArrayList;

public class VideoSelectorActivity extends ColorStatusBarActivity {
    private RecyclerView mRecyclerView;
    private ArrayList<AudioBean> mVideoList;
    private VideoSelectorAdapter mVideoSelectorAdapter;
    private LinearLayout mNoDataLayout;
    private ImageView mNoDataIcon;
    private TextView mNoDataTextView;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate and initViews, because initViews uses it to choose between
        // the grid and the no-data view.
        mVideoList = (ArrayList<AudioBean>) FileListManager.getInstance(this).getVideos();
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Opens with request code 1 and an empty bundle; the result carries the chosen bean under
     * "video".
     */
    public static void jump2Me(Activity fromActivity) {
        Bundle bundle = new Bundle();
        ViewUtil.jumpToOherActivityForResult(fromActivity, VideoSelectorActivity.class, bundle, 1);
    }

    private void initViews() {
        intent = getIntent();
        mNoDataLayout = (LinearLayout) findViewById(R.id.layout_no_data);
        mNoDataIcon = (ImageView) findViewById(R.id.img_no_data_picture);
        mNoDataTextView = (TextView) findViewById(R.id.text_no_data_hint);
        mNoDataIcon.setImageResource(R.drawable.ic_default_not_data);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // With videos, the adapter is attached; with none, the no-data layout shows a fixed
        // message instead.
        if (mVideoList != null && mVideoList.size() > 0) {
            mNoDataLayout.setVisibility(View.GONE);
            mVideoSelectorAdapter = new VideoSelectorAdapter(this, mVideoList);
            mRecyclerView.setAdapter(mVideoSelectorAdapter);
            mVideoSelectorAdapter.notifyDataSetChanged();
        } else {
            mNoDataLayout.setVisibility(View.VISIBLE);
            mNoDataTextView.setText("这里啥也没有(⊙ω⊙)");
            mNoDataIcon.setImageResource(R.drawable.ic_default_not_data);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_videoselector;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public boolean isUseNoDataView() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "视频";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the code that jumpToPreviewVideo uses, is handled, and any result
        // code is accepted as long as data is present.
        if (data != null && requestCode == 1) {
            AudioBean audioBean = (AudioBean) data.getParcelableExtra("video");
            this.intent.putExtra("video", audioBean);
            ViewUtil.backToActivityForResult(this, 1, intent);
        }
    }
}
