/*
 * Renders the home page category strip: a full-width row with a horizontally scrolling list of
 * category icons, plus links to new goods and to all goods. Each bind clears the strip and
 * inflates one item per category. Every item keeps its category as a tag and sends that category's
 * id when clicked. Item margins are worked out from the screen width so that a fixed number of
 * items fit on screen, with part of the next one showing.
 */
package com.lornenor.education.mall.view.home;

import android.net.Uri;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.mall.entity.GoodsCategoryBean;
import com.lornenor.education.mall.entity.MallHomePageBean;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.CommonRvHolderBasic;

public class HomePageClassifyViewHolder extends CommonRvHolderBasic<MallHomePageBean> {
    private HorizontalScrollView mScrollView;
    private LinearLayout mContentLayout;
    private TextView mNewGoodsTv,tv_all_goods;
    /**
     * mWidth is the item width, 50dp in pixels; mCount is 6 on screens wider than 500 px and 5
     * otherwise, and it sets how many items the spacing is planned for.
     */
    private int mWidth,mScreenWidth,mCount;
    public HomePageClassifyViewHolder(BaseActivity activity) {
        super(activity, R.layout.item_home_classify);
    }

    @Override
    public void initViews(View view) {
        StaggeredGridLayoutManager.LayoutParams params=new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
        params.setFullSpan(true);
        view.setLayoutParams(params);
        mScrollView=(HorizontalScrollView)view.findViewById(R.id.hsv_home_classify);
        mContentLayout=(LinearLayout)view.findViewById(R.id.ll_content_home_classify);
        mNewGoodsTv=(TextView)view.findViewById(R.id.tv_new_goods_home_classify);
        tv_all_goods=(TextView)view.findViewById(R.id.tv_all_goods);
        mScreenWidth=SystemInfo.getScreenWidth(getContext());
        mWidth= DpSpPxSwitch.dp2px(getContext(),50);
        if (mScreenWidth>500){
            mCount=6;
        }else{
            mCount=5;
        }
        mNewGoodsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAction("action.home.jump.new.goods.link",null);
            }
        });
        tv_all_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same action as a category item but with an empty id, which stands for
                // all categories.
                sendAction("action.home.classify","");
            }
        });
    }

    @Override
    public void bindHolder(MallHomePageBean bean) {
        // Holders are reused, so the old items must be removed first, or each rebind would add a
        // second set.
        mContentLayout.removeAllViews();
        int size=bean.mCategoryList.size();
        if (size>0){
            mScrollView.setVisibility(View.VISIBLE);
            for (int i=0;i<size;i++){
                // Only the last item is flagged, so that it alone gets a right margin.
                mContentLayout.addView(createView(bean.mCategoryList.get(i),i==size-1));
            }
        }else{
            mScrollView.setVisibility(View.GONE);
        }
    }

    private View createView(GoodsCategoryBean bean,boolean isEnd){
        // Inflated without a parent; layout params are assigned explicitly below.
        View view= LayoutInflater.from(getContext()).inflate(R.layout.item_home_classify_item,null);
        ((SimpleDraweeView)view.findViewById(R.id.iv_home_classify_item)).setImageURI(Uri.parse(bean.mIcon));
        ((TextView)view.findViewById(R.id.tv_home_classify_item)).setText(bean.mName);
        view.setTag(bean);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoodsCategoryBean bean=(GoodsCategoryBean)view.getTag();
                sendAction("action.home.classify",bean.mId);
            }
        });
        // A height of -2 is WRAP_CONTENT.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(mWidth,-2);
        // Spacing so that mCount - 1 items and half of the next one fit on screen
        int margin=(mScreenWidth-mWidth*(mCount-1)-mWidth/2)/mCount;
        params.leftMargin=margin;
        // The end of the strip gets the same gap as its start, so the last item does not touch the
        // edge when scrolled fully.
        if (isEnd)
            params.rightMargin=margin;
        view.setLayoutParams(params);
        return view;
    }
}
