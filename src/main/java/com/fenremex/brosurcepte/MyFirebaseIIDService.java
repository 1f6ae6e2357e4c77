/*
 * Receives messaging token updates and incoming push messages, and both callbacks ignore what they
 * get.
 */
package com.fenremex.brosurcepte;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseIIDService extends FirebaseMessagingService
{
    @Override
    public void onNewToken(String token) {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
    }
}
