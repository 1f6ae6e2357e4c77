package app.ui.photo.zoom.listener;

import com.fenremex.brosurcepte.ui.common.CachedPhotoView;

/**
 * Set as a CachedPhotoView attacher's drag listener: on each drag the detector (DragScaleDetector) reads
 * photoView and lets the parent take edge drags only while the page is at its minimum zoom.
 */
public final class PhotoDragListener {
    public final CachedPhotoView photoView;

    public PhotoDragListener(CachedPhotoView photoView) {
        this.photoView = photoView;
    }
}
