/*
 * Lists type-0 notices from ConversationManager and marks them read when the screen opens and
 * again whenever a listened event arrives. A long press deletes one notice after confirmation, the
 * toolbar's clear action deletes them all, and a tap on a notice with a title opens it in
 * SystemNotActivity. When an event arrives while the user is scrolled away from both ends of the
 * list, a banner shows the first notice's content; tapping it scrolls to the top. The back action
 * returns to ConversationActivity when the screen was opened from a notification.
 */
package com.lornenor.education.excellentlearning.ui.conversation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.entity.NoticeMessageBean;
import com.lornenor.education.excellentlearning.manager.ConversationManager;
import com.lornenor.education.excellentlearning.ui.conversation.adapter.Secretariesadapter;
import com.lornenor.education.excellentlearning.utility.dialog.DeleteDialog;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.ParentDialog;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.rm.freedrawsample.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SecretariesActivity extends ColorStatusBarActivity implements AdapterView.OnItemLongClickListener, DeleteDialog.DeleteListener {
    private ListView mList;
    private ParentDialog mTopDeleteDialog;
    private TextView mEmpty;
    private RelativeLayout mLinearLayout;
    private ConversationManager mConversationManager;
    /**
     * Row position of the last long press; confirmDialogDelete replaces it with the position found
     * by id.
     */
    private int mPosition;
    /**
     * Id of the notice waiting for delete confirmation, stored as a string.
     */
    private String mDeleteId;
    private NoticeMessageBean mListNm;
    private Secretariesadapter mAdapter;
    private PhotoDialog mDeleteDialog;
    /**
     * Banner shown when new notices arrive while the list is scrolled away; it starts hidden.
     */
    private LinearLayout mNewRemanderLy;
    private TextView mNewRemanderText;
    /**
     * Set from the intent; when true, the back action goes to ConversationActivity.
     */
    private boolean isNotificationClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mConversationManager = ConversationManager.getInstance();
        // Unread notices are marked before the first load.
        mConversationManager.updateSystemNoticeUnread();

        initViews();
        setAdapter();
        initData();
        addListeners();
        isNotificationClick = getIntent().getBooleanExtra("isNotificationClick", false);
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.yx_system_notice_text);
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout linearLayout) {
        linearLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View toolBarView = inflater.inflate(R.layout.yx_toolbar_item, null);
        linearLayout.addView(toolBarView, lp);
        TextView tvToolBar = (TextView) linearLayout.findViewById(R.id.yx_toolbar_item_tv);
        tvToolBar.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams vlp = tvToolBar.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        tvToolBar.setGravity(Gravity.CENTER);
        tvToolBar.setLayoutParams(vlp);
        tvToolBar.setTextColor(getResources().getColor(R.color.yx_sub_color));
        tvToolBar.setText(getString(R.string.yx_clear_all_text));
        ViewUtil.setTextSizeForViewBySizeId(tvToolBar, this, R.dimen.yx_small_text);
        // The clear dialog opens only when at least one notice exists; each createList call runs a
        // new query.
        tvToolBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != createList() && createList().size() > 0) {
                    createClearDialog();
                }
            }
        });
    }


    private void setAdapter() {
        mAdapter = new Secretariesadapter(this, R.layout.yx_secretaries_adpter);
        mList.setAdapter(mAdapter);
    }

    private void initData() {
        // Shows the list when notices exist. Otherwise it shows the empty text and sets a white
        // background on the outer layout.
        if (null != createList() && createList().size() > 0) {
            mList.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);

            mAdapter.resetDato(createList());
        } else {
            mList.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
            mLinearLayout.setBackgroundResource(R.color.yx_main_color_ffffff);
        }
    }

    private void initViews() {
        mLinearLayout = (RelativeLayout) findViewById(R.id.yx_secretaries_ly_id);
        mList = (ListView) findViewById(R.id.yx_secretaries_listview_id);
        mEmpty = (TextView) findViewById(R.id.empty);
        mNewRemanderLy = (LinearLayout) findViewById(R.id.yx_conversation_remandtext_id);
        mNewRemanderLy.setVisibility(View.GONE);
        mNewRemanderText = (TextView) findViewById(R.id.yx_scroll_remander_id);
    }

    /**
     * Remembers the pressed row. Deleting happens later in confirmDialogDelete, which reads the
     * stored id.
     */
    public void showTopDeleteDialog(int position) {
        mPosition = position;
        mDeleteId = String.valueOf(mAdapter.getSourceList().get(position).mID);
        if (mTopDeleteDialog == null) {
            // Built on first use; closeDialog sets the field to null, so the next long press
            // builds a new dialog.
            mTopDeleteDialog = DialogFactory.createDialog(this, DialogFactory.DELETE_DIALOG);
        }
        ((DeleteDialog) mTopDeleteDialog).confirmDialogDelete(this);
        // Tapping outside the dialog dismisses it without deleting anything.
        mTopDeleteDialog.getDialog().setCanceledOnTouchOutside(true);
        mTopDeleteDialog.showDialog();
    }

    private void closeDialog() {
        mTopDeleteDialog.closeDialog();
        mTopDeleteDialog = null;
    }

    @Override
    public void confirmDialogDelete() {
        if (null != createList() && createList().size() > 0) {
            // The remembered id is removed from storage first, then the row holding that id is
            // looked up again and removed from the adapter, and only then is the list reloaded.
            mConversationManager.deleteNoticeMessageById(mDeleteId);
            mPosition = indexOfNotice(mDeleteId);
            // A result of -1 means the id is no longer among the adapter rows, so only the reload
            // below takes place.
            if (mPosition >= 0) {
                mAdapter.removeData(mPosition);
            }
            initData();
            closeDialog();
        }
    }

    /**
     * Returns the first row whose id, as a string, equals the given id, or -1 if none does. For
     * example, "42" matches a row whose mID is 42.
     */
    private int indexOfNotice(String id) {
        for (int i = 0; i < mAdapter.getSourceList().size(); i++) {
            if (id.equals(String.valueOf(mAdapter.getSourceList().get(i).mID))) {
                return i;
            }
        }
        return -1;
    }

    private void addListeners() {
        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                showTopDeleteDialog(position);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                mListNm = mAdapter.getSourceList().get(position);
                // Notices without a title do not open the detail screen.
                if (!TextUtils.isEmpty(mListNm.mTitle)) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("systemnot", mListNm);
                    ViewUtil.jumpToOtherActivity(SecretariesActivity.this, SystemNotActivity.class, bundle);
                }
            }
        });
        mNewRemanderLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mList.smoothScrollToPosition(0);
            }
        });

        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops with the first row visible, the banner is hidden.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (mList.getFirstVisiblePosition() == 0) {
                        if (mNewRemanderLy.getVisibility() == View.VISIBLE)
                            mNewRemanderLy.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private List<NoticeMessageBean> createList() {
        // Queries the manager every time it is called; no list is cached here.
        return mConversationManager.getNoticeMessageList(0);
    }

    @Override
    protected void notifyInterestedEvent(int eventCode, Bundle bundle) {
        super.notifyInterestedEvent(eventCode, bundle);
        switch (eventCode) {
            case 10030002:
            case 10030003:
            case 10030004:
            case 10030005:
            case 10030006:
            case 10030007:
            case 10030008:
            case 10030009:
            case 10030015:
            case 10030016:
                // Each listed event marks notices read again, reloads the list and may show the
                // banner.
                mConversationManager = ConversationManager.getInstance();
                mConversationManager.updateSystemNoticeUnread();
                initData();
                // The banner appears only when neither the first nor the last row is visible. For
                // example, with 20 rows and rows 5 to 9 on screen it shows, but with rows 0 to 4
                // on screen it does not.
                if (mList.getFirstVisiblePosition() != 0 && mList.getLastVisiblePosition() != mList.getCount() - 1) {
                    mNewRemanderLy.setVisibility(View.VISIBLE);
                    String content = mAdapter.getSourceList().get(0).mContent;
                    mNewRemanderText.setText(content);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected Set<String> interestedAction() {
        Set<String> actions = new HashSet<>();
        actions.add("--action.convarcation.action--");
        return actions;
    }

    public void createClearDialog() {
        if (mDeleteDialog == null) {
            mDeleteDialog = (PhotoDialog) DialogFactory.createDialog(this,
                    DialogFactory.PHOTO_DIALOG);
            mDeleteDialog.hideIconView();
            mDeleteDialog.setGroupNoGone();
            mDeleteDialog.setTextForConfirmTv(getString(R.string.yx_header_delete));
            mDeleteDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
                @Override
                public void photoDialogConfirm() {
                    mDeleteDialog.closeDialog();
                    // The dialog is closed first, and the list is checked again before all type-0
                    // notices are deleted.
                    if (null != createList() && createList().size() > 0) {
                        mConversationManager.deleteAllData(0);
                        initData();
                    }
                }

                @Override
                public void photoDialogCancel() {
                    mDeleteDialog.closeDialog();
                }
            });
        }
        mDeleteDialog.setGroupName(getString(R.string.yx_clear_system_notice_text));
        mDeleteDialog.showDialog();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void goBackAction() {
        if (isNotificationClick) {
            ViewUtil.backToOtherActivity(this, ConversationActivity.class);
        } else {
            super.goBackAction();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back key presses go through the same route as the toolbar back action.
            goBackAction();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return SecretariesActivity.this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.yx_activity_secretaries;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}
