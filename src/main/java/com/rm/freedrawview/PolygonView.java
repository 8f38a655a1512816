/*
 * An editable shape overlay: setDrawData loads a whiteboard message and derives editing state
 * (vertex list, center, circle radius or oval half-size, and the position of a rotate/scale
 * handle), onTouch changes that state from finger gestures, onDraw paints the shape with its grab
 * circles and handle icon, and getDrawMsg packs the edited state back into a message through
 * MsgUtils. ACTION_DOWN snapshots the state into backPoints and the pre* fields, and each
 * ACTION_MOVE recomputes from that snapshot plus the finger offset since the down, so rounding
 * does not build up across events. ACTION_UP folds the temporary zoom and rotation into mShapeZoom
 * and mRotate.
 */
package com.rm.freedrawview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.lornenor.whiteboard.msg.WhiteBoardManager;
import com.lornenor.whiteboard.msg.Whiteboardmsg;
import com.rm.freedrawsample.R;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class PolygonView extends View implements View.OnTouchListener {
    private Paint mPaint;
    private Bitmap bitmap;

    //base property
    List<Point> basePointList = new ArrayList<Point>() ;
    /**
     * Stored by the private setDrawData and passed to MsgUtils.resetPoints when polygon vertices
     * are rebuilt.
     */
    private int viewWidth;
    private int viewHeight;
    private int mShapeType;
    private Whiteboardmsg.WhiteBoardMsg mMsg;
    /**
     * Finger position at ACTION_DOWN; corner drags and handle drags measure their offset from
     * here.
     */
    private int lastX = 0;
    private int lastY = 0;
    /**
     * Anchor for whole-shape moves; unlike lastX/lastY it is moved to the current finger whenever
     * the move is clamped, so later offsets start from the clamp.
     */
    private int mMoveX = 0;
    private int mMoveY = 0;
    /**
     * Rotation in degrees from the handle gesture in progress; only the oval handle drag sets it,
     * and ACTION_UP adds it to mRotate and zeroes it.
     */
    private float mTempRotate = 0;
    /**
     * Multiplied into the stroke width when the paint is set up and passed to MsgUtils when the
     * message is rebuilt.
     */
    private float mPaperZoom = 1;
    /**
     * Starts at 0.5 in the private setDrawData and is multiplied by mTempZoom on each ACTION_UP,
     * e.g. 0.5 × 1.2 = 0.6.
     */
    private float mShapeZoom = 1;
    private float mRotate = 0;
    /**
     * Offsets received with the message; they are handed back to MsgUtils in getDrawMsg.
     */
    private int startX = 0;
    private int startY = 0;
    private int firstTouchPointId;
    /**
     * Bounds that the shape center is clamped into during a whole-shape move; all zero until
     * setMoveRect is called.
     */
    private int mLeft;
    private int mRight;
    private int mTop;
    private int mBottom;

    //arc property
    private double curArcRadius;
    private double preArcRadius;

    //base figure property
    private int mArcRadius = 100;
    private int pressedIndex = 0;

    //figure's position property
    private List<Point> points = new ArrayList<Point>();
    private List<Point> backPoints = new ArrayList<>();
    /**
     * prePressedPoint is the hit position at ACTION_DOWN; during a handle drag curPressedPoint is
     * that position plus the finger offset.
     */
    private Point prePressedPoint = null;
    private Point curPressedPoint = null;
    private Point curCenterPoint = new Point();
    /**
     * Where the rotate/scale icon is drawn; preRotateScalePoint is its position at ACTION_DOWN,
     * and the helpers that re-place the handle read their direction from it.
     */
    private Point rotateScalePoint = new Point();
    private Point preRotateScalePoint = new Point();
    private Point preCenterPoint;

    //oval property
    private Point curOvalSize;
    private Point preOvalSize;

    /**
     * Set false when the first finger lifts while another stays down; ACTION_MOVE is then ignored
     * until ACTION_UP sets it back.
     */
    private boolean isMoveActive = true;//获取第一个点的id，防止两只手都放上会出现当手指抬起时会往另一个按下的点对应的座标移动的问题

    /**
     * 0 means nothing was hit and ACTION_MOVE drags the whole shape; getPressPoint recomputes it
     * on each ACTION_DOWN.
     */
    private int pressType = 0; //1:figure's point; 2:rotate & zoom point

    private Whiteboardmsg.LineType mLineType = Whiteboardmsg.LineType.Stroke;
    private int mStrokeColor;
    private int mFillColor;
    /**
     * Scale from the oval handle gesture in progress; folded into mShapeZoom and reset to 1 on
     * ACTION_UP.
     */
    private float mTempZoom = 1;

    WhiteBoardManager getWBManager() {
        return whiteBoardManager;
    }

    private WhiteBoardManager whiteBoardManager;
    /**
     * Notified at the start of every ACTION_DOWN, before the hit test.
     */
    public interface TouchDownListener {
        void touchDown();
    }
    private TouchDownListener mListener;

    public PolygonView(Context context) {
        super(context);
        // Registers the view as its own touch listener so onTouch receives every gesture.
        setOnTouchListener(this);
    }

    public void setWBManager(WhiteBoardManager whiteBoardManager) {
        this.whiteBoardManager = whiteBoardManager;
    }
    /**
     * Later stroke widths and the rebuilt message use the new value; the stroke width already set
     * on the paint is not changed here.
     */
    public void setZoom(float zoom) {
        mPaperZoom = zoom;
    }

    /**
     * Rectangle centred on centerPoint with the absolute half-sizes, e.g. center (100,50) and size
     * (-30,20) give (70,30)-(130,70).
     */
    private RectF getCurOvalRect(Point centerPoint, Point ovalOtherPoint) {
        int ow = Math.abs(ovalOtherPoint.x);
        int oh = Math.abs(ovalOtherPoint.y);
        return new RectF(centerPoint.x - ow,
                centerPoint.y - oh,
                centerPoint.x + ow,
                centerPoint.y + oh);
    }

    /**
     * Replaces mMsg with one rebuilt from the edited state and returns it; mMsg must already be
     * set. The oval passes mRotate + mTempRotate so a rotation still in progress is included;
     * types other than these three return mMsg unchanged.
     */
    public Whiteboardmsg.WhiteBoardMsg getDrawMsg() {
         switch (mMsg.getType().getNumber()) {
            case 10101: {
                MsgUtils.updatePoints(points, startX, startY);
                mMsg = MsgUtils.newMsgByPoints(getWBManager(), mMsg, points, mPaint, mPaperZoom, mFillColor, mStrokeColor, mLineType);
            }
            break;
            case 10102: {
                mMsg = MsgUtils.newArcMsgByOff(getWBManager(), mMsg, startX, startY, mPaperZoom, mRotate, mPaint, curCenterPoint, curArcRadius, mFillColor, mStrokeColor, mLineType);
            }
            break;
            case 10103: {
                mMsg = MsgUtils.newOvalMsgByOff(getWBManager(), mMsg, startX, startY, mPaperZoom, mRotate + mTempRotate, mPaint, getCurOvalRect(curCenterPoint, curOvalSize), mFillColor, mStrokeColor, mLineType);
            }
            break;
        }
        return mMsg;
    }

    private int getType() {
        return mMsg != null ? mMsg.getType().getNumber() : 0;
    }

    /**
     * Must run after the private setDrawData, which zeroes mRotate and sets mShapeZoom that
     * resetPoints uses; shape type 2 starts rotated by -45 degrees and type 4 by 45.
     */
    private void setPolygonDrawData(int type, int viewWidth, int viewHeight, int xOff, int yOff) {
        setDrawData(viewWidth, viewHeight, xOff, yOff);
        if (type == 2) {
            mRotate = -45;
        } else if (type == 4) {
            mRotate = 45;
        } else {
            mRotate = 0;
        }
        //首先修正旋转之后的点样式
        MsgUtils.resetPoints(points, type, this.viewWidth, this.viewHeight, mShapeZoom, mRotate);
    }

    /**
     * Example: rect (10,20)-(110,80) gives center (60,50), half-size (50,30), a diagonal reference
     * point at (110,80), and edge handles at (60,80) and (110,50).
     */
    private void setOvalDrawData(Whiteboardmsg.Rect rect, int viewWidth, int viewHeight, int xOff, int yOff) {
        setDrawData(viewWidth, viewHeight, xOff, yOff);

        int rcw = rect.getRight() - rect.getLeft();
        int rch = rect.getBottom() - rect.getTop();
        curCenterPoint = new Point((rect.getLeft() + rect.getRight()) / 2, (rect.getTop() + rect.getBottom()) / 2);
        curOvalSize = new Point(rcw / 2, rch / 2);
        preRotateScalePoint.set(curCenterPoint.x + curOvalSize.x, curCenterPoint.y + curOvalSize.y);
        // Two placeholder points are needed because resetOvalMovePoints sets indices 0 and 1 in
        // place and does not add them.
        points.clear();
        points.add(new Point());
        points.add(new Point());
        resetOvalMovePoints();
    }

    private void setArcDrawData(Whiteboardmsg.DrawArc arc, int viewWidth, int viewHeight, int xOff, int yOff) {
        setDrawData(viewWidth, viewHeight, xOff, yOff);
        curCenterPoint = new Point(arc.getCenter().getX(), arc.getCenter().getY());
        curArcRadius = arc.getRadius();
        // With no points, no grab circles are drawn for the circle and the move loops have nothing
        // to shift; only the handle edits it.
        points.clear();
    }

    /**
     * Resets the per-shape transform and the move anchors shared by every shape type.
     */
    private void setDrawData(int viewWidth, int viewHeight, int xOff, int yOff) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        startX = xOff;
        startY = yOff;
        lastX = 0;
        lastY = 0;
        mShapeZoom = 0.5f;
        mRotate = 0;
        mRotate = 0;
        mTempRotate = 0;
    }

    public void setDrawData(Whiteboardmsg.WhiteBoardMsg msg, int viewWidth, int viewHeight, int xOff, int yOff, int shapeType) {
        // The handle bitmap is decoded on each call; onDraw skips it once clearDrawData has
        // recycled it.
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.lornenor_whiteboard_icon_rotate);
        mMsg = msg;
        mPaint = new Paint();
        Whiteboardmsg.Paint paint = msg.getPaint();
        // Fill color, stroke color and line type are kept in fields because onDraw and setLineType
        // reapply them to mPaint on each frame.
        mStrokeColor = paint.getColor();
        mFillColor = paint.getFillColor();
        mLineType = paint.getLineType();
        mPaint.setStrokeWidth(paint.getWidth() * mPaperZoom);
        mPaint.setAlpha(paint.getAlpha());
        mPaint.setStrokeJoin(Paint.Join.MITER);
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mArcRadius = (int) FreeDrawHelper.convertDpToPixels(20);

        int type = getType();
        if (type == 10101) {
            setPolygonDrawData(shapeType, viewWidth, viewHeight, xOff, yOff);
        } else if (type == 10102) {
            setArcDrawData(msg.getDrawArc(), viewWidth, viewHeight, xOff, yOff);
        } else if (type == 10103) {
            setOvalDrawData(msg.getDrawOval().getRect(), viewWidth, viewHeight, xOff, yOff);
        }

        // The handle is placed in a second pass because it needs the center, radius or oval size
        // computed by the per-type setup above.
        type = getType();
        if (type == 10101) {
            // The reference point is set down-right of the center, so the handle starts on that
            // diagonal at aroundRadius + 2·mArcRadius from the center; with radius 100 and
            // mArcRadius 50 it lands about 141 pixels right of and below the center.
            int radius = MsgUtils.getAroundRadius(points, curCenterPoint);
            preRotateScalePoint.set(curCenterPoint.x + radius, curCenterPoint.y + radius);
            setRotateScalePointBySlide(curCenterPoint, curCenterPoint, radius);
        } else if (type == 10102) {
            // For example, center (100,100) and radius 50 put the handle at (150,150), about 71
            // pixels from the center.
            rotateScalePoint.set((int) (curCenterPoint.x + curArcRadius), (int) (curCenterPoint.y + curArcRadius));
        } else if (type == 10103) {
            // Old and new rectangle are the same, so only the direction toward the corner stored
            // in setOvalDrawData and the new size matter.
            RectF rectF = getCurOvalRect(curCenterPoint, curOvalSize);
            setRotateScalePointBySlide(rectF, rectF);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Fresh paint per frame for grab circles and the handle icon, so mPaint keeps the shape's
        // own settings.
        Paint pt = new Paint();
        if (mMsg == null) {
            return;
        }

        MsgUtils.setDrawType(mPaint, mMsg);
        setLineType();
        switch (getType()) {
            case 10101: {
                if(points != null) {
                    Path path = new Path();
                    for (int i = 0; i < points.size(); i++) {
                        Point pt0 = points.get(i);
                        if (i == 0) {
                            path.moveTo(pt0.x, pt0.y);
                        } else {
                            path.lineTo(pt0.x, pt0.y);
                        }
                    }
                    // A path is closed only with three or more points, so a two-point shape stays
                    // an open segment.
                    if (points.size() > 2) {
                        path.close();
                    }
                    // Fill is drawn first and the stroke second so the outline sits on top of the
                    // fill.
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(mFillColor);
                    canvas.drawPath(path, mPaint);
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(mStrokeColor);
                    canvas.drawPath(path, mPaint);
                }

                pt.setStrokeJoin(Paint.Join.ROUND);
                pt.setStrokeCap(Paint.Cap.ROUND);
                pt.setPathEffect(new ComposePathEffect(
                        new CornerPathEffect(100),
                        new CornerPathEffect(100)
                ));
                pt.setAlpha(200);

                for (int i = 0; i < points.size(); i++) {
                    Point pt0 = points.get(i);
                    // The grabbed point is drawn filled red only while a point drag is in
                    // progress.
                    if(pressType == 1 && i == pressedIndex) {
                        pt.setColor(Color.RED);
                        pt.setStyle(Paint.Style.FILL_AND_STROKE);
                    } else {
                        pt.setColor(Color.BLACK);
                        pt.setStyle(Paint.Style.STROKE);
                    }
                    drawPoint(canvas, pt0, pt);
                }
            }
            break;
            case 10102: {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mFillColor);
                canvas.drawCircle(curCenterPoint.x, curCenterPoint.y, (float) curArcRadius, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(mStrokeColor);
                canvas.drawCircle(curCenterPoint.x, curCenterPoint.y, (float) curArcRadius, mPaint);
            }
            break;
            case 10103: {
                RectF rect = getCurOvalRect(curCenterPoint, curOvalSize);
                float rotate = mRotate + mTempRotate;
                // The oval and its edge handles are drawn inside one rotated canvas state, so
                // handles stored in the unrotated frame appear on the rotated outline; restoring
                // first keeps the icon unrotated.
                canvas.save();
                canvas.rotate(rotate, rect.centerX(), rect.centerY());
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mFillColor);
                canvas.drawOval(rect, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(mStrokeColor);
                canvas.drawOval(rect, mPaint);

                pt.setStrokeWidth(5);
                for (int i = 0; i < points.size(); i++) {
                    Point pt0 = points.get(i);
                    if (pressType == 1 && i == pressedIndex) {
                        pt.setColor(Color.RED);
                        pt.setStyle(Paint.Style.FILL_AND_STROKE);
                    } else {
                        pt.setColor(Color.BLACK);
                        pt.setStyle(Paint.Style.STROKE);
                    }
                    drawPoint(canvas, pt0, pt);
                }
                canvas.restore();
            }
            break;
        }

        // The icon is centred on rotateScalePoint; it is skipped before setDrawData and after
        // clearDrawData has released it.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, rotateScalePoint.x - bitmap.getWidth() / 2, rotateScalePoint.y - bitmap.getHeight() / 2, pt);
        }
    }

    /**
     * Grab circle of radius mArcRadius; the stroke width is forced here because callers share the
     * paint.
     */
    private void drawPoint(Canvas canvas, Point pt, Paint pt2) {
        pt2.setStrokeWidth(5);
        canvas.drawOval(new RectF(pt.x - mArcRadius, pt.y - mArcRadius, pt.x + mArcRadius, pt.y + mArcRadius), pt2);
    }

    /**
     * Written with the latest move offset and zeroed on ACTION_UP and clearDrawData.
     */
    private int offX = 0;
    private int offY = 0;
    /**
     * Returns true for every event so the rest of the gesture keeps arriving at this view.
     */
    public boolean onTouch(View v, MotionEvent event) {
        int curX = (int) event.getX();
        int curY = (int) event.getY();
        int type = getType();
        int actionIndex = event.getActionIndex();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_UP:
                // Only the first finger lifting ends editing; lifting any other finger changes
                // nothing.
                if (firstTouchPointId == event.getPointerId(actionIndex)) {
                    pressType = 0;
                    isMoveActive = false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if(mListener != null) {
                    mListener.touchDown();
                }
                mMoveX = curX;
                lastX = curX;
                mMoveY = curY;
                lastY = curY;
                firstTouchPointId = event.getPointerId(actionIndex);

                //处理按下
                Point pt = getPressPoint(curX, curY);
                // Snapshot of the handle; handle scaling and re-placement measure direction and
                // distance from it.
                preRotateScalePoint.set(rotateScalePoint.x, rotateScalePoint.y);
                // getPressPoint returns null when nothing was hit, so the pressed points are only
                // set on a hit.
                if (pressType != 0) {
                    curPressedPoint = pt;
                    prePressedPoint = new Point(pt);
                }

                // Vertex snapshot for the polygon and the oval; moves and scales rebuild points
                // from these copies.
                backPoints.clear();
                if (type == 10101 || type == 10103) {
                    int cnt = points.size();
                    for (int i = 0; i < cnt; i++) {
                        Point pt1 = new Point(points.get(i).x, points.get(i).y);
                        backPoints.add(pt1);
                    }
                }
                if (curCenterPoint != null) preCenterPoint = new Point(curCenterPoint);
                if (type == 10102) {
                    preArcRadius = curArcRadius;
                } else if (type == 10103) {
                    if (curOvalSize != null) {
                        preOvalSize = new Point(curOvalSize);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                curPressedPoint = null;
                prePressedPoint = null;
                pressType = 0;
                backPoints.clear();
                pressedIndex = 0;
                mShapeZoom *= mTempZoom;
                mTempZoom = 1;
                mRotate += mTempRotate;
                mTempRotate = 0;
                offX = offY = 0;
                firstTouchPointId = 0;
                isMoveActive = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if(!isMoveActive) break;
                // Offset since ACTION_DOWN, not since the previous move event.
                int mx = curX - lastX;
                int my = curY - lastY;
                boolean isUpdateOff = true;
                //固有形状调整处理
                if (pressType == 1) {
                    // The dragged vertex becomes its snapshot plus the offset, and the handle is
                    // pushed out to keep its gap from the new extent.
                    if (type == 10101) {
                        Point pt0 = backPoints.get(pressedIndex);
                        points.get(pressedIndex).set(pt0.x + mx, pt0.y + my);
                        //校正四周
                        int aroundRadius = MsgUtils.getAroundRadius(points, curCenterPoint);
                        setRotateScalePointBySlide(preCenterPoint, curCenterPoint, aroundRadius);
                    } else if (type == 10103) {
                        // The finger is rotated back by -mRotate about the center so the drag is
                        // measured along the oval's own axes; index 0 changes only the
                        // half-height, index 1 only the half-width, e.g. center x 60 and an
                        // un-rotated finger at x 130 give half-width 70.
                        curPressedPoint.set(curX, curY);
                        Point p2 = MsgUtils.getRototePointByAngle(new Point(curX, curY), curCenterPoint, 0 - mRotate);
                        if (pressedIndex == 0) {
                            curOvalSize = new Point(preOvalSize.x, p2.y - preCenterPoint.y);
                        } else if (pressedIndex == 1) {
                            curOvalSize = new Point(p2.x - preCenterPoint.x, preOvalSize.y);
                        }
                        resetOvalMovePoints();
                        setRotateScalePointBySlide(getCurOvalRect(preCenterPoint, preOvalSize), getCurOvalRect(curCenterPoint, curOvalSize));
                    }
                } else if (pressType == 2) {
                    //旋转缩放处理
                    curPressedPoint.set(prePressedPoint.x + mx, prePressedPoint.y + my);
                    switch (type) {
                        case 10102: {
                            // Circle and oval handle drags leave offX/offY untouched.
                            isUpdateOff = false;
                            Point centerPoint = preCenterPoint;
                            double preDistance = MsgUtils.ppdistance(curPressedPoint, centerPoint);
                            double curDistance = MsgUtils.ppdistance(prePressedPoint, centerPoint);
                            // Scale is (current distance − 2·mArcRadius) / (start distance −
                            // 2·mArcRadius), ignoring the gap between shape and handle: with
                            // mArcRadius 50, a handle moved from 200 to 300 pixels out gives
                            // (300−100)/(200−100) = 2. radianOff is the change in the handle's
                            // angle around the center.
                            double scaleOff = (preDistance - mArcRadius * 2) / (curDistance - mArcRadius * 2);
                            double radianOff = Math.atan2(curPressedPoint.y - centerPoint.y, curPressedPoint.x - centerPoint.x) - Math.atan2(prePressedPoint.y - centerPoint.y, prePressedPoint.x - centerPoint
                                    .x);
                            curArcRadius = preArcRadius * scaleOff;
                            resetRotateScalePoint(centerPoint, scaleOff, radianOff);
                        }
                        break;
                        case 10103: {
                            isUpdateOff = false;
                            Point centerPoint = new Point(preCenterPoint);
                            double preDistance = MsgUtils.ppdistance(curPressedPoint, centerPoint);
                            double curDistance = MsgUtils.ppdistance(prePressedPoint, centerPoint);
                            double scaleOff = (preDistance - mArcRadius * 2) / (curDistance - mArcRadius * 2);
                            double radianOff = Math.atan2(curPressedPoint.y - centerPoint.y, curPressedPoint.x - centerPoint.x) - Math.atan2(prePressedPoint.y - centerPoint.y, prePressedPoint.x - centerPoint
                                    .x);
                            // The oval keeps the rotation as mTempRotate in degrees, and its size
                            // is scaled from the down snapshot, e.g. (50,30) × 2 = (100,60).
                            mTempZoom = (float) scaleOff;
                            mTempRotate = (float) (radianOff * 180 / Math.PI);
                            curOvalSize = new Point((int) (preOvalSize.x * scaleOff), (int) (preOvalSize.y * scaleOff));
                            resetOvalMovePoints();
                            resetRotateScalePoint(centerPoint, scaleOff, radianOff);
                        }
                        break;
                        case 10101: {
                            // The pivot is the center of the snapshot's bounding box, so it stays
                            // fixed while the vertices move.
                            Rect rect = MsgUtils.getRect(backPoints);
                            Point centerPoint = new Point(rect.centerX(), rect.centerY());
                            double preDistance = MsgUtils.ppdistance(curPressedPoint, centerPoint);
                            double curDistance = MsgUtils.ppdistance(prePressedPoint, centerPoint);
                            double scaleOff = (preDistance - mArcRadius * 2) / (curDistance - mArcRadius * 2);
                            double radianOff = Math.atan2(curPressedPoint.y - centerPoint.y, curPressedPoint.x - centerPoint.x) - Math.atan2(prePressedPoint.y - centerPoint.y, prePressedPoint.x - centerPoint
                                    .x);
                            for (int i = 0; i < points.size(); i++) {
                                Point ptBak = backPoints.get(i);
                                Point pt0 = points.get(i);
                                pt0.x = (int) (centerPoint.x + (ptBak.x - centerPoint.x) * scaleOff);
                                pt0.y = (int) (centerPoint.y + (ptBak.y - centerPoint.y) * scaleOff);
                                // Rotation is applied only past one degree, so a pure resize does
                                // not pick up a small twist from finger jitter.
                                if (Math.abs(radianOff * 180 / Math.PI) > 1) {
                                    Point p2 = MsgUtils.getRototePointByRadian(pt0, centerPoint, radianOff);
                                    pt0.set(p2.x, p2.y);
                                }
                            }
                            resetRotateScalePoint(centerPoint, scaleOff, radianOff);
                        }
                        break;
                    }
                } else {
                    //移动处理
                    mx = curX - mMoveX;
                    my = curY - mMoveY;
                    Point centerPoint = new Point(preCenterPoint.x + mx, preCenterPoint.y + my);
                    boolean isResetTouch = false;
                    if (mRight < centerPoint.x) {
                        mx = mRight - preCenterPoint.x;
                        isResetTouch = true;
                    }
                    if (mLeft > centerPoint.x) {
                        mx = mLeft - preCenterPoint.x;
                        isResetTouch = true;
                    }
                    if (mBottom < centerPoint.y) {
                        my = mBottom - preCenterPoint.y;
                        isResetTouch = true;
                    }
                    if (mTop > centerPoint.y) {
                        my = mTop - preCenterPoint.y;
                        isResetTouch = true;
                    }

                    KLog.e("info", "is reset touch : " + isResetTouch);

                    for (int i = 0; i < points.size(); i++) {
                        Point pt0 = backPoints.get(i);
                        Point pt_ = points.get(i);
                        pt_.set(pt0.x + mx, pt0.y + my);
                    }
                    curCenterPoint.set(preCenterPoint.x + mx, preCenterPoint.y + my);
                    rotateScalePoint.set(preRotateScalePoint.x + mx, preRotateScalePoint.y + my);
                    // When clamped, the snapshot and anchor are rebased to the clamped position,
                    // so moving back inward takes effect at once instead of only after the finger
                    // returns past the edge.
                    if(isResetTouch) {
                        preCenterPoint.set(preCenterPoint.x + mx, preCenterPoint.y + my);
                        for(Point point : backPoints) {
                            point.set(point.x + mx, point.y + my);
                        }
                        preRotateScalePoint.set(rotateScalePoint.x, rotateScalePoint.y);
                        mMoveX = curX;
                        mMoveY = curY;
                    }
                }
                if (isUpdateOff) {
                    offX = mx;
                    offY = my;
                }
                break;
        }
        // Redraws after every event, including ones that change nothing.
        invalidate();
        return true;
    }

    /**
     * Edge handles in the unrotated frame: below the center by the half-height and right of it by
     * the half-width, e.g. center (60,50) and size (50,30) give (60,80) and (110,50). Requires two
     * existing points.
     */
    private void resetOvalMovePoints() {
        points.get(0).set(curCenterPoint.x, curCenterPoint.y + curOvalSize.y);
        points.get(1).set(curCenterPoint.x + curOvalSize.x, curCenterPoint.y);
    }

    /**
     * Keeps the handle's direction from the old center and sets its distance from the new center
     * to that of the bottom-right corner pushed out by mArcRadius; for circle and oval it is
     * multiplied by sin(2π/3) ≈ 0.866. Example: center (0,0), corner (100,60), mArcRadius 50 give
     * about 186 × 0.866 ≈ 161.
     */
    private void setRotateScalePointBySlide(RectF oldRect, RectF newRect) {
        double deta = Math.atan2(preRotateScalePoint.y - oldRect.centerY(), preRotateScalePoint.x - oldRect.centerX());
        double radius = MsgUtils.ppdistance(new Point((int) newRect.right + mArcRadius, (int) newRect.bottom + mArcRadius), new Point((int) newRect.centerX(), (int) newRect.centerY()));
        if (getType() == 10102 || getType() == 10103) {
            radius *= (Math.sin(2 * Math.PI / 3));
        }
        int rx = (int) (newRect.centerX() + Math.cos(deta) * radius);
        int ry = (int) (newRect.centerY() + Math.sin(deta) * radius);
        rotateScalePoint.set(rx, ry);
    }

    /**
     * Keeps the handle's direction from oldPonit and puts it aroundRadius + 2·mArcRadius from the
     * new center, so the gap to the shape is always two grab radii.
     */
    private void setRotateScalePointBySlide(Point oldPonit, Point curCenterPonit, int aroundRadius) {
        int radius = aroundRadius + mArcRadius * 2;
        double deta = Math.atan2(preRotateScalePoint.y - oldPonit.y, preRotateScalePoint.x - oldPonit.x);
        int rx = (int) (curCenterPonit.x + radius * Math.cos(deta));
        int ry = (int) (curCenterPonit.y + radius * Math.sin(deta));
        rotateScalePoint.set(rx, ry);
    }

    /**
     * Hit test in priority order: polygon vertices, then the handle, then oval edge handles after
     * the touch is rotated back into the oval frame. It returns a copy of the hit vertex, or the
     * touch position for the handle, and null with pressType 0 when nothing is hit.
     */
    private Point getPressPoint(int curX, int curY) {
        pressType = 0;
        int type = getType();
        if (type == 10101) {
            for (int i = 0; i < points.size(); i++) {
                Point point = points.get(i);
                if (MsgUtils.aroundPoint(curX, curY, point, mArcRadius)) {
                    pressType = 1;
                    pressedIndex = i;
                    return new Point(point);
                }
            }
        }
        if (MsgUtils.aroundPoint(curX, curY, rotateScalePoint, mArcRadius)) {
            pressType = 2;
            return new Point(curX, curY);
        }
        if (type == 10103) {
            Point newP = MsgUtils.getRototePointByAngle(new Point(curX, curY), curCenterPoint, 0 - mRotate);
            for (int i = 0; i < points.size(); i++) {
                Point point = points.get(i);
                if (MsgUtils.aroundPoint(newP.x, newP.y, point, mArcRadius)) {
                    pressType = 1;
                    pressedIndex = i;
                    return new Point(point);
                }
            }
        }
        return null;
    }

    /**
     * Ignored until setDrawData has created mPaint; the width is scaled by mPaperZoom like the
     * initial width.
     */
    public void setPaintAttrs(int fillColor, int color, int width) {
        if (mPaint != null) {
            mFillColor = fillColor;
            mStrokeColor = color;
            mPaint.setStrokeWidth(width * mPaperZoom);
            invalidate();
        }
    }

    public void setLineType(Whiteboardmsg.LineType mLineType) {
        this.mLineType = mLineType;
        postInvalidate();
    }

    /**
     * The rectangle bounds the shape center, not its extent, during whole-shape moves.
     */
    public void setMoveRect(Rect rect) {
        mLeft = rect.left;
        mRight = rect.right;
        mTop = rect.top;
        mBottom = rect.bottom;
    }

    public void setShapeType(int mShapeType) {
        this.mShapeType = mShapeType;
    }

    /**
     * Clears geometry and releases the icon bitmap, but mMsg remains, so onDraw still paints the
     * shape until setDrawData is called again.
     */
    public void clearDrawData() {
        points.clear();
        backPoints.clear();
        mRotate = 0;
        mTempRotate = 0;
        offX = 0;
        offY = 0;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * The part of the handle's distance beyond the 2·mArcRadius gap is scaled and the handle is
     * then turned by radianOff about the center: start 200 pixels out, mArcRadius 50 and scale 2
     * give 100 + 100 × 2 = 300.
     */
    private void resetRotateScalePoint(Point centerPoint, double scaleOff, double radianOff) {
        double deta = Math.atan2(preRotateScalePoint.y - centerPoint.y, preRotateScalePoint.x - centerPoint.x);
        double radius = MsgUtils.getDistance(preRotateScalePoint, centerPoint);
        radius = mArcRadius * 2 + (radius - mArcRadius * 2) * scaleOff;
        int rx = (int) (centerPoint.x + Math.cos(deta) * radius);
        int ry = (int) (centerPoint.y + Math.sin(deta) * radius);
        if (radianOff == 0) {
            rotateScalePoint.set(rx, ry);
        } else {
            rotateScalePoint = MsgUtils.getRototePointByRadian(new Point(rx, ry), centerPoint, radianOff);
        }
    }

    public void setListener(TouchDownListener listener) {
        mListener = listener;
    }

    private void setLineType() {
        // line type 1 draws a solid line, everything else is dashed
        if(mLineType.getNumber() == 1) {
            mPaint.setPathEffect(null);
        } else {
            // Dash and gap are four times the stroke width but at least 8 pixels, e.g. width 5
            // gives 20 on and 20 off, width 1 gives 8 and 8.
            float lineLen = mPaint.getStrokeWidth() * 4;
            float width = Math.max(8.0F, lineLen);
            float height = Math.max(8.0F, lineLen);
            DashPathEffect mEffect = new DashPathEffect(new float[] {width, height, width, height}, 0);
            mPaint.setPathEffect(mEffect);
        }
    }
}
