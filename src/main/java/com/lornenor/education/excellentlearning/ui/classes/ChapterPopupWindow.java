/*
 * Drop-down list of chapter names for the preparation list. Tapping a chapter passes its name to
 * the attached PrepareFragment and closes the popup. setChapterNames uses the ListView found in
 * initWidgetByRootView, so that callback has to have run first.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lornenor.education.excellentlearning.R;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.customwidget.BasePopupWindow;

import java.util.List;

/**
 * 备课列表的章节下拉：点一个章节交给 PrepareFragment 筛选，然后关闭。
 */
public class ChapterPopupWindow extends BasePopupWindow {
    private ListView mListView;
    private PrepareFragment mFragment;

    public ChapterPopupWindow(BaseActivity context) {
        super(context);
        // The popup spans the full width.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_prepare_chapter;
    }

    @Override
    public void initWidgetByRootView(View rootView) {
        mListView = rootView.findViewById(R.id.popup_prepare_chapter_lv);
    }

    public void setFragment(PrepareFragment fragment) {
        mFragment = fragment;
    }

    public void setChapterNames(final List<String> chapterNames) {
        // The list is captured by the click listener, and each clicked position indexes into that
        // same list.
        mListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, chapterNames));
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // With no fragment attached, a tap only closes the popup.
            if (mFragment != null) {
                mFragment.selectChapter(chapterNames.get(position));
            }
            dismiss();
        });
    }

    public void showPopWindow(View anchor) {
        showAsDropDown(anchor);
    }
}
