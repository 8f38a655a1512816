/*
 * One screen both creates a new album and edits an existing one, chosen by an int intent extra; in
 * edit mode the album arrives as a parcelable. getIntentBundle reads the mode, initView binds the
 * views and the two request models, and getDefault fills the form, writing into mRightBtnTv, so
 * setToolBarSettingLayout must have created that view first. Tapping the toolbar's right text view
 * runs a network check and then sendCreaterAlbum or sendCompileAlbum. The models answer through
 * the UI handler into processingMsg, which closes the loading dialog, toasts msg.obj and leaves
 * the screen on success. mStatusType is shared by setCheckBox and both send methods and holds the
 * chosen visibility as a number from 1 to 4.
 */
package com.lornenor.education.excellentlearning.ui.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.AlbumData;
import com.lornenor.education.excellentlearning.entity.PhotoData;
import com.lornenor.education.excellentlearning.model.album.CreateAlbumModelImpl;
import com.lornenor.education.excellentlearning.model.album.RedactAlbumModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

/**
 * 相册创建和编辑相册
 */
public class CreatorRedactAlbumActivity extends ColorStatusBarActivity {

    /**
     * Result code returned with the updated album when processingMsg receives message 102201.
     */
    public static final int REDACT_ALBUM_SUCCESS_BROADCAST = 6;
    /**
     * Intent extra key holding the mode, CREAT_PHOTO or REDACT_PHOTO; a missing extra reads as 0.
     */
    public static final String CREAT_OR_REDACT = "bundle";

    public static final int CREAT_PHOTO = 1;
    public static final int REDACT_PHOTO = 2;

    private RelativeLayout mAlbumCoverLayout;
    private View mAlbumCoverView, mAlbumPutPawView;
    private SimpleDraweeView mAlbumCoverSdv;
    private ImageView mAlbumPublicImg, mAlbumMemberImg, mAlbumPawImg, mAlbumPrivacyImg;
    private LinearLayout mAlbumPublicLayout, mAlbumMemberLayout, mAlbumPawLayout, mAlbumPrivacyLayout, mAlbumPutPawLayout;
    private EditText mAlbumName, mAlbumDepict, mAlbumPutPawEdt;
    private TextView mRightBtnTv;
    /**
     * The order is public, member, password, privacy, and index plus one is the state number, so
     * state 3 means password.
     */
    private LinearLayout[] mChoiceLayouts;
    /**
     * mType is the mode from the intent; mStatusType is the selected state, 1 to 4.
     */
    private int mType, mStatusType;
    /**
     * Id of a cover photo picked in SelectPhotoActivity; it stays unset unless the user picks a
     * new cover.
     */
    private String mPhotoID;
    /**
     * Album being edited, read from the intent only in edit mode.
     */
    private AlbumData mAlbumBean;
    private CreateAlbumModelImpl mCreateAlbumModelImpl;
    private RedactAlbumModelImpl mRedactAlbumModelImpl;
    /**
     * Set once the password field gains focus in edit mode, meaning the placeholder text was
     * cleared and any password in the field is new.
     */
    private boolean mIsEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the mode before super.onCreate, so mType and mAlbumBean are already set while the
        // base class sets up the screen.
        getIntentBundle();
        super.onCreate(savedInstanceState);

        initView();
        getDefault();
    }

    public void initView() {
        mCreateAlbumModelImpl = new CreateAlbumModelImpl(getUiHandler());
        mRedactAlbumModelImpl = new RedactAlbumModelImpl(getUiHandler());
        mAlbumName = (EditText) findViewById(R.id.edit_album_name_edt);
        mAlbumDepict = (EditText) findViewById(R.id.edit_album_depict_edt);
        mAlbumCoverLayout = (RelativeLayout) findViewById(R.id.edit_album_cover_layout);
        mAlbumCoverView = findViewById(R.id.edit_album_cover_view);
        mAlbumCoverSdv = (SimpleDraweeView) findViewById(R.id.edit_album_cover_sdv);
        mAlbumPublicLayout = (LinearLayout) findViewById(R.id.edit_album_choice_public_layout);
        mAlbumPublicImg = (ImageView) findViewById(R.id.edit_album_choice_public_img);
        mAlbumMemberLayout = (LinearLayout) findViewById(R.id.edit_album_choice_member_layout);
        mAlbumMemberImg = (ImageView) findViewById(R.id.edit_album_choice_member_img);
        mAlbumPrivacyLayout = (LinearLayout) findViewById(R.id.edit_album_choice_privacy_layout);
        mAlbumPrivacyImg = (ImageView) findViewById(R.id.edit_album_choice_privacy_img);
        mAlbumPawLayout = (LinearLayout) findViewById(R.id.edit_album_choice_paw_layout);
        mAlbumPawImg = (ImageView) findViewById(R.id.edit_album_choice_paw_img);
        mAlbumPutPawLayout = (LinearLayout) findViewById(R.id.edit_album_paw_layout);
        mAlbumPutPawEdt = (EditText) findViewById(R.id.edit_album_paw_edt);
        mAlbumPutPawView = findViewById(R.id.edit_album_paw_view);

        mAlbumCoverLayout.setOnClickListener(this);
        mAlbumPublicLayout.setOnClickListener(this);
        mAlbumMemberLayout.setOnClickListener(this);
        mAlbumPrivacyLayout.setOnClickListener(this);
        mAlbumPawLayout.setOnClickListener(this);
        // This order fixes the state numbers used everywhere: public 1, member 2, password 3,
        // privacy 4.
        mChoiceLayouts = new LinearLayout[]{mAlbumPublicLayout, mAlbumMemberLayout, mAlbumPawLayout, mAlbumPrivacyLayout};
        mAlbumName.setFilters(ViewTools.getFilters(10, true));//设置输入相册名字的最大值
        mAlbumDepict.setFilters(ViewTools.getFilters(500, true));//设置输入相册描述的最大输入值
    }

    private void getDefault() {
        if (mType == CREAT_PHOTO) {
            setToolBarTitleText(getResources().getString(R.string.create_album_text));
            mAlbumCoverLayout.setVisibility(View.GONE);
            mAlbumCoverView.setVisibility(View.GONE);
            // A new album starts as public, so mStatusType becomes 1.
            setCheckBox(mAlbumPublicLayout.getId());
            mRightBtnTv.setText(getResources().getString(R.string.create_album));
        } else {
            setToolBarTitleText(getResources().getString(R.string.edit_album_text));
            mAlbumCoverLayout.setVisibility(View.VISIBLE);
            mAlbumCoverView.setVisibility(View.VISIBLE);
            mStatusType = mAlbumBean.getState();
            // Maps the stored state back to its layout, for example state 3 gives index 2, the
            // password layout, which also shows the password row; the state must be from 1 to 4.
            setCheckBox(mChoiceLayouts[mAlbumBean.getState() - 1].getId());
            mAlbumName.setText(mAlbumBean.getName());
            // Puts the cursor at the end of the prefilled name.
            mAlbumName.setSelection(mAlbumName.getText().toString().length());
            mAlbumDepict.setText(mAlbumBean.getDesc());
            mRightBtnTv.setText(getResources().getString(R.string.save));
            if (!TextUtils.isEmpty(mAlbumBean.getThumbUrl())) {
                ImageLoader.getInstance().displayImage(mAlbumCoverSdv, mAlbumBean.getThumbUrl());
            }
            // A password album shows placeholder text rather than a real password, so the field is
            // not left empty.
            if (mAlbumBean.getState() == 3) {
                mAlbumPutPawEdt.setText(getResources().getString(R.string.text_set_window));
            }
            // The field is cleared every time it gains focus, and mIsEditText lets
            // sendCompileAlbum tell a new password from the untouched placeholder.
            mAlbumPutPawEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mAlbumPutPawEdt.setText("");
                        mIsEditText = true;
                    }
                }
            });
        }
    }

    /**
     * Shows the tick of the layout whose id equals tag, hides the other ticks and sets mStatusType
     * to that index plus one, so the privacy layout at index 3 gives 4. The password row appears
     * only for the password layout. An id that matches no layout hides the password row and leaves
     * mStatusType unchanged.
     */
    private void setCheckBox(int tag) {
        int size = mChoiceLayouts.length;
        // Tick images, in the same order as mChoiceLayouts.
        ImageView[] imgView = new ImageView[]{mAlbumPublicImg, mAlbumMemberImg, mAlbumPawImg, mAlbumPrivacyImg};
        for (int i = 0; i < size; i++) {
            if (mChoiceLayouts[i].getId() == tag) {
                imgView[i].setVisibility(View.VISIBLE);
                mStatusType = i + 1;
            } else {
                imgView[i].setVisibility(View.INVISIBLE);
            }
        }
        if (tag == mAlbumPawLayout.getId()) {
            mAlbumPutPawLayout.setVisibility(View.VISIBLE);
            mAlbumPutPawView.setVisibility(View.VISIBLE);
        } else {
            mAlbumPutPawLayout.setVisibility(View.INVISIBLE);
            mAlbumPutPawView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Apart from the cover row, the only views registered to this listener are the four choice
        // layouts, so every other id is treated as a visibility choice.
        int id = view.getId();
        switch (id) {
            case R.id.edit_album_cover_layout:
                // The cover picker opens only if the album has at least one photo; otherwise a
                // toast explains why.
                if (mAlbumBean.mCount > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("PhotoBean", mAlbumBean);
                    ViewUtil.jumpToOherActivityForResult(this, SelectPhotoActivity.class, bundle, SelectPhotoActivity.REQUEST_SELECT_ALBUM_CODE);
                } else {
                    OtherUtilities.showToastText(this, getResources().getString(R.string.albun_no_picturt_select_tips));
                }
                break;
            default:
                setCheckBox(id);
                break;
        }

    }

    private void getIntentBundle() {
        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra(CREAT_OR_REDACT, 0);
            //来自编辑相册的操作
            if (mType == REDACT_PHOTO) {
                // The album to edit is read from the "info" extra only in edit mode.
                mAlbumBean = getIntent().getExtras().getParcelable("info");
            }
        }
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout actionLayout) {
        actionLayout.setVisibility(View.VISIBLE);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The layout is inflated without a parent and then added with wrap_content parameters.
        actionLayout.addView(layoutInflater.inflate(R.layout.view_common_toolbar_righttxt, null), layoutParams);
        mRightBtnTv = (TextView) actionLayout.findViewById(R.id.tv_common_toolbar_right);
        mRightBtnTv.setVisibility(View.VISIBLE);
        mRightBtnTv.setGravity(Gravity.CENTER);
        // Defaults to the save label; getDefault replaces it with the create label in create mode.
        mRightBtnTv.setText(getResources().getString(R.string.save));
        mRightBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network, a toast is shown and no input is checked or sent.
                if (!NetworkUtil.isNetworkAvaliable(CreatorRedactAlbumActivity.this)) {
                    OtherUtilities.showToastText(CreatorRedactAlbumActivity.this,
                            getResources().getString(R.string.check_network));
                    return;
                }

                // Any mode other than REDACT_PHOTO, including a missing extra, takes the create
                // path.
                if (mType != REDACT_PHOTO) {
                    sendCreaterAlbum();
                } else {
                    sendCompileAlbum();
                }
            }
        });
        ViewUtil.setTextSizeForViewBySizeId(mRightBtnTv, this, R.dimen.xsmall_text_size);
    }

    /**
     * Checks run in this order: empty name, then a name equal to the default album title, which is
     * reserved, then a password state with an empty password. The first failing check shows its
     * toast; only when all pass is the loading dialog shown and the request sent, with the state
     * as a string such as "3".
     */
    private void sendCreaterAlbum() {
        String name = mAlbumName.getText().toString().trim();
        String depict = mAlbumDepict.getText().toString().trim();
        String state = "" + mStatusType;
        String paw = mAlbumPutPawEdt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            OtherUtilities.showToastText(CreatorRedactAlbumActivity.this,
                    getResources().getString(R.string.album_empty_hint));
        } else if (name.equals(getResources().getString(R.string.default_album_title))) {
            OtherUtilities.showToastText(CreatorRedactAlbumActivity.this,
                    getResources().getString(R.string.album_exist_hint));
        } else if (state.equals(String.valueOf(3)) && TextUtils.isEmpty(paw.trim())) {
            OtherUtilities.showToastText(CreatorRedactAlbumActivity.this,
                    getResources().getString(R.string.album_paw_hint));
        } else {
            showLoadingDialog();
            mCreateAlbumModelImpl.requestCreateAlbum(name, state, depict, paw);
        }

    }

    /**
     * Builds an AlbumData holding only the album id and the fields that changed; unchanged name
     * and description are sent as null and an unchanged state as 0.
     */
    private void sendCompileAlbum() {
        AlbumData bean = new AlbumData();
        bean.mId = mAlbumBean.getId();
        String name = mAlbumName.getText().toString().trim();
        String depict = mAlbumDepict.getText().toString().trim();
        int state = mStatusType;
        String pwd = mAlbumPutPawEdt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            OtherUtilities.showToastText(CreatorRedactAlbumActivity.this,
                    getResources().getString(R.string.album_empty_hint));
            return;
        }

        // The default album must keep its title, and no other album may take it.
        if (mAlbumBean.getName().equals(getResources().getString(R.string.default_album_title))) {
            if (!name.equals(getResources().getString(R.string.default_album_title))) {
                OtherUtilities.showToastText(this, getResources().getString(R.string.edit_album_name_hint));
                return;
            }
        } else {
            if (name.equals(getResources().getString(R.string.default_album_title))) {
                OtherUtilities.showToastText(CreatorRedactAlbumActivity.this,
                        getResources().getString(R.string.album_exist_hint));
                return;
            }
        }

        // When nothing changed (same state, name and description, the password placeholder never
        // touched, and no new cover), it toasts and leaves without a request. A password album
        // whose field was focused counts as changed even if the same password is typed again.
        if (mAlbumBean.getState() == state && mAlbumBean.getName().equals(name) && mAlbumBean.getDesc().equals(depict)
                && (mAlbumBean.getState() != 3 || (mAlbumBean.getState() == 3 && !mIsEditText)) && TextUtils.isEmpty(mPhotoID)) {
            OtherUtilities.showToastText(this, getResources().getString(R.string.no_album_message_change_hint));
            ViewUtil.backToOtherActivity(this);
            return;
        }

        // A password album needs a non-empty password once the user has focused the field or when it
        // was not a password album before; an untouched field keeps the old password.
        if (state == 3 && TextUtils.isEmpty(pwd) && (mIsEditText || mAlbumBean.getState() != 3)) {
            OtherUtilities.showToastText(CreatorRedactAlbumActivity.this,
                    getResources().getString(R.string.edit_album_paw_hint));
            return;
        }

        // The password is null when the album was already a password album and the field was never
        // focused, so the placeholder text is never sent; otherwise it is the trimmed text, which
        // may be empty for non-password states.
        bean.mPassword = (mAlbumBean.getState() == 3 && !mIsEditText) ? null : pwd;
        // An unchanged state is sent as 0: 3 to 3 gives 0, while 1 to 4 gives 4.
        if (mAlbumBean.getState() == state) {
            bean.mState = 0;
        } else {
            bean.mState = state;
        }
        if (mAlbumBean.getName().equals(name)) {
            bean.mName = null;
        } else {
            bean.mName = name;
        }
        if (mAlbumBean.getDesc().equals(depict)) {
            bean.mDesc = null;
        } else {
            bean.mDesc = depict;
        }
        // An empty cover id is sent as null.
        if (TextUtils.isEmpty(mPhotoID)) {
            mPhotoID = null;
        }
        mRedactAlbumModelImpl.requestRedactAlbum(bean, mPhotoID, 1);
    }

    @Override
    public void processingMsg(Message msg) {
        super.processingMsg(msg);
        closeLoadingDialog();
        switch (msg.what) {
            case 102201:
                OtherUtilities.showToastText(CreatorRedactAlbumActivity.this, String.valueOf(msg.obj));
                // The chosen state is written into the album before it goes back as "albumstate"
                // with result code REDACT_ALBUM_SUCCESS_BROADCAST, and the global album-changed
                // flag is set.
                mAlbumBean.mState = mStatusType;
                YouXue.setAlbumDetailChanged(true);
                Intent intent = new Intent();
                intent.putExtra("albumstate", mAlbumBean);
                ViewUtil.backToActivityForResult(this, REDACT_ALBUM_SUCCESS_BROADCAST, intent);
                break;
            case 102202:
                OtherUtilities.showToastText(CreatorRedactAlbumActivity.this, String.valueOf(msg.obj));
                ViewUtil.backToOtherActivity(this);
                break;
            // Sets the album-changed flag and leaves the screen.
            case 102301:
                OtherUtilities.showToastText(CreatorRedactAlbumActivity.this, String.valueOf(msg.obj));
                YouXue.setAlbumDetailChanged(true);
                ViewUtil.backToOtherActivity(this);
                break;
            // Shows the message but stays on screen, so the form can be changed and sent again.
            case 102302:
                OtherUtilities.showToastText(CreatorRedactAlbumActivity.this, String.valueOf(msg.obj));
                break;
            default:
                OtherUtilities.showToastText(CreatorRedactAlbumActivity.this, String.valueOf(msg.obj));
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the result code must match before the "PhotoBean" extra is
        // read.
        if (resultCode == SelectPhotoActivity.RESULT_SELECT_ALBUM_CODE && requestCode == SelectPhotoActivity.REQUEST_SELECT_ALBUM_CODE) {
            PhotoData coverPhoto = data.getExtras().getParcelable("PhotoBean");
            // The pick is used if either the thumbnail URL or the id is non-empty; the stored id
            // is what sendCompileAlbum sends as the new cover.
            if (!TextUtils.isEmpty(coverPhoto.getThumbUrl()) || !TextUtils.isEmpty(coverPhoto.getId())) {
                ImageLoader.getInstance().displayImage(mAlbumCoverSdv, coverPhoto.getThumbUrl());
                mPhotoID = coverPhoto.getId();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both models are destroyed before super.onDestroy.
        mCreateAlbumModelImpl.destroyModel();
        mRedactAlbumModelImpl.destroyModel();
        super.onDestroy();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_creator_album_redact;
    }

    @Override
    public String getToolBarTitle() {
        // Left empty because getDefault sets the title text for the current mode.
        return "";
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}
