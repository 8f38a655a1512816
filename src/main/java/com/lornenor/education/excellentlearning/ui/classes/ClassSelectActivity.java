/*
 * Lets the user pick classes from a list passed in by the caller and returns the chosen classes'
 * ids and display names as an activity result. jump2Me packs the list, the preselected ids and a
 * type into the launch bundle. initData unpacks them, and setAdapter shows the list with a leading
 * null entry unless the type is 1. Tapping the toolbar's complete button reads the adapter's
 * comma-separated selection and matches it against ClassManager's active classes. If any match,
 * the screen finishes with the result; if none is still active, the list is refreshed.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.ui.classes.adapter.ClassSelectAdapter;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassSelectActivity extends ColorStatusBarActivity {

    private ListView mChoiceClassLv = null;
    private ClassSelectAdapter mAdapter = null;
    private TextView mRightBtnTv;
    private String mClassIds;
    private int mType;//选择类型，为1时列表不插入首位空项
    private List<ClassBean> mClassList = null;
    private static final String CLASS_LIST = "classList";
    private static final String CLASS_IDS = "ids";
    private static final String TYPE = "type";
    /**
     * The same request code launches this screen and returns its result, so callers match it when
     * reading the result.
     */
    public static final int SELECT_CLASS_REQUEST_CODE = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
        setAdapter();
    }

    private void initData() {
        // getExtras must be non-null, which holds when started through jump2Me; a missing type
        // defaults to 0, which keeps the leading null entry.
        mClassList = getIntent().getExtras().getParcelableArrayList(CLASS_LIST);
        mClassIds = getIntent().getExtras().getString(CLASS_IDS);
        mType = getIntent().getIntExtra(TYPE, 0);
    }

    private void initViews() {
        mChoiceClassLv = (ListView) findViewById(R.id.choice_class_lv);
    }

    private void setAdapter() {
        mAdapter = new ClassSelectAdapter(this, R.layout.layout_class_select_item, mType);
        mChoiceClassLv.setAdapter(mAdapter);
        // The null at index 0 goes into the passed list object itself; an empty or missing list
        // shows the no-data view instead, and null ids are passed on as an empty string.
        if (mClassList != null && mClassList.size() > 0) {//类型不为1时在列表首位插入一个空项
            if (mType != 1) {
                mClassList.add(0, null);
            }
            mAdapter.resetData(mClassList, TextUtils.isEmpty(mClassIds) ? "" : mClassIds);
        } else {
            showNoDataView();
        }
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.select_object);
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout layout) {
        layout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout.addView(inflater.inflate(R.layout.layout_toolbar_right_btn, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mRightBtnTv = (TextView) layout.findViewById(R.id.right_btn_tv);
        mRightBtnTv.setVisibility(View.VISIBLE);
        mRightBtnTv.setText(getResources().getString(R.string.complete));
        ViewUtil.setTextSizeForViewBySizeId(mRightBtnTv, this, R.dimen.textSizeColorList3);
        mRightBtnTv.setTextColor(getResources().getColor(R.color.complete_btn_text_status_selector));
        // The complete button is the only view this code wires to onClick, so each click goes
        // either to saveChoicenClass or to the tip toast.
        mRightBtnTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getResult gives the selected ids as text; an empty value means nothing was chosen.
        String ids = mAdapter.getResult();
        if (!TextUtils.isEmpty(ids)) {
            saveChoicenClass(ids);
        } else {
            OtherUtilities.showToastText(this, getResources().getString(R.string.select_class_tips));
        }
    }

    /**
     * 保存选中的班级并回退到调用方
     */
    private void saveChoicenClass(String ids) {
        List<ClassBean> classList = new ArrayList<ClassBean>();
        List<ClassBean> activeClassList = ClassManager.getmInstance().getActiveClassList();
        // Wrapping both sides in commas prevents partial matches: with ids "12,345", class id "34"
        // is tested as ",34," against ",12,345," and fails, while "12" finds ",12,".
        for (ClassBean classBean : activeClassList) {
            // Matching is done on whole comma-separated ids within the ids string.
            if (("," + ids + ",").contains("," + classBean.mClassId + ",")) {
                classList.add(classBean);
            }
        }
        StringBuffer classNameShowCN = new StringBuffer();
        StringBuffer classNameCN = new StringBuffer();
        StringBuffer classIds = new StringBuffer();
        if (classList.size() > 0) {
            for (int i = 0, j = classList.size(); i < j; i++) {
                GradeClassCode gradeClassCode = new GradeClassCode();
                ClassBean classBeen = classList.get(i);
                // The display name is the grade text followed by the class text, both looked up
                // through GradeClassCode.
                String classShowName = gradeClassCode.getValueByKey(classBeen.mGradeCode) + gradeClassCode.getValueByKey(classBeen.mClassCode);
                classNameShowCN.append(classShowName + "/");
                classNameCN.append(classShowName + "/");
                classIds.append(classBeen.mClassId + ",");
            }
            // Each loop pass left a trailing '/' or ','; classList is non-empty here, so there is
            // always a last character to remove. Two classes named A and B with ids 12 and 345
            // give "A/B" and "12,345".
            classNameShowCN.deleteCharAt(classNameShowCN.length() - 1);
            classNameCN.deleteCharAt(classNameCN.length() - 1);
            classIds.deleteCharAt(classIds.length() - 1);
            Intent intent = new Intent();
            intent.putExtra("classNameShow", classNameShowCN.toString());
            intent.putExtra("classNameSave", classNameCN.toString());
            intent.putExtra("classIds", classIds.toString());
            // Show and save names are built identically; the result goes back with
            // SELECT_CLASS_REQUEST_CODE.
            ViewUtil.backToActivityForResult(ClassSelectActivity.this, SELECT_CLASS_REQUEST_CODE, intent);
        } else {//选中的班级均不在有效班级中时刷新列表
            // When no selected class is still active, the list is rebuilt from the active classes
            // with the same leading-null rule; with no active classes at all, the screen backs out
            // through backToOtherActivity.
            if (activeClassList != null && activeClassList.size() > 0) {
                if (mType != 1) {
                    activeClassList.add(0, null);
                }
                mAdapter.resetDato(activeClassList);
            } else {
                ViewUtil.backToOtherActivity(ClassSelectActivity.this);
            }
        }
    }

    /**
     * @param activity 调用方的Activity
     */
    public static void jump2Me(Activity activity, ArrayList<ClassBean> classBeanList, String ids, int type) {
        // Pairs with initData: the same three keys carry the class list, the preselected ids and
        // the type.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(CLASS_LIST, classBeanList);
        bundle.putString(CLASS_IDS, ids);
        bundle.putInt(TYPE,type);
        ViewUtil.jumpToOherActivityForResult(activity, ClassSelectActivity.class, bundle, SELECT_CLASS_REQUEST_CODE);
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_choice_class;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public boolean isUseNoDataView() {
        return true;
    }

    @Override
    public int getNodataType() {
        return 8;
    }
}
