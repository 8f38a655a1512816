/*
 * Shows one class's announcements, or with notice type 2 a history across classes, as a
 * pull-to-refresh list that slides over to a details pane for a chosen item. onResume calls
 * loadData, which asks AnnouncementModelImpl for data; the model answers through the UI handler,
 * and processingMsg sends each result to a handler that swaps in the new list, refreshes the
 * adapter and toggles the empty view. The isListShowing, selectedPosition and notices fields are
 * shared by the toolbar button, back handling and result handlers to decide what to show. Managers
 * can delete several items in edit mode or open the publish screen to create or edit one.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.education.base.AppContext;
import com.lornenor.education.base.helper.UserHelper;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.NoticeMessageBean;
import com.lornenor.education.excellentlearning.entity.httpparams.DelAnnounmentParams;
import com.lornenor.education.excellentlearning.manager.ClassPermissionManager;
import com.lornenor.education.excellentlearning.manager.RedPointManager;
import com.lornenor.education.excellentlearning.model.classes.AnnouncementModelImpl;
import com.lornenor.education.excellentlearning.system.SystemConstants;
import com.lornenor.education.excellentlearning.ui.classes.adapter.AnnouncementAdapter;
import com.lornenor.education.excellentlearning.ui.main.AppMainActivity;
import com.lornenor.education.excellentlearning.utility.AccessChecker;
import com.lornenor.education.excellentlearning.utility.ClassUtils;
import com.lornenor.education.excellentlearning.utility.DateUtils;
import com.lornenor.education.excellentlearning.utility.JumpUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.ToastUtil;
import com.mirenor.hqutilslibrary.common.UiUtil;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Gets its listener callbacks (onRefresh, onLoadMore) from the XListView; the model's replies come
 * in through processingMsg.
 */
public class AnnouncementActivity extends ColorStatusBarActivity implements XListView.XListViewListener {

    private XListView listView;
    private TextView editButton, deleteButton, titleView, timeView, contentView,
            classNameView;
    private TextView noDataText;
    private LinearLayout noDataLayout;
    private ImageView noDataIcon;
    private ImageView createButton;
    private AnnouncementModelImpl model;
    private RelativeLayout listLayout, detailsLayout;
    private AnnouncementAdapter adapter;
    /**
     * True while the list pane is the current state and false once an item is opened. The toolbar
     * button, back handling and refresh handling all branch on it.
     */
    private boolean isListShowing = true;
    /**
     * Latest list from the model, replaced on every refresh or load-more result. It stays null
     * until the first result arrives, which updateEmptyState treats as empty.
     */
    private List<NoticeMessageBean> notices;
    /**
     * noticeType comes from the "notice_type" extra: 1 also clears the red point and refreshes at
     * once, 2 is the cross-class history mode, and anything else is the plain list.
     * selectedPosition is the index of the opened item in notices, and -1 means none has been
     * opened.
     */
    private int noticeType, selectedPosition = -1;
    /**
     * Used to ignore a second tap that comes too soon, on the create button and on back.
     */
    private AccessChecker accessChecker;
    /**
     * Set from the "isNotificationClick" extra; when true, backing out of the list goes to the
     * main screen instead of simply closing.
     */
    private boolean fromNotification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initAdapter, because the adapter is built with this type.
        noticeType = getIntent().getIntExtra("notice_type", 0);
        model = new AnnouncementModelImpl(this.getUiHandler());
        accessChecker = new AccessChecker();
        initViews();
        initAdapter();
        initListeners();
        // For type 1 a refresh is requested here as well as the load that onResume starts. With no
        // network, only the red point is cleared.
        if (noticeType == 1) {
            RedPointManager.getInstance().clearRedPoint(UserHelper.getCurrentClassId(), 4);
            if (NetworkUtil.isNetworkAvailable(this)) {
                model.refreshAnnouncements(UserHelper.getCurrentClassId());
            }
        }
        fromNotification = getIntent().getBooleanExtra(
                "isNotificationClick", false);
    }

    /**
     * Wires creation, bulk delete and list callbacks; it must run after initViews so the views are
     * not null.
     */
    private void initListeners() {
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!accessChecker.isRepeatedClick()) {
                    PublishAnnouncementActivity.jump2Me(AnnouncementActivity.this);
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected items come from the adapter's edit mode. Nothing is sent when no
                // item is selected, and the user gets a toast instead.
                if (adapter.getSelectedItems().size() > 0) {
                    if (!NetworkUtil.isNetworkAvailable(AnnouncementActivity.this)) {
                        ToastUtil.showToast(AnnouncementActivity.this, getString(R.string.network_off));
                        return;
                    }
                    // The loading dialog is closed in processingMsg, which calls
                    // closeLoadingDialog for every message, success or failure.
                    showLoadingDialog();
                    model.deleteAnnouncements(new DelAnnounmentParams(UserHelper.getCurrentClassId(),
                            adapter.getSelectedItems()));
                } else {
                    ToastUtil.showToast(AnnouncementActivity.this,
                            "请选择要删除的公告");
                }
            }
        });

        listView.setXListViewListener(this);
    }

    /**
     * Called with the tapped row index, which becomes the index into notices used by
     * showDetailsState and the edit button.
     */
    public void mItemOclick(int xlv_position) {
        this.selectedPosition = xlv_position;
        this.isListShowing = false;
        switchView();
    }

    /**
     * Resets the toolbar and clears the detail fields for the list view. In history mode the
     * action button is always hidden; otherwise only users with manage permission see it, labelled
     * for deletion.
     */
    private void showListState() {
        detailsLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        titleView.setText("");
        timeView.setText("");
        contentView.setText("");
        classNameView.setText("");
        if (noticeType != 2) {
            if (ClassPermissionManager.getInstance()
                    .hasManagePermission(AppContext.getInstance().getCurrentUser().getUserId())) {
                editButton.setVisibility(View.VISIBLE);
                editButton.setText("删除");
            } else {
                editButton.setVisibility(View.GONE);
            }
            setToolBarTitleText(getString(R.string.yx_class_am_list_title));
        } else {
            setToolBarTitleText(getString(R.string.yx_class_am_history_title));
            editButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the details pane from notices at selectedPosition. The list must hold that index, or
     * get throws. The time shows only hours and minutes, and the class name is shown only in
     * history mode, where items can come from different classes.
     */
    private void showDetailsState() {
        listLayout.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.VISIBLE);
        titleView.setText(notices.get(selectedPosition).mTitle);
        timeView.setText(DateUtils
                .format("HH:mm", notices.get(selectedPosition).mCreatTime));
        contentView.setText(notices.get(selectedPosition).mContent);
        if (noticeType == 2) {
            classNameView.setVisibility(View.VISIBLE);
            classNameView.setText(model.getClassName(notices.get(selectedPosition).mClassId));
        } else {
            classNameView.setVisibility(View.GONE);
        }
        if (ClassPermissionManager.getInstance()
                .hasManagePermission(AppContext.getInstance().getCurrentUser().getUserId())) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setText(getString(R.string.yx_announcement_details_edit_send));
        } else {
            editButton.setVisibility(View.GONE);
        }
    }

    private void initAdapter() {
        adapter = new AnnouncementAdapter(this,
                R.layout.yx_activity_announcement_list_item_layout, noticeType);
        listView.setAdapter(adapter);
    }

    /**
     * Reuses this instance for a new request. It reads the new type, returns to list state and
     * reloads, but it does not change fromNotification.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        noticeType = intent.getIntExtra("notice_type", 0);
        isListShowing = true;
        setToolBarTitleText(getToolBarTitle());
        adapter.setNoticeType(noticeType);
        loadData();
    }

    /**
     * In history mode, and for users without manage permission, the create button is hidden.
     * History also turns off pull refresh and load more and asks the model with an empty class id,
     * so the request is not tied to the current class.
     */
    private void loadData() {
        if (noticeType == 2
                || !ClassPermissionManager.getInstance().hasManagePermission(AppContext.getInstance()
                .getCurrentUser().getUserId())) {
            createButton.setVisibility(View.GONE);
        }
        if (noticeType == 2) {
            listView.setPullRefreshEnable(false);
            listView.setPullLoadEnable(false);
        }
        model.loadAnnouncements((noticeType == 2) ? "" : UserHelper.getCurrentClassId(), noticeType);
    }

    private void initViews() {
        listLayout = (RelativeLayout) findViewById(R.id.yx_aty_announcement_mainview_lv);
        detailsLayout = (RelativeLayout) findViewById(R.id.yx_aty_announcement_details_relayout);
        createButton = (ImageView) findViewById(R.id.yx_aty_announcement_create_iv);
        deleteButton = (TextView) findViewById(R.id.yx_aty_announcement_list_del);
        titleView = (TextView) findViewById(R.id.yx_aty_announcement_specific_details_title_tv);
        timeView = (TextView) findViewById(R.id.yx_aty_announcement_specific_details_time_tv);
        contentView = (TextView) findViewById(R.id.yx_aty_announcement_specific_details_content_tv);
        classNameView = (TextView) findViewById(R.id.yx_aty_announcement_specific_details_classname_tv);
        // Lets long announcement text scroll inside its TextView.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        listView = (XListView) findViewById(R.id.yx_aty_announcement_xlistview);

        noDataLayout = (LinearLayout) findViewById(R.id.yx_common_result_no_data_layout);

        noDataText = (TextView) findViewById(R.id.yx_common_no_data_text_tv);

        noDataText.setText(R.string.yx_momentlist_empt_tip);

        noDataIcon = (ImageView) findViewById(R.id.yx_common_no_data_icon_iv);

        noDataIcon.setImageResource(R.mipmap.youxue_no_data_icon_no_essay);

    }

    /**
     * Back steps from details to list first. From the list it goes to the main screen with type 1
     * when opened from a notification, or falls back to the base behaviour otherwise. A repeated
     * tap within the checker's window does nothing.
     */
    @Override
    public void goBackAction() {
        if (!accessChecker.isRepeatedClick()) {
            if (!isListShowing) {
                isListShowing = true;
                switchView();
            } else if (fromNotification) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                UiUtil.jumpAndFinish(this, AppMainActivity.class, bundle);
            } else {
                super.goBackAction();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same goBackAction logic before the default key handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackAction();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inflates the toolbar's right-hand button and makes it the editButton field; the list and
     * details state methods use that field, so this must have run before them. In details it opens
     * the publish screen for the opened item. In the list it toggles the adapter's edit mode,
     * swapping the create and delete buttons and the label.
     */
    @Override
    public void setToolBarSettingLayout(LinearLayout body) {
        body.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        body.addView(inflater.inflate(
                R.layout.yx_common_toolbar_right_one_button_with_point_layout,
                null), param);
        TextView rightView = (TextView) body
                .findViewById(R.id.yx_common_toolbar_right_onebutton_fst);

        ViewGroup.LayoutParams rightParams = rightView.getLayoutParams();
        param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        param.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rightView.setGravity(Gravity.CENTER);
        rightView.setLayoutParams(rightParams);

        rightView.setText(getString(R.string.yx_announcement_details_edit_send));
        UiUtil.setTextSize(rightView, this, R.dimen.youxue_common_test_size_small);
        rightView
                .setTextColor(getResources().getColorStateList(R.color.yx_scan_login_cancle_text_selector));

        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isListShowing) {
                    // Looks up the item through the adapter's source list at selectedPosition, not
                    // through notices.
                    PublishAnnouncementActivity.jump2Me(AnnouncementActivity.this,
                            0,
                            adapter.getSourceList().get(selectedPosition));
                } else {
                    // Edit mode is only entered when there is at least one announcement; an empty
                    // or unloaded list only shows a toast.
                    if (notices != null && notices.size() > 0) {
                        if (adapter.isEditMode()) {
                            deleteButton.setVisibility(View.GONE);
                            adapter.setEditMode(false);
                            editButton.setText("删除");
                            createButton.setVisibility(View.VISIBLE);
                        } else {
                            deleteButton.setVisibility(View.VISIBLE);
                            editButton
                                    .setText("取消");
                            adapter.setEditMode(true);
                            createButton.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtil.showToast(AnnouncementActivity.this, "没有公告");
                    }
                }
            }
        });
        editButton = rightView;
    }

    /**
     * Animates between panes according to isListShowing, which callers set first. Going to
     * details, the detail text is filled only when the incoming animation ends. Going back,
     * visibility changes at once and showListState runs when the list's slide-in finishes.
     */
    private void switchView() {
        if (!isListShowing) {
            setToolBarTitleText(getString(R.string.yx_class_am_detail));
            Animation down2top_anim = AnimationUtils.loadAnimation(this,
                    R.anim.yx_common_left_out);
            listLayout.startAnimation(down2top_anim);
            down2top_anim = AnimationUtils.loadAnimation(this,
                    R.anim.yx_common_right_in);
            down2top_anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showDetailsState();
                }
            });
            detailsLayout.startAnimation(down2top_anim);
        } else {
            Animation down2top_anim = AnimationUtils.loadAnimation(this,
                    R.anim.yx_common_right_out);
            detailsLayout.startAnimation(down2top_anim);
            // The details pane is hidden at once, without waiting for its exit animation, and the
            // list is made visible before its slide-in starts.
            detailsLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            down2top_anim = AnimationUtils.loadAnimation(this, R.anim.yx_common_left_in);
            down2top_anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showListState();
                }
            });
            listLayout.startAnimation(down2top_anim);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes back, so returning from the publish screen shows any
        // new or changed item.
        loadData();
    }

    @Override
    public String getToolBarTitle() {
        return noticeType == 2 ? getString(R.string.yx_class_am_history_title)
                : getString(R.string.yx_class_am_list_title);
    }

    @Override
    public void processingMsg(Message msg) {
        closeLoadingDialog();
        switch (msg.what) {
            case 104201:
                handleRefreshResult(true);
                break;
            case 104202:
                handleLoadMoreResult(true);
                break;
            case 104203:
                handleRefreshResult(false);
                break;
            case 104204:
                handleLoadMoreResult(false);
                break;
            case 104205:
                ToastUtil.showToast(this, "删除公告失败");
                break;
            case 104302: {
                stopListViewLoading();
                ToastUtil.showToast(this, (String) msg.obj);
                if (msg.arg1 == 6218 || msg.arg1 == 6225) {
                    AppMainActivity.back2Me(this);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * When the details pane is open, it fills it again from the new list at the same
     * selectedPosition and leaves the adapter untouched. Otherwise it resets the list state and
     * feeds the adapter. History mode keeps load more off whatever the flag says.
     */
    private void handleRefreshResult(boolean needLoadMore) {
        stopListViewLoading();
        notices = model.getRefreshList();
        if (!isListShowing) {
            showDetailsState();
        } else {
            showListState();
            adapter.resetDato(notices);
        }
        if (noticeType != 2) {
            listView.setPullLoadEnable(needLoadMore);
        }
        updateEmptyState();
    }

    /**
     * A load-more result replaces the whole adapter list, not just the new page. If the list is
     * now empty while in edit mode, as after deleting every item, the selection is cleared and the
     * toolbar goes back to its non-edit layout.
     */
    private void handleLoadMoreResult(boolean needLoadMore) {
        stopListViewLoading();
        notices = model.getLoadMoreList();
        adapter.resetDato(notices);
        updateEmptyState();
        if (noticeType != 2) {
            listView.setPullLoadEnable(needLoadMore);
        }
        if (adapter.isEditMode() && notices.size() == 0) {
            adapter.getSelectedItems().clear();
            adapter.notifyDataSetChanged();
            adapter.setEditMode(false);
            deleteButton.setVisibility(View.GONE);
            createButton.setVisibility(View.VISIBLE);
            editButton.setText("删除");
        }
    }

    /**
     * Shows the no-data layout in place of the list when notices is null or empty.
     */
    private void updateEmptyState() {
        if (notices == null || notices.size() <= 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onBroadcastReceived(int action, Bundle data) {
        super.onBroadcastReceived(action, data);
        String[] classIds = data.getStringArray("key.flag");
        switch (action) {
            case 10030003:
                if (classIds != null
                        && ClassUtils.isSameId(AppContext.getInstance().getCurrentUser().getUserId(),
                        classIds[0])
                        && classIds[1].equals(SystemConstants.currentClassId)) {
                    JumpUtils.showTipAndJump(this, AppMainActivity.class,
                            getString(R.string.yx_class_manage_remove_class));
                }
                break;
            case 10030020:
                if (classIds[0].equals(SystemConstants.currentClassId)) {
                    JumpUtils.showTipAndJump(this, AppMainActivity.class, "你转移班主任的审核已经通过");
                }
                break;
            case 10030019:
                if (7 == UserHelper.getUserType()) {
                    JumpUtils.showTipAndJump(this, AppMainActivity.class, "该班级被解散");
                    break;
                }
                if (classIds[0].equals(SystemConstants.currentClassId)) {
                    JumpUtils.showTipAndJump(this, AppMainActivity.class, "该班级被解散");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected Set<String> getBroadcastActions() {
        Set<String> actions = new HashSet<String>();
        actions.add("--action.convarcation.action--");
        return actions;
    }

    @Override
    public void onRefresh() {
        model.refreshAnnouncements(UserHelper.getCurrentClassId());
    }

    /**
     * Stops both refresh and load-more spinners, since a result may answer either one.
     */
    private void stopListViewLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // With no network the request is skipped and nothing calls stopLoadMore.
        if (NetworkUtil.isNetworkAvailable(this)) {
            model.loadMoreAnnouncements(UserHelper.getCurrentClassId());
        }
    }

    /**
     * Opens this screen with the given notice type in the "notice_type" extra, which onCreate and
     * onNewIntent read.
     */
    public static void jump2Me(Activity activity, int type) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("notice_type", type);
        UiUtil.jump(activity, AnnouncementActivity.class, mBundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the model release what it holds once the activity is gone.
        model.destroyModel();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.yx_activity_announcement_layout;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

}
