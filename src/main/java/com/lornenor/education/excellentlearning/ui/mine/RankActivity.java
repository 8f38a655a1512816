/*
 * Shows the logged-in user's rank page: avatar, name and level from the locally stored user
 * record, an experience bar, and a title whose series decides the rank names and icons. onCreate
 * sets up state in a fixed order and then asks RankModelImpl for title data; the model's results
 * arrive as messages in processingMsg on the UI handler. Each load or title change sets mTitleName
 * and calls setExpAndProColor, which works out the experience tier and passes both to setLevel to
 * fill the labels, icons and progress drawable. A dropdown popup lists the titles and submits the
 * one picked; offline, the first title is shown with local data.
 */
package com.lornenor.education.excellentlearning.ui.mine;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.RankTitleBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.RankParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.model.mine.RankModelImpl;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends ColorStatusBarActivity {
    private TextView mExpTv, mCurrentTitleTv, mRankTv, mNameTv, mLevelTv;
    private String mTitleName;
    private ImageView mRankIconIv;
    private ImageView mRankSeletorIv;
    private ImageView mImageLevelOne, mImageLevelTwo, mImageLevelThree, mImageLevelFour, mImageLevelFive, mImageLevelSix;
    private TextView mTextLevelOne, mTextLevelTwo, mTextLevelThree, mTextLevelFour, mTextLevelFive, mTextLevelSix;
    private SimpleDraweeView mHeadSdv;
    private ProgressBar mExpPro;
    private LinearLayout mRankSetLy;
    private ChangeRankTitlePopupWindow mPopupWindow;
    private List<RankTitleBean> mRankTitleList;
    private String[] mTitleStingList;
    /**
     * One string-array resource per title series. A title's position in mTitleStingList selects
     * its entry here and in mLevelIconIds, so all three need the same order.
     */
    private int[] mScoreList, mIds = {R.array.arr_rank_cuke, R.array.arr_rank_anliao, R.array.arr_rank_nanny,
            R.array.arr_rank_manager, R.array.arr_rank_photos, R.array.arr_rank_lornenor, R.array.arr_rank_professor};
    private int proBgIds[];
    private String[] mLevelList;
    private int[] mLevelIconIds;
    private TextView[] mLevelTextViews;
    private ImageView[] mLevelViews;
    /**
     * While true, the next message from the model is handed to OtherUtilities.delayedLoad instead
     * of being handled. It is set before each request.
     */
    private boolean mIsAction;
    private PhotoDialog mDialog;
    private boolean mIsChange;
    private UserInfoBean mUserBean;
    private RankModelImpl mRankModel;
    /**
     * Start time of the current request, passed to delayedLoad with the message.
     */
    private Long mRequestTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must come first because setData reads mUserBean. initViews must run before
        // initData, which copies the view references into arrays; otherwise those arrays would
        // hold nulls.
        init();
        initViews();
        initData();
        setData();
        getRankDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mRankModel.destroy();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rank;
    }

    @Override
    public String getToolBarTitle() {
        return "等级";
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    private void init() {
        // Looks up the user in local storage by the logged-in id. setData reads its fields without
        // a null check, so a local record is expected.
        mUserBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(BaseManager.getInstance().getLoginInfo().getUserId());
        // The model reports through the UI handler, which routes its messages to processingMsg.
        mRankModel = new RankModelImpl(getUiHandler());
    }

    private void initData() {
        mRankTitleList = new ArrayList<>();
        mTitleStingList = getResources().getStringArray(R.array.arr_common_rank);
        mScoreList = getResources().getIntArray(R.array.arr_master_score);
        mIsAction = true;
        mLevelTextViews = new TextView[]{mTextLevelOne, mTextLevelTwo, mTextLevelThree, mTextLevelFour, mTextLevelFive,
                mTextLevelSix};
        mLevelIconIds = new int[]{R.drawable.ic_rank_cuke, R.drawable.ic_rank_anliao, R.drawable.ic_rank_nanny,
                R.drawable.ic_rank_manager, R.drawable.ic_rank_photos, R.drawable.ic_rank_lornenor, R.drawable.ic_rank_professor};
        // Seven views against six tier labels: the six tier images plus the current-rank icon,
        // which setLevel treats as the last element.
        mLevelViews = new ImageView[]{mImageLevelOne, mImageLevelTwo, mImageLevelThree, mImageLevelFour,
                mImageLevelFive, mImageLevelSix, mRankIconIv};
        proBgIds = new int[]{R.drawable.ic_rank_pro_one, R.drawable.ic_rank_pro_two, R.drawable.ic_rank_pro_three,
                R.drawable.ic_rank_pro_four, R.drawable.ic_rank_pro_five, R.drawable.ic_rank_pro_six};
    }

    private void initViews() {
        mHeadSdv = (SimpleDraweeView) findViewById(R.id.sdv_icon);
        mNameTv = (TextView) findViewById(R.id.tv_name);
        mRankTv = (TextView) findViewById(R.id.tv_rank);
        mLevelTv = (TextView) findViewById(R.id.tv_level);

        mExpTv = (TextView) findViewById(R.id.tv_exp);
        mExpPro = (ProgressBar) findViewById(R.id.pb_exp);
        mCurrentTitleTv = (TextView) findViewById(R.id.tv_current_title);
        mRankSetLy = (LinearLayout) findViewById(R.id.ly_rank_settings);
        mRankSeletorIv = (ImageView) findViewById(R.id.iv_seletor);
        mRankIconIv = (ImageView) findViewById(R.id.iv_rank_icon);

        mTextLevelSix = (TextView) findViewById(R.id.tv_level_six);
        mTextLevelFive = (TextView) findViewById(R.id.tv_level_five);
        mTextLevelFour = (TextView) findViewById(R.id.tv_level_four);
        mTextLevelThree = (TextView) findViewById(R.id.tv_level_three);
        mTextLevelTwo = (TextView) findViewById(R.id.tv_level_two);
        mTextLevelOne = (TextView) findViewById(R.id.tv_level_one);

        mImageLevelSix = (ImageView) findViewById(R.id.iv_level_six);
        mImageLevelFive = (ImageView) findViewById(R.id.iv_level_five);
        mImageLevelFour = (ImageView) findViewById(R.id.iv_level_four);
        mImageLevelThree = (ImageView) findViewById(R.id.iv_level_three);
        mImageLevelTwo = (ImageView) findViewById(R.id.iv_level_two);
        mImageLevelOne = (ImageView) findViewById(R.id.tiv_om_level);

        mRankSetLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
    }

    private void setData() {
        ImageLoader.getInstance().displayImage(mHeadSdv, mUserBean.mFaceThumbPath);
        mNameTv.setText("Hi:" + mUserBean.mName);
        String level = mUserBean.mLevel;
        // Falls back to "Lv1" when no level is stored.
        mLevelTv.setText(TextUtils.isEmpty(level) ? "Lv1" : level);
    }

    private void getRankDatas() {
        if (NetworkUtil.isNetworkAvaliable(this)) {
            showLoadingDialog();
            mRequestTime = System.currentTimeMillis();
            mRankModel.getRankData(new RankParams());
        } else {
            // With no network, the first title is taken as current and the bar is computed from
            // local experience only.
            mTitleName = mTitleStingList[0];
            setExpAndProColor();
            OtherUtilities.showToastText(this, getString(R.string.network_exception_message));
        }
    }


    private void showPopupWindow() {
        // The popup is built once and reused. Its click handler reads mRankTitleList when clicked,
        // so it sees any list that processingMsg has put there since.
        if (mPopupWindow == null) {
            mPopupWindow = new ChangeRankTitlePopupWindow(this, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    final String name = mRankTitleList.get(position).getmName();
                    mPopupWindow.dismiss();
                    // Picking the title already in use just closes the popup, with no request.
                    if (name.equals(mTitleName)) {
                        return;
                    }
                    if (NetworkUtil.isNetworkAvaliable(RankActivity.this)) {
                        // The submit runs 100 ms later on the UI handler, after the popup has been
                        // dismissed.
                        getUiHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showLoadingDialog();
                                // Re-arms the defer flag so the reply first goes through
                                // delayedLoad.
                                mIsAction = true;
                                mRequestTime = System.currentTimeMillis();
                                RankTitleBean bean = mRankTitleList.get(position);
                                // Maps the chosen name to its position in mTitleStingList, falling
                                // back to 0 when no name matches. That position is sent with the
                                // bean's id.
                                int index = 0;
                                for (int i = 0; i < mTitleStingList.length; i++) {
                                    if (mTitleStingList[i].equals(bean.getmName())) {
                                        index = i;
                                        break;
                                    }
                                }
                                mRankModel.submitRankData(new RankParams(bean.getmId(), index));
                            }
                        }, 100);
                    } else {
                        OtherUtilities.showToastText(RankActivity.this, getString(R.string.network_exception_message));
                    }
                }
            });
        }
        // Set on every show: clears the selector state and undoes the window dimming applied
        // below.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mRankSeletorIv.setSelected(false);
                ViewTools.resetWindowAlpha(getWindow());
            }
        });
        // If no server list has loaded, for example offline, the popup is filled with beans built
        // from the local title names, which carry only a name.
        if (mRankTitleList == null || mRankTitleList.size() == 0) {
            for (String title : mTitleStingList) {
                RankTitleBean bean = new RankTitleBean();
                bean.mName = title;
                mRankTitleList.add(bean);
            }
        }
        mPopupWindow.setData(mRankTitleList);
        mPopupWindow.showAsDropDown(mRankSetLy);
        mRankSeletorIv.setSelected(true);
        ViewTools.setWindowAlpha(getWindow(), 0.6f);
    }

    /**
     * index picks the title series (a position in mTitleStingList), and level is the tier from
     * setExpAndProColor. The rank text and progress drawable use level-1, with level 0 falling
     * back to the first entry: level 3 shows mLevelList[2] with proBgIds[2], while levels 0 and 1
     * both show mLevelList[0]. The caller must pass a valid series index.
     */
    private void setLevel(int index, int level) {
        mLevelList = getResources().getStringArray(mIds[index]);
        mRankTv.setText(level - 1 >= 0 ? mLevelList[level - 1] : mLevelList[0]);
        mExpPro.setProgressDrawable(getResources().getDrawable(level - 1 >= 0 ? proBgIds[level - 1] : proBgIds[0]));
        int levelTextViewSize = mLevelTextViews.length;
        for (int i = 0; i < levelTextViewSize; i++) {
            // Every tier label shows its rank name and score threshold, so the series array and
            // mScoreList each need at least six entries.
            mLevelTextViews[i].setText(mLevelList[i] + "  (" + mScoreList[i] + ")");
        }
        int ImageViewSize = mLevelViews.length;
        // Each icon view gets the series drawable. The six tier views use image levels 0 to 5, and
        // the current-rank icon uses level-1, or 0 when level is 0.
        for (int j = 0; j < ImageViewSize; j++) {
            mLevelViews[j].setImageResource(mLevelIconIds[index]);
            if (j < ImageViewSize - 1) {
                mLevelViews[j].setImageLevel(j);
            } else {
                mLevelViews[j].setImageLevel(level == 0 ? level : level - 1);
            }
        }
    }

    private void setExpAndProColor() {
        // position ends as the index of mTitleName in mTitleStingList, or -1 if the name is absent
        // or null.
        int position = -1;
        int length = mTitleStingList.length;
        for (int i = 0; i < length; i++) {
            if (mTitleStingList[i].equals(mTitleName)) {
                position = i;
                break;
            } else {
                position = -1;
            }
        }
        int scoreLength = mScoreList.length;
        int index = -1;
        // Finds the first threshold the experience does not exceed. With thresholds {100, 500,
        // 2000} and 300 exp: 300 > 100 continues, and 300 ≤ 500 gives index 1, progress
        // 300*100/500 = 60 and the text "300/500".
        for (int i = 0; i < scoreLength; i++) {
            if (mUserBean.mExp > mScoreList[scoreLength - 1]) {
                // above the highest score: use the top level
                index = scoreLength;
                mExpPro.setProgress(100);
                mExpTv.setText("" + mUserBean.mExp);
                break;
            } else if (mUserBean.mExp > mScoreList[i]) {
                continue;
            } else {
                index = i;
                // A zero threshold would make the percentage a division by zero, so the bar is set
                // empty with fixed text instead.
                if (mScoreList[index] == 0) {
                    mExpPro.setProgress(0);
                    mExpTv.setText("0/1000");
                } else {
                    mExpPro.setProgress(mUserBean.mExp * 100 / mScoreList[index]);
                    mExpTv.setText(mUserBean.mExp + "/" + mScoreList[index]);
                }
                break;
            }
        }
        mCurrentTitleTv.setText(mTitleName);
        // The tier index is passed as the level, so setLevel shows the rank name at index-1.
        setLevel(position, index);
    }

    @Override
    public void processingMsg(Message msg) {
        // The first message after a request is handed to delayedLoad with the request start time
        // and 1000 ms, and is not handled here. Clearing the flag lets the next message processed
        // reach the switch.
        if (mIsAction) {
            OtherUtilities.delayedLoad(getUiHandler(), msg, mRequestTime, 1000L);
            mIsAction = false;
            return;
        }
        closeLoadingDialog();
        switch (msg.what) {
            case 103801:
                // Success: the title in use is the first bean with mIsUse == 1. If none is marked,
                // mTitleName keeps its previous value.
                mRankTitleList = mRankModel.getRankDataList();
                for (RankTitleBean bean : mRankTitleList) {
                    if (bean.mIsUse == 1) {
                        mTitleName = bean.mName;
                        break;
                    }
                }
                setExpAndProColor();
                break;
            case 103802:
                OtherUtilities.showToastText(this, "获取头衔信息失败，请稍后重试");
                break;
            case 103803:
                // The list loaded, but the first entry is shown as current and showReminDialog
                // prompts the user to pick a title.
                mRankTitleList = mRankModel.getRankDataList();
                mTitleName = mRankTitleList.get(0).mName;
                setExpAndProColor();
                showReminDialog();
                break;
            case 103804:
                // arg1 indexes both mTitleStingList and mRankTitleList, so the two lists must be
                // in the same order. Afterwards exactly that entry is marked in use.
                int position = msg.arg1;
                mTitleName = mTitleStingList[position];
                int size = mRankTitleList.size();
                for (int i = 0; i < size; i++) {
                    mRankTitleList.get(i).mIsUse = i == position ? 1 : 0;
                }
                OtherUtilities.showToastText(this, "修改头衔成功");
                setExpAndProColor();
                break;
            case 103805:
                OtherUtilities.showToastText(this, "修改头衔信息失败，请稍后重试");
                break;
            default:
                OtherUtilities.showToastText(this, getString(2131690048));
                break;
        }
    }

    /**
     * The dialog is built once. Cancelling leaves this activity through
     * ViewUtil.backToOtherActivity; confirming opens the title popup.
     */
    private void showReminDialog() {
        if (mDialog == null) {
            mDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mDialog.setGroupName("您还未设置头衔，请设置头衔");
            mDialog.setTextForConfirmTv("设置头衔");
            mDialog.hideIconView();
            mDialog.setGroupNoGone();
            mDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
                @Override
                public void photoDialogCancel() {
                    mDialog.closeDialog();
                    ViewUtil.backToOtherActivity(RankActivity.this);
                }

                @Override
                public void photoDialogConfirm() {
                    mDialog.closeDialog();
                    showPopupWindow();
                }
            });
        }
        mDialog.showDialog();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return null;
    }
}
