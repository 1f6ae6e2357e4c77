// Stand-in for the ads SDK's ad request (play-services-ads, not served) and its builder e_2.a.
// Carries nothing: no ad is fetched.
package d.c.b.b.a;

public class e_2 {
    public e_2(a builder) {
    }

    /** The request builder. */
    public static class a {
        public a() {
        }
    }
}
