/*
 * Shows the score report for one finished mock exam record, identified by the result id from the
 * intent. onCreate reads the extras and initView binds the views, then getTranscriptInfo requests
 * the transcript. On success the response is kept in mAnswerHomeEntity, and initAnswerLayout
 * renders the total, the user's score with an icon and one row per category. The two actions (view
 * details and answer again) each choose between opening a page, the VIP center or a new attempt.
 * The choice depends on the paper's isVip, the user's VIP state and the paper's vipNeed, and in H5
 * mode answering again goes through a confirm dialog and a redo request.
 */
package com.ixnevel.mockexam.ui.mockexam;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.ui.utils.statusbar.StatusBarUtils;
import com.example.ui.widget.AbnormalStateView;
import com.example.ui.widget.dialog.XSDialogHelper;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.core.network.RetrofitRequestManager;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.core.network.MoldTestRSManager;
import com.ixnevel.mockexam.core.pager.PagerVersionHelper;
import com.ixnevel.mockexam.entity.v0.answer.AnswerHomeEntity;
import com.ixnevel.mockexam.entity.v0.answer.AnswerPaperEntity;
import com.ixnevel.mockexam.entity.v0.answer.AnswerQuestionsEntity;
import com.ixnevel.mockexam.entity.v1.TpRedoEntity;
import com.ixnevel.mockexam.utils.DensityUtil;
import com.galnerex.mrouter.CoreRouter;
import com.galnerex.mrouter.callback.RouterNavCallback;
import com.galnerex.mrouter.core.BuildConfigs;
import com.galnerex.mrouter.core.UserInfoConfigs;
import com.xs.utils.NetWorkUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 成绩单 activity
 */
@Route(path = "/mock_exam/activity_school_report")
public class SchoolReportActivity extends BaseActivity {
    ///////////////////////////////////////////////////////////////////////////
    // intent key
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 答题的result id
     */
    public static final String EXTRA_RESULT_ID = "school_report_a.result_id";

    /**是否是h5的控制*/
    public static final String EXTRA_IS_H5 = "school_report_a.is_h5";

    ///////////////////////////////////////////////////////////////////////////
    // 成员变量
    ///////////////////////////////////////////////////////////////////////////

    private String mResultId;

    /**是否是h5的控制*/
    private boolean mIsH5;

    /**
     * Last successful transcript response. It is null until the first request succeeds; the click
     * handlers and the H5 branch of setBtnAgainText read it, and they are only reached after
     * initAnswerLayout has run with it set.
     */
    private AnswerHomeEntity mAnswerHomeEntity;
    private LinearLayout mAnswerLayout;
    private TextView mTotalScoreView;
    private TextView mOpenInfoView;
    private LinearLayout mBottomLayout;

    //成绩单分数
    private TextView mFractionView;

    /**
     * Taken from the toolbar's right view rather than by id; its text and visibility are set by
     * setBtnAgainText after each load.
     */
    private TextView mBtnAgain;

    private SToolBar mSToolBar;

    private AbnormalStateView mAbnormalStateView;

    /**
     * Shown instead of the loading state when there is no connection; its refresh text below
     * re-runs the request.
     */
    private RelativeLayout mNoNetworkView;
    private TextView mTextFreshView;


    /**
     * Does not put EXTRA_IS_H5, so screens started through this helper read false and answering
     * again opens AnswerHomeActivity directly.
     */
    public static void startActivity(Activity context, String resultId) {
        Intent jumpIntent = new Intent(context, SchoolReportActivity.class);
        jumpIntent.putExtra(SchoolReportActivity.EXTRA_RESULT_ID, resultId);
        context.startActivity(jumpIntent);
    }

    @Override
    protected boolean isStateColor() {
        return false;
    }

    @Override
    protected View initSkinView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBarColorDefault(this);
        setContentView(R.layout.activity_school_report);

        AnalyticsEventAgent.getInstance().ScreenLabelMockRecordDetail();

        // The extras must be read before initView, because initView sets the button visibility
        // from mIsH5 and starts the request that sends mResultId.
        mResultId = getIntent().getStringExtra(EXTRA_RESULT_ID);
        mIsH5 = getIntent().getBooleanExtra(EXTRA_IS_H5, false);

        initView();
    }


    /**
     * 初始化view
     */
    private void initView() {
        mFractionView = findViewById(R.id.fraction);

        mBottomLayout = findViewById(R.id.bottom_layout);
        mBottomLayout.setVisibility(View.GONE);

        mSToolBar = findViewById(R.id.id_school_report_tool_bar);
        // Relies on the toolbar's right view being a LinearLayout whose first child is a TextView;
        // another layout would throw ClassCastException here.
        mBtnAgain = (TextView) ((LinearLayout) mSToolBar.getRightView()).getChildAt(0);
        mBtnAgain.setVisibility(!mIsH5 ? View.VISIBLE : View.GONE);

        mSToolBar.setLeftClickListener(new SToolBar.OnLeftClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAbnormalStateView = findViewById(R.id.abnormal_state_view);
        mNoNetworkView = findViewById(R.id.rv_no_network);
        mTextFreshView = findViewById(R.id.text_fresh_homework);
        mTextFreshView.setOnClickListener((v) -> {
            getTranscriptInfo();
        });

        //获取答题详情
        getTranscriptInfo();
    }

    /**
     * This runs from initView, the refresh text and onEventHandler. Offline, it only shows the
     * no-network view and leaves the state view unchanged. Otherwise it hides that view, shows
     * loading, and sends the token, result_id and is_vip, which is "1" when BuildConfigs reports
     * mock exam VIP and "0" otherwise.
     */
    private void getTranscriptInfo() {
        if (!NetWorkUtil.getInstance().isConnected(this)) {
            mNoNetworkView.setVisibility(View.VISIBLE);
            return;
        }
        mNoNetworkView.setVisibility(View.GONE);
        // 加载中
        mAbnormalStateView.setState(2);

        Map<String, String> map = new HashMap<>();
        map.put("access-token", BuildConfigs.getInstance().getAccessToken());
        map.put("result_id", mResultId);
        map.put("is_vip", BuildConfigs.getInstance().isMockExamVip() ? "1" : "0");
        RetrofitRequestManager<AnswerHomeEntity> manager = new RetrofitRequestManager<>(this);
        manager.setSourceObservable(MoldTestRSManager.getInstance().getTranscriptInfo(map));
        manager.setObserverCallback(new ObserverCallback<AnswerHomeEntity>() {
            @Override
            public void onSuccess(AnswerHomeEntity response) {
                // 正常显示
                mAbnormalStateView.setState(1);
                // The response is stored before initAnswerLayout because that method and every
                // later click handler read it through the field.
                mAnswerHomeEntity = response;
                initAnswerLayout();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage, boolean isNetError) {
                // 加载失败
                mAbnormalStateView.setState(3);
            }
        });
        manager.subscribe();
    }

    private void initAnswerLayout() {
        mAnswerLayout = findViewById(R.id.answer_layout);
        // Each successful load runs this again, so clearing first makes a reload replace the
        // category rows instead of appending a second set.
        mAnswerLayout.removeAllViews();
        mOpenInfoView = findViewById(R.id.open_info);

        mBottomLayout.setVisibility(View.VISIBLE);

        // These values are captured into the click lambdas, so each reload rebinds both listeners
        // with the newest paper and flag.
        final int isVip = mAnswerHomeEntity.isVip;
        final AnswerPaperEntity paper = mAnswerHomeEntity.paper;
        mBtnAgain.setOnClickListener((view) -> {
            clickBtnAgain(isVip, paper);
        });
        mOpenInfoView.setOnClickListener((view -> {
            clickOpenInfoView(isVip);
        }));

        // Only a non-VIP paper viewed by a non-VIP user gets the VIP label, which is the case
        // where clickOpenInfoView opens the VIP center instead of the details page.
        setOpenInfoViewText(isVip == 0 ?
                (UserInfoConfigs.getInstance().getIsVip() == 1 ? "查看详情" : "VIP查看详情")
                : "查看详情");

        // Mirrors clickBtnAgain. Only a paper with isVip 0, a non-VIP user and vipNeed 1 gets the
        // VIP label, the one case routed to the VIP center. In H5 mode setBtnAgainText ignores the
        // text passed here.
        if (isVip == 0) {
            if (UserInfoConfigs.getInstance().getIsVip() == 1) {
                setBtnAgainText("重新作答");
            } else {
                if (paper.vipNeed == 1) {
                    setBtnAgainText("VIP重新作答");
                } else {
                    setBtnAgainText("重新作答");
                }
            }
        } else {
            setBtnAgainText("重新作答");
        }

        mTotalScoreView = findViewById(R.id.max_score);
        double totalScore = mAnswerHomeEntity.paper.totalScore;
        // One decimal is always shown, e.g. a total of 100 displays as 总分：100.0.
        mTotalScoreView.setText("总分：" + String.format("%.1f", totalScore));


        String myScore = mAnswerHomeEntity.paper.myScore;

        int fractionIcon;
        // myScore is parsed as a double and, as in formatTwoDecimal, an empty value counts as 0; a
        // non-numeric value throws here and the category rows below are never built.
        double d = Double.parseDouble(TextUtils.isEmpty(myScore) ? "0" : myScore);
        // The score is banded against the total. For example, with totalScore 100, 0 gives the
        // fighting icon, 85 and above gives perfect, 60 up to 85 gives great, and anything else
        // gives fighting. The zero check comes first, so a score of 0 on a total of 0 still shows
        // fighting, not perfect.
        if (d == 0) {
            //鼓足干劲
            fractionIcon = R.drawable.ic_total_score_fighting;
        } else if (d >= totalScore * 0.85) {
            //完美
            fractionIcon = R.drawable.ic_total_score_pefect;
        } else if (d >= totalScore * 0.60) {
            //很棒
            fractionIcon = R.drawable.ic_total_score_great;
        } else {
            fractionIcon = R.drawable.ic_total_score_fighting;
        }
        // The raw myScore string is displayed, not the parsed value d used for the icon.
        mFractionView.setText(String.valueOf(myScore));
        mFractionView.setBackgroundResource(fractionIcon);

        // A single 8dp dot is shared as the left drawable of every category row. setBounds is
        // required because setCompoundDrawables draws using the drawable's bounds, not its
        // intrinsic size.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setBounds(0, 0, DensityUtil.dp2px(this, 8), DensityUtil.dp2px(this, 8));
        //设置颜色
        drawable.setColor(Color.parseColor("#F6CF4D"));

        for (int i = 0; i < mAnswerHomeEntity.category.size(); i++) {
            AnswerQuestionsEntity categoryInfo = mAnswerHomeEntity.category.get(i);
            // It is inflated with a null parent, so layout_ attributes on the item's root are not
            // applied; addView then gives it the container's default params.
            View questionItemView = LayoutInflater.from(this).inflate(R.layout.view_answer_item, null);

            TextView categoryNameView = (TextView) questionItemView.findViewById(R.id.category_name);
            categoryNameView.setTextSize(15);
            categoryNameView.setCompoundDrawables(drawable, null, null, null);
            categoryNameView.setCompoundDrawablePadding(DensityUtil.dp2px(this, 10));
            categoryNameView.setPadding(0, 0, DensityUtil.dp2px(this, 10), 0);

            TextView questionNumView = (TextView) questionItemView.findViewById(R.id.question_num);
            ImageView questionCompletedView = (ImageView) questionItemView.findViewById(R.id.question_completed);

            categoryNameView.setText(categoryInfo.name);
            questionCompletedView.setVisibility(View.GONE);
            questionNumView.setVisibility(View.VISIBLE);


            PagerVersionHelper.getCurrentPagerVersion(mAnswerHomeEntity.paper.id);

            // For example, score "7.5" and totalScore "10" show 7.50/10.0, and an empty score
            // shows 0.00 over the total.
            questionNumView.setText(String.valueOf(formatTwoDecimal(categoryInfo.score) + "/" + formatOneDecimal(categoryInfo.totalScore)));

            mAnswerLayout.addView(questionItemView);
        }
    }

    /**
     * Null or empty input becomes 0, and text that is not a number throws NumberFormatException
     * from Double.valueOf. The 0.00 pattern always prints two decimals, e.g. "3" gives 3.00,
     * rounding HALF_EVEN by DecimalFormat's default.
     */
    private String formatTwoDecimal(String score) {
        if (TextUtils.isEmpty(score)) {
            score = "0";
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(Double.valueOf(score));
    }

    /**
     * Same rules as formatTwoDecimal with one decimal, e.g. "12" gives 12.0 and an empty value
     * gives 0.0.
     */
    private String formatOneDecimal(String score) {
        if (TextUtils.isEmpty(score)) {
            score = "0";
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return decimalFormat.format(Double.valueOf(score));
    }

    private void clickBtnBackHome() {
        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(50101));
        finish();
    }

    /**
     * Does nothing when the paper id is empty. pagerInfo, built from paper id and result id, opens
     * in the web browser screen for a VIP paper or a VIP user; otherwise the VIP center opens. If
     * the VIP center route is lost, the pay callback registered in BuildConfigs runs, or a toast
     * shows when none is set.
     */
    private void clickOpenInfoView(int isVip) {
        String paperId = mAnswerHomeEntity.paper.id;
        if (TextUtils.isEmpty(paperId)) {
            return;
        }

        String pagerInfo = PagerVersionHelper.getPagerDetailInfoCompat(paperId, mResultId);

        if (isVip == 0) {
            if (UserInfoConfigs.getInstance().getIsVip() == 1) {
                CoreRouter.getInstance().h5ActivityBrowser(SchoolReportActivity.this, pagerInfo, new RouterNavCallback() {
                    @Override
                    public void onLost(Postcard postcard) {
                        super.onLost(postcard);
                        ToastUtils.showShort("缺少 galnerex-h5-interactive.aar");
                    }
                });
            } else {
                CoreRouter.getInstance().payActivityVipCenter(this, new RouterNavCallback() {
                    @Override
                    public void onLost(Postcard postcard) {
                        super.onLost(postcard);
                        if (BuildConfigs.getInstance().getPayActivityCallback() != null) {
                            BuildConfigs.getInstance().getPayActivityCallback().payActivityCallback();
                        } else {
                            ToastUtils.showShort("未添加支付页面");
                        }
                    }
                });
            }
        } else {
            CoreRouter.getInstance().h5ActivityBrowser(SchoolReportActivity.this, pagerInfo, new RouterNavCallback() {
                @Override
                public void onLost(Postcard postcard) {
                    super.onLost(postcard);
                    ToastUtils.showShort("缺少 galnerex-h5-interactive.aar");
                }
            });
        }
    }

    /**
     * Uses the same decision as the label in initAnswerLayout, but the user's VIP state is read at
     * click time, so it may differ from when the label was set. Only a non-VIP paper, a non-VIP
     * user and vipNeed 1 go to the VIP center; every other case calls enterAnswerHome.
     */
    private void clickBtnAgain(int isVip, AnswerPaperEntity paper) {
        if (isVip == 0) {
            if (UserInfoConfigs.getInstance().getIsVip() == 1) {
                enterAnswerHome();
            } else {
                if (paper.vipNeed == 1) {
                    CoreRouter.getInstance().payActivityVipCenter(this, new RouterNavCallback() {
                        @Override
                        public void onLost(Postcard postcard) {
                            super.onLost(postcard);
                            if (BuildConfigs.getInstance().getPayActivityCallback() != null) {
                                BuildConfigs.getInstance().getPayActivityCallback().payActivityCallback();
                            } else {
                                ToastUtils.showShort("未添加支付页面");
                            }
                        }
                    });
                } else {
                    enterAnswerHome();
                }
            }
        } else {
            enterAnswerHome();
        }
    }

    /**
     * In H5 mode it asks for confirmation, and only the positive button triggers performRedo; the
     * dialog is shown only when canOptionUI allows it. Otherwise it starts AnswerHomeActivity with
     * the paper id and this screen stays open.
     */
    private void enterAnswerHome() {
        if (mIsH5) {
            if (canOptionUI()) {
                XSDialogHelper.createErrorDialog(this)
                        .setMsgRes(R.string.txt_mock_exam_redo)
                        .setNegativeButtonText(R.string.txt_dialog_common_cancel)
                        .setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButtonText(R.string.txt_dialog_common_ok)
                        .setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                performRedo();
                            }
                        })
                        .create().show();
            }
        } else {
            AnswerHomeActivity.startActivity(SchoolReportActivity.this, mAnswerHomeEntity.paper.id);
        }
    }


    /**
     * Sends the token and mResultId to request a redo. onFailure is empty, so a failed request
     * leaves this screen unchanged.
     */
    private void performRedo() {
        RetrofitRequestManager manager = new RetrofitRequestManager(this);
        manager.setSourceObservable(MoldTestRSManager.getInstance()
                .getReDoInfo(BuildConfigs.getInstance().getAccessToken(), mResultId));
        manager.setObserverCallback(new ObserverCallback<TpRedoEntity>() {
            @Override
            public void onSuccess(TpRedoEntity data) {
                // Skips navigation when the response arrives after the activity was destroyed.
                if (isDestroyedCompatible()) return;
                // The task id and name from the response are passed on as strings. An exception
                // while reading them or navigating is only printed, and finish is then skipped.
                try {
                    String id = String.valueOf(data.getTask_id());
                    String materialId = String.valueOf(data.getName());
                    CoreRouter.getInstance().mockExamActivityAnswerHome(
                            SchoolReportActivity.this,
                            mAnswerHomeEntity.paper.id,
                            id, materialId, true,
                            new RouterNavCallback() {
                                @Override
                                public void onLost(Postcard postcard) {
                                    super.onLost(postcard);
                                    ToastUtils.showCenterToast("未安装模考模块");
                                }
                            });
                    // It closes this report after the answer screen has been requested with the
                    // new task id.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String code, String message, boolean isNetError) {

            }
        });
        manager.subscribe();
    }

    /**
     * Guards against being called before initAnswerLayout has bound mOpenInfoView.
     */
    private void setOpenInfoViewText(String text) {
        if (null != mOpenInfoView) {
            mOpenInfoView.setText(text);
        }
    }

    /**
     * In H5 mode the passed text is ignored. The button shows the repeat label when the paper's
     * canRedo is true and is hidden otherwise, overriding the visibility set in initView. In
     * normal mode only the text changes.
     */
    private void setBtnAgainText(String text) {
        if (null != mBtnAgain) {
            if (mIsH5) {
                if (mAnswerHomeEntity.paper.canRedo()) {
                    mBtnAgain.setVisibility(View.VISIBLE);
                    mBtnAgain.setText(R.string.txt_mock_exam_repeat);
                } else {
                    mBtnAgain.setVisibility(View.GONE);
                }
            } else {
                mBtnAgain.setText(text);
            }
        }
    }

    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {
        super.onEventHandler(event);
        // Event 50000100 triggers a full reload through getTranscriptInfo, which rebuilds the
        // rows, labels and listeners from the new response.
        if (event.eventType == 50000100) {
            getTranscriptInfo();
        }
    }
}
