/*
 * Takes the search text for joining a class, rejects empty input with a toast, and opens
 * SearchClassResultActivity with the trimmed text and an entry type that marks this screen as the
 * source.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

/**
 * 加入班级：输入班级号或班级名称，搜索结果在 SearchClassResultActivity 中列出，再从班级首页申请加入。
 */
public class AddClassActivity extends ColorStatusBarActivity {

    private EditText mSearchEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchEt = findViewById(R.id.add_class_search_et);
        TextView searchTv = findViewById(R.id.add_class_search_tv);
        // The activity itself is the click listener, and onClick picks out this view by its id.
        searchTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first, so the base class still handles its own views before this
        // check.
        super.onClick(view);
        if (view.getId() == R.id.add_class_search_tv) {
            // Trimming makes input that is only spaces count as empty.
            String searchData = mSearchEt.getText().toString().trim();
            if (TextUtils.isEmpty(searchData)) {
                OtherUtilities.showToastText(this, getString(R.string.add_class_search_empty));
                return;
            }
            Bundle bundle = new Bundle();
            // The entry type tells the result screen it was opened from add-class, together with
            // the text to search for.
            bundle.putString(SearchClassResultActivity.ENTERY_TYPE, SearchClassResultActivity.ENTERY_FROM_ADD_CLASS);
            bundle.putString(SearchClassResultActivity.ENTERY_WITH_SEARCH_DATA, searchData);
            ViewUtil.jumpToOtherActivity(this, SearchClassResultActivity.class, bundle);
        }
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.add_class_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_class;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
