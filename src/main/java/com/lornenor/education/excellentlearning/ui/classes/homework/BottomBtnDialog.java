/*
 * Builds a dialog that slides up from the screen bottom and offers either a row of text buttons
 * built from a name list or a caller-supplied layout, plus a cancel button. The constructor
 * creates the AlertDialog and inflates the views once, and show() later attaches them to the
 * dialog window. Every tap goes through onClick, which closes the dialog and then reports either
 * the button's index or the cancel tap to the listener registered with setOnClickBottomBtnsPop.
 */
package com.lornenor.education.excellentlearning.ui.classes.homework;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.appres.R;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.ArrayList;

public class BottomBtnDialog implements View.OnClickListener {
    private Context mCt;
    private AlertDialog mDialog;
    private OnClickBottomBtnDlg mListener;
    /**
     * Private copy of the caller's names, so later changes to the caller's list do not affect it;
     * stays null when no names were passed, and initViews then uses the content layout instead.
     */
    private ArrayList<String> mBtnNames;
    private View mView;

    public BottomBtnDialog(Context ct, ArrayList<String> btnNames) {
        // A content layout id of 0 means no custom content, so with a null list the button area
        // stays empty.
        this(ct, btnNames, 0);
    }

    public BottomBtnDialog(Context ct, ArrayList<String> btnNames,
                           int contentView) {
        mCt = ct;
        if (null != btnNames) {
            mBtnNames = new ArrayList<>();
            mBtnNames.addAll(btnNames);
        }
        mDialog = new AlertDialog.Builder(mCt).create();
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        initViews(btnNames, contentView);
    }

    /**
     * Measured height of the sliding container, written by the pre-draw listener and read by the
     * show animation as the starting offset.
     */
    private int containerHeight;

    private void initViews(ArrayList<String> btnNames, int contentView) {
        final BottomBtnDialog dialog = this;
        mView = LayoutInflater.from(mCt).inflate(R.layout.bottom_btn_pop, null);
        final LinearLayout container = (LinearLayout) mView.findViewById(R.id.bottom_btn_pop_container);
        LinearLayout mBtnContainer = (LinearLayout) mView.findViewById(R.id.bottom_btn_pop_lay);
        TextView txtBtnCancel = (TextView) mView.findViewById(R.id.bottom_btn_pop_cancel);
        final LinearLayout parent = mBtnContainer;
        // The name list takes priority: contentView is only inflated when no list was given.
        if (null != mBtnNames) {
            int cnt = mBtnNames.size();
            for (int i = 0; i < cnt; ++i) {
                TextView txt = new TextView(mCt);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        DpSpPxSwitch.dp2px(mCt, 45));
                txt.setText(mBtnNames.get(i));
                txt.setGravity(Gravity.CENTER);
                // The tag holds the button's index, which onClick reads back and passes to
                // onClickBottomBtns.
                txt.setTag(i);
                ViewUtil.setTextSizeForViewBySizeId(txt, mCt, R.dimen.res_text_size_level4);
                txt.setOnClickListener(this);
                mBtnContainer.addView(txt, lp);

                // Dividers go only between buttons, so three names give three buttons and two 1px
                // dividers.
                if (i < cnt - 1) {
                    View viewBtnDivider = new View(mCt);
                    LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);
                    viewBtnDivider.setBackgroundResource(R.color.res_whitebg_divide_line_color);
                    mBtnContainer.addView(viewBtnDivider, vlp);
                }
            }
        } else if (contentView != 0) {
            mBtnContainer.setPadding(0, 0, 0, 0);
            // Inflated against the button area with attachToRoot false so its own layout params
            // are resolved, then added with fill-parent params.
            mBtnContainer.addView(LayoutInflater.from(mCt).inflate(
                    contentView, mBtnContainer, false),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }

        txtBtnCancel.setOnClickListener(this);
        container.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public boolean onPreDraw() {
                        containerHeight = container.getHeight();
                        parent.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Returning false skips that frame, so the container is not drawn at its
                        // final position before the slide starts.
                        return false;
                    }
                });
        /**弹窗显示时从底部滑入的动画*/
        mDialog.setOnShowListener(dialogInterface -> {
            // Slides from containerHeight down to 0 over 500 ms; if the height is still 0 the
            // container does not move.
            float[] position = new float[]{dialog.containerHeight, 0};
            ObjectAnimator.ofFloat(container, "translationY", position).setDuration(500).start();
        });
    }

    public void show() {
        if (null != mDialog) {
            // Dismissing first means a second show() call restarts the dialog instead of stacking
            // a second one.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog.show();
            // The window is set up after show(), and its content view is replaced with the
            // inflated layout, so the layout, bottom gravity and transparent background apply to
            // this dialog.
            Window win = mDialog.getWindow();
            win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            win.setGravity(Gravity.BOTTOM);
            win.setContentView(mView);
            win.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void setOnClickBottomBtnsPop(OnClickBottomBtnDlg l) {
        mListener = l;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on every tap, even when no listener is set.
        mDialog.dismiss();
        if (null != mListener) {
            // The generated buttons have no id, so every tap other than the cancel view reaches
            // the else branch and must carry an Integer tag.
            if (v.getId() == R.id.bottom_btn_pop_cancel) {
                mListener.onCancelClick(v);
            } else {
                int pos = (Integer) v.getTag();
                mListener.onClickBottomBtns(pos);
            }
        }
    }

    public interface OnClickBottomBtnDlg {
        void onClickBottomBtns(int pos);

        void onCancelClick(View v);
    }
}
