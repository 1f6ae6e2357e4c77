// Stand-in for the zoom library's attacher listener (not served): the gesture listener that the
// attacher PhotoViewAttacher hands to its DragScaleDetector, which reads attacher to reach it.
// Written from that caller.
package app.photo.gesture;

public class AttacherGestureListener implements GestureListener {
    public final PhotoViewAttacher attacher;

    public AttacherGestureListener(PhotoViewAttacher attacher) {
        this.attacher = attacher;
    }

    /** Scales the attacher's zoom matrix around the focus, kept within [minScale, maxScale]. */
    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float current = attacher.getScale();
        if (current <= 0f) {
            return;
        }
        float target = Math.max(attacher.minScale, Math.min(attacher.maxScale, current * scaleFactor));
        float factor = target / current;
        if (factor != 1f) {
            attacher.suppMatrix.postScale(factor, factor, focusX, focusY);
            attacher.checkAndDisplayMatrix();
        }
    }
}
