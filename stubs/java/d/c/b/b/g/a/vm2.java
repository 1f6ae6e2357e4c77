// Stand-in for the ads SDK's ad view core (play-services-ads, not served): holds the loaded ad.
package d.c.b.b.g.a;

public class vm2 {
    /** The loaded ad, null until AdView.a(request). */
    public cl2 h;
}
