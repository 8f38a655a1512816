/*
 * Lets the user pick one photo from an album and hands it back to the caller. initData takes the
 * album from the intent, or an empty AlbumData if there is none. onCreate builds a photo model on
 * that album in edit mode, with a tap handler that keeps one photo checked. The model's messages
 * arrive in processingMsg, which fills the list or shows progress, errors and paging state. The
 * toolbar's added "完成" button collects the checked photos through getSelectedList and returns a
 * result only when exactly one is checked.
 */
package com.lornenor.education.excellentlearning.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.entity.AlbumData;
import com.lornenor.education.excellentlearning.entity.BaseData;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.entity.PhotoData;
import com.lornenor.education.excellentlearning.model.album.PhotoListModelImpl;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;

public class SelectPhotoActivity extends AlbumBaseActivity {

    public static final int REQUEST_SELECT_ALBUM_CODE = 1;
    /**
     * The result code sent back along with the chosen photo.
     */
    public static final int RESULT_SELECT_ALBUM_CODE = 2;
    /**
     * The same key reads the album from the intent and returns the chosen photo.
     */
    public static final String BUNDLE_PHOTO_BEAN = "PhotoBean";
    private PhotoListModelImpl mPhotoListModelImpl;
    private TextView mRightBtnTxt;
    /**
     * Same single-selection pair as in the album screen: the photo tapped last, and the one to
     * uncheck on the next tap.
     */
    private PhotoData mSelectBean;
    private PhotoData mLastSelectBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pull-to-load starts off; a message whose arg1 is not 1 turns it on later.
        mListView.setPullLoadEnable(false);
        mListView.setHeaderData(null);
        // The bottom button is hidden, because the choice is confirmed from the toolbar instead.
        mBottomButton.setVisibility(View.GONE);
        // The cast needs mBean to be an AlbumData. initData supplies an empty one when the intent
        // has none.
        mPhotoListModelImpl = new PhotoListModelImpl(getUiHandler(), (AlbumData) mBean);
        mPhotoListModelImpl.setmEdit(true); //设置为编辑
        mPhotoListModelImpl.setmItemOnClickListener(new View.OnClickListener() { //为了单选，这里重加点击事件处理
            @Override
            public void onClick(View v) {
                // The photo comes from the tapped view's tag.
                mSelectBean = (PhotoData) v.getTag();
                if (mLastSelectBean != null) {
                    mLastSelectBean.setmChecked(false);
                }
                mSelectBean.setmChecked(true);
                mLastSelectBean = mSelectBean;
                // Redraws the rows so only the new photo shows as checked.
                mAdapter.notifyDataSetChanged();
            }
        });

        // Starts loading; the results arrive as messages in processingMsg.
        mPhotoListModelImpl.loadCache();
    }

    @Override
    protected void refreshData() {
    }

    @Override
    protected ArrayList<BaseData> getBaseList() {
        return mPhotoListModelImpl.getBaseList();
    }

    @Override
    protected void initData() {
        if (getIntent().getExtras() != null) {
            // Takes whatever parcelable the intent holds under BUNDLE_PHOTO_BEAN. onCreate later
            // casts it to AlbumData.
            mBean = getIntent().getExtras().getParcelable(BUNDLE_PHOTO_BEAN);
        }
        // The fallback means the model never receives a null album.
        if (mBean == null) {
            mBean = new AlbumData();
        }
    }

    @Override
    protected void updateTitle() {
            // setToolBarTitleText is overridden below with an empty body, so this call changes
            // nothing on screen.
            setToolBarTitleText("选择相片");
    }

    @Override
    public String getToolBarTitle() {
        return "选择相片";
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout toolBarSettingLayout) {
        // Makes the settings area visible and adds an inflated button whose text view becomes the
        // "完成" action.
        toolBarSettingLayout.setVisibility(View.VISIBLE);
        LayoutInflater factory = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        View settingButton = factory.inflate(2131428055,
                null);
        toolBarSettingLayout.addView(settingButton, params);

        // The search covers the whole settings layout, so it finds the text view inside the button
        // just added.
        mRightBtnTxt = (TextView) toolBarSettingLayout
                .findViewById(2131299377);
        mRightBtnTxt.setVisibility(View.VISIBLE);
        mRightBtnTxt.setGravity(Gravity.CENTER);

        mRightBtnTxt.setText("完成");
        mRightBtnTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<BaseData> selectedList = getSelectedList();
                // Exactly one checked photo is needed. Zero, or more than one, shows the toast
                // instead.
                if (selectedList.size() == 1) {
                    Intent intent = new Intent();
                    // Returns the photo taken from the checked list rather than mSelectBean, so
                    // the result matches the list's checked state.
                    intent.putExtra(BUNDLE_PHOTO_BEAN, selectedList.get(0));
                    ViewUtil.backToActivityForResult(SelectPhotoActivity.this,
                            RESULT_SELECT_ALBUM_CODE, intent);
                } else {
                    OtherUtilities.showToastText(v.getContext(), "请至少选择一个");
                }
            }
        });

        ViewUtil.setTextSizeForViewBySizeId(mRightBtnTxt, this,
                2131165706);
        mRightBtnTxt.setTextColor(getResources().getColorStateList(2131100329));
    }

    /**
     * Scans the model's whole base list and keeps the checked items in list order. An empty list
     * gives an empty result.
     */
    public ArrayList<BaseData> getSelectedList() {
        ArrayList<BaseData> mSelecetdList = new ArrayList<BaseData>();
        ArrayList<BaseData> arrayList = mPhotoListModelImpl.getBaseList();
        for (BaseData baseData : arrayList) {
            if (baseData.ismChecked()) {
                mSelecetdList.add(baseData);
            }
        }
        return mSelecetdList;
    }

    @Override
    public void onLoadMore() {
        mPhotoListModelImpl.requestNext();

    }

    @Override
    public void processingMsg(Message msg) {
        super.processingMsg(msg);
        switch (msg.what) {
            case 100102:
                closeProgressDialog();
                ArrayList<BaseListData> refreshList = mPhotoListModelImpl
                        .getList();
                // An empty result shows error state 0 and the no-data row; otherwise the list is
                // replaced.
                if (refreshList.size() == 0) {
                    setError(0);
                    addNoData2List();
                } else {
                    setListData(refreshList);
                }
                break;
            case 100103:
                // An arg1 of 1 turns pull-to-load off. The toast is skipped while the first page
                // is loading.
                mListView.setPullLoadEnable(msg.arg1 == 1 ? false : true);
                if (msg.arg1 == 1 && !mPhotoListModelImpl.ismIsLoadFirstPage()) {
                    OtherUtilities.showToastText(this, "没有更多的数据了");
                }
                break;

            case 100101:
                ArrayList<BaseListData> cacheRequestList = mPhotoListModelImpl
                        .getList();
                // Shows a non-empty list at once. An empty one keeps the progress dialog up until
                // a later message.
                if (cacheRequestList.size() > 0) {
                    closeProgressDialog();
                    setListData(cacheRequestList);
                } else {
                    showProgressDialog();
                }

                break;
            case 100104:
                // Shows progress only while nothing has loaded yet.
                if (mPhotoListModelImpl.getList().size() == 0) {
                    showProgressDialog();
                }
                break;
            case 100105:
                closeProgressDialog();
                // If nothing is shown yet, this shows error state 1 and the no-data row; otherwise
                // only msg.obj is toasted.
                if (mPhotoListModelImpl.getList().size() == 0) {
                    setError(1);
                    addNoData2List();
                } else {
                    OtherUtilities.showToastText(this, msg.obj + "");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public String getNoDataText() {
        return getResources().getString(2131690257);
    }

    @Override
    public int getNoClientHeight() {
        return 120;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public void setToolBarTitleText(String s) {
    }

}
