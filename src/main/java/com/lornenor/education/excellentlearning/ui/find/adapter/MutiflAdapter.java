/*
 * Shows the attachment thumbnails of a moment in a grid. The images come from the forwarded moment
 * when there is one, otherwise from the moment itself. The constructor builds a display list once:
 * exactly four images get a null gap at index 2; more than nine are cut to eight plus a synthetic
 * ninth tile; any other count is shown as is. getView binds each slot, hides the gap, and sets a
 * tap listener. The listener maps the grid position back to an attachment index and opens either
 * the zoom viewer or the photo detail screen, depending on the moment type.
 */
package com.lornenor.education.excellentlearning.ui.find.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lornenor.education.excellentlearning.entity.MomentAttachBean;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.photo.PhotoDetailActivity;
import com.lornenor.education.excellentlearning.ui.widget.ClickStyleImageView;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.CommonUtil;
import com.lornenor.education.excellentlearning.utility.MomentUtils;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;
import com.rm.freedrawsample.R;

import java.util.ArrayList;
import java.util.List;

public class MutiflAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context context;
    private int mLayoutId;
    private List<MomentAttachBean> momentAttachBeanList;
    private MonentBaseBean monentBaseBean;
    /**
     * Items actually shown in the grid. This may be the very same list object as
     * momentAttachBeanList, not a copy.
     */
    private List<MomentAttachBean> list;
    /**
     * True only when the source has exactly four attachments. It drives both the gap slot and the
     * position shift applied on tap.
     */
    private boolean isFourPic = false;
    private ClickControlUtil clickControlUtil;

    public MutiflAdapter(MonentBaseBean monentBaseBean, Context context, int layoutId, ClickControlUtil clickControlUtil) {
        this.clickControlUtil = clickControlUtil;
        this.context = context;
        mLayoutId = layoutId;
        this.monentBaseBean = monentBaseBean;
        if (monentBaseBean.mForwardMoment != null) {
            momentAttachBeanList = monentBaseBean.mForwardMoment.mMomentAttachList;
        } else {
            momentAttachBeanList = monentBaseBean.mMomentAttachList;
        }

        // The chosen attachment list must be non-null, since its size is read unconditionally.
        isFourPic = (momentAttachBeanList.size() == 4) ? true : false;

        list = new ArrayList<>();
        if (isFourPic) {
            list.add(momentAttachBeanList.get(0));
            list.add(momentAttachBeanList.get(1));

            // Placeholder slot. For attachments a, b, c, d the grid list becomes [a, b, null, c,
            // d], so getCount returns 5.
            list.add(null);

            list.add(momentAttachBeanList.get(2));
            list.add(momentAttachBeanList.get(3));
        } else {
            // Exactly nine or fewer falls through to the plain list. For example, 12 attachments
            // give 8 real tiles plus one synthetic tile, 9 items in all.
            if (momentAttachBeanList.size() > 9) {
                for (int i = 0; i < 8; i++) {
                    list.add(momentAttachBeanList.get(i));
                }
                String pictureUrl = "res://" + YouXue.context.getPackageName() + "/2131559049";
                // The synthetic tile carries only a thumbnail URL, pointing at a local resource of
                // this app.
                MomentAttachBean momentAttachBean1 = new MomentAttachBean();
                momentAttachBean1.mServerFileThumbUrl = pictureUrl;
                list.add(momentAttachBean1);
            } else {
                list = momentAttachBeanList;
            }
        }
    }


    @Override
    public boolean isEnabled(int position) {
        // Disables the null gap slot so the AdapterView does not treat it as a selectable item.
        return (list.get(position) != null);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MomentAttachBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
        } else {
            view = convertView;
        }
        ClickStyleImageView gridItemImage = (ClickStyleImageView) view.findViewById(R.id.gridItemImage);
        // Reset on every bind, because a recycled view may have had colour-over switched off by
        // the gap branch below.
        gridItemImage.setUseColorOver(true);
        final MomentAttachBean momentAttachBean = getItem(position);
        // Gap slot: the image is hidden and the view is returned before any image load or listener
        // is set.
        if (momentAttachBean == null) {
            gridItemImage.setUseColorOver(false);
            gridItemImage.setVisibility(View.GONE);
            return view;
        }
        String thumbUrl = momentAttachBean.getThumbDisplayUrl();
        gridItemImage.setVisibility(View.VISIBLE);
        // Loads the thumbnail requested at 240 by 240.
        ImageLoader.getInstance().displayImage(gridItemImage, thumbUrl, 240, 240);
        gridItemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the shared click lock reports a recent click, the tap is ignored.
                if (clickControlUtil != null && clickControlUtil.checkClickLock()) {
                    return;
                }
                if (!NetworkUtil.isNetworkAvaliable(context)) {
                    OtherUtilities.showToastText(context, context.getResources().getString(2131689700));
                    return;
                }
                // The zoom viewer is used only when the moment, and its forwarded moment if
                // present, both have type 0. Any other type goes to the photo detail screen.
                if ((MomentUtils.getMomentType(monentBaseBean.mMomentContent) == 0) && ((monentBaseBean.mForwardMoment == null) || (MomentUtils.getMomentType(monentBaseBean.mForwardMoment.mMomentContent) == 0))) {
                    // The gap slot is never visible, but the guard still skips it.
                    if (!(isFourPic && (position == 2))) {
                        // Removes the gap from the index. In a four-image grid, position 3 maps to
                        // attachment 2 and position 4 to attachment 3. Positions 0 and 1 are
                        // unchanged.
                        int jumpPosition = (isFourPic && position > 2) ? (position - 1) : position;
                        // Attachments come from the forwarded moment when there is one, else from
                        // the moment itself, matching the list chosen in the constructor.
                        MonentBaseBean entity = (monentBaseBean.mForwardMoment != null) ? monentBaseBean.mForwardMoment : monentBaseBean;
                        // The viewer gets the full attachment list, not the trimmed grid list. In
                        // an over-nine grid, tapping the ninth tile opens attachment index 8.
                        ArrayList<PathEntry> pathEntries = CommonUtil.createPathEntryList(entity.mMomentAttachList, 0);
                        ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry((BaseActivity) context, jumpPosition, pathEntries);
                    }
                } else {
                    if (!(isFourPic && (position == 2))) {
                        int jumpPosition = (isFourPic && position > 2) ? (position - 1) : position;
                        MonentBaseBean entity = (monentBaseBean.mForwardMoment != null) ? monentBaseBean.mForwardMoment : monentBaseBean;
                        List<MomentAttachBean> sendList = entity.mMomentAttachList;
                        // The id must follow the same choice as the attachment list: forward id
                        // when there is a forwarded moment, own id otherwise.
                        YouXue.currentMtid = (monentBaseBean.mForwardMoment != null) ? monentBaseBean.mForwarId : monentBaseBean.mMomentId;

                        // Same position mapping as the zoom branch; the full attachment list is
                        // converted into photo data for the detail screen.
                        PhotoDetailActivity.jump2Me((Activity) context, StringUtil.convertPhotoDataList(sendList), jumpPosition);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Does nothing. Taps are handled by the listener set on each image in getView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
