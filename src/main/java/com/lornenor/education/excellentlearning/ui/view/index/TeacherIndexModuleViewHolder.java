/*
 * Shows one module tile on a teacher index: icon, name and optional tag from
 * TeacherIndexBean.mModuleBean, or a blank tile when that is null. Tapping sends "module_action"
 * with the module, sends "more_action" with no payload for the more-entry type, and does nothing
 * on a blank tile.
 */
package com.lornenor.education.excellentlearning.ui.view.index;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.AppModuleBean;
import com.lornenor.education.excellentlearning.entity.TeacherIndexBean;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.CommonRvHolderBasic;

public class TeacherIndexModuleViewHolder extends CommonRvHolderBasic<TeacherIndexBean> {
    private RelativeLayout mRootView;
    private SimpleDraweeView mModuleSdv;
    private TextView mModuleNameTv;
    private TextView mTagTv;

    public TeacherIndexModuleViewHolder(BaseActivity context) {
        super(context, R.layout.item_teacher_index_modules);
    }

    @Override
    public void initViews(View view) {
        mRootView = (RelativeLayout) view.findViewById(R.id.rl_index_module);
        mModuleSdv = (SimpleDraweeView) view.findViewById(R.id.sdv_teacher_index_module_icon);
        mModuleNameTv = (TextView) view.findViewById(R.id.tv_teacher_index_module_name);
        mTagTv = (TextView) view.findViewById(R.id.tv_teacher_index_module_tag);
    }

    @Override
    public void bindHolder(TeacherIndexBean data) {
        final AppModuleBean mModuleBean = data.mModuleBean;
        if(mModuleBean!=null){
            mModuleNameTv.setText(mModuleBean.mModuleName);
            mModuleSdv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayHeadPhoto(mModuleSdv,mModuleBean.mModuleIconUri);
            // The tag label shows only for a non-empty tag.
            if (!TextUtils.isEmpty(mModuleBean.mModuleTag)) {
                mTagTv.setVisibility(View.VISIBLE);
                mTagTv.setText(mModuleBean.mModuleTag);
            } else {
                mTagTv.setVisibility(View.GONE);
            }
        }else {
            mModuleNameTv.setText("");
            mTagTv.setVisibility(View.GONE);
            // INVISIBLE keeps the icon's space, so a blank tile keeps the same layout as a filled
            // one.
            mModuleSdv.setVisibility(View.INVISIBLE);
        }

        // The listener is set on each bind and captures that bind's bean, so a recycled tile acts
        // on its current module; a null bean makes the tap do nothing.
        mRootView.setOnClickListener(view -> {
            if(mModuleBean != null){
                // 类型 100001 为“更多”入口
                if (mModuleBean.mModuleType != 100001){
                    sendAction("module_action",mModuleBean);
                }else {
                    sendAction("more_action",null);
                }
            }
        });
    }
}
