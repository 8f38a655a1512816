/*
 * Shows the members of one whiteboard in three collapsible sections, filled by splitting a member
 * list on each member's auth value, with the board creator shown apart in an admin row. setData
 * sorts the members, sets counts, adapters and expansion state, and records whether there was any
 * data. refreshLayout then uses that record to choose between the member views and an empty view.
 * The board bean, the current user id and an optional callback model decide, through the
 * board-type checks and isAdmin, which add, delete and disband-or-quit controls appear. Clicks
 * become action strings passed to sendAction, and disband and quit go through a confirmation
 * dialog first.
 */
package com.lornenor.whiteboard.ui.view;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.whiteboard.entity.MemberBean;
import com.lornenor.whiteboard.entity.WhiteBoardBean;
import com.lornenor.whiteboard.system.BoardManager;
import com.lornenor.whiteboard.ui.adapter.MemberAdapter;
import com.lornenor.whiteboard.ui.base.BoardBaseActivity;
import com.lornenor.whiteboard.ui.widget.CustomListView;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.EmptyView;
import com.mirenor.hqutilslibrary.mvp.view.ViewLayoutBase;
import com.rm.freedrawsample.R;

import java.util.ArrayList;
import java.util.List;

public class MemberListViewLayout extends ViewLayoutBase implements IView.IMemberList {

    /**
     * Confirmation dialog, built on the first remindDialog call and reused after that.
     */
    private AlertDialog mDialog;

    private RelativeLayout mMainLayout;
    private EmptyView mNoDataLayout;
    private LinearLayout mAdminLayout, mAddSubtractLayout;
    private ImageView mBackIv, mHandOpenIv, mUsedOpenIv, mOtherOpenIv, mAddMemberIv, mDelMemberIv;
    private TextView mTitleTv, mAdminNameTv, mHandCountTv, mUsedCountTv, mOtherCountTv, mQuitTv;
    /**
     * Id of the viewing user, taken from the constructor's bean and compared with the board's
     * creator id to decide admin rights.
     */
    private String mCurrentId;
    private CustomListView mHandLv, mUserLv, mOtherLv;
    private MemberAdapter mUserAdapter, mHandAdapter, mOtherAdapter;
    private List<MemberBean> mHandList, mUserList, mOtherList;
    private RelativeLayout mUsedTagLayout;
    private LinearLayout mHandTagLayout, mOtherTagLayout;
    /**
     * True when setData found an admin entry; the admin row is shown only while this flag and the
     * used-list expansion are both true.
     */
    private boolean isAdminShow;
    /**
     * Expansion flags for the three sections; tag clicks toggle them, and setData resets each one
     * to whether its section has members.
     */
    private boolean isHandListShow, isUsedListShow, isOtherListShow;
    /**
     * Set by setData and read by refreshLayout, so setData should run first for the layout to
     * match the data.
     */
    private boolean mIsShowData;
    private WhiteBoardBean mBoardBean;

    /**
     * Optional callback; every use is null-checked, and without it invite rights and class state
     * fall back to hiding or disabling controls.
     */
    private BoardManager.OperateCallback mModel;

    public MemberListViewLayout(BoardBaseActivity activity, MemberBean bean, WhiteBoardBean boardBean, BoardManager.OperateCallback model) {
        super(activity);
        this.mCurrentId = bean.mUserID;
        this.mBoardBean = boardBean;
        this.mModel = model;
        // mTitleTv and the tag layouts are assigned only in initViews, so the base constructor
        // must already have built the views here. The title is the board name when it is
        // non-empty, otherwise a generic title.
        if (mBoardBean != null && !TextUtils.isEmpty(mBoardBean.mBoardName)) {
            mTitleTv.setText(mBoardBean.mBoardName);
        } else {
            mTitleTv.setText(getContext().getString(R.string.hb_member_list_board_member_title));
        }
        // The quit button reads mBoardBean and mModel, so it is refreshed only after both are
        // stored above.
        refreshDisbandQuitBtn();
        // Single boards (type 2) show no hand or other section tags, leaving only the used section
        // to expand.
        mHandTagLayout.setVisibility(isSingleBoard() ? View.GONE : View.VISIBLE);
        mOtherTagLayout.setVisibility(isSingleBoard() ? View.GONE : View.VISIBLE);
    }


    @Override
    protected void initViews(View rootView) {
        mMainLayout = (RelativeLayout) rootView.findViewById(R.id.aty_member_list_main_layout);
        mAdminLayout = (LinearLayout) rootView.findViewById(R.id.aty_member_list_admin_layout);
        mAddSubtractLayout = (LinearLayout) rootView.findViewById(R.id.hb_aty_member_list_add_subtract_layout);
        mNoDataLayout = (EmptyView) rootView.findViewById(R.id.aty_member_list_no_data_layout);
        mNoDataLayout.setShowOrHideImg(false);
        mNoDataLayout.setText(getContext().getString(R.string.hb_member_list_no_member));
        mBackIv = (ImageView) rootView.findViewById(R.id.aty_member_list_toolbar_back_iv);
        mTitleTv = (TextView) rootView.findViewById(R.id.hb_aty_member_list_toolbar_title_tv);
        mAddMemberIv = (ImageView) rootView.findViewById(R.id.aty_member_list_add_member_iv);
        mDelMemberIv = (ImageView) rootView.findViewById(R.id.aty_member_list_del_member_iv);
        mAdminNameTv = (TextView) rootView.findViewById(R.id.aty_member_list_admin_name_tv);
        mUserLv = (CustomListView) rootView.findViewById(R.id.aty_member_list_user_list_lv);
        mHandLv = (CustomListView) rootView.findViewById(R.id.aty_member_list_hand_list_lv);
        mOtherLv = (CustomListView) rootView.findViewById(R.id.aty_member_list_other_list_lv);
        mHandTagLayout = (LinearLayout) rootView.findViewById(R.id.aty_member_list_hand_tag_layout);
        mOtherTagLayout = (LinearLayout) rootView.findViewById(R.id.aty_member_list_other_tag_layout);
        mHandOpenIv = (ImageView) rootView.findViewById(R.id.aty_member_list_hand_open_icon_iv);
        mHandCountTv = (TextView) rootView.findViewById(R.id.aty_member_list_hand_count_tv);
        mOtherOpenIv = (ImageView) rootView.findViewById(R.id.aty_member_list_other_open_icon_iv);
        mOtherCountTv = (TextView) rootView.findViewById(R.id.aty_member_list_other_count_tv);
        mQuitTv = (TextView) rootView.findViewById(R.id.aty_member_list_quit_tv);
        mUsedTagLayout = (RelativeLayout) rootView.findViewById(R.id.aty_member_user_list_tag_layout);
        mUsedOpenIv = (ImageView) rootView.findViewById(R.id.aty_member_user_list_icon_iv);
        mUsedCountTv = (TextView) rootView.findViewById(R.id.aty_member_user_list_count_tv);

        setAdapter();
        addListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_list_layout;
    }


    private void setAdapter() {
        // The second argument 1, 2 or 3 pairs each adapter with the list it gets in setData: the
        // auth-1, auth-2 and auth-0 members.
        mUserAdapter = new MemberAdapter(getContext(), 1, this);
        mHandAdapter = new MemberAdapter(getContext(), 2, this);
        mOtherAdapter = new MemberAdapter(getContext(), 3, this);
    }

    private void addListener() {
        mBackIv.setOnClickListener(view -> sendAction("action.member.list.back.aty", null));

        mAddMemberIv.setOnClickListener(view -> sendAction("action.member.list.jump.2.add.member.aty", null));

        mDelMemberIv.setOnClickListener(view -> sendAction("action.member.list.jump.2.del.member.aty", null));

        // Each tag click flips its section's flag and reapplies visibility; the lists themselves
        // are not reloaded.
        mUsedTagLayout.setOnClickListener(v -> {
            isUsedListShow = !isUsedListShow;
            usedTagControlShow();
        });

        mHandTagLayout.setOnClickListener(v -> {
            isHandListShow = !isHandListShow;
            handTagControlShow();
        });

        mOtherTagLayout.setOnClickListener(v -> {
            isOtherListShow = !isOtherListShow;
            otherTagControlShow();
        });

        // The creator gets a disband prompt and everyone else a quit prompt. The text varies for
        // free (3), class (4) and other board types, but every admin branch sends the same disband
        // action and every other branch the same quit action.
        mQuitTv.setOnClickListener(v -> {
            if (isAdminOfCurrentId()) {
                if (isFreeBoard()) {
                    remindDialog(getContext().getString(R.string.hb_member_list_disband_free_board), "action.member.list.free.admin.disband.board");
                } else if (isClassBoard()) {
                    remindDialog(getContext().getString(R.string.hb_member_list_disband_class_board), "action.member.list.free.admin.disband.board");
                } else {
                    remindDialog(getContext().getString(R.string.hb_member_list_disband_group_board), "action.member.list.free.admin.disband.board");
                }
            } else {
                if (isFreeBoard()) {
                    remindDialog(getContext().getString(R.string.hb_member_list_quit_free_board), "action.member.list.free.member.quit.board");
                } else if (isClassBoard()) {
                    remindDialog(getContext().getString(R.string.hb_member_list_quit_class_board), "action.member.list.free.member.quit.board");
                } else {
                    remindDialog(getContext().getString(R.string.hb_member_list_quit_group_board), "action.member.list.free.member.quit.board");
                }
            }
        });
    }

    private void usedTagControlShow() {
        // The admin row follows the used section: it is hidden whenever the section is collapsed,
        // and when expanded it is shown only if setData found an admin.
        mAdminLayout.setVisibility(isUsedListShow ? (isAdminShow ? View.VISIBLE : View.GONE) : View.GONE);
        mUserLv.setVisibility(isUsedListShow ? View.VISIBLE : View.GONE);

        // Layout params are reset to wrap content on every toggle, and the icon's selected state
        // mirrors the expansion flag.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mUsedOpenIv.setLayoutParams(layoutParams2);
        mUsedOpenIv.setSelected(isUsedListShow);
    }

    /**
     * Same pattern as usedTagControlShow, for the hand section, which has no admin row.
     */
    private void handTagControlShow() {
        mHandLv.setVisibility(isHandListShow ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mHandOpenIv.setLayoutParams(layoutParams);
        mHandOpenIv.setSelected(isHandListShow);
    }

    private void otherTagControlShow() {
        mOtherLv.setVisibility(isOtherListShow ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mOtherOpenIv.setLayoutParams(layoutParams1);
        mOtherOpenIv.setSelected(isOtherListShow);
    }

    @Override
    public void setData(List<MemberBean> memberList) {
        // A null or empty list only clears mIsShowData. The earlier lists, counts and adapters
        // stay as they were, and refreshLayout will then show the empty view.
        if (memberList == null || memberList.size() <= 0) {
            mIsShowData = false;
            return;
        }
        mIsShowData = true;
        MemberBean adminBean = null;
        // New lists are made on each call, so the adapters never keep a list from an earlier call.
        mUserList = new ArrayList<>();
        mHandList = new ArrayList<>();
        mOtherList = new ArrayList<>();
        int dataSize = memberList.size();
        for (int i = 0; i < dataSize; i++) {
            // board type 2 has no separate admin entry
            if (2 == mBoardBean.mBoardType || !isAdmin(memberList.get(i).mUserID)) {
                // Members whose auth is not 0, 1 or 2 go into no list and are not counted.
                if (memberList.get(i).mAuth == 1) {
                    mUserList.add(memberList.get(i));
                } else if (memberList.get(i).mAuth == 2) {
                    mHandList.add(memberList.get(i));
                } else if (memberList.get(i).mAuth == 0) {
                    mOtherList.add(memberList.get(i));
                }
            } else {
                // If more than one entry matches the creator id, the last one becomes the admin.
                adminBean = memberList.get(i);
            }
        }

        // Example: a group board with the creator, two auth-1 members and one auth-2 member gives
        // an admin, a user list of 2 and a hand list of 1. The used count is then 1 + 2 = 3 and
        // the hand count is 1.
        int currentMemberCount = 0;
        //管理员layout是否显示
        if (adminBean != null) {
            mAdminLayout.setVisibility(View.VISIBLE);
            currentMemberCount = 1;
            // The avatar is loaded only when a thumbnail path exists, otherwise the icon view is
            // left untouched; the name falls back to an empty string.
            if (!TextUtils.isEmpty(adminBean.mFaceThumbPath)) {
                ImageLoader.getInstance().displayHeadPhoto(getRootView().findViewById(R.id.aty_member_list_admin_icon_sdv), adminBean.mFaceThumbPath);
            }
            mAdminNameTv.setText(!TextUtils.isEmpty(adminBean.mNickName) ? adminBean.mNickName : "");
            isAdminShow = true;
        } else {
            mAdminLayout.setVisibility(View.GONE);
            isAdminShow = false;
        }
        // With no hand entries the board is reported back through updateIsRead with null and 0.
        // This happens on every setData call that finds no auth-2 members while a model is set.
        if (mHandList.size() <= 0 && mModel != null) {
            mModel.updateIsRead(mBoardBean, null, 0);
        }
        currentMemberCount += mUserList.size();
        // A section starts expanded exactly when it has members, so empty sections open collapsed.
        isUsedListShow = currentMemberCount > 0;
        isHandListShow = mHandList.size() > 0;
        isOtherListShow = mOtherList.size() > 0;

        //标签数字显示
        mUsedCountTv.setText((isUsedListShow ? getContext().getString(R.string.hb_member_list_member_count, currentMemberCount + "") : getContext().getString(R.string.hb_member_list_zero_member)));
        // Counts are passed to the format string as text; a section with no members uses the
        // separate zero string instead.
        mHandCountTv.setText((isHandListShow ? getContext().getString(R.string.hb_member_list_member_count, mHandList.size() + "") : getContext().getString(R.string.hb_member_list_zero_member)));
        mOtherCountTv.setText((isOtherListShow ? getContext().getString(R.string.hb_member_list_member_count, mOtherList.size() + "") : getContext().getString(R.string.hb_member_list_zero_member)));

        //标签Layout是否展开
        usedTagControlShow();
        // Reapplying visibility makes each section match the recomputed flags, which replaces any
        // toggles the user made before.
        handTagControlShow();
        otherTagControlShow();

        // Each call hands the adapters the new lists and attaches the adapters to their list views
        // again.
        mUserAdapter.resetDato(mUserList);
        mHandAdapter.resetDato(mHandList);
        mOtherAdapter.resetDato(mOtherList);
        mUserLv.setAdapter(mUserAdapter);
        mHandLv.setAdapter(mHandAdapter);
        mOtherLv.setAdapter(mOtherAdapter);
    }


    @Override
    public void refreshLayout() {
        // Every visibility choice here keys off mIsShowData from the last setData; the add and
        // delete buttons are recomputed in between.
        mAddSubtractLayout.setVisibility(mIsShowData ? View.VISIBLE : View.GONE);
        refreshAddDelMemberBtn();
        mMainLayout.setVisibility(mIsShowData ? View.VISIBLE : View.GONE);
        mNoDataLayout.setVisibility(mIsShowData ? View.GONE : View.VISIBLE);
    }

    @Override
    public void refreshAddDelMemberBtn() {
        // On type 1 boards a non-admin may add members only when the board has a session id and
        // the model grants invite rights for it. Class boards (type 4) never show the add button,
        // and every other case shows it, including the admin of a type 1 board.
        if (1 == mBoardBean.mBoardType && !isAdminOfCurrentId()) {
            if (mModel != null) {
                if (!TextUtils.isEmpty(mBoardBean.mSessionId) && mModel.isGroupInviteAuth(mBoardBean.mSessionId)) {
                    mAddMemberIv.setVisibility(View.VISIBLE);
                } else {
                    mAddMemberIv.setVisibility(View.GONE);
                }
            } else {
                mAddMemberIv.setVisibility(View.GONE);
            }
        } else if (isClassBoard()) {
            mAddMemberIv.setVisibility(View.GONE);
        } else {
            mAddMemberIv.setVisibility(View.VISIBLE);
        }

        // Delete is for the admin only and never appears on single boards.
        mDelMemberIv.setVisibility(isSingleBoard() || !isAdminOfCurrentId() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void refreshDisbandQuitBtn() {
        // Single boards have no disband or quit button at all.
        if (isSingleBoard()) {
            mQuitTv.setVisibility(View.GONE);
        } else {
            mQuitTv.setVisibility(View.VISIBLE);
            if (isAdminOfCurrentId()) {//是否是管理员
                if (isClassBoard()) {//是否是班级白板
                    if (mModel != null) {
                        // Class state from the model: 0 allows disbanding, 1 and 2 show a pending
                        // label and disable the button, and any other value disables it with the
                        // plain disband label.
                        switch (mModel.getClassState(mBoardBean.mSessionId)) {
                            case 0:
                                if (isClassBoard()) {
                                    mQuitTv.setText(getContext().getString(R.string.hb_member_list_disband_class));
                                } else {
                                    mQuitTv.setText(getContext().getString(R.string.hb_member_list_disband_board));
                                }
                                mQuitTv.setEnabled(true);
                                break;
                            case 1:
                                mQuitTv.setText(getContext().getString(R.string.hb_member_list_class_board_changing));
                                mQuitTv.setEnabled(false);
                                break;
                            case 2:
                                mQuitTv.setText(getContext().getString(R.string.hb_member_list_class_board_disbanding));
                                mQuitTv.setEnabled(false);
                                break;
                            default:
                                mQuitTv.setText(getContext().getString(R.string.hb_member_list_disband_board));
                                mQuitTv.setEnabled(false);
                        }
                    } else {
                        // With no model the class state is unknown, so the button stays disabled.
                        mQuitTv.setText(getContext().getString(R.string.hb_member_list_disband_board));
                        mQuitTv.setEnabled(false);
                    }
                } else {
                    mQuitTv.setText(getContext().getString(R.string.hb_member_list_disband_board));
                    mQuitTv.setEnabled(true);
                }
            } else {
                mQuitTv.setText(getContext().getString(R.string.hb_member_list_quit_board));
                mQuitTv.setEnabled(true);
            }
            // The colour follows the enabled state chosen above: white when enabled, a pale tint
            // when disabled.
            mQuitTv.setTextColor(Color.parseColor(mQuitTv.isEnabled() ? "#ffffff" : "#ffbebe"));
        }
    }


    /**
     * True while the auth-1 list, which excludes the admin, holds fewer than two members; it reads
     * the list from the last setData that had data.
     */
    public boolean isAddUserMember() {
        return mUserList.size() < 2;
    }

    @Override
    public boolean isAdminOfCurrentId() {
        return isAdmin(mCurrentId);
    }

    /**
     * Admin means the id equals the board's creator id; a missing board, an empty id or an empty
     * creator id all give false.
     */
    private boolean isAdmin(String userId) {
        if (mBoardBean == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(mBoardBean.mCreatorId)) {
            return false;
        }
        return mBoardBean.mCreatorId.equals(userId);
    }


    /**
     * Type checks return false when no board is set, as does isAdmin. setData has no such guard.
     */
    public boolean isSingleBoard() {
        if (mBoardBean == null) {
            return false;
        }
        return 2 == mBoardBean.mBoardType;
    }

    @Override
    public boolean isClassBoard() {
        if (mBoardBean == null) {
            return false;
        }
        return 4 == mBoardBean.mBoardType;
    }

    /**
     * Type 3 marks a free board; it only selects the prompt texts in the quit listener.
     */
    private boolean isFreeBoard() {
        if (mBoardBean == null) {
            return false;
        }
        return 3 == mBoardBean.mBoardType;
    }

    private void remindDialog(String remindText, final String action) {
        // The dialog is built only on the first call; later calls just show it again, keeping the
        // first call's text and action.
        if (mDialog == null) {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.remind_dialog_layout, null);
            TextView remindTv = (TextView) dialogView.findViewById(R.id.remind_remind_text_tv);
            remindTv.setText(remindText);
            dialogView.findViewById(R.id.remind_cancle_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            });
            dialogView.findViewById(R.id.remind_confirm_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm dismisses the dialog first and then dispatches the stored action;
                    // cancel only dismisses.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    sendAction(action, null);
                }
            });
            mDialog = new AlertDialog.Builder(getContext()).create();
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();

            // The window is sized and given its content only after the first show(), and the final
            // show() below also runs on that first call.
            Window window = mDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            // Both sides come from the screen width: on a 1080-pixel-wide screen the dialog is 972
            // by 432 pixels.
            lp.width = (int) (dm.widthPixels * 0.90);
            lp.height = (int) (dm.widthPixels * 0.40);
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);
            window.setContentView(dialogView);
        }
        mDialog.show();
    }

    /**
     * Only replaces the board; no view is updated, so setData or the refresh methods must be
     * called for the new board to appear.
     */
    public void setBoardBean(WhiteBoardBean boardBean) {
        this.mBoardBean = boardBean;
    }
}
