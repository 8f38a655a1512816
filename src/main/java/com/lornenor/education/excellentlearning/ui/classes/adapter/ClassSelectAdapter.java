/*
 * Backs a class picker list whose row 0 holds a null bean for "all classes" and whose other rows
 * each hold one class. The current choice lives in mChoiceIds as a comma-joined string of class
 * ids. resetData seeds it, row clicks edit it, and getResult hands it back. mIsAllChecked records
 * whether every class row is chosen and drives the checkbox of row 0. Each click rewrites the
 * string and then calls notifyDataSetChanged, so every row re-reads its checked state from it.
 */
package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

import java.util.List;

public class ClassSelectAdapter extends CommonAdapter<ClassBean> {

    /**
     * Comma-joined ids of the chosen classes, e.g. "5,7"; it stays null until resetData or a click
     * gives it a value.
     */
    private String mChoiceIds;
    private int mType;
    private Context mContext;
    /**
     * True when the number of chosen ids equals the number of class rows, which is the list size
     * minus the row 0 entry.
     */
    private boolean mIsAllChecked;


    /**
     * type: 1单选, 其他多选
     *
     * @param context
     * @param layoutId
     * @param type
     */
    public ClassSelectAdapter(Context context, int layoutId, int type) {
        super(context, layoutId);
        mContext = context;
        mType = type;
    }

    public void resetData(List<ClassBean> list, String choiceIds) {
        super.resetDato(list);
        mChoiceIds = choiceIds;

        // The minus one leaves out the all row. With rows [null, 5, 7] and choiceIds "5,7", the
        // count is 2 == 3 - 1, so all is checked.
        if (!TextUtils.isEmpty(mChoiceIds) && StringUtil.switchImagePathToList(mChoiceIds).size() == getSourceList().size() - 1) {
            mIsAllChecked = true;
        } else {
            mIsAllChecked = false;
        }
    }

    @Override
    public void convert(CustomCommonViewHolder holder, final ClassBean classBean, final int position) {
        final CheckBox cb = ((CheckBox) holder.getView(R.id.cb));
        TextView textView = holder.getTextView(R.id.tv_class);
        GradeClassCode gradeClassCode = new GradeClassCode();
        // A null bean marks the all-classes row; its box follows mIsAllChecked rather than the id
        // string.
        if (classBean == null) {
            textView.setText(mContext.getString(R.string.all_class));
            if (mIsAllChecked) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
        } else {
            // Whole comma-separated ids are matched, so an id that is part of another chosen id
            // does not show as checked.
            cb.setChecked(("," + mChoiceIds + ",").contains("," + classBean.mClassId + ","));
            textView.setText(gradeClassCode.getValueByKey(classBean.mGradeCode)
                    + gradeClassCode.getValueByKey(classBean.mClassCode) + (CheckUtils.stringIsEmpty(classBean.mClassNickName) ? "" :
                    (" (" + classBean.mClassNickName) + ")"));
        }
        holder.getView(R.id.flayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single choice replaces the whole string with this row's id, so the redraw below
                // leaves only this row checked.
                if (mType == 1) {
                    mChoiceIds = classBean.mClassId;
                } else {
                    if (position == 0) {
                        // cb still shows its state from before this click, so the new all-state is
                        // its inverse. Checking all rebuilds the string from every class row, and
                        // unchecking all leaves it empty.
                        mIsAllChecked = !cb.isChecked();
                        mChoiceIds = "";
                        if (!cb.isChecked()) {
                            StringBuffer sb = new StringBuffer();
                            List<ClassBean> goodList = getSourceList();
                            int size = goodList.size();
                            // Starts at 1 to skip the null all row. For rows [null, 5, 7] this
                            // builds "5,7,", and the trailing comma is cut below.
                            for (int i = 1; i < size; i++) {
                                sb.append(goodList.get(i).mClassId);
                                sb.append(",");
                            }
                            mChoiceIds = sb.substring(0, sb.length() - 1);
                        }
                        cb.setChecked(mIsAllChecked);
                    } else {
                        // An unchecked box means this click selects the row, so the id is
                        // appended; a checked box means the id is removed.
                        if (!cb.isChecked()) {
                            if (!TextUtils.isEmpty(mChoiceIds)) {
                                mChoiceIds = mChoiceIds + "," + classBean.mClassId;
                            } else {
                                mChoiceIds = classBean.mClassId;
                            }
                        } else {
                            if (mChoiceIds.contains(",")) {
                                // The whole id is removed with one of its commas; an id that is
                                // part of a longer id is not touched.
                                String ids = ("," + mChoiceIds + ",").replace("," + classBean.mClassId + ",", ",");
                                // Strips the two commas added around the string. For example,
                                // removing 5 turns ",5,7," into ",7," and then into "7".
                                mChoiceIds = ids.substring(1, ids.length() - 1);
                            } else {
                                mChoiceIds = "";
                            }
                        }
                        // Recomputed after each single-row change, so row 0 turns checked once the
                        // last class is picked and unchecked once any class is dropped.
                        if (!TextUtils.isEmpty(mChoiceIds) && StringUtil.switchImagePathToList(mChoiceIds).size()
                                == getSourceList().size() - 1) {
                            mIsAllChecked = true;
                        } else {
                            mIsAllChecked = false;
                        }

                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    public String getResult() {
        return mChoiceIds;
    }

}
