// Stand-in for the OneSignal push SDK (com.onesignal), which is not served here and whose push
// service this machine lacks. It keeps the app's handlers and this install's push id, and has a
// delivery hook (receive, open) through which a run or a test hands a push to them.
package com.onesignal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OneSignal {

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static Context appContext;
    private static NotificationReceivedHandler receivedHandler;
    private static NotificationOpenedHandler openedHandler;
    private static Application trackedApplication;
    private static FocusTracker focusTracker;
    private static final List<Runnable> waitingForInit = new ArrayList<>();

    /**
     * Registers the app with the push service: its handlers, and the focus tracking that tells
     * whether a push arrives while one of its screens is shown.
     */
    public static synchronized void init(Context context, NotificationReceivedHandler received,
                                         NotificationOpenedHandler opened) {
        appContext = context.getApplicationContext();
        receivedHandler = received;
        openedHandler = opened;

        if (trackedApplication != null)
            trackedApplication.unregisterActivityLifecycleCallbacks(focusTracker);
        trackedApplication = appContext instanceof Application ? (Application) appContext : null;
        focusTracker = new FocusTracker();
        if (trackedApplication != null)
            trackedApplication.registerActivityLifecycleCallbacks(focusTracker);

        for (Runnable task : waitingForInit)
            runOnMainThread(task);
        waitingForInit.clear();
    }

    /**
     * The delivery hook for a push that arrives with this payload. The manifest's extender
     * service, if any, decides whether it is shown; a shown push goes to the received handler.
     */
    public static synchronized void receive(JSONObject additionalData) {
        if (appContext == null)
            throw new IllegalStateException("OneSignal.init has not been called");

        boolean inFocus = isAppInFocus();
        Class<?> extender = findExtenderService();
        if (extender == null) {
            display(new OSNotification(new OSNotificationPayload(additionalData), inFocus));
        } else {
            Intent intent = new Intent(appContext, extender);
            intent.putExtra(NotificationExtenderService.EXTRA_PAYLOAD,
                    additionalData == null ? null : additionalData.toString());
            intent.putExtra(NotificationExtenderService.EXTRA_IN_FOCUS, inFocus);
            appContext.startService(intent);
        }
    }

    /**
     * The delivery hook for a tap on a shown push with this payload.
     */
    public static synchronized void open(JSONObject additionalData) {
        OSNotification notification = new OSNotification(new OSNotificationPayload(additionalData), isAppInFocus());
        if (openedHandler != null)
            openedHandler.notificationOpened(new OSNotificationOpenResult(notification));
    }

    static synchronized void display(OSNotification notification) {
        if (receivedHandler != null)
            receivedHandler.notificationReceived(notification);
    }

    /**
     * Runs the task on the main thread once init has given a context.
     */
    static synchronized void whenInitialized(Runnable task) {
        if (appContext == null)
            waitingForInit.add(task);
        else
            runOnMainThread(task);
    }

    /**
     * This install's push id: made once, then kept in the app's preferences.
     */
    static synchronized String getPushId() {
        SharedPreferences preferences = appContext.getSharedPreferences("onesignal", Context.MODE_PRIVATE);
        String pushId = preferences.getString("push_id", null);
        if (pushId == null) {
            pushId = UUID.randomUUID().toString();
            preferences.edit().putString("push_id", pushId).apply();
        }
        return pushId;
    }

    private static boolean isAppInFocus() {
        return focusTracker != null && focusTracker.resumed > 0;
    }

    private static Class<?> findExtenderService() {
        try {
            ServiceInfo[] services = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), PackageManager.GET_SERVICES).services;
            if (services != null) {
                for (ServiceInfo service : services) {
                    Class<?> serviceClass = Class.forName(service.name);
                    if (NotificationExtenderService.class.isAssignableFrom(serviceClass))
                        return serviceClass;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void runOnMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static class FocusTracker implements Application.ActivityLifecycleCallbacks {
        int resumed;

        @Override public void onActivityResumed(Activity activity) {
            resumed++;
        }

        @Override public void onActivityPaused(Activity activity) {
            resumed--;
        }

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override public void onActivityStarted(Activity activity) {
        }

        @Override public void onActivityStopped(Activity activity) {
        }

        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override public void onActivityDestroyed(Activity activity) {
        }
    }
}
