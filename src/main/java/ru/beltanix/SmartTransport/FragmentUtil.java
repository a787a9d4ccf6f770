/*
 * Static helpers that an activity calls to put a fragment into a container and to ask the user for
 * location and storage access. showFragment places a fragment only when the container is empty.
 * requestGPSPermission asks for fine location, first showing an explanation dialog when Android
 * says one is due. requestGPSWorking offers to open the system location settings.
 * requestStoragePermission asks for external storage write access. Every result comes back to the
 * calling activity under the request code used here, so the activity's callbacks must match these
 * codes.
 */
package ru.beltanix.SmartTransport;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class FragmentUtil {

    /**
     * Replaces only when the container holds no fragment and the given fragment is neither being
     * removed nor detached. Otherwise the call does nothing, so a second call with the container
     * already filled leaves the existing fragment in place.
     */
    public static void showFragment(@NonNull FragmentActivity activity, @IdRes int fragmentId, @NonNull Fragment fragment) {
        // check if fragment already exist

        if ( activity.getSupportFragmentManager().findFragmentById(fragmentId) == null && !fragment.isRemoving() && !fragment.isDetached() ) {
            try {
                // commitAllowingStateLoss lets the transaction run after the activity has saved
                // its state, where commit() would throw; such a change may be lost if the activity
                // is later restored.
                activity.getSupportFragmentManager().beginTransaction().replace(fragmentId, fragment).commitAllowingStateLoss();
            } catch (Exception e ) {
                // Failures are only printed, so the caller gets no sign that the fragment was not
                // shown.
                e.printStackTrace();
            }
        }

    }

    /**
     * Both paths request ACCESS_FINE_LOCATION with request code 125, so onRequestPermissionsResult
     * sees the same code either way.
     */
    public static void requestGPSPermission(final FragmentActivity activity) {
        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle("Местоположение на карте");
            alertDialog.setMessage("Для определения Вашего местоположения на карте необходимо разрешить доступ к геолокации.");

            // The dialog has no negative button; if it is dismissed without pressing this button,
            // no permission request is made.
            alertDialog.setPositiveButton("Продолжить", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            125);
                }
            });

            alertDialog.show();

        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    125);
        }
    }

    /**
     * Same dialog without a cancel callback, so Cancel only closes it.
     */
    public static void requestGPSWorking(final FragmentActivity activity) {
        requestGPSWorking(activity, null);
    }

    public static void requestGPSWorking(final FragmentActivity activity, final View.OnClickListener onCancel) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

        alertDialog.setTitle("Местоположение на карте");
        alertDialog.setMessage("Для определения Вашего местоположения на карте необходимо включить геолокацию. Вы хотите перейти в окно настроек?");

        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Started for result with code 11122 so the activity's onActivityResult can check
                // location again once the user returns from settings.
                activity.startActivityForResult(intent, 11122);
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                dialog.cancel();
                // onCancel receives a null View, so a listener must not use its argument. This
                // runs only for the Cancel button, not when the dialog is dismissed another way.
                if ( onCancel != null ) onCancel.onClick(null);

            }
        });
        alertDialog.show();
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE with request code 124 in both branches; no explanation
     * dialog is shown here.
     */
    public static void requestStoragePermission(final Activity activity) {
        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    124);
        } else {

            // No explanation needed, we can request the permission.

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    124);

        }
    }

}
