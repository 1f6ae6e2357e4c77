// Stand-in for Google's ads SDK banner view (play-services-ads, not served; no ad service is
// rebuilt): inflatable from a layout, a(request) shows a plain "Reklam" placeholder, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import d.c.b.b.a.e_2;
import d.c.b.b.g.a.cl2;
import d.c.b.b.g.a.vm2;

public class AdView extends FrameLayout {
    /** The ad's core; its h is the loaded ad once a(request) has run. */
    public final vm2 b = new vm2();

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** "Loads" an ad: shows the placeholder and keeps it as b.h for later binds. */
    public void a(e_2 request) {
        if (b.h == null) {
            b.h = new cl2(this);
        }
        b.h.show();
    }
}
