/*
 * Binds contact rows for a letter-indexed friend list that can also act as a multi-select member
 * picker. In normal mode a tap goes through the ripple lock to either a delete/join dialog or the
 * user's space page, and swiping a row reveals message and invite buttons. Only one swiped row
 * stays open at a time. In selection mode (setIsShow(true)) taps toggle checkboxes, tracked in
 * mUserIdList and params_data, and a row at position 0 with an empty user id acts as select-all.
 * updateSectionMap must run after the data changes so that letter jumps through
 * getPositionForSection find the right rows.
 */
package com.lornenor.education.excellentlearning.ui.contact.adapter;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import chat.demo.ui.RKCloudChatMsgActivity;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.ui.contact.FriendListActivity;
import com.lornenor.education.excellentlearning.ui.contact.InviteFriendActivity;
import com.lornenor.education.excellentlearning.ui.contact.UserSpaceActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.BGASwipeItemLayout;
import com.mirenor.hqutilslibrary.customwidget.RippleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendAdapter extends CommonAdapter<ContactBean> implements SectionIndexer {
    /**
     * Maps each section letter to the position of the first row whose name starts with it; it is
     * filled only by updateSectionMap.
     */
    private Map<String, Integer> mSectionMap;
    private Context mContext;
    /**
     * Set when the message button is pressed for an app user, so it can be read back through
     * getUid.
     */
    private String uid;//选中的好友的id
    /**
     * When true, rows hide the head photo and the letter header.
     */
    private boolean notSorted = false;
    /**
     * Must be set through serClickControl before any row is tapped, since every click handler uses
     * it.
     */
    private ClickControlUtil clickControlUtil;
    /**
     * Decides each checkbox state in convert; getChooseUserId joins it.
     */
    private List<String> mUserIdList;//选择的成员id
    /**
     * Values 1, 2, 3 and 6 allow only users with mIsAppUser == 1 to be selected, both singly and
     * through select-all.
     */
    private int type;
    //做成员选择需传过来的字段
    private boolean mIsShow;
    /**
     * Values 2 and 3 make a completed ripple open the FriendListActivity dialog instead of the
     * user's space page.
     */
    private int mType;
    private CheckUserPermission mCheckPermission;
    /**
     * Rebuilt on every message tap.
     */
    private List<String> permissionsList;

    /**
     * Maps user id to "1" after a select or "0" after a deselect; entries are overwritten but
     * never removed, so it holds the last action for each id touched.
     */
    private HashMap<String, String> params_data = new HashMap<>();

    public void addData(List<ContactBean> data) {
        super.addData(data);
    }

    public String getUid() {
        return uid;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * mType and the permission checker are both needed before the message button or a ripple tap
     * is used.
     */
    public void setData(int mType, CheckUserPermission mCheckPermission) {
        this.mType = mType;
        this.mCheckPermission = mCheckPermission;
    }

    public void setIsShow(boolean mIsShow) {
        this.mIsShow = mIsShow;
    }

    /**
     * Swipe rows that are currently open; the delegate keeps this to at most one entry.
     */
    private List<BGASwipeItemLayout> mOpenLayout = new ArrayList<>();


    public FriendAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.mContext = context;
        this.mSectionMap = new HashMap<String, Integer>();
        mUserIdList = new ArrayList<>();
    }

    /**
     * Resets every view state on each call because row views are recycled, then attaches fresh
     * listeners that capture this row's data and position.
     */
    public void convert(final CustomCommonViewHolder holder, final ContactBean data, final int position) {
        final BGASwipeItemLayout bgaSwipeItemLayout = (BGASwipeItemLayout) holder.getView(R.id.swipe);
        final TextView sendMsg = holder.getTextView(R.id.tv_chat);
        final TextView invite = holder.getTextView(R.id.tv_chat1);

        //checkbox 不是全选时处理
        if (mUserIdList.contains(data.mUserID)) {
            ((CheckBox) holder.getView(R.id.cb_choose)).setChecked(true);
        } else {
            ((CheckBox) holder.getView(R.id.cb_choose)).setChecked(false);
        }
        // An empty user id marks the select-all row.
        if (TextUtils.isEmpty(data.mUserID)) {//全选
            // Checked only when the selected count equals the row count minus this row; for
            // example, 10 rows hold 9 contacts, so 9 ids are needed.
            holder.getTextView(R.id.contact_listitem_tv_title5).setText("全选");
            //全选时，若选择人数与列表人数一致
            if (mUserIdList.size() == getSourceList().size() - 1) {
                ((CheckBox) holder.getView(R.id.cb_choose)).setChecked(true);
            } else {
                ((CheckBox) holder.getView(R.id.cb_choose)).setChecked(false);
            }
        } else {
            // A search highlight, when present, replaces the plain name.
            holder.getTextView(R.id.contact_listitem_tv_title5).setText(data.highLightName != null ? data.highLightName : data.mName);
        }
        //是否为选择模式
        holder.getView(R.id.cb_choose).setVisibility(mIsShow ? View.VISIBLE : View.GONE);
        // In selection mode, swiping and the ripple effect are disabled so a tap only toggles the
        // checkbox.
        bgaSwipeItemLayout.setSwipeAble(!mIsShow);
        ((RippleView)holder.getView(R.id.view_ripple)).setForbidden(mIsShow);

        //显示备注名
        if (!TextUtils.isEmpty(data.mRemark)) {
            // The remark is rendered through Html.fromHtml, so markup in it, such as highlight
            // tags, is displayed.
            holder.getView(R.id.contact_remark_name).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.contact_remark_name_1).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.contact_remark_name_1).setText(TextUtils.isEmpty(data.mRemark) ? "" : Html.fromHtml(data.mRemark));
        } else {
            holder.getView(R.id.contact_remark_name).setVisibility(View.GONE);
        }
        //判断是否已开通移动端
        if (data.mIsAppUser == 1) {
            // App users get a send-message label; other users get an invite-to-open-the-mobile-app
            // label. The invite button is visible in both cases.
            sendMsg.setText("发送消息");
            invite.setVisibility(View.VISIBLE);
        } else {
            sendMsg.setText("邀请开通移动端");
            invite.setVisibility(View.VISIBLE);
        }
        //判断上一position是否为同样的类别
        String firstChar = getFirstChar(data);
        String preFirstChar = null;
        // A header letter is shown only when it differs from the previous row's letter. For
        // example, rows with pinyin "an", "ai" and "bo" show A, nothing, B.
        if (position != 0) {
            preFirstChar = getFirstChar(getSourceList().get(position - 1));
        }
        // The header logic assumes the rows are sorted by first letter, so it is skipped when
        // notSorted is set.
        if (!notSorted) {
            ImageLoader.getInstance().displayHeadPhoto(holder.getView(R.id.sdv_original_head_photo), data.mFaceThumbPath);
            if (!TextUtils.isEmpty(preFirstChar) && firstChar.equalsIgnoreCase(preFirstChar)) {
                holder.getTextView(R.id.tv_letter_str).setVisibility(View.GONE);
            } else {
                holder.getTextView(R.id.tv_letter_str).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.tv_letter_str).setText(firstChar);
            }
        } else {
            holder.getView(R.id.sdv_original_head_photo).setVisibility(View.GONE);
            holder.getTextView(R.id.tv_letter_str).setVisibility(View.GONE);
        }
        // Alias used inside the lambdas to reach the adapter's fields.
        FriendAdapter adapter = FriendAdapter.this;
        ((RippleView) holder.getView(R.id.view_ripple)).setOnRippleCompleteListener(view -> {
            // Runs only if the matching click handler locked this position through
            // checkRippleLock, so ripples from other taps are ignored.
            if (clickControlUtil.isCompleteEventActive(position)) {
                if (mType == 2 || mType == 3) {//点击部分跳转到删除（进群）
                    if (data.mIsAppUser == 1) {
                        ((FriendListActivity) adapter.mContext).showdeletedialog(data.mUserID, adapter.mType);
                    } else {
                        OtherUtilities.showToastText(adapter.mContext, "该用户未开通移动端");
                    }
                } else {
                    // A tap while a swiped row is open only closes it and does not navigate.
                    if (null != mOpenLayout && mOpenLayout.size() > 0) {
                        closeOpenedSwipeItemLayoutWithAnim();
                    } else {
                        //调转个人空间请求
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", data.mUserID);
                        ViewUtil.jumpToOtherActivity(mContext, UserSpaceActivity.class, bundle);
                    }
                }
            }
        });

        // In selection mode the context must be an InviteFriendActivity, because its search text
        // is reset before each toggle.
        holder.getView(R.id.view_ripple).setOnClickListener(view -> {
            if (adapter.mIsShow) {
                ((InviteFriendActivity) adapter.mContext).resetEditText();
                if (((CheckBox) holder.getView(R.id.cb_choose)).isChecked()) {
                    ((CheckBox) holder.getView(R.id.cb_choose)).setChecked(false);
                    // Deselect-all adds every id and then calls selectAll(false), which clears
                    // mUserIdList, so the list ends empty while params_data records "0" for each
                    // id.
                    if (position == 0 && TextUtils.isEmpty(data.mUserID)) {
                        //全不选
                        List<ContactBean> list = new ArrayList<>();
                        list.addAll(getSourceList());
                        // Drops the select-all row so only real contacts are handled.
                        list.remove(0);
                        for (ContactBean bean : list) {
                            adapter.mUserIdList.add(bean.mUserID);
                            adapter.params_data.put(bean.mUserID, "0");
                        }
                        // selectAll rebuilds mUserIdList and refreshes the list, so every checkbox
                        // follows.
                        selectAll(false);
                    } else {
                        // Removes only the first occurrence of the id from the list.
                        adapter.mUserIdList.remove(data.mUserID);
                        adapter.params_data.put(data.mUserID, "0");
                        notifyDataSetChanged();
                    }
                } else {
                    // Select-all skips non-app users for the restricted types, so the header may
                    // stay unchecked when some contacts cannot be picked.
                    if (position == 0 && TextUtils.isEmpty(data.mUserID)) {
                        //全选
                        ((CheckBox) holder.getView(R.id.cb_choose)).setChecked(true);
                        List<ContactBean> list = new ArrayList<>();
                        list.addAll(getSourceList());
                        list.remove(0);
                        for (ContactBean bean : list) {
                            // Same filter as selectAll, so params_data and mUserIdList agree on
                            // which ids were picked.
                            if ((type == 1 || type == 3 || type == 2 || type == 6) && bean.mIsAppUser != 1) {
                                continue;
                            }
                            adapter.mUserIdList.add(bean.mUserID);
                            adapter.params_data.put(bean.mUserID, "1");
                        }
                        selectAll(true);
                    } else {
                        // A blocked user gets a toast and the checkbox is set back to unchecked.
                        if (type == 1 || type == 3 || type == 2 || type == 6) {//这些类型只能选择已开通移动端的用户
                            if (data.mIsAppUser == 1) {
                                adapter.mUserIdList.add(data.mUserID);
                                ((CheckBox) holder.getView(R.id.cb_choose)).setChecked(true);
                                adapter.params_data.put(data.mUserID, "1");
                                notifyDataSetChanged();
                            } else {
                                OtherUtilities.showToastText(adapter.mContext, "该用户未开通移动端");
                                ((CheckBox) holder.getView(R.id.cb_choose)).setChecked(false);
                            }
                        } else {
                            adapter.mUserIdList.add(data.mUserID);
                            ((CheckBox) holder.getView(R.id.cb_choose)).setChecked(true);
                            adapter.params_data.put(data.mUserID, "1");
                            notifyDataSetChanged();
                        }
                    }
                }
            } else {
                // Outside selection mode, a tap only locks the position; navigation happens once
                // the ripple completes.
                clickControlUtil.checkRippleLock(position);
            }
        });

        // Keeps at most one swipe row open: opening or starting to open a row closes the others
        // first.
        bgaSwipeItemLayout.setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {
            @Override
            public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout) {
                // Closes the previously open rows before recording this one, so the new row is not
                // closed by itself.
                closeOpenedSwipeItemLayoutWithAnim();
                mOpenLayout.add(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout) {
                mOpenLayout.remove(swipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
            }
        });
        // The message button needs the camera, microphone and storage permissions before it opens
        // the chat.
        sendMsg.setOnClickListener(view -> {
            closeOpenedSwipeItemLayoutWithAnim();
            if (!clickControlUtil.checkClickLock()) {
                if (data.mIsAppUser == 1) {
                    uid = data.mUserID;
                    //进入聊天页面前需要相机、录音和存储权限
                    permissionsList = new ArrayList<>();
                    permissionsList.add(Manifest.permission.CAMERA);
                    permissionsList.add(Manifest.permission.RECORD_AUDIO);
                    permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Opens the chat at once only when the check reports all permissions granted;
                    // otherwise a request goes out with code 204.
                    if ((mCheckPermission.requestUserPermissionForVersionForMore(permissionsList, 204))) {
                        jump2ChatActivity(data.mUserID);
                    }
                } else {
                    // For non-app users the same button opens the share flow; the context must be
                    // a BaseActivity.
                    ViewTools.getShare((BaseActivity) mContext);
                }
            }
        });
        // Opens the FriendListActivity dialog with type 0 for this user.
        invite.setOnClickListener(view -> {
            closeOpenedSwipeItemLayoutWithAnim();
            if (!clickControlUtil.checkClickLock()) {
                ((FriendListActivity) mContext).showdeletedialog(data.mUserID, 0);
            }
        });
    }

    /**
     * Treats the section index as a character code, so 65 becomes "A". It returns the first row
     * for that letter, or -1 when the letter is absent or its stored position is outside
     * getCount().
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        String firstChar = null;
        try {
            firstChar = String.valueOf((char) sectionIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int position = -1;
        if (!TextUtils.isEmpty(firstChar) && mSectionMap.containsKey(firstChar)) {
            position = mSectionMap.get(firstChar);
        }
        return (position < 0 || position >= getCount()) ? -1 : position;
    }

    /**
     * Section lookup by position is not used, so every position reports section 0.
     */
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Rebuilds the letter-to-position map from the current source list; an empty or null list
     * leaves it empty.
     */
    public void updateSectionMap() {
        mSectionMap.clear();
        // 更新mSectionMap
        if (getSourceList() == null || 0 == getSourceList().size()) {
            return;
        }
        int count = getSourceList().size();
        for (int i = 0; i < count; i++) {
            String firstChar = getFirstChar(getSourceList().get(i));
            // Only the first row for each letter is stored, which gives the jump target at the top
            // of that section.
            if (!mSectionMap.containsKey(firstChar)) {
                mSectionMap.put(firstChar, i);
            }
        }
    }

    /**
     * Returns the uppercased first letter of the name's pinyin. For example, "zhang" gives "Z" and
     * a leading digit gives "#". An empty pinyin result gives "".
     */
    private String getFirstChar(ContactBean sslUserEntity) {
        String firstChar = "";
        String nnName = sslUserEntity.mName;
        String str = ViewTools.getPinYin(nnName);
        if (!TextUtils.isEmpty(str)) {
            char ch = str.charAt(0);
            if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
                firstChar = str.substring(0, 1).toUpperCase();
            } else {
                firstChar = "#";
            }
        }
        return firstChar;
    }


    /**
     * Joins the selected ids with commas, such as a, b, c giving "a,b,c"; an empty selection gives
     * "".
     */
    public String getChooseUserId() {
        StringBuffer str = new StringBuffer();
        int size = mUserIdList.size();
        for (int i = 0; i < size; i++) {
            str.append(mUserIdList.get(i));
            if (i != size - 1) {
                str.append(",");
            }
        }
        return str.toString();
    }


    public List<String> getUserIdList() {
        return mUserIdList;
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, String> getUserIdListJson() {
        return params_data;
    }

    public void setNotSorted(boolean notSorted) {
        this.notSorted = notSorted;
    }

    /**
     * 全选或反选
     */
    private void selectAll(boolean iselect) {
        // Deselecting leaves the list empty; selecting refills it from every contact after row 0,
        // with the same app-user filter for types 1, 2, 3 and 6.
        mUserIdList.clear();
        if (iselect) {
            List<ContactBean> list = new ArrayList<>();
            list.addAll(getSourceList());
            list.remove(0);
            for (ContactBean bean : list) {
                if ((type == 1 || type == 3 || type == 2 || type == 6) && bean.mIsAppUser != 1) {
                    continue;
                }
                mUserIdList.add(bean.mUserID);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing or removing duplicates; a null or empty list is ignored.
     */
    public void setChosenIdList(List<String> mList) {
        if (mList != null && mList.size() > 0) {
            mUserIdList.addAll(mList);
        }
    }

    public void serClickControl(ClickControlUtil clickControlUtil) {
        this.clickControlUtil = clickControlUtil;
    }

    /**
     * 关闭被打开的item
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        // Closes each open row with animation and forgets it, so the next tap on a row navigates
        // again.
        for (BGASwipeItemLayout sil : mOpenLayout) {
            sil.closeWithAnim();
        }
        mOpenLayout.clear();
    }

    /**
     * 跳转聊天页面（单聊）
     *
     * @param userId 聊天ID
     */
    public void jump2ChatActivity(String userId) {
        // Opens a single chat with the given user id as the chat id.
        Bundle bundle = new Bundle();
        bundle.putString("type", "single");
        bundle.putString("chatid", userId);
        ViewUtil.jumpToOtherActivity(mContext, RKCloudChatMsgActivity.class, bundle);
    }
}
