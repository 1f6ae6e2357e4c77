/*
 * Launch screen that either passes its intent to a running MainActivity and closes, or starts the
 * startup background task and opens MainActivity after 500 ms. The running screen is reused only
 * if handing over the intent throws nothing; any exception falls back to the normal path.
 */
package com.fenremex.brosurcepte;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import app.brochure.core.StartupTask;
import app.photo.task.BackgroundTask;
import app.photo.task.TaskRunner;

public class SplashActivity extends AppCompatActivity {

    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (MainActivity.instance != null) {
            boolean isMainActivityFinished = false;
            try
            {
                // Replacing the intent lets handleIntentExtras read this launch's extras.
                MainActivity.instance.setIntent(getIntent());
                MainActivity.instance.handleIntentExtras();
                isMainActivityFinished = true;
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            if (isMainActivityFinished) {
                finish();
                return;
            }
        }

        // The task runs alongside the delay below; opening MainActivity does not wait for it to
        // finish.
        BackgroundTask updaterTask = new StartupTask(this);
        updaterTask.isCancelled = false;
        (updaterTask.asyncTask = new TaskRunner(updaterTask)).execute();

        handler.postDelayed(() -> {
            Intent intent = new Intent(this, MainActivity.class);
            // A notification's extras go on to MainActivity, which handles them.
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A splash closed within the delay starts no main screen.
        handler.removeCallbacksAndMessages(null);
    }
}
