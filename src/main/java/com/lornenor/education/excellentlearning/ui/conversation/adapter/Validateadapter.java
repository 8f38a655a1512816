/*
 * Binds one contact-verification entry per list row (friend requests, group invitations and
 * applications, class joins, group transfers and board invitations) and wires the row's accept
 * button. convert reads each view from the row holder into shared fields, then picks a rendering
 * helper by the entry's mType; the helpers fill those fields, so they only work right after
 * convert has set them for the current row. Each helper picks the status text and the accept
 * button's visibility from mIsSend and mStatus. A click on the accept button either calls one of
 * the three injected model objects with request parameters built from the entry, or shows a toast
 * when there is no network.
 */
package com.lornenor.education.excellentlearning.ui.conversation.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.entity.ContactVerificationBean;
import com.lornenor.education.excellentlearning.entity.httpparams.AccepFriendParams;
import com.lornenor.education.excellentlearning.entity.httpparams.AgreeWithGroupParams;
import com.lornenor.education.excellentlearning.entity.httpparams.ApplyGroupParams;
import com.lornenor.education.excellentlearning.entity.httpparams.MakeAgreeGroupMemberParams;
import com.lornenor.education.excellentlearning.entity.httpparams.SendValidateInfoParams;
import com.lornenor.education.excellentlearning.model.conversation.ApplyGroupModelImpl;
import com.lornenor.education.excellentlearning.model.conversation.SendValidateInfoModelImpl;
import com.lornenor.education.excellentlearning.model.conversation.ValidateModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.whiteboard.entity.WhiteBoardBean;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

/**
 * Row layout is given by the item layout id passed to the constructor; it must contain every view
 * id that convert looks up.
 */
public class Validateadapter extends CommonAdapter<ContactVerificationBean> {
    private Context mContext;
    /**
     * These view fields are shared by all rows and reassigned at the start of each convert call,
     * so they always point at the row being bound at that moment.
     */
    private SimpleDraweeView mHeadpic;
    private TextView mName;
    private TextView mContents;
    private TextView mClass;
    private TextView mYes;
    private TextView mStatu;
    /**
     * The three model objects come from the caller and are only used from click handlers to send
     * accept requests; this adapter never creates them.
     */
    private ValidateModelImpl mValidateModelImpl;
    private SendValidateInfoModelImpl mSendValidateInfoModelImpl;
    private ApplyGroupModelImpl mApplyGroupModelImpl;

    /**
     * The context is kept both for toasts and network checks and for the cast to
     * ColorStatusBarActivity in the click handler, so it is expected to be that activity type.
     */
    public Validateadapter(Context mContext, int mItemLayoutId, ValidateModelImpl mValidateModelImpl,
                           ApplyGroupModelImpl mApplyGroupModelImpl, SendValidateInfoModelImpl sendValidateInfoModelImpl) {
        super(mContext, mItemLayoutId);
        this.mContext = mContext;
        this.mValidateModelImpl = mValidateModelImpl;
        this.mApplyGroupModelImpl = mApplyGroupModelImpl;
        mSendValidateInfoModelImpl = sendValidateInfoModelImpl;
    }

    @Override
    public void convert(CustomCommonViewHolder viewHolder, ContactVerificationBean contactBean, final int position) {
        // These lookups must come first: every helper below writes through the shared view fields,
        // not through the holder.
        mName = viewHolder.getItemView(R.id.VerificationName);
        mHeadpic = viewHolder.getItemView(R.id.headpic);
        mContents = viewHolder.getItemView(R.id.contents);
        mClass = viewHolder.getItemView(R.id.ValidateClass);
        mYes = viewHolder.getItemView(R.id.YesTextView);
        mStatu = viewHolder.getItemView(R.id.etatTextView);

        String resUri = "res://" + YouXue.context.getPackageName() + "/" + R.drawable.group_default_header;
        // This board-style default image is what the class-join case (type 3) shows; the
        // board-invitation case uses a constant from WhiteBoardBean instead.
        final String boardResUri = "res://" + YouXue.context.getPackageName() + "/" + R.drawable.board_default_head_image;

        // A null entry skips all rendering, so the row keeps whatever a recycled view last showed,
        // but a click listener is still attached below.
        if (contactBean != null) {
            // Type codes as dispatched here: 0 friend, 1 group invitation, 2 group application, 3
            // class join, 4 group transfer, 5 board invitation; any other value renders nothing.
            switch (contactBean.mType) {
                case 0:
                    addFriend(contactBean);
                    break;
                case 1:
                    inviteGroup(contactBean, resUri);
                    break;
                case 2:
                    applyGroup(contactBean, resUri);
                    break;
                case 3:
                    addClass(contactBean, boardResUri);
                    break;
                case 4:
                    makeGroup(contactBean, resUri);
                    break;
                case 5:
                    inviteBoard(contactBean, WhiteBoardBean.BOARD_HEAD_IMG);
                    break;
                default:
                    break;
            }
        }

        // The listener is rebuilt on every bind with a type argument of 0, so a click takes the
        // request-sending branch in MyCli.onClick.
        mYes.setOnClickListener(new MyCli(mYes, mStatu, position, contactBean, 0));
    }

    //-------------------------添加班级
    private void addClass(ContactVerificationBean contactBean, String resUri) {
        // mIsSend of 0 renders the entry as sent by the current user ("我" as the name); any other
        // value renders it as received from mFriendName.
        if (contactBean.mIsSend == 0) {
            if (contactBean.mStatus == 0) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.already_sent_text);
                mYes.setVisibility(View.INVISIBLE);
            } else if (contactBean.mStatus == 1) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.already_add_text);
                mYes.setVisibility(View.INVISIBLE);
            } else if (contactBean.mStatus == 3) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.already_invalid_text);
                mYes.setVisibility(View.INVISIBLE);
            }
            // The extra-message line always starts with the same label; the content is appended
            // only when TextUtils.isEmpty says it is non-empty, so a null or "" content shows the
            // bare label.
            mName.setText("我");
            mClass.setText("申请加入" + contactBean.mGroupName);
            mHeadpic.setImageURI(Uri.parse(resUri));
            if (TextUtils.isEmpty(contactBean.mContent)) {
                mContents.setText("附加消息：");
            } else {
                mContents.setText("附加消息：" + contactBean.mContent);
            }
        } else {
            mName.setText(contactBean.mFriendName);
            mClass.setText("申请加入" + contactBean.mGroupName);
            mHeadpic.setImageURI(Uri.parse(resUri));
            if (TextUtils.isEmpty(contactBean.mContent)) {
                mContents.setText("附加消息：");
            } else {
                mContents.setText("附加消息：" + contactBean.mContent);
            }
            // Only status 1 on a received entry shows the accept button and hides the status text;
            // statuses 0, 2 and 3 show a status string and hide the button, and any other value
            // changes neither view.
            if (contactBean.mStatus == 0) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.already_sent_text);
                mYes.setVisibility(View.INVISIBLE);
            } else if (contactBean.mStatus == 2) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.overdue);
                mYes.setVisibility(View.INVISIBLE);
            } else if (contactBean.mStatus == 1) {
                mStatu.setVisibility(View.INVISIBLE);
                mYes.setVisibility(View.VISIBLE);
            } else if (contactBean.mStatus == 3) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.already_invalid_text);
                mYes.setVisibility(View.INVISIBLE);
            }
        }
    }

    //-------------------------邀请加入群聊
    private void inviteGroup(ContactVerificationBean contactBean, String resUri) {
        // On a sent invitation, any status other than 0 is shown as "already added", without
        // separate handling for statuses 2 or 3.
        if (contactBean.mIsSend == 0) {
            if (contactBean.mStatus == 0) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.already_sent_text);
                mYes.setVisibility(View.INVISIBLE);
            } else {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.already_add_text);
                mYes.setVisibility(View.INVISIBLE);
            }
            mName.setText("我");
            // The title names both the invited friend and the group, since the current user is the
            // inviter here.
            mClass.setText("邀请" + contactBean.mFriendName + "加入" + contactBean.mGroupName + "群");
            if (TextUtils.isEmpty(contactBean.mContent)) {
                mContents.setText("附加消息：");
            } else {
                mContents.setText("附加消息：" + contactBean.mContent);
            }
            mHeadpic.setImageURI(Uri.parse(resUri));
        } else {
            mName.setText(contactBean.mFriendName);
            mClass.setText("邀请我加入" + contactBean.mGroupName + "群");
            if (TextUtils.isEmpty(contactBean.mContent)) {
                mContents.setText("附加消息：");
            } else {
                mContents.setText("附加消息：" + contactBean.mContent);
            }
            mHeadpic.setImageURI(Uri.parse(resUri));
            // Received invitations use the same mapping as the other request types: status 1 is
            // the only one that shows the accept button.
            if (contactBean.mStatus == 0) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.already_sent_text);
                mYes.setVisibility(View.INVISIBLE);
            } else if (contactBean.mStatus == 2) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.overdue);
                mYes.setVisibility(View.INVISIBLE);
            } else if (contactBean.mStatus == 1) {
                mStatu.setVisibility(View.INVISIBLE);
                mYes.setVisibility(View.VISIBLE);
            } else if (contactBean.mStatus == 3) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.already_invalid_text);
                mYes.setVisibility(View.INVISIBLE);
            }
        }
    }

    //-------------------------添加好友
    private void addFriend(ContactVerificationBean contactBean) {
        // Friend rows load the avatar from mFace through ImageLoader instead of a fixed group
        // header; the fallback resource URI is only used when the entry is null.
        ImageLoader.getInstance().displayHeadPhoto(mHeadpic, contactBean != null ? contactBean.mFace :
                "res://com.lornenor.education.excellentlearning/" + R.drawable.director_user_face);

        // On a sent friend request, status 0 shows the "refused" text rather than "sent"; any
        // other status shows "already added".
        if (contactBean.mIsSend == 0) {
            if (contactBean.mStatus == 0) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.already_refused);
                mYes.setVisibility(View.INVISIBLE);
            } else {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.already_add_text);
                mYes.setVisibility(View.INVISIBLE);
            }
            mName.setText("我");
            mClass.setText("申请添加" + contactBean.mFriendName + "为好友");
            if (TextUtils.isEmpty(contactBean.mContent)) {
                mContents.setText("附加消息：");
            } else {
                mContents.setText("附加消息：" + contactBean.mContent);
            }
        } else {
            mName.setText(contactBean.mFriendName);
            mClass.setText("申请添加我为好友");
            if (TextUtils.isEmpty(contactBean.mContent)) {
                mContents.setText("附加消息：");
            } else {
                mContents.setText("附加消息：" + contactBean.mContent);
            }
            // On a received request, status 0 also maps to the "refused" text, 2 to overdue, 1 to
            // the accept button and 3 to invalid.
            if (contactBean.mStatus == 0) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.already_refused);
                mYes.setVisibility(View.INVISIBLE);
            } else if (contactBean.mStatus == 2) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.overdue);
                mYes.setVisibility(View.INVISIBLE);
            } else if (contactBean.mStatus == 1) {
                mStatu.setVisibility(View.INVISIBLE);
                mYes.setVisibility(View.VISIBLE);
            } else if (contactBean.mStatus == 3) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.already_invalid_text);
                mYes.setVisibility(View.INVISIBLE);
            }
        }
    }

    //-------------------------申请加入群聊
    private void applyGroup(ContactVerificationBean contactBean, String resUri) {
        // A sent group application treats status 0 as sent and every other status as already
        // added.
        if (contactBean.mIsSend == 0) {
            if (contactBean.mStatus == 0) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.already_sent_text);
                mYes.setVisibility(View.INVISIBLE);
            } else {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.already_add_text);
                mYes.setVisibility(View.INVISIBLE);
            }
            mName.setText("我");
            mClass.setText("申请加入" + contactBean.mGroupName + "群");
            if (TextUtils.isEmpty(contactBean.mContent)) {
                mContents.setText("附加消息：");
            } else {
                mContents.setText("附加消息：" + contactBean.mContent);
            }
            mHeadpic.setImageURI(Uri.parse(resUri));
        } else {
            mName.setText(contactBean.mFriendName);
            mClass.setText("申请加入" + contactBean.mGroupName + "群");
            if (TextUtils.isEmpty(contactBean.mContent)) {
                mContents.setText("附加消息：");
            } else {
                mContents.setText("附加消息：" + contactBean.mContent);
            }
            mHeadpic.setImageURI(Uri.parse(resUri));
            // Received group applications handle statuses 0, 2 and 1 only; a status of 3 or
            // anything else leaves the status text and button as they were.
            if (contactBean.mStatus == 0) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.already_sent_text);
                mYes.setVisibility(View.INVISIBLE);
            } else if (contactBean.mStatus == 2) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.overdue);
                mYes.setVisibility(View.INVISIBLE);
            } else if (contactBean.mStatus == 1) {
                mStatu.setVisibility(View.INVISIBLE);
                mYes.setVisibility(View.VISIBLE);
            }
        }
    }

    //-------------------------申请转让群聊
    private void makeGroup(ContactVerificationBean contactBean, String resUri) {
        // Sent transfer requests have three explicit outcomes: 0 sent, 1 added, 3 invalid; other
        // statuses do not touch the two views.
        if (contactBean.mIsSend == 0) {
            if (contactBean.mStatus == 0) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.already_sent_text);
                mYes.setVisibility(View.INVISIBLE);
            } else if (contactBean.mStatus == 1) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.already_add_text);
                mYes.setVisibility(View.INVISIBLE);
            } else if (contactBean.mStatus == 3) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.already_invalid_text);
                mYes.setVisibility(View.INVISIBLE);
            }
            mName.setText("我");
            // The title reads as handing the named group over to mFriendName.
            mClass.setText("将" + contactBean.mGroupName + "群转让给" + contactBean.mFriendName);
            if (TextUtils.isEmpty(contactBean.mContent)) {
                mContents.setText("附加消息：");
            } else {
                mContents.setText("附加消息：" + contactBean.mContent);
            }
            mHeadpic.setImageURI(Uri.parse(resUri));
        } else {
            mName.setText(contactBean.mFriendName);
            mClass.setText("将" + contactBean.mGroupName + "群转让给我");
            if (TextUtils.isEmpty(contactBean.mContent)) {
                mContents.setText("附加消息：");
            } else {
                mContents.setText("附加消息：" + contactBean.mContent);
            }
            mHeadpic.setImageURI(Uri.parse(resUri));

            // Status 1 on a received transfer shows the accept button, which leads to
            // makeAgreeGroupMembers on click.
            if (contactBean.mStatus == 0) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.already_sent_text);
                mYes.setVisibility(View.INVISIBLE);
            } else if (contactBean.mStatus == 2) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.overdue);
                mYes.setVisibility(View.INVISIBLE);
            } else if (contactBean.mStatus == 1) {
                mStatu.setVisibility(View.INVISIBLE);
                mYes.setVisibility(View.VISIBLE);
            } else if (contactBean.mStatus == 3) {
                mStatu.setVisibility(View.VISIBLE);
                mStatu.setText(R.string.already_invalid_text);
                mYes.setVisibility(View.INVISIBLE);
            }
        }
    }

    //-------------------------邀请加入画板
    private void inviteBoard(ContactVerificationBean contactBeran, String boardResUri) {
        // Board rows never offer acceptance: the button is GONE rather than INVISIBLE, so it also
        // gives up its layout space, and the status always reads as sent.
        ImageLoader.getInstance().displayHeadPhoto(mHeadpic, boardResUri);
        mYes.setVisibility(View.GONE);
        mStatu.setVisibility(View.VISIBLE);
        mStatu.setText(R.string.already_sent_text);
        // The extra-message line always shows only the label here; mContent is not shown for board
        // invitations.
        mContents.setText("附加消息：");
        if (contactBeran.mIsSend == 0) {
            mName.setText("我");
            mClass.setText("邀请" + contactBeran.mFriendName + "加入" + contactBeran.mGroupName + "画板");
        } else {
            // For a received board entry the friend user id is compared with the logged-in user's
            // id via StringUtil.equlsUserId; a match means the current user joined the board,
            // otherwise the friend invited the current user.
            if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), contactBeran.mFriendUserID)) {
                mName.setText("我");
                mClass.setText("加入了" + contactBeran.mGroupName + "画板");
            } else {
                mName.setText(contactBeran.mFriendName);
                mClass.setText("邀请我加入" + contactBeran.mGroupName + "画板");
            }

        }
    }

    /**
     * Click handler bound to one row; it holds the row's button and status views, the bound
     * position and the entry seen at bind time.
     */
    class MyCli implements View.OnClickListener {
        private TextView mYesView;
        private TextView mStatuView;
        private int mPosition;
        private ContactVerificationBean mContactBean;
        private int mType;

        /**
         * The type argument selects between the status-update branch (1) and the request-sending
         * branch (any other value).
         */
        MyCli(TextView yesView, TextView statuView, int position, ContactVerificationBean contactBean, int type) {
            mYesView = yesView;
            mStatuView = statuView;
            mPosition = position;
            mContactBean = contactBean;
            mType = type;
        }

        @Override
        public void onClick(View v) {
            // Request fields are read from the list entry at mPosition at click time, while the
            // branch below is chosen from mType of the entry captured at bind time; both are the
            // same object unless the source list changed after the row was bound.
            ContactVerificationBean contactBean = getSourceList().get(mPosition);
            // This branch updates the row's views at once to the overdue text and records status 2
            // through the validate model; type 0 uses updateStatus keyed by the friend's user id,
            // and types 1 to 4 use updateGroupStatus with the group number added.
            if (mType == 1) {
                mStatuView.setVisibility(View.VISIBLE);
                mYesView.setVisibility(View.INVISIBLE);
                mStatuView.setText(R.string.overdue);

                if (mContactBean.mType == 3) {
                    // The type is passed to the model as a decimal string, for example type 3
                    // becomes "3".
                    mValidateModelImpl.updateGroupStatus(contactBean.mFriendUserID, contactBean.mType + "", 2, contactBean.mGroupNo, false);
                } else if (mContactBean.mType == 1) {
                    mValidateModelImpl.updateGroupStatus(contactBean.mFriendUserID, contactBean.mType + "", 2, contactBean.mGroupNo, false);
                } else if (mContactBean.mType == 0) {
                    mValidateModelImpl.updateStatus(contactBean.mFriendUserID, contactBean.mType + "", 2, false);
                } else if (mContactBean.mType == 2) {
                    mValidateModelImpl.updateGroupStatus(contactBean.mFriendUserID, contactBean.mType + "", 2, contactBean.mGroupNo, false);
                } else if (mContactBean.mType == 4) {
                    mValidateModelImpl.updateGroupStatus(contactBean.mFriendUserID, contactBean.mType + "", 2, contactBean.mGroupNo, false);
                }
            } else {
                // Every request branch follows the same order: check the network, show the
                // activity's loading dialog, then start the model call; without a network only a
                // toast is shown and no dialog is opened.
                if (mContactBean.mType == 3) {
                    // The cast to ColorStatusBarActivity throws ClassCastException if the adapter
                    // was built with any other kind of context.
                    if (NetworkUtil.isNetworkAvaliable(mContext)) {
                        ((ColorStatusBarActivity) mContext).showLoadingDialog();
                        // Class-join acceptance goes through the send-validate-info model with the
                        // group number, the string "2", the friend's user id and the group name,
                        // leaving the first and last arguments null.
                        mSendValidateInfoModelImpl.sendValidateInfo(new SendValidateInfoParams(null, contactBean.mGroupNo, "2", contactBean.mFriendUserID, contactBean.mGroupName, null));
                    } else {
                        OtherUtilities.showToastText(mContext, mContext.getString(R.string.network_useless));
                    }
                } else if (mContactBean.mType == 1) {
                    if (NetworkUtil.isNetworkAvaliable(mContext)) {
                        ((ColorStatusBarActivity) mContext).showLoadingDialog();
                        // Accepting a group invitation sends the group number and the inviter's
                        // user id.
                        mValidateModelImpl.agreeWithGroup(new AgreeWithGroupParams(contactBean.mGroupNo, contactBean.mFriendUserID));
                    } else {
                        OtherUtilities.showToastText(mContext, mContext.getString(R.string.network_useless));
                    }
                } else if (mContactBean.mType == 0) {
                    if (NetworkUtil.isNetworkAvaliable(mContext)) {
                        ((ColorStatusBarActivity) mContext).showLoadingDialog();
                        // Accepting a friend request needs only the friend's user id and display
                        // name.
                        mValidateModelImpl.acepFriend(new AccepFriendParams(contactBean.mFriendUserID, contactBean.mFriendName));
                    } else {
                        OtherUtilities.showToastText(mContext, mContext.getString(R.string.network_useless));
                    }
                } else if (mContactBean.mType == 2) {
                    if (NetworkUtil.isNetworkAvaliable(mContext)) {
                        ((ColorStatusBarActivity) mContext).showLoadingDialog();
                        // Approving a group application passes the group number, a null second
                        // field, the value 2 and the applicant's user id to the apply-group model.
                        mApplyGroupModelImpl.applyGroup(new ApplyGroupParams(contactBean.mGroupNo, null, 2, contactBean.mFriendUserID));
                    } else {
                        OtherUtilities.showToastText(mContext, mContext.getString(R.string.network_useless));
                    }
                } else if (mContactBean.mType == 4) {
                    if (NetworkUtil.isNetworkAvaliable(mContext)) {
                        ((ColorStatusBarActivity) mContext).showLoadingDialog();
                        // Accepting a group transfer sends the group number and the friend's user
                        // id to makeAgreeGroupMembers; a type 5 entry matches no branch, so
                        // clicking it does nothing.
                        mValidateModelImpl.makeAgreeGroupMembers(new MakeAgreeGroupMemberParams(contactBean.mGroupNo, contactBean.mFriendUserID));
                    } else {
                        OtherUtilities.showToastText(mContext, mContext.getString(R.string.network_useless));
                    }
                }
            }
        }
    }
}
