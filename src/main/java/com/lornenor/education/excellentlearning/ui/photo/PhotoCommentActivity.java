/*
 * Shows one album photo with its owner, description, hit, like and comment counts, and lets the
 * user like it, comment on it, reply to comments and delete comments. onCreate binds the views,
 * wires the listeners, reads the album and photo from the intent extras and asks
 * PhotoCommentModelImpl for the photo details. The model answers through the UI handler into
 * processingMsg. Each refresh reloads the photo's comments from MomentCommentDao into
 * mCommentList, resolves the users involved into mUserInfos through updateMomentInfo, and redraws
 * through showData, which feeds both builders. Leaving the screen returns the current photo bean
 * as the activity result.
 */
package com.lornenor.education.excellentlearning.ui.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import chat.demo.ui.widget.RKCloudChatEmojiEditText;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.MomentCommentDao;
import com.lornenor.education.excellentlearning.entity.AlbumData;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.MomentComment;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.entity.PhotoData;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.DelPhotoCommentParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetPhotoDetailParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.model.album.PhotoCommentModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.contact.UserSpaceActivity;
import com.lornenor.education.excellentlearning.ui.find.MomentCommentBuilder;
import com.lornenor.education.excellentlearning.ui.find.MomentLikeBuilder;
import com.lornenor.education.excellentlearning.ui.find.MomentLikeListActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.EmojiZoneControl;
import com.lornenor.education.excellentlearning.utility.MomentUtils;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

//相片评论
public class PhotoCommentActivity extends ColorStatusBarActivity implements MomentCommentBuilder.OnItemClickListener {

    /**
     * Created in onCreate with the activity's UI handler, so each request result comes back as a
     * Message in processingMsg; it is released in onDestroy.
     */
    private PhotoCommentModelImpl mModel;
    private TextView mPhotoUser;
    private TextView mPhotoDate;
    private TextView mPhotoIconName;
    private TextView mPhotoDetail;
    private TextView mHitsNumber;
    private TextView mCommentNumber;
    private TextView mLikeNumber;
    private SimpleDraweeView mPhotoIcon;
    private LinearLayout mLikesContainer;
    private SimpleDraweeView mPhotoHead;
    private ScrollView mScrollViewe;
    private LinearLayout mCommentLinearLayout;
    private LinearLayout mLikeLinearLayout;
    private LinearLayout mEmjContainerLayout;
    private ImageView mEmjSwitchIv;
    private ImageView mLikeIv;

    private MomentLikeBuilder mMomentLikeBuilder;
    private MomentCommentBuilder mMomentCommentBuilder;
    private RKCloudChatEmojiEditText mRkCloudChatEmojiEditText;
    private Button mSendBtn;
    /**
     * Ids of every comment author and reply target seen so far. The set only grows across
     * refreshes, and the logged-in user is removed before each contact lookup.
     */
    private Set<String> mUserIds;
    /**
     * Comment id and user id of the current reply target. Both stay null for a plain comment and
     * are set by onReplyTo.
     */
    private String mToCmtid;
    private String mToUserId;
    private String mContentText;

    private EmojiZoneControl mEmojiZoneControl;
    private InputMethodManager mInputMethodManager;

    private LinearLayout mIndicatorLayout;
    private ViewPager mViewPager;
    private View mTouchView;
    private RelativeLayout mDeleteImageLayout;
    private FrameLayout mEmojiLayout;
    private UserInfoBean mUserInfoBean;

    /**
     * Both beans come from the intent extras and are replaced by the model's copies once the
     * detail request succeeds. mPhotoBean becomes null when a failure message carries arg1 6605,
     * and onResume checks for that.
     */
    private AlbumData mAlbumBean = null;
    private PhotoData mPhotoBean = null;
    private UserInfoBean mUserBean = null;
    public static final String BUNDLE_ALBUMBEAN = "AlbumBean";
    public static final String BUNDLE_PHOTOBEAN = "PhotoBean";
    /**
     * Passed by reference to both builders when they are constructed, so the entries that
     * updateMomentInfo adds are what the builders read on their next build.
     */
    private final Map<String, ContactBean> mUserInfos = new ConcurrentHashMap<>();
    /**
     * Holds both likes (commentType 2) and text comments for the photo. It is reassigned from the
     * DAO on each refresh, and showData hands each new list to the builders again.
     */
    private List<MomentComment> mCommentList = new ArrayList<>();
    /**
     * Result code passed to setResult in goBack.
     */
    public static final int PHOTO_COMMENT_DETAIL = 1;

    private ClickControlUtil mClickControlUtil;
    private ScaleAnimation mAnim;
    /**
     * True while the like animation plays. likeAnimation ignores taps in that window, so only one
     * like toggle request goes out per animation.
     */
    private boolean mIsRunning = false;

    /**
     * Views are bound before initData because photoRefresh writes into them. When offline, only a
     * toast is shown and no detail request is made, so the screen shows just the local comments
     * that onResume loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mClickControlUtil = new ClickControlUtil();
        super.onCreate(savedInstanceState);
        mModel = new PhotoCommentModelImpl(getUiHandler());
        mUserIds = new HashSet<>();
        // Local profile of the logged-in user, handed to both builders.
        mUserInfoBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(BaseManager.getInstance().getLoginInfo().getUserId());
        initView();
        addListener();
        initData();
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getResources().getString(R.string.other_net_failure));
            return;
        }
        showProgressDialog();
        // The request carries the photo id and both beans; its result arrives in processingMsg,
        // which also closes this dialog.
        mModel.getPhotoDetail(new GetPhotoDetailParams(mPhotoBean.getId(), mPhotoBean, mAlbumBean));

    }

    /**
     * Rebuilds the screen from the local comment store each time it comes to the foreground,
     * including right after onCreate. The photo counts as liked when any type-2 entry was created
     * by the logged-in user. For example, a list holding one such entry sets mLike to 1, and a
     * list holding only other users' likes sets it to 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // mPhotoBean is null after a response with arg1 6605; in that case nothing is redrawn.
        if (mPhotoBean == null) {
            return;
        }
        MomentCommentDao mMomentCommentDao = new MomentCommentDao();
        mCommentList = mMomentCommentDao.query(mPhotoBean.getId());

        boolean isLiked = false;
        for (MomentComment comment : mCommentList) {
            if (comment.commentType == 2
                    && StringUtil.equlsUserId(comment.creatUserId, BaseManager.getInstance().getLoginInfo().getUserId())) {
                isLiked = true;
                break;
            }
        }
        if (!isLiked) {
            mPhotoBean.mLike = 0;
        } else {
            mPhotoBean.mLike = 1;
        }
        updateMomentInfo();
        showData();
    }

    /**
     * Get the data passed in the activity
     */
    private void initData() {
        // Without extras both beans stay null. If either bean is missing, a blank one is
        // substituted, a toast is shown and photoRefresh is skipped, so the header stays unfilled.
        if (getIntent().getExtras() != null) {
            mAlbumBean = getIntent().getExtras().getParcelable(BUNDLE_ALBUMBEAN);
            mPhotoBean = getIntent().getExtras().getParcelable(BUNDLE_PHOTOBEAN);
            if (mAlbumBean == null) {
                mAlbumBean = new AlbumData();
                OtherUtilities.showToastText(this, "必须传入相册对象");
                return;
            }

            if (mPhotoBean == null) {
                mPhotoBean = new PhotoData();
                OtherUtilities.showToastText(this, "必须传入相片对象");
                return;
            }
            photoRefresh();
        }
    }

    private void photoRefresh() {
        // The owner is looked up in local account data by the album's user id, not the photo's.
        mUserBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(
                mAlbumBean.getUserId());
        if (mUserBean == null) {
            // An unknown owner falls back to a placeholder name and a head image URI that points
            // at the bundled default drawable.
            mUserBean = new UserInfoBean();
            mUserBean.mName = "未知";
            mUserBean.mFaceThumbPath = "res://com.lornenor.education.excellentlearning/" + R.drawable.default_user_head_new;
        }
        mPhotoUser.setText(mUserBean.mName);
        if (!TextUtils.isEmpty(mPhotoBean.getDesc())) {
            mPhotoDetail.setText(mPhotoBean.getDesc());
            mPhotoDetail.setVisibility(View.VISIBLE);
        } else {
            mPhotoDetail.setVisibility(View.GONE);
        }
        mPhotoDate.setText(MomentUtils.getMomentTime(mPhotoBean.mCreateTime, this));
        mPhotoIconName.setText("相册《" + mAlbumBean.getName() + "》");
        ImageLoader.getInstance().displayHeadPhoto(mPhotoHead, mUserBean.mFaceThumbPath);

        // The full-size url is preferred; the thumbnail is used only when mUrl is empty.
        String url = TextUtils.isEmpty(mPhotoBean.mUrl) ? mPhotoBean.mThumbUrl
                : mPhotoBean.mUrl;
        ImageLoader.getInstance().displayImage(mPhotoIcon, url);
    }

    /**
     * An mLike of 0 shows the outline icon; any other value shows the filled icon.
     */
    private void updateLikeStatus() {
        if (mPhotoBean.mLike == 0) {
            mLikeIv.setImageResource(R.drawable.friendszone_icon_like);
        } else {
            mLikeIv.setImageResource(R.drawable.friendszone_icon_liked);
        }
    }

    /**
     * Redraws likes and comments from mCommentList and recounts the totals, overwriting mLikeNum
     * and mComment on the bean, so the counts follow the list. Example: two type-2 entries and one
     * other entry give a like label of 2, a comment label of 1, mLikeNum 2 and mComment 1. An
     * empty list shows both placeholder labels and forces mLike to 0.
     */
    private void showData() {
        // The comment builder receives only the moment id from this bean.
        MonentBaseBean bean = new MonentBaseBean();
        bean.mMomentId = mPhotoBean.getId();
        mMomentLikeBuilder.setList(mCommentList);
        mMomentLikeBuilder.build();
        mMomentCommentBuilder.setMomentBean(bean);
        mMomentCommentBuilder.setData(mCommentList);
        mMomentCommentBuilder.build();
        mHitsNumber.setText(mPhotoBean.mHits + "");
        // Provisional value taken from the bean's own count; it is replaced below by the counted
        // value whenever the list is non-empty.
        mCommentNumber.setText(mPhotoBean.mComment == 0 ? "评论" : mPhotoBean.mComment + "");

        int like = 0;
        int comment = 0;
        if (mCommentList != null && mCommentList.size() > 0) {
            for (MomentComment commentBean : mCommentList) {
                if (commentBean.commentType == 2) {
                    // This only raises mLike to 1. Clearing it to 0 is left to onResume, the
                    // empty-list branch and the like animation.
                    if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), commentBean.creatUserId)) {
                        mPhotoBean.mLike = 1;
                    }
                    ++like;
                } else {
                    ++comment;
                }
            }
            mLikeNumber.setText(like == 0 ? "赞" : like + "");
            mCommentNumber.setText(comment == 0 ? "评论" : comment + "");
        } else {
            mLikeNumber.setText("赞");
            mCommentNumber.setText("评论");
            mPhotoBean.mLike = 0;
        }
        mPhotoBean.mLikeNum = like;
        mPhotoBean.mComment = comment;
        updateLikeStatus();
    }

    /**
     * Binds views and creates the builders; it must run before addListener and initData, which use
     * these fields. The activity itself is the click listener for the photo, the send button and
     * the like-list row, and onClick dispatches on view id.
     */
    public void initView() {
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mPhotoUser = (TextView) findViewById(R.id.photo_user);
        mPhotoDate = (TextView) findViewById(R.id.photo_date);
        mPhotoIconName = (TextView) findViewById(R.id.icon_name);

        mPhotoDetail = (TextView) findViewById(R.id.photo_detail);
        mPhotoIcon = (SimpleDraweeView) findViewById(R.id.photo_icon);
        mPhotoIcon.setOnClickListener(this);

        mPhotoHead = (SimpleDraweeView) findViewById(R.id.user_head);
        mScrollViewe = (ScrollView) findViewById(R.id.phone_comment_content);
        mHitsNumber = (TextView) findViewById(R.id.hits_num);
        mCommentNumber = (TextView) findViewById(R.id.comment_num);
        mLikeNumber = (TextView) findViewById(R.id.like_num);
        mLikeIv = (ImageView) findViewById(R.id.like_iv);
        mCommentLinearLayout = (LinearLayout) findViewById(R.id.comment_ll);
        mLikeLinearLayout = (LinearLayout) findViewById(R.id.like_ll);
        mLikesContainer = (LinearLayout) findViewById(R.id.likes_container);

        // Both builders get the shared mUserInfos map and the logged-in user's profile; the like
        // builder also gets the divider view it sits under.
        mMomentLikeBuilder = new MomentLikeBuilder(this, mUserInfos, mLikesContainer, findViewById(R.id.like_divider), mUserInfoBean);
        mMomentLikeBuilder.setType(1);
        mMomentLikeBuilder.setList(mCommentList);
        mMomentCommentBuilder = new MomentCommentBuilder(this, mUserInfos,
                (LinearLayout) findViewById(R.id.comment_container), mUserInfoBean);
        mMomentCommentBuilder.setItemListener(this);
        mMomentCommentBuilder.setData(mCommentList);
        mRkCloudChatEmojiEditText = (RKCloudChatEmojiEditText) findViewById(R.id.ekea_et);
        mRkCloudChatEmojiEditText.setHint("评论:");
        mEmjSwitchIv = (ImageView) findViewById(R.id.emj_switch_iv);
        mSendBtn = (Button) findViewById(R.id.sende_btn);
        mEmjContainerLayout = (LinearLayout) findViewById(R.id.emj_container_layout);
        mViewPager = (ViewPager) findViewById(R.id.emj_viewpager);
        mIndicatorLayout = (LinearLayout) findViewById(R.id.layout_indicator);

        mTouchView = findViewById(R.id.touch_view);

        mDeleteImageLayout = (RelativeLayout) findViewById(R.id.photo_comment_tip_layout);
        mEmojiLayout = (FrameLayout) findViewById(R.id.photo_comment_layout);

        // The emoji panel views and the input method manager are handed to EmojiZoneControl
        // together with the edit text. The touch view registered next is the overlay that
        // showKeyBoard makes visible.
        mEmojiZoneControl = new EmojiZoneControl(this, mRkCloudChatEmojiEditText, mEmjSwitchIv, mIndicatorLayout,
                mEmjContainerLayout, mViewPager, mInputMethodManager);
        mEmojiZoneControl.setTouchView(mTouchView);
        mSendBtn.setOnClickListener(this);
        findViewById(R.id.likelst_ll).setOnClickListener(this);

    }

    /**
     * Add listeners
     */
    private void addListener() {
        mRkCloudChatEmojiEditText.setFilters(ViewTools.getFilters(500, false));
        mRkCloudChatEmojiEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // TextUtils.isEmpty does not trim, so whitespace-only text still shows the send
                // button; the send handler runs its own emptiness check.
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

        // Tapping the overlay cancels input: it drops any reply target, resets the hint and text,
        // and hides the keyboard and emoji panel.
        mTouchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mToUserId = null;
                mToCmtid = null;
                mRkCloudChatEmojiEditText.setHint("评论:");
                mRkCloudChatEmojiEditText.setText("");
                hideKeyBoardAndEmoji();
            }
        });

        // comment
        mCommentLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showKeyBoard();
            }
        });

        // like
        mLikeLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A true result from checkClickLock drops the tap, which filters rapid repeated
                // taps.
                if (mClickControlUtil.checkClickLock()) {
                    return;
                }
                hideKeyBoardAndEmoji();
                // The toggle runs 100 ms after the keyboard is hidden. The network is checked
                // inside the delayed runnable, at the moment it runs.
                mLikeLinearLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!NetworkUtil.isNetworkAvaliable(PhotoCommentActivity.this)) {
                            OtherUtilities.showToastText(PhotoCommentActivity.this, getResources().getString(R.string.other_net_failure));
                            return;
                        }
                        likeAnimation(mLikeIv);
                    }
                }, 100);
            }
        });

        mPhotoHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mClickControlUtil.checkClickLock()) {
                    return;
                }
                hideKeyBoardAndEmoji();
                Bundle bundle = new Bundle();
                // The owner's space is opened with the album's user id under the key user_id.
                bundle.putString("user_id", mAlbumBean.getUserId());
                ViewUtil.jumpToOtherActivity(PhotoCommentActivity.this, UserSpaceActivity.class, bundle);
            }
        });
    }

    /**
     * Dispatches model replies. Both dialogs are closed first for every message, including
     * unhandled codes. Success branches reload comments from the DAO, refresh the user map and
     * redraw. The arg1 6605 branches null mPhotoBean, so onResume stops redrawing and goBack
     * returns a null extra.
     */
    @Override
    public void processingMsg(Message msg) {

        closeLoadingDialog();
        closeProgressDialog();
        switch (msg.what) {
            case 107201:
                // The model's beans replace the ones from the intent before the header is redrawn.
                mPhotoBean = mModel.getPhotoBean();
                mAlbumBean = mModel.getAlbumBean();
                photoRefresh();
                MomentCommentDao mMomentCommentDao = new MomentCommentDao();
                mCommentList = mMomentCommentDao.query(mPhotoBean.getId());
                updateMomentInfo();
                showData();

                break;
            case 107202:
                OtherUtilities.showToastText(this, (String) msg.obj);
                // With arg1 6605, the content and input areas are hidden, the tip layout is shown,
                // and the shared YouXue.mOpreateMomentType is reset to 0.
                if (msg.arg1 == 6605) {
                    mScrollViewe.setVisibility(View.GONE);
                    mDeleteImageLayout.setVisibility(View.VISIBLE);
                    mEmojiLayout.setVisibility(View.GONE);
                    YouXue.mOpreateMomentType = 0;
                    mPhotoBean = null;
                }
                break;
            case 102501:
                // The counter is bumped here, but showData recounts mComment from the reloaded
                // list.
                mPhotoBean.mComment = mPhotoBean.mComment + 1;
                if (mCommentList != null && mCommentList.size() > 0) {
                    // The old list is emptied in place. The builders still hold a reference to it
                    // until showData hands them the new one.
                    mCommentList.clear();
                }
                mCommentList = new MomentCommentDao().query(mPhotoBean.getId());
                updateMomentInfo();
                showData();

                break;
            case 102502:
                OtherUtilities.showToastText(this, "发表评论失败");
                if (msg.arg1 == 6605) {
                    mScrollViewe.setVisibility(View.GONE);
                    mDeleteImageLayout.setVisibility(View.VISIBLE);
                    mEmojiLayout.setVisibility(View.GONE);
                    YouXue.mOpreateMomentType = 0;
                    mPhotoBean = null;
                }
                break;
            case 107203:
                // Reloads the comments from the DAO and redraws, with no local edit to the list.
                mCommentList = new MomentCommentDao().query(mPhotoBean.getId());
                updateMomentInfo();
                showData();

                break;
            case 107204:
                OtherUtilities.showToastText(this, (String) msg.obj);
                // With arg1 6605 this branch also leaves the screen after 300 ms through goBack,
                // which returns a null photo bean.
                if (msg.arg1 == 6605) {
                    YouXue.mOpreateMomentType = 0;
                    mPhotoBean = null;
                    getUiHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goBack();
                        }
                    }, 300);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Taps on the photo image are received but do nothing.
            case R.id.photo_icon:
                break;
            case R.id.sende_btn:
                if (mClickControlUtil.checkClickLock()) {
                    return;
                }
                // The text is captured before the input is cleared. The reply ids go out with the
                // request and are reset afterwards, so the next send is a plain comment unless
                // onReplyTo runs again.
                mContentText = mRkCloudChatEmojiEditText.getText().toString();
                if (StringUtil.isEmptyAndContainSpaceForText(this, mContentText, "评论内容不能为空")) {
                    return;
                }
                if (!NetworkUtil.isNetworkAvaliable(this)) {
                    OtherUtilities.showToastText(this, getResources().getString(R.string.other_net_failure));
                    return;
                }
                mRkCloudChatEmojiEditText.setHint("评论:");
                mRkCloudChatEmojiEditText.setText("");
                hideKeyBoardAndEmoji();
                showLoadingDialog();
                mModel.sendPhotoComment(mPhotoBean.getId(), mContentText, mToCmtid, mToUserId);
                mToCmtid = null;
                mToUserId = null;
                break;
            // Collects the creator ids of every like entry (commentType 2), which may include the
            // logged-in user. The like list opens 200 ms after the keyboard is hidden.
            case R.id.likelst_ll:
                hideKeyBoardAndEmoji();
                Bundle bundle = new Bundle();
                ArrayList<String> useridList = new ArrayList<>();
                for (MomentComment comment : mCommentList) {
                    if (comment.commentType == 2) {
                        useridList.add(comment.creatUserId);
                    }
                }
                bundle.putStringArrayList("userid_list", useridList);
                getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtil.jumpToOtherActivity(PhotoCommentActivity.this, MomentLikeListActivity.class, bundle);
                    }
                }, 200);
                break;
            default:
                break;
        }
    }

    /**
     * The hint combines the reply text resource with a name from StringUtil. The contact passed in
     * comes from mUserInfos and is null for users whose lookup returned nothing.
     */
    @Override
    public void onReplyTo(String toCmtId, String toUserId) {
        // The reply target stays set until the touch view is tapped, showKeyBoard finds both
        // text and hint empty, or a comment is sent.
        mToCmtid = toCmtId;
        mToUserId = toUserId;
        mRkCloudChatEmojiEditText.setText("");
        String hint = getString(R.string.moment_comment_hint_reply_text);
        mRkCloudChatEmojiEditText.setHint(hint + " "
                + StringUtil.getUserRealNameByContactBean(toUserId, mUserInfos.get(toUserId)));

        showKeyBoard();
    }

    /**
     * Only the photo id and cmtId are sent. The screen changes only when the model's message is
     * handled in processingMsg.
     */
    @Override
    public void onDeleteComment(String cmtId, Set<Integer> idList) {
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.other_net_failure));
            return;
        }
        showLoadingDialog();
        mModel.delPhotoComment(new DelPhotoCommentParams(mPhotoBean.getId(), cmtId));
    }

    /**
     * Show keyboard
     */
    private void showKeyBoard() {
        // The reply target is reset only when both the trimmed text and the hint are empty.
        // Otherwise a target set by onReplyTo survives reopening the keyboard.
        if (TextUtils.isEmpty(mRkCloudChatEmojiEditText.getText().toString().trim())
                && TextUtils.isEmpty(mRkCloudChatEmojiEditText.getHint().toString())) {
            mToUserId = null;
            mToCmtid = null;
            mRkCloudChatEmojiEditText.setHint("评论:");
            mRkCloudChatEmojiEditText.setText("");
        }
        // The overlay is shown so that a tap outside the input cancels it.
        if (mTouchView.getVisibility() == View.GONE) {
            mTouchView.setVisibility(View.VISIBLE);
        }
        mEmjContainerLayout.setVisibility(View.GONE);
        mEmjContainerLayout.setSelected(false);
        ViewTools.showKeyboard(this, mRkCloudChatEmojiEditText, mInputMethodManager);
    }

    /**
     * Hide keyboard
     */
    public void hideKeyBoardAndEmoji() {
        // Hides the overlay, emoji panel and keyboard, but leaves any reply target set.
        mTouchView.setVisibility(View.GONE);
        mEmjContainerLayout.setVisibility(View.GONE);
        mEmjContainerLayout.setSelected(false);
        ViewTools.hideKeyboard(this, mRkCloudChatEmojiEditText, mInputMethodManager);
    }

    /**
     * Adds the comment authors and non-empty reply targets to mUserIds, drops the logged-in user,
     * looks up contacts through FriendManager and merges them into mUserInfos. Existing entries
     * are overwritten and none are removed. Example: one comment by A replying to B and one by the
     * logged-in user produce a lookup set of {A, B}.
     */
    private void updateMomentInfo() {
        if (mCommentList != null && mCommentList.size() > 0) {
            for (MomentComment commentBean : mCommentList) {
                mUserIds.add(commentBean.creatUserId);
                if (!TextUtils.isEmpty(commentBean.toUserId)) {
                    mUserIds.add(commentBean.toUserId);
                }
            }
        }
        mUserIds.remove(BaseManager.getInstance().getLoginInfo().getUserId());
        Map<String, ContactBean> map = FriendManager.getInstance().getUserList(mUserIds);
        if (map != null) {
            for (Map.Entry<String, ContactBean> entry : map.entrySet()) {
                mUserInfos.put(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public void goBackAction() {
        goBack();
    }

    /**
     * A back press without key repeat sets the result and leaves through goBack; the key is then
     * still passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns result code 1 with the photo bean under the extra comentback. The bean is null after
     * a response with arg1 6605.
     */
    private void goBack() {
        Intent intent = new Intent();
        intent.putExtra("comentback", mPhotoBean);
        setResult(PHOTO_COMMENT_DETAIL, intent);
        ViewUtil.backToOtherActivity(PhotoCommentActivity.this);
    }

    /**
     * Sends the like state from before the toggle, then flips it when the animation ends. Example:
     * with mLike 0, setPhotoLike(0, id) is called, the icon scales from 1.0 to 1.3 around its
     * centre over 500 ms, and at the end mLike becomes 1 and a local like entry is added if none
     * exists.
     */
    private void likeAnimation(final ImageView likeView) {
        if (mIsRunning) {
            return;
        }
        mModel.setPhotoLike(mPhotoBean.mLike, mPhotoBean.getId());
        mAnim = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnim.setDuration(500);
        mAnim.setRepeatCount(0);
        mAnim.setRepeatMode(Animation.RESTART);

        likeView.startAnimation(mAnim);
        mAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsRunning = true;

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mPhotoBean.mLike == 1) {
                    likeView.setImageResource(R.drawable.friendszone_icon_like);
                    mPhotoBean.mLike = 0;
                    // The break right after remove stops the for-each from continuing over the
                    // changed list, which would otherwise throw ConcurrentModificationException.
                    for (MomentComment commentBean : mCommentList) {
                        if (commentBean.commentType == 2
                                && StringUtil.equlsUserId(commentBean.creatUserId, BaseManager.getInstance().getLoginInfo().getUserId())) {
                            mCommentList.remove(commentBean);
                            break;
                        }
                    }
                } else {
                    likeView.setImageResource(R.drawable.friendszone_icon_liked);
                    mPhotoBean.mLike = 1;
                    int isExitLike = 0;
                    for (MomentComment comment : mCommentList) {
                        if (comment.commentType == 2
                                && StringUtil.equlsUserId(comment.creatUserId, BaseManager.getInstance().getLoginInfo().getUserId())) {
                            isExitLike = 1;
                            break;
                        }
                    }
                    // The new like entry goes only into the in-memory list; publishTime is in
                    // seconds.
                    if (isExitLike == 0) {
                        MomentComment commentBean = new MomentComment();
                        commentBean.creatUserId = BaseManager.getInstance().getLoginInfo().getUserId();
                        commentBean.publishTime = System.currentTimeMillis() / 1000;
                        commentBean.momentId = mPhotoBean.getId();
                        commentBean.status = 1;
                        commentBean.commentType = 2;
                        mCommentList.add(commentBean);
                    }
                }
                // showData recounts likes and comments and redraws from the updated list.
                showData();
                mIsRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mAnim.start();
    }

    /**
     * Releases the model after the base class finishes its teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.destroyModel();
    }

    /**
     * Base-class hooks: the activity supplies itself, its layout and a toolbar title, and opts
     * into the unified toolbar.
     */
    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_comment;
    }

    @Override
    public String getToolBarTitle() {
        return "详情";
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

}
