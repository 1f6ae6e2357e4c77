package d.b.a.a;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import app.ui.photo.zoom.listener.PhotoDragListener;

import com.fenremex.brosurcepte.ui.common.CachedPhotoView;

/**
 * Tracks one active pointer for drags and flings and passes pinch scaling to the listener. a holds
 * the active pointer id (-1 when none), b its index, f and g the last position, e whether the drag
 * passed touch slop, h the slop and i the minimum fling velocity.
 */
public class a {
    public final float i;
    public final float h;
    public final ScaleGestureDetector c;
    public VelocityTracker d;
    public boolean e;

    public float f;
    public float g;
    public b_2 j;
    public int a = -1;
    public int b = 0;

    public a(Context context, b_2 listener) {
        final ViewConfiguration config = ViewConfiguration.get(context);
        i = config.getScaledMinimumFlingVelocity();
        h = config.getScaledTouchSlop();
        this.j = listener;
        ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();

                // Returning false keeps the detector measuring from the previous span, so a bad
                // factor is dropped rather than accumulated.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;

                if (scaleFactor >= 0) {
                    ((c_2$a) a.this.j).a(scaleFactor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true is required for the detector to deliver onScale calls.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // NO - OP
            }

        };
        c = new ScaleGestureDetector(context, mScaleListener);
    }

    public final float a(MotionEvent ev) {
        // b can be stale or -1 for this event, making getX(int) throw. The first pointer is used
        // instead.
        try {
            return ev.getX(b);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    public final float b(MotionEvent ev) {
        try {
            return ev.getY(b);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    public boolean c() {
        return c.isInProgress();
    }

    public final boolean d(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                a = ev.getPointerId(0);

                // A fresh tracker is obtained per gesture and recycled on UP or CANCEL.
                d = VelocityTracker.obtain();
                if (null != d) {
                    d.addMovement(ev);
                }

                f = a(ev);
                g = b(ev);
                e = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final float x = a(ev);
                final float y = b(ev);
                final float dx = x - f, dy = y - g;

                if (!e) {
                    // Once slop is crossed the flag stays set until the next DOWN. With a slop of
                    // 8, dx = 6 and dy = 6 give about 8.49, which starts the drag.
                    e = Math.sqrt((dx * dx) + (dy * dy)) >= h;
                }

                // f and g move only while dragging, so the first drag move applies the whole
                // offset from the DOWN point.
                if (e) {
                    // Drag handling of the attacher that owns the gesture listener
                    c_2 attacher = ((c_2$a) j).this$0;
                    if (!attacher.k.c()) {
                        PhotoDragListener dragListener = attacher.r;
                        if (dragListener != null) {
                            CachedPhotoView photoView = dragListener.photoView;
                            c_2 viewAttacher = photoView.attacher;
                            viewAttacher.g = viewAttacher.h() <= photoView.attacher.d_4;
                        }
                        attacher.n.postTranslate(dx, dy);
                        attacher.a();

                        ViewParent parent = attacher.i.getParent();
                        if (attacher.g && !attacher.k.c() && !attacher.h) {
                            int horizontalEdge = attacher.t;
                            int verticalEdge = attacher.u;
                            // Let the parent intercept once the image is dragged against an edge
                            if (horizontalEdge == 2
                                    || (horizontalEdge == 0 && dx >= 1.0F)
                                    || (horizontalEdge == 1 && dx <= -1.0F)
                                    || (verticalEdge == 0 && dy >= 1.0F)
                                    || (verticalEdge == 1 && dy <= -1.0F)) {
                                if (parent != null) {
                                    // Lets the parent intercept the following moves.
                                    parent.requestDisallowInterceptTouchEvent(false);
                                }
                            }
                        } else if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }

                    f = x;
                    g = y;

                    if (null != d) {
                        d.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                a = -1;
                // Recycle Velocity Tracker
                if (null != d) {
                    d.recycle();
                    d = null;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                a = -1;
                if (e && d != null) {
                    f = a(ev);
                    g = b(ev);

                    // Compute velocity within the last 1000ms
                    d.addMovement(ev);
                    // 1000 gives pixels per second, the unit of the scaled minimum fling velocity.
                    d.computeCurrentVelocity(1000);

                    final float vX = d.getXVelocity(), vY = d
                            .getYVelocity();

                    // If the velocity is greater than minVelocity, perform a fling
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= i) {
                        c_2 attacher = ((c_2$a) j).this$0;
                        attacher.s = attacher.new f(attacher.i.getContext());
                        c_2.f fling = attacher.s;
                        int viewWidth = attacher.g(attacher.i);
                        int viewHeight = attacher.f(attacher.i);
                        // Negated because the scroller works in offsets (-rect.left, -rect.top),
                        // which grow as the content moves up or left.
                        int velocityX = (int) -vX;
                        int velocityY = (int) -vY;

                        RectF rect = attacher.c();
                        if (rect != null) {
                            int startX = Math.round(-rect.left);
                            int minX;
                            int maxX;
                            // Content wider than the view may scroll from 0 to the overflow, e.g.
                            // width 1500 in a 1000 view gives maxX = 500. Otherwise the axis is
                            // pinned at its start.
                            if (viewWidth < rect.width()) {
                                minX = 0;
                                maxX = Math.round(rect.width() - viewWidth);
                            } else {
                                minX = maxX = startX;
                            }

                            int startY = Math.round(-rect.top);
                            int minY;
                            int maxY;
                            if (viewHeight < rect.height()) {
                                minY = 0;
                                maxY = Math.round(rect.height() - viewHeight);
                            } else {
                                minY = maxY = startY;
                            }

                            fling.c = startX;
                            fling.d = startY;

                            // The fling is skipped only when both axes already sit at their
                            // maximum.
                            if (startX != maxX || startY != maxY) {
                                fling.b.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
                            }
                        }
                        // Posted even when the rect is null or the fling was skipped.
                        attacher.i.post(attacher.s);
                    }
                }
                // Recycle Velocity Tracker
                if (null != d) {
                    d.recycle();
                    d = null;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == a) {
                    // This was our active pointer going up. Choose a new active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;

                    a = ev.getPointerId(newPointerIndex);
                    f = ev.getX(newPointerIndex);
                    g = ev.getY(newPointerIndex);
                }
                break;
        }

        // Recomputed after every event. After UP or CANCEL, pointer id 0 is looked up, and a
        // missing id yields -1, which a() and b() absorb.
        b = ev.findPointerIndex(a != -1 ? a : 0);

        // Always reports the event as consumed.
        return true;
    }
}
