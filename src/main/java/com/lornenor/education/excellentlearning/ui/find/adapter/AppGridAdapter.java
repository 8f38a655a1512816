/*
 * Binds each AppModuleBean to a grid cell showing a Fresco icon, a name, and either an optional
 * tag or an edit button, depending on the edit flag. setIsEdit switches the mode and setListener
 * supplies the callbacks. convert reads both fields at bind time, so a mode change only shows on
 * cells bound afterwards, and a listener must be set before any cell is clicked. In edit mode, a
 * click on the edit icon goes to onActionBtnClick; otherwise a click on the whole cell goes to
 * onItemViewClick.
 */
package com.lornenor.education.excellentlearning.ui.find.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.AppModuleBean;
import com.mirenor.hqutilslibrary.common.CheckUtils;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

public class AppGridAdapter extends CommonAdapter<AppModuleBean> {
    private boolean mIsEdit = false;

    public interface OnItemClickListener {
        void onActionBtnClick(AppModuleBean appModuleBean);

        void onItemViewClick(AppModuleBean appModuleBean);
    }
    private OnItemClickListener mListener;

    public AppGridAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(final CustomCommonViewHolder holder, final AppModuleBean appModuleBean, int position) {
        SimpleDraweeView moduleIconSDv = (SimpleDraweeView) holder.getView(R.id.module_logo_sdv);
        GenericDraweeHierarchy hierarchy = moduleIconSDv.getHierarchy();
        // The hierarchy's rounding params are changed in place and then set back on the hierarchy,
        // which is what makes the new circle setting take effect on the icon.
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        // user type 7 shows square icons, all others round
        if (UserStateUtil.getCurrentUserType() == 7){
            roundingParams.setRoundAsCircle(false);
        }else {
            roundingParams.setRoundAsCircle(true);
        }
        hierarchy.setRoundingParams(roundingParams);
        moduleIconSDv.setHierarchy(hierarchy);
        ImageLoader.getInstance().displayImage(moduleIconSDv, appModuleBean.mModuleIconUri);
        holder.getTextView(R.id.module_name_tv).setText(appModuleBean.mModuleName);
        final ImageView editIV = holder.getImageView(R.id.edit_iv);
        TextView tagTv = holder.getTextView(R.id.module_tag_tv);
        if (mIsEdit) {
            holder.getTextView(R.id.module_tag_tv).setVisibility(View.GONE);
            // The module's mIsIndex value becomes the drawable level, so which picture the edit
            // icon shows depends on the levels its drawable defines.
            editIV.setImageLevel(appModuleBean.mIsIndex);
            editIV.setVisibility(View.VISIBLE);
            tagTv.setVisibility(View.GONE);
            // The lambda captures the bean bound here, so a recycled cell reports the module it
            // currently shows; mListener is read only when the click happens.
            editIV.setOnClickListener(view -> mListener.onActionBtnClick(appModuleBean));
        } else {
            // An empty tag hides the tag view, so a recycled cell does not keep showing another
            // module's tag.
            if (CheckUtils.stringIsEmpty(appModuleBean.mModuleTag)){
                tagTv.setVisibility(View.GONE);
            }else {
                tagTv.setVisibility(View.VISIBLE);
                tagTv.setText(appModuleBean.mModuleTag);
            }
            editIV.setVisibility(View.GONE);
            holder.getConvertView().setOnClickListener(view -> mListener.onItemViewClick(appModuleBean));
        }
    }

    public void setIsEdit(boolean isEdit) {
        this.mIsEdit = isEdit;
    }

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
