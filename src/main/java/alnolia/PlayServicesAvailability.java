/*
 * Wraps the availability checks and builds the intents that resolve Google Play services errors.
 * Error codes pick the intent: 1 and 2 lead to install or companion intents, 3 leads to settings,
 * any other code yields null. The pending-intent, recoverability and default-context methods all
 * route through createErrorResolutionIntent, so changing that mapping changes all of them.
 * Availability checks delegate to AvailabilityUtil and can replace the result with 18 while an
 * update is detected.
 */
package alnolia;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class PlayServicesAvailability {
    /**
     * Single shared instance returned by getInstance.
     */
    public static final PlayServicesAvailability DEFAULT = new PlayServicesAvailability();
    public static final int clientVersion = AvailabilityUtil.clientVersion;

    public static PlayServicesAvailability getInstance() {
        return DEFAULT;
    }

    /**
     * Builds "gcore_<clientVersion>-<str>-<package>-<versionCode>", leaving a segment empty when
     * its input is missing; e.g. str "dialog", package "a.b", versionCode 42 gives
     * "gcore_V-dialog-a.b-42" with V the client version, and a null context gives
     * "gcore_V-dialog--".
     */
    public static String buildClientKey(Context context, String str) {
        StringBuilder sb = new StringBuilder();
        sb.append("gcore_");
        sb.append(clientVersion);
        sb.append("-");
        if (!TextUtils.isEmpty(str)) {
            sb.append(str);
        }
        sb.append("-");
        if (context != null) {
            sb.append(context.getPackageName());
        }
        sb.append("-");
        if (context != null) {
            try {
                // A package that cannot be found leaves the last segment empty instead of failing.
                sb.append(PackageManagers.forContext(context).getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return sb.toString();
    }

    public void ensureProvider(Context context) {
        AvailabilityUtil.ensureProvider(context);
    }

    public Intent getErrorResolutionIntent(int i) {
        // With no context, codes 1 and 2 always take the install branch, and the key has empty
        // package segments.
        return createErrorResolutionIntent(null, i, null);
    }

    public Intent createErrorResolutionIntent(Context context, int i, String str) {
        // Codes 1 and 2 go to the install or companion branch, 3 to the settings intent, and every
        // other code returns null.
        if (!(i == 1 || i == 2)) {
            if (i != 3) {
                return null;
            }
            return ErrorIntents.settingsIntent("com.google.android.gms");
        } else if (context == null || !DeviceTypes.usesCompanionApp(context)) {
            return ErrorIntents.installIntent("com.google.android.gms", buildClientKey(context, str));
        } else {
            return ErrorIntents.companionIntent();
        }
    }

    public PendingIntent getErrorResolutionPendingIntent(Context context, int i, int requestCode) {
        return createErrorPendingIntent(context, i, requestCode, null);
    }

    public PendingIntent createErrorPendingIntent(Context context, int i, int requestCode, String str) {
        Intent createErrorResolutionIntent = createErrorResolutionIntent(context, i, str);
        // Codes without a resolution intent give no pending intent.
        if (createErrorResolutionIntent == null) {
            return null;
        }
        // 134217728 is PendingIntent.FLAG_UPDATE_CURRENT, so an existing pending intent with the
        // same request code has its extras replaced.
        return PendingIntent.getActivity(context, requestCode, createErrorResolutionIntent, 134217728);
    }

    public String getErrorString(int i) {
        return AvailabilityUtil.getErrorString(i);
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return resolveErrorCode(context, clientVersion);
    }

    public int resolveErrorCode(Context context, int i) {
        int result = AvailabilityUtil.checkAvailability(context, i);
        // An update in progress overrides whatever code the check returned.
        if (AvailabilityUtil.isUpdating(context, result)) {
            return 18;
        }
        return result;
    }

    public boolean isUserRecoverableError(Context context, int i) {
        // True exactly for the codes that get an intent, that is 1, 2 and 3.
        return createErrorResolutionIntent(context, i, null) != null;
    }

    public boolean isGooglePlayPackage(Context context, String str) {
        return AvailabilityUtil.isGooglePlayPackage(context, str);
    }

    public boolean isTransientError(int i) {
        return AvailabilityUtil.isTransientError(i);
    }

    public void ensureGooglePlayServices(Context context, int i) throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        AvailabilityUtil.ensureAvailable(context, i);
    }
}
