// Stand-in for the zoom library's attacher (not served): fits an ImageView's drawable in the view,
// pinch-zooms between the minimum/medium/maximum scales, drags and flings it, and lets the parent
// (the pager) take a drag at an edge. Written from its callers DragScaleDetector and
// CachedPhotoView.
package app.photo.gesture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import app.ui.photo.zoom.listener.PhotoDragListener;
import app.ui.photo.zoom.listener.PhotoViewListener;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    /** Edge states of horizontalScrollEdge and verticalScrollEdge. */
    public static final int EDGE_NONE = -1, EDGE_START = 0, EDGE_END = 1, EDGE_BOTH = 2;

    /** The view. */
    public final ImageView imageView;
    /** Drag, fling and pinch detector. */
    public final DragScaleDetector dragScaleDetector;
    /** Single and double taps. */
    public final GestureDetector gestureDetector;
    /** Base matrix: the drawable fit-centred in the view. */
    public final Matrix baseMatrix = new Matrix();
    /** Zoom ("supp") matrix, applied after the base matrix. */
    public final Matrix suppMatrix = new Matrix();
    /** Draw matrix = base then zoom, set on the view. */
    public final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];

    /** Minimum, medium and maximum scale. */
    public float minScale = 1f, midScale = 1.75f, maxScale = 3f;
    /** Whether the parent may take a drag at an edge, and whether it may never take one. */
    public boolean allowParentInterceptOnEdge, blockParentIntercept;
    /** Horizontal and vertical edge state (EDGE_*). */
    public int horizontalScrollEdge = EDGE_BOTH, verticalScrollEdge = EDGE_BOTH;
    public PhotoViewListener tapListener;
    public PhotoDragListener dragListener;
    /** The current fling. */
    public FlingRunnable currentFlingRunnable;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        Context context = imageView.getContext();
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        this.dragScaleDetector = new DragScaleDetector(context, new AttacherGestureListener(this));
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent ev) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent ev) {
                if (tapListener != null) {
                    tapListener.onPhotoTap(imageView, ev.getX(), ev.getY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent ev) {
                // Steps minimum -> medium -> maximum -> minimum around the tap.
                float scale = getScale();
                float target = scale < midScale - 0.01f ? midScale : (scale < maxScale - 0.01f ? maxScale : minScale);
                setScale(target, ev.getX(), ev.getY());
                return true;
            }
        });
        update();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = v.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            if (currentFlingRunnable != null) {
                currentFlingRunnable.cancelFling();
                currentFlingRunnable = null;
            }
        }
        dragScaleDetector.scaleDetector.onTouchEvent(ev);
        dragScaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    /** Keeps the content inside the view (centred when smaller), updates the edge states and shows it. */
    public void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = getImageViewWidth(imageView);
            int viewHeight = getImageViewHeight(imageView);
            float dx, dy;
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2f - rect.top;
                verticalScrollEdge = EDGE_BOTH;
            } else if (rect.top >= -0.5f) {
                dy = -rect.top;
                verticalScrollEdge = EDGE_START;
            } else if (rect.bottom <= viewHeight + 0.5f) {
                dy = viewHeight - rect.bottom;
                verticalScrollEdge = EDGE_END;
            } else {
                dy = 0f;
                verticalScrollEdge = EDGE_NONE;
            }
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2f - rect.left;
                horizontalScrollEdge = EDGE_BOTH;
            } else if (rect.left >= -0.5f) {
                dx = -rect.left;
                horizontalScrollEdge = EDGE_START;
            } else if (rect.right <= viewWidth + 0.5f) {
                dx = viewWidth - rect.right;
                horizontalScrollEdge = EDGE_END;
            } else {
                dx = 0f;
                horizontalScrollEdge = EDGE_NONE;
            }
            suppMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(getDrawMatrix());
    }

    /** Sets the zoom to scale (clamped to [minScale, maxScale]) around (focusX, focusY). */
    public void setScale(float scale, float focusX, float focusY) {
        float current = getScale();
        float target = Math.max(minScale, Math.min(maxScale, scale));
        if (current > 0f && target != current) {
            suppMatrix.postScale(target / current, target / current, focusX, focusY);
        }
        checkAndDisplayMatrix();
    }

    /** The drawable's rect as displayed (through the draw matrix), or null without a drawable. */
    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    /** The draw matrix: base, then zoom. */
    public Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /** The view's height without vertical padding. */
    public int getImageViewHeight(ImageView v) {
        return v.getHeight() - v.getPaddingTop() - v.getPaddingBottom();
    }

    /** The view's width without horizontal padding. */
    public int getImageViewWidth(ImageView v) {
        return v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
    }

    /** The current zoom scale (of suppMatrix). */
    public float getScale() {
        suppMatrix.getValues(values);
        float sx = values[Matrix.MSCALE_X];
        float ky = values[Matrix.MSKEW_Y];
        return (float) Math.sqrt(sx * sx + ky * ky);
    }

    /** Resets for a new drawable or view size: fits the drawable, clears the zoom, shows it. */
    public void update() {
        baseMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        int viewWidth = getImageViewWidth(imageView);
        int viewHeight = getImageViewHeight(imageView);
        if (drawable != null && viewWidth > 0 && viewHeight > 0) {
            int dw = drawable.getIntrinsicWidth();
            int dh = drawable.getIntrinsicHeight();
            if (dw > 0 && dh > 0) {
                baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, viewWidth, viewHeight),
                        Matrix.ScaleToFit.CENTER);
            }
        }
        suppMatrix.reset();
        checkAndDisplayMatrix();
    }

    /** A fling: moves the zoom matrix by the scroller's offsets until it stops. */
    public class FlingRunnable implements Runnable {
        public final OverScroller scroller;
        /** The scroller's last X and Y. */
        public int currentX, currentY;

        public FlingRunnable(Context context) {
            scroller = new OverScroller(context);
        }

        public void cancelFling() {
            scroller.forceFinished(true);
        }

        @Override
        public void run() {
            if (scroller.isFinished()) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();
                suppMatrix.postTranslate(currentX - x, currentY - y);
                PhotoViewAttacher.this.checkAndDisplayMatrix();
                currentX = x;
                currentY = y;
                imageView.postOnAnimation(this);
            }
        }
    }
}
