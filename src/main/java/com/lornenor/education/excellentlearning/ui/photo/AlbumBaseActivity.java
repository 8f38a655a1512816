/*
 * Abstract base for album list screens. onCreate binds the toolbar and bottom button, builds the
 * placeholder no-data and loading entries, then runs the subclass hooks initData, initView and
 * updateTitle in that order. The bottom button is shown only when BaseAlbumData reports mBean as
 * the user's own album. Rows live in mListForListView and are pushed into an AlbumCommonAdapter.
 * addNoData2List swaps in a single sized placeholder row, and tapping that row calls the
 * subclass's refreshData.
 */
package com.lornenor.education.excellentlearning.ui.photo;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.BaseAlbumData;
import com.lornenor.education.excellentlearning.entity.BaseData;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.entity.LoadingData;
import com.lornenor.education.excellentlearning.entity.LoadingDataListData;
import com.lornenor.education.excellentlearning.entity.NoDataData;
import com.lornenor.education.excellentlearning.entity.NoDataListData;
import com.lornenor.education.excellentlearning.ui.photo.adapter.AlbumCommonAdapter;
import com.lornenor.education.excellentlearning.ui.widget.xlistview.XHeaderListView;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;

public abstract class AlbumBaseActivity extends ColorStatusBarActivity implements XHeaderListView.IXListViewListener {

    protected XHeaderListView mListView;
    protected AlbumCommonAdapter mAdapter;
    protected NoDataListData mNoDataListData;
    protected NoDataData mNoDataData;
    protected LoadingDataListData mLoadingDataListData;
    protected LoadingData mLoadingData;
    protected BaseData mBean = null;
    protected ArrayList<BaseListData> mListForListView = new ArrayList<>();
    protected View.OnClickListener mClickListener = null;
    protected Button mBottomButton;


    protected ImageView mPawImg;
    protected EditText mPawEdt;
    protected TextView mPawTxt;
    protected RelativeLayout mPawReLayout;

    protected Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBottomButton = (Button) findViewById(R.id.sure_btn);
        ViewTools.setBottomViewBackground(mBottomButton);

        mPawReLayout = (RelativeLayout) findViewById(R.id.toolbar_main_re);
        mPawImg = (ImageView) findViewById(R.id.toolbar_title_back_img);
        mPawEdt = (EditText) findViewById(R.id.toolbar_title_search_edt);
        mPawTxt = (TextView) findViewById(R.id.toolbar_title_main_txt);
        mPawImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtil.backToOtherActivity(AlbumBaseActivity.this);
            }
        });
        // The placeholder objects are built before the subclass hooks run, so initData and
        // updateTitle can already use them. initView creates mAdapter, which setListData,
        // addLoadData2List, addNoData2List and setError all need.
        mHandler = getUiHandler();
        initNoData();
        initLoadingData();
        initData();
        initView();
        updateTitle();

        // mBean is read only after initData has run, so a value that initData assigns decides
        // whether the button shows.
        if (isMyAlbum()) {
            mBottomButton.setVisibility(View.VISIBLE);
        } else {
            mBottomButton.setVisibility(View.GONE);
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_transport_album;
    }

    /**
     * 获取无数据自相对于客户端的高度
     */
    protected abstract int getNoClientHeight();

    /**
     * 获取无数据提示信息
     */
    protected abstract String getNoDataText();

    protected abstract void updateTitle();

    protected abstract void refreshData();

    protected abstract void initData();

    protected abstract ArrayList<BaseData> getBaseList();

    public void initView() {
        mListView = (XHeaderListView) findViewById(R.id.id_listview);
        mListView.setXListViewListener(this);
        // Pull-to-load-more is off, so only the refresh callbacks of IXListViewListener apply to
        // this list.
        mListView.setPullLoadEnable(false);

        mAdapter = new AlbumCommonAdapter();
        mListView.setAdapter(mAdapter);

    }

    /**
     * Counts the children whose ismChecked is true. An empty list gives 0, and a null list throws
     * when the loop starts.
     */
    public int getSelectedListCount(ArrayList<BaseData> childs) {
        int selectedListCount = 0;
        for (BaseData child : childs) {
            if (child.ismChecked()) {
                selectedListCount++;
            }
        }
        return selectedListCount;
    }

    /**
     * Returns a new list that holds the same checked objects in their original order, so changes
     * to those elements are visible through both lists.
     */
    public ArrayList<BaseData> getSelectedList(ArrayList<BaseData> childs) {
        ArrayList<BaseData> selectedList = new ArrayList<BaseData>();
        for (BaseData child : childs) {
            if (child.ismChecked()) {
                selectedList.add(child);
            }
        }
        return selectedList;
    }

    public boolean isMyAlbum() {
        return BaseAlbumData.isMyAlbum(mBean);
    }


    /**
     * The caller's list becomes the field itself, so later clear calls in addLoadData2List or
     * addNoData2List empty the caller's list too.
     */
    protected void setListData(ArrayList<BaseListData> childs) {
        mListForListView = childs;
        mAdapter.setListData(mListForListView);
    }

    /**
     * Empties the rows so that only the progress dialog shows while data loads.
     */
    protected void addLoadData2List() {
        mListForListView.clear();
        mAdapter.setListData(mListForListView);
        showProgressDialog();
    }

    protected void addNoData2List() {
        mListForListView.clear();
        mNoDataData.mName = getNoDataText();
        // The placeholder fills the screen below the subclass's reserved height. For example, a
        // 1920 px screen with getNoClientHeight of 100 dp at density 3 gives 1920 − 300 = 1620 px.
        mNoDataData.mHeight = SystemInfo.getScreenHeight(this) - DpSpPxSwitch.dp2px(this, getNoClientHeight());
        // The wrapper is added rather than mNoDataData itself, and it holds the same object that
        // was updated just above.
        mListForListView.add(mNoDataListData);
        mAdapter.setListData(mListForListView);
    }

    /**
     * Mutates the shared placeholder in place and only asks the adapter to redraw. It needs
     * initView to have run so that mAdapter exists.
     */
    public void setError(int error) {
        mNoDataData.mError = error;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The null check lets this return 0 even before initNoData has run.
     */
    protected int getError() {
        return (mNoDataData == null) ? 0 : mNoDataData.mError;
    }

    /**
     * The null check keeps a repeated call from replacing the placeholder or stacking another
     * click listener.
     */
    private void initNoData() {
        if (mNoDataListData == null) {
            mNoDataListData = new NoDataListData();
            mNoDataData = new NoDataData();
            mNoDataListData.mList.add(mNoDataData);
            mNoDataData.setClickLister(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshData();

                }
            });
        }
    }

    private void initLoadingData() {
        if (mLoadingDataListData == null) {
            mLoadingDataListData = new LoadingDataListData();
            mLoadingData = new LoadingData();
            // The loading entry is sized as the screen height minus a fixed 125 dp.
            mLoadingData.mHeight = SystemInfo.getScreenHeight(this) - DpSpPxSwitch.dp2px(this, 125);

            mLoadingDataListData.mList.add(mLoadingData);
        }
    }
}
