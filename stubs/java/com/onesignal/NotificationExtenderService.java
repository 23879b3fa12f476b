// Stand-in for the OneSignal push SDK (com.onesignal): the app's manifest service that sees each
// arriving push first. OneSignal.receive starts it with the payload.
package com.onesignal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends Service {
    static final String EXTRA_PAYLOAD = "com.onesignal.extra.PAYLOAD";
    static final String EXTRA_IN_FOCUS = "com.onesignal.extra.IN_FOCUS";

    /**
     * Returns true when the push is not to be shown.
     */
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            JSONObject additionalData = null;
            String json = intent.getStringExtra(EXTRA_PAYLOAD);
            try {
                if (json != null)
                    additionalData = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OSNotificationPayload payload = new OSNotificationPayload(additionalData);
            if (!onNotificationProcessing(new OSNotificationReceivedResult(payload)))
                OneSignal.display(new OSNotification(payload, intent.getBooleanExtra(EXTRA_IN_FOCUS, false)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override public IBinder onBind(Intent intent) {
        return null;
    }
}
