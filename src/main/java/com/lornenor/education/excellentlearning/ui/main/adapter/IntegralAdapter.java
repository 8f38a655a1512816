/*
 * Shows a points history list. Each IntegralBean row gets a formatted time, a signed change
 * amount, a content text and a source label that getContent maps from the bean's comtype.
 */
package com.lornenor.education.excellentlearning.ui.main.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.IntegralBean;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

public class IntegralAdapter extends CommonAdapter<IntegralBean> {

    public IntegralAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(CustomCommonViewHolder commonViewHolder, IntegralBean integralBean, int i) {
        TextView content = (TextView) commonViewHolder.getItemView(R.id.content);
        TextView time = (TextView) commonViewHolder.getItemView(R.id.time);
        TextView decrease = (TextView) commonViewHolder.getItemView(R.id.decrease);
        TextView tv_type = (TextView) commonViewHolder.getItemView(R.id.tv_type);
        // A null bean leaves all four views unchanged.
        if (null != integralBean) {
            time.setText(SwitchTimeDate.dateToStrLong(integralBean.mTime));
            // Positive amounts get an explicit plus sign, while zero and negative amounts are
            // printed as they are. For example, 5 becomes "+5", -3 stays "-3" and 0 stays "0".
            if (integralBean.mDecrease > 0) {
                decrease.setText("+" + integralBean.mDecrease);
            } else {
                decrease.setText(integralBean.mDecrease + "");
            }
            content.setText(integralBean.mContent);
            tv_type.setText(getContent(integralBean.mComtype));
        }
    }

    /**
     * Maps comtype 1, 2 or 3 to a fixed source label. Any other value returns null, which
     * TextView.setText shows as empty text.
     */
    private String getContent(int comtype) {
        String content = null;
        switch (comtype) {
            case 1:
                content = "云平台";
                break;
            case 2:
                content = "名师e课";
                break;
            case 3:
                content = "优e学堂";
                break;
        }
        return content;
    }
}
