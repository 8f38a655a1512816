/*
 * Shows a swipeable preview of the videos a caller passes in and returns the one the user
 * confirms. getDataFromIntent reads the AudioBean list and the start position. It turns each video
 * into a thumbnail URI string in videoPics, at the same index as in mPitsPathList, and hands those
 * strings to LookTouch. The ViewPager that LookTouch owns is then watched, so mCurrentPoint
 * follows the visible page. Both buttons act on mCurrentPoint: play opens VideoActivity, while
 * finish refuses files over 20 MB and otherwise sends the bean, with its thumbnail attached, back
 * through the incoming intent.
 */
package com.lornenor.education.excellentlearning.ui.widget.getallvideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.ui.StatusBarCompat;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.AudioBean;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.touch.LookTouch;
import com.rm.freedrawsample.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewVideosActivity extends ColorStatusBarActivity {

    private RelativeLayout mRootLayout;
    private View mPlaceholder_v;
    private TextView mTitleCount_tv;
    private ImageView mBack_iv;
    private TextView mFinish;
    /**
     * Videos to preview, in pager order; index i here matches index i of videoPics.
     */
    private ArrayList<AudioBean> mPitsPathList;
    private LookTouch mLookTouch;//控件自定义类
    private Handler mHandler;
    private int mCurrentPoint;
    private ImageView mPaly;
    private LinearLayout mToolBarLayout;
    /**
     * One thumbnail URI string per entry of mPitsPathList, kept in the same order so that finish
     * can copy videoPics.get(mCurrentPoint) onto the chosen bean.
     */
    private List<String> videoPics = new ArrayList<String>();
    private Intent intent;
    private int mSelectMax;
    public static final String KEY_PATH = "path";
    public static final String KEY_SELECT_COUNT = "key_select_count";
    public static final String KEY_POSITION = "position";
    public static final String KEY_PATH_ENTRY = "key.path.entry";
    public static final String KEY_TYPE = "key.type";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found before the data step, because LookTouch is built on mRootLayout.
        initViews();
        getDataFromIntent();
    }

    private void getDataFromIntent() {
        intent = getIntent();
        mPitsPathList = intent.getParcelableArrayListExtra(KEY_PATH_ENTRY);
        // This local value reaches the field only through initData, which stores it in
        // mCurrentPoint.
        int mCurrentPoint = intent.getIntExtra(KEY_POSITION, 0);
        // With a null or empty list no LookTouch or page listener is created, and mCurrentPoint
        // stays 0.
        if (mPitsPathList != null && mPitsPathList.size() > 0) {
            for (int i = 0; i < mPitsPathList.size(); i++) {
                Bitmap videoThumb = ViewTools.getVideoThumb(mPitsPathList.get(i).mPath);
                // a video the decoder cannot read has no frame: its page shows the placeholder
                videoPics.add(videoThumb == null ? "res://" + getPackageName() + "/" + R.drawable.ic_default_not_data
                        : ViewTools.bitmap2uri(this, videoThumb).toString());
            }
            mLookTouch = new LookTouch(this, mRootLayout);
            initData(videoPics, mCurrentPoint);
        }
    }


    /**
     * Request code 1 here is the code that VideoSelectorActivity.onActivityResult checks for.
     */
    public static void jumpToPreviewVideo(Activity fromActivity, ArrayList<AudioBean> mPitsPathList, int mCurrentPoint) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_PATH_ENTRY, mPitsPathList);
        bundle.putInt(KEY_POSITION, mCurrentPoint);
        ViewUtil.jumpToOherActivityForResult(fromActivity, PreviewVideosActivity.class, bundle, 1);
    }

    private void initViews() {
        StatusBarCompat.hideStatusBar(this);
        mHandler = getUiHandler();
        final PreviewVideosActivity activity = this;
        mRootLayout = (RelativeLayout) findViewById(R.id.container);
        mToolBarLayout = (LinearLayout) findViewById(R.id.tool_bar1);
        mPlaceholder_v = findViewById(R.id.view);
        mTitleCount_tv = (TextView) findViewById(R.id.titlecount_tv);
        mBack_iv = (ImageView) findViewById(R.id.back_iv);
        mPaly = (ImageView) findViewById(R.id.paly);
        mFinish = (TextView) findViewById(R.id.finish);
        // Reads mCurrentPoint at click time, so it plays whichever page the listener last
        // reported.
        mPaly.setOnClickListener(v -> VideoActivity.jump2Me(activity, mPitsPathList.get(mCurrentPoint).mPath));
        mFinish.setOnClickListener(view -> {
            String path = mPitsPathList.get(mCurrentPoint).mPath;
            // The limit is 1024 * 1024 * 20 = 20,971,520 bytes. A 25 MB file is refused with a
            // toast and nothing is returned, while a path that does not exist or is not a file
            // skips the check.
            if (new File(path).exists() && new File(path).isFile() && new File(path).length() > 1024 * 1024 * 20) {
                OtherUtilities.showToastText(activity, "视频文件大小超过了上传限制,请重新选择");
                return;
            }
            AudioBean audioBean = mPitsPathList.get(mCurrentPoint);
            audioBean.mVideoPic = videoPics.get(mCurrentPoint);
            // The incoming intent is reused as the result, so it still carries the extras the
            // caller sent, plus the chosen bean under "video".
            intent.putExtra("video", audioBean);
            ViewUtil.backToActivityForResult(activity, 1, intent);
        });
        mBack_iv.setOnClickListener(view -> activity.goBack());
        // On KitKat (API 19) and later the placeholder view is shown; on earlier versions it is
        // removed from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mPlaceholder_v.setVisibility(View.VISIBLE);
        } else {
            mPlaceholder_v.setVisibility(View.GONE);
        }
    }

    private void goBack() {
        ViewUtil.backToOtherActivity(this);
    }

    private void initData(Object data, int position) {
        this.mCurrentPoint = position;
        // The cast holds because the only caller passes videoPics, an ArrayList<String>.
        ArrayList<String> path = (ArrayList<String>) data;
        mLookTouch.setSinglePathList(path);
        mLookTouch.setCurrentPosition(position);
        addViewPagerListener();
    }

    private void addViewPagerListener() {
        ViewPager.OnPageChangeListener viewPagerOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Keeps mCurrentPoint equal to the visible page, so play and finish use the video on
            // screen.
            public void onPageSelected(int index) {
                mCurrentPoint = index;
            }

        };
        mLookTouch.getViewPager().addOnPageChangeListener(viewPagerOnPageChangeListener);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lookpreview;
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.yx_main_color_ffffff);
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

}
