/*
 * Lets the user type a search key or pick one from the stored search history, then opens
 * SearchGoodsResultActivity with that key and closes itself. The history is read from
 * SearchHistoryDao in every onResume and shown in a ListView. It changes when a chosen key is
 * inserted or when all keys are cleared after a confirmation dialog. setClearVisibility switches
 * between the history block and the empty-state layout depending on whether the list has entries;
 * it runs after each load and after clearing. Views are bound in onCreate before listeners and the
 * adapter are attached, so initData in onResume finds them ready.
 */
package com.lornenor.education.mall.ui.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.lornenor.education.mall.dao.SearchHistoryDao;
import com.lornenor.education.mall.ui.search.adapter.SearchGoodsAdapter;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.ixnevel.h5.R;

import java.util.List;

public class SearchGoodsActivity extends ColorStatusBarActivity {
    private ImageView mBackIv;
    private EditText mSearchKeyEdit;
    private ListView mSearchKeyListView;
    /**
     * Loaded in onResume, so it is in place before any list click or clear confirmation uses it.
     */
    private List<String> mSearchKeyList;
    private SearchGoodsAdapter mAdapter;
    private boolean mIsAllKey = true;
    private TextView mSearchBtn;
    private TextView mClearHistoryTv;
    private ImageView mClearKeyIv;
    /**
     * Created on first use and reused for every later clear request.
     */
    private PhotoDialog mDeleteDialog;
    private LinearLayout mNoDataLayout;
    private TextView mNoDataTextView;
    private ImageView mNoDataImageView;
    private LinearLayout mSearchHistroyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views must be found before listeners and the adapter are attached to
        // them.
        initViews();
        addListener();
        setAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up keys inserted since the screen was last shown.
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.yx_search_goods_layout;
    }

    private void initViews() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        mBackIv = (ImageView) findViewById(R.id.yx_search_goods_back_iv);
        mSearchKeyEdit = (EditText) findViewById(R.id.yx_search_goods_key_edit);
        mSearchBtn = (TextView) findViewById(R.id.yx_search_goods_btn);
        mSearchKeyListView = (ListView) findViewById(R.id.yx_search_goods_key_listview);
        mClearHistoryTv = (TextView) findViewById(R.id.yx_search_goods_clear_history_tv);
        mClearKeyIv = (ImageView) findViewById(com.lornenor.appres.R.id.yx_search_goods_clear_key_iv);
        mNoDataLayout = (LinearLayout) findViewById(R.id.yx_template_page_layout_data_null);
        mNoDataTextView = (TextView) findViewById(R.id.yx_template_page_tv_no_loading);
        mNoDataImageView = (ImageView) findViewById(R.id.yx_template_page_iv_no_loading);
        // Empty-state text and picture, shown by setClearVisibility when there is no history.
        mNoDataTextView.setText("暂无历史搜索(⊙ω⊙)");
        mNoDataImageView.setImageResource(R.drawable.donglao_lizhi_img);
        mSearchHistroyLayout=(LinearLayout)findViewById(R.id.yx_search_goods_linearlayout);
    }

    private void addListener() {
        mSearchKeyEdit.setFilters(ViewTools.getFilters(15, false));
        mSearchKeyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field holds text; TextUtils.isEmpty treats
                // null and zero-length text alike.
                if (TextUtils.isEmpty(s)) {
                    mClearKeyIv.setVisibility(View.GONE);
                } else {
                    mClearKeyIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mClearKeyIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field also hides the clear icon through the text watcher above.
                mSearchKeyEdit.setText("");
            }
        });

        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is trimmed, and only a non-empty key is saved to history, but the result
                // screen opens even for an empty key.
                String key = mSearchKeyEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(key)) {
                    SearchHistoryDao dao = new SearchHistoryDao();
                    dao.insert(key);
                }
                // The field is emptied before leaving, and finish() then closes this screen.
                mSearchKeyEdit.setText("");
                SearchGoodsResultActivity.jump2Me(SearchGoodsActivity.this, key, SearchGoodsResultActivity.INGOODSLISTTYPE_SEARCH, null);
                finish();
            }
        });
        mSearchKeyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A picked history entry is saved again before it is passed on as the search key.
                String text = mSearchKeyList.get(position);
                SearchHistoryDao dao = new SearchHistoryDao();
                dao.insert(text);
                SearchGoodsResultActivity.jump2Me(SearchGoodsActivity.this, mSearchKeyList.get(position), SearchGoodsResultActivity.INGOODSLISTTYPE_SEARCH, null);
                finish();
            }
        });

        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.backToOtherActivity(SearchGoodsActivity.this);
            }
        });

        mClearHistoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
    }

    private void showCancelDialog() {
        // Setup that stays the same between uses runs only when the dialog is first created; the
        // title and listener are set on every call.
        if (null == mDeleteDialog) {
            mDeleteDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mDeleteDialog.hideIconView();
            mDeleteDialog.setGroupNoGone();
            mDeleteDialog.setTextForConfirmTv(getResources().getString(R.string.delete_confirm));
        }
        mDeleteDialog.setGroupName(getString(R.string.delete_history));
        mDeleteDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
            @Override
            public void photoDialogCancel() {
                mDeleteDialog.closeDialog();
            }

            @Override
            public void photoDialogConfirm() {
                // Confirming clears the stored keys through the DAO, then empties the in-memory
                // list and refreshes both the visibility and the adapter from it.
                mDeleteDialog.closeDialog();
                SearchHistoryDao dao = new SearchHistoryDao();
                dao.clearSearchKey();
                mSearchKeyList.clear();
                setClearVisibility(mSearchKeyList);
                mAdapter.resetDato(mSearchKeyList);
            }
        });
        mDeleteDialog.showDialog();
    }

    private void setClearVisibility(List<String> mSearchKeyList) {
        // An empty history hides the history block and shows the empty-state layout; any entry
        // reverses both.
        if (mSearchKeyList.size() == 0) {
            mSearchHistroyLayout.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            mSearchHistroyLayout.setVisibility(View.VISIBLE);
            mNoDataLayout.setVisibility(View.GONE);
        }
    }

    private void setAdapter() {
        // The adapter starts empty; initData fills it through resetDato on each resume.
        mAdapter = new SearchGoodsAdapter(this, R.layout.yx_search_goods_key);
        mSearchKeyListView.setAdapter(mAdapter);
    }

    private void initData() {
        SearchHistoryDao dao = new SearchHistoryDao();
        // The list is read afresh each time, and setClearVisibility uses its size, so
        // getSearchList must not return null.
        mSearchKeyList = dao.getSearchList();
        setClearVisibility(mSearchKeyList);
            mAdapter.resetDato(mSearchKeyList);
    }

    /**
     * Opens this screen from any activity through ViewUtil.
     */
    public static void jump2Me(Activity context) {
        ViewUtil.jumpToOtherActivity(context, SearchGoodsActivity.class);
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
