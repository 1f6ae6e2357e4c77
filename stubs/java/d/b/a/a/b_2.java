// Stand-in for the zoom library's gesture listener type (d.b.a.a, not served): what the drag/scale
// detector d.b.a.a.a holds in its field j. Written from that caller.
package d.b.a.a;

public interface b_2 {
    /** A pinch step: scale the zoom by scaleFactor around (focusX, focusY), view coordinates. */
    void a(float scaleFactor, float focusX, float focusY);
}
