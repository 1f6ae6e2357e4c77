package app.brochure;

import android.view.View;

import com.fenremex.brosurcepte.VellatiaActivity;

/**
 * A tap on a page is handed to the window's decor view.
 */
public final class PagerItemClickListener implements View.OnClickListener {
    public final VellatiaActivity.VellatiaPagerAdapter adapter;

    public PagerItemClickListener(VellatiaActivity.VellatiaPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.decorView.performClick();
    }
}
