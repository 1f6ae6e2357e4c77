// Stand-in for the zoom library's attacher (d.b.a.a, not served): fits an ImageView's drawable in
// the view, pinch-zooms between the minimum/medium/maximum scales, drags and flings it, and lets
// the parent (the pager) take a drag at an edge. Written from its callers d.b.a.a.a and
// CachedPhotoView.
package d.b.a.a;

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

public class c_2 implements View.OnTouchListener, View.OnLayoutChangeListener {
    /** Edge states of t (horizontal) and u (vertical). */
    public static final int EDGE_NONE = -1, EDGE_START = 0, EDGE_END = 1, EDGE_BOTH = 2;

    /** The view. */
    public final ImageView i;
    /** Drag, fling and pinch detector. */
    public final a k;
    /** Single and double taps. */
    public final GestureDetector l;
    /** Base matrix: the drawable fit-centred in the view. */
    public final Matrix m = new Matrix();
    /** Zoom ("supp") matrix, applied after the base matrix. */
    public final Matrix n = new Matrix();
    /** Draw matrix = base then zoom, set on the view. */
    public final Matrix o = new Matrix();
    private final RectF p = new RectF();
    private final float[] values = new float[9];

    /** Minimum, medium and maximum scale. */
    public float d_4 = 1f, e = 1.75f, f = 3f;
    /** g: the parent may intercept a drag at an edge; h: the parent may never intercept. */
    public boolean g, h;
    /** Horizontal and vertical edge state (EDGE_*). */
    public int t = EDGE_BOTH, u = EDGE_BOTH;
    public PhotoViewListener q;
    public PhotoDragListener r;
    /** The current fling. */
    public f s;

    public c_2(ImageView imageView) {
        this.i = imageView;
        Context context = imageView.getContext();
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        this.k = new a(context, new c_2$a(this));
        this.l = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent ev) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent ev) {
                if (q != null) {
                    q.onPhotoTap(i, ev.getX(), ev.getY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent ev) {
                // Steps minimum -> medium -> maximum -> minimum around the tap.
                float scale = h();
                float target = scale < e - 0.01f ? e : (scale < f - 0.01f ? f : d_4);
                b(target, ev.getX(), ev.getY());
                return true;
            }
        });
        k();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (i.getDrawable() == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = v.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            if (s != null) {
                s.cancelFling();
                s = null;
            }
        }
        k.c.onTouchEvent(ev);
        k.d(ev);
        l.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            k();
        }
    }

    /** Keeps the content inside the view (centred when smaller), updates t/u and shows it. */
    public void a() {
        RectF rect = c();
        if (rect != null) {
            int viewWidth = g(i);
            int viewHeight = f(i);
            float dx, dy;
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2f - rect.top;
                u = EDGE_BOTH;
            } else if (rect.top >= -0.5f) {
                dy = -rect.top;
                u = EDGE_START;
            } else if (rect.bottom <= viewHeight + 0.5f) {
                dy = viewHeight - rect.bottom;
                u = EDGE_END;
            } else {
                dy = 0f;
                u = EDGE_NONE;
            }
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2f - rect.left;
                t = EDGE_BOTH;
            } else if (rect.left >= -0.5f) {
                dx = -rect.left;
                t = EDGE_START;
            } else if (rect.right <= viewWidth + 0.5f) {
                dx = viewWidth - rect.right;
                t = EDGE_END;
            } else {
                dx = 0f;
                t = EDGE_NONE;
            }
            n.postTranslate(dx, dy);
        }
        i.setImageMatrix(d());
    }

    /** Sets the zoom to scale (clamped to [d_4, f]) around (focusX, focusY). */
    public void b(float scale, float focusX, float focusY) {
        float current = h();
        float target = Math.max(d_4, Math.min(f, scale));
        if (current > 0f && target != current) {
            n.postScale(target / current, target / current, focusX, focusY);
        }
        a();
    }

    /** The drawable's rect as displayed (through the draw matrix), or null without a drawable. */
    public RectF c() {
        Drawable drawable = i.getDrawable();
        if (drawable == null) {
            return null;
        }
        p.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        d().mapRect(p);
        return p;
    }

    /** The draw matrix: base, then zoom. */
    public Matrix d() {
        o.set(m);
        o.postConcat(n);
        return o;
    }

    /** The view's height without vertical padding. */
    public int f(ImageView v) {
        return v.getHeight() - v.getPaddingTop() - v.getPaddingBottom();
    }

    /** The view's width without horizontal padding. */
    public int g(ImageView v) {
        return v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
    }

    /** The current zoom scale (of n). */
    public float h() {
        n.getValues(values);
        float sx = values[Matrix.MSCALE_X];
        float ky = values[Matrix.MSKEW_Y];
        return (float) Math.sqrt(sx * sx + ky * ky);
    }

    /** Resets for a new drawable or view size: fits the drawable, clears the zoom, shows it. */
    public void k() {
        m.reset();
        Drawable drawable = i.getDrawable();
        int viewWidth = g(i);
        int viewHeight = f(i);
        if (drawable != null && viewWidth > 0 && viewHeight > 0) {
            int dw = drawable.getIntrinsicWidth();
            int dh = drawable.getIntrinsicHeight();
            if (dw > 0 && dh > 0) {
                m.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, viewWidth, viewHeight),
                        Matrix.ScaleToFit.CENTER);
            }
        }
        n.reset();
        a();
    }

    /** A fling: moves the zoom matrix by the scroller's offsets until it stops. */
    public class f implements Runnable {
        public final OverScroller b;
        /** The scroller's last X and Y. */
        public int c, d;

        public f(Context context) {
            b = new OverScroller(context);
        }

        public void cancelFling() {
            b.forceFinished(true);
        }

        @Override
        public void run() {
            if (b.isFinished()) {
                return;
            }
            if (b.computeScrollOffset()) {
                int x = b.getCurrX();
                int y = b.getCurrY();
                n.postTranslate(c - x, d - y);
                c_2.this.a();
                c = x;
                d = y;
                i.postOnAnimation(this);
            }
        }
    }
}
