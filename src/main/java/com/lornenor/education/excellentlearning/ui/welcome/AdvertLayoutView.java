/*
 * Drives the launch screen: it builds a pager of pages, shows it and then leaves for the next
 * screen. initAdvert fills the pager with locally stored advert images whose files exist. When
 * there are none, it uses the guide images instead, whose last page carries an entry button, and
 * it records in isHave which case applies. showAdvert then picks a path: a first launch shows the
 * pages without a timer, a later launch with adverts slides them in and starts a skip countdown,
 * and a later launch without adverts goes straight to jump. Because showAdvert reads isHave,
 * initAdvert has to run first; onDestroy cancels mJumpTimer, the countdown that otherwise ends in
 * jump.
 */
package com.lornenor.education.excellentlearning.ui.welcome;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.AdvertData;
import com.lornenor.education.excellentlearning.operator.advert.AdvertOperator;
import com.lornenor.education.excellentlearning.operator.base.BaseLayoutView;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.login.LoginActivity;
import com.lornenor.education.excellentlearning.ui.main.student.StudentMainActivity;
import com.lornenor.education.excellentlearning.ui.main.teacher.TeacherMainActivity;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.rm.freedrawsample.R;
import com.ixnevel.corelib.utils.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdvertLayoutView extends BaseLayoutView<AdvertOperator> {
    private Context mContext;
    private CountDownTimer mJumpTimer;
    private ViewPager mViewPager;
    private ImageView mBg_tv;
    private LinearLayout mPointViewsLayout;
    private RelativeLayout mShowAdvertLayout;
    TextView mJump_tv;
    /**
     * Page indicator dots created by initPointViews, one per page and indexed by page position;
     * the array stays null when the pager holds a single page.
     */
    private View[] cricles;
    /**
     * Countdown length in milliseconds; the skip label starts at 3000 / 1000 = 3.
     */
    private final long advertShowTime = 3000;
    //是否是第一次启动
    private boolean isFirst;
    //是否还有广告
    private boolean isHave;
    //启动类型
    private int mType;
    /**
     * Drawable ids for the guide pages; createView indexes this array with the page index, so
     * guide page i shows guides[i].
     */
    public int[] guides = {R.drawable.projection_bg_guide_1, R.drawable.projection_bg_guide_2, R.drawable.projection_bg_guide_3};

    public AdvertLayoutView(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_advert;
    }

    @Override
    public void initViews(View rootView) {
        mViewPager = (ViewPager) rootView.findViewById(R.id.advert_vp);
        mPointViewsLayout = (LinearLayout) rootView.findViewById(R.id.advert_pointswitch_ll);
        mBg_tv = (ImageView) rootView.findViewById(R.id.welcome_bg_iv);
        // When YouXue.isHome is set, the welcome background is hidden, and show also skips its
        // slide animation.
        if (YouXue.isHome) {
            mBg_tv.setVisibility(View.GONE);
        } else {
            mBg_tv.setVisibility(View.VISIBLE);
        }
        mShowAdvertLayout = (RelativeLayout) rootView.findViewById(R.id.show_advert_layout);
        mJump_tv = (TextView) rootView.findViewById(R.id.jump_tv);
        // The initial label shows the full countdown in whole seconds (3000 / 1000 = 3) before any
        // tick arrives.
        mJump_tv.setText(String.format("跳过   %d", advertShowTime / 1000));
        // Skipping cancels a running countdown first, so its onFinish cannot call jump a second
        // time.
        mJump_tv.setOnClickListener(v -> {
            if (mJumpTimer != null) {
                mJumpTimer.cancel();
            }
            jump();
        });
    }

    public void initAdvert() {
        List<View> viewList = new ArrayList<>();
        // Adverts come from the operator's local database; an attachment whose file is not on disk
        // is skipped and gets no page.
        AdvertData data = getPressenter().queryLocalDb(0);
        if (data != null) {
            if (data.mAttarchList != null) {
                int size = data.mAttarchList.size();
                for (int i = 0; i < size; i++) {
                    String path = data.mAttarchList.get(i).mLocalPath;
                    if (new File(path).exists()) {
                        viewList.add(createView(true, path, i));
                    }
                }
            }

        }
        // With no usable advert, the pager shows the guide images without the skip label, and
        // isHave becomes false, so a later launch that is not the first jumps straight on.
        if (viewList.size() == 0) {
            mJump_tv.setVisibility(View.GONE);
            isHave = false;
            for (int i = 0; i < guides.length; i++) {
                View view = createView(false, "", i);
                // The last guide page is wrapped in a RelativeLayout so an entry button can sit
                // centred at its bottom, dp2px(48 - 40) = 8 dp above the edge.
                if (i == guides.length - 1) {
                    RelativeLayout relativeLayout = new RelativeLayout(mContext);
                    relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    relativeLayout.addView(view);
                    TextView loginBtn = new TextView(mContext);
                    ViewGroup.MarginLayoutParams viewParams = new ViewGroup.MarginLayoutParams(DpSpPxSwitch.dp2px(mContext, 103), DpSpPxSwitch.dp2px(mContext, 32));
                    viewParams.setMargins(0, 0, 0, DpSpPxSwitch.dp2px(mContext, 48 - 40));
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewParams);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    loginBtn.setLayoutParams(layoutParams);
                    loginBtn.setGravity(Gravity.CENTER);
                    loginBtn.setText(mContext.getString(R.string.immediate_entry));
                    loginBtn.setTextColor(mContext.getResources().getColor(R.color.yx_main_color_ffffff));
                    loginBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.txt_18size));
                    loginBtn.setBackgroundResource(R.drawable.enter_btn_guide);
                    // The entry button clears isFirst and picks the next screen from saved state:
                    // with no stored login.userid it opens LoginActivity, user type 7 opens the
                    // student main screen, and any other type opens the teacher main screen.
                    loginBtn.setOnClickListener(v -> {
                        isFirst = false;
                        if (TextUtils.isEmpty(BaseManager.getInstance().getSpConfig().getString("login.userid", null))) {
                            ViewUtil.jumpToOtherActivity(mContext, LoginActivity.class, true);
                        } else {
                            if (7 == UserStateUtil.getCurrentUserType()) {
                                ViewUtil.jumpToOtherActivity(mContext, StudentMainActivity.class, true);
                            } else {
                                ViewUtil.jumpToOtherActivity(mContext, TeacherMainActivity.class, true);
                            }
                        }
                    });
                    relativeLayout.addView(loginBtn);
                    viewList.add(relativeLayout);
                } else {
                    viewList.add(view);
                }
            }
        } else {
            // With adverts present, the skip label is shown, and isHave tells showAdvert to run
            // the countdown on later launches.
            isHave = true;
            mJump_tv.setVisibility(View.VISIBLE);
        }
        // With more than one page, every page stays attached (the offscreen limit is size - 1,
        // e.g. 2 for three guide pages) and one dot is built per page; a single page gets no dots.
        if (viewList.size() != 1) {
            mViewPager.setOffscreenPageLimit(viewList.size() - 1);
            initPointViews(viewList.size());
        }
        MViewPageAdapter adapter = new MViewPageAdapter(viewList);
        mViewPager.setAdapter(adapter);
        // The adapter also listens for page changes, which keeps the dots in step with the visible
        // page.
        mViewPager.setOnPageChangeListener(adapter);
    }

    public void showAdvertNoWelcome(int type) {
        showAdvert(type);
    }

    /**
     * Stores the launch type for jump. The first-launch flag is cleared at once, so the guide path
     * runs only once; isFirst then lets onPageSelected hide the dots on the last page.
     */
    public void showAdvert(int type) {
        mType = type;
        if (UserStateUtil.getIsFirstLauch()) {
            //保存第一次启动
            UserStateUtil.setIsFirstLauch();
            //指导页面
            isFirst = true;
            show(false);
        } else {
            if (isHave) {
                show(true);
            } else {
                jump();
            }
        }
    }

    /**
     * Unless isHome is set, slides the background image left by one screen width while the advert
     * layout slides in from the right, both over 300 ms.
     */
    private void show(boolean isShowTimer) {
        if (!YouXue.isHome) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mBg_tv, "translationX", 0, -YouXue.screenWidth);
            animator.setDuration(300);
            animator.start();
            ObjectAnimator advertLayout = ObjectAnimator.ofFloat(mShowAdvertLayout, "translationX", YouXue.screenWidth, 0);
            advertLayout.setDuration(300);
            advertLayout.start();
        }
        if (isShowTimer) {
            // The countdown starts 500 ms after show, through the shared handler. It ticks every
            // 900 ms and the label shows whole seconds left, so 2100 ms left reads 2; when it
            // ends, the label reads 0 and jump runs.
            getHandler().postDelayed(() -> {
                mJumpTimer = new CountDownTimer(advertShowTime, 900) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mJump_tv.setText("跳过   " + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        mJump_tv.setText("跳过   0");
                        jump();
                    }
                };
                mJumpTimer.start();
            }, 500);
        }
    }

    /**
     * Stops the skip countdown when the screen is destroyed, so it cannot jump from a dead screen.
     */
    public void onDestroy() {
        if (mJumpTimer != null) {
            mJumpTimer.cancel();
        }
    }

    /**
     * Leaves the launch screen. With isHome set, it clears the flag and only finishes this
     * activity. Otherwise type 0 opens login, type 1 opens the main screen when the saved isSave
     * flag is true and login when it is not, and any other type does nothing.
     */
    final void jump() {
        if (YouXue.isHome) {
            YouXue.isHome = false;
            ((Activity) mContext).finish();
        } else {
            if (mType == 0) {
                ViewUtil.jumpToOtherActivity(mContext, LoginActivity.class, true);
            } else if (1 == mType) {
                if (SPUtils.getInstance(mContext).getBoolean("isSave", false)){
                    ViewTools.jump2MainActivity((Activity) mContext);
                }else{
                    ViewUtil.jumpToOtherActivity(mContext, LoginActivity.class, true);
                }
            }
        }
    }


    /**
     * Builds 5 dp square dots, marks the first one as current and places each later one 2 dp from
     * its left neighbour, keeping them all in cricles for onPageSelected.
     */
    private void initPointViews(int pageLength) {
        cricles = new View[pageLength];
        for (int i = 0; i < pageLength; i++) {
            ImageView pointView = new ImageView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DpSpPxSwitch.dp2px(mContext, 5), DpSpPxSwitch.dp2px(mContext, 5));
            pointView.setLayoutParams(layoutParams);
            if (i == 0) {
                pointView.setBackgroundResource(R.drawable.home_switch_point_current);
            } else {
                pointView.setBackgroundResource(R.drawable.home_switch_point);
                ((ViewGroup.MarginLayoutParams) pointView.getLayoutParams()).leftMargin = DpSpPxSwitch.dp2px(mContext, 2);
            }
            mPointViewsLayout.addView(pointView);
            cricles[i] = pointView;
        }
    }

    /**
     * Creates a full-size image page with no fade and FIT_XY scaling. A local advert loads from a
     * file URI built from its path; a guide page loads the drawable guides[i] through a res URI,
     * so i must be a valid guide index.
     */
    private View createView(boolean isLocla, String path, int i) {
        SimpleDraweeView imageView = new SimpleDraweeView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setHierarchy(new GenericDraweeHierarchyBuilder(mContext.getResources())
                .setFadeDuration(0)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .build());
        String uri;
        if (isLocla) {
            uri = "file://" + path;
        } else {
            uri = "res:///" + guides[i];
        }
        ImageLoader.getInstance().displayImage(imageView, uri);

        return imageView;
    }

    private class MViewPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        private List<View> mViewList;

        public MViewPageAdapter(List<View> viewList) {
            mViewList = viewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // 初始化view对象
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are prebuilt in mViewList, so this only attaches the view at the position and
            // returns it as the key that isViewFromObject compares by identity.
            container.addView(mViewList.get(position), 0);
            return mViewList.get(position);
        }

        //销毁初始化的view对象
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page but keeps it in mViewList, so it can be attached again later.
            container.removeView(mViewList.get(position));
        }

        @Override
        public void onPageSelected(int position) {
            // For each dot: all dots hide while isFirst is set and the last page, where the entry
            // button sits, is shown; otherwise they show. Only the dot at the selected position
            // gets the current background.
            int pageLength = mViewList.size();
            if (position < pageLength) {
                for (int i = 0; i < pageLength; i++) {
                    if (isFirst && (position == pageLength - 1)) {
                        cricles[i].setVisibility(View.GONE);
                    } else {
                        cricles[i].setVisibility(View.VISIBLE);
                    }
                    if (!cricles[position].equals(cricles[i])) {
                        cricles[i].setBackgroundResource(R.drawable.home_switch_point);
                    } else {
                        cricles[i].setBackgroundResource(R.drawable.home_switch_point_current);
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
