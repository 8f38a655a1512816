/*
 * Shows one student's card entry for a day and lets the viewer praise it, or comment on it while
 * the task is running. The StudentCompleteBean from the intent holds all state: setData renders
 * it, and the praise and comment replies update it in place. Each success sets RESULT_OK so
 * TaskDetailActivity, which started this screen for result, can refresh. Image taps arrive through
 * doSomething and open a zoom viewer over the same image list.
 */
package com.lornenor.education.excellentlearning.ui.signintask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.CardTaskCommentBean;
import com.lornenor.education.excellentlearning.entity.StudentCompleteBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.model.signintask.SignInTaskModelImpl;
import com.lornenor.education.excellentlearning.ui.signintask.adapter.CommentListAdapter;
import com.lornenor.education.excellentlearning.ui.signintask.adapter.SignInResultPictureAdapter;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个学生某天的打卡结果：内容、图片、点赞和评论；任务进行中可以评论。
 * 点赞或评论后返回结果，任务详情页据此刷新列表。
 */
public class SignInResultDetailActivity extends ColorStatusBarActivity implements IPresenter {
    private SignInTaskModelImpl mModel;
    private StudentCompleteBean mBean;
    private CommentListAdapter mCommentAdapter;
    private ImageView mPraiseIv;
    private TextView mPraiseCountTv;
    private EditText mCommentEt;
    /**
     * Image URLs built in setData and reused by doSomething, so a tapped index matches the same
     * image.
     */
    private final List<String> mImageList = new ArrayList<>();
    /**
     * Holds the sent text until the success reply, which brings only an id, so the local comment
     * can be built.
     */
    private String mCommentContent;

    public static void jump2Me(TaskDetailActivity activity, StudentCompleteBean bean, int position, boolean isRunning) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", bean);
        bundle.putInt("position", position);
        bundle.putBoolean("isRunning", isRunning);
        // Starts for result with TaskDetailActivity.STUDENT_CARD_TASK_REQUEST_CODE. isRunning
        // decides whether the comment input is shown.
        ViewUtil.jumpToOherActivityForResult(activity, SignInResultDetailActivity.class, bundle,
                TaskDetailActivity.STUDENT_CARD_TASK_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = new SignInTaskModelImpl(getUiHandler());
        mBean = getIntent().getParcelableExtra("bean");
        initViews();
        setData();
    }

    private void initViews() {
        mPraiseIv = findViewById(R.id.sign_in_detail_praise_iv);
        mPraiseCountTv = findViewById(R.id.sign_in_detail_praise_count_tv);
        mCommentEt = findViewById(R.id.sign_in_detail_comment_et);
        findViewById(R.id.sign_in_detail_praise_ll).setOnClickListener(this);
        findViewById(R.id.sign_in_detail_send_tv).setOnClickListener(this);
        // The input bar is shown only for a running task and stays hidden when the extra is
        // missing.
        findViewById(R.id.sign_in_detail_input_ll).setVisibility(
                getIntent().getBooleanExtra("isRunning", false) ? View.VISIBLE : View.GONE);
        mCommentAdapter = new CommentListAdapter(this, R.layout.item_card_task_comment);
        ((ListView) findViewById(R.id.sign_in_detail_comment_lv)).setAdapter(mCommentAdapter);
    }

    private void setData() {
        // Without a bean nothing is rendered, and onClick returns early too.
        if (mBean == null) {
            return;
        }
        // A face value containing "|" uses the part after the first bar, so "a|b" shows "b";
        // without a bar the value is used as is.
        String face = mBean.mFace != null && mBean.mFace.contains("|") ? mBean.mFace.split("\\|")[1] : mBean.mFace;
        if (!TextUtils.isEmpty(face)) {
            ImageLoader.getInstance().displayImage((SimpleDraweeView) findViewById(R.id.sign_in_detail_head_sdv), face);
        }
        ((TextView) findViewById(R.id.sign_in_detail_name_tv)).setText(mBean.mRealName);
        ((TextView) findViewById(R.id.sign_in_detail_time_tv)).setText(
                SwitchTimeDate.dateToCurrent(mBean.mStuCardTaskCompletionTime));
        ((TextView) findViewById(R.id.sign_in_detail_content_tv)).setText(mBean.mStuCardTaskContent);
        // Cleared before refilling so a repeated call does not duplicate images.
        mImageList.clear();
        if (!TextUtils.isEmpty(mBean.mStuCardTaskImage)) {
            // The image field is comma-separated. Each part goes through splitPathForImgPath, and
            // only element 1 of a non-null result is kept.
            for (String path : mBean.mStuCardTaskImage.split(",")) {
                String[] paths = StringUtil.splitPathForImgPath(path);
                if (paths != null) {
                    mImageList.add(paths[1]);
                }
            }
        }
        SignInResultPictureAdapter picAdapter = new SignInResultPictureAdapter(this, -1);
        ((GridView) findViewById(R.id.sign_in_detail_pic_gv)).setAdapter(picAdapter);
        picAdapter.setData(mImageList);
        showPraise();
        mCommentAdapter.resetDato(mBean.mCommentList);
    }

    private void showPraise() {
        // mDigisCancel "0" shows the praised icon; any other value shows the unpraised one.
        mPraiseIv.setImageResource("0".equals(mBean.mDigisCancel) ? R.drawable.edu_icon_task_praised
                : R.drawable.edu_icon_task_unpraise);
        // The count is the number of comma-separated ids, so "u1,u2,u3" gives 3; null or empty
        // gives 0.
        mPraiseCountTv.setText(TextUtils.isEmpty(mBean.mDigUsers) ? "0"
                : String.valueOf(mBean.mDigUsers.split(",").length));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mBean == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.network_is_not_available));
            return;
        }
        if (v.getId() == R.id.sign_in_detail_praise_ll) {
            // Sends the toggled state, "1" when currently "0" and "0" otherwise, together with the
            // existing dig id.
            mModel.praise(mBean.mStuCardTaskId, "0".equals(mBean.mDigisCancel) ? "1" : "0", mBean.mStuCardTaskDigId);
        } else if (v.getId() == R.id.sign_in_detail_send_tv) {
            mCommentContent = mCommentEt.getText().toString().trim();
            // Blank or whitespace-only text is rejected before any request.
            if (TextUtils.isEmpty(mCommentContent)) {
                OtherUtilities.showToastText(this, getString(R.string.moment_enter_some_context_tips));
                return;
            }
            // The loading dialog is shown only for comments, while processingMsg closes it on
            // every reply.
            showLoadingDialog();
            mModel.addCardTaskComment(mBean.mStuCardTaskId, mCommentContent, "", "");
        }
    }

    @Override
    public void processingMsg(Message msg) {
        closeLoadingDialog();
        switch (msg.what) {
            case 109407: {
                // The reply supplies the new dig id and user list. The flag is flipped locally to
                // match the state sent in onClick.
                StudentCompleteBean result = (StudentCompleteBean) msg.obj;
                mBean.mStuCardTaskDigId = result.mStuCardTaskDigId;
                mBean.mDigUsers = result.mDigUsers;
                mBean.mDigisCancel = "0".equals(mBean.mDigisCancel) ? "1" : "0";
                // The result is recorded but the screen stays open; it is delivered when the
                // activity finishes.
                setResult(RESULT_OK, new Intent());
                showPraise();
                break;
            }
            case 109408:
                OtherUtilities.showToastText(this, getString(R.string.praise_failed_tips));
                break;
            case 109411: {
                String uid = BaseManager.getInstance().getLoginInfo().getUserId();
                UserInfoBean userInfo = AccountManager.getInstance().getUserInfoBeanByIdForLocal(uid);
                CardTaskCommentBean comment = new CardTaskCommentBean();
                // msg.obj carries the new comment id. The comment is built locally from the
                // current user and mCommentContent instead of being reloaded.
                comment.mCommentId = String.valueOf(msg.obj);
                comment.mUid = uid;
                comment.mCommentUserName = null != userInfo ? userInfo.mName : "";
                comment.mContent = mCommentContent;
                comment.mTouId = "";
                // The timestamp is in seconds since the epoch.
                comment.mCommentTime = System.currentTimeMillis() / 1000;
                mBean.mCommentList.add(comment);
                // The count string follows the list size.
                mBean.mCommentCount = String.valueOf(mBean.mCommentList.size());
                mCommentAdapter.resetDato(mBean.mCommentList);
                // The input is cleared only on success, so text that failed to send stays for a
                // retry.
                mCommentEt.setText("");
                setResult(RESULT_OK, new Intent());
                break;
            }
            case 109412:
                OtherUtilities.showToastText(this, getString(R.string.failed_to_add_comment));
                break;
            default:
                break;
        }
    }

    /**
     * 图片的点击：打开这些图片
     */
    @Override
    public void doSomething(String action, Object data) {
        // Only the picture-click action is handled; data is the tapped index, parsed from its
        // string form.
        if ("photo_adapter_pic_click_action".equals(action)) {
            ArrayList<PathEntry> pathList = new ArrayList<>();
            for (String url : mImageList) {
                PathEntry pathEntry = new PathEntry();
                // The same URL serves as both the full image and the thumbnail.
                pathEntry.setmUrl(url);
                pathEntry.setmThumbUrl(url);
                pathList.add(pathEntry);
            }
            ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry(this, Integer.parseInt(String.valueOf(data)), pathList);
        }
    }

    @Override
    protected void onDestroy() {
        mModel.destroyModel();
        super.onDestroy();
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "打卡详情";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_in_result_detail;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
