/*
 * Handles single-finger touches as strokes. Down takes a message id from the WhiteBoardManager and
 * a new stroke number; moves add the batched points to a preview Path; up or cancel closes the
 * stroke. Each step is sent as a Curve message built with the current line type, width, color and
 * eraser flag. A second finger ends any stroke and hands the gesture on. Points are sent in view
 * coordinates, while the preview width is the paper width times the zoom.
 */
package com.rm.freedrawview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lornenor.whiteboard.msg.WhiteBoardManager;
import com.lornenor.whiteboard.msg.Whiteboardmsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 画笔view: turns the user's strokes into whiteboard curve messages (down, move, up) for its
 * WBMsgListener, and shows the stroke in progress until the board draws it.
 */
public class FreeDrawView extends View {

    /** Called when a stroke starts, so a scrolling parent keeps its hands off. */
    public interface TouchListener {
        void onTouchDown();
    }

    /** Called when a second finger comes down: the gesture moves the paper, it draws nothing. */
    public interface ActionListener {
        void onMultiTouch();
    }

    private WhiteBoardManager mWBManager;
    private WBMsgListener mMsgListener;
    private TouchListener mTouchListener;
    private ActionListener mActionListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * In paper pixels. onDraw multiplies it by mZoom, so 24 at zoom 1.5 draws 36 screen pixels
     * wide, and send truncates it to an int.
     */
    private float mPaintWidthPx = 24;
    private int mPaintColor = Color.BLACK;
    private Whiteboardmsg.LineType mLineType = Whiteboardmsg.LineType.Stroke;
    private boolean mIsEraser;
    private float mZoom = 1;

    private boolean mIsDrawing;
    /**
     * The same for every message of one stroke: set from getCurrentMsgTime on down.
     */
    private long mStrokeMsgId;
    /**
     * Incremented on each down, so the first stroke is 1 and each later stroke gets a new number.
     */
    private int mPuid;

    public FreeDrawView(Context context) {
        this(context, null);
    }

    public FreeDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(mPaintColor);
    }

    public void setWBManager(WhiteBoardManager manager) {
        mWBManager = manager;
    }

    public void setOnWBMsgListener(WBMsgListener listener) {
        mMsgListener = listener;
    }

    public void setTouchListener(TouchListener listener) {
        mTouchListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    public void setPaintColor(int color) {
        mPaintColor = color;
        mPaint.setColor(color);
    }

    public int getPaintAlpha() {
        // Alpha byte of the color; for example, 0x80FF0000 gives 128.
        return Color.alpha(mPaintColor);
    }

    /** 画笔宽度, in paper pixels */
    public void setPaintWidthPx(float widthPx) {
        mPaintWidthPx = widthPx;
    }

    public float getmPaintWidthPx() {
        return mPaintWidthPx;
    }

    public void setPaintLineType(Whiteboardmsg.LineType lineType) {
        mLineType = lineType;
    }

    public void setEraser(boolean isEraser, float widthPx) {
        mIsEraser = isEraser;
        // Sets the width too, while clearEraser keeps the width it was given.
        mPaintWidthPx = widthPx;
    }

    public boolean isEraser() {
        return mIsEraser;
    }

    public void clearEraser() {
        mIsEraser = false;
    }

    /** 画纸的缩放: screen pixels per paper pixel */
    public void setZoom(float zoom) {
        mZoom = zoom;
        invalidate();
    }

    /** 画纸在容器中的偏移: strokes are kept in this view's own coordinates, so it is not needed */
    public void setOffPosition(int offX, int offY) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the events to other views when disabled or without a manager.
        if (!isEnabled() || mWBManager == null) {
            return false;
        }
        if (event.getPointerCount() > 1) {
            // Closes the stroke at the first pointer so the receiver gets an up for it.
            if (mIsDrawing) {
                endStroke(event.getX(0), event.getY(0));
            }
            if (mActionListener != null) {
                mActionListener.onMultiTouch();
            }
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mTouchListener != null) {
                    mTouchListener.onTouchDown();
                }
                mIsDrawing = true;
                // The id and stroke number are set before the DOWN is sent, since send reads both.
                mStrokeMsgId = mWBManager.getCurrentMsgTime();
                mPuid++;
                mPath.reset();
                mPath.moveTo(x, y);
                send(Whiteboardmsg.TouchEvent.DOWN, toPoints(event, x, y, false));
                break;
            case MotionEvent.ACTION_MOVE:
                // After a multi-touch has ended the stroke, later moves of the same gesture are
                // ignored, so lifting back to one finger does not resume drawing.
                if (!mIsDrawing) {
                    return false;
                }
                // Batched historical samples come first, oldest first, then the current one: with
                // a history of 3 the MOVE carries 4 points.
                List<Point> points = toPoints(event, x, y, true);
                for (Point point : points) {
                    mPath.lineTo(point.x, point.y);
                }
                send(Whiteboardmsg.TouchEvent.MOVE, points);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIsDrawing) {
                    return false;
                }
                endStroke(x, y);
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void endStroke(float x, float y) {
        mIsDrawing = false;
        List<Point> points = new ArrayList<>();
        points.add(new Point((int) x, (int) y));
        send(Whiteboardmsg.TouchEvent.UP, points);
        // Clearing the path removes the local preview once the up is sent.
        mPath.reset();
        invalidate();
    }

    private static List<Point> toPoints(MotionEvent event, float x, float y, boolean withHistory) {
        List<Point> points = new ArrayList<>();
        if (withHistory) {
            for (int i = 0; i < event.getHistorySize(); i++) {
                points.add(new Point((int) event.getHistoricalX(i), (int) event.getHistoricalY(i)));
            }
        }
        // Coordinates are truncated, so 10.7 becomes 10.
        points.add(new Point((int) x, (int) y));
        return points;
    }

    private void send(Whiteboardmsg.TouchEvent touchEvent, List<Point> points) {
        // Without a listener nothing is sent, though the preview path still grows.
        if (mMsgListener == null) {
            return;
        }
        Whiteboardmsg.WhiteBoardMsg msg = MsgUtils.newMsg(mWBManager, Whiteboardmsg.TypeCommand.Curve, mLineType,
                points, touchEvent, (int) mPaintWidthPx, mPaintColor, 0, mPuid, mStrokeMsgId, mIsEraser);
        mMsgListener.handleWBMsg(msg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsDrawing && !mIsEraser) {
            // The width is recomputed every frame so a zoom change applies to the stroke in
            // progress; eraser strokes get no preview.
            mPaint.setStrokeWidth(mPaintWidthPx * mZoom);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
