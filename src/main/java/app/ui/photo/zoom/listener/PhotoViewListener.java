package app.ui.photo.zoom.listener;

import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.fenremex.brosurcepte.ui.common.CachedPhotoView;

/**
 * Set as a CachedPhotoView attacher's tap listener. The photo view takes every touch for zooming,
 * so a single tap is passed on as a click to the nearest ancestor with a click listener: the pager
 * item, whose listener is the viewer's PagerItemClickListener.
 */
public final class PhotoViewListener {
    public final CachedPhotoView photoView;

    public PhotoViewListener(CachedPhotoView photoView) {
        this.photoView = photoView;
    }

    /** Called by the attacher on a single tap at (x, y) in the view. */
    public void onPhotoTap(ImageView view, float x, float y) {
        ViewParent parent = photoView.getParent();
        while (parent instanceof View) {
            View ancestor = (View) parent;
            if (ancestor.hasOnClickListeners()) {
                ancestor.performClick();
                return;
            }
            parent = ancestor.getParent();
        }
    }
}
