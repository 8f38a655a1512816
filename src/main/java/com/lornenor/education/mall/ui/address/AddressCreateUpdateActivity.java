/*
 * Shows a form for adding a delivery address or editing an existing one, and hands the saved
 * address back to the caller as an activity result. onCreate reads the create/edit flag, then init
 * loads either a blank AddressData or the one passed in, initViews wires the inputs and the region
 * picker, and setData fills the form. The region picker keeps the chosen code in mCityCode, which
 * submitData splits into province, city and district codes before it validates the form and passes
 * it to the model. The model replies through the UI handler into processingMsg, which on success
 * returns the saved address with ADDRESS_MANAGER_RESULT_CODE. Going back compares the form with
 * the loaded data and asks for confirmation when anything differs.
 */
package com.lornenor.education.mall.ui.address;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.model.common.ProvincialCityDataModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.widget.ThreeWheelViewPopupWindow;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.lornenor.education.mall.entity.AddressData;
import com.lornenor.education.mall.entity.httpparams.CreateUpdateAddressApiParams;
import com.lornenor.education.mall.model.AddressManagerModelImpl;
import com.lornenor.education.mall.model.IMall;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.iosswitch.ShSwitchView;
import com.ixnevel.h5.R;

public class AddressCreateUpdateActivity extends ColorStatusBarActivity {

    /**
     * Request code used when this screen is started; AddressManagerActivity checks it together
     * with ADDRESS_MANAGER_RESULT_CODE before it reloads its list.
     */
    public static final int ADDRESS_MANAGER_REQUEST_CODE = 2001;
    /**
     * Set only in the 200207 branch of processingMsg, after the model reports a successful save.
     */
    public static final int ADDRESS_MANAGER_RESULT_CODE = 2002;
    public static final String ADDRESS_MANAGER_RESULT_KEY = "resultData";
    /**
     * Same string as the literal key the jump methods write, so onCreate can read the launch flag
     * through this constant; it is also reused as an extra name in the result intent.
     */
    public static final String ADDRESS_MANAGER_ISCREATE_KEY = "isCreate";

    private ThreeWheelViewPopupWindow mThreeWheelView;
    private IMall.IAddressMangaer mModel;
    private TextView mRightBtn, mPositionTv;
    private PhotoDialog mDialog;
    private EditText mNameEdt, mPhoneEdt, mContentEdt, mPostCodeEdt;
    private ImageView mContactBtn;
    private LinearLayout mPositionLy, mIsDefaultLayout;
    private View mDivideView;
    /**
     * The address being edited, or a blank AddressData when creating; checkIsEdited compares the
     * form against it, and submitData copies its id and add date.
     */
    private AddressData mData;
    /**
     * Number of addresses the caller already has; when it is zero in create mode, the new address
     * is forced to be the default.
     */
    private int mListSize;
    private boolean mIsCreate;
    private ShSwitchView mDefaultSwitch;
    /**
     * Code taken from the third picker wheel, or empty after a cancel; submitData treats it as the
     * district code.
     */
    private String mCityCode;
    private CheckUserPermission mCheckPermission;

    /**
     * The existing address is packed only when editing, so in create mode addressData is ignored
     * and may be null, as AddressManagerActivity passes.
     */
    public static void jumpToCreateUpdateAddrForResult(Activity activity, int listSize, boolean isCreate, AddressData addressData) {
        Bundle bundle = new Bundle();
        bundle.putInt("listSize", listSize);
        bundle.putBoolean("isCreate", isCreate);
        if (!isCreate) {
            bundle.putParcelable("addr", addressData);
        }
        ViewUtil.jumpToOherActivityForResult(activity, AddressCreateUpdateActivity.class, bundle, ADDRESS_MANAGER_REQUEST_CODE);
    }

    /**
     * Shortcut for creating a first address: listSize 0 makes setData force the default switch on
     * and disable it.
     */
    public static void jumpToCreateUpdateAddrForResult(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("listSize", 0);
        bundle.putBoolean("isCreate", true);
        ViewUtil.jumpToOherActivityForResult(activity, AddressCreateUpdateActivity.class, bundle, ADDRESS_MANAGER_REQUEST_CODE);
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return 2131427830;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so mIsCreate is already set if the base class calls
        // getToolBarTitle during its setup.
        mIsCreate = getIntent().getExtras().getBoolean(ADDRESS_MANAGER_ISCREATE_KEY);
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        init();
        initViews();
        setData();
    }

    /**
     * Depends on mIsCreate already being set; in edit mode mData comes from the "addr" parcelable,
     * which the edit-mode launcher writes.
     */
    private void init() {
        mCheckPermission = new CheckUserPermission(this, getPackageName());
        mModel = new AddressManagerModelImpl(getUiHandler());
        mListSize = getIntent().getExtras().getInt("listSize");
        if (mIsCreate) {
            mData = new AddressData();
        } else {
            mData = getIntent().getExtras().getParcelable("addr");
        }
    }

    private void initViews() {
        mNameEdt = (EditText) findViewById(R.id.addr_name_edt);
        // Length limits come from ViewTools.getFilters: name 10, phone 11, content 60 and post
        // code 6; the second argument is true for name and content and false for phone and post
        // code.
        mNameEdt.setFilters(ViewTools.getFilters(10, true));
        mPhoneEdt = (EditText) findViewById(R.id.addr_phone_edt);
        mPhoneEdt.setFilters(ViewTools.getFilters(11, false));
        mContentEdt = (EditText) findViewById(R.id.addr_content_edt);
        mContentEdt.setFilters(ViewTools.getFilters(60, true));
        mPostCodeEdt = (EditText) findViewById(R.id.addr_code_edt);
        mPostCodeEdt.setFilters(ViewTools.getFilters(6, false));
        mContactBtn = (ImageView) findViewById(R.id.addr_add_read_contacts_iv);
        mPositionLy = (LinearLayout) findViewById(R.id.addr_position_layout);
        mPositionTv = (TextView) findViewById(R.id.addr_position_tv);
        mIsDefaultLayout = (LinearLayout) findViewById(R.id.addr_default_layout);
        mDefaultSwitch = (ShSwitchView) findViewById(R.id.addr_default_switchBtn);
        mDivideView = findViewById(R.id.addr_default_view);

        mThreeWheelView = new ThreeWheelViewPopupWindow(this);
        mThreeWheelView.setSubmitListener(new ThreeWheelViewPopupWindow.SubmitListener() {
            @Override
            public void submitAction(String str) {
                // Index 2 is the third wheel's code; the label text str is set separately, so the
                // code and the label stay in step only through this listener and cancel().
                String code = mThreeWheelView.getCodeList().get(2);
                mCityCode = code;
                mPositionTv.setText(str);
            }

            @Override
            public void cancel() {
                // A cancelled pick clears both the label and the code and resets the wheels,
                // rather than restoring the previous region.
                mCityCode = "";
                mPositionTv.setText("");
                mThreeWheelView.restData();
            }
        });

        // The activity itself is the click listener, and onClick dispatches by view id.
        mContactBtn.setOnClickListener(this);
        mPositionLy.setOnClickListener(this);
        mIsDefaultLayout.setOnClickListener(this);
    }

    private void setData() {
        if (!mIsCreate) {
            mNameEdt.setText(mData.mName);
            // Places the cursor at the end of the name; this relies on mName being non-null in
            // edit mode.
            mNameEdt.setSelection(mData.mName.length());
            mPhoneEdt.setText(mData.mPhone);
            mContentEdt.setText(mData.mContent);
            mPostCodeEdt.setText(mData.mPostCode);
            // The region label is rebuilt from the stored district code through
            // ProvincialCityDataModelImpl rather than taken from stored text.
            mPositionTv.setText(ProvincialCityDataModelImpl.getInstance().getFullName(mData.mDriCode));
            if (mData.mIsDefault == 1) {
                mDefaultSwitch.setOn(true);
                // Once an address is the default, its toggle row and divider are hidden, so the
                // default flag can't be switched off here.
                mIsDefaultLayout.setVisibility(View.GONE);
                mDivideView.setVisibility(View.GONE);
            } else {
                mDefaultSwitch.setOn(false);
            }
            // Seeds mCityCode so that an unchanged edit submits the original district and
            // checkIsEdited sees no region change.
            mCityCode = mData.mDriCode;
        } else {
            if (mListSize == 0) {
                mDefaultSwitch.setOn(true);
                mDefaultSwitch.setEnabled(false);
            } else {
                mDefaultSwitch.setOn(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addr_add_read_contacts_iv:
                // Request code 1 is shared by the permission request and the contact picker; if
                // this check does not return true, the grant arrives later in
                // onRequestPermissionsResult, which opens the picker.
                if (mCheckPermission.checkUserPermissionForVersion(Manifest.permission.READ_CONTACTS, 1)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.addr_default_layout:
                // Tapping the default row only shows a toast explaining why the switch is locked
                // (new first address, or editing the current default); it never toggles the
                // switch.
                if (mListSize == 0 && mIsCreate) {
                    OtherUtilities.showToastText(this, getString(2131690685));
                } else if (!mIsCreate && mData.mIsDefault == 1) {
                    OtherUtilities.showToastText(this, getString(2131690677));
                }
                break;
            case R.id.addr_position_layout:
                // The keyboard is hidden before the picker slides up, and the wheels are
                // positioned from the label shown, so reopening starts at the current selection.
                ViewTools.hideKeyboard(this, mContentEdt, (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                mThreeWheelView.showAtBOTTOM(view.getRootView());
                mThreeWheelView.resetPositionByStr(mPositionTv.getText().toString().trim());
                break;
            // head_right_btn is the save button added to the toolbar in setToolBarSettingLayout.
            case R.id.head_right_btn:
                submitData();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh AddressData from the trimmed fields and validates it with checkData, where an
     * empty message means valid. In edit mode it carries over the id and add date, then shows the
     * loading dialog and calls the model; the outcome arrives in processingMsg.
     */
    private void submitData() {
        AddressData result = new AddressData();
        result.mName = mNameEdt.getText().toString().trim();
        result.mPhone = mPhoneEdt.getText().toString().trim();
        if (!CheckUtils.stringIsEmpty(mCityCode)) {
            // province and city codes are derived from the district code
            result.mProCode = mCityCode.substring(0, 2) + "0000";
            result.mCityCode = mCityCode.substring(0, 4) + "00";
            result.mDriCode = mCityCode;
        }
        result.mPostCode = mPostCodeEdt.getText().toString().trim();
        result.mContent = mContentEdt.getText().toString().trim();
        // Stored as 1 or 0, the same encoding setData compares against mData.mIsDefault.
        result.mIsDefault = mDefaultSwitch.isOn() ? 1 : 0;
        String str = result.checkData();
        if (CheckUtils.stringIsEmpty(str)) {
            if (!mIsCreate) {
                result.mId = mData.mId;
                result.mAddDate = mData.mAddDate;
            }
            // The loading dialog is closed at the top of processingMsg, whatever message comes
            // back.
            showLoadingDialog();
            mModel.createEditAddress(new CreateUpdateAddressApiParams(result, mIsCreate));
        } else {
            OtherUtilities.showToastText(this, str);
        }
    }

    /**
     * In create mode, any non-empty field or a chosen region counts as an edit. The default switch
     * counts only when mListSize is not zero, because with zero setData forces it on and it would
     * always look edited. In edit mode, each trimmed input is compared with the loaded value, so a
     * stored value with surrounding spaces reads as changed.
     */
    public boolean checkIsEdited() {
        String name = mNameEdt.getText().toString().trim();
        String phone = mPhoneEdt.getText().toString().trim();
        String content = mContentEdt.getText().toString().trim();
        String postCode = mPostCodeEdt.getText().toString().trim();
        if (mIsCreate) {
            if (!CheckUtils.stringIsEmpty(name)) {
                return true;
            }
            if (!CheckUtils.stringIsEmpty(phone)) {
                return true;
            }
            if (!CheckUtils.stringIsEmpty(content)) {
                return true;
            }
            if (!CheckUtils.stringIsEmpty(postCode)) {
                return true;
            }
            if (!CheckUtils.stringIsEmpty(mCityCode)) {
                return true;
            }
            if (mListSize != 0) {
                boolean isOn = mDefaultSwitch.isOn();
                if (isOn) {
                    return true;
                }
            }
        } else {
            if (!name.equals(mData.mName)) {
                return true;
            }
            if (!phone.equals(mData.mPhone)) {
                return true;
            }
            if (!content.equals(mData.mContent)) {
                return true;
            }
            if (!postCode.equals(mData.mPostCode)) {
                return true;
            }
            if (!mCityCode.equals(mData.mDriCode)) {
                return true;
            }
            int isDefault = mDefaultSwitch.isOn() ? 1 : 0;
            if (isDefault != mData.mIsDefault) {
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog is built once, on first use, and reused; cancel only closes it, while confirm
     * leaves the screen without saving.
     */
    public void showBackDialog() {
        if (null == mDialog) {
            mDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mDialog.hideIconView();
            mDialog.setGroupName(getString(2131690371));
            mDialog.setGroupNoGone();
            mDialog.setTextForCancel(getString(2131691038));
            mDialog.setTextForConfirmTv(getString(2131690270));
            mDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
                @Override
                public void photoDialogCancel() {
                    mDialog.closeDialog();
                }

                @Override
                public void photoDialogConfirm() {
                    ViewUtil.backToOtherActivity(AddressCreateUpdateActivity.this);
                }
            });
        }
        mDialog.showDialog();
    }

    /**
     * Handles the model's replies. On 200207, msg.obj is the saved AddressData, which is returned
     * to the caller. On 200208 the toast text depends on create or edit mode, and 200211 shows its
     * toast and then leaves the screen.
     */
    @Override
    public void processingMsg(Message msg) {
        closeLoadingDialog();
        switch (msg.what) {
            case 200207:
                // The success text differs for create and edit mode.
                String tip = mIsCreate ? getString(2131690676) : getString(2131690697);
                OtherUtilities.showToastText(this, tip);
                Intent intent = new Intent();
                AddressData result = (AddressData) msg.obj;
                intent.putExtra(ADDRESS_MANAGER_RESULT_KEY, result);
                intent.putExtra(ADDRESS_MANAGER_ISCREATE_KEY, false);
                ViewUtil.backToActivityForResult(this, ADDRESS_MANAGER_RESULT_CODE, intent);
                break;
            case 200208:
                tip = mIsCreate ? getString(2131690667) : getString(2131690695);
                OtherUtilities.showToastText(this, tip);
                break;
            case 200209:
                OtherUtilities.showToastText(this, getString(2131690048));
                break;
            case 200210:
                OtherUtilities.showToastText(this, getString(2131689700));
                break;
            case 200211:
                OtherUtilities.showToastText(this, getString(2131690688));
                ViewUtil.backToOtherActivity(this);
                break;
            case 200215:
                OtherUtilities.showToastText(this, getString(2131690686));
                break;
            default:
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] is examined; any other outcome, including an empty result array,
        // shows the permission message dialog, whose cancel listener does nothing.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(intent, 1);
        } else {
            mCheckPermission.showMessageDialog();
            mCheckPermission.setMessageDialogCancleListener(new CheckUserPermission.MessageDialogCancleListener() {
                @Override
                public void msgDialogCancle() {
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, such as when the picker is left without choosing, ends handling here.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                // Queries the picked phone-data row through the application-wide YouXue.context
                // and reads only the first row.
                Cursor cursor = YouXue.context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    String phone = cursor.getString(phoneIndex);
                    if (!CheckUtils.stringIsEmpty(phone)) {
                        // Example: "138-1234 5678" becomes "13812345678"; anything longer than 11
                        // characters is cut to its first 11, matching the 11-character filter on
                        // the phone field.
                        phone = phone.replace("-", "");
                        phone = phone.replace(" ", "");
                        if (phone.length() > 11) {
                            phone = phone.substring(0, 11);
                        }
                        mPhoneEdt.setText(phone);
                        mPhoneEdt.setSelection(phone.length());
                    } else {
                        OtherUtilities.showToastText(this, getString(2131690682));
                    }
                    cursor.close();
                } else {
                    OtherUtilities.showToastText(this, getString(2131690681));
                }
            }
        }
    }

    @Override
    public String getToolBarTitle() {
        // Uses mIsCreate, which onCreate sets before the base class runs.
        return mIsCreate ? getString(2131690664) : getString(2131690680);
    }

    /**
     * Adds the save button to the toolbar. Its id, head_right_btn, routes clicks through onClick
     * to submitData, and it fills the toolbar's height with its own width.
     */
    @Override
    public void setToolBarSettingLayout(LinearLayout settingLayout) {
        settingLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        settingLayout.addView(inflater.inflate(2131428050, null), params);
        mRightBtn = (TextView) settingLayout.findViewById(R.id.head_right_btn);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(getString(2131690692));
        ViewUtil.setTextSizeForViewBySizeId(mRightBtn, this, 2131165706);
        mRightBtn.setTextColor(getResources().getColorStateList(2131100329));
        mRightBtn.setOnClickListener(this);
        ViewGroup.LayoutParams params1 = mRightBtn.getLayoutParams();
        params1.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRightBtn.setLayoutParams(params1);
    }

    /**
     * An open region picker takes priority: back only dismisses it; otherwise the screen asks for
     * confirmation only when checkIsEdited reports a change.
     */
    @Override
    public void goBackAction() {
        if (mThreeWheelView.isShowing()) {
            mThreeWheelView.dismiss();
        } else {
            if (checkIsEdited()) {
                showBackDialog();
            } else {
                ViewUtil.backToOtherActivity(this);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both the hardware back key and the toolbar back action go through goBackAction.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackAction();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The model was given this activity's UI handler in init, so it is released when the
        // screen is destroyed.
        mModel.destoryModel();
        super.onDestroy();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
