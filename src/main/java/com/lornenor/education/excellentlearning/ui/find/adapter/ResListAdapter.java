/*
 * Binds resource rows inside swipeable layouts. Pinned rows get a different background, phase
 * codes become small tag views through GradeClassCode, and the swipe menu offers pin or unpin.
 * mOpenLayout tracks open swipe rows so that opening one closes the others. Tapping a row while
 * any menu is open only closes the menus. Pin and unpin write the new state through AppOperator,
 * then send message 1 to the handler given at construction. Tapping a type 5 row records the click
 * and opens a local resource or the web page.
 */
package com.lornenor.education.excellentlearning.ui.find.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.ResBean;
import com.lornenor.education.excellentlearning.model.app.AppModelImpl;
import com.lornenor.education.excellentlearning.operator.find.AppOperator;
import com.lornenor.education.excellentlearning.ui.find.JstoAndroid;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.BGASwipeItemLayout;
import com.rm.freedrawsample.R;

import java.util.ArrayList;
import java.util.List;

public class ResListAdapter extends CommonAdapter<ResBean> {
    /**
     * Swipe rows currently open. After each open callback it holds at most the one just opened.
     */
    private List<BGASwipeItemLayout> mOpenLayout = new ArrayList<>();
    private Context mContext;
    private Handler mHandler;
    /**
     * Created on first lookup in getphase and reused afterwards.
     */
    private GradeClassCode mGradeClassCode;

    public ResListAdapter(Context context, int layoutId, AppModelImpl appModelImpl, Handler handler) {
        super(context, layoutId);
        this.mContext = context;
        mHandler = handler;
    }

    @Override
    public void convert(CustomCommonViewHolder viewHolder, final ResBean contactBean, int position) {
        SimpleDraweeView icon = (SimpleDraweeView) viewHolder.getItemView(R.id.icon);
        TextView nameTV = (TextView) viewHolder.getItemView(R.id.nameTV);
        final BGASwipeItemLayout mSwipeLayout = (BGASwipeItemLayout) viewHolder.getItemView(R.id.swipe_zu_layout);
        final LinearLayout mPhaseLayout = (LinearLayout) viewHolder.getItemView(R.id.phaseLayout);
        // Chooses the swipe menu action from mIsTop before the rest of the row is bound.
        createlist(viewHolder, contactBean.mIsTop, contactBean);
        if (contactBean != null) {
            // mIsTop of 1 marks a pinned row.
            if (contactBean.mIsTop == 1) {
                mSwipeLayout.setBackgroundResource(2131100334);
            } else {
                mSwipeLayout.setBackgroundResource(R.color.yx_main_color_ffffff);
            }

            nameTV.setText(contactBean.mAppname);

            String type = contactBean.mPhase;
            // Cleared first because a recycled row still holds the tags of its previous item.
            mPhaseLayout.removeAllViews();
            if (!TextUtils.isEmpty(type)) {
                // Each comma-separated code becomes one tag. For "a,b" two tags are added: the
                // first with a 5dp left margin, the second with 7dp.
                String[] array = type.split(",");
                TextView phaseTv;
                for (int i = 0; i < array.length; i++) {
                    phaseTv = new TextView(mContext);
                    phaseTv.setText(getphase(array[i]));
                    phaseTv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    phaseTv.setPadding(DpSpPxSwitch.dp2px(mContext, 8), DpSpPxSwitch.dp2px(mContext, 4), DpSpPxSwitch.dp2px(mContext, 8), DpSpPxSwitch.dp2px(mContext, 4));
                    phaseTv.setTextColor(phaseTv.getResources().getColor(2131100266));
                    phaseTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    phaseTv.setBackgroundResource(2131231843);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (i == 0) {
                        params.setMargins(DpSpPxSwitch.dp2px(mContext, 5), 0, 0, 0);
                    } else {
                        params.setMargins(DpSpPxSwitch.dp2px(mContext, 7), 0, 0, 0);
                    }
                    phaseTv.setLayoutParams(params);
                    mPhaseLayout.addView(phaseTv);
                }
            }
            // An empty icon URL falls back to a built-in resource image.
            ImageLoader.getInstance().displayHeadPhoto(icon, !TextUtils.isEmpty(contactBean.mIcon) ? contactBean.mIcon : "res://com.lornenor.education.excellentlearning/2131558424");
        }

        viewHolder.getItemView(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing open menus takes priority over opening the item.
                if (mOpenLayout != null && mOpenLayout.size() > 0) {
                    closeOpenedSwipeItemLayoutWithAnim();
                } else {
                    if (!UserStateUtil.checkCurrentUserState((Activity) mContext)) {
                        return;
                    }
                    // Only type 5 rows respond to a tap; other types do nothing.
                    if (contactBean.mType == 5) {//H5模块
                        // The click is recorded before the local-resource check, so it counts even
                        // when a local resource opens the item.
                        ViewTools.updateModuleClick(contactBean.mID);
                        if (ViewTools.haveLocalResOpen((Activity) mContext, contactBean)) {
                            return;
                        }
                        JstoAndroid.jumpToJstoAndroid((Activity) mContext, contactBean.mAppname, contactBean.mWeburl, contactBean.mID);
                    }
                }
            }
        });

        BGASwipeItemLayout layout = (BGASwipeItemLayout) viewHolder.getItemView(R.id.swipe_zu_layout);
        layout.setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {
            @Override
            public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout layout) {
                // Closes any other open row before recording this one, keeping a single row open.
                closeOpenedSwipeItemLayoutWithAnim();
                mOpenLayout.add(layout);
            }

            @Override
            public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout layout) {
                // Removing the row keeps the list limited to rows that are still open.
                mOpenLayout.remove(layout);
            }

            @Override
            public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout layout) {
                // Closing others as soon as a swipe starts avoids two rows being open during the
                // animation.
                closeOpenedSwipeItemLayoutWithAnim();
            }
        });
    }

    /**
     * 数据字典
     */
    private String getphase(String phase) {
        // Creates the code lookup on first use; later calls reuse it.
        if (mGradeClassCode == null) {
            mGradeClassCode = new GradeClassCode();
        }
        return mGradeClassCode.getValueByKey(phase);
    }


    /**
     * 关闭已打开的布局
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        // Each tracked row is animated closed, then the list is emptied.
        for (BGASwipeItemLayout layout : mOpenLayout) {
            layout.closeWithAnim();
        }
        mOpenLayout.clear();
    }

    /**
     * Shows the first action and hides the second, so only one action is visible per row.
     */
    private void setFirstTv(CustomCommonViewHolder viewHolder, String title) {
        ((TextView) (viewHolder.getItemView(R.id.tv_zu_item_edit1))).setVisibility(View.VISIBLE);
        ((TextView) (viewHolder.getItemView(R.id.tv_zu_item_edit1))).setText(title);
        ((TextView) (viewHolder.getItemView(R.id.tv_zu_item_edit2))).setVisibility(View.GONE);
    }

    /**
     * Mirror of setFirstTv: shows the second action and hides the first.
     */
    private void setSecondTv(CustomCommonViewHolder viewHolder, String title) {
        ((TextView) (viewHolder.getItemView(R.id.tv_zu_item_edit2))).setVisibility(View.VISIBLE);
        ((TextView) (viewHolder.getItemView(R.id.tv_zu_item_edit2))).setText(title);
        ((TextView) (viewHolder.getItemView(R.id.tv_zu_item_edit1))).setVisibility(View.GONE);
    }

    /**
     * 点击快捷功能
     */
    private void createlist(CustomCommonViewHolder viewHolder, int state, final ResBean contactBean) {
        // 0 shows the pin action and 1 shows the unpin action. Any other value leaves both actions
        // as last bound.
        switch (state) {
            case 0:
                setFirstTv(viewHolder, "置顶");
                break;
            case 1:
                setSecondTv(viewHolder, "取消置顶");
                break;
        }
        ((TextView) (viewHolder.getItemView(R.id.tv_zu_item_edit1))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is closed before the state is written.
                closeOpenedSwipeItemLayoutWithAnim();
                // The first action is shown only on unpinned rows, so it writes state 1 (pinned).
                new AppOperator().updateResState(contactBean.mID, 1);
                // Signals the host handler with what = 1 after the state change.
                mHandler.sendEmptyMessage(1);
            }
        });

        ((TextView) (viewHolder.getItemView(R.id.tv_zu_item_edit2))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeOpenedSwipeItemLayoutWithAnim();
                // The second action is shown only on pinned rows, so it writes state 0 (unpinned).
                new AppOperator().updateResState(contactBean.mID, 0);
                mHandler.sendEmptyMessage(1);
            }
        });
    }

}
