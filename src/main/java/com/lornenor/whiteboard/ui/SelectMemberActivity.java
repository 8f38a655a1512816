/*
 * Lets the user pick members to add to a board or remove from it, then asks the host app's
 * OperateCallback to apply the change. onCreate loads the candidates once into mAllList: contacts
 * when adding, or current members minus the signed-in user when removing. showList copies the
 * entries whose nick name contains the search text into the adapter. On confirm, the adapter's
 * selected ids go to addMemberForBoard or deleteMemberFromBoard while a loading dialog shows.
 * onResultMsg then closes the dialog and either finishes with RESULT_MEMBERS_CHANGED or shows a
 * failure toast.
 */
package com.lornenor.whiteboard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.whiteboard.entity.MemberBean;
import com.lornenor.whiteboard.entity.WhiteBoardBean;
import com.lornenor.whiteboard.system.BoardManager;
import com.lornenor.whiteboard.system.SystemConfig;
import com.lornenor.whiteboard.ui.adapter.SelectMemberAdapter;
import com.lornenor.whiteboard.ui.base.BoardBaseActivity;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.rm.freedrawsample.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择画板成员: type 1 adds contacts to the board, type 2 removes members from it. The list filters
 * by name as the user types; the result code 100 tells the caller the members changed.
 */
public class SelectMemberActivity extends BoardBaseActivity {
    private static final String KEY_TYPE = "select_type";
    private static final String KEY_BOARD = "board_bean";
    /**
     * onResultMsg sets this code only on a success reply.
     */
    public static final int RESULT_MEMBERS_CHANGED = 100;

    private int mType;
    private WhiteBoardBean mBoard;
    private BoardManager.OperateCallback mModel;
    /**
     * The full candidate list is filled once in onCreate; each search filters a copy of it and
     * never changes it.
     */
    private List<MemberBean> mAllList = new ArrayList<>();

    private EditText mSearchEt;
    private TextView mConfirmTv;
    private SelectMemberAdapter mAdapter;

    /**
     * @param type 1 添加成员, 2 删除成员
     */
    public static void jump2MeForResult(Activity activity, int requestCode, int type, WhiteBoardBean board) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        bundle.putParcelable(KEY_BOARD, board);
        ViewUtil.jumpToOherActivityForResult(activity, SelectMemberActivity.class, bundle, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_member_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type defaults to 1, adding. A null board leaves the candidate list empty,
        // because loading below needs it.
        mType = getIntent().getIntExtra(KEY_TYPE, 1);
        mBoard = getIntent().getParcelableExtra(KEY_BOARD);
        mModel = SystemConfig.getInstance().getOperateCallback();

        ((TextView) findViewById(R.id.aty_select_member_title_tv)).setText(
                mType == 1 ? R.string.wb_select_member_add_title : R.string.wb_select_member_delete_title);
        findViewById(R.id.aty_select_member_back_iv).setOnClickListener(this);
        mConfirmTv = findViewById(R.id.aty_select_member_confirm_tv);
        mConfirmTv.setOnClickListener(this);
        mSearchEt = findViewById(R.id.aty_select_member_search_et);
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit refilters from the trimmed text, so clearing the box shows every
                // candidate again.
                showList(s.toString().trim());
            }
        });

        ListView listView = findViewById(R.id.aty_select_member_lv);
        mAdapter = new SelectMemberAdapter(this, R.layout.activity_select_member_item_layout);
        listView.setAdapter(mAdapter);

        if (mModel != null && mBoard != null) {
            // Both lookups read the host's local data. A null list leaves mAllList empty, and the
            // screen shows no rows.
            List<MemberBean> list = mType == 1 ? mModel.getContactListFromLocal(mBoard) : mModel.getBoardMembersFromLocal(mBoard);
            if (list != null) {
                for (MemberBean bean : list) {
                    // 删除成员时不列出自己
                    if (mType == 2 && mModel.getCurrentUser() != null
                            && TextUtils.equals(bean.mUserID, mModel.getCurrentUser().mUserID)) {
                        continue;
                    }
                    mAllList.add(bean);
                }
            }
        }
        // The first fill uses an empty key, so every loaded candidate is shown.
        showList("");
    }

    private void showList(String key) {
        List<MemberBean> shown = new ArrayList<>();
        for (MemberBean bean : mAllList) {
            // Matching is a case-sensitive substring test on the nick name only. For example, the
            // key ab keeps cab but not CAB, and a member with a null nick name appears only when
            // the key is empty.
            if (TextUtils.isEmpty(key) || (bean.mNickName != null && bean.mNickName.contains(key))) {
                shown.add(bean);
            }
        }
        mAdapter.resetDato(shown);
        mAdapter.updateSectionMap();
    }

    /**
     * Called by the adapter when a member is ticked: the search text is cleared so the whole list
     * shows again.
     */
    public void setEmptyEt() {
        if (!TextUtils.isEmpty(mSearchEt.getText())) {
            mSearchEt.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.aty_select_member_back_iv) {
            ViewUtil.backToOtherActivity(this);
        } else if (v.getId() == R.id.aty_select_member_confirm_tv) {
            // getSelectIds returns the ticked ids as one string; an empty string means nothing was
            // ticked, and no request is sent.
            String ids = mAdapter.getSelectIds();
            if (TextUtils.isEmpty(ids)) {
                OtherUtilities.showToastText(this, getString(R.string.wb_select_member_none));
                return;
            }
            if (mModel == null) {
                return;
            }
            // The checks run in order: selection, then callback, then network. The dialog opens
            // and the request goes out only after all three pass.
            if (!NetworkUtil.isNetworkAvaliable(this)) {
                OtherUtilities.showToastText(this, getString(R.string.wb_network_off));
                return;
            }
            showLoadingDialog();
            if (mType == 1) {
                // Both calls hand the reply to onResultMsg, which moves its work onto the UI
                // thread before touching the dialog or the screen.
                mModel.addMemberForBoard(ids, mBoard, this::onResultMsg);
            } else {
                mModel.deleteMemberFromBoard(ids, mBoard, this::onResultMsg);
            }
        }
    }

    /** 60070/60090 成功, 60080/60100 失败 */
    private void onResultMsg(final Message msg) {
        // A reply that arrives after the screen has started finishing is dropped, since there is
        // nothing left to update.
        if (isFinishing()) {
            return;
        }
        runOnUiThread(() -> {
            closeLoadingDialog();
            // 60070 and 60090 count as success; any other what value, including an unknown one, is
            // shown as a failure.
            if (msg.what == 60070 || msg.what == 60090) {
                setResult(RESULT_MEMBERS_CHANGED, new Intent());
                ViewUtil.backToOtherActivity(SelectMemberActivity.this);
            } else {
                OtherUtilities.showToastText(SelectMemberActivity.this,
                        getString(mType == 1 ? R.string.wb_select_member_add_fail : R.string.wb_select_member_delete_fail));
            }
        });
    }
}
