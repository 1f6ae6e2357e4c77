// Stand-in for the zoom library's attacher listener (d.b.a.a, not served): the gesture listener
// that the attacher c_2 hands to its detector d.b.a.a.a, which reads this$0 to reach the attacher.
// Written from that caller. A top-level class, so c_2 declares no nested class named a.
package d.b.a.a;

public class c_2$a implements b_2 {
    public final c_2 this$0;

    public c_2$a(c_2 attacher) {
        this.this$0 = attacher;
    }

    /** Scales the attacher's zoom matrix around the focus, kept within [d_4, f]. */
    @Override
    public void a(float scaleFactor, float focusX, float focusY) {
        c_2 attacher = this$0;
        float current = attacher.h();
        if (current <= 0f) {
            return;
        }
        float target = Math.max(attacher.d_4, Math.min(attacher.f, current * scaleFactor));
        float factor = target / current;
        if (factor != 1f) {
            attacher.n.postScale(factor, factor, focusX, focusY);
            attacher.a();
        }
    }
}
