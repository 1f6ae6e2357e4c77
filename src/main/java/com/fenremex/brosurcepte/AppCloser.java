package com.fenremex.brosurcepte;

/**
 * Closes the app on the second Back: every activity of the task finishes.
 */
public final class AppCloser {
    public static void closeApp() {
        MainActivity.instance.finishAffinity();
    }
}
