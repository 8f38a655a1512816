/*
 * Shows an image that can be pinch-zoomed between 1x and 4x of its fitted size, zoomed in or out
 * by double tap, and dragged while zoomed. Every touch goes through onTouchEvent, which feeds a
 * scale detector and a gesture detector. Both change one shared Matrix through zoom or a
 * translate, and keepInside then shifts the matrix so the image leaves no gap at an edge it
 * overflows. mScale tracks the zoom relative to the fitted image, and fitCenter resets both
 * whenever the drawable or the view size changes.
 */
package chat.demo.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放（1到4倍）、双击放大/还原，放大后单指平移
 */
public class RKCloudChatTouchImageView extends ImageView {
    /**
     * Upper bound for mScale; zoom clamps any pinch that would go past it.
     */
    private static final float MAX_SCALE = 4f;
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    /**
     * Zoom relative to the fit-center matrix, not the matrix's absolute scale; zoom keeps it in
     * [1, MAX_SCALE] and fitCenter resets it to 1.
     */
    private float mScale = 1f;

    public RKCloudChatTouchImageView(Context context) {
        this(context, null);
    }

    public RKCloudChatTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView uses the matrix passed to setImageMatrix only with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A click fires only after the detector rules out a double tap; onTouchEvent stops
                // the base View from firing its own click on release.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    fitCenter();
                } else {
                    // From the fitted size, a double tap zooms to 2x around the tap point; when
                    // already zoomed, it snaps back to fit.
                    zoom(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (isZoomed()) {
                    // dx and dy are the distance scrolled since the last event, old position minus
                    // new, so negating them moves the image with the finger.
                    mMatrix.postTranslate(-dx, -dy);
                    keepInside();
                    setImageMatrix(mMatrix);
                }
                // Not consumed when unzoomed, so a drag on the fitted image does nothing here.
                return isZoomed();
            }
        });
    }

    /** 是否放大中 */
    public boolean isZoomed() {
        // The threshold sits above 1, so a pinch that ends a hair over 1x, say at 1.005, still
        // counts as fitted and does not block the parent.
        return mScale > 1.01f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    private void fitCenter() {
        Drawable d = getDrawable();
        mScale = 1f;
        mMatrix.reset();
        // Without a drawable, a laid-out size and a positive intrinsic size (a colour drawable
        // reports -1), the matrix stays identity.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(mMatrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        // Example: mScale 3 and a pinch factor of 2 give target min(4, 6) = 4, so the matrix is
        // scaled by only 4/3. A factor that would go below 1 is cut the same way, to land exactly
        // on 1.
        float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        float applied = target / mScale;
        mScale = target;
        mMatrix.postScale(applied, applied, focusX, focusY);
        // Scaling around the focus point can pull an edge inward, so the image is realigned before
        // it is shown.
        keepInside();
        setImageMatrix(mMatrix);
    }

    /** 放大后图片的边不离开视图的边 */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        float dx = 0, dy = 0;
        // Example with a 1000 px wide view: a mapped width of 800 at left 0 gives dx = 100, which
        // centres it. A width of 2000 at left 50 gives dx = -50, which closes the gap on the left.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        // Same rule vertically: an image no taller than the view is centred, and a taller one is
        // pulled so its top and bottom leave no gap.
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed, the parent (a pager, for instance) is told not to take over the drag, so
        // panning stays with this view.
        if (isZoomed() && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // 长按（保存图片）仍由 View 处理；点击只在确认是单击后发出，抬起时 View 自己不发点击
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // A copy is changed to CANCEL so the detectors, which already saw the real UP, are not
            // affected. The copy is recycled once the base View has cleared its pressed and
            // long-press state.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        } else {
            super.onTouchEvent(event);
        }
        // Always consumed, so the whole gesture, later pointers included, keeps coming here.
        return true;
    }
}
