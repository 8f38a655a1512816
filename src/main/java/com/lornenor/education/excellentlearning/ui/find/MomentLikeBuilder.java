/*
 * Draws a moment's like avatars into a container and shows or hides a separate root view around
 * it. build clears the previous avatars, then prepareData keeps only entries of commentType 2 and
 * sorts them oldest first. drawView then inflates one avatar per kept entry. Tapping an avatar
 * first asks the host activity to hide its keyboard and emoji panel, then opens that user's
 * profile. setType and setList must be called before build, and the activity's class has to match
 * the type.
 */
package com.lornenor.education.excellentlearning.ui.find;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lornenor.education.excellentlearning.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.MomentComment;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.ui.contact.UserSpaceActivity;
import com.lornenor.education.excellentlearning.ui.photo.PhotoCommentActivity;
import com.lornenor.education.excellentlearning.utility.MomentUtils;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MomentLikeBuilder {
    private final Activity activity;
    private final ViewGroup container;
    private final Map<String, ContactBean> infos;
    /**
     * This root view is what gets hidden when there are no likes, rather than only the container.
     */
    private final View root;

    private List<MomentComment> likes = new ArrayList<>();
    private List<MomentComment> list;
    /**
     * Type 1 means the host is PhotoCommentActivity; any other value means MonentDetailActivity.
     */
    private int mType = 0;
    private UserInfoBean myUserInfo;

    public MomentLikeBuilder(Activity activity, Map<String, ContactBean> infos, ViewGroup container, View root, UserInfoBean myUserInfo) {
        this.activity = activity;
        this.infos = infos;
        this.container = container;
        this.myUserInfo = myUserInfo;
        this.root = root;
    }

    public void setType(int type) {
        this.mType = type;
    }
    public void setList(List<MomentComment> list) {
        this.list = list;
    }

    public void build() {
        this.container.removeAllViews();
        likes.clear();
        if (list == null || list.size() == 0) {
            root.setVisibility(View.GONE);
            return;
        }
        prepareData();
        drawView();
    }

    private void prepareData() {
        for (MomentComment mc : list) {
            if (mc.commentType == 2) {
                likes.add(mc);
            }
        }
        Collections.sort(likes, desc);
    }

    private void drawView() {
        if (likes == null || likes.size() == 0) {
            root.setVisibility(View.GONE);
            return;

        } else {
            root.setVisibility(View.VISIBLE);
        }

        for (MomentComment m : likes) {
            drawView(m);
        }
    }

    private void drawView(final MomentComment mc) {
        // Inflating against the container without attaching it gives layout params made by the
        // container. The container's params must be margin params for the cast below to work.
        View v = LayoutInflater.from(activity).inflate(R.layout.item_simple_praise, container, false);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // A 5 dp right margin spaces the avatars apart.
        lp.rightMargin = DpSpPxSwitch.dp2px(activity, 5);
        v.setLayoutParams(lp);
        final SimpleDraweeView iv = (SimpleDraweeView) v.findViewById(R.id.sdv_sp_avatar);
        MomentUtils.loadPhoto(iv, mc.creatUserId, myUserInfo, infos.get(mc.creatUserId));
        iv.setTag(mc.creatUserId);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The cast fails if the activity is not the class this type expects.
                if (mType == 1) {
                    ((PhotoCommentActivity)activity).hideKeyBoardAndEmoji();
                } else {
                    ((MonentDetailActivity)activity).hideKeyBoardAndEmoji();
                }

                // The profile opens 100 ms after the keyboard is hidden. v is the tapped avatar,
                // and its tag is the user id.
                iv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle b = new Bundle();
                        b.putString("user_id", String.valueOf(v.getTag()));
                        ViewUtil.jumpToOtherActivity(activity, UserSpaceActivity.class, b);
                    }
                }, 100);

            }
        });
        container.addView(v);
    }


    /**
     * Despite its name this sorts oldest first; publish times are compared directly, like the
     * comment comparator.
     */
    private Comparator<MomentComment> desc = new Comparator<MomentComment>() {
        @Override
        public int compare(MomentComment o1, MomentComment o2) {
            return o1.publishTime < o2.publishTime ? -1 : (o1.publishTime == o2.publishTime ? 0 : 1);
        }
    };


}
