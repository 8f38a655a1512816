/*
 * Assembles a full color-selection panel: a ColorPicker disk, a lightness bar blending the current
 * color toward white or black, an alpha bar, a row of preset swatches from a string array and a
 * row of recently used colors read from SharedPreferences, plus cancel and confirm buttons. The
 * working color lives in mColorSelect; disk touches and swatch taps go through colorChanged, which
 * also resets both bars, while user drags on the bars rewrite it in onProgressChanged. initViews
 * creates the children, setIsLandscape attaches them and calls setData, which sizes swatches and
 * wires clicks. Confirm hands mColorSelect to the OnColorSelectedListener.
 */
package com.lornenor.whiteboard.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirenor.hqutilslibrary.common.CheckUtils;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.rm.freedrawsample.R;

/**
 * 颜色选择器
 */
public class ColorPickerView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener,
        ColorPicker.OnSeekColorListener {

    /**
     * Receives the panel's outcome: onColorSelected with the working color when confirm is tapped,
     * onColorSelectedCanceled when cancel is tapped.
     */
    interface OnColorSelectedListener {
        void onColorSelected(int color);

        void onColorSelectedCanceled();
    }

    private OnColorSelectedListener mListener;
    private LinearLayout mMainLayout;
    private View mColorPicker;
    private View mColorSelectView;
    private ColorPicker mColorPickerView;
    private SeekBar mLightSelectSb;//可拖动
    /**
     * Lightness blend points: index 0 (white) and index 2 (black) are not written by this class,
     * while colorChanged overwrites index 1 with the current base color so the bar blends through
     * it.
     */
    private int[] mSeekBarColors = new int[]{
            Color.WHITE, Color.LTGRAY, Color.BLACK
    };
    private TextView mLightSelectTv;
    private SeekBar mAlphaSelectSb;//可拖动
    private TextView mAlphaSelectTv;
    private ImageView mSelectedColorIv;//显示选择的颜色
    private LinearLayout mNormalColorLl, mHistoryColorLl;
    /**
     * Width that the panels and swatch rows are sized from; setData derives it from the screen
     * width and orientation.
     */
    private int mTotalWidth;//颜色控件总宽度
    /**
     * Alpha from 0 to 255 applied to the colors produced by the lightness and alpha bars.
     */
    private int mAlpha;//透明度
    private int mColorSelect;//确定选择的颜色
    private String[] mNormalColors;
    private int[] mHistoryColors;
    /**
     * True only while the user is dragging a bar, so onProgressChanged ignores the setProgress
     * calls made by colorChanged.
     */
    private boolean isTouchSeekBar = false;
    /**
     * Selects the history key: 0 pen, 1 fill, 2 stroke; any other value falls back to the pen key.
     */
    private int mColorType;
    private ImageView mCancelBtn, mConfirmBtn;

    /**
     * Only this constructor builds the children itself, and they stay detached until
     * setIsLandscape is called; the XML constructors rely on onFinishInflate instead.
     */
    public ColorPickerView(Context context) {
        super(context);
        initViews();
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * mColorType is set before getHistoryColors reads it, so the history row matches the requested
     * type; hiding only changes visibility and keeps the working color.
     */
    public void showHideView(boolean isShow, int colorType, int color) {
        if (isShow) {
            mColorSelect = color;
            mColorType = colorType;
            colorChanged(mColorSelect);
            getHistoryColors();
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // After XML inflation the children are built, then attached in portrait layout, which also
        // runs setData.
        initViews();
        setIsLandscape(false);
    }

    public void initViews() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mMainLayout = new LinearLayout(getContext());
        mMainLayout.setLayoutParams(lp);

        // The same params object is handed to both panels below; setIsLandscape later gives each
        // panel its own params.
        LinearLayout.LayoutParams linearLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLP.gravity = Gravity.CENTER_HORIZONTAL;
        linearLP.topMargin = getResources().getDimensionPixelOffset(R.dimen.common_dimen_50dp);
        linearLP.weight = 2;

        mColorPicker = LayoutInflater.from(getContext()).inflate(R.layout.layout_color_picker, null);
        mColorPicker.setLayoutParams(linearLP);
        mColorPickerView = (ColorPicker) mColorPicker.findViewById(R.id.color_picker_cp);

        mColorSelectView = LayoutInflater.from(getContext()).inflate(R.layout.layout_color_alpha_normal_selector, null);
        linearLP.topMargin = getResources().getDimensionPixelOffset(R.dimen.common_dimen_15dp);
        linearLP.weight = 3;
        mAlphaSelectSb = (SeekBar) mColorSelectView.findViewById(R.id.color_pick_alpha_sb);
        mAlphaSelectTv = (TextView) mColorSelectView.findViewById(R.id.color_picker_alpha_text);
        mNormalColorLl = (LinearLayout) mColorSelectView.findViewById(R.id.color_picker_normal_color_ll);
        mHistoryColorLl = (LinearLayout) mColorSelectView.findViewById(R.id.color_picker_used_color_ll);
        // The preview is the item_color_iv view inside the included color_picker_iv layout.
        mSelectedColorIv = (ImageView) mColorSelectView.findViewById(R.id.color_picker_iv).findViewById(R.id.item_color_iv);
        mLightSelectSb = (SeekBar) mColorSelectView.findViewById(R.id.color_picker_light_sb);
        mLightSelectTv = (TextView) mColorSelectView.findViewById(R.id.color_picker_light_text);
        mLightSelectTv.setText(getResources().getString(R.string.wb_select_tools_light_text,"0"));

        mAlphaSelectTv.setText(getResources().getString(R.string.wb_select_tools_alpha_text,0));
        mColorSelectView.setLayoutParams(linearLP);

        // The preview stays white until a color is loaded through colorChanged.
        setColorBackground(mSelectedColorIv, Color.WHITE);

        mMainLayout.addView(mColorPicker);
        mMainLayout.addView(mColorSelectView);

        // One listener serves both bars; onProgressChanged tells them apart by view id.
        mLightSelectSb.setOnSeekBarChangeListener(this);
        mAlphaSelectSb.setOnSeekBarChangeListener(this);

        int padding = getResources().getDimensionPixelOffset(R.dimen.common_dimen_15dp);

        // Cancel and confirm are 50dp squares pinned to the bottom-left and bottom-right corners
        // with 15dp padding.
        RelativeLayout.LayoutParams cancelLp = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(
                R.dimen.common_dimen_50dp), getResources().getDimensionPixelOffset(R.dimen.common_dimen_50dp));
        cancelLp.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        cancelLp.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        mCancelBtn = new ImageView(getContext());
        mCancelBtn.setImageResource(R.mipmap.lornenor_whiteboard_icon_cancel);
        mCancelBtn.setPadding(padding, padding, padding, padding);
        mCancelBtn.setLayoutParams(cancelLp);

        RelativeLayout.LayoutParams confirmLp = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(
                R.dimen.common_dimen_50dp), getResources().getDimensionPixelOffset(R.dimen.common_dimen_50dp));
        confirmLp.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        confirmLp.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        mConfirmBtn = new ImageView(getContext());
        mConfirmBtn.setImageResource(R.mipmap.lornenor_whiteboard_icon_confirm);
        mConfirmBtn.setPadding(padding, padding, padding, padding);
        mConfirmBtn.setLayoutParams(confirmLp);

        setData();
    }

    private void setData() {
        // Portrait uses the full screen width and landscape three fifths of it; any other
        // orientation value leaves mTotalWidth unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            mTotalWidth = SystemInfo.getScreenWidth(getContext());
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            mTotalWidth = SystemInfo.getScreenWidth(getContext()) * 3 / 5;
        }
        // Disk picks come back through onSeekColorListener and load the color via colorChanged.
        mColorPickerView.setOnSeekColorListener(this);
        mNormalColors = getResources().getStringArray(R.array.array_colors);
        //内边距20dp
        int itemSpace = getResources().getDimensionPixelOffset(R.dimen.common_dimen_20dp);
        //每个颜色块所占的宽度
        int blockWidth = (mTotalWidth - itemSpace * 2) / mNormalColors.length;
        //每个颜色块的高度
        int blockHeight = getResources().getDimensionPixelOffset(R.dimen.common_dimen_25dp);
        // Centres each swatch in its block: with block 96 and height 75 the margin is 10, so the
        // swatch is 76 wide plus 10 on each side.
        int margin = (blockWidth - blockHeight) / 2;
        LinearLayout.LayoutParams linearLP = new LinearLayout.LayoutParams(blockWidth - margin * 2, blockHeight);
        linearLP.rightMargin=margin;
        linearLP.leftMargin=margin;
        linearLP.gravity = Gravity.CENTER;
        GradientDrawable gradientDrawable=new GradientDrawable();
        //颜色块高度一半为圆角
        gradientDrawable.setCornerRadius(blockHeight/2);

        // Clearing first lets setData rerun from setIsLandscape without duplicating swatches.
        mNormalColorLl.removeAllViews();
        for (String normalColor : mNormalColors) {
            // Color.parseColor throws IllegalArgumentException for an entry it cannot parse; the
            // final copy is what the click lambda captures.
            final int color = Color.parseColor(normalColor);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_color_view, null);
            view.setLayoutParams(linearLP);
            ImageView iv = (ImageView) view.findViewById(R.id.item_color_iv);
            setColorBackground(iv, color);
            mNormalColorLl.addView(view);
            view.setOnClickListener(v -> colorChanged(color));
        }

        // The history row is rebuilt with the same block sizing as the presets.
        getHistoryColors();

        // With no listener registered, both buttons do nothing.
        mCancelBtn.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onColorSelectedCanceled();
            }
        });
        mConfirmBtn.setOnClickListener(v -> {
            if (mListener != null) {
                // Delivers the working color including any lightness or alpha edits made since it
                // was loaded.
                mListener.onColorSelected(mColorSelect);
            }
        });
    }

    /**
     * Reads the history for mColorType as comma-separated decimal ARGB ints, e.g.
     * "-65536,-16776961" gives two swatches, and a string without a comma is parsed as one value.
     * Integer.valueOf throws NumberFormatException on a non-numeric entry.
     */
    private void getHistoryColors() {
        mHistoryColorLl.removeAllViews();
        String key = "color_selected_history_pen";
        switch (mColorType) {
            case 0:
                key = "color_selected_history_pen";
                break;
            case 1:
                key = "color_selected_history_fill";
                break;
            case 2:
                key = "color_selected_history_stroke";
                break;
        }
        String history = getContext().getSharedPreferences("white_board_sp", Context.MODE_PRIVATE).getString(key, "");
        // When the stored string is empty, mHistoryColors is null.
        mHistoryColors = null;
        if (!CheckUtils.stringIsEmpty(history)) {
            if (history.contains(",")) {
                String[] split = history.split(",");
                mHistoryColors = new int[split.length];
                for (int i = 0; i < mHistoryColors.length; i++) {
                    mHistoryColors[i] = Integer.valueOf(split[i]);
                }
            } else {
                mHistoryColors = new int[]{Integer.valueOf(history)};
            }
        }

        //内边距20dp
        int itemSpace = getResources().getDimensionPixelOffset(R.dimen.common_dimen_20dp);
        //每个颜色块所占的宽度
        int blockWidth = (mTotalWidth - itemSpace * 2) / mNormalColors.length;
        //每个颜色块的高度
        int blockHeight = getResources().getDimensionPixelOffset(R.dimen.common_dimen_25dp);
        // Sizing reuses mNormalColors.length so history swatches match the preset widths; setData
        // must have loaded mNormalColors before this runs.
        int margin = (blockWidth - blockHeight) / 2;
        LinearLayout.LayoutParams linearLP = new LinearLayout.LayoutParams(blockWidth - margin * 2, blockHeight);
        linearLP.rightMargin=margin;
        linearLP.leftMargin=margin;
        linearLP.gravity = Gravity.CENTER;
        GradientDrawable gradientDrawable=new GradientDrawable();
        //颜色块高度一半为圆角
        gradientDrawable.setCornerRadius(blockHeight/2);

        // The history row is hidden entirely when the stored history is empty.
        if (mHistoryColors != null) {
            mHistoryColorLl.setVisibility(VISIBLE);
            // Each history swatch taps through colorChanged, just like a preset.
            for (final int color : mHistoryColors) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_color_view, null);
                view.setLayoutParams(linearLP);
                ImageView iv = (ImageView) view.findViewById(R.id.item_color_iv);
                setColorBackground(iv, color);
                mHistoryColorLl.addView(view);
                view.setOnClickListener(v -> colorChanged(color));
            }
        } else {
            mHistoryColorLl.setVisibility(GONE);
        }
    }

    /**
     * Each call builds a new drawable with the fill color, 20dp corners and a 3px light gray
     * border; the fill keeps the color's alpha, so a transparent choice shows what lies behind.
     */
    private void setColorBackground(ImageView iv, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.common_dimen_20dp));
        gradientDrawable.setStroke(3, Color.LTGRAY);
        iv.setBackgroundDrawable(gradientDrawable);
    }

    public void setIsLandscape(boolean isLandscape) {
        // Removing and re-adding the children lets this switch orientation repeatedly; the buttons
        // are added after the main layout so they draw on top of it.
        removeAllViews();
        if (isLandscape) {
            // 横屏
            mMainLayout.setOrientation(LinearLayout.HORIZONTAL);
            // In landscape the panels sit side by side, each mTotalWidth wide, and only the disk
            // panel gets weight 1.
            LinearLayout.LayoutParams linearLP = new LinearLayout.LayoutParams(mTotalWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            linearLP.gravity = Gravity.CENTER_VERTICAL;
            linearLP.weight = 1;
            mColorPicker.setLayoutParams(linearLP);

            LinearLayout.LayoutParams linearLP2 = new LinearLayout.LayoutParams(mTotalWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            linearLP2.topMargin = getResources().getDimensionPixelOffset(R.dimen.common_dimen_20dp);
            linearLP2.rightMargin = getResources().getDimensionPixelOffset(R.dimen.common_dimen_15dp);
            mColorSelectView.setLayoutParams(linearLP2);
        } else {
            // 竖屏
            mMainLayout.setOrientation(LinearLayout.VERTICAL);
            // In portrait the panels stack vertically at mTotalWidth, with 15dp between them.
            LinearLayout.LayoutParams linearLP = new LinearLayout.LayoutParams(mTotalWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLP.gravity = Gravity.CENTER_HORIZONTAL;
            mColorPicker.setLayoutParams(linearLP);

            LinearLayout.LayoutParams linearLP2 = new LinearLayout.LayoutParams(mTotalWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLP2.topMargin = getResources().getDimensionPixelOffset(R.dimen.common_dimen_15dp);
            mColorSelectView.setLayoutParams(linearLP2);
        }

        addView(mMainLayout);
        addView(mCancelBtn);
        addView(mConfirmBtn);

        // Reruns setData so swatch sizes and click handlers follow the new layout.
        setData();
    }

    /**
     * Sets the receiver for confirm and cancel taps; with null both buttons do nothing.
     */
    public void setOnSeekColorListener(OnColorSelectedListener listener) {
        mListener = listener;
    }


    /**
     * 根据SeekBar的进度变色并且记录所选择的颜色
     *
     * @param progress
     */
    private String setColorWithSeekBar(int progress) {
        int firstColor = 0x00FFFFFF;
        int secondColor = 0x00FFFFFF;
        int red = 0x00000000;
        int green = 0x00000000;
        int blue = 0x00000000;
        float step = 0;
        String tip = "0";
        // With max M, the centre M/2 is the unchanged base color, 0 is pure white, M is pure
        // black, and values in between interpolate over half the bar. Example M=100: progress 25
        // is halfway from white to the base, progress 75 halfway from the base to black, with tips
        // "白 25" and "黑 25".
        int centerValue = mLightSelectSb.getMax() / 2;
        if (progress == 0) {
            //白色
            tip = "白 100";
            red = Color.red(Color.WHITE);
            green = Color.green(Color.WHITE);
            blue = Color.blue(Color.WHITE);
            // The white and black ends take mAlpha, so they keep the transparency set on the alpha
            // bar.
            mColorSelect = Color.argb(mAlpha, red, green, blue);
        } else if (progress == mLightSelectSb.getMax()) {
            //黑色
            tip = "黑 100";
            red = Color.red(Color.BLACK);
            green = Color.green(Color.BLACK);
            blue = Color.blue(Color.BLACK);
            mColorSelect = Color.argb(mAlpha, red, green, blue);
        } else if (progress == centerValue) {
            //白黑中间
            tip = "0";
            // The centre returns the base color as stored, with its own alpha rather than mAlpha.
            mColorSelect = mSeekBarColors[1];
        } else {
            if (progress < centerValue) {
                //白到灰
                firstColor = mSeekBarColors[0];
                secondColor = mSeekBarColors[1];
                step = progress;
                tip = "白 " + (centerValue - progress);
            } else {
                //灰到黑
                firstColor = mSeekBarColors[1];
                secondColor = mSeekBarColors[2];
                // Past the centre the step counts from the centre, so the base-to-black blend
                // again runs from 0 to M/2.
                step = progress - mLightSelectSb.getMax() / 2;
                tip = "黑 " + (progress - centerValue);
            }
            red = ave(Color.red(firstColor), Color.red(secondColor), step);
            green = ave(Color.green(firstColor), Color.green(secondColor), step);
            blue = ave(Color.blue(firstColor), Color.blue(secondColor), step);
            mColorSelect = Color.argb(mAlpha, red, green, blue);
        }
        // The preview shows the new color, and the tip is returned for the caller to format into
        // the lightness label.
        setColorBackground(mSelectedColorIv, mColorSelect);
        return tip;
    }

    /**
     * 计算渐变色
     *
     * @param s 起始色的颜色值
     * @param e 结束色的颜色值
     * @param p （起始色与结束色间的）第n个颜色
     * @return
     */
    private int ave(int s, int e, float p) {
        // Linear interpolation over M/2 steps: s + (e - s) / (M/2) * p. Example M=100, s=255, e=0,
        // p=25: 255 - 255/50*25 = 127.5, truncated to 127.
        return (int) (s + (e - s) / (float) (mLightSelectSb.getMax() / 2) * p);
    }

    /**
     * Makes color the new base: the lightness bar returns to its centre, the base goes into
     * mSeekBarColors[1] and the alpha bar is synced; the setProgress calls fire onProgressChanged,
     * but isTouchSeekBar keeps them from recomputing.
     */
    private void colorChanged(final int color) {
        mColorSelect = color;
        mLightSelectSb.setProgress(mLightSelectSb.getMax() / 2);
        mLightSelectTv.setText(getResources().getString(R.string.wb_select_tools_light_text,"0"));
        mSeekBarColors[1] = color;
        setColorBackground(mSelectedColorIv, mColorSelect);
        mAlpha = Color.alpha(color);
        // The alpha bar is inverted and measures transparency: alpha 128 gives progress 127 and
        // label (127 * 100) / 255 = 49.
        mAlphaSelectSb.setProgress(255 - mAlpha);
        int alphaFormat = (255 - mAlpha) * 100 / 255;
        mAlphaSelectTv.setText(getResources().getString(
                R.string.wb_select_tools_alpha_text, alphaFormat));
    }

    @Override
    public void onSeekColorListener(int color) {
        // Disk picks replace the working color and reset both bars, exactly as swatch taps do.
        colorChanged(color);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Skips programmatic progress changes, so only the user's drags change the color.
        if (isTouchSeekBar) {
            if (seekBar.getId() == mLightSelectSb.getId()) {
                //亮度选择
                mLightSelectTv.setText(getResources().getString(
                        R.string.wb_select_tools_light_text, setColorWithSeekBar(progress)));
            } else if (seekBar.getId() == mAlphaSelectSb.getId()) {
                //透明度选择
                int alphaFormat = (progress) * 100 / mAlphaSelectSb.getMax();
                mAlphaSelectTv.setText(getResources().getString(
                        R.string.wb_select_tools_alpha_text, alphaFormat));
                // Keeps the RGB of the current color and swaps only its alpha; progress 51 gives
                // alpha 204, and a label of 20 when the bar's max is 255.
                mAlpha = 255 - progress;
                int red = Color.red(mColorSelect);
                int green = Color.green(mColorSelect);
                int blue = Color.blue(mColorSelect);
                mColorSelect = Color.argb(mAlpha, red, green, blue);
                setColorBackground(mSelectedColorIv, mColorSelect);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Marks the start of a user drag, enabling color updates in onProgressChanged.
        isTouchSeekBar = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Ends the drag so later setProgress calls from colorChanged are ignored.
        isTouchSeekBar = false;
    }
}
