/*
 * Hosts four tab fragments in a ViewPager with a footer of four buttons. Every tab change goes
 * through showTab: the intent's "type" at creation, a new intent, or a footer tap. showTab moves
 * the pager, marks the footer and calls the fragment's lazyLoad. While the screen is resumed, the
 * current tab is published in YouXue.mCurrentFgtPosition, and it is reset to -1 on pause. Back
 * moves the task to the background instead of finishing.
 */
package com.lornenor.education.excellentlearning.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.education.base.ui.AppBaseLazyFragment;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.ui.StatusBarCompat;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.system.YouXue;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen with the classes, conversation, find and mine tabs, which the class notice screens
 * return to. The "type" extra names the tab to open.
 */
public class AppMainActivity extends ColorStatusBarActivity {
    /**
     * These tab indexes must match the order in which fragments are added to mFgtList and the
     * order of the footer arrays.
     */
    public static final int CLASS_POS = 0;
    public static final int CONVERSATION_POS = CLASS_POS + 1;
    public static final int FIND_POS = CONVERSATION_POS + 1;
    public static final int MINE_POS = FIND_POS + 1;
    private ViewPager mViewPager;
    private final List<AppBaseLazyFragment> mFgtList = new ArrayList<>(4);
    private ImageView[] mFooterPicViews;
    private TextView[] mFooterTextViews;
    /**
     * -1 means no tab has been shown yet, so the first showTab call always goes through.
     */
    private int mPosition = -1;

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.hideStatusBar(this);
        mFgtList.add(new TeacherFragment());
        mFgtList.add(new ConversationFragment());
        mFgtList.add(new FindFragment());
        mFgtList.add(new MineFragment());
        mViewPager = (ViewPager) findViewById(R.id.app_main_viewpager);
        // A limit of 3 keeps all four pages alive once they are created, so switching tabs does
        // not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        // getItem hands out the fragment instances made in onCreate rather than creating new ones.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFgtList.get(position);
            }

            @Override
            public int getCount() {
                return mFgtList.size();
            }
        });
        mFooterPicViews = new ImageView[]{(ImageView) findViewById(R.id.app_main_class_iv),
                (ImageView) findViewById(R.id.app_main_conversation_iv), (ImageView) findViewById(R.id.app_main_find_iv),
                (ImageView) findViewById(R.id.app_main_mine_iv)};
        mFooterTextViews = new TextView[]{(TextView) findViewById(R.id.app_main_class_tv),
                (TextView) findViewById(R.id.app_main_conversation_tv), (TextView) findViewById(R.id.app_main_find_tv),
                (TextView) findViewById(R.id.app_main_mine_tv)};
        findViewById(R.id.app_main_class_layout).setOnClickListener(this);
        findViewById(R.id.app_main_conversation_layout).setOnClickListener(this);
        findViewById(R.id.app_main_find_layout).setOnClickListener(this);
        findViewById(R.id.app_main_mine_layout).setOnClickListener(this);
        switchTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for later reads, and then the new intent's tab is
        // shown.
        setIntent(intent);
        switchTab(intent);
    }

    private void switchTab(Intent intent) {
        // A missing "type" opens the class tab. An out-of-range value such as 7 or -2 also falls
        // back to it instead of indexing past the lists.
        int type = intent.getIntExtra("type", CLASS_POS);
        showTab(type >= CLASS_POS && type <= MINE_POS ? type : CLASS_POS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_main_class_layout:
                showTab(CLASS_POS);
                break;
            case R.id.app_main_conversation_layout:
                showTab(CONVERSATION_POS);
                break;
            case R.id.app_main_find_layout:
                showTab(FIND_POS);
                break;
            case R.id.app_main_mine_layout:
                showTab(MINE_POS);
                break;
            default:
                break;
        }
    }

    private void showTab(int position) {
        // Tapping the tab already shown does nothing, so its lazyLoad is not called again.
        if (position == mPosition) {
            return;
        }
        mPosition = position;
        // The tab is published only while resumed, matching onResume and onPause.
        YouXue.mCurrentFgtPosition = position;
        mViewPager.setCurrentItem(position, false);
        for (int i = 0; i < mFooterPicViews.length; i++) {
            mFooterPicViews[i].setSelected(i == position);
            mFooterTextViews[i].setSelected(i == position);
        }
        // Each switch to a different tab calls lazyLoad on that tab's fragment.
        mFgtList.get(position).lazyLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the published tab after resuming, since onPause had set it to -1.
        YouXue.mCurrentFgtPosition = mPosition;
    }

    @Override
    protected void onPause() {
        super.onPause();
        YouXue.mCurrentFgtPosition = -1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The activity is kept while the task moves behind other apps, so returning shows the
            // same tab.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
