/*
 * Fills member rows with an avatar and nickname, and shows up to two action areas depending on the
 * list type and on the MemberListViewLayout's admin, single-board and capacity checks. Each
 * convert call first caches the row's action views in fields. Then showAuthLayout sets their
 * visibility, text and styling, and addListener attaches click handlers to those same views, so
 * the three steps must stay in that order. Clicks never act directly: they become action strings
 * passed to the context when it is an IPresenter.
 */
package com.lornenor.whiteboard.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.whiteboard.entity.MemberBean;
import com.lornenor.whiteboard.ui.view.MemberListViewLayout;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;
import com.rm.freedrawsample.R;

public class MemberAdapter extends CommonAdapter<MemberBean> {
    private Context mCt;
    /**
     * List mode fixed per adapter. Only 1, 2 and 3 are handled; any other value leaves the action
     * views as a recycled row had them and makes interaction clicks do nothing.
     */
    private int mAdapterType = 1;
    private MemberListViewLayout mLayout;
    /**
     * These three hold the views of the row currently being bound. Each convert call overwrites
     * them, so they only refer to the right row during that call.
     */
    private RelativeLayout mInteractionLayout;
    private RelativeLayout mUninteractionLayout;
    private TextView mInteractionTv;

    public MemberAdapter(final Context context, int type, MemberListViewLayout layout) {
        super(context, R.layout.activity_member_list_item_layout);
        mCt = context;
        mLayout = layout;
        mAdapterType = type;
    }

    @Override
    public void convert(final CustomCommonViewHolder holder, final MemberBean contactBean, int position) {

        mInteractionLayout = (RelativeLayout) holder.getView(R.id.aty_member_list_item_interaction_layout);
        mUninteractionLayout = (RelativeLayout) holder.getView(R.id.aty_member_list_item_uninteraction_layout);
        mInteractionTv = holder.getTextView(R.id.aty_member_list_item_interaction_tv);

        // Falls back to the bundled default face when there is no thumbnail path, so a recycled
        // row does not keep another member's photo.
        if (!TextUtils.isEmpty(contactBean.mFaceThumbPath)) {
            ImageLoader.getInstance().displayHeadPhoto(holder.getView(R.id.aty_member_list_item_member_icon_sdv), contactBean.mFaceThumbPath);
        } else {
            ((SimpleDraweeView) holder.getView(R.id.aty_member_list_item_member_icon_sdv)).setImageResource(R.mipmap.wb_common_sdv_face);
        }
        holder.getTextView(R.id.aty_member_list_item_member_name_tv).setText(contactBean.mNickName);
        ///设置显示
        showAuthLayout();

        addListener(contactBean);
    }

    private void addListener(final MemberBean contactBean) {
        mInteractionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 and 3 clicks check mLayout.isAddUserMember() first. When it returns
                // false, the presenter gets a reminder action carrying the max-count message
                // instead of the member.
                switch (mAdapterType) {
                    case 1:
                        sendAction("action.member.list.stop.user.board", contactBean);
                        break;
                    case 2:
                        if (mLayout.isAddUserMember()) {
                            sendAction("action.member.list.start.user.board", contactBean);
                        } else {
                            sendAction("action.member.list.remind_info", mCt.getString(R.string.hb_member_list_max_count_of_user_board));
                        }
                        break;
                    case 3:
                        if (mLayout.isAddUserMember()) {
                            sendAction("action.member.list.invitation.user.board", contactBean);
                        } else {
                            sendAction("action.member.list.remind_info", mCt.getString(R.string.hb_member_list_max_count_of_user_board));
                        }
                        break;
                }
            }
        });

        mUninteractionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable in type 2 when the current user is admin, since that is the only
                // case where showAuthLayout makes this layout visible.
                sendAction("action.member.list.stop.hand", contactBean);
            }
        });
    }

    /// 显示权限相关的布局
    private void showAuthLayout() {
        switch (mAdapterType) {
            case 1:  /// 互动列表
                // In a single-board session both areas are hidden. Otherwise the interaction area
                // shows as plain text, left empty for non-admins.
                if (mLayout.isSingleBoard()) {
                    setShowAuthLayout(false, false);
                } else {
                    setShowAuthLayout(true, false);
                    changeHandLayout(true);
                    mInteractionTv.setTextColor(0xfff76f6f);
                    String cancel = "";
                    if (mLayout.isAdminOfCurrentId()) {
                        cancel = mCt.getString(R.string.hb_member_list_cancel_interaction);
                    }
                    mInteractionTv.setText(cancel);

                }
                break;
            case 2: //非互动成员列表
                // Type 2 uses the 25dp icon form rather than text, and admins also get the
                // uninteraction area.
                if (mLayout.isAdminOfCurrentId()) {
                    setShowAuthLayout(true, true);
                } else {
                    setShowAuthLayout(false, false);
                }
                changeHandLayout(false);
                break;
            case 3: // /未能互动成员列表
                setShowAuthLayout(true, false);
                changeHandLayout(true);

                String invite_ = "";
                if (mLayout.isAdminOfCurrentId()) {
                    invite_ = mCt.getString(R.string.hb_member_list_invite_interaction);
                }
                mInteractionTv.setText(invite_);

                mInteractionTv.setTextColor(0xff69d457);

                break;
        }
    }

    /// 设置控件的显示影藏
    private void setShowAuthLayout(boolean isShowhand_, boolean isShowUnhand_) {
        mInteractionLayout.setVisibility(isShowhand_ ? View.VISIBLE : View.GONE);
        mUninteractionLayout.setVisibility(isShowUnhand_ ? View.VISIBLE : View.GONE);
    }

    /**
     * True gives a wrap-content text label with a transparent background. False gives a fixed 25dp
     * square drawn with the interaction icon, converted to pixels for the screen density. New
     * params are built every time because a recycled row may hold the other form.
     */
    private void changeHandLayout(boolean isText) {
        RelativeLayout.LayoutParams params;
        if (isText) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mInteractionTv.setBackgroundColor(0x00);
        } else {
            params = new RelativeLayout.LayoutParams(DpSpPxSwitch.dp2px(mCt, 25), DpSpPxSwitch.dp2px(mCt, 25));
            mInteractionTv.setBackgroundResource(R.mipmap.aty_member_interaction_icon);
        }
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        mInteractionTv.setLayoutParams(params);
    }

    private void sendAction(String action, Object object) {
        // If the context is not an IPresenter, the action is silently dropped.
        if (mCt instanceof IPresenter) {
            ((IPresenter) mCt).doSomething(action, object);
        }
    }
}
