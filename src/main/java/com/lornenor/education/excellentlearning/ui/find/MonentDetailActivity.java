/*
 * Shows one moment in detail and lets the user act on it. The detail covers the author, the text,
 * any forwarded original, pictures, likes and comments; the actions are like, comment, reply,
 * forward, delete, and resend or discard a local copy that was never published. onCreate takes
 * either a serialized MonentBaseBean or an id and type from the intent, shows whatever FindManager
 * has cached, and asks GetMomentDetailModelImpl for fresh data. The model answers through the UI
 * handler into processingMsg. Likes and comments live together in mCommentList, which the like and
 * comment builders receive once in initViews; afterwards the list is only changed in place and
 * redrawn with build(). onResume and the photo viewer share state with other screens through
 * YouXue.mOpreateMomentType and YouXue.currentMtid.
 */
package com.lornenor.education.excellentlearning.ui.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.demo.ui.widget.RKCloudChatEmojiEditText;
import chat.demo.ui.widget.RKCloudChatLongClickLinkMovementMethod;
import chat.demo.ui.widget.RKCloudChatNoLineClickSpan;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.MomentAttachBean;
import com.lornenor.education.excellentlearning.entity.MomentComment;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.DelCommentParams;
import com.lornenor.education.excellentlearning.entity.httpparams.DelMomentParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetMomentDetailParams;
import com.lornenor.education.excellentlearning.entity.httpparams.MomentLikeParams;
import com.lornenor.education.excellentlearning.entity.httpparams.SendCommentParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.FindManager;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.model.moment.GetMomentDetailModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.contact.UserSpaceActivity;
import com.lornenor.education.excellentlearning.ui.find.adapter.MutiflAdapter;
import com.lornenor.education.excellentlearning.ui.find.adapter.UserNameClickSpan;
import com.lornenor.education.excellentlearning.ui.photo.PhotoDetailActivity;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.CommonUtil;
import com.lornenor.education.excellentlearning.utility.EmojiZoneControl;
import com.lornenor.education.excellentlearning.utility.FileChatTools;
import com.lornenor.education.excellentlearning.utility.MomentUtils;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.ConfirmDialog;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.ParentDialog;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.lornenor.education.excellentlearning.utility.task.MomentTask;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;
import com.ixnevel.h5.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MonentDetailActivity extends ColorStatusBarActivity implements MomentCommentBuilder.OnItemClickListener,
        ConfirmDialog.ConfirmDialogListener, PhotoDialog.PhotoDialogListener {
    /**
     * Extra keys that onCreate reads only when no serialized bean was passed. The comment id is
     * later checked against the loaded comments in updateNotifyTable.
     */
    public static final String KEY_MOMENT_ID = "key.moment.id";
    public static final String KEY_MOMENT_TYPE = "key.moment.type";
    public static final String KEY_COMMENT_ID = "key.comment.id";
    /**
     * Result extra written by setResult. It is left out when mMonentBaseBean is null, which is how
     * the caller learns that this moment was deleted.
     */
    public static final String KEY_RESULT_MOMENT_ENTITY = "key.moment.entity";
    /**
     * Extra carrying a whole MonentBaseBean. When present, the id and type come from the bean and
     * KEY_COMMENT_ID is never read.
     */
    public static final String ENTER_WITH_MONENT_BEAN = "enter_with_monent_bean";


    /**
     * Maps user id to contact, for names and avatars. updateMomentInfo only ever adds entries to
     * it. The same map is handed to both builders, so they see later additions.
     */
    private Map<String, ContactBean> mUserInfos = new ConcurrentHashMap<>();

    private SimpleDraweeView mHeadimg;
    private TextView mUserName;
    private TextView mMonentTime;
    private TextView mMonentContnet;
    private GridView mGridView;
    private Button mSendBtn;
    private SimpleDraweeView mSinglePic;
    private RelativeLayout mBottomLayout;// 点赞评论布局
    private LinearLayout mLikesContainer;//被点赞
    private LinearLayout mCommentLayout;//评论
    private TextView mMomentCommentNum;//评论数量
    private ViewPager mViewPager;
    private LinearLayout mIndicator;
    private LinearLayout mFilaLinearLayout;
    private TextView mDelTextView;
    private ImageView mDeleteMomentIv;
    private TextView mReSendTextView;
    /**
     * Holds plain comments and likes together; entries with commentType 2 are the likes, as the
     * like list and likeAnimation assume. Code in this file only clears, refills or appends to it,
     * never replaces it, so the builders given it in initViews keep working on this same object.
     */
    private List<MomentComment> mCommentList = new ArrayList<>();


    /**
     * The moment on screen. Null means it is not loaded yet or has been deleted, and a null here
     * makes setResult omit the entity. mStatus below 3 marks a local copy not yet published, which
     * shows the resend and delete bar instead of the like and comment bar.
     */
    private MonentBaseBean mMonentBaseBean;
    private String mMomentId;
    private InputMethodManager mInputMethodManager;
    private EmojiZoneControl mEmojiZoneControl;
    private LinearLayout mCommentLinear;
    private RKCloudChatEmojiEditText mRkCloudChatEmojiEditText;
    private View mTouchView;
    private LinearLayout mEmjContainer;
    private ImageView mEmjSwitch;
    /**
     * Reply target for the next comment. Both fields null means a plain comment on the moment.
     * onReplyTo sets them; a successful send and a tap on mTouchView clear them.
     */
    private String mToUserId, mToCmtid;
    private GetMomentDetailModelImpl mGetMomentDetailModelImpl;
    /**
     * Local comment ids to remove once the server confirms a comment delete. onDeleteComment fills
     * it, and case 101301 of processingMsg uses it for the delete, the filtering and the count
     * change.
     */
    private Set<Integer> mIdsDelComent;
    /**
     * Value 1 makes the forward button visible and selects the first tip text in showDialog.
     */
    private int mMomentType;
    /**
     * Comment text captured when Send is tapped and read later by the 200 ms delayed runnable that
     * sends the comment.
     */
    private String mContentText;
    private LinearLayout mLikeLayout;//点赞，取消赞
    private ImageView mLikeImg;//判断点赞状态
    private TextView mMomentLikeNum;//点赞人数
    private ScaleAnimation mAnim;
    /**
     * Created lazily on the first showDialog call and reused after that.
     */
    private ParentDialog mConfirmDialog;
    private TextView mForwardTextContent;
    private LinearLayout mForwardLinearLayout;
    private ImageView mMomentVoteImageView;
    private ImageView mMomentForwardVoteImageView;
    private TextView mMomentVoteTv;
    private TextView mMomentForwardVoteTv;
    private LinearLayout mMomentVoteLinearLayout;//正常投票
    private LinearLayout mMomentForwardVoteLinearLayout;//转发投票

    private MomentLikeBuilder mMomentLikeBuilder;//点赞
    private MomentCommentBuilder mMomentCommentBuilder;//评论
    private PhotoDialog mDeleteDialog;
    private UserInfoBean mMyUserInfo;
    private ClickControlUtil mClickControlUtil;
    private LinearLayout mForwardContainer;
    /**
     * Set when a resend starts. notifyInterestedEvent then leaves the page after a success event,
     * instead of only showing a toast.
     */
    private boolean mIsFinish = false;
    /**
     * True while the like animation runs, from onAnimationStart until the end of onAnimationEnd.
     * likeAnimation returns early while it is set, so a second tap in that window sends no
     * request.
     */
    private boolean mIsRunning = false;

    private RKCloudChatNoLineClickSpan mRKCloud;
    private String mCommentId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model is built with the activity's UI handler, so every network result arrives as a
        // Message in processingMsg.
        mGetMomentDetailModelImpl = new GetMomentDetailModelImpl(getUiHandler());
        Bundle data = getIntent().getExtras();
        // A bean passed in wins over the id-based lookup; without one, the moment comes from
        // FindManager's local store and may be null.
        Serializable momentBean = data.getSerializable(ENTER_WITH_MONENT_BEAN);

        if (momentBean != null) {
            mMonentBaseBean = (MonentBaseBean) momentBean;
            mMomentId = mMonentBaseBean.mMomentId;
            mMomentType = mMonentBaseBean.mType;
        } else {
            mMomentId = data.getString(KEY_MOMENT_ID);
            mMomentType = data.getInt(KEY_MOMENT_TYPE);
            mCommentId = data.getString(KEY_COMMENT_ID);
            mMonentBaseBean = FindManager.getInstance().query(mMomentId);
        }

        // The logged-in user's locally stored profile. It is passed to both builders and to
        // MomentUtils.loadPhoto.
        mMyUserInfo = AccountManager.getInstance().getUserInfoBeanByIdForLocal(BaseManager.getInstance().getLoginInfo().getUserId());
        mClickControlUtil = new ClickControlUtil();
        // initViews must follow the extras handling, because it reads mMomentType for the forward
        // button and mMonentBaseBean to decide whether the comment bar shows.
        initViews();
        // 本地没有已发布的详情时才从网络加载
        if (mMonentBaseBean == null || mMonentBaseBean.mStatus >= 3) {
            // A detail request goes out when nothing is cached or the cached copy is published
            // (status 3 or more). Unpublished local copies are shown from the cache only. With no
            // network, only a toast appears and the cached copy, if any, stays on screen.
            if (!NetworkUtil.isNetworkAvaliable(this)) {
                OtherUtilities.showToastText(MonentDetailActivity.this, getString(R.string.network_connect_error));
            } else {
                showProgressDialog();
                // The response comes back as 101601 or 101602 in processingMsg, which rebuilds the
                // whole page.
                mGetMomentDetailModelImpl.getMomentDetail(new GetMomentDetailParams(mMomentId, mMomentType, true));
            }

        }
        // The cached moment is drawn right away, so the page has content before the network reply.
        // Comments are replaced only when the cache returns at least one entry.
        if (null != mMonentBaseBean) {// 加载本地数据
            updateMomentInfo();
            List<MomentComment> comments = FindManager.getInstance().queryComments(mMomentId);
            if (null != comments && comments.size() > 0) {
                mCommentList.clear();
                mCommentList.addAll(comments);
            }
            convert(mMonentBaseBean);
        }
    }


    /**
     * YouXue.mOpreateMomentType is set by this page and by the pages it opens. 0 triggers a fresh
     * detail request; since onResume also follows onCreate, this includes the first display. 1 is
     * a deletion: it closes the page when the deleted id is this moment, or reloads from cache
     * when it is this moment's forwarded original. 2 reloads from cache.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //判断是不是从详情页跳转出去的，如果不是不做处理，是则进行更新
        if (YouXue.mOpreateMomentType == 0) {
            mGetMomentDetailModelImpl.getMomentDetail(new GetMomentDetailParams(mMomentId, mMomentType, true));
        } else if (YouXue.mOpreateMomentType == 1 && mMonentBaseBean != null) {//删除
            //判断是不是删除的当前详情转化的bean,是则关闭详情页
            if (YouXue.currentMtid.equals(mMonentBaseBean.mMomentId)) {
                // Clearing the bean first makes setResult send no entity, marking the moment as
                // gone for the caller.
                mMonentBaseBean = null;
                setResult();
                ViewUtil.backToOtherActivity(this);
            } else if (YouXue.currentMtid.equals(mMonentBaseBean.mForwarId)) {//判断如果是转发，转发对应的当前详情，有则询本地数据，展示
                mMonentBaseBean = FindManager.getInstance().query(mMomentId);
                if (null != mMonentBaseBean) {
                    updateMomentInfo();
                    List<MomentComment> comments = FindManager.getInstance().queryComments(mMomentId);
                    if (null != comments && comments.size() > 0) {
                        mCommentList.clear();
                        mCommentList.addAll(comments);
                    }
                    convert(mMonentBaseBean);
                }
            }

        } else if (YouXue.mOpreateMomentType == 2) {//添加
            //说明是添加转发的moment
            mMonentBaseBean = FindManager.getInstance().query(mMomentId);
            if (null != mMonentBaseBean) {
                updateMomentInfo();
                List<MomentComment> comments = FindManager.getInstance().queryComments(mMomentId);
                if (null != comments && comments.size() > 0) {
                    mCommentList.clear();
                    mCommentList.addAll(comments);
                }
                convert(mMonentBaseBean);
            }
        }
    }

    /**
     * Collects every user id the moment refers to, through MomentUtils.analysisMomentUserId, into
     * a set. It then merges the contacts FriendManager returns for them into mUserInfos. Ids with
     * no contact returned keep any earlier entry, and nothing is removed.
     */
    private void updateMomentInfo() {
        if (null != mMonentBaseBean) {
            Set<String> users = new HashSet<String>();
            MomentUtils.analysisMomentUserId(mMonentBaseBean, users);
            Map<String, ContactBean> userInfos = FriendManager.getInstance().getUserList(users);
            if (null != userInfos) {
                for (Map.Entry<String, ContactBean> item : userInfos.entrySet()) {
                    mUserInfos.put(item.getKey(), item.getValue());
                }
            }
        }
    }

    /**
     * Runs after a detail load, only when the page was opened with a comment id. If that comment
     * is not among the loaded comments, updateNotifyPromptType is called for the moment and that
     * comment id. For example, comment id "c9" with loaded ids "c1" and "c2" triggers the call.
     */
    private void updateNotifyTable() {
        if (!TextUtils.isEmpty(mCommentId)) {
            boolean isHas = false;
            for (MomentComment momentComment : mCommentList) {
                if (mCommentId.equals(momentComment.commentId)) {
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {//更新promptType
                FindManager.getInstance().updateNotifyPromptType(mMomentId, mCommentId);
            }
        }

    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.title_details);
    }

    /**
     * Draws the moment and then rewires every listener with closures and tags bound to the given
     * bean. It is called again each time the bean is replaced, so views never act on a stale bean.
     */
    public void convert(MonentBaseBean monentBaseBean) {
        showData(monentBaseBean);
        setListener(monentBaseBean);
    }


    @Override
    public void onClick(View v) {
        // One shared ClickControlUtil gates this handler, the picture and header taps, and the
        // dialog confirm. A click the lock rejects does nothing.
        if (mClickControlUtil.checkClickLock()) {
            return;
        }
        switch (v.getId()) {
            case R.id.moment_send_btn:
                // Comments are only accepted on a published moment. A null bean or an unpublished
                // local copy ignores the tap silently.
                if (mMonentBaseBean == null || mMonentBaseBean.mStatus < 3) {
                    return;
                }
                mContentText = mRkCloudChatEmojiEditText.getText().toString();
                // The StringUtil helper decides whether the text counts as empty and gets the
                // message to show; when it returns true, nothing is sent.
                if (StringUtil.isEmptyAndContainSpaceForText(this, mContentText, "评论内容不能为空")) {
                    return;
                }
                if (!NetworkUtil.isNetworkAvaliable(this)) {
                    OtherUtilities.showToastText(this,
                            getString(R.string.network_connect_error));
                    return;
                }
                hideKeyBoardAndEmoji();
                // The 200 ms delay lets the keyboard finish closing before the loading dialog
                // appears and the comment request goes out. The request carries mToUserId and
                // mToCmtid, so it is a reply when they are set.
                getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingDialog();
                        mGetMomentDetailModelImpl.sendComment(new SendCommentParams(mMonentBaseBean.mMomentId,
                                mMonentBaseBean.mType, mContentText, mToUserId, mToCmtid));
                    }
                }, 200);
                break;
            case R.id.get_zan_list_container_moment:
                hideKeyBoardAndEmoji();
                final Bundle bundle = new Bundle();
                ArrayList<String> userIds = new ArrayList<String>();
                // Collects the creator id of each like entry (commentType 2) in list order, and
                // passes the list to MomentLikeListActivity under "userid_list".
                for (MomentComment momentComment : mCommentList) {
                    if (momentComment.commentType == 2) {
                        userIds.add(momentComment.creatUserId);
                    }
                }
                bundle.putStringArrayList("userid_list", userIds);
                getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtil.jumpToOtherActivity(MonentDetailActivity.this, MomentLikeListActivity.class, bundle);
                    }
                }, 200);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Back released while the emoji panel is open only closes the panel and consumes the
        // event. onKeyDown skips setResult in this case, so the page stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && mEmjContainer.getVisibility() == View.VISIBLE) {
            mEmjContainer.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void initViews() {

        // Binds all views and creates the emoji control and the two builders. Nothing here depends
        // on the bean's content except the comment bar's visibility.
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        findViewById(R.id.layout_head).setVisibility(View.GONE);
        mHeadimg = (SimpleDraweeView) findViewById(R.id.headimg_monent);
        mUserName = (TextView) findViewById(R.id.userName_moment);
        mMonentTime = (TextView) findViewById(R.id.time_moment);
        mFilaLinearLayout = (LinearLayout) findViewById(R.id.fail_moment_deatil_linearLayout);
        mReSendTextView = (TextView) findViewById(R.id.re_send_moment_text_view);
        mDelTextView = (TextView) findViewById(R.id.del_moment_text_view);
        mMonentContnet = (TextView) findViewById(R.id.content_moment);
        mForwardContainer = (LinearLayout) findViewById(R.id.forward_container_moment);
        mGridView = (GridView) findViewById(R.id.grideView_moment);
        mSinglePic = (SimpleDraweeView) findViewById(R.id.single_pic_view_moment);
        mForwardLinearLayout = (LinearLayout) findViewById(R.id.forward_moment_detail_layout);
        // The forward button is shown only for moment type 1. setListener likewise acts on a
        // forward tap only when the bean's mType is 1.
        if (mMomentType == 1) {
            mForwardLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mForwardLinearLayout.setVisibility(View.GONE);
        }
        mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout_moment);
        mForwardTextContent = (TextView) findViewById(R.id.forward_text_view_content);

        mLikeLayout = (LinearLayout) findViewById(R.id.like_layout_moment);//包括点赞和取消赞
        mLikeImg = (ImageView) findViewById(R.id.like_img_moment);
        mMomentLikeNum = (TextView) findViewById(R.id.like_num_moment);//点赞人数
        mCommentLayout = (LinearLayout) findViewById(R.id.comment_layout_moment);
        mMomentCommentNum = (TextView) findViewById(R.id.comment_num_moment);
        mCommentLinear = (LinearLayout) findViewById(R.id.linear_for_comment);
        mRkCloudChatEmojiEditText = (RKCloudChatEmojiEditText) findViewById(R.id.moment_et_send);
        mRkCloudChatEmojiEditText.setHint("评论:");
        mEmjSwitch = (ImageView) findViewById(R.id.moment_emj_switch_imgv);
        mSendBtn = (Button) findViewById(R.id.moment_send_btn);
        mEmjContainer = (LinearLayout) findViewById(R.id.moment_emj_container_linear);
        mViewPager = (ViewPager) findViewById(R.id.moment_emj_pager_vp);
        mIndicator = (LinearLayout) findViewById(R.id.moment_indicator);
        mTouchView = findViewById(R.id.moment_et_fragment_touchview);
        // EmojiZoneControl gets the edit text, switch, indicator, container, pager and input
        // manager, so it can toggle between the emoji pager and the soft keyboard. mTouchView is
        // registered with it as well.
        mEmojiZoneControl = new EmojiZoneControl(this, mRkCloudChatEmojiEditText, mEmjSwitch, mIndicator, mEmjContainer, mViewPager, mInputMethodManager);
        mEmojiZoneControl.setTouchView(mTouchView);
        mSendBtn.setOnClickListener(this);
        // The comment input stays hidden until a published bean exists; case 101601 makes it
        // visible after a successful load.
        if (mMonentBaseBean == null || (mMonentBaseBean != null && mMonentBaseBean.mStatus < 3)) {
            mCommentLinear.setVisibility(View.GONE);
        }
        // Both builders get mUserInfos, mCommentList and mMyUserInfo here once. Later redraws rely
        // on those same objects being changed in place and build() being called again.
        mMomentCommentBuilder = new MomentCommentBuilder(this, mUserInfos, (LinearLayout) (findViewById(R.id.linearlayout_list_comment_moment)), mMyUserInfo);
        mMomentCommentBuilder.setItemListener(this);
        mMomentCommentBuilder.setData(mCommentList);
        mLikesContainer = (LinearLayout) findViewById(R.id.moment_likes_container);
        mMomentLikeBuilder = new MomentLikeBuilder(this, mUserInfos, mLikesContainer, findViewById(R.id.like_icon_img), mMyUserInfo);
        mMomentLikeBuilder.setList(mCommentList);//set点赞人的id列表

        mDeleteMomentIv = (ImageView) findViewById(R.id.delete_momnet_iv);

        mMomentVoteLinearLayout = (LinearLayout) findViewById(R.id.monent_vote_view_old_rule_layout);
        mMomentForwardVoteLinearLayout = (LinearLayout) findViewById(R.id.forward_moment_vote_layout);
        mMomentVoteTv = (TextView) findViewById(R.id.monent_vote_view_old_text);
        mMomentForwardVoteTv = (TextView) findViewById(R.id.forward_monent_vote_view_old_text);
        mMomentVoteImageView = (ImageView) findViewById(R.id.monent_vote_view_old_image);
        mMomentForwardVoteImageView = (ImageView) findViewById(R.id.forward_monent_vote_view_old_image);
        findViewById(R.id.get_zan_list_container_moment).setOnClickListener(this);
    }

    private void showData(final MonentBaseBean monentBaseBean) {
        // Builders are rebuilt first, even for a null bean. All other parts run only when the bean
        // is non-null.
        mMomentLikeBuilder.build();//点赞

        mMomentCommentBuilder.setMomentBean(monentBaseBean);
        mMomentCommentBuilder.build();

        // The vote blocks and both text views are reset to GONE on every call, since showData runs
        // again after each event. Each branch below makes visible only what it needs.
        mMomentVoteLinearLayout.setVisibility(View.GONE);
        mMomentForwardVoteLinearLayout.setVisibility(View.GONE);

        mMonentContnet.setVisibility(View.GONE);
        mForwardTextContent.setVisibility(View.GONE);

        // MomentUtils classifies the content. Types 0 and 11 are drawn here as text (11 through
        // showAtMoment); any other type goes to MomentUtils.showMoment with the vote views.
        final int momentType = monentBaseBean == null ? 0 : MomentUtils.getMomentType(monentBaseBean.mMomentContent);

        int forwardType = 0;

        if (monentBaseBean != null) {
            // Unpublished copy: the time is hidden and the failure bar shown. Status 2 with its
            // images still present allows "点击重发" (tap to resend). Status 1 shows "发送中...."
            // (sending) with the button disabled. Any other case is "无法重发" (cannot resend), with
            // only delete available. The like and comment bar is hidden in all three cases.
            if (monentBaseBean.mStatus < 3) {
                mMonentTime.setVisibility(View.GONE);
                mFilaLinearLayout.setVisibility(View.VISIBLE);

                mForwardContainer.setBackgroundColor(this.getResources().getColor(R.color.white));

                if (MomentUtils.imgIsExists(monentBaseBean) && monentBaseBean.mStatus == 2) {
                    mReSendTextView.setEnabled(true);
                    mDelTextView.setVisibility(View.VISIBLE);
                    mReSendTextView.setText("点击重发");
                } else if (monentBaseBean.mStatus == 1) {
                    mReSendTextView.setEnabled(false);
                    mReSendTextView.setText("发送中....");
                } else {
                    mReSendTextView.setEnabled(false);
                    mReSendTextView.setText("无法重发");
                    mDelTextView.setVisibility(View.VISIBLE);
                }
                mBottomLayout.setVisibility(View.GONE);
            } else {//展示操作按钮
                // The delete icon appears only on a published moment created by the logged-in
                // user. This method never hides it again.
                if (StringUtil.equlsUserId(monentBaseBean.mCreatUserId, BaseManager.getInstance().getLoginInfo().getUserId())) {
                    mDeleteMomentIv.setVisibility(View.VISIBLE);
                }
            }

            // Name and avatar look up the creator in mUserInfos; the avatar call also receives
            // mMyUserInfo and the creator's contact (or null when unknown).
            mUserName.setText(MomentUtils.getUserRealName(monentBaseBean, mUserInfos));
            MomentUtils.loadPhoto(mHeadimg, monentBaseBean.mCreatUserId,mMyUserInfo, mUserInfos.get(monentBaseBean.mCreatUserId));

            List<MomentAttachBean> attachBeans;
            // 下面是转发的
            if (!TextUtils.isEmpty(monentBaseBean.mForwarId)) {
                if (monentBaseBean.mForwardMoment != null) {
                    forwardType = MomentUtils.getMomentType(monentBaseBean.mForwardMoment.mMomentContent);
                    mForwardContainer.setBackgroundColor(this.getResources().getColor(R.color.color_ffffff));
                    mForwardContainer.setPadding(DpSpPxSwitch.dp2px(this, 10),
                            DpSpPxSwitch.dp2px(this, 7),
                            DpSpPxSwitch.dp2px(this, 10),
                            DpSpPxSwitch.dp2px(this, 10));
                    // The forwarder's own comment is shown above the original in the same way as a
                    // plain moment's text: faces parsed, a long-click link movement, and
                    // clickable.
                    if (TextUtils.isEmpty(monentBaseBean.mMomentContent)) {
                        mMonentContnet.setVisibility(View.GONE);
                    } else {
                        mMonentContnet.setVisibility(View.VISIBLE);
                        SpannableString spannableString = new SpannableString(
                                ViewTools.getReplaceStr(FileChatTools.parseMsgFace(MonentDetailActivity.this,
                                        OtherUtilities.ToDBC(monentBaseBean.mMomentContent), 0, 2)));
                        mRKCloud = new RKCloudChatNoLineClickSpan(spannableString);
                        mMonentContnet.setText(spannableString);
                        mMonentContnet.setMovementMethod(RKCloudChatLongClickLinkMovementMethod.getInstance());
                        mMonentContnet.setClickable(true);
                    }
                    String userName = OtherUtilities.ToDBC(MomentUtils.getUserRealName(monentBaseBean.mForwardMoment, mUserInfos));
                    // A text or @ original is drawn as "name : content". A null content becomes
                    // "", so it reads "name : " alone.
                    if (forwardType == 0 || forwardType == 11) {
                        mMomentForwardVoteLinearLayout.setVisibility(View.GONE);
                        mForwardTextContent.setVisibility(View.VISIBLE);
                        String string = userName + " : " + (monentBaseBean.mForwardMoment.mMomentContent == null ? "" : monentBaseBean.mForwardMoment.mMomentContent);
                        string = OtherUtilities.ToDBC(string);
                        if (forwardType == 11) {
                            MomentUtils.showAtMoment(this, string, mForwardTextContent);
                        } else {
                            mForwardTextContent.setTextColor(this.getResources().getColor(R.color.color_333333));
                            SpannableString spannableString = new SpannableString(FileChatTools.parseMsgFace(
                                    MonentDetailActivity.this, ViewTools.getReplaceStr(string), 0, 2));
                            // The click span covers the first userName.length() + 1 characters.
                            // For a three-character name that is indices 0 to 4, the name plus the
                            // following space, and tapping it opens the original author's page.
                            spannableString.setSpan(new UserNameClickSpan(MonentDetailActivity.this, monentBaseBean.mForwardMoment.mCreatUserId),
                                    0, userName.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            mRKCloud = new RKCloudChatNoLineClickSpan(spannableString);
                            mForwardTextContent.setText(spannableString);
                            mForwardTextContent.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    } else {
                        // A forwarded vote or other non-text type is drawn by
                        // MomentUtils.showMoment into the forward vote layout, with the author
                        // name passed for its label.
                        MomentUtils.showMoment(this, mMomentForwardVoteLinearLayout, monentBaseBean.mForwardMoment, mMomentForwardVoteImageView,
                                mForwardTextContent, mMomentForwardVoteTv, forwardType, userName);
                    }
                    // For a forward, the pictures shown belong to the original, not to the
                    // forwarding moment.
                    attachBeans = monentBaseBean.mForwardMoment.mMomentAttachList;

                } else {
                    mForwardContainer.setBackgroundColor(this.getResources().getColor(R.color.color_ffffff));
                    mForwardContainer.setPadding(DpSpPxSwitch.dp2px(this, 10),
                            DpSpPxSwitch.dp2px(this, 10),
                            DpSpPxSwitch.dp2px(this, 10),
                            DpSpPxSwitch.dp2px(this, 5));
                    if (TextUtils.isEmpty(monentBaseBean.mMomentContent)) {
                        mMonentContnet.setVisibility(View.GONE);
                    } else {
                        mMonentContnet.setVisibility(View.VISIBLE);
                        SpannableString spannableString = new SpannableString(
                                ViewTools.getReplaceStr(FileChatTools.parseMsgFace(MonentDetailActivity.this,
                                        OtherUtilities.ToDBC(monentBaseBean.mMomentContent), 0, 2)));
                        mRKCloud = new RKCloudChatNoLineClickSpan(spannableString);
                        mMonentContnet.setText(spannableString);
                        mMonentContnet.setMovementMethod(RKCloudChatLongClickLinkMovementMethod.getInstance());
                        mMonentContnet.setClickable(true);
                    }
                    mForwardTextContent.setVisibility(View.VISIBLE);
                    mForwardTextContent.setTextColor(this.getResources().getColor(R.color.color_333333));
                    mForwardTextContent.setText("抱歉，原作者已将内容删除");
                    attachBeans = new ArrayList<>();
                }
            } else {
                // A plain moment gets a white background with no padding, and the forward text
                // view is hidden.
                mForwardContainer.setBackgroundColor(this.getResources().getColor(R.color.white));
                mForwardContainer.setPadding(0, 0, 0, 0);
                mForwardTextContent.setVisibility(View.GONE);
                if (momentType == 0 || momentType == 11) {
                    mMomentVoteLinearLayout.setVisibility(View.GONE);
                    mForwardTextContent.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(monentBaseBean.mMomentContent)) {
                        mMonentContnet.setVisibility(View.GONE);
                    } else {
                        mMonentContnet.setVisibility(View.VISIBLE);
                        if (momentType == 11) {
                            MomentUtils.showAtMoment(this, OtherUtilities.ToDBC(monentBaseBean.mMomentContent), mMonentContnet);
                        } else {
                            mMonentContnet.setTextColor(this.getResources().getColor(R.color.moment_content_color));
                            SpannableString spannableString = new SpannableString(
                                    ViewTools.getReplaceStr(FileChatTools.parseMsgFace(MonentDetailActivity.this,
                                            OtherUtilities.ToDBC(monentBaseBean.mMomentContent), 0, 2)));
                            mRKCloud = new RKCloudChatNoLineClickSpan(spannableString);
                            mMonentContnet.setText(spannableString);
                            mMonentContnet.setMovementMethod(RKCloudChatLongClickLinkMovementMethod.getInstance());
                            mMonentContnet.setClickable(true);
                        }
                    }
                } else {
                    // Vote and other special types delegate to MomentUtils.showMoment. No author
                    // name is passed, since this is not a forward.
                    MomentUtils.showMoment(this, mMomentVoteLinearLayout, monentBaseBean, mMomentVoteImageView,
                            mMonentContnet, mMomentVoteTv, momentType, null);
                }

                attachBeans = monentBaseBean.mMomentAttachList;
            }
            // True when there is no forwarded text to show, whether the original is gone, its
            // content is empty, or the forward text view ended up blank. Only then is the
            // picture's top margin adjusted below.
            boolean forwardMomentNoContent =  (monentBaseBean.mForwardMoment == null)
                    || TextUtils.isEmpty(monentBaseBean.mForwardMoment.mMomentContent)
                    || TextUtils.isEmpty(mForwardTextContent.getText().toString().trim());
            // No pictures: the gallery views are hidden. The container is hidden only for a
            // non-forward, so a forward's text or deleted notice stays visible.
            if (attachBeans.size() == 0) {
                mGridView.setVisibility(View.GONE);
                mSinglePic.setVisibility(View.GONE);
                if (TextUtils.isEmpty((monentBaseBean.mForwarId))) {
                    mForwardContainer.setVisibility(View.GONE);
                }
            } else if (1 == attachBeans.size()) {
                mGridView.setVisibility(View.GONE);
                mSinglePic.setVisibility(View.VISIBLE);

                // The top margin is 5 dp when the moment has no text of its own and 0 when it has,
                // so the picture sits a little lower when it would otherwise touch the header.
                if (forwardMomentNoContent) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mSinglePic.getLayoutParams();
                    if (TextUtils.isEmpty(monentBaseBean.mMomentContent)) {
                        marginLayoutParams.topMargin = DpSpPxSwitch.dp2px(this, 5);
                    } else {
                        marginLayoutParams.topMargin = 0;
                    }
                    mSinglePic.setLayoutParams(marginLayoutParams);
                }

                String url = attachBeans.get(0).getThumbDisplayUrl();
                // Only the thumbnail is loaded, at 240 by 240, for the single picture.
                ImageLoader.getInstance().displayImage(mSinglePic, url, 240,240);
                final int finalForwardType = forwardType;
                mSinglePic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mClickControlUtil.checkClickLock()) {
                            if (!NetworkUtil.isNetworkAvaliable(MonentDetailActivity.this)) {
                                OtherUtilities.showToastText(MonentDetailActivity.this,
                                        getString(R.string.network_connect_error));
                                return;
                            }
                            // A plain picture moment that is not a forward (both types 0) opens
                            // the zoom viewer at index 0. Other cases open PhotoDetailActivity and
                            // store the owning moment's id in YouXue.currentMtid, which later
                            // onResume and load handling compare against.
                            if (momentType == 0 && finalForwardType == 0) {
                                Bundle bundle = new Bundle();
                                if (mMonentBaseBean.mMomentAttachList != null && mMonentBaseBean.mMomentAttachList.size() > 0) {
                                    bundle.putParcelableArrayList("key.path.entry", CommonUtil.createPathEntryList(mMonentBaseBean.mMomentAttachList, 0));
                                } else {
                                    bundle.putParcelableArrayList("key.path.entry", CommonUtil.createPathEntryList(mMonentBaseBean.mForwardMoment.mMomentAttachList, 0));
                                }
                                bundle.putInt("position", 0);
                                bundle.putString("key.type", "look_type_see");
                                ViewUtil.jumpToOtherActivity(MonentDetailActivity.this, ZoomLookImagesActivity.class, bundle);
                            } else {
                                // The moment's own attachments are used when non-empty, otherwise
                                // the forwarded original's. The same test picks which id goes into
                                // currentMtid.
                                List<MomentAttachBean> atts = mMonentBaseBean.mMomentAttachList != null && mMonentBaseBean.mMomentAttachList.size() > 0
                                        ? mMonentBaseBean.mMomentAttachList : mMonentBaseBean.mForwardMoment.mMomentAttachList;
                                YouXue.currentMtid = mMonentBaseBean.mMomentAttachList != null && mMonentBaseBean.mMomentAttachList.size() > 0 ? mMonentBaseBean.mMomentId : mMonentBaseBean.mForwarId;
                                PhotoDetailActivity.jump2Me(MonentDetailActivity.this, StringUtil.convertPhotoDataList(atts), 0);
                            }
                        }
                    }
                });

            } else {
                // Two or more pictures use the grid. MutiflAdapter serves both as the adapter and
                // as the item click handler, and gets the shared click lock.
                mGridView.setVisibility(View.VISIBLE);
                mSinglePic.setVisibility(View.GONE);

                if (forwardMomentNoContent) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mGridView.getLayoutParams();
                    if (TextUtils.isEmpty(monentBaseBean.mMomentContent)) {
                        marginLayoutParams.topMargin = DpSpPxSwitch.dp2px(this, 5);
                    } else {
                        marginLayoutParams.topMargin = 0;
                    }
                    mGridView.setLayoutParams(marginLayoutParams);
                }

                MutiflAdapter adapter = new MutiflAdapter(monentBaseBean, MonentDetailActivity.this,
                        R.layout.holder_moment_item, mClickControlUtil);
                mGridView.setAdapter(adapter);
                mGridView.setOnItemClickListener(adapter);
            }
            mMonentTime.setText(MomentUtils.getMomentTime(monentBaseBean.mPublishTime, MonentDetailActivity.this));

            // Like and comment counts are redrawn from the bean; see updateCommentOrLikeCnt.
            updateCommentOrLikeCnt(monentBaseBean);

            // The like icon is highlighted when isSelfLike reports the current user's like on this
            // bean.
            if (monentBaseBean.isSelfLike()) {
                mLikeImg.setImageResource(R.drawable.zan_highlight_number_icon);
            } else {
                mLikeImg.setImageResource(R.drawable.zan_icon);
            }
        }
    }

    /**
     * A count of zero shows the label instead of a number. For example, 0 likes reads "赞" (like)
     * and 12 likes reads "12"; the same holds for comments with "评论" (comment).
     */
    private void updateCommentOrLikeCnt(MonentBaseBean monentBaseBean) {
        mMomentLikeNum.setText(monentBaseBean.mMonentLikeNum == 0 ? "赞" : (monentBaseBean.mMonentLikeNum + ""));
        mMomentCommentNum.setText(monentBaseBean.mMonentCommentNum == 0 ? "评论" : (monentBaseBean.mMonentCommentNum + ""));
    }


    private void setListener(final MonentBaseBean monentBaseBean) {
        // Each tagged view carries the bean. The delayed runnables read the tag back when they
        // run, so they act on the bean bound by the latest convert.
        if (monentBaseBean == null) return;
        //转发
        mForwardLinearLayout.setTag(monentBaseBean);
        mForwardLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!mClickControlUtil.checkClickLock()) {
                    // A forward whose original is gone cannot be forwarded again; a toast explains
                    // why and nothing else happens.
                    if (!TextUtils.isEmpty(monentBaseBean.mForwarId) && monentBaseBean.mForwardMoment == null) {
                        OtherUtilities.showToastText(MonentDetailActivity.this, "原作者已将内容删除,无法转发!");
                        return;
                    }
                    hideKeyBoardAndEmoji();
                    // Only type 1 opens ForwardMomentActivity, after a 100 ms delay. An
                    // unpublished bean is dropped inside the runnable.
                    if (monentBaseBean.mType == 1) {
                        mForwardLinearLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                MonentBaseBean mMomentBaseBean = (MonentBaseBean) v.getTag();
                                if(mMomentBaseBean.mStatus < 3){
                                    return;
                                }
                                bundle.putSerializable(ENTER_WITH_MONENT_BEAN,mMomentBaseBean);
                                ViewUtil.jumpToOtherActivity(MonentDetailActivity.this, ForwardMomentActivity.class,bundle);
                            }
                        }, 100);
                    }
                }
            }
        });


        //点赞，取消赞
        mLikeLayout.setTag(monentBaseBean);
        mLikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mClickControlUtil.checkClickLock()) {
                    hideKeyBoardAndEmoji();
                    //获取Tag中的bean
                    mLikeLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The bean is read from the tag when the 100 ms delay ends.
                            // Unpublished moments and no network stop the like before any request
                            // is sent.
                            final MonentBaseBean mMomentBaseBean = (MonentBaseBean) mLikeLayout.getTag();
                            if(mMomentBaseBean.mStatus < 3){
                                return;
                            }
                            if (!NetworkUtil.isNetworkAvaliable(MonentDetailActivity.this)) {
                                OtherUtilities.showToastText(MonentDetailActivity.this,
                                        getString(R.string.network_connect_error));
                                return;
                            }
                            likeAnimation(mMomentBaseBean, mLikeImg);//发送点赞指令
                        }
                    }, 100);
                }
            }
        });

        //mCommentLayout设置标签为Bean
        mCommentLayout.setTag(monentBaseBean);
        mCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mClickControlUtil.checkClickLock()) {
                    // Clearing both the text and the hint first makes showKeyBoard see an empty
                    // input, so it drops any earlier reply target and starts a plain comment.
                    cleanInputText();
                    showKeyBoard();
                }
            }
        });

        // The author id is stored as the tag and passed as "user_id" to UserSpaceActivity after a
        // 100 ms delay.
        mHeadimg.setTag(monentBaseBean.mCreatUserId);
        mHeadimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!mClickControlUtil.checkClickLock()) {
                    hideKeyBoardAndEmoji();
                    mHeadimg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bundle bundle = new Bundle();
                            bundle.putString("user_id", v.getTag() + "");
                            ViewUtil.jumpToOtherActivity(MonentDetailActivity.this, UserSpaceActivity.class, bundle);
                        }
                    }, 100);
                }
            }
        });

        mDeleteMomentIv.setTag(monentBaseBean);
        mDeleteMomentIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the delete confirmation; the request itself is sent from
                // photoDialogConfirm.
                createDialog();
            }
        });

        // 屏蔽emoji输入
        InputFilter emojiFilter = new InputFilter() {
            // The pattern is compiled when the filter object is built, which happens on each
            // setListener call.
            Pattern emoji = Pattern.compile("[\ud800\udc00-\udbff\udfff\ud800-\udfff]|[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]|[\u2194-\u2199]|[\u23e9-\u23fa]|[\u25fb-\u25fe]|[\u203c]|[\u2049]|[\u2122]|[\u21a9]|[\u21aa]|[\u231a]|[\u231b]|[\u2328]|[\u23cf]|[\u24c2]|[\u25aa]|[\u25ab]|[\u25c0]|[\u2934]|[\u2935]|[\u2b05-\u2b07]|[\u2b1b]|[\u2b1c]|[\u2b55]|[\u3030]|[\u3297]|[\u3299]|[\u00a9]|[\u20e3]|[\u2139]|[\u00ae]|[\u25b6]|[\u303d]|[\u25b6]|[\u2b50]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // If any part of the inserted text matches, the whole insertion is dropped:
                // returning "" discards it and a toast is shown. Returning null keeps the input
                // unchanged. A paste with one matching character among normal text is therefore
                // rejected entirely.
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    OtherUtilities.showToastText(MonentDetailActivity.this, getString(R.string.forbid_input_emoji));
                    return "";
                }
                return null;
            }
        };
        InputFilter[] filters = {emojiFilter};
        // setFilters replaces the view's whole filter array, so each convert leaves this single
        // filter in place.
        mRkCloudChatEmojiEditText.setFilters(filters);

        mRkCloudChatEmojiEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is visible only while the input holds text; an empty field hides
                // it.
                if (!TextUtils.isEmpty(s)) {
                    mSendBtn.setVisibility(View.VISIBLE);
                } else {
                    mSendBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //重发该条
        mReSendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mClickControlUtil.checkClickLock()) {
                    if (!NetworkUtil.isNetworkAvaliable(MonentDetailActivity.this)) {
                        OtherUtilities.showToastText(MonentDetailActivity.this, getString(R.string.network_connect_error));
                    } else {
                        // A resend hides the delete link and sets mIsFinish so a later success
                        // event closes the page. It refreshes the local publish time and queues a
                        // MomentTask for the bean. The outcome arrives through
                        // notifyInterestedEvent.
                        mDelTextView.setVisibility(View.GONE);
                        mIsFinish = true;
                        mReSendTextView.setText("发送中....");

                        FindManager.getInstance().updateMomentPublishTime(monentBaseBean.mId);

                        TaskUtil.getInstance().addTask(new MomentTask.MomentTaskBuilder(monentBaseBean).create());
                    }
                }
            }
        });

        //删除该条
        mDelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the local unpublished row by its local mId and closes the page without
                // setting a result.
                FindManager.getInstance().deleteMomentById(monentBaseBean.mId);
                MonentDetailActivity.this.finish();
            }
        });

        //隐藏键盘
        mTouchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping outside the input cancels any reply: the target is cleared, the hint
                // reset and the text emptied before the keyboard and emoji panel close.
                mToUserId = null;
                mToCmtid = null;
                mRkCloudChatEmojiEditText.setHint(getString(R.string.hint_du_me));
                mRkCloudChatEmojiEditText.setText("");
                hideKeyBoardAndEmoji();
            }
        });
    }

    /**
     * 清除输入框内容
     */
    private void cleanInputText() {
        // Leaves both the text and the hint empty; showKeyBoard treats that combination as a
        // request for a fresh plain comment.
        mRkCloudChatEmojiEditText.setText("");
        mRkCloudChatEmojiEditText.setHint("");
    }

    /*
   *评论弹出输入框判断是否之前有回复的，有则清除，没有取值
   * */
    private void showKeyBoard() {
        // The reply target is reset only when both the text and the hint are empty. onReplyTo sets
        // the hint before calling this, so its target survives. The comment button clears the hint
        // first, so its call resets the target and sets the hint to "评论:" (comment).
        if (TextUtils.isEmpty(mRkCloudChatEmojiEditText.getText().toString().trim()) && TextUtils.isEmpty(mRkCloudChatEmojiEditText.getHint().toString())) {
            mToUserId = null;
            mToCmtid = null;
            mRkCloudChatEmojiEditText.setHint("评论:");
            mRkCloudChatEmojiEditText.setText("");
        }
        // mTouchView becomes the tap-to-dismiss area while typing; hideKeyBoardAndEmoji hides it
        // again.
        if (mTouchView.getVisibility() == View.GONE) {
            mTouchView.setVisibility(View.VISIBLE);
        }
        mEmjContainer.setVisibility(View.GONE);
        mEmjContainer.setSelected(false);
        ViewTools.showKeyboard(this, mRkCloudChatEmojiEditText, mInputMethodManager);
    }

    public void hideKeyBoardAndEmoji() {
        // Hides the dismiss area and the emoji panel and closes the soft keyboard. Most actions
        // call this before navigating or showing a dialog.
        mTouchView.setVisibility(View.GONE);
        mEmjContainer.setVisibility(View.GONE);
        mEmjContainer.setSelected(false);
        ViewTools.hideKeyboard(this, mRkCloudChatEmojiEditText, mInputMethodManager);
    }
    @Override
    public void goBackAction() {
        // The toolbar back is gated by the click lock; the result is set before the parent's back
        // handling runs.
        if (!mClickControlUtil.checkClickLock()) {
            setResult();
            hideKeyBoardAndEmoji();
            super.goBackAction();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pressed with the emoji panel hidden sets the result before the normal back
        // handling. With the panel open, only onKeyUp acts, and it closes the panel.
        if (keyCode == KeyEvent.KEYCODE_BACK && mEmjContainer.getVisibility() != View.VISIBLE) {
            setResult();
            hideKeyBoardAndEmoji();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always reports RESULT_OK. A caller tells a deletion from an update by whether the entity
     * extra is present.
     */
    private void setResult() {
        Intent intent = new Intent();
        if (mMonentBaseBean != null) {
            intent.putExtra(KEY_RESULT_MOMENT_ENTITY, mMonentBaseBean);
        }
        setResult(RESULT_OK, intent);
    }


    /**
     * mIsRunning makes a tap during the animation send nothing. The request asks for 0 (unlike)
     * when isSelfLike is true, otherwise 1, and is sent before the 500 ms scale from 1.0 to 1.3
     * around the icon centre. The local state flips when the animation ends, whatever the
     * request's outcome.
     */
    private void likeAnimation(final MonentBaseBean mMomentBaseBean, final ImageView view) {
        if (mIsRunning) {
            return;
        }
        mGetMomentDetailModelImpl.setMomentLike(new MomentLikeParams(mMomentBaseBean.mMomentId, mMomentBaseBean.mType, mMomentBaseBean.isSelfLike() ? 0 : 1));

        mAnim = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnim.setDuration(500);
        mAnim.setRepeatCount(0);
        mAnim.setRepeatMode(Animation.RESTART);
        view.startAnimation(mAnim);
        mAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Not liked yet: selflike becomes 1 and the count rises. For example, 4 likes
                // become 5.
                if (!mMomentBaseBean.isSelfLike()) {
                    view.setImageResource(R.drawable.zan_highlight_number_icon);
                    mMomentBaseBean.selflike = 1;
                    mMomentBaseBean.mMonentLikeNum += 1;

                    // refresh--like-cmt of UI.
                    boolean hasSelfCmt = false;
                    // A like entry is added for the current user only if none exists yet, so
                    // repeated toggles never show the same user twice.
                    for (MomentComment commentEntity : mCommentList) {
                        if (commentEntity.commentType == 2 && StringUtil.equlsUserId(commentEntity.creatUserId, BaseManager.getInstance().getLoginInfo().getUserId())) {
                            hasSelfCmt = true;
                            break;
                        }
                    }
                    if (!hasSelfCmt) {
                        // 添加点赞
                        MomentComment entity = new MomentComment();
                        entity.creatUserId = BaseManager.getInstance().getLoginInfo().getUserId();
                        // The publish time is stored in seconds, not milliseconds.
                        entity.publishTime = System.currentTimeMillis() / 1000;
                        entity.momentId = mMomentId;
                        entity.status = 1;
                        entity.commentType = 2;
                        mCommentList.add(entity);
                    }

                    mMomentLikeBuilder.build();
                    updateCommentOrLikeCnt(mMomentBaseBean);

                } else {
                    view.setImageResource(R.drawable.zan_icon);
                    mMomentBaseBean.selflike = 0;
                    // Unlike: selflike becomes 0 and the count drops by one, for example 5 to 4.
                    // Every like entry created by the current user is then removed from the list.
                    mMomentBaseBean.mMonentLikeNum -= 1;

                    // refresh--unlike-cmt of UI.
                    List<MomentComment> commentEntities = new ArrayList<MomentComment>();
                    for (MomentComment commentEntity : mCommentList) {
                        if (commentEntity.commentType == 2 && StringUtil.equlsUserId(commentEntity.creatUserId, BaseManager.getInstance().getLoginInfo().getUserId())) {
                            continue;
                        }
                        commentEntities.add(commentEntity);
                    }
                    mCommentList.clear();
                    mCommentList.addAll(commentEntities);

                    mMomentLikeBuilder.build();
                    updateCommentOrLikeCnt(mMomentBaseBean);
                }
                // The view's scale is reset to 1 after the animation, before the guard is
                // released.
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                mIsRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mAnim.start();
    }

    @Override
    public void onReplyTo(String cmtid, String toUserId) {
        // Stores the reply target before showKeyBoard runs; the non-empty hint keeps showKeyBoard
        // from clearing it.
        mToCmtid = cmtid;
        mToUserId = toUserId;
        mRkCloudChatEmojiEditText.setText("");
        String REPLY=getString(R.string.moment_reply);
        // The hint reads the reply prefix plus the target's name, resolved from mUserInfos (the
        // contact may be null).
        mRkCloudChatEmojiEditText.setHint(REPLY + " " +StringUtil.getUserRealNameByContactBean(toUserId, mUserInfos.get(toUserId)));
        showKeyBoard();
    }

    @Override
    public void onDeleteComment(final String cmtid, final Set<Integer> ids) {
        hideKeyBoardAndEmoji();
        getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog();
                mIdsDelComent = ids;
                mGetMomentDetailModelImpl.delComment(new DelCommentParams(mMomentId, mMomentType, cmtid));//点击删除时处理
            }
        }, 100);
    }

    /**
     * The dialog and its tip text are built only once. The text follows mMomentType: 1 uses the
     * first string, any other value the second.
     */
    private void showDialog() {

        if (mConfirmDialog == null) {
            mConfirmDialog = DialogFactory.createDialog(this, DialogFactory.CONFIRM_DIALOG);
            String mTipText;
            if (mMomentType == 1){//微课
                mTipText=getString(R.string.wake_up_delete);
            }else{//说说
                mTipText=getString(R.string.speak_hide_delete);
            }
            ((ConfirmDialog) mConfirmDialog).setTipText(mTipText);
            ((ConfirmDialog) mConfirmDialog).setConfirmDialogListener(this);
            // Tapping outside does not dismiss it, so the user has to confirm, which leaves the
            // page.
            mConfirmDialog.getDialog().setCanceledOnTouchOutside(false);
        }
        mConfirmDialog.showDialog();

    }

    @Override
    public void confirmDialogSubmit() {
        // The bean is cleared first, so setResult reports the moment as gone, and then the page is
        // left.
        mMonentBaseBean = null;
        setResult();
        mConfirmDialog.closeDialog();
        ViewUtil.backToOtherActivity(MonentDetailActivity.this);
    }

    @Override
    public void processingMsg(Message msg) {
        // Both the progress and the loading dialogs are closed for every message before dispatch.
        closeProgressDialog();
        closeLoadingDialog();
        switch (msg.what) {
            case 101201://发送评论成功
                //发送评论后会刷新列表和数量
                List<MomentComment> comments2 = FindManager.getInstance().queryComments(mMomentId);
                if (null != comments2 && comments2.size() > 0) {
                    mCommentList.clear();
                    mCommentList.addAll(comments2);
                }
                mMomentCommentBuilder.build();
                mMonentBaseBean.mMonentCommentNum = mMonentBaseBean.mMonentCommentNum + 1;
                updateCommentOrLikeCnt(mMonentBaseBean);
                // The reply target and input are reset, so the next comment is a plain one again.
                mToCmtid = null;
                mToUserId = null;
                mRkCloudChatEmojiEditText.setHint(getString(R.string.hint_du_me));
                mRkCloudChatEmojiEditText.setText("");

                break;
            case 101202:
                // An arg1 of 6300 goes through momentDeleted, which removes the local copy and
                // shows the confirm dialog. Any other code shows a generic error toast.
                if (6300 == msg.arg1) {
                    momentDeleted();
                } else {
                    OtherUtilities.showToastText(MonentDetailActivity.this, getString(R.string.net_customer_bad));
                }
                break;
            case 101301://删除评论成功
                // Removes the rows locally, filters mCommentList by local id and lowers both the
                // stored and the displayed counts by the number of ids. For example, 2 ids with a
                // count of 7 leave 5.
                FindManager.getInstance().deleteComments(mIdsDelComent);
                List<MomentComment> comments = new ArrayList<MomentComment>();
                for (MomentComment commentEntity : mCommentList) {
                    if (!mIdsDelComent.contains(commentEntity.id)) {
                        comments.add(commentEntity);
                    }
                }
                FindManager.getInstance().declineComment(mMomentId, mIdsDelComent.size());

                mCommentList.clear();
                mCommentList.addAll(comments);
                mMonentBaseBean.mMonentCommentNum = mMonentBaseBean.mMonentCommentNum - mIdsDelComent.size();
                updateCommentOrLikeCnt(mMonentBaseBean);
                mMomentLikeBuilder.build();
                mMomentCommentBuilder.build();

                break;
            case 101302:
                if (6300 == msg.arg1) {
                    momentDeleted();
                } else {
                    OtherUtilities.showToastText(MonentDetailActivity.this, getString(R.string.net_customer_bad));
                }
                break;
            // Shows the message text from msg.obj, clears the bean so the result carries no
            // entity, and leaves the page.
            case 101401:
                OtherUtilities.showToastText(this, (String) msg.obj);
                mMonentBaseBean = null;
                setResult();
                ViewUtil.backToOtherActivity(MonentDetailActivity.this);
                break;
            case 101402:
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            // A successful detail load sets the shared flag to 2 when currentMtid is set. It then
            // shows the comment bar, merges users, reloads comments, redraws everything and checks
            // the notification comment.
            case 101601:
                if (!TextUtils.isEmpty(YouXue.currentMtid)) {
                    YouXue.mOpreateMomentType = 2;
                }
                mMonentBaseBean = (MonentBaseBean) msg.obj;
                if (null != mMonentBaseBean) {
                    mCommentLinear.setVisibility(View.VISIBLE);
                }
                updateMomentInfo();
                List<MomentComment> comments4 = FindManager.getInstance().queryComments(mMomentId);
                if (null != comments4 && comments4.size() > 0) {
                    mCommentList.clear();
                    mCommentList.addAll(comments4);
                }
                convert(mMonentBaseBean);
                updateNotifyTable();
                break;
            case 101602:
                // An arg1 of 6300 on a detail load sets the shared flag to 1 (deletion) when
                // currentMtid is set, before taking the momentDeleted path.
                if (6300 == msg.arg1) {
                    if (!TextUtils.isEmpty(YouXue.currentMtid)) {
                        YouXue.mOpreateMomentType = 1;
                    }
                    momentDeleted();
                } else {
                    OtherUtilities.showToastText(MonentDetailActivity.this,
                            getString(R.string.net_customer_bad));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Subscribes to one broadcast action; matching events arrive in notifyInterestedEvent.
     */
    @Override
    protected Set<String> interestedAction() {
        final Set<String> set = new HashSet<>();
        set.add("--action.moment.action--");
        return set;
    }

    @Override
    protected void notifyInterestedEvent(int eventId, Bundle args) {
        // Ids 10010002 and 10010008 give a success toast and leave the page only when a resend
        // from here set mIsFinish. Ids 10010003 and 10010009 give a failure toast. showData then
        // redraws the current bean for every event id.
        super.notifyInterestedEvent(eventId, args);
        switch (eventId) {
            case 10010002:
            case 10010008:
                OtherUtilities.showToastText(this, "发送成功");
                //发送该条回到列表页面
                if (mIsFinish) {
                    ViewUtil.backToOtherActivity(MonentDetailActivity.this);
                }
                break;
            case 10010003:
            case 10010009:
                OtherUtilities.showToastText(this, "发送失败");
                break;
            default:
                break;
        }
        showData(mMonentBaseBean);
    }


    /**
     * The dialog is configured once. The confirm line text is set again on each call before
     * showing.
     */
    public void createDialog() {
        if (mDeleteDialog == null) {
            mDeleteDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mDeleteDialog.setPhotoDialogListener(this);
            mDeleteDialog.hideIconView();
            mDeleteDialog.setGroupNoGone();
            mDeleteDialog.setTextForConfirmTv(getString(R.string.delete_string));

        }
        mDeleteDialog.setGroupName(getString(R.string.delete_conFirm_string));
        mDeleteDialog.showDialog();
    }

    @Override
    public void photoDialogConfirm() {
        if (!mClickControlUtil.checkClickLock()) {
            hideKeyBoardAndEmoji();
            if (!NetworkUtil.isNetworkAvaliable(MonentDetailActivity.this)) {
                OtherUtilities.showToastText(MonentDetailActivity.this, getString(R.string.network_connect_error));
                return;
            }
            mDeleteMomentIv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An unpublished local copy is only removed from the store by its local mId,
                    // with no request sent. A published one is deleted through the model, whose
                    // reply arrives in processingMsg.
                    MonentBaseBean datas = (MonentBaseBean) mDeleteMomentIv.getTag();
                    if (datas.mStatus < 3) {
                        FindManager.getInstance().deleteMomentById(datas.mId);
                        return;
                    }
                    showLoadingDialog();
                    mGetMomentDetailModelImpl.delMoment(new DelMomentParams(mMomentId, mMomentType));
                }
            }, 100);
        }
        // The dialog is closed on every confirm, including when the click lock stopped the delete
        // from starting.
        mDeleteDialog.closeDialog();
    }

    @Override
    public void photoDialogCancel() {
        mDeleteDialog.closeDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the model when the activity is destroyed.
        mGetMomentDetailModelImpl.destroyModel();
    }

    private void momentDeleted() {
        // Drops the local copy by moment id and updates its notifications with an empty comment
        // id. The shown dialog's confirm then closes the page with no entity in the result.
        FindManager.getInstance().deleteMomentByMomentId(mMomentId);
        FindManager.getInstance().updateNotifyPromptType(mMomentId, "");
        showDialog();
    }


    @Override
    public ColorStatusBarActivity getChildActivity() {
        // Returns this activity to the base class.
        return this;
    }

    @Override
    public int getLayoutId() {
        // Layout inflated by the base class; every findViewById in initViews expects ids from it.
        return R.layout.activity_moment_detail;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        // Uses the shared toolbar, whose title comes from getToolBarTitle; the layout's own header
        // is hidden in initViews.
        return true;
    }
}
