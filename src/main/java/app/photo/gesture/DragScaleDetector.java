/*
 * Turns touch events into drag panning, flings and pinch scaling for a photo attacher.
 * onTouchEvent follows one active pointer and fills a VelocityTracker from DOWN until UP or
 * CANCEL. Each MOVE past the touch slop shifts the attacher's suppMatrix and decides whether the
 * parent view may intercept. On UP after a drag, a fast enough velocity starts a FlingRunnable
 * that is posted to the image view. The scale detector's callback passes the factor and focus
 * point to the listener's onScale. Drag, fling and scale all cast the listener to
 * AttacherGestureListener, so the listener must be of that type.
 */
package app.photo.gesture;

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
 * Tracks one active pointer for drags and flings and passes pinch scaling to the listener. The
 * active pointer id is INVALID_POINTER_ID when there is none.
 */
public class DragScaleDetector {
    /**
     * Scaled for screen density in pixels per second, and compared on UP against the larger of the
     * two axis velocities.
     */
    public final float minimumVelocity;
    /**
     * In pixels; a move must reach this distance from the DOWN point before dragging starts.
     */
    public final float touchSlop;
    public final ScaleGestureDetector scaleDetector;
    /**
     * Obtained on each DOWN, then recycled and set to null on UP or CANCEL, so it is null between
     * gestures.
     */
    public VelocityTracker velocityTracker;
    /**
     * False from DOWN until movement passes the slop; once true it stays true until the next DOWN.
     */
    public boolean isDragging;

    /**
     * Reference point for move deltas; set on DOWN, on each dragging MOVE, on UP after a drag and
     * when the active pointer lifts.
     */
    public float lastTouchX;
    public float lastTouchY;
    public GestureListener listener;
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Recomputed at the end of every onTouchEvent call from activePointerId.
     */
    public int activePointerIndex = 0;

    public DragScaleDetector(Context context, GestureListener listener) {
        final ViewConfiguration config = ViewConfiguration.get(context);
        minimumVelocity = config.getScaledMinimumFlingVelocity();
        touchSlop = config.getScaledTouchSlop();
        this.listener = listener;
        ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();

                // Returning false tells the detector this step was not handled.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;

                // Negative factors are skipped but still reported as handled.
                if (scaleFactor >= 0) {
                    ((AttacherGestureListener) DragScaleDetector.this.listener).onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector go on to deliver onScale calls for this pinch.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // NO - OP
            }

        };
        scaleDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    public final float getActiveX(MotionEvent ev) {
        // activePointerIndex can be stale or -1 for this event, making getX(int) throw. The first
        // pointer is used instead.
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    /**
     * Falls back to the first pointer in the same way as getActiveX.
     */
    public final float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    /**
     * Returns true for every event, so the caller treats each one as consumed.
     */
    public final boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts with the first pointer as the active one.
                activePointerId = ev.getPointerId(0);

                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                }

                lastTouchX = getActiveX(ev);
                lastTouchY = getActiveY(ev);
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - lastTouchX, dy = y - lastTouchY;

                if (!isDragging) {
                    // Example: with touchSlop 8, dx 6 and dy 6 give a distance of about 8.49,
                    // which is at least 8, so dragging starts.
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                // lastTouchX and lastTouchY move only while dragging, so the first drag move applies the whole
                // offset from the DOWN point.
                if (isDragging) {
                    // Drag handling of the attacher that owns the gesture listener
                    PhotoViewAttacher attacher = ((AttacherGestureListener) listener).attacher;
                    // During a pinch the pan is skipped, but the reference point and the velocity
                    // tracker are still updated below.
                    if (!attacher.dragScaleDetector.isScaling()) {
                        PhotoDragListener dragListener = attacher.dragListener;
                        if (dragListener != null) {
                            CachedPhotoView photoView = dragListener.photoView;
                            PhotoViewAttacher viewAttacher = photoView.attacher;
                            // The parent may take over only when the view is not zoomed in; at
                            // scale 1.0 with minScale 1.0 this is true, and at 1.5 it is false.
                            viewAttacher.allowParentInterceptOnEdge =
                                    viewAttacher.getScale() <= photoView.attacher.minScale;
                        }
                        attacher.suppMatrix.postTranslate(dx, dy);
                        // The translation is applied first and then checked and displayed by the
                        // attacher.
                        attacher.checkAndDisplayMatrix();

                        ViewParent parent = attacher.imageView.getParent();
                        if (attacher.allowParentInterceptOnEdge && !attacher.dragScaleDetector.isScaling()
                                && !attacher.blockParentIntercept) {
                            // The parent gets the events when the image touches both horizontal
                            // edges, or when a move of at least one pixel pulls further against an
                            // edge the image already rests on.
                            int horizontalEdge = attacher.horizontalScrollEdge;
                            int verticalEdge = attacher.verticalScrollEdge;
                            // Let the parent intercept once the image is dragged against an edge
                            if (horizontalEdge == PhotoViewAttacher.EDGE_BOTH
                                    || (horizontalEdge == PhotoViewAttacher.EDGE_START && dx >= 1.0F)
                                    || (horizontalEdge == PhotoViewAttacher.EDGE_END && dx <= -1.0F)
                                    || (verticalEdge == PhotoViewAttacher.EDGE_START && dy >= 1.0F)
                                    || (verticalEdge == PhotoViewAttacher.EDGE_END && dy <= -1.0F)) {
                                if (parent != null) {
                                    parent.requestDisallowInterceptTouchEvent(false);
                                }
                            }
                        } else if (parent != null) {
                            // Otherwise the parent is kept from stealing this drag.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }

                    lastTouchX = x;
                    lastTouchY = y;

                    if (null != velocityTracker) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The pointer is cleared before the fling check, so the active index found below
                // falls back to pointer id 0.
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (isDragging && velocityTracker != null) {
                    lastTouchX = getActiveX(ev);
                    lastTouchY = getActiveY(ev);

                    // Compute velocity within the last 1000ms
                    velocityTracker.addMovement(ev);
                    // Units of 1000 give velocities in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);

                    final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                            .getYVelocity();

                    // If the velocity is greater than minimumVelocity, perform a fling
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumVelocity) {
                        PhotoViewAttacher attacher = ((AttacherGestureListener) listener).attacher;
                        attacher.currentFlingRunnable =
                                attacher.new FlingRunnable(attacher.imageView.getContext());
                        PhotoViewAttacher.FlingRunnable fling = attacher.currentFlingRunnable;
                        int viewWidth = attacher.getImageViewWidth(attacher.imageView);
                        int viewHeight = attacher.getImageViewHeight(attacher.imageView);
                        // Negated because the scroller works in offsets measured from -rect.left,
                        // which shrink when the finger moves right.
                        int velocityX = (int) -vX;
                        int velocityY = (int) -vY;

                        RectF rect = attacher.getDisplayRect();
                        if (rect != null) {
                            // Example: rect.left -200, rect width 1500 and view width 1000 give
                            // startX 200 and a range from 0 to 500.
                            int startX = Math.round(-rect.left);
                            int minX;
                            int maxX;
                            if (viewWidth < rect.width()) {
                                minX = 0;
                                maxX = Math.round(rect.width() - viewWidth);
                            } else {
                                // An image no wider than the view gets a range of zero width, so
                                // it does not move horizontally.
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

                            fling.currentX = startX;
                            fling.currentY = startY;

                            // The scroller fling is skipped only when both axes already sit at
                            // their maximum.
                            if (startX != maxX || startY != maxY) {
                                fling.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
                            }
                        }
                        // Posted even when the display rect is null or the scroller fling was
                        // skipped.
                        attacher.imageView.post(attacher.currentFlingRunnable);
                    }
                }
                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                // The index of the pointer that lifted is packed into the action bits.
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;

                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                }
                break;
        }

        // Recomputed after every event. After UP or CANCEL, pointer id 0 is looked up, and a
        // missing id yields -1, which getActiveX() and getActiveY() absorb.
        activePointerIndex = ev.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);

        // Always true, whatever the action.
        return true;
    }
}
