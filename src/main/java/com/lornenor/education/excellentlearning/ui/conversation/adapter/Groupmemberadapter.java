/*
 * Binds each group member row to a name, a head photo and a swipe-revealed action strip whose
 * buttons depend on how the logged-in user relates to that member. convert sorts the member into a
 * type from 0 to 3, and createlist labels the strip and attaches click handlers for that type. The
 * swipe delegate keeps mOpenLayout listing the rows that are open, so opening one first closes the
 * rest. Row taps and action buttons all consult the shared ClickControlUtil, which must be
 * supplied through setClickControlUtil before any click arrives. Handlers cast the context to
 * activity classes, so adding a friend or deleting a member needs a GroupmemberActivity context.
 */
package com.lornenor.education.excellentlearning.ui.conversation.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import av.demo.manager.RKCloudAVDemoManager;

import chat.demo.ui.RKCloudChatMsgActivity;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.SessionMemberBean;
import com.lornenor.education.excellentlearning.entity.httpparams.AddFriendParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.manager.GroupManager;
import com.lornenor.education.excellentlearning.model.conversation.FriendModelImpl;
import com.lornenor.education.excellentlearning.ui.contact.UserSpaceActivity;
import com.lornenor.education.excellentlearning.ui.conversation.GroupmemberActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.BGASwipeItemLayout;
import com.mirenor.hqutilslibrary.customwidget.RippleView;

import java.util.ArrayList;
import java.util.List;

public class Groupmemberadapter extends CommonAdapter<SessionMemberBean> {
    private Context mContext;
    private Handler mHandler;
    /**
     * Row type from the most recent convert call: 0 friend, 1 class member, 2 the logged-in user,
     * 3 stranger. Click handlers use the ctype captured for their own row, so later rows
     * overwriting this field do not change earlier rows' buttons.
     */
    private int mType;
    private List<String> mPermissionsList;
    private FriendModelImpl mFriendModelImpl;
    /**
     * Id of the member whose add-friend or send-message button was pressed last; getUid returns
     * it.
     */
    private String mUid;
    /**
     * Built in the constructor for this package and used only to ask for the overlay-window
     * permission before a video call.
     */
    private CheckUserPermission mCheckPermissions;
    /**
     * Supplied by the caller and used to request the camera, microphone and storage permissions
     * before a chat opens.
     */
    private CheckUserPermission mCheckPermission;//检查权限
    private boolean mIsFriend;//是否好友
    /**
     * Swipe layouts currently open; closeOpenedSwipeItemLayoutWithAnim closes them all and empties
     * the list.
     */
    private List<BGASwipeItemLayout> mOpenLayout = new ArrayList<>();
    private ClickControlUtil mClickControlUtil;


    /**
     * Must be called before any row is tapped, because every click and ripple handler dereferences
     * this field.
     */
    public void setClickControlUtil(ClickControlUtil clickControlUtil) {
        this.mClickControlUtil = clickControlUtil;
    }

    public Groupmemberadapter(Context context, int layoutId, Handler handler, CheckUserPermission checkPermission) {
        super(context, layoutId);
        this.mContext = context;
        this.mHandler = handler;
        this.mCheckPermission = checkPermission;
        mCheckPermissions = new CheckUserPermission(mContext, "com.lornenor.education.excellentlearning", false);
    }

    public String getUid() {
        return mUid;
    }

    @Override
    public void convert(final CustomCommonViewHolder holder, final SessionMemberBean contactBean, final int position) {
        /**
         * 分四种状态，1.好友状态
         2.同一个班级
         3.本人
         4.陌生人
         */

        mIsFriend = (FriendManager.getInstance().isFriend(contactBean.mUserID) != null) && (FriendManager.getInstance().isFriend(contactBean.mUserID).mType == 0);
        // A member counts as a friend only when FriendManager returns a record and that record's
        // mType is 0; a record with any other mType falls through to the class and self checks.
        if (mIsFriend) {
            mType = 0;
        } else {
            // Class membership only chooses between 1 and 3; the self check runs on both branches,
            // so the logged-in user is 2 either way. Example: a classmate who is neither a friend
            // nor the user gets 1, and an unrelated non-friend gets 3.
            if (ClassManager.getmInstance().isClassMember(contactBean.mUserID)) {
                if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), contactBean.mUserID)) {
                    // 自己
                    mType = 2;
                } else {
                    mType = 1;
                }
            } else {
                if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), contactBean.mUserID)) {
                    // 自己
                    mType = 2;
                } else {

                    mType = 3;
                }
            }
        }

        createlist(holder, contactBean, mType);

        // The delete button shows only when the logged-in user owns this row's group and the row
        // is someone else, so an owner can never delete themselves.
        if (GroupManager.getInstance().isGroupOwner(contactBean.mSessionID) && !StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), contactBean.mUserID)) {
            ((TextView) holder.getItemView(R.id.item_address_handle_tv_one)).setVisibility(View.VISIBLE);
            ((TextView) holder.getItemView(R.id.item_address_handle_tv_one)).setText("删除成员");
        } else {
            ((TextView) holder.getItemView(R.id.item_address_handle_tv_one)).setVisibility(View.GONE);
        }

        ((TextView) holder.getItemView(R.id.item_content_name_icon_tv)).setText(contactBean.mUserName);
        ImageLoader.getInstance().displayHeadPhoto(holder.getItemView(R.id.item_content_name_icon_draweeview), contactBean.mServerFaceThumbPath);
        ((RippleView) holder.getView(R.id.item_content_name_item_rvs_control)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap only registers the position with ClickControlUtil; the profile opens
                // later, when the ripple finishes.
                mClickControlUtil.checkRippleLock(position);
            }
        });
        ((RippleView) holder.getView(R.id.item_content_name_item_rvs_control)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                // A tap while any row is swiped open just closes that row, so it takes a second
                // tap to open a profile.
                if (mOpenLayout != null && mOpenLayout.size() > 0) {
                    closeOpenedSwipeItemLayoutWithAnim();
                } else {
                    // Opens the member's space only if ClickControlUtil still treats this
                    // position's ripple as active.
                    if (mClickControlUtil.isCompleteEventActive(position)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", contactBean.mUserID);
                        ViewUtil.jumpToOtherActivity((ColorStatusBarActivity) mContext, UserSpaceActivity.class, bundle);
                    }
                }
            }
        });


        ((BGASwipeItemLayout) holder.getItemView(R.id.bgaswipeitemlayout)).setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {
            @Override
            public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {
                // Others are closed before this layout is added, so at most one layout stays in
                // the list.
                closeOpenedSwipeItemLayoutWithAnim();
                mOpenLayout.add(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {
                mOpenLayout.remove(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout) {
                // Starting a swipe closes the open row before this one finishes opening.
                closeOpenedSwipeItemLayoutWithAnim();

            }
        });
    }

    /**
     * Sets the strip labels for ctype and attaches handlers to the four, six and one buttons; each
     * handler first closes any open row and then checks the click lock.
     */
    private void createlist(final CustomCommonViewHolder holder, final SessionMemberBean contactBean, final int ctype) {

        // Types 0 and 1 show two buttons, with "发送消息" on six; types 2 and 3 show only button four,
        // with six hidden.
        switch (ctype) {
            case 0:
                setSideslipTxtSix(holder, "视频通话");
                break;
            case 1:
                setSideslipTxtSix(holder, "添加好友");
                break;
            case 2:
                setSideslipTxtFour(holder, "我的主页", R.drawable.shape_orange_to_red_bg);
                break;
            case 3:
                setSideslipTxtFour(holder, "添加好友", R.drawable.shape_blue_bg);
                break;
        }

        ((TextView) holder.getItemView(R.id.item_address_handle_tv_four)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeOpenedSwipeItemLayoutWithAnim();
                // The click is ignored while ClickControlUtil reports the lock as held.
                if (!mClickControlUtil.checkClickLock()) {
                    switch (ctype) {
                        case 0:
                            // The call is dialled only when the overlay-window permission check
                            // returns true; otherwise nothing happens on this tap.
                            if (mCheckPermissions.requestAlertWindowPermission()) {
                                RKCloudAVDemoManager.getInstance(mContext).dial(mContext, contactBean.mUserID, true);
                            }
                            break;
                        case 1:
                        case 3:
                            if (!NetworkUtil.isNetworkAvaliable(mContext)) {
                                OtherUtilities.showToastText(mContext, "无法连接网络，请检查您的数据网络连接。");
                            } else {
                                // The member id is stored before the request so getUid can report
                                // which member the add-friend request was for.
                                mUid = contactBean.mUserID;
                                ((GroupmemberActivity) mContext).showLoadingDialog();
                                // A new model is made per request and given the adapter's handler,
                                // through which the add-friend result is delivered.
                                mFriendModelImpl = new FriendModelImpl(mHandler);
                                mFriendModelImpl.addFriend(new AddFriendParams(mUid, ""));
                            }
                            break;
                        case 2:
                            Bundle bundle = new Bundle();
                            bundle.putString("user_id", contactBean.mUserID);
                            ViewUtil.jumpToOtherActivity((Activity) mContext, UserSpaceActivity.class, bundle);
                            break;

                    }
                }
            }
        });
        ((TextView) holder.getItemView(R.id.item_address_handle_tv_six)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeOpenedSwipeItemLayoutWithAnim();
                if (!mClickControlUtil.checkClickLock()) {
                    // Stored before the permission check, so getUid returns this member even when
                    // the check returns false and no chat opens here.
                    mUid = contactBean.mUserID;
                    mPermissionsList = new ArrayList<>();
                    mPermissionsList.add(Manifest.permission.CAMERA);
                    mPermissionsList.add(Manifest.permission.RECORD_AUDIO);
                    //用于存储读取文件,
                    mPermissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // The chat opens at once only when the request call returns true; 204 is the
                    // request code passed with the permission list.
                    if (mCheckPermission.requestUserPermissionForVersionForMore(mPermissionsList, 204)) {
                        fileload(mUid);

                    }
                }
            }
        });

        ((TextView) holder.getItemView(R.id.item_address_handle_tv_one)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeOpenedSwipeItemLayoutWithAnim();
                if (!mClickControlUtil.checkClickLock()) {
                    // Without a network a toast is shown and the delete dialog is never reached.
                    if (!NetworkUtil.isNetworkAvaliable(mContext)) {
                        OtherUtilities.showToastText(mContext, "无法连接网络，请检查您的数据网络连接。");
                    } else {
                        ((GroupmemberActivity) mContext).showdeletedialog(contactBean.mSessionID, contactBean.mUserID);
                    }
                }
            }
        });
    }

    /**
     * Shows only button four with the given label and background, and hides button six.
     */
    private void setSideslipTxtFour(CustomCommonViewHolder holder, String litTxt, int backimg) {
        ((TextView) holder.getItemView(R.id.item_address_handle_tv_four)).setVisibility(View.VISIBLE);
        ((TextView) holder.getItemView(R.id.item_address_handle_tv_four)).setText(litTxt);
        ((TextView) holder.getItemView(R.id.item_address_handle_tv_four)).setBackgroundResource(backimg);
        ((TextView) holder.getItemView(R.id.item_address_handle_tv_six)).setVisibility(View.GONE);
    }

    /**
     * Shows button four in blue with the given label and button six as the orange "发送消息" button.
     */
    private void setSideslipTxtSix(CustomCommonViewHolder holder, String litTxt) {
        ((TextView) holder.getItemView(R.id.item_address_handle_tv_four)).setVisibility(View.VISIBLE);
        ((TextView) holder.getItemView(R.id.item_address_handle_tv_four)).setText(litTxt);
        ((TextView) holder.getItemView(R.id.item_address_handle_tv_four)).setBackgroundResource(R.drawable.shape_blue_bg);
        ((TextView) holder.getItemView(R.id.item_address_handle_tv_six)).setVisibility(View.VISIBLE);
        ((TextView) holder.getItemView(R.id.item_address_handle_tv_six)).setText("发送消息");
        ((TextView) holder.getItemView(R.id.item_address_handle_tv_six)).setBackgroundResource(R.drawable.shape_orange_to_red_bg);
    }


    /**
     * 关闭已经打开的SwipeItemLayout
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        // Each open layout is closed with animation before the list is cleared, so the next swipe
        // starts from an empty list.
        for (BGASwipeItemLayout layout : mOpenLayout) {
            layout.closeWithAnim();
        }
        mOpenLayout.clear();
    }

    /**
     * 打开与该用户的单聊界面
     */
    public void fileload(String sessionid) {

        // Callers pass the member's user id, which becomes chatid for a single chat.
        Bundle bundle = new Bundle();
        bundle.putString("type", "single");
        bundle.putString("chatid", sessionid);
        ViewUtil.jumpToOtherActivity((Activity) mContext, RKCloudChatMsgActivity.class, bundle);
    }
}
