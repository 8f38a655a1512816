/*
 * Shows a swipeable carousel of three remote images with a row of dot indicators, plus a contact
 * area whose form depends on whether a package with a fixed name is installed. onCreate picks the
 * image array by user type (1 uses mTeacherImages, any other value mStudentImages), shows the
 * matching panel and builds the dots. Arrow clicks and horizontal swipes both call showLeftPic or
 * showRightPic, which wrap currentPosition, set the slide animations, load the image and move the
 * highlighted dot. makeView supplies the ImageSwitcher's views, and the contact icon opens a URI
 * chosen by the same install check.
 */
package com.lornenor.education.excellentlearning.ui.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

import java.util.List;

public class ApplyForUseActivity extends ColorStatusBarActivity implements View.OnTouchListener,
        ViewSwitcher.ViewFactory {
    private ImageView mLeftArrowIv, mRightArrowIv, mQQIv;
    private LinearLayout mPointLl, mContactQQLl, mQQLl;
    private ImageSwitcher mImageSwitcher;
    private LinearLayout mStudentLl, mTeacherLl;
    /**
     * X position of the last ACTION_DOWN; onTouch compares it with the X of ACTION_UP to decide
     * the swipe direction.
     */
    private float downX;
    private String[] mStudentImages = {
            "http://203.0.113.42/group1/M00/08/E8/CgqcUFuSLyOAAAX1AAGlT0xiNN4988.png",
            "http://203.0.113.42/group1/M00/08/E8/CgqcUFuSLuiAdmd-AAFM38rVlgU274.png",
            "http://203.0.113.42:80/group1/M00/08/E8/CgqcUFuSL1mAYQ0MAAHlXFuSpkc047.png"};
    private String[] mTeacherImages = {
            "http://dev.files.example/group1/M00/09/1F/CgqcUFvyOeeAR-q9AAIIEJt21VA567.png",
            "http://dev.files.example/group1/M00/09/1F/CgqcUFvyOfyADvAAAAGR7ESn5YQ494.png",
            "http://dev.files.example/group1/M00/09/1F/CgqcUFvyOgqAGOo2AAF-xYY7LMU625.png"};
    /**
     * Index into whichever image array is in use; arrows and swipes share it, and the array is
     * chosen again from the user type on every move.
     */
    private int currentPosition = 0;
    private ImageView[] mPoints;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLeftArrowIv = (ImageView) findViewById(R.id.direction_left_arrow_iv);
        mRightArrowIv = (ImageView) findViewById(R.id.direction_right_arrow_iv);
        mQQIv = (ImageView) findViewById(R.id.direction_qq_iv);
        mPointLl = (LinearLayout) findViewById(R.id.direction_point_ll);
        mImageSwitcher = (ImageSwitcher) findViewById(R.id.fy_engaeg_image_switcher);
        mContactQQLl = (LinearLayout) findViewById(R.id.direction_qq_ll);
        mQQLl = (LinearLayout) findViewById(R.id.direction_qq_show_ll);
        mStudentLl = (LinearLayout) findViewById(R.id.student_ll);
        mTeacherLl = (LinearLayout) findViewById(R.id.teacher_ll);

        // setFactory has to come before initImages, because the switcher's views, including the
        // one getCurrentView returns, are built by makeView.
        mImageSwitcher.setFactory(this);
        mImageSwitcher.setOnTouchListener(this);
        if (1 == UserStateUtil.getCurrentUserType()) {
            initImages(mTeacherImages);
            mStudentLl.setVisibility(View.GONE);
            mTeacherLl.setVisibility(View.VISIBLE);
        } else {
            initImages(mStudentImages);
            mStudentLl.setVisibility(View.VISIBLE);
            mTeacherLl.setVisibility(View.GONE);
        }
        // When the package is installed, the clickable icon and the contact row are shown.
        // Otherwise the icon is made invisible, so it still takes up space, and the other panel
        // appears instead.
        if (isQQClientAvailable()) {
            mQQIv.setVisibility(View.VISIBLE);
            mContactQQLl.setVisibility(View.VISIBLE);
            mQQLl.setVisibility(View.GONE);
        } else {
            mQQIv.setVisibility(View.INVISIBLE);
            mContactQQLl.setVisibility(View.GONE);
            mQQLl.setVisibility(View.VISIBLE);
        }
        // These clicks go to this activity's onClick override, which routes them by view id.
        mLeftArrowIv.setOnClickListener(this);
        mRightArrowIv.setOnClickListener(this);
        mQQIv.setOnClickListener(this);
    }

    /**
     * Creates one dot per image, 20 by 20 pixels with 10-pixel side margins. Every dot starts with
     * the selected style, and setPointBackground then leaves only currentPosition selected. The
     * image at currentPosition is loaded into the switcher's current view.
     */
    private void initImages(String[] images) {
        mPoints = new ImageView[images.length];
        for (int i = 0; i < images.length; i++) {
            ImageView point = new ImageView(this);
            mPoints[i] = point;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.rightMargin = 10;
            params.leftMargin = 10;
            point.setBackgroundResource(R.drawable.elearning_point_btn_select_style);
            mPointLl.addView(point, params);
        }
        ImageLoader.getInstance().displayImage(mImageSwitcher.getCurrentView(), images[currentPosition]);
        setPointBackground(currentPosition);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.direction_left_arrow_iv:
                if (1 == UserStateUtil.getCurrentUserType()) {
                    showLeftPic(mTeacherImages);
                } else {
                    showLeftPic(mStudentImages);
                }
                break;
            case R.id.direction_right_arrow_iv:
                if (1 == UserStateUtil.getCurrentUserType()) {
                    showRightPic(mTeacherImages);
                } else {
                    showRightPic(mStudentImages);
                }
                break;
            case R.id.direction_qq_iv:
                jumpToQQKeFu();
                break;
            default:
                break;
        }
    }

    /**
     * Scans the installed packages for an exact name match; a null package list counts as not
     * installed.
     */
    private boolean isQQClientAvailable() {
        final PackageManager packageManager = getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Chooses an app-scheme URI when the package is installed and a web URI otherwise, then opens
     * it with ACTION_VIEW. The install check runs again here instead of reusing the result from
     * onCreate.
     */
    private void jumpToQQKeFu() {
        String url;
        if (isQQClientAvailable()) {
            url = "mqqwpa://im/chat?chat_type=wpa&uin=1000000001";
        } else {
            url = "http://wpa.qq.com/msgrd?v=3&;uin=1000000001&;site=qq&;menu=yes";
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void setPointBackground(int position) {
        for (int i = 0; i < mPoints.length; i++) {
            if (i == position) {
                mPoints[i].setBackgroundResource(R.drawable.elearning_point_btn_select_style);
            } else {
                mPoints[i].setBackgroundResource(R.drawable.elearning_point_btn_unselect_style);
            }
        }
    }

    /**
     * Steps back one image and wraps around, so with three images position 0 becomes 2. The in and
     * out animations for this direction are loaded again on each call.
     */
    private void showLeftPic(String[] images) {
        if (currentPosition > 0) {
            currentPosition--;
        } else {
            currentPosition = images.length - 1;
        }
        mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.elearning_direction_in_to_right_animation));
        mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.elearning_direction_out_to_right_animation));
        ImageLoader.getInstance().displayImage(mImageSwitcher.getCurrentView(), images[currentPosition]);
        setPointBackground(currentPosition);
    }

    /**
     * Steps forward one image and wraps from the last back to 0, so with three images 2 becomes 0.
     */
    private void showRightPic(String[] images) {
        if (currentPosition < images.length - 1) {
            currentPosition++;
        } else {
            currentPosition = 0;
        }
        mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.elearning_direction_in_to_left_animation));
        mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.elearning_direction_out_to_left_animation));
        ImageLoader.getInstance().displayImage(mImageSwitcher.getCurrentView(), images[currentPosition]);
        setPointBackground(currentPosition);
    }

    /**
     * Returning true consumes every event, so the view keeps getting ACTION_UP after ACTION_DOWN.
     * A finger moving right (a larger X on up) shows the previous image, and one moving left shows
     * the next; an equal X changes nothing.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getX();
                break;
            case MotionEvent.ACTION_UP:
                float currentX = motionEvent.getX();
                if (currentX > downX) {
                    if (1 == UserStateUtil.getCurrentUserType()) {
                        showLeftPic(mTeacherImages);
                    } else {
                        showLeftPic(mStudentImages);
                    }
                }
                if (currentX < downX) {
                    if (1 == UserStateUtil.getCurrentUserType()) {
                        showRightPic(mTeacherImages);
                    } else {
                        showRightPic(mStudentImages);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Builds each switcher view as a 239 by 324 dp drawee view with CENTER_INSIDE scaling, which
     * keeps the whole image within those bounds and scales it down only when it is too large.
     */
    @Override
    public View makeView() {
        SimpleDraweeView draweeView = new SimpleDraweeView(this);
        int imageOutWidth = DpSpPxSwitch.dp2px(this, 239);
        int imageOutHeight = DpSpPxSwitch.dp2px(this, 324);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageOutWidth, imageOutHeight);
        draweeView.setLayoutParams(layoutParams);
        Resources imageInResources = getResources();
        GenericDraweeHierarchy imageShowHierarchy = new GenericDraweeHierarchyBuilder(imageInResources)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .build();
        draweeView.setHierarchy(imageShowHierarchy);
        return draweeView;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "英语训练";
    }

    @Override
    public int getLayoutId() {
        return R.layout.elearning_apply_for_use_activity;
    }
}
