/*
 * Shows a swipeable full-screen viewer over a list of photo beans and lets the user comment on,
 * like, describe, save, move or delete the photo on screen, or set it as the album's head.
 * mBeanList and the LookTouch pager are kept index-aligned, and every per-photo action reads
 * mBeanList at mLookTouch.getPosition(). Actions send requests through model objects that share
 * the UI handler. The results come back as Message objects to processingMsg, which updates the
 * views and the beans. onCreate needs its fixed order: views and LookTouch first, then the
 * listeners, then the intent data that fills the pager and builds the list model.
 */
package com.lornenor.education.excellentlearning.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.demo.ui.widget.RKCloudChatEmojiEditText;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.ui.StatusBarCompat;
import com.lornenor.education.excellentlearning.entity.AlbumData;
import com.lornenor.education.excellentlearning.entity.BaseAlbumData;
import com.lornenor.education.excellentlearning.entity.BaseData;
import com.lornenor.education.excellentlearning.entity.PhotoData;
import com.lornenor.education.excellentlearning.manager.OtherManager;
import com.lornenor.education.excellentlearning.model.album.PhotoCommentAndLikeModelImpl;
import com.lornenor.education.excellentlearning.model.album.PhotoListModelImpl;
import com.lornenor.education.excellentlearning.model.album.PhotoScoreModelImpl;
import com.lornenor.education.excellentlearning.model.album.RedactAlbumModelImpl;
import com.lornenor.education.excellentlearning.model.album.RedactPhotoModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.EmojiZoneControl;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.touch.LookTouch;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;
import com.rm.freedrawsample.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 照片详情页面
 */
public class PhotoDetailActivity extends ColorStatusBarActivity implements PhotoDialog.PhotoDialogListener {
    /**
     * Extra key for the parcelable photo list. getPhotoIntent reads it, and every jump2Me overload
     * writes it.
     */
    public static final String KEY_PHOTO_PARCELABLE = "photobean";
    public static final String KEY_ALBUM = "albumbean";
    /**
     * Key under which PhotoCommentActivity's result carries the updated photo bean back to
     * onActivityResult (request code 1).
     */
    public static final String KEY_COMENT_BACK = "comentback";
    public static final String KEY_PHOTO_POSITION = "position";
    /**
     * Key for the value stored in mType. The first jump2Me leaves it unset, so it defaults to 0;
     * the third always passes 5.
     */
    public static final String KEY_ALBUM_OR_COMENT = "albumorcoment";
    public static final int PHOTO_LIKE_ARG = 4;
    /**
     * The what value used by savePhotoState. processingMsg handles it together with 50001 by
     * showing msg.obj as a toast.
     */
    private static final int PHOTO_SAVE_ARG = 1;
    /**
     * Compared with msg.arg1 in two processingMsg branches, where it only causes a toast of
     * msg.obj.
     */
    private static final int PHOTO_LIST_ARG = 7;
    /**
     * Starts as the initial pager index from the intent. It is later overwritten with the index
     * whose list-by-photo request was sent last, and photoNonentity compares it with the current
     * pager position.
     */
    private int mPosition;//视图位置
    /**
     * Launch mode read from the intent. 5 enables the lazy list fetch in onPageSelected and some
     * YouXue.mOpreateMomentType resets; 4 or 5 hides the move entry in the popup.
     */
    private int mType;
    /**
     * Album context. It is never left null after getPhotoIntent. An empty id triggers a list
     * fetch, and an empty userId or isMyAlbum picks the header mode in refreshData.
     */
    private AlbumData mAlbumBean = null;
    /**
     * Beans shown by the pager, position for position. It is replaced by the intent list, then by
     * the model's list in delOrMove and the 100130 branch, and each replacement is followed by
     * restPathList so the indices stay aligned.
     */
    private ArrayList<BaseData> mBeanList = new ArrayList<BaseData>();
    private View mTraView;
    private boolean mRequestRunning = false;//请求标志符
    private boolean mLoadMoreEnable = true;//加载更多功能标志位
    private boolean mIsPhotoListByPhotoRunning = false;
    /**
     * Becomes true only in the 100130 branch. After that, onPageSelected stops requesting the full
     * list on page changes.
     */
    private boolean mIsPhotoListByPhotoSuccess = false;
    /**
     * Keeps getPhotoIntent from sending its initial list-by-photo request more than once.
     * onPageSelected also sets it before its own request.
     */
    private boolean mIsRequest;

    private ImageView mBackImageView;//返回
    private LinearLayout mRootLayout;
    private View mPlaceholderView;
    private TextView mTitleTextView;//标题
    private TextView mMoreImageView;//更多
    private LinearLayout mMoreImageViewLayout;
    private TextView mPhotoDescriptTxt;//照片描述
    private ImageView mPhotoDescriptImg;
    private EditText mPhotoDescriptEdt;//照片描述编辑
    private Button mPhotoDescriptBtn;//保存描述按钮
    private TextView mCommentSizeTxt;//评论内容
    private TextView mLikeTxt;//点赞内容
    private TextView mDetailsTxt;//照片详情
    private FrameLayout mCommentDetail;
    private PhotoScoreModelImpl mPhotoScoreModelImpl;
    private RedactPhotoModelImpl mRedactPhotoModelImpl;
    private PhotoListModelImpl mPhotoListModelImpl;
    private RedactAlbumModelImpl mRedactAlbumModelImpl;
    private PhotoCommentAndLikeModelImpl mPhotoCommentAndLikeModelImpl;
    private PhotoDialog mDialog;
    private InputMethodManager mInputMethodManager;
    /**
     * Last description shown or submitted. The 102401 branch writes it back to the label and to
     * the current bean.
     */
    private String mPhotoDescriptStr;
    /**
     * Pager wrapper. getPosition() is the index into mBeanList that all per-photo actions use.
     */
    private LookTouch mLookTouch;
    /**
     * Built lazily on the first "more" tap in the user's own album, then reused with mPopOnClick.
     */
    private PhotoDetailsPopupWindow mMorePw;
    private View.OnClickListener mPopOnClick;
    /**
     * Guards the comment send button: a send only goes out when checkClickLock() returns false.
     */
    private ClickControlUtil mClickControlUtil;
    private EmojiZoneControl mEmojiZoneControl;
    private RKCloudChatEmojiEditText mRkCloudChatEmojiEditText;
    private RelativeLayout mPhotoLayout;
    private RelativeLayout mPhotoNonentityView;
    private ImageView mPhotoNonentityImg;
    private LinearLayout mPhotoDescriptLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClickControlUtil = new ClickControlUtil();
        // Order matters: setListener reads mLookTouch and mEmojiZoneControl, which initViews
        // creates, and getPhotoIntent fills the pager that both set up.
        initViews();
        setListener();
        getPhotoIntent();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Each model gets the UI handler so its results reach processingMsg. The list model is
        // built later in getPhotoIntent, because it needs the album bean from the intent.
        mRedactAlbumModelImpl = new RedactAlbumModelImpl(getUiHandler());
        mPhotoScoreModelImpl = new PhotoScoreModelImpl(getUiHandler());
        mRedactPhotoModelImpl = new RedactPhotoModelImpl(getUiHandler());
        mPhotoCommentAndLikeModelImpl = new PhotoCommentAndLikeModelImpl(getUiHandler());
        StatusBarCompat.hideStatusBar(this);
        mTraView = findViewById(R.id.view_photo_detail_transparent);
        mRootLayout = (LinearLayout) findViewById(R.id.photo_detail_Layout);
        mPlaceholderView = findViewById(R.id.view_photo_detail_placeholder);
        mBackImageView = (ImageView) findViewById(R.id.image_photo_detail_back);
        mTitleTextView = (TextView) findViewById(R.id.text_photo_detail_title);
        mMoreImageView = (TextView) findViewById(R.id.image_photo_detail_more);
        mMoreImageViewLayout = (LinearLayout) findViewById(R.id.texl_photo_detail_more);
        mPhotoDescriptTxt = (TextView) findViewById(R.id.text_photo_detail_descript);
        mPhotoDescriptImg = (ImageView) findViewById(R.id.img_photo_detail_descript);
        mPhotoDescriptLayout = (LinearLayout) findViewById(R.id.photo_detail_descript_layout);
        mPhotoDescriptEdt = (EditText) findViewById(R.id.edt_photo_detail_descript);
        mPhotoDescriptBtn = (Button) findViewById(R.id.btn_photo_detail_descript);
        mCommentSizeTxt = (TextView) findViewById(R.id.text_photo_detail_comment_size);
        mLikeTxt = (TextView) findViewById(R.id.text_photo_detail_like_size);
        mDetailsTxt = (TextView) findViewById(R.id.text_photo_detail_detail);
        mCommentDetail = (FrameLayout) findViewById(R.id.detail_comment_fl);
        mPhotoLayout = (RelativeLayout) findViewById(R.id.photo_detail_photo_layout);
        mPhotoNonentityView = (RelativeLayout) findViewById(R.id.photo_detail_nonentity_layout);
        mPhotoNonentityImg = (ImageView) findViewById(R.id.img_photo_detail_nonentity);

        // The emoji bar lives inside the comment frame mCommentDetail; showing or hiding that
        // frame opens or closes the comment panel.
        mEmojiZoneControl = new EmojiZoneControl(this, findViewById(R.id.detail_comment_fl));
        mEmojiZoneControl.setLauchBackView(true);
        mEmojiZoneControl.ShowInputAndEmoji();
        // the comment is typed into the emoji bar's own edit text (the one its emoji pages write into)
        mRkCloudChatEmojiEditText = mEmojiZoneControl.getInputEditText();

        // All these views route to this activity's onClick(View), which switches on the view id.
        mTraView.setOnClickListener(this);
        mEmojiZoneControl.hideBackView();
        mCommentSizeTxt.setOnClickListener(this);
        mPhotoDescriptTxt.setOnClickListener(this);
        mPhotoDescriptImg.setOnClickListener(this);
        mPhotoDescriptBtn.setOnClickListener(this);
        mLikeTxt.setOnClickListener(this);
        mDetailsTxt.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        mMoreImageViewLayout.setOnClickListener(this);
        // Handlers for the popup shown by the "more" button in an own album.
        mPopOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.compile_work_comment_tv:
                        // The save runs on a background thread; see savePhoto.
                        savePhoto(getUiHandler());
                        break;
                    case R.id.view_photo_move_tv:
                        // SelectAlbumActivity's result comes back to onActivityResult under
                        // MOVE_PHOTO_REQUEST_CODE, where the move request is sent.
                        Bundle bundle = new Bundle();
                        bundle.putInt("SelectType", SelectAlbumActivity.MOVE_PHOTO_RESULT_CODE);
                        bundle.putParcelable("AlbumBean", mAlbumBean);
                        ViewUtil.jumpToOherActivityForResult(PhotoDetailActivity.this, SelectAlbumActivity.class, bundle, SelectAlbumActivity.MOVE_PHOTO_REQUEST_CODE);
                        break;
                    case R.id.expel_work_comment_tv:
                        // Asks for confirmation first. The prompt is the delete prefix string,
                        // then the current photo's name, then a full-width question mark.
                        // Confirming reaches confirmDialogDelete through photoDialogConfirm.
                        createDialog(getResources().getString(R.string.str_album_dialog_del) + mBeanList.get(mLookTouch.getPosition()).getName() + "？");
                        break;
                    case R.id.view_photo_set_tv:
                        if (!NetworkUtil.isNetworkAvaliable(PhotoDetailActivity.this)) {
                            OtherUtilities.showToastText(PhotoDetailActivity.this, getResources().getString(R.string.no_network_tip));
                            return;
                        }
                        // The loading dialog is closed in processingMsg or by the LookTouch load
                        // listener, whichever runs first.
                        showLoadingDialog();
                        PhotoData beanPhoto = (PhotoData) mBeanList.get(mLookTouch.getPosition());
                        // Sends the album together with the id of the photo currently on screen
                        // and the literal 2.
                        mRedactAlbumModelImpl.requestRedactAlbum(mAlbumBean, beanPhoto.getId(), 2);
                        break;
                }
            }
        };
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The load listener closes any loading dialog whenever an image load succeeds or fails, so
        // a spinner started by an action also ends on the next image load.
        if (mLookTouch == null) {
            mLookTouch = new LookTouch(this, mRootLayout);
            mLookTouch.setLoadListener(new LookTouch.LoadListener() {
                @Override
                public void onSucess(int mPosition) {
                    closeLoadingDialog();
                }

                @Override
                public void onFailure(int mPosition) {
                    closeLoadingDialog();
                }
            });
        }
        // The placeholder view is visible on API 19 (KITKAT) and above, and gone below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mPlaceholderView.setVisibility(View.VISIBLE);
        } else {
            mPlaceholderView.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        mLookTouch.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Updates the header mode, then the counters, like state and description for the
                // new page.
                refreshData();
                setPhotoDetail(position);//照片评论内容
                Object object = mLookTouch.getAdapter().getPathEntity(position);
                if (object != null && object instanceof PathEntry) {
                    PathEntry pathEntry = (PathEntry) object;
                    if (!pathEntry.mThumbUrl.contains("res://")) {
                        mPhotoLayout.setVisibility(View.VISIBLE);
                    } else {
                        mPhotoLayout.setVisibility(View.GONE);
                        mLookTouch.modifyPathEntityForSourceList();
                    }
                    // Lazy full-list fetch, only for mode 5 on a real image while no list has
                    // loaded and no request is marked running. For example, opened at index 3 of a
                    // list and swiped to index 4, the request uses bean 4's id.
                    if (!mIsPhotoListByPhotoSuccess && !pathEntry.mThumbUrl.contains("res://") && !mIsPhotoListByPhotoRunning && mType == 5) {
                        // Remembered so photoNonentity can tell later whether the user has swiped
                        // away from the requested photo.
                        mPosition = position;
                        if (!NetworkUtil.isNetworkAvaliable(PhotoDetailActivity.this)) {
                            OtherUtilities.showToastText(PhotoDetailActivity.this, getResources().getString(R.string.no_network_tip));
                            return;
                        }
                        mIsRequest = true;
                        mPhotoListModelImpl.requestPhotoListByPhoto(mBeanList.get(position).getId());
                    }

                }
                // Checked again here: without a network the score report is skipped even when no
                // fetch was attempted above.
                if (!NetworkUtil.isNetworkAvaliable(PhotoDetailActivity.this)) {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, getResources().getString(R.string.no_network_tip));
                    return;
                }
                // Reported for every selected page while online; upPhotoScore itself skips the
                // user's own album.
                upPhotoScore();//上报照片评分
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //输入框过滤emoji表情
        InputFilter[] filters = {new InputFilter() {
            String regex = "[\uD800\uDC00-\uDBFF\uDFFF\uD800-\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\uD83C\uDC00-\uD83C\uDFFF]|[\u2600-\u27ff]|[\u2194-\u2199]|[\u23e9-\u23fa]|[\u25fb-\u25fe]|[\u203c]|[\u2049]|[\u2122]|[\u21a9]|[\u21aa]|[\u231a]|[\u231b]|[\u2328]|[\u23cf]|[\u24c2]|[\u25aa]|[\u25ab]|[\u25c0]|[\u2934]|[\u2935]|[\u2b05-\u2b07]|[\u2b1b]|[\u2b1c]|[\u2b55]|[\u3030]|[\u3297]|[\u3299]|[\u00a9]|[\u20e3]|[\u2139]|[\u00ae]|[\u25b6]|[\u303d]|[\u25b6]|[\u2b50]";
            Pattern emoji = Pattern.compile(regex,Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            // Returning "" drops the whole insertion and null accepts it. An insertion is rejected
            // when any part of it matches the pattern, or when the current text length plus the
            // inserted length exceeds 500. For example, 495 existing characters plus a 6-character
            // paste gives 501, which is rejected.
            @Override
            public CharSequence filter(CharSequence source, int i, int i1, Spanned spanned, int i2, int i3) {
                Matcher emojiMatcher = emoji.matcher(source);
                if(emojiMatcher.find()){
                    OtherUtilities.showToastText(PhotoDetailActivity.this, getResources().getString(R.string.input_emoji));
                    return "";
                }else if (spanned.length() + source.length() > 500) {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, getString(R.string.str_single_comment_limit));
                    return "";
                }
                return null;
            }
        }};
        // Only the description editor gets this filter. The comment input is limited by the
        // TextWatcher below instead.
        mPhotoDescriptEdt.setFilters(filters);
        mEmojiZoneControl.getSendButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target is the bean at the pager's current position at the moment of the tap.
                PhotoData beanPhoto = (PhotoData) mBeanList.get(mLookTouch.getPosition());
                String textContent = mRkCloudChatEmojiEditText.getText().toString();
                // The helper handles empty or whitespace-only text itself (it is given the context
                // and a string resource), and the send stops here.
                if (StringUtil.isEmptyAndContainSpaceForText(PhotoDetailActivity.this, textContent, PhotoDetailActivity.this.getResources().getString(R.string.yx_moment_pi_luns_txt))) {
                    return;
                }
                if (!mClickControlUtil.checkClickLock()) {
                    if (!NetworkUtil.isNetworkAvaliable(PhotoDetailActivity.this)) {
                        OtherUtilities.showToastText(PhotoDetailActivity.this, getResources().getString(R.string.no_network_tip));
                        return;
                    }
                    // Closes the overlay and the comment panel and hides the keyboard before the
                    // request. The 102501 branch of processingMsg later increments the comment
                    // count.
                    mTraView.setVisibility(View.GONE);
                    showLoadingDialog();
                    mCommentDetail.setVisibility(View.GONE);
                    mPhotoLayout.setVisibility(View.VISIBLE);
                    ViewTools.hideKeyboard(PhotoDetailActivity.this, mRkCloudChatEmojiEditText, mInputMethodManager);
                    mPhotoCommentAndLikeModelImpl.requestPhotoComment(beanPhoto.getId(), textContent, null, null);
                }
            }
        });
        mEmojiZoneControl.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The send button is visible only while the input has text, so an empty input
                // cannot be sent from here.
                if (!TextUtils.isEmpty(charSequence)) {
                    mEmojiZoneControl.getSendButton().setVisibility(View.VISIBLE);
                } else {
                    mEmojiZoneControl.getSendButton().setVisibility(View.GONE);
                }
                // Truncates to 500 characters and puts the caret at the end. setText fires this
                // callback again, now with exactly 500 characters, so it does not loop. For
                // example, a paste that makes 503 characters keeps the first 500.
                if (charSequence.length() > 500) {
                    mEmojiZoneControl.getInputEditText().setText(charSequence.toString().substring(0, 500));
                    mEmojiZoneControl.getInputEditText().setSelection(500);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 获取照片详情
     */
    private void getPhotoIntent() {
        mPosition = getIntent().getIntExtra(KEY_PHOTO_POSITION, 0);
        // Replaces the field's initial empty list with the caller's list.
        mBeanList = getIntent().getParcelableArrayListExtra(KEY_PHOTO_PARCELABLE);
        mAlbumBean = getIntent().getParcelableExtra(KEY_ALBUM);
        mType = getIntent().getIntExtra(KEY_ALBUM_OR_COMENT, 0);
        // None of the jump2Me overloads put KEY_ALBUM, so those launches always get an empty
        // AlbumData here. This keeps later calls on mAlbumBean free of null checks.
        if (mAlbumBean == null) {
            mAlbumBean = new AlbumData();
        }
        // Merge type 0 and seeding with the current list mean that getBaseList, read later in
        // delOrMove and the 100130 branch, starts from these beans.
        mPhotoListModelImpl = new PhotoListModelImpl(getUiHandler(), mAlbumBean);
        mPhotoListModelImpl.setmMergeType(0);
        mPhotoListModelImpl.setBaseBeanList(mBeanList);
        refreshData();
        // The pager is filled before the start position is set, so setCurrentPosition works on a
        // populated list.
        mLookTouch.setDoublePathList(createDataForViewPager(mBeanList));
        mLookTouch.setNoImageResPath("res://com.lornenor.education.excellentlearning/" + R.mipmap.image_load_failure);//设置没有图片的默认显示
        mLookTouch.setCurrentPosition(mPosition);//设置开始位置
        setPhotoDetail(mPosition);
        // Without an album id, the full list is fetched using the starting photo's id. Offline,
        // only a toast is shown and nothing is retried.
        if (TextUtils.isEmpty(mAlbumBean.getId())) {
            if (!NetworkUtil.isNetworkAvaliable(PhotoDetailActivity.this)) {
                OtherUtilities.showToastText(PhotoDetailActivity.this, getResources().getString(R.string.no_network_tip));
                return;
            }
            if (!mIsRequest) {
                mIsRequest = !mIsRequest;
                mPhotoListModelImpl.requestPhotoListByPhoto(mBeanList.get(mPosition).getId());
            }
        }
    }

    /**
     * 上报照片评分
     */
    private void upPhotoScore() {
        // No score is reported for photos in the user's own album. The bean comes from the pager
        // position, not from a parameter.
        if (BaseAlbumData.isMyAlbum(mAlbumBean)) {
            return;
        }
        PhotoData mAblum = (PhotoData) mBeanList.get(mLookTouch.getPosition());
        mPhotoScoreModelImpl.requestPhotoScore(mAblum.getId());
    }

    /**
     * 设置照片评论内容
     */
    private void setPhotoDetail(int position) {
        PhotoData mAblum = null;
        // For example, position 2 in a list of 5 gives the title "3/5". A negative position or an
        // empty list leaves mAblum null, and the page is closed through goBackAction.
        if (position >= 0 && mBeanList.size() > 0) {
            mAblum = (PhotoData) mBeanList.get(position);
            mTitleTextView.setText((position + 1) + "/" + mBeanList.size());
        }
        if (mAblum == null) {
            goBackAction();
            return;
        }
        // A zero or negative count shows the placeholder label instead of a number.
        if (mAblum.mComment <= 0) {
            mCommentSizeTxt.setText(getResources().getString(R.string.text_album_comment_size));
        } else {
            mCommentSizeTxt.setText(Integer.toString(mAblum.mComment));
        }
        int like = mAblum.getLikeNum();
        if (like == 0) {
            mLikeTxt.setText(getResources().getString(R.string.str_album_like_text));
        } else {
            mLikeTxt.setText("" + like);
        }
        // The selected state drives the like icon, and setLikeState decides the toggle direction
        // from this state, not from the bean.
        if (mAblum.mLike == 0) {
            mLikeTxt.setSelected(false);
        } else {
            mLikeTxt.setSelected(true);
        }
        mPhotoDescriptStr = mAblum.mDesc;
        mPhotoDescriptTxt.setVisibility(View.VISIBLE);
        mPhotoDescriptTxt.setText(mPhotoDescriptStr);
    }


    /**
     * 刷新相册数据
     */
    private void refreshData() {
        // Three header modes. With no owner id, the "more" view is blank and there is no edit
        // icon. In another user's album it shows the set-head text, and onClick saves the photo.
        // In the user's own album it gets the edit background, the description hint and the edit
        // icon.
        if (TextUtils.isEmpty(mAlbumBean.getUserId())) {
            mMoreImageView.setVisibility(View.VISIBLE);
            mMoreImageView.setText("");
            mMoreImageView.setBackgroundDrawable(null);
            mPhotoDescriptTxt.setVisibility(View.VISIBLE);
            mPhotoDescriptTxt.setHint("");
            mPhotoDescriptImg.setVisibility(View.GONE);
        } else {
            if (!BaseAlbumData.isMyAlbum(mAlbumBean)) {
                mMoreImageView.setVisibility(View.VISIBLE);
                mMoreImageView.setText(getResources().getString(R.string.str_set_head));
                mMoreImageView.setBackgroundDrawable(null);
                mPhotoDescriptTxt.setVisibility(View.VISIBLE);
                mPhotoDescriptTxt.setHint("");
                mPhotoDescriptImg.setVisibility(View.GONE);
            } else {
                mMoreImageView.setVisibility(View.VISIBLE);
                mMoreImageView.setText("");
                mMoreImageView.setBackgroundResource(R.drawable.image_photo_detail_bj);
                mPhotoDescriptTxt.setVisibility(View.VISIBLE);
                mPhotoDescriptTxt.setHint(getResources().getString(R.string.str_photo_pi_descript));
                mPhotoDescriptTxt.setHintTextColor(getResources().getColor(R.color.yx_main_color_ffffff));
                mPhotoDescriptImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds one PathEntry per bean, in order, so pager index i always matches mBeanList index i.
     * Every element must be a BaseAlbumData because of the cast.
     */
    private ArrayList<PathEntry> createDataForViewPager(ArrayList<BaseData> list) {
        ArrayList<PathEntry> mResultList = new ArrayList<PathEntry>();
        for (int i = 0; i < list.size(); i++) {
            PathEntry mPathEntry = new PathEntry();
            BaseAlbumData entiy = (BaseAlbumData) list.get(i);
            mPathEntry.mUrl = entiy.getUrl();
            mPathEntry.mThumbUrl = entiy.getThumbUrl();
            mResultList.add(mPathEntry);
        }
        return mResultList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the transparent overlay closes the comment panel if it is open and stops
            // there. Otherwise it closes the description editor.
            case R.id.view_photo_detail_transparent:
                mTraView.setVisibility(View.GONE);
                if (mCommentDetail.getVisibility() == View.VISIBLE) {
                    mCommentDetail.setVisibility(View.GONE);
                    ViewTools.hideKeyboard(PhotoDetailActivity.this, mRkCloudChatEmojiEditText, mInputMethodManager);
                    break;
                }
                if (mPhotoDescriptLayout.getVisibility() == View.VISIBLE) {
                    mPhotoDescriptLayout.setVisibility(View.GONE);
                    ViewTools.hideKeyboard(PhotoDetailActivity.this, mPhotoDescriptEdt, mInputMethodManager);
                }
                break;
            case R.id.text_photo_detail_comment_size:
                // Each opening starts with an empty input. The description editor and the
                // missing-photo view are hidden, and the keyboard moves from the description field
                // to the comment field.
                mRkCloudChatEmojiEditText.setHint(getResources().getString(R.string.text_album_comment_size));
                mRkCloudChatEmojiEditText.setText("");
                mCommentDetail.setVisibility(View.VISIBLE);
                mPhotoDescriptLayout.setVisibility(View.GONE);
                mPhotoNonentityView.setVisibility(View.GONE);
                mTraView.setVisibility(View.VISIBLE);
                mRkCloudChatEmojiEditText.setFocusable(true);
                mRkCloudChatEmojiEditText.setFocusableInTouchMode(true);
                mRkCloudChatEmojiEditText.requestFocus();
                ViewTools.hideKeyboard(PhotoDetailActivity.this, mPhotoDescriptEdt, mInputMethodManager);
                ViewTools.showKeyboard(PhotoDetailActivity.this, mRkCloudChatEmojiEditText, mInputMethodManager);
                break;
            case R.id.image_photo_detail_back:
                ViewUtil.backToOtherActivity(this);
                break;
            case R.id.text_photo_detail_descript:
            case R.id.img_photo_detail_descript:
                // Editing is allowed only in the user's own album. The editor is prefilled with
                // the current label text, with the caret placed after its last character.
                if (BaseAlbumData.isMyAlbum(mAlbumBean)) {
                    mCommentDetail.setVisibility(View.GONE);
                    mPhotoDescriptEdt.setText(mPhotoDescriptTxt.getText().toString());
                    mPhotoDescriptEdt.setSelection(mPhotoDescriptTxt.getText().toString().length());
                    mPhotoDescriptLayout.setVisibility(View.VISIBLE);
                    mPhotoNonentityView.setVisibility(View.GONE);
                    mTraView.setVisibility(View.VISIBLE);
                    mPhotoDescriptEdt.setFocusable(true);
                    mPhotoDescriptEdt.setFocusableInTouchMode(true);
                    mPhotoDescriptEdt.requestFocus();
                    ViewTools.hideKeyboard(PhotoDetailActivity.this, mRkCloudChatEmojiEditText, mInputMethodManager);
                    ViewTools.showKeyboard(PhotoDetailActivity.this, mPhotoDescriptEdt, mInputMethodManager);
                }
                break;
            case R.id.btn_photo_detail_descript:
                if (!NetworkUtil.isNetworkAvaliable(PhotoDetailActivity.this)) {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, getResources().getString(R.string.no_network_tip));
                    return;
                }
                // The editor layout stays visible until the 102401 branch hides it.
                mTraView.setVisibility(View.GONE);
                showLoadingDialog();
                mPhotoDescriptStr = mPhotoDescriptEdt.getText().toString();
                ViewTools.hideKeyboard(PhotoDetailActivity.this, mPhotoDescriptEdt, mInputMethodManager);
                PhotoData mAblum = (PhotoData) mBeanList.get(mLookTouch.getPosition());
                // The bean gets the new text before the request, so a failed save still leaves the
                // edited text in memory.
                mAblum.mDesc = mPhotoDescriptStr;
                mRedactPhotoModelImpl.requestRedactPhoto(mAblum);
                mPhotoDescriptEdt.setText("");
                break;
            case R.id.texl_photo_detail_more:
                // Outside the user's own album the button saves the photo directly. In the own
                // album it opens the popup, dims the window to 0.6 alpha and anchors the popup
                // 80dp to the left of the button.
                if (!BaseAlbumData.isMyAlbum(mAlbumBean)) {
                    savePhoto(getUiHandler());
                } else {
                    if (mMorePw == null) {
                        mMorePw = new PhotoDetailsPopupWindow(this, mPopOnClick);
                    }
                    // In modes 4 and 5 the move entry is hidden. Once mMorePw has been created, it
                    // is reused with that setting.
                    if (mType == 4 || mType == 5) {
                        mMorePw.hideMoveWindow();
                    }
                    Window window = getWindow();
                    mMorePw.setWindow(window);
                    ViewTools.setWindowAlpha(window, 0.6f);
                    mMorePw.showPopupWindow(mMoreImageView, -DpSpPxSwitch.dp2px(this, 80), 0);
                }
                break;
            case R.id.text_photo_detail_detail:
                Bundle bundle = new Bundle();
                bundle.putParcelable("PhotoBean", mBeanList.get(mLookTouch.getPosition()));
                bundle.putParcelable("AlbumBean", mAlbumBean);
                // Request code 1 is handled in onActivityResult, which swaps in the bean returned
                // under KEY_COMENT_BACK.
                ViewUtil.jumpToOherActivityForResult(PhotoDetailActivity.this, PhotoCommentActivity.class, bundle, 1);
                break;
            case R.id.text_photo_detail_like_size:
                if (!NetworkUtil.isNetworkAvaliable(PhotoDetailActivity.this)) {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, getResources().getString(R.string.no_network_tip));
                    return;
                }
                PhotoData mAblumdd = (PhotoData) mBeanList.get(mLookTouch.getPosition());
                // Sends the bean's current like flag. The label and the bean are then toggled at
                // once by setLikeState, without waiting for the reply.
                mPhotoCommentAndLikeModelImpl.requestPhotoLike(mAblumdd.mLike, mAblumdd.getId());
                getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1000);
                setLikeState(mAblumdd);
                break;
            default:
                break;
        }
    }

    /**
     * Reverses the like from the label's selected state. For example, selected with 3 likes gives
     * 2 and mLike 0. Selected with 1 like gives 0, which shows the placeholder label. Unselected
     * with 0 likes gives 1 and mLike 1.
     */
    private void setLikeState(PhotoData like) {
        if (mLikeTxt.isSelected()) {
            mLikeTxt.setSelected(false);
            int likeSize = like.getLikeNum();
            likeSize -= 1;
            if (likeSize <= 0) {
                mLikeTxt.setText(getResources().getString(R.string.str_album_like_text));
            } else {
                mLikeTxt.setText("" + likeSize);
            }
            like.mLikeNum = likeSize;
            like.mLike = 0;// 是否喜欢 1 喜欢 0 不喜欢;
        } else {
            mLikeTxt.setSelected(true);
            like.mLike = 1;// 是否喜欢 1 喜欢 0 不喜欢;
            int likeSize = like.getLikeNum();
            likeSize += 1;
            mLikeTxt.setText("" + likeSize);
            like.mLikeNum = likeSize;// 点赞数量
        }
    }

    /**
     * 保存图片
     *
     * @param path
     * @param handler
     */
    private void savePic(String path, Handler handler) {
        // Runs on savePhoto's background thread, so it reports only through handler messages. The
        // destination is the save directory plus a file name derived from the URL.
        if (TextUtils.isEmpty(path)) {
            savePhotoState(handler, getResources().getString(R.string.acticty_album_save_fail));
            return;
        }
        String degTime = ViewTools.getSavePath() + StringUtil.getFileName(path);
        ImageLoader instance = ImageLoader.getInstance();
        File fs = instance.getImageFileFromCache(path);
        // When the image loader returns an existing file for the URL, that file is copied and the
        // result is reported. Otherwise, OtherManager downloads the URL to the same destination
        // and reports through the handler it is given.
        if (fs != null && fs.exists()) {
            try {
                FileUtil.copyFile(fs, new File(degTime));
                savePhotoState(handler, getResources().getString(R.string.acticty_album_save_success));
            } catch (IOException e1) {
                e1.printStackTrace();
                savePhotoState(handler, getResources().getString(R.string.acticty_album_save_fail));
            }
        } else {
            OtherManager.getInstance().downloadFile(path, degTime, handler, false);
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // Every message first goes to the base class and closes the loading dialog, including
        // messages this switch only toasts.
        super.processingMsg(msg);
        closeLoadingDialog();
        switch (msg.what) {
            // Both of these what values refresh the list through delOrMove, using msg.obj as the
            // toast text.
            case 100120:
                delOrMove(String.valueOf(msg.obj));
                break;
            case 100121:
                if (msg.arg1 == 2) {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, String.valueOf(msg.obj));
                    YouXue.mOpreateMomentType = 0;
                } else {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, String.valueOf(msg.obj));
                }
                break;
            case 100140:
                delOrMove(String.valueOf(msg.obj));
                break;
            case 100141:
                if (msg.arg1 == 2) {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, String.valueOf(msg.obj));
                    YouXue.mOpreateMomentType = 0;
                } else if (msg.arg1 == 5) {
                    photoNonentity(String.valueOf(msg.obj));
                } else if (msg.arg1 == 3) {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, String.valueOf(msg.obj));
                    mMoreImageView.setVisibility(View.GONE);
                    mPhotoLayout.setVisibility(View.GONE);
                    mPhotoNonentityView.setVisibility(View.VISIBLE);
                    mPhotoNonentityImg.setBackgroundResource(R.mipmap.no_content_icon);
                    mRootLayout.setVisibility(View.GONE);
                    YouXue.mOpreateMomentType = 0;
                } else if (msg.arg1 == PHOTO_LIST_ARG) {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, String.valueOf(msg.obj));
                }
                break;
            case 102201:
                OtherUtilities.showToastText(PhotoDetailActivity.this, String.valueOf(msg.obj));
                YouXue.setAlbumDetailChanged(true);
                break;
            case 102202:
                // arg1 102205 hides the bottom bar for the current photo and tells LookTouch to
                // adjust its path entries, the same handling as for a placeholder page.
                if (msg.arg1 == 102205) {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, String.valueOf(msg.obj));
                    mPhotoLayout.setVisibility(View.GONE);
                    mLookTouch.modifyPathEntityForSourceList();
                } else if (msg.arg1 == PHOTO_LIST_ARG) {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, String.valueOf(msg.obj));
                }
                break;
            case 100131:
                if (msg.arg1 == 2) {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, String.valueOf(msg.obj));
                    YouXue.mOpreateMomentType = 0;
                } else if (msg.arg1 == 5) {
                    photoNonentity(String.valueOf(msg.obj));
                } else if (msg.arg1 == 3) {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, String.valueOf(msg.obj));
                    mMoreImageView.setVisibility(View.GONE);
                    mPhotoLayout.setVisibility(View.GONE);
                    mPhotoNonentityView.setVisibility(View.VISIBLE);
                    mPhotoNonentityImg.setBackgroundResource(R.mipmap.no_content_icon);
                    mRootLayout.setVisibility(View.GONE);
                    YouXue.mOpreateMomentType = 0;
                } else if (msg.arg1 == 1) {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, String.valueOf(msg.obj));
                } else if (msg.arg1 == 6) {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, String.valueOf(msg.obj));
                    YouXue.mOpreateMomentType = 0;
                    ViewUtil.backToOtherActivity(this);
                } else if (msg.arg1 == 4) {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, String.valueOf(msg.obj));
                }
                break;
            case 102401:
                OtherUtilities.showToastText(PhotoDetailActivity.this, String.valueOf(msg.obj));
                // Applies the description kept in mPhotoDescriptStr to the label and to the bean
                // on screen, closes the editor and marks the album detail as changed.
                mPhotoDescriptTxt.setVisibility(View.VISIBLE);
                mPhotoDescriptTxt.setText(mPhotoDescriptStr);
                mPhotoDescriptLayout.setVisibility(View.GONE);
                YouXue.setAlbumDetailChanged(true);
                PhotoData ablum = (PhotoData) mBeanList.get(mLookTouch.getPosition());
                ablum.mDesc = mPhotoDescriptStr;
                break;
            case 102402:
                if (msg.arg1 == 102403) {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, String.valueOf(msg.obj));
                    YouXue.mOpreateMomentType = 0;
                } else if (msg.arg1 == 102404) {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, String.valueOf(msg.obj));
                } else {
                    photoNonentity(String.valueOf(msg.obj));
                }
                break;
            case 102501:
                OtherUtilities.showToastText(PhotoDetailActivity.this, String.valueOf(msg.obj));
                PhotoData pdClickComm = (PhotoData) mBeanList.get(mLookTouch.getPosition());
                // Increments the current bean's comment count and shows the new value, or the
                // placeholder label if the count is still zero or less.
                pdClickComm.mComment++;
                if (pdClickComm.mComment <= 0) {
                    mCommentSizeTxt.setText(getResources().getString(R.string.text_album_comment_size));
                } else {
                    mCommentSizeTxt.setText("" + pdClickComm.mComment);
                }
                YouXue.setAlbumDetailChanged(true);
                break;
            case 102502:
                if (msg.arg1 == 102505) {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, String.valueOf(msg.obj));
                    mPhotoLayout.setVisibility(View.GONE);
                    mLookTouch.modifyPathEntityForSourceList();
                } else {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, String.valueOf(msg.obj));
                }
                break;
            // Only marks the album detail as changed; nothing on screen is updated.
            case 102503:
                YouXue.setAlbumDetailChanged(true);
                break;
            case 102504:
                if (msg.arg1 == 102505) {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, String.valueOf(msg.obj));
                    mPhotoLayout.setVisibility(View.GONE);
                    mLookTouch.modifyPathEntityForSourceList();
                    if (mType == 5) {
                        YouXue.mOpreateMomentType = 0;
                    }
                } else {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, String.valueOf(msg.obj));
                }
                break;
            case 100130:
                YouXue.setAlbumDetailChanged(true);
                // Marks the full list as loaded, so onPageSelected stops asking for it.
                mIsPhotoListByPhotoRunning = false;
                mIsPhotoListByPhotoSuccess = true;
                mMoreImageView.setVisibility(View.VISIBLE);
                mPhotoLayout.setVisibility(View.VISIBLE);
                refreshData();
                ArrayList<BaseData> mBaseList = mPhotoListModelImpl.getBaseList();
                if (mBaseList != null) {
                    // The index is taken before mBeanList is replaced, because it looks up the
                    // bean on screen in the new list with indexOf (equals). If it is not found
                    // (-1), the current pager index is kept.
                    int position = mBaseList.indexOf(mBeanList.get(mLookTouch.getPosition()));
                    mBeanList = mBaseList;
                    mLookTouch.restPathList(createDataForViewPager(mBeanList), position == -1 ? mLookTouch.getPosition() : position);//重新设置url
                    // Clamps to the last index. For example, a single-photo start whose bean sits
                    // at index 7 of a new 12-photo list moves the pager to 7, and the title
                    // becomes "8/12".
                    setPhotoDetail(mLookTouch.getPosition() < mBeanList.size() ? mLookTouch.getPosition() : mBeanList.size() - 1);
                }
                break;
            case PHOTO_SAVE_ARG:
            // Both what values show the text carried in msg.obj, including the save result posted
            // by savePhotoState.
            case 50001:
                OtherUtilities.showToastText(PhotoDetailActivity.this, String.valueOf(msg.obj));
                break;
            case 50002:
                OtherUtilities.showToastText(PhotoDetailActivity.this, getResources().getString(R.string.acticty_album_save_fail));
                break;
            default:
                // Any what value not listed above shows the system-busy text.
                OtherUtilities.showToastText(PhotoDetailActivity.this, getResources().getString(R.string.no_system_busy));
                break;
        }
    }

    /**
     * 删除照片异常
     *
     * @param msg
     */
    private void photoNonentity(String msg) {
        // Resets the shared flags, then leaves if this was the only photo. Otherwise the current
        // page's bar is hidden.
        OtherUtilities.showToastText(PhotoDetailActivity.this, msg);
        YouXue.mOpreateMomentType = 0;
        YouXue.setAlbumDetailChanged(true);
        mIsPhotoListByPhotoRunning = false;
        refreshData();
        if (mBeanList.size() == 1) {
            ViewUtil.backToOtherActivity(this);
        } else {
            mPhotoLayout.setVisibility(View.GONE);
            mLookTouch.modifyPathEntityForSourceList();
            // If the user has swiped away from the photo whose request produced this message, the
            // list is requested again using the bean now on screen, provided a network is
            // available.
            if (mLookTouch.getPosition() != mPosition) {
                mPhotoLayout.setVisibility(View.VISIBLE);
                if (!NetworkUtil.isNetworkAvaliable(PhotoDetailActivity.this)) {
                    OtherUtilities.showToastText(PhotoDetailActivity.this, getResources().getString(R.string.no_network_tip));
                    return;
                } else {
                    mPosition = mLookTouch.getPosition();
                    mPhotoListModelImpl.requestPhotoListByPhoto(mBeanList.get(mPosition).getId());
                }
            } else {
                mPhotoLayout.setVisibility(View.GONE);
                mLookTouch.modifyPathEntityForSourceList();
            }

        }
    }

    /**
     * 删除或移动图片后刷新
     *
     * @param msg
     */
    private void delOrMove(String msg) {
        YouXue.setAlbumDetailChanged(true);
        OtherUtilities.showToastText(PhotoDetailActivity.this, msg);
        // Takes the model's list after the delete or move. An empty list closes the page;
        // otherwise the pager is rebuilt at its current index.
        mBeanList = mPhotoListModelImpl.getBaseList();
        if (mType == 5) {
            YouXue.mOpreateMomentType = 0;
        }
        if (mBeanList.size() == 0) {
            ViewUtil.backToOtherActivity(this);
            YouXue.setAlbumDetailChanged(true);
        } else {
            mLookTouch.restPathList(createDataForViewPager(mBeanList), mLookTouch.getPosition());//重新设置url
            setPhotoDetail(mLookTouch.getPosition());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the move flow started from the popup. Only the photo on screen is moved, into
        // the album that SelectAlbumActivity returned.
        if (requestCode == SelectAlbumActivity.MOVE_PHOTO_REQUEST_CODE) {
            if (data != null) {
                if (data.getExtras() != null) {
                    AlbumData mAlbum = data.getExtras().getParcelable("AlbumBean");
                    if (mAlbum != null) {
                        if (!NetworkUtil.isNetworkAvaliable(PhotoDetailActivity.this)) {
                            OtherUtilities.showToastText(PhotoDetailActivity.this, getResources().getString(R.string.no_network_tip));
                            return;
                        }
                        showLoadingDialog();
                        ArrayList<BaseData> delList = new ArrayList<BaseData>();
                        delList.add(mBeanList.get(mLookTouch.getPosition()));
                        mPhotoListModelImpl.requestMovePhoto(mAlbum, delList);
                    }
                }
            }
        } else if (requestCode == 1) {
            // Result of PhotoCommentActivity. A returned bean replaces the current one and
            // refreshes the counters; no bean hides the bar and adjusts the path entries.
            if (data != null) {
                if (data.getExtras() != null) {
                    PhotoData pData = data.getExtras().getParcelable(KEY_COMENT_BACK);
                    YouXue.setAlbumDetailChanged(true);
                    if (pData != null) {
                        mBeanList.set(mLookTouch.getPosition(), pData);
                        setPhotoDetail(mLookTouch.getPosition());
                    } else {
                        mPhotoLayout.setVisibility(View.GONE);
                        mLookTouch.modifyPathEntityForSourceList();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 详情跳转
     *
     * @param cxt
     * @param photoData
     */
    public static void jump2Me(Activity cxt, PhotoData photoData) {
        Bundle bundle = new Bundle();
        ArrayList<PhotoData> list = new ArrayList<PhotoData>();
        list.add(photoData);
        bundle.putParcelableArrayList(KEY_PHOTO_PARCELABLE, list);
        bundle.putInt(KEY_PHOTO_POSITION, 0);
        ViewUtil.jumpToOtherActivity(cxt, PhotoDetailActivity.class, bundle);
    }

    /**
     * 详情跳转
     *
     * @param cxt
     * @param photoData
     * @param type
     */
    public static void jump2Me(Activity cxt, PhotoData photoData, int type) {
        Bundle bundle = new Bundle();
        ArrayList<PhotoData> list = new ArrayList<PhotoData>();
        list.add(photoData);
        bundle.putParcelableArrayList(KEY_PHOTO_PARCELABLE, list);
        bundle.putInt(KEY_PHOTO_POSITION, 0);
        bundle.putInt(KEY_ALBUM_OR_COMENT, type);
        ViewUtil.jumpToOtherActivity(cxt, PhotoDetailActivity.class, bundle);
    }

    /**
     * 详情跳转
     *
     * @param cxt
     * @param photoList
     * @param position
     */
    public static void jump2Me(Activity cxt, ArrayList<BaseData> photoList, int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_PHOTO_PARCELABLE, photoList);
        bundle.putInt(KEY_PHOTO_POSITION, position);
        bundle.putInt(KEY_ALBUM_OR_COMENT, 5);
        ViewUtil.jumpToOtherActivity(cxt, PhotoDetailActivity.class, bundle);
    }

    /**
     * Deletes only the photo on screen. The model's reply arrives in processingMsg while the
     * loading dialog is shown.
     */
    public void confirmDialogDelete() {
        if (!NetworkUtil.isNetworkAvaliable(PhotoDetailActivity.this)) {
            OtherUtilities.showToastText(PhotoDetailActivity.this, getResources().getString(R.string.no_network_tip));
            return;
        }
        showLoadingDialog();
        ArrayList<BaseData> delList = new ArrayList<BaseData>();
        delList.add(mBeanList.get(mLookTouch.getPosition()));
        mPhotoListModelImpl.removePhotos(delList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press closes an open comment or description panel. Otherwise it leaves
        // the page. Returning true stops the default back handling, and repeated key events go to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mCommentDetail.getVisibility() == View.VISIBLE || mPhotoDescriptLayout.getVisibility() == View.VISIBLE) {
                mCommentDetail.setVisibility(View.GONE);
                mPhotoDescriptLayout.setVisibility(View.GONE);
            } else {
                ViewUtil.backToOtherActivity(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 保存图片到本地
     *
     * @param handler
     */
    private void savePhoto(final Handler handler) {
        new Thread() {
            public void run() {
                String url = mLookTouch.getCurrentPositionPathForBig();
                if (!url.contains("http://") && !url.contains("https://") && !url.contains("file://")) {
                    url = "file://" + url;
                }
                savePic(url, handler);
            }
        }.start();
    }

    /**
     * 保存图片状态
     *
     * @param handler
     * @param msg
     */
    private void savePhotoState(Handler handler, String msg) {
        // Turns the save result into a PHOTO_SAVE_ARG message so processingMsg can show it on the
        // UI thread. With a null handler, nothing is reported.
        if (handler != null) {
            Message message = new Message();
            message.what = PHOTO_SAVE_ARG;
            message.obj = msg;
            handler.sendMessage(message);
        }
    }

    /**
     * 创建dialog弹窗
     */
    private void createDialog(String dialogMsg) {
        // The dialog is built and configured once. Each call only changes its text and shows it
        // again.
        if (mDialog == null) {
            mDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mDialog.setPhotoDialogListener(this);
            mDialog.hideIconView();
            mDialog.setGroupNoGone();
            mDialog.setTextForConfirmTv(getString(R.string.clock_no_sure_button));

        }
        mDialog.setGroupName(dialogMsg);
        mDialog.showDialog();
    }

    @Override
    public void photoDialogCancel() {
        //取消
        mDialog.closeDialog();
    }


    @Override
    public void photoDialogConfirm() {
        //确定
        mDialog.closeDialog();
        // The dialog closes before the delete request, which checks the network and shows the
        // loading dialog itself.
        confirmDialogDelete();
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations();
    }

    @Override
    public int getStatusBarColor() {
        // The status bar is black on this page.
        return getResources().getColor(R.color.main_black);
    }

    @Override
    protected void onDestroy() {
        // The list model is only created in getPhotoIntent, so this relies on onCreate having run
        // completely.
        mPhotoListModelImpl.destroyModel();
        mRedactAlbumModelImpl.destroyModel();
        mPhotoScoreModelImpl.destroyModel();
        mRedactPhotoModelImpl.destroyModel();
        mPhotoCommentAndLikeModelImpl.destroyModel();
        super.onDestroy();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_detail;
    }
}
