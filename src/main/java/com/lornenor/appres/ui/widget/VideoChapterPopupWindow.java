/*
 * Shows a chapter tree as a flat list: rebuild walks the top chapters depth first, appending each
 * chapter and, when its mIsExpend flag is set, the children the DAO returns for it. mShown and
 * mLevels are parallel lists, one entry per visible row, giving the bean and its depth for
 * indentation. A click on a row whose chapter has children per the DAO toggles that flag and
 * rebuilds; any other row is handed to the base class's submit.
 */
package com.lornenor.appres.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.appres.R;
import com.lornenor.appres.db.dao.ResourceChapterDao;
import com.lornenor.appres.entity.ResChapterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录章节: the chapters of the chosen subject and grade; a chapter with sections opens to show
 * them, a chapter without sections (or a section) is the choice.
 */
public class VideoChapterPopupWindow extends ChapterPopup<ResChapterBean> {
    private final List<ResChapterBean> mTopChapters;
    private final List<ResChapterBean> mShown = new ArrayList<>();
    /**
     * Must stay the same length as mShown; rebuild clears and refills both together.
     */
    private final List<Integer> mLevels = new ArrayList<>();
    private final String mSelectedName;
    private final ResourceChapterDao mChapterDao = new ResourceChapterDao();
    private final ChapterAdapter mAdapter = new ChapterAdapter();

    public VideoChapterPopupWindow(Activity activity, List<ResChapterBean> chapters, String selectedName) {
        super(activity, LayoutInflater.from(activity).inflate(R.layout.res_chapter_popup_layout, null));
        mTopChapters = chapters;
        mSelectedName = selectedName;
        ListView listView = getContentView().findViewById(R.id.res_chapter_popup_lv);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ResChapterBean bean = mShown.get(position);
            if (mChapterDao.isHaveChild(bean.mChId)) {
                // The expanded state lives on the bean itself, so it is kept across rebuilds for
                // as long as the same bean object is in the tree.
                bean.mIsExpend = !bean.mIsExpend;
                rebuild();
            } else {
                submit(bean);
            }
        });
        // The first rebuild already shows any chapter marked expanded together with its children.
        rebuild();
    }

    private void rebuild() {
        mShown.clear();
        mLevels.clear();
        for (ResChapterBean top : mTopChapters) {
            add(top, 0);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void add(ResChapterBean bean, int level) {
        mShown.add(bean);
        mLevels.add(level);
        if (bean.mIsExpend) {
            // Children are fetched from the DAO on each rebuild, not cached here.
            for (ResChapterBean child : mChapterDao.getChapterList(bean.mChId)) {
                add(child, level + 1);
            }
        }
    }

    private class ChapterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mShown.size();
        }

        @Override
        public Object getItem(int position) {
            return mShown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.res_chapter_popup_item, parent, false);
            }
            ResChapterBean bean = mShown.get(position);
            TextView name = convertView.findViewById(R.id.res_chapter_popup_item_name_tv);
            name.setText(bean.mName);
            int pad = mActivity.getResources().getDimensionPixelSize(R.dimen.common_dimen_15dp);
            // Left padding grows one step per level: with a 30 px dimension, a level-2 row gets 90
            // px on the left and 15 px top and bottom.
            name.setPadding(pad * (1 + mLevels.get(position)), pad / 2, pad, pad / 2);
            // Selection matches by chapter name, so every row with that name is marked.
            name.setSelected(bean.mName != null && bean.mName.equals(mSelectedName));
            name.setTextColor(mActivity.getResources().getColor(name.isSelected()
                    ? R.color.res_main_color_blue : R.color.res_main_color_333333));
            return convertView;
        }
    }
}
