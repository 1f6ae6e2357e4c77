package app.brochure;

import android.view.View;

/**
 * A tap on the viewer's window shows or hides the status bar, so a page can use the whole screen.
 */
public final class DecorViewClickListener implements View.OnClickListener {
    public static final DecorViewClickListener INSTANCE = new DecorViewClickListener();

    @Override
    public void onClick(View decorView) {
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() ^ View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
