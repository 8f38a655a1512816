/*
 * Shows news titles in a vertically auto-scrolling text line, with a link to the full list.
 * initViews sets up the scroller and its listeners once. bindHolder passes in the titles of
 * mNewsList, which getTextList also keeps in mDataList; with no news it shows a single "暂无新闻" line
 * with looping off. A selected position sends "news_detail_action" with the matching NewsBean, the
 * more link sends "news_list_action", and pause and resume stop and restart the scrolling.
 */
package com.lornenor.education.excellentlearning.ui.view.index;

import android.view.View;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.IndexBean;
import com.lornenor.education.excellentlearning.entity.NewsBean;
import com.lornenor.education.mall.widget.AutoVerticalScrollTextLayout;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.CommonRvHolderBasic;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 学生端的新闻
 * </pre>
 */

public class StudentIndexViewNewsViewHolder extends CommonRvHolderBasic<IndexBean> {
    private TextView mMoreTv;
    private List<NewsBean> mDataList;
    private AutoVerticalScrollTextLayout mNewsLayout;

    public StudentIndexViewNewsViewHolder(BaseActivity context) {
        super(context, R.layout.item_index_news);
    }

    @Override
    public void initViews(View view) {
        mNewsLayout = (AutoVerticalScrollTextLayout) view.findViewById(R.id.rl_index_news);
        mNewsLayout.setTextSize(15);
        mNewsLayout.setDefaultShowText("暂无新闻");
        mNewsLayout.setStayTime(3000);
        mMoreTv = (TextView) view.findViewById(R.id.tv_index_op);
        // Listeners are attached once here, not per bind; they read mDataList when fired, so they
        // see the latest bound news.
        setListeners();
    }

    @Override
    public void bindHolder(IndexBean data) {
        if (data.mNewsList != null && data.mNewsList.size() > 0) {
            mNewsLayout.setTextList(getTextList(data.mNewsList));
            // Looping is on only while real titles are shown, and it is switched on only when
            // currently off.
            if (!mNewsLayout.isLoop()) {
                mNewsLayout.setLoop(true);
            }
        } else {
            // The placeholder line is shown without looping, so it stays still.
            List<String> list = new ArrayList<>();
            list.add("暂无新闻");
            mNewsLayout.setTextList(list);
            mNewsLayout.setLoop(false);
        }
    }

    private void setListeners() {
        mNewsLayout.setSelectedListener(position -> {
            if (mDataList != null && mDataList.size() > 0) {
                sendAction("news_detail_action", mDataList.get(position));
            }
        });

        // The list action carries no payload.
        mMoreTv.setOnClickListener(v -> sendAction("news_list_action", null));
    }

    private ArrayList<String> getTextList(List<NewsBean> dataList) {
        // Stored so that a position selected in the scroller indexes the same NewsBean whose title
        // sits at that position.
        mDataList = dataList;
        ArrayList<String> texts = new ArrayList<>();
        for (NewsBean bean : dataList) {
            texts.add(bean.mTitle);
        }
        return texts;
    }

    public void pause() {
        mNewsLayout.pause();
    }

    public void resume() {
        mNewsLayout.goON();
    }
}
