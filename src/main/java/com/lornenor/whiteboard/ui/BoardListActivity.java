/*
 * Shows the user's whiteboard list from the local store through the operate callback taken from
 * SystemConfig, fetches from the server once per activity instance, and reloads the list when
 * create, refresh or observed notification events arrive. Each onResume calls getLocalDataAndSet,
 * which records in isLoadLocal whether a non-empty local list was shown. The first resume then
 * requests the server list, opening the loading dialog only when nothing local was shown.
 * mLoadingShown records that a load opened the dialog, so the response closes only that dialog.
 * With no callback, mockRequest shows a timed empty state instead.
 */
package com.lornenor.whiteboard.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lornenor.whiteboard.entity.MemberBean;
import com.lornenor.whiteboard.entity.MsgEntity;
import com.lornenor.whiteboard.entity.WhiteBoardBean;
import com.lornenor.whiteboard.system.BoardManager;
import com.lornenor.whiteboard.system.SystemConfig;
import com.lornenor.whiteboard.ui.adapter.BoardListAdapter;
import com.lornenor.whiteboard.ui.base.BoardBaseActivity;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.EmptyView;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.rm.freedrawsample.R;

import java.util.List;
import java.util.Observable;

public class BoardListActivity extends BoardBaseActivity {
    private ListView mShowLv;
    private BoardListAdapter mAdapter;
    private ImageView mCreateBoard;
    private ImageView mBackIv;
    private EmptyView mNoDataEv;
    /**
     * True until the first onResume; while true, getLocalDataAndSet leaves the empty view alone so
     * the first server result decides what is shown.
     */
    private boolean mIsFirst = true;
    /**
     * May be null when SystemConfig holds no callback; every use is guarded, and the null paths
     * fall back to mockRequest or the refresh prompt.
     */
    private BoardManager.OperateCallback mOperateCallback;
    private boolean isLoadLocal;
    private boolean mLoadingShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_board_list_layout;
    }

    /**
     * 显示或者隐藏listview
     *
     * @param hasData  是否显示listview
     * @param checkNet 1:没有网络,尝试显示本地数据 其他:显示刷新提示
     */
    private void showOrHideListView(boolean hasData, int checkNet) {
        if (hasData) {
            mShowLv.setVisibility(View.VISIBLE);
            mNoDataEv.setVisibility(View.GONE);
            // A disabled view gets no click callbacks, so the hidden empty view cannot start a
            // reload.
            mNoDataEv.setEnabled(false);
        } else {
            // Example: offline with three local boards, the list shows those three; with none, a
            // toast plus the clickable no-network layout appear.
            if (checkNet == 1) {
                if (mOperateCallback != null) {
                    List<WhiteBoardBean> localData = mOperateCallback.getBoardListFromLocal();
                    if (localData != null && localData.size() > 0) {
                        mShowLv.setVisibility(View.VISIBLE);
                        mNoDataEv.setVisibility(View.GONE);
                        mAdapter.resetDato(localData);
                    } else {
                        OtherUtilities.showToastText(this, getString(R.string.wb_network_off));
                        showNoDataLayout(R.mipmap.youxue_no_data_icon_no_net, "网络不稳定，点击重新加载", true);
                    }
                } else {
                    showNoDataLayout(R.mipmap.lornenor_no_data_icon_no_content, "点击刷新", true);
                }
            } else {
                showNoDataLayout(R.mipmap.lornenor_no_data_icon_no_content, "点击刷新", true);
            }
        }
    }

    /**
     * enabled decides whether a tap on the empty view reaches onClick and retries the load.
     */
    private void showNoDataLayout(int imgId, String text, boolean enabled) {
        mNoDataEv.setImageResource(imgId);
        mNoDataEv.setText(text);
        mShowLv.setVisibility(View.GONE);
        mNoDataEv.setVisibility(View.VISIBLE);
        mNoDataEv.setEnabled(enabled);
    }

    /**
     * Called only after mOperateCallback is checked non-null.
     */
    private void updateFromService() {
        //从服务器获取列表信息
        mOperateCallback.getBoardListFromService(new IBackMessage() {
            @Override
            public void returnMsg(Message msg) {
                // Skips all view work once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                // runOnUiThread keeps view changes on the main thread whatever thread returnMsg is
                // called on.
                runOnUiThread(() -> {
                    // The dialog is closed only when a load opened it; onResume skips it when a
                    // non-empty local list was already shown.
                    if (mLoadingShown) {
                        mLoadingShown = false;
                        closeLoadingDialog();
                    }
                    // 60010:获取成功 60020:获取失败
                    if (msg.what == 60010) {
                        // On success the list is re-read through getBoardListFromLocal; msg.obj is
                        // not used.
                        getLocalDataAndSet();
                    } else if (msg.what == 60020) {
                        if (msg.obj != null) {
                            Toast.makeText(
                                    BoardListActivity.this,
                                    msg.obj + "",
                                    Toast.LENGTH_LONG).show();
                        }
                        // A failed refresh replaces the screen with the refresh prompt only when
                        // the adapter is empty; a list already on screen stays.
                        if (mAdapter.getSourceList() == null ||
                                mAdapter.getSourceList().size() == 0) {
                            showOrHideListView(false, 0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets isLoadLocal to whether a non-empty local list was shown, which decides whether the
     * first load opens the loading dialog.
     */
    final void getLocalDataAndSet() {
        if (mOperateCallback != null) {
            List<WhiteBoardBean> list = mOperateCallback.getBoardListFromLocal();
            if (list != null && list.size() > 0) {
                showOrHideListView(true, 0);
                mAdapter.resetDato(list);
                isLoadLocal = true;
            } else {
                isLoadLocal = false;
                // After the first resume an empty store shows a non-clickable "no boards" layout,
                // so tapping it cannot retry.
                if (!mIsFirst) {
                    showNoDataLayout(R.mipmap.lornenor_no_data_icon_no_content, "您还没有画板", false);
                }
            }
        } else {
            // Without a callback there is no store to read, so the refresh prompt is shown.
            showOrHideListView(false, 0);
        }
    }

    private void initView() {
        // May return null; see mOperateCallback.
        mOperateCallback = SystemConfig.getInstance().getOperateCallback();
        mShowLv = findViewById(R.id.aty_board_list_show_lv);
        mCreateBoard = findViewById(R.id.aty_board_list_create_iv);
        mBackIv = findViewById(R.id.aty_board_list_toolbar_back_iv);
        mNoDataEv = findViewById(R.id.aty_board_list_no_date_ev);
        mNoDataEv.setTextColor(Color.parseColor("#b8c8e0"));
        addListener();
        mAdapter = new BoardListAdapter(this);
        // The adapter must be attached before onResume, because getLocalDataAndSet fills it there.
        mShowLv.setAdapter(mAdapter);
    }


    private void addListener() {
        mCreateBoard.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mNoDataEv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.aty_board_list_toolbar_back_iv) {
            ViewUtil.backToOtherActivity(this);
        } else if (v.getId() == R.id.aty_board_list_create_iv) {
            if (mOperateCallback != null) {
                // Creation is refused offline, with only a toast and no dialog.
                if (!NetworkUtil.isNetworkAvaliable(this)) {
                    OtherUtilities.showToastText(this, getString(R.string.wb_network_off));
                    return;
                }
                mOperateCallback.createFreeBoard(this, null, new IBackMessage() {
                    @Override
                    public void returnMsg(Message msg) {
                        if (isFinishing()) {
                            return;
                        }
                        runOnUiThread(() -> {
                            // 60160:创建中 60140:创建成功 60150:创建失败
                            if (msg.what == 60160) {
                                showLoadingDialog();
                            } else if (msg.what == 60140) {
                                closeLoadingDialog();
                                getLocalDataAndSet();
                            } else if (msg.what == 60150) {
                                closeLoadingDialog();
                                OtherUtilities.showToastText(BoardListActivity.this, (String) msg.obj);
                            }
                        });
                    }
                });
            }
        } else if (v.getId() == R.id.aty_board_list_no_date_ev) {
            // Offline taps fall back to local data through checkNet 1 instead of requesting.
            if (!NetworkUtil.isNetworkAvaliable(this)) {
                showOrHideListView(false, 1);
            } else if (mOperateCallback != null) {
                showLoadingDialog();
                // Marked so the response handler closes the dialog opened just above.
                isLoadLocal = false;
                mLoadingShown = true;
                updateFromService();
            } else {
                // Reached only when the callback is null.
                mockRequest();
            }
        }
    }

    private void mockRequest() {
        // The list is shown under the loading dialog. After 1000 ms the dialog closes and the
        // refresh prompt appears. postDelayed on mNoDataEv runs the action on the main thread.
        showOrHideListView(true, 0);
        showLoadingDialog();
        mNoDataEv.postDelayed(() -> {
            closeLoadingDialog();
            showOrHideListView(false, 0);
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads local data on every resume so boards changed on other screens appear.
        getLocalDataAndSet();
        // The server request runs only on the first resume of this instance.
        if (mIsFirst) {
            mIsFirst = false;
            if (mOperateCallback != null) {
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    // Example: two local boards make isLoadLocal true, so no dialog opens.
                    // mLoadingShown stays false, and the response closes nothing.
                    if (!isLoadLocal) {
                        mLoadingShown = true;
                        showLoadingDialog();
                    }
                    updateFromService();
                } else {
                    showOrHideListView(false, 1);
                }
            } else {
                mockRequest();
            }
        }
    }

    @Override
    protected void cancelLoadingDialog() {
        // Cancelling the loading dialog leaves this screen instead of only dismissing it.
        ViewUtil.backToOtherActivity(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        // Observer notifications may arrive off the main thread, so handling is posted to it.
        runOnUiThread(() -> {
            if (arg instanceof MsgEntity) {
                MsgEntity msgEntity = (MsgEntity) arg;
                if ("notify.msg".equals(msgEntity.mMsgType)) {
                    switch (msgEntity.mAction) {
                        case "add.member":
                        case "delete.member":
                            // This return ends only the posted Runnable.
                            if (mOperateCallback == null) {
                                return;
                            }
                            // mMsgObj is cast to String and split on "#". The list reloads only
                            // when the second part contains the current user's ID. Example: "a#42"
                            // with user ID "42" reloads; "a" alone has one part and is ignored.
                            String[] split = ((String) msgEntity.mMsgObj).split("#");
                            MemberBean self = mOperateCallback.getCurrentUser();
                            if (split.length > 1 && !TextUtils.isEmpty(split[1]) &&
                                    self != null &&
                                    split[1].contains(self.mUserID)) {
                                getLocalDataAndSet();
                            }
                            break;
                        // Board-level events reload the list without checking who they concern.
                        case "delete_single_board":
                        case "board.freshen":
                        case "modify.group.board.info":
                        case "disband.board":
                            getLocalDataAndSet();
                            break;
                    }
                }
            }
        });
    }
}
