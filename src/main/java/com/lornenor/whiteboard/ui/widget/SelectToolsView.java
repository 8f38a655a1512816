/*
 * Builds and runs a bottom panel for choosing a whiteboard tool slot (pen, eraser or shape) and
 * its attributes: pencil or marker, solid or dotted line, colours, size and shape kind. Each tool
 * type, numbered 1 to 4, keeps its attributes in its own BoardToolsAttrsBean; clicks and seek-bar
 * drags write into the bean of the current mToolType and report it through the ISelectTools
 * listener. Child views are built in code, in a portrait or landscape arrangement, from
 * onFinishInflate and again on each setIfLandscape call. A ColorPickerView drawn on top picks
 * colours, and picked colours are kept as a short history in SharedPreferences.
 */
package com.lornenor.whiteboard.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornenor.whiteboard.entity.BoardToolsAttrsBean;
import com.lornenor.whiteboard.msg.Whiteboardmsg;
import com.mirenor.hqutilslibrary.common.CheckUtils;
import com.rm.freedrawsample.R;

import java.util.Arrays;

/**
 * The view receives click events for the confirm, cancel, mask and hide buttons in onClick, and
 * colour results from the embedded ColorPickerView through the OnColorSelectedListener callbacks.
 */
public class SelectToolsView extends RelativeLayout implements View.OnClickListener, ColorPickerView.OnColorSelectedListener {
    /**
     * Row holding the button that collapses the shape panel; it is shown only while the shape tool
     * is active.
     */
    private View mAttrHideView;
    private ISelectTools mListener;
    private View mShapeSelectView;
    private LinearLayout mSizeSelectView;
    private View mBottomView;
    private RelativeLayout mNormalBottom;
    private LinearLayout mToolsSelectItems;
    private LinearLayout mColorSelectView;
    private LinearLayout mPenSelectView;
    private LinearLayout mLineSelectView;
    private LinearLayout mAttrLayout;
    private ColorPickerView mColorPickerView;
    private LinearLayout mShapeSelectItems;
    private ImageView mCancelIv;
    private ImageView mPencilIv;
    private ImageView mMarkIv;
    private ImageView mFullLineIv;
    private ImageView mDottedLineIv;
    private ImageView mPenColorSelectBtn;
    private ImageView mFillColorSelectBtn;
    private ImageView mStrokeColorSelectBtn;
    private LinearLayout mPenColorSelectLayout;
    private LinearLayout mFillColorSelectLayout;
    private LinearLayout mStrokeColorSelectLayout;
    private SeekBar mSizeSelectSb;
    private TextView mSizeSelectTv;
    private ImageView mConfirmIv;
    private String[] mArrayToolName;
    private String[] mArrayShapeName;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so progress set from code
     * while refreshing the panel does not count as a user size change.
     */
    private boolean mIsTouchPb;
    private View mToolBackgroundV;
    private View mShapeBackgroundV;
    private ImageView mShapeHideBtnIv;
    private RelativeLayout mShapeHideBottom;
    private ImageView mHideCancelIv;
    private ImageView mHideShowIv;
    private ImageView mHideConfirmIv;
    /**
     * Slot indexes of the tool bar: slot 0 is the pen (pencil or marker, chosen by mPenType), slot
     * 1 maps to tool type 3 and slot 2 to tool type 4.
     */
    private static int TOOL_SELECTOR_INDEX_FIRST = 0;
    private static int TOOL_SELECTOR_INDEX_SECOND = 1;
    private static int TOOL_SELECTOR_INDEX_THIRD = 2;
    /**
     * Values of mPenType; they decide whether slot 0 means tool type 1 or tool type 2.
     */
    private static int PEN_TYPE_PENCIL = 0;
    private static int PEN_TYPE_MARKER = 1;
    /**
     * Current tool type: 1 uses mPencilAttrsBean, 2 mMarkerAttrsBean, 3 mEraserAttrsBean and 4
     * mShapeAttrsBean; it stays 0 until a tool is selected, and in that state the switches fall to
     * their default branches.
     */
    private int mToolType;
    /**
     * Which colour the open picker edits: 0 pen colour, 1 shape fill, 2 shape stroke;
     * onColorSelected and saveChoiceColor route the picked colour by this value.
     */
    private int mColorType;
    private int mPenType;
    /**
     * Tool type that was active before the last change made by setTypeSelected; resetSelect
     * restores it when the shape panel is cancelled or confirmed.
     */
    private int mOldToolType;
    private View mMaskView;
    /**
     * One attribute bean per tool type; setAttrs can replace any of them with a bean supplied by
     * the caller.
     */
    private BoardToolsAttrsBean mPencilAttrsBean = new BoardToolsAttrsBean();
    private BoardToolsAttrsBean mMarkerAttrsBean = new BoardToolsAttrsBean();
    private BoardToolsAttrsBean mEraserAttrsBean = new BoardToolsAttrsBean();
    private BoardToolsAttrsBean mShapeAttrsBean = new BoardToolsAttrsBean();
    /**
     * Board id from the last setAttrs call, used to create fresh beans for tools that have no
     * board id yet.
     */
    private String mBoardId;

    /**
     * The constructors only pass through; children are built in onFinishInflate, which runs only
     * when the view is inflated from XML, or in setIfLandscape.
     */
    public SelectToolsView(Context context) {
        super(context);
    }

    public SelectToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getEraserSize() {
        return mEraserAttrsBean.getLineSize();
    }

    @Override
    protected void onFinishInflate() {
        // The layout params from XML are replaced so the panel fills its parent and sticks to the
        // bottom, then the portrait arrangement is built as the default.
        super.onFinishInflate();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        setLayoutParams(lp);
        addViewPortrait();
    }

    /**
     * Looks up the controls inside the separately inflated part layouts, so it must run after
     * createViews has inflated every part and before setData attaches listeners to them.
     */
    private void initViews() {
        mShapeHideBtnIv = mAttrHideView.findViewById(R.id.layout_select_attr_tools_hide);
        mShapeSelectItems = mShapeSelectView.findViewById(R.id.layout_select_shape_items);
        mShapeBackgroundV = mShapeSelectView.findViewById(R.id.layout_select_attr_shape_item_bg);
        mPencilIv = mPenSelectView.findViewById(R.id.wb_pen_select_pencil_iv);
        mMarkIv = mPenSelectView.findViewById(R.id.wb_pen_select_mark_iv);
        mFullLineIv = mLineSelectView.findViewById(R.id.wb_line_select_full_iv);
        mDottedLineIv = mLineSelectView.findViewById(R.id.wb_line_select_dotted_iv);
        mPenColorSelectLayout = mColorSelectView.findViewById(R.id.color_select_pen_ll);
        mPenColorSelectBtn = mColorSelectView.findViewById(R.id.color_select_pen_iv);
        mFillColorSelectLayout = mColorSelectView.findViewById(R.id.color_select_fill_ll);
        mFillColorSelectBtn = mColorSelectView.findViewById(R.id.color_select_fill_iv);
        mStrokeColorSelectLayout = mColorSelectView.findViewById(R.id.color_select_stroke_ll);
        mStrokeColorSelectBtn = mColorSelectView.findViewById(R.id.color_select_stroke_iv);
        mSizeSelectSb = mSizeSelectView.findViewById(R.id.layout_select_attr_size_sb);
        mSizeSelectTv = mSizeSelectView.findViewById(R.id.layout_select_attr_size_text);
        mNormalBottom = mBottomView.findViewById(R.id.layout_select_bottom_layout_normal);
        mCancelIv = mBottomView.findViewById(R.id.layout_select_attr_cancel_iv);
        mConfirmIv = mBottomView.findViewById(R.id.layout_select_attr_confirm_iv);
        mToolsSelectItems = mBottomView.findViewById(R.id.layout_select_attr_tools_items);
        mToolBackgroundV = mBottomView.findViewById(R.id.layout_select_attr_tools_bg_view);
        mShapeHideBottom = mBottomView.findViewById(R.id.layout_select_bottom_layout_shape);
        mHideCancelIv = mBottomView.findViewById(R.id.layout_select_attr_cancel_hide);
        mHideShowIv = mBottomView.findViewById(R.id.layout_select_attr_show_hide);
        mHideConfirmIv = mBottomView.findViewById(R.id.layout_select_attr_confirm_hide);
    }

    private void setData() {
        // The tool and shape name arrays must be loaded before the layout builders below, since
        // their lengths decide how many bar items are created.
        mArrayToolName = getContext().getResources().getStringArray(R.array.array_tools);
        mArrayShapeName = getContext().getResources().getStringArray(R.array.array_shapes);
        setToolSelectLayout();
        setPenSelectLayout();
        // Runs after the pen and tool bars so the line-type icons match the current tool's bean.
        setLineTypeSelected();
        setColorSelectLayout();
        setSizeSelectLayout();
        setShapeSelectLayout();
        // Shows the parts that fit the current tool; with mToolType still 0 only the full panel is
        // made visible.
        showAttrsView();
        // These clicks all go to onClick, which tells them apart by view id.
        mConfirmIv.setOnClickListener(this);
        mCancelIv.setOnClickListener(this);
        mMaskView.setOnClickListener(this);
        mShapeHideBtnIv.setOnClickListener(this);
        mHideCancelIv.setOnClickListener(this);
        mHideConfirmIv.setOnClickListener(this);
        mHideShowIv.setOnClickListener(this);
        // Consume clicks so they do not fall through to the mask view
        mShapeSelectView.setOnClickListener(v -> {

        });
        mColorSelectView.setOnClickListener(v -> {

        });
        mSizeSelectView.setOnClickListener(v -> {

        });
        mBottomView.setOnClickListener(v -> {

        });
        mColorPickerView.setOnClickListener(v -> {

        });
        mPenSelectView.setOnClickListener(v -> {

        });
        mLineSelectView.setOnClickListener(v -> {

        });
        mAttrLayout.setOnClickListener(v -> {

        });
    }

    /**
     * Reads the line type of the current tool's bean (the pencil bean when no tool is set), marks
     * the solid icon when it is 1 and the dotted icon otherwise, and installs click handlers that
     * switch the icons and write the new type.
     */
    private void setLineTypeSelected() {
        int lineType;
        switch (mToolType) {
            case 1:
                lineType = mPencilAttrsBean.getLineType();
                break;
            case 2:
                lineType = mMarkerAttrsBean.getLineType();
                break;
            case 3:
                lineType = mEraserAttrsBean.getLineType();
                break;
            case 4:
                lineType = mShapeAttrsBean.getLineType();
                break;
            default:
                lineType = mPencilAttrsBean.getLineType();
                break;
        }
        Whiteboardmsg.LineType lineTypeDetail;
        if (lineType == 1) {
            lineTypeDetail = Whiteboardmsg.LineType.Stroke;
            mFullLineIv.setSelected(true);
            mDottedLineIv.setSelected(false);
        } else {
            lineTypeDetail = Whiteboardmsg.LineType.Dotted1;
            mFullLineIv.setSelected(false);
            mDottedLineIv.setSelected(true);
        }
        // The overload only writes into a bean when a listener is set, so during the first build
        // this call just leaves the icons in place.
        setLineTypeSelected(lineTypeDetail);
        mFullLineIv.setOnClickListener(v -> {
            mFullLineIv.setSelected(true);
            mDottedLineIv.setSelected(false);
            setLineTypeSelected(Whiteboardmsg.LineType.Stroke);
        });
        mDottedLineIv.setOnClickListener(v -> {
            mFullLineIv.setSelected(false);
            mDottedLineIv.setSelected(true);
            setLineTypeSelected(Whiteboardmsg.LineType.Dotted1);
        });
    }

    /**
     * Sets isSelected to 1 on every bean whose tool type equals selectedType and to 0 on the rest,
     * then reports the current mToolType as the selected tool.
     */
    private void setSelected(int selectedType) {
        BoardToolsAttrsBean[] beans = new BoardToolsAttrsBean[]{mPencilAttrsBean, mMarkerAttrsBean, mEraserAttrsBean, mShapeAttrsBean};
        for (BoardToolsAttrsBean bean : beans) {
            if (bean.getToolType() == selectedType) {
                bean.setIsSelected(1);
            } else {
                bean.setIsSelected(0);
            }
        }
        // Has no null check of its own; its only caller, setChoice, checks the listener first.
        mListener.selectToolChanged(mToolType);
    }

    /**
     * Stores the line type number in the current tool's bean and sends that bean to the listener;
     * with no listener, or with tool type 0, nothing is stored.
     */
    private void setLineTypeSelected(Whiteboardmsg.LineType type) {
        if (mListener != null) {
            switch (mToolType) {
                case 1:
                    mPencilAttrsBean.setLineType(type.getNumber());
                    mListener.lineTypeChange(mPencilAttrsBean);
                    break;
                case 2:
                    mMarkerAttrsBean.setLineType(type.getNumber());
                    mListener.lineTypeChange(mMarkerAttrsBean);
                    break;
                case 3:
                    mEraserAttrsBean.setLineType(type.getNumber());
                    mListener.lineTypeChange(mEraserAttrsBean);
                    break;
                case 4:
                    mShapeAttrsBean.setLineType(type.getNumber());
                    mListener.lineTypeChange(mShapeAttrsBean);
                    break;
                default:
                    break;
            }
        }
    }

    private void setPenSelectLayout() {
        // Marker is highlighted only when the current tool type is 2; any other tool, including
        // eraser and shape, shows the pencil as chosen.
        if (mToolType == 2) {
            mPencilIv.setSelected(false);
            mMarkIv.setSelected(true);
        } else {
            mPencilIv.setSelected(true);
            mMarkIv.setSelected(false);
        }
        mPencilIv.setOnClickListener(v -> {
            // mPenType is set before setTypeSelected so slot 0 resolves to the matching tool type;
            // for example, going from marker (type 2) to pencil gives type 1, which differs from 2
            // and so switches the tool.
            mPenType = PEN_TYPE_PENCIL;
            mPencilIv.setSelected(true);
            mMarkIv.setSelected(false);
            setTypeSelected(TOOL_SELECTOR_INDEX_FIRST);
        });
        mMarkIv.setOnClickListener(v -> {
            mPenType = PEN_TYPE_MARKER;
            mPencilIv.setSelected(false);
            mMarkIv.setSelected(true);
            setTypeSelected(TOOL_SELECTOR_INDEX_FIRST);
        });
    }

    /**
     * Rebuilds the tool bar with one fixed-width item per entry of the tool name array, each
     * showing icon level i, and places the sliding highlight under the first item.
     */
    public void setToolSelectLayout() {
        int selectAttrItemSize = mArrayToolName.length;
        int selectItemWidth = getResources().getDimensionPixelOffset(R.dimen.common_dimen_70dp);
        // Old items are removed first so a repeated build does not add duplicates.
        mToolsSelectItems.removeAllViews();
        for (int i = 0; i < selectAttrItemSize; ++i) {
            View choiceItem = LayoutInflater.from(getContext()).inflate(R.layout.layout_tools_item, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(selectItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            choiceItem.setLayoutParams(params);
            ImageView imageView = choiceItem.findViewById(R.id.tools_item_iv);
            imageView.setImageLevel(i);
            if (i == 0) {
                imageView.setBackgroundColor(Color.BLACK);
            }
            final int changePositionIndex = i;
            // The loop index is copied into a final local so each click handler keeps its own slot
            // index.
            choiceItem.setOnClickListener(v -> {
                setTypeSelected(changePositionIndex);
            });
            mToolsSelectItems.addView(choiceItem);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mToolBackgroundV.getLayoutParams();
        // Centres the highlight inside the first item: with a 70dp item and a 40dp highlight the
        // left margin is (70 - 40) / 2 = 15dp; setChoice then moves it by whole item widths.
        params.leftMargin = (selectItemWidth - getResources().getDimensionPixelOffset(R.dimen.common_dimen_40dp)) / 2;
        mToolBackgroundV.setLayoutParams(params);
    }

    /**
     * Maps a bar slot to a tool type and switches only when that type differs from the current
     * one, so clicking the active slot does nothing.
     */
    private void setTypeSelected(int position) {
        int toolType;
        if (position == TOOL_SELECTOR_INDEX_SECOND) {
            toolType = 3;
        } else if (position == TOOL_SELECTOR_INDEX_THIRD) {
            toolType = 4;
        } else {
            int penType = mPenType == PEN_TYPE_PENCIL ? 1 : 2;
            toolType = penType;
        }
        if (toolType != mToolType) {
            // The previous type is saved before it is overwritten so resetSelect can return to it.
            mOldToolType = mToolType;
            mToolType = toolType;
            setChoice(position);
            if (mToolType == 4) {
                // Entering the shape tool always resets the shape choice to index 2, moving its
                // highlight at once and reporting the shape to the listener.
                selectShape(2, false);
            }
            showAttrsView();
        }
    }

    /**
     * Each colour button records which colour it edits in mColorType and opens the picker on the
     * current value; the pen colour is read from the pencil or marker bean according to mPenType,
     * not mToolType.
     */
    private void setColorSelectLayout() {
        mPenColorSelectBtn.setOnClickListener(v -> {
            mColorType = 0;
            int penColor = mPenType == PEN_TYPE_PENCIL ? mPencilAttrsBean.getStrokeColor() : mMarkerAttrsBean.getStrokeColor();
            mColorPickerView.showHideView(true, mColorType, penColor);
        });
        mFillColorSelectBtn.setOnClickListener(v -> {
            mColorType = 1;
            mColorPickerView.showHideView(true, mColorType, mShapeAttrsBean.getFillColor());
        });
        mStrokeColorSelectBtn.setOnClickListener(v -> {
            mColorType = 2;
            mColorPickerView.showHideView(true, mColorType, mShapeAttrsBean.getStrokeColor());
        });
    }

    /**
     * The bar's progress is offset by 10 from the stored line size, so progress 0 means size 10;
     * the show methods set progress to size minus 10 for the same reason.
     */
    private void setSizeSelectLayout() {
        mSizeSelectSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mIsTouchPb) {
                    // For example, progress 25 gives size 35, which is shown in the label and
                    // written into the current tool's bean.
                    int finalProgress = progress + 10;
                    mSizeSelectTv.setText(getResources().getString(R.string.wb_select_tools_size_text, finalProgress));
                    selectSize(finalProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsTouchPb = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsTouchPb = false;
            }
        });
    }

    /**
     * Builds one 50dp item per shape name, each showing icon level i of the shape icon list, and
     * sets the shape highlight's left margin so it is centred in an item.
     */
    private void setShapeSelectLayout() {
        int selectShapeItemSize = mArrayShapeName.length;
        mShapeSelectItems.removeAllViews();
        for (int i = 0; i < selectShapeItemSize; ++i) {
            View choiceItem = LayoutInflater.from(getContext()).inflate(R.layout.layout_attr_select_item, null);
            int itemWidth = getResources().getDimensionPixelOffset(R.dimen.common_dimen_50dp);
            int itemIvWidth = getResources().getDimensionPixelOffset(R.dimen.common_dimen_20dp);
            // With a 50dp item and a 20dp icon this is (50 - 20) / 2 = 15dp; the value is the same
            // on every pass of the loop.
            int leftMargin = (itemWidth - itemIvWidth) / 2;
            RelativeLayout.LayoutParams shapeBackgroundLayoutParams = (RelativeLayout.LayoutParams) mShapeBackgroundV.getLayoutParams();
            shapeBackgroundLayoutParams.leftMargin = leftMargin;
            mShapeBackgroundV.setLayoutParams(shapeBackgroundLayoutParams);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imageView = choiceItem.findViewById(R.id.layout_select_attr_color_item_color);
            imageView.setImageResource(R.drawable.select_shape_icon_level);
            imageView.setImageLevel(i);
            final int changePositionIndex = i;
            choiceItem.setOnClickListener(v -> {
                // Clicking the shape already chosen, or any shape before a listener is set,
                // changes nothing.
                if (mShapeAttrsBean.getShapeType() != changePositionIndex && mListener != null) {
                    selectShape(changePositionIndex, true);
                }
            });
            choiceItem.setLayoutParams(params);
            mShapeSelectItems.addView(choiceItem);
        }
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        // Confirm with the shape tool first reports the confirmation and then reverts to the tool
        // used before the shape tool; with any other tool it only commits and closes, and without
        // a listener confirm does nothing.
        if (clickId == mConfirmIv.getId() || clickId == mHideConfirmIv.getId()) {
            if (mListener != null) {
                if (mToolType == 4) {
                    mListener.selectConfirm(mToolType);
                    resetSelect();
                }
                // All four beans are committed, not just the current one, because changes may have
                // been made to several tools while the panel was open.
                updateAllAttrs();
                mListener.selectCancel();
            }
        } else if (clickId == mCancelIv.getId() || clickId == mHideCancelIv.getId()) {
            // Cancel returns to the previous tool before committing and closing.
            resetSelect();
            updateAllAttrs();
            mListener.selectCancel();
        } else if (clickId == mMaskView.getId()) {
            // Tapping the mask outside the panel commits and closes but keeps the newly chosen
            // tool.
            updateAllAttrs();
            mListener.selectCancel();
        } else if (clickId == mHideShowIv.getId()) {
            showShapeAttrSelectView(true);
        } else if (clickId == mShapeHideBtnIv.getId()) {
            showShapeAttrSelectView(false);
        }
    }

    /**
     * Calls commitChanges on each of the four beans.
     */
    private void updateAllAttrs() {
        mPencilAttrsBean.commitChanges();
        mMarkerAttrsBean.commitChanges();
        mEraserAttrsBean.commitChanges();
        mShapeAttrsBean.commitChanges();
    }

    /**
     * Visible shows every part of the panel; the pen chooser is GONE in landscape and INVISIBLE in
     * portrait, where it keeps its place in the left column. Not visible collapses the panel to
     * the small shape bottom bar.
     */
    public void showShapeAttrSelectView(boolean visible) {
        if (visible) {
            mAttrHideView.setVisibility(View.VISIBLE);
            mShapeSelectView.setVisibility(View.VISIBLE);
            mColorSelectView.setVisibility(View.VISIBLE);
            mSizeSelectView.setVisibility(View.VISIBLE);
            mNormalBottom.setVisibility(View.VISIBLE);
            mDivideLine.setVisibility(View.VISIBLE);
            mLineSelectView.setVisibility(View.VISIBLE);
            mShapeHideBottom.setVisibility(View.GONE);
            if (mIsLandscape) {
                mPenSelectView.setVisibility(View.GONE);
            } else {
                mPenSelectView.setVisibility(View.INVISIBLE);
            }
        } else {
            mAttrHideView.setVisibility(View.GONE);
            mShapeSelectView.setVisibility(View.GONE);
            mColorSelectView.setVisibility(View.GONE);
            mSizeSelectView.setVisibility(View.GONE);
            mNormalBottom.setVisibility(View.GONE);
            mDivideLine.setVisibility(View.GONE);
            mLineSelectView.setVisibility(View.GONE);
            mShapeHideBottom.setVisibility(View.VISIBLE);
            mPenSelectView.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the size into the bean of the current tool and pushes that bean's colour and size to
     * the listener; with tool type 0 the size is dropped.
     */
    private void selectSize(int selectedSize) {
        switch (mToolType) {
            case 1:
                mPencilAttrsBean.setLineSize(selectedSize);
                setColorSize(mPencilAttrsBean);
                break;
            case 2:
                mMarkerAttrsBean.setLineSize(selectedSize);
                setColorSize(mMarkerAttrsBean);
                break;
            case 3:
                mEraserAttrsBean.setLineSize(selectedSize);
                setColorSize(mEraserAttrsBean);
                break;
            case 4:
                mShapeAttrsBean.setLineSize(selectedSize);
                setColorSize(mShapeAttrsBean);
                break;
            default:
                break;
        }
    }

    /**
     * The event is chosen by the bean's own tool type: type 4 reports fill colour, stroke colour
     * and size as a shape change, any other type reports stroke colour and size.
     */
    private void setColorSize(BoardToolsAttrsBean bean) {
        if (mListener != null) {
            if (bean.getToolType() != 4) {
                mListener.painterAttrChange(bean.getToolType(), bean.getStrokeColor(), bean.getLineSize());
            } else {
                mListener.shapeAttrChange(bean.getToolType(), bean.getFillColor(), bean.getStrokeColor(), bean.getLineSize());
            }
        }
    }

    /**
     * Measures each visible part with no size limit and adds up the heights: hide row, colour row,
     * shape row, the size row only in portrait, and the bottom bar in every case.
     */
    public int getViewHeight() {
        int height = 0;
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (mAttrHideView.getVisibility() == View.VISIBLE) {
            mAttrHideView.measure(widthMeasureSpec, heightMeasureSpec);
            height += mAttrHideView.getMeasuredHeight();
        }
        if (mColorSelectView.getVisibility() == View.VISIBLE) {
            mColorSelectView.measure(widthMeasureSpec, heightMeasureSpec);
            height += mColorSelectView.getMeasuredHeight();
        }
        if (mShapeSelectView.getVisibility() == View.VISIBLE) {
            mShapeSelectView.measure(widthMeasureSpec, heightMeasureSpec);
            height += mShapeSelectView.getMeasuredHeight();
        }
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mSizeSelectView.getVisibility() == View.VISIBLE) {
                //主要是获取sizeSeletcView的高度，如果固定高度其实就不需要获取
                mSizeSelectView.measure(widthMeasureSpec, heightMeasureSpec);
                height += mSizeSelectView.getMeasuredHeight();
            }
        }
        mBottomView.measure(widthMeasureSpec, heightMeasureSpec);
        height += mBottomView.getMeasuredHeight();
        return height;
    }

    /**
     * Measures the bottom bar with no size limit and returns its height.
     */
    public int getBottomHeight() {
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mBottomView.measure(widthMeasureSpec, heightMeasureSpec);
        return mBottomView.getMeasuredHeight();
    }

    /**
     * Stores the new shape index, slides the shape highlight from the old index to the new one in
     * 50dp steps and reports the shape with the bean's colours, size and line type; without a
     * listener nothing changes.
     */
    private void selectShape(int position, boolean isAnimator) {
        if (mListener != null) {
            int oldPosition = mShapeAttrsBean.getShapeType();
            mShapeAttrsBean.setShapeType(position);
            int itemWidth = getResources().getDimensionPixelOffset(R.dimen.common_dimen_50dp);
            // For example, from shape 0 to shape 3 the highlight moves from 0 to 150dp.
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(mShapeBackgroundV, View.TRANSLATION_X, oldPosition * itemWidth, itemWidth * position);
            // A duration of 0 jumps straight to the new spot, used when the shape is reset on
            // entering the shape tool.
            ofFloat.setDuration(isAnimator ? 200 : 0);
            ofFloat.start();
            // Line type 1 is reported as Stroke and any other value as Dotted1, matching the icon
            // rule in setLineTypeSelected.
            Whiteboardmsg.LineType lineType = mShapeAttrsBean.getLineType() == 1 ? Whiteboardmsg.LineType.Stroke : Whiteboardmsg.LineType.Dotted1;
            mListener.shapeChange(position, mShapeAttrsBean.getFillColor(), mShapeAttrsBean.getStrokeColor(), mShapeAttrsBean.getLineSize(), lineType);
        }
    }

    /**
     * Restores the tool used before the last change, moves the tool highlight to its slot, resends
     * that tool's colour and size and refreshes the panel; mOldToolType is left as it is.
     */
    public void resetSelect() {
        mToolType = mOldToolType;
        int resetPosition;
        if (mToolType == 4) {
            resetPosition = TOOL_SELECTOR_INDEX_THIRD;
        } else if (mToolType == 3) {
            resetPosition = TOOL_SELECTOR_INDEX_SECOND;
        } else {
            resetPosition = TOOL_SELECTOR_INDEX_FIRST;
        }
        setChoice(resetPosition);
        switch (mToolType) {
            case 1:
                setColorSize(mPencilAttrsBean);
                break;
            case 2:
                setColorSize(mMarkerAttrsBean);
                break;
            case 3:
                setColorSize(mEraserAttrsBean);
                break;
            case 4:
                setColorSize(mShapeAttrsBean);
                break;
            default:
                break;
        }
        showAttrsView();
    }

    private void showAttrsView() {
        // The full panel is shown first, and the method for the tool then hides what that tool
        // does not use.
        showShapeAttrSelectView(true);
        switch (mToolType) {
            case 4:
                showShapeView();
                break;
            case 1:
            case 2:
                // Types 1 and 2 share the pen view; mPenType picks the marker or pencil bean.
                showPenView(mPenType == PEN_TYPE_MARKER);
                break;
            case 3:
                showEraserView();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the pen controls from the chosen bean, shows the mask so a tap outside closes the
     * panel, and hides the confirm and cancel buttons and all shape parts.
     */
    private void showPenView(boolean isMarker) {
        BoardToolsAttrsBean attrsBean = isMarker ? mMarkerAttrsBean : mPencilAttrsBean;
        GradientDrawable ishapeDrawable = new GradientDrawable();
        ishapeDrawable.setStroke(2, Color.LTGRAY);
        ishapeDrawable.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.common_dimen_10dp));
        ishapeDrawable.setColor(attrsBean.getStrokeColor());
        mPenColorSelectBtn.setBackgroundDrawable(ishapeDrawable);
        // A max of 90 with the +10 offset gives sizes 10 to 100; a bean size of 30 sets progress
        // 20.
        mSizeSelectSb.setMax(90);
        mSizeSelectSb.setProgress(attrsBean.getLineSize() - 10);
        mSizeSelectTv.setText(getResources().getString(R.string.wb_select_tools_size_text, attrsBean.getLineSize()));
        isShowMask(true);
        mShapeBackgroundV.setVisibility(View.GONE);
        mShapeSelectView.setVisibility(View.GONE);
        mAttrHideView.setVisibility(View.GONE);
        mConfirmIv.setVisibility(View.INVISIBLE);
        mCancelIv.setVisibility(View.INVISIBLE);
        mPenSelectView.setVisibility(View.VISIBLE);
        mLineSelectView.setVisibility(View.VISIBLE);
        mColorSelectView.setVisibility(View.VISIBLE);
        mPenColorSelectLayout.setVisibility(View.VISIBLE);
        // The stroke colour slot is INVISIBLE rather than GONE, so the pen colour button keeps the
        // same place in the colour row.
        mStrokeColorSelectLayout.setVisibility(View.INVISIBLE);
        mFillColorSelectLayout.setVisibility(View.GONE);
        if (attrsBean.getLineType() == 1) {
            mFullLineIv.setSelected(true);
            mDottedLineIv.setSelected(false);
        } else {
            mFullLineIv.setSelected(false);
            mDottedLineIv.setSelected(true);
        }
        if (mListener != null) {
            // The listener gets the bean's line type, colour and size so drawing matches the panel
            // as soon as the pen is shown.
            mListener.lineTypeChange(attrsBean);
            setColorSize(attrsBean);
        }
        mPencilIv.setSelected(!isMarker);
        mMarkIv.setSelected(isMarker);
    }

    /**
     * The eraser has no colour or line type, so those rows are INVISIBLE and only the size is
     * used.
     */
    private void showEraserView() {
        // A max of 390 with the +10 offset lets the eraser reach size 400, against 100 for pens
        // and shapes.
        mSizeSelectSb.setMax(390);
        mSizeSelectSb.setProgress(mEraserAttrsBean.getLineSize() - 10);
        mSizeSelectTv.setText(getResources().getString(R.string.wb_select_tools_size_text, mEraserAttrsBean.getLineSize()));
        isShowMask(true);
        mPenSelectView.setVisibility(View.INVISIBLE);
        mLineSelectView.setVisibility(View.INVISIBLE);
        mColorSelectView.setVisibility(View.INVISIBLE);
        mShapeBackgroundV.setVisibility(View.GONE);
        mShapeSelectView.setVisibility(View.GONE);
        mAttrHideView.setVisibility(View.GONE);
        mConfirmIv.setVisibility(View.INVISIBLE);
        mCancelIv.setVisibility(View.INVISIBLE);
        mPenColorSelectLayout.setVisibility(View.INVISIBLE);
        mStrokeColorSelectLayout.setVisibility(View.INVISIBLE);
        mFillColorSelectLayout.setVisibility(View.GONE);
        if (mListener != null) {
            setColorSize(mEraserAttrsBean);
        }
    }

    /**
     * Paints the fill and stroke buttons with the shape bean's colours, hides the mask and shows
     * the confirm and cancel buttons, so the shape panel closes only through those buttons.
     */
    private void showShapeView() {
        GradientDrawable fillDrawable = new GradientDrawable();
        fillDrawable.setStroke(2, Color.LTGRAY);
        fillDrawable.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.common_dimen_10dp));
        fillDrawable.setColor(mShapeAttrsBean.getFillColor());
        mFillColorSelectBtn.setBackgroundDrawable(fillDrawable);
        GradientDrawable ishapeDrawable = new GradientDrawable();
        ishapeDrawable.setStroke(2, Color.LTGRAY);
        ishapeDrawable.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.common_dimen_10dp));
        ishapeDrawable.setColor(mShapeAttrsBean.getStrokeColor());
        mStrokeColorSelectBtn.setBackgroundDrawable(ishapeDrawable);
        mSizeSelectSb.setMax(90);
        mSizeSelectSb.setProgress(mShapeAttrsBean.getLineSize() - 10);
        mSizeSelectTv.setText(getResources().getString(R.string.wb_select_tools_size_text, mShapeAttrsBean.getLineSize()));
        isShowMask(false);
        mShapeBackgroundV.setVisibility(View.VISIBLE);
        if (mIsLandscape) {
            mPenSelectView.setVisibility(View.GONE);
        } else {
            mPenSelectView.setVisibility(View.INVISIBLE);
        }
        mLineSelectView.setVisibility(View.VISIBLE);
        mColorSelectView.setVisibility(View.VISIBLE);
        mAttrHideView.setVisibility(View.VISIBLE);
        mShapeSelectView.setVisibility(View.VISIBLE);
        mConfirmIv.setVisibility(View.VISIBLE);
        mCancelIv.setVisibility(View.VISIBLE);
        mPenColorSelectLayout.setVisibility(View.GONE);
        mFillColorSelectLayout.setVisibility(View.VISIBLE);
        mStrokeColorSelectLayout.setVisibility(View.VISIBLE);
        if (mShapeAttrsBean.getLineType() == 1) {
            mFullLineIv.setSelected(true);
            mDottedLineIv.setSelected(false);
        } else {
            mFullLineIv.setSelected(false);
            mDottedLineIv.setSelected(true);
        }
        if (mListener != null) {
            mListener.lineTypeChange(mShapeAttrsBean);
        }
    }

    /**
     * Shows the full-size mask under the panel when true and removes it when false.
     */
    private void isShowMask(boolean isShowMask) {
        mMaskView.setVisibility(isShowMask ? View.VISIBLE : View.GONE);
    }

    /**
     * Setting the listener immediately pushes the current tool's colour and size to it. The tool
     * type, from 1 to 4, is mapped to its slot index before the highlight moves.
     */
    public void setSelectListener(ISelectTools listener) {
        // The highlight moves and selectToolChanged fires before the colour and size are sent, and
        // setChoice only works once a listener is stored here.
        mListener = listener;
        setChoice(mToolType == 4 ? TOOL_SELECTOR_INDEX_THIRD : mToolType == 3 ? TOOL_SELECTOR_INDEX_SECOND : TOOL_SELECTOR_INDEX_FIRST);
        switch (mToolType) {
            case 1:
                setColorSize(mPencilAttrsBean);
                break;
            case 2:
                setColorSize(mMarkerAttrsBean);
                break;
            case 3:
                setColorSize(mEraserAttrsBean);
                break;
            case 4:
                setColorSize(mShapeAttrsBean);
                break;
            default:
                break;
        }
    }

    /**
     * Slides the tool highlight to slot position in 70dp steps over 200ms, then marks the beans
     * and reports the tool; without a listener neither happens. For example, slot 2 moves it to
     * 140dp.
     */
    public void setChoice(int position) {
        if (mListener != null) {
            int itemWidth = getResources().getDimensionPixelOffset(R.dimen.common_dimen_70dp);
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(mToolBackgroundV, View.TRANSLATION_X, position * itemWidth);
            ofFloat.setDuration(200);
            ofFloat.start();
            // Selection is marked by mToolType, not by the slot, so callers must update mToolType
            // before calling this.
            setSelected(mToolType);
        }
    }

    /**
     * Thin grey line at the top of the panel, hidden together with the rest when the shape panel
     * collapses.
     */
    private View mDivideLine;

    /**
     * Inflates every part with no parent, so each one that needs sizing gets its layout params set
     * here, and then looks up their inner controls.
     */
    private void createViews() {
        mColorPickerView = new ColorPickerView(getContext());
        mColorPickerView.setOnSeekColorListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mColorPickerView.setLayoutParams(params);
        // The picker gets an opaque background because it is added last and covers the panel while
        // open.
        mColorPickerView.setBackgroundColor(Color.parseColor("#FAFAFA"));
        mPenSelectView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_pen_select_layout, null);
        mPenSelectView.setGravity(15);
        mLineSelectView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_line_select_layout, null);
        mLineSelectView.setGravity(15);
        mAttrHideView = LayoutInflater.from(getContext()).inflate(R.layout.layout_attr_hide_btn, null);
        mShapeSelectView = LayoutInflater.from(getContext()).inflate(R.layout.layout_shape_select, null);
        mColorSelectView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_color_select, null);
        mColorSelectView.setGravity(15);
        mSizeSelectView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_size_select, null);
        LinearLayout.LayoutParams sizeSelectParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sizeSelectParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.common_dimen_22dp);
        mSizeSelectView.setLayoutParams(sizeSelectParams);
        mBottomView = LayoutInflater.from(getContext()).inflate(R.layout.layout_select_bottom, null);
        mMaskView = LayoutInflater.from(getContext()).inflate(R.layout.layout_attr_select_mask, null);
        mDivideLine = new View(getContext());
        LinearLayout.LayoutParams divideParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        mDivideLine.setLayoutParams(divideParams);
        mDivideLine.setBackgroundColor(Color.parseColor("#d4d4d4"));
        RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMaskView.setLayoutParams(maskParams);
        initViews();
    }

    /**
     * Landscape arrangement: the shape, pen and line rows share a left column and the colour and
     * size rows a right column, both weighted equally in one horizontal row above the bottom bar.
     */
    private void addViewLandscape() {
        createViews();
        LinearLayout.LayoutParams adjustParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams normalParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adjustParams.weight = 1;
        LinearLayout leftContents = new LinearLayout(getContext());
        leftContents.setOrientation(LinearLayout.VERTICAL);
        mShapeSelectView.setLayoutParams(normalParams);
        mPenSelectView.setLayoutParams(normalParams);
        mLineSelectView.setLayoutParams(normalParams);
        leftContents.addView(mShapeSelectView);
        leftContents.addView(mPenSelectView);
        leftContents.addView(mLineSelectView);
        leftContents.setLayoutParams(adjustParams);
        LinearLayout rightContents = new LinearLayout(getContext());
        rightContents.setOrientation(LinearLayout.VERTICAL);
        mColorSelectView.setLayoutParams(normalParams);
        mSizeSelectView.setLayoutParams(normalParams);
        rightContents.addView(mColorSelectView);
        rightContents.addView(mSizeSelectView);
        rightContents.setLayoutParams(adjustParams);
        mAttrLayout = new LinearLayout(getContext());
        mAttrLayout.setOrientation(LinearLayout.HORIZONTAL);
        mAttrLayout.addView(leftContents);
        mAttrLayout.addView(rightContents);
        LinearLayout bgView = new LinearLayout(getContext());
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bgView.setOrientation(LinearLayout.VERTICAL);
        bgView.setBackgroundColor(Color.WHITE);
        bgView.addView(mDivideLine);
        bgView.addView(mAttrHideView);
        bgView.addView(mAttrLayout);
        // The parts are added to new containers each build, so this method needs the fresh views
        // from createViews and cannot reuse attached ones.
        bgView.addView(mBottomView);
        bgView.setLayoutParams(bgParams);
        // Child order sets drawing order: the mask at the back, the panel over it, and the colour
        // picker on top.
        addView(mMaskView);
        addView(bgView);
        addView(mColorPickerView);
        // setData runs only after the views are attached, and the picker is hidden after it.
        setData();
        mColorPickerView.setVisibility(View.GONE);
        // Rows are laid out horizontally here, against vertical in portrait.
        mPenSelectView.setOrientation(LinearLayout.HORIZONTAL);
        mLineSelectView.setOrientation(LinearLayout.HORIZONTAL);
        mPenColorSelectLayout.setOrientation(LinearLayout.HORIZONTAL);
        mFillColorSelectLayout.setOrientation(LinearLayout.HORIZONTAL);
        mStrokeColorSelectLayout.setOrientation(LinearLayout.HORIZONTAL);
        mSizeSelectView.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Portrait arrangement: the shape row spans the full width above a two-column row of pen and
     * line controls on the left and colour and size on the right.
     */
    private void addViewPortrait() {
        createViews();
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.weight = 1;
        LinearLayout bgView = new LinearLayout(getContext());
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bgView.setOrientation(LinearLayout.VERTICAL);
        bgView.setBackgroundColor(Color.WHITE);
        LinearLayout leftContents = new LinearLayout(getContext());
        leftContents.setOrientation(LinearLayout.VERTICAL);
        leftContents.addView(mPenSelectView);
        leftContents.addView(mLineSelectView);
        leftContents.setLayoutParams(linearLayoutParams);
        LinearLayout rightContents = new LinearLayout(getContext());
        rightContents.setOrientation(LinearLayout.VERTICAL);
        rightContents.addView(mColorSelectView);
        rightContents.addView(mSizeSelectView);
        rightContents.setLayoutParams(linearLayoutParams);
        mAttrLayout = new LinearLayout(getContext());
        mAttrLayout.setOrientation(LinearLayout.HORIZONTAL);
        mAttrLayout.addView(leftContents);
        mAttrLayout.addView(rightContents);
        bgView.addView(mDivideLine);
        bgView.addView(mAttrHideView);
        bgView.addView(mShapeSelectView);
        bgView.addView(mAttrLayout);
        bgView.addView(mBottomView);
        bgView.setLayoutParams(bgParams);
        addView(mMaskView);
        addView(bgView);
        addView(mColorPickerView);
        setData();
        mColorPickerView.setVisibility(View.GONE);
        mPenSelectView.setOrientation(LinearLayout.VERTICAL);
        mLineSelectView.setOrientation(LinearLayout.VERTICAL);
        mPenColorSelectLayout.setOrientation(LinearLayout.VERTICAL);
        mFillColorSelectLayout.setOrientation(LinearLayout.VERTICAL);
        mStrokeColorSelectLayout.setOrientation(LinearLayout.VERTICAL);
        mSizeSelectView.setOrientation(LinearLayout.VERTICAL);
    }

    private boolean mIsLandscape;

    /**
     * Drops every child and rebuilds the panel for the new orientation, which rebinds all
     * listeners and makes new views whose highlights start at their layout positions.
     */
    public void setIfLandscape(boolean isLandscape) {
        setBackgroundColor(Color.TRANSPARENT);
        removeAllViews();
        mIsLandscape = isLandscape;
        if (isLandscape) {
            addViewLandscape();
        } else {
            addViewPortrait();
        }
        // The new highlights are moved straight to the current slot, and for the shape tool to the
        // current shape, with zero duration; setChoice is not used, so no selection event is sent.
        int index = TOOL_SELECTOR_INDEX_FIRST;
        switch (mToolType) {
            case 3:
                index = TOOL_SELECTOR_INDEX_SECOND;
                break;
            case 4:
                index = TOOL_SELECTOR_INDEX_THIRD;
                int itemWidth = getResources().getDimensionPixelOffset(R.dimen.common_dimen_50dp);
                ObjectAnimator ofFloat = ObjectAnimator.ofFloat(mShapeBackgroundV, View.TRANSLATION_X, mShapeAttrsBean.getShapeType() * itemWidth);
                ofFloat.setDuration(0);
                ofFloat.start();
                break;
            default:
                break;
        }
        int itemWidth = getResources().getDimensionPixelOffset(R.dimen.common_dimen_70dp);
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(mToolBackgroundV, View.TRANSLATION_X, index * itemWidth);
        ofFloat.setDuration(0);
        ofFloat.start();
        mColorPickerView.setIsLandscape(mIsLandscape);
    }

    /**
     * Saves the colour in the history of the colour kind being edited, writes it into the current
     * tool's bean and repaints the matching button, then closes the picker.
     */
    @Override
    public void onColorSelected(int seekColor) {
        saveChoiceColor(seekColor);
        // The pen button is the fallback, so with tool type 3 or 0 no bean changes but the pen
        // button is still repainted.
        ImageView changeImage = mPenColorSelectBtn;
        switch (mToolType) {
            case 1:
                mPencilAttrsBean.setStrokeColor(seekColor);
                changeImage = mPenColorSelectBtn;
                setColorSize(mPencilAttrsBean);
                break;
            case 2:
                mMarkerAttrsBean.setStrokeColor(seekColor);
                changeImage = mPenColorSelectBtn;
                setColorSize(mMarkerAttrsBean);
                break;
            case 4:
                // For the shape tool, mColorType says whether the fill or the stroke colour was
                // being edited; with any other value the bean is left as it is.
                if (mColorType == 1) {
                    changeImage = mFillColorSelectBtn;
                    mShapeAttrsBean.setFillColor(seekColor);
                    setColorSize(mShapeAttrsBean);
                } else if (mColorType == 2) {
                    changeImage = mStrokeColorSelectBtn;
                    mShapeAttrsBean.setStrokeColor(seekColor);
                    setColorSize(mShapeAttrsBean);
                }
                break;
            default:
                break;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(seekColor);
        drawable.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.common_dimen_10dp));
        drawable.setStroke(2, Color.LTGRAY);
        changeImage.setBackgroundDrawable(drawable);
        mColorPickerView.showHideView(false, mColorType, 0);
    }

    /**
     * Commits every bean, closes the colour picker if open and hides the whole panel.
     */
    public void hideSelectedLayout() {
        updateAllAttrs();
        if (mColorPickerView.getVisibility() == View.VISIBLE) {
            mColorPickerView.setVisibility(View.GONE);
        }
        setVisibility(GONE);
    }

    @Override
    public void onColorSelectedCanceled() {
        mColorPickerView.showHideView(false, mColorType, 0);
    }

    /**
     * Keeps up to 7 recent colours per colour kind as a comma-separated list, newest first, and
     * ignores a colour already in the list. For example, a full list c1,...,c7 with new colour x
     * becomes x,c1,...,c6.
     */
    private void saveChoiceColor(int colorCode) {
        SharedPreferences prefs = getContext().getSharedPreferences("white_board_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String saveKey = "";
        // The default label sits with case 0, so any unexpected mColorType saves to the pen
        // history.
        switch (mColorType) {
            default:
            case 0:
                saveKey = "color_selected_history_pen";
                break;
            case 1:
                saveKey = "color_selected_history_fill";
                break;
            case 2:
                saveKey = "color_selected_history_stroke";
                break;
        }
        String colorHistory = prefs.getString(saveKey, "");
        // The check compares whole entries after splitting on commas, so one colour code is never
        // matched inside a longer one.
        if (!Arrays.asList(colorHistory.split(",")).contains(String.valueOf(colorCode))) {
            StringBuffer buffer = new StringBuffer();
            if (CheckUtils.stringIsEmpty(colorHistory)) {
                buffer.append(colorCode);
            } else if (!colorHistory.contains(",")) {
                buffer.append(colorCode);
                buffer.append(",");
                buffer.append(colorHistory);
            } else if (colorHistory.split(",").length < 7) {
                buffer.append(colorCode);
                buffer.append(",");
                buffer.append(colorHistory);
            } else {
                // History is full: drop the oldest entry
                int comm = colorHistory.lastIndexOf(",");
                buffer.append(colorCode);
                buffer.append(",");
                buffer.append(colorHistory.substring(0, comm));
            }

            editor.putString(saveKey, buffer.toString());
            // commit writes synchronously on the calling thread before returning.
            editor.commit();
        }
    }

    /**
     * Stores the given bean as the bean for its tool type, treating unknown types as pencil, and
     * sets mPenType for pencil and marker.
     */
    public void setAttrs(BoardToolsAttrsBean attrsBean) {
        this.mBoardId = attrsBean.getBoardId();
        int type;
        switch (attrsBean.getToolType()) {
            case 2:
                mMarkerAttrsBean = attrsBean;
                mPenType = PEN_TYPE_MARKER;
                type = TOOL_SELECTOR_INDEX_FIRST;
                break;
            case 3:
                mEraserAttrsBean = attrsBean;
                type = TOOL_SELECTOR_INDEX_SECOND;
                break;
            case 4:
                mShapeAttrsBean = attrsBean;
                type = TOOL_SELECTOR_INDEX_THIRD;
                break;
            case 1:
            default:
                mPencilAttrsBean = attrsBean;
                mPenType = PEN_TYPE_PENCIL;
                type = TOOL_SELECTOR_INDEX_FIRST;
                break;
        }
        // Any bean still without a board id is replaced by a new one for this board with its fixed
        // tool type, so every tool has a bean tied to the board.
        if (CheckUtils.stringIsEmpty(mPencilAttrsBean.getBoardId())) {
            mPencilAttrsBean = new BoardToolsAttrsBean(mBoardId, 1, false);
        }
        if (CheckUtils.stringIsEmpty(mMarkerAttrsBean.getBoardId())) {
            mMarkerAttrsBean = new BoardToolsAttrsBean(mBoardId, 2, false);
        }
        if (CheckUtils.stringIsEmpty(mEraserAttrsBean.getBoardId())) {
            mEraserAttrsBean = new BoardToolsAttrsBean(mBoardId, 3, false);
        }
        if (CheckUtils.stringIsEmpty(mShapeAttrsBean.getBoardId())) {
            mShapeAttrsBean = new BoardToolsAttrsBean(mBoardId, 4, false);
        }
        // Runs after all beans are in place so the panel is filled from them; if the bean's tool
        // is already current, setTypeSelected changes nothing and the panel is not refreshed.
        setTypeSelected(type);
    }
}
