// Stand-in for the zoom library's gesture listener type (not served): what the drag/scale detector
// DragScaleDetector holds as its listener. Written from that caller.
package app.photo.gesture;

public interface GestureListener {
    /** A pinch step: scale the zoom by scaleFactor around (focusX, focusY), view coordinates. */
    void onScale(float scaleFactor, float focusX, float focusY);
}
