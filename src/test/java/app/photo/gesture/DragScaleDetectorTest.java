/*
 * Builds a CachedPhotoView inside a FrameLayout that records each
 * requestDisallowInterceptTouchEvent call, zooms its attacher, then feeds single-finger events
 * near the page centre and checks the detector's drag state, the horizontal shift in suppMatrix
 * and what the parent was told.
 */
package app.photo.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.fenremex.brosurcepte.ui.common.CachedPhotoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Drag on a zoomable page: touch slop, and the hand-off to the pager at minimum zoom. */
@RunWith(RobolectricTestRunner.class)
public class DragScaleDetectorTest {
    /**
     * Disallow requests in arrival order; the DOWN sent by page adds the first one.
     */
    private final List<Boolean> disallowed = new ArrayList<>();

    /** A 100 x 100 image on a 200 x 200 page, zoomed around its centre. */
    private CachedPhotoView page(float zoom) {
        disallowed.clear();
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                disallowed.add(disallow);
            }
        };
        CachedPhotoView view = new CachedPhotoView(context, null);
        parent.addView(view, 200, 200);
        view.setImageDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        int size = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        // Exact 200 x 200 measure and layout give the view its size before the zoom is applied.
        parent.measure(size, size);
        parent.layout(0, 0, 200, 200);
        // Zooms around (100, 100), the centre, which is also where every touch lands, offset only
        // in x by dx.
        view.attacher.setScale(zoom, 100, 100);
        touch(view, MotionEvent.ACTION_DOWN, 0);
        return view;
    }

    private static void touch(View view, int action, float dx) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 100 + dx, 100, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static float shiftX(CachedPhotoView view) {
        float[] values = new float[9];
        view.attacher.suppMatrix.getValues(values);
        // MTRANS_X of the nine matrix values is the horizontal shift.
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void atMinimumZoomADragPastTheSlopGoesToTheParent() {
        CachedPhotoView view = page(1f);
        DragScaleDetector detector = view.attacher.dragScaleDetector;
        // One pixel short of the slop: no drag yet, and the parent is still kept out.
        touch(view, MotionEvent.ACTION_MOVE, detector.touchSlop - 1);
        assertFalse(detector.isDragging);
        assertEquals(Arrays.asList(true), disallowed);
        // At zoom 1, a drag past the slop releases the parent with false, letting it intercept the
        // swipe.
        touch(view, MotionEvent.ACTION_MOVE, detector.touchSlop + 1);
        assertTrue(detector.isDragging);
        assertEquals(Arrays.asList(true, false), disallowed);
    }

    @Test
    public void zoomedInTheDragMovesThePageAndKeepsTheParentOut() {
        CachedPhotoView view = page(2f);
        float before = shiftX(view);
        float slop = view.attacher.dragScaleDetector.touchSlop;
        touch(view, MotionEvent.ACTION_MOVE, slop - 1);
        // Below the slop the translation stays where it was.
        assertEquals(before, shiftX(view), 0.01f);
        // The first drag move applies the whole offset from the DOWN point.
        touch(view, MotionEvent.ACTION_MOVE, slop + 1);
        assertEquals(before + slop + 1, shiftX(view), 0.01f);
        // Zoomed in, the drag stays with the page: the parent gets a second true and never a
        // false.
        assertEquals(Arrays.asList(true, true), disallowed);
    }
}
