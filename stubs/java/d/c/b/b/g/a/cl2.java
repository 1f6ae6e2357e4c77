// Stand-in for the ads SDK's remote ad (play-services-ads, not served): a plain placeholder row
// inside the AdView; B() (a refresh) keeps it showing. No network.
package d.c.b.b.g.a;

import android.graphics.Color;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class cl2 {
    public final ViewGroup container;
    private TextView placeholder;

    public cl2(ViewGroup container) {
        this.container = container;
    }

    /** Refreshes the ad: keeps the placeholder showing. */
    public void B() throws RemoteException {
        show();
    }

    /** Adds the placeholder to the container unless it is already there. */
    public void show() {
        if (placeholder == null) {
            placeholder = new TextView(container.getContext());
            placeholder.setText("Reklam");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.DKGRAY);
            placeholder.setBackgroundColor(Color.LTGRAY);
            placeholder.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    50, container.getResources().getDisplayMetrics()));
            placeholder.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (placeholder.getParent() != container) {
            container.addView(placeholder);
        }
    }
}
