/*
 * Binds each ClassBean to a list row and fills it with the class name (built from its grade and
 * class codes), an avatar, a nickname, the head teacher's name and the student count. The re-apply
 * and cancel controls show unless the class is both verified and joined. Re-apply clicks are
 * limited to one request per 24 hours for each class id, using the static
 * YouXue.mRequestApplyTimeMap. Each allowed request goes through a new ClassApplyModelImpl built
 * on mUiHandler. Cancel clicks go through one confirm dialog that is built on first use. Call
 * setHandler before any click, because every model receives whatever mUiHandler holds at that
 * moment.
 */
package com.lornenor.education.excellentlearning.ui.main.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.httpparams.ClassApplyOperateParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.model.classes.ClassApplyModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class TeacherAdapter extends CommonAdapter<ClassBean> {

    private Context mContext;
    private Handler mUiHandler;
    /**
     * initViews overwrites these view fields on every convert call, so they only refer to the row
     * currently being bound. The click lambdas capture item, not these fields.
     */
    private TextView mClassNameTv;
    private SimpleDraweeView mClassHeadSmp;
    private TextView mClassNickName;
    private TextView mHeadMasterName;
    private LinearLayout mClassNameBgLayout;
    private TextView mStudentCount;
    private LinearLayout mApplyLayout;
    private ImageView mReApplyTv;
    private ImageView mCancelTv;
    /**
     * Built on the first cancel click and then reused for every row; its prompt text and listener
     * are reset on each show.
     */
    private PhotoDialog mDeleteDialog;
    private GradeClassCode mGradeClassCode;

    public TeacherAdapter(Context context, int itemId) {
        super(context, itemId);
        this.mContext = context;
        mGradeClassCode = new GradeClassCode();
    }

    public void setHandler(Handler uiHandler) {
        this.mUiHandler = uiHandler;
    }

    @Override
    public void convert(CustomCommonViewHolder holder, final ClassBean item, int position) {
        initViews(holder);
        // Each code is mapped to its display value and the two values are joined with no
        // separator, so "X" and "Y" give "XY".
        String classKey = mGradeClassCode.getValueByKey(item.mGradeCode) + mGradeClassCode.getValueByKey(item.mClassCode);
        mClassNameTv.setText(classKey);
        if (TextUtils.isEmpty(item.mClassFaceUrl)) {
            mClassHeadSmp.setImageURI("res://" + YouXue.context.getPackageName() + "/2131559082");
        } else {
            Uri uri = Uri.parse(item.mClassFaceUrl);
            mClassHeadSmp.setImageURI(uri);
        }
        mClassNickName.setText(item.mClassNickName);
        ContactBean headMasterBean = ClassManager.getmInstance().getHeadMasterInfo(item.mClassId);
        // A single space is set when no head teacher is found, so a recycled row never keeps the
        // previous row's name.
        mHeadMasterName.setText(headMasterBean == null ? " " : headMasterBean.mName);
        mStudentCount.setText(String.valueOf(item.mStudentCount));
        // Only when both flags equal 1 are the controls hidden and the background set to level 1.
        // Any other pair, such as verified 1 and member 0, shows the controls at level 0.
        if (item.mIsVerification == 1 && item.mIsClassMember == 1) {
            mApplyLayout.setVisibility(View.GONE);
            mClassNameBgLayout.getBackground().setLevel(1);
        } else {
            mApplyLayout.setVisibility(View.VISIBLE);
            mClassNameBgLayout.getBackground().setLevel(0);
        }
        // The window is 24*60*60*1000 = 86,400,000 ms per class id. For a request stamped at time
        // T, a click at T plus 3 hours only shows a toast, while a click at T plus 25 hours sends
        // again.
        mReApplyTv.setOnClickListener(v -> {
            // A request may be re-sent only once per day
            if (YouXue.mRequestApplyTimeMap.get(item.mClassId) != null && (System.currentTimeMillis() - YouXue.mRequestApplyTimeMap.get(item.mClassId) < 24 * 60 * 60 * 1000)) {
                OtherUtilities.showToastText(mContext, "你已经提交过请求了");
            } else {
                // The timestamp is stored before the request is built, so the 24-hour window
                // starts whatever the request's outcome.
                YouXue.mRequestApplyTimeMap.put(item.mClassId, System.currentTimeMillis());
                // mIsVerification 0 sends a create-class re-apply with code 1; any other value
                // sends an add-class re-apply with code 3.
                if (item.mIsVerification == 0) {
                    ClassApplyModelImpl clearApplyModel = new ClassApplyModelImpl(mUiHandler);
                    ClassApplyOperateParams params = new ClassApplyOperateParams(item.mClassId,
                            1);
                    clearApplyModel.reApplyCreateClass(params);
                } else {
                    ClassApplyModelImpl clearApplyModel = new ClassApplyModelImpl(mUiHandler);
                    ClassApplyOperateParams params = new ClassApplyOperateParams(item.mClassId,
                            3);
                    clearApplyModel.reApplyAddClass(params);
                }
            }
        });
        // The dialog type follows the same split: 0 for a create-class application, 1 for any
        // other verification value.
        mCancelTv.setOnClickListener(v -> {
            if (item.mIsVerification == 0) {
                showCancelDialog(item, "取消“创建班级”申请?", 0);
            } else {
                showCancelDialog(item, "取消“加入班级”申请?", 1);
            }
        });
    }

    /**
     * Must run first in convert, because every later step writes to the fields it fills from the
     * holder.
     */
    private void initViews(CustomCommonViewHolder holder) {
        mClassNameTv = holder.getTextView(2131299691);
        mClassHeadSmp = (SimpleDraweeView) holder.getView(2131299688);
        mClassNickName = holder.getTextView(2131299692);
        mHeadMasterName = holder.getTextView(2131299695);
        mClassNameBgLayout = (LinearLayout) holder.getView(2131299690);
        mStudentCount = holder.getTextView(2131299694);
        mApplyLayout = (LinearLayout) holder.getView(2131299686);
        mReApplyTv = (ImageView) holder.getView(2131299693);
        mCancelTv = (ImageView) holder.getView(2131299687);
    }

    /**
     * Only the first call creates and styles the dialog. Each call then sets the prompt and a new
     * listener capturing this classBean and type, so confirm acts on the row clicked last.
     */
    private void showCancelDialog(final ClassBean classBean, String groupName, final int type) {
        if (mDeleteDialog == null) {
            mDeleteDialog = (PhotoDialog) DialogFactory.createDialog(mContext, DialogFactory.PHOTO_DIALOG);
            mDeleteDialog.hideIconView();
            mDeleteDialog.setGroupNoGone();
            mDeleteDialog.setTextForConfirmTv(mContext.getResources().getString(2131690948));
        }
        mDeleteDialog.setGroupName(groupName);
        mDeleteDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
            @Override
            public void photoDialogCancel() {
                mDeleteDialog.closeDialog();
            }

            @Override
            public void photoDialogConfirm() {
                mDeleteDialog.closeDialog();
                // Confirm requires mContext to be a ColorStatusBarActivity, since it is cast to
                // show the loading dialog. Type 0 cancels with code 0; any other type cancels with
                // code 2.
                if (type == 0) {
                    ((ColorStatusBarActivity) mContext).showLoadingDialog();
                    ClassApplyModelImpl classModel = new ClassApplyModelImpl(mUiHandler);
                    ClassApplyOperateParams params = new ClassApplyOperateParams(classBean.mClassId,
                            0);
                    classModel.cancelCreateClassApply(params);
                } else {
                    ((ColorStatusBarActivity) mContext).showLoadingDialog();
                    ClassApplyModelImpl classApplyModelImpl = new ClassApplyModelImpl(mUiHandler);
                    ClassApplyOperateParams params = new ClassApplyOperateParams(classBean.mClassId,
                            2);
                    classApplyModelImpl.cancelAddClassApply(params);
                }
            }
        });
        mDeleteDialog.showDialog();
    }
}
