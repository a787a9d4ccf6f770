/*
 * Receives Firebase Cloud Messaging callbacks: incoming messages are only logged, while each new
 * registration token is sent to the app's server and, once the server accepts it, kept on the
 * application object. Registration is a blocking Retrofit call tagged with the city code from
 * settings, and any failure becomes a false result rather than an exception.
 */
package ru.beltanix.SmartTransport.push.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;

import retrofit2.Response;

import ru.beltanix.SmartTransport.SmartTransportApplication;
import ru.beltanix.SmartTransport.server.Server;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class FirebasePushMessagingService extends FirebaseMessagingService {
    public final String logTag = getClass().getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(logTag, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(logTag, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(logTag, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(logTag, "new token: " + token);

        // register token on server
        if (registerTokenOnServer(token)) {
            ((SmartTransportApplication) getApplication()).token = token;
            Log.d(logTag, "token send to server");
        }
    }

    /**
     * Registers token on server
     */
    public final boolean registerTokenOnServer(String token) {
        try {
            // execute() runs the request on the calling thread and waits for the reply.
            Response response = Server.getApi().registerToken(SettingsStorage.getCityCode(), token).execute();
            // Any HTTP status outside 2xx counts as a rejection and returns false.
            if (!response.isSuccessful()) {
                Log.d(logTag, "Token '" + token + "' not register in server: " + response.errorBody().toString());
                return false;
            }
        } catch (IOException | RuntimeException e) {
            Log.d(logTag, "Token '" + token + "' not send to server: " + e.toString());
            return false;
        }
        return true;
    }
}
