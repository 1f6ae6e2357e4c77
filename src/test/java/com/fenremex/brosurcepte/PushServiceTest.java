/*
 * Checks how the app receives push messages. The app must register exactly one service for the
 * MESSAGING_EVENT action, and it must be MyFirebaseIIDService. A created instance then takes a new
 * token and a message that holds only a title, and neither may leave a started activity, a started
 * service or a posted notification behind.
 */
package com.fenremex.brosurcepte;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;


import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    @Test
    public void registeredServiceTakesTokenAndActionlessMessageWithoutEffect() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the app's own package limits the answer to services this app declares.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(1, services.size());
        assertEquals(MyFirebaseIIDService.class.getName(), services.get(0).serviceInfo.name);

        MyFirebaseIIDService service = Robolectric.buildService(MyFirebaseIIDService.class).create().get();
        service.onNewToken("token");
        // The message's only data entry is a title, with no other key to act on.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("title", "t").build());
        // All three checks come after both calls, so they cover both the token and the message.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }
}
