package com.tallenex.topup.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

/**
 * Turns package broadcasts into work for PackageInteractionsService. It reads the package name
 * from the intent's package: URI, classifies the action as an install or a removal, and starts the
 * service with the name and a removed flag. Actions other than PACKAGE_ADDED, INSTALL_PACKAGE and
 * PACKAGE_FULLY_REMOVED are ignored.
 */
public class PackageInteractionsReceiver extends BroadcastReceiver {
    private static final String logTag = PackageInteractionsReceiver.class.getSimpleName();

    @Override
    public IBinder peekService(Context context, Intent intent) {
        // Only delegates to the BroadcastReceiver implementation.
        return super.peekService(context, intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = null;
        boolean packageInstalled = false;
        boolean packageRemoved = false;

        // Assumes the intent carries a data URI; an intent without one throws NullPointerException
        // here.
        if (intent.getData().getScheme().equals("package")) {
            if (intent.getData().getSchemeSpecificPart() != null) {
                // For package:com.example.app, the scheme-specific part is com.example.app.
                packageName = intent.getData().getSchemeSpecificPart();
            }
        }
        if (!TextUtils.isEmpty(packageName)) {
            // Switching on a null action throws NullPointerException, so every intent that reaches
            // this line must carry an action.
            switch (intent.getAction()) {
                case "android.intent.action.PACKAGE_INSTALL":
                    break;

                case "android.intent.action.PACKAGE_ADDED":
                    packageInstalled = true;
                    break;

                case "android.intent.action.PACKAGE_REMOVED":
                    break;

                case "android.intent.action.PACKAGE_FULLY_REMOVED":
                    // The plain PACKAGE_REMOVED broadcast is not used; a removal is reported only
                    // on PACKAGE_FULLY_REMOVED.
                    packageRemoved = true;
                    break;

                case "android.intent.action.UNINSTALL_PACKAGE":
                    break;

                case "android.intent.action.INSTALL_PACKAGE":
                    packageInstalled = true;
                    break;

                case "android.intent.action.PACKAGE_FIRST_LAUNCH":
                    break;

                case "android.intent.action.PACKAGE_DATA_CLEARED":
                    break;

                default:
                    break;
            }
            // At most one of the two flags is set, so each broadcast starts the service at most
            // once.
            if (packageInstalled) {
                Intent serviceIntent = new Intent(context, PackageInteractionsService.class);
                serviceIntent.putExtra("extra_package_name", packageName);
                serviceIntent.putExtra("extra_package_removed", false);
                context.startService(serviceIntent);
            } else if (packageRemoved) {
                Intent serviceIntent = new Intent(context, PackageInteractionsService.class);
                serviceIntent.putExtra("extra_package_name", packageName);
                serviceIntent.putExtra("extra_package_removed", true);
                context.startService(serviceIntent);
            }
        }
    }
}
