/*
 * Runs one BackgroundTask per call through TaskRunner, waits for it to finish and collects what
 * onResult receives: a returned value is delivered, an exception in compute arrives as null, and a
 * task marked cancelled before execute delivers nothing.
 */
package app.photo.task;

import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;

import com.fenremex.brosurcepte.AppHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {
    private final List<Object> results = new ArrayList<>();

    private void run(boolean cancelled, Object value) {
        BackgroundTask<Object> task = new BackgroundTask<Object>() {
            @Override
            public Object compute(Object... params) {
                if (value == null) {
                    throw new IllegalStateException();
                }
                return value;
            }

            @Override
            public void onResult(Object result) {
                results.add(result);
            }
        };
        task.isCancelled = cancelled;
        TaskRunner runner = new TaskRunner(task);
        runner.execute();
        // execute runs compute off the calling thread; waiting for FINISHED keeps the three runs
        // and their results in order.
        AppHost.waitUntil(() -> runner.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void deliversResultsNullOnFailureAndNothingWhenCancelled() {
        run(false, "a");
        run(false, null);
        run(true, "b");
        assertEquals(Arrays.asList("a", null), results);
    }
}
