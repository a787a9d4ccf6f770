/*
 * Drives the location flow through dialogs, with one overload taking a Fragment and one taking a
 * FragmentActivity for each step. requestLocationPermission asks for fine location, first showing
 * an explanation dialog when the platform says a rationale is due. showGpsDisabledDialog opens
 * location source settings with request code 11123. showSettingsDialog opens this app's details
 * settings with code 11122, the same code the permission request uses. The caller's listener runs
 * only on Cancel. showFragmentIfAbsent puts a fragment into a container only if that container is
 * still empty.
 */
package alnolia;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ru.beltanix.SmartTransport.R;

public abstract class LocationPermissionHelper {
    /**
     * Results come back to the fragment's onRequestPermissionsResult with code 11122. The fragment
     * must be attached, because its activity supplies both the rationale check and the dialog
     * context.
     */
    public static void requestLocationPermission(final Fragment fragment){
        // True when the user has denied the permission before without asking not to be asked
        // again; in that case the request waits until the positive button is tapped.
        if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // может понадобиться объяснить пользователю, зачем нам это разрешение
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setTitle(fragment.getString(R.string.location_on_map));
            builder.setMessage(fragment.getString(R.string.my_location_permission_text));

            builder.setPositiveButton(fragment.getString(R.string.next), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},11122);
                }
            });
            // The dialog has no negative button, so dismissing it with back or an outside touch
            // makes no request at all.
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    11122
            );
        }
    }

    /**
     * Same flow as the Fragment overload, but results arrive in the activity's
     * onRequestPermissionsResult, still with code 11122.
     */
    public static void requestLocationPermission(final FragmentActivity activity){
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // может понадобиться объяснить пользователю, зачем нам это разрешение
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.location_on_map));
            builder.setMessage(activity.getString(R.string.my_location_permission_text));

            builder.setPositiveButton(activity.getString(R.string.next), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            11122
                    );
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    11122
            );
        }
    }

    /**
     * The positive button starts the location source settings screen for result with code 11123
     * and does not call the listener; only Cancel calls it.
     */
    public static void showGpsDisabledDialog(final Fragment fragment, final View.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(fragment.getString(R.string.location_on_map));
        builder.setMessage(fragment.getString(R.string.my_location_from_gps_text));
        builder.setPositiveButton(fragment.getActivity().getString(R.string.settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent (Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                fragment.startActivityForResult(intent,11123);
            }
        });
        builder.setNegativeButton(fragment.getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener receives null instead of a View, so it must not use its argument.
                if (onClickListener != null) onClickListener.onClick(null);
            }
        });
        // Dismissing with back or an outside touch runs neither button, so the listener is not
        // called in that case.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Activity version of the Fragment overload; the settings result goes to the activity's
     * onActivityResult with code 11123.
     */
    public static void showGpsDisabledDialog(final FragmentActivity activity, final View.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.location_on_map));
        builder.setMessage(activity.getString(R.string.my_location_from_gps_text));
        builder.setPositiveButton(activity.getString(R.string.settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent (Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivityForResult(intent,11123);
            }
        });
        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onClickListener != null) onClickListener.onClick(null);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Opens the system details page for this app's package, started for result with code 11122.
     * Because the permission request also uses 11122, handlers that check this code see both
     * cases.
     */
    public static void showSettingsDialog(final Fragment fragment, final View.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(fragment.getString(R.string.location_on_map));
        // This message is a literal rather than a string resource, so it reads the same in every
        // locale.
        builder.setMessage("Для определения Вашего местоположения на карте необходимо включить геолокацию. Вы хотите перейти в окно настроек?");
        builder.setPositiveButton(fragment.getString(R.string.settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package scheme with the app's own package name tells the details screen
                // which app to show.
                Uri uri = Uri.fromParts("package",
                        fragment.getActivity().getPackageName(), null);
                intent.setData(uri);
                fragment.startActivityForResult(intent,11122);
            }
        });
        builder.setNegativeButton(fragment.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onClickListener != null) onClickListener.onClick(null);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Activity version of the Fragment overload; the result goes to the activity's
     * onActivityResult with code 11122.
     */
    public static void showSettingsDialog(final FragmentActivity activity, final View.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.location_on_map));
        builder.setMessage("Для определения Вашего местоположения на карте необходимо включить геолокацию. Вы хотите перейти в окно настроек?");
        builder.setPositiveButton(activity.getString(R.string.settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package",
                        activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivityForResult(intent,11122);
            }
        });
        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onClickListener != null) onClickListener.onClick(null);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /** Показываем фрагмент в контейнере только в том случае, если его там ещё нет и
     * он не находится в процессе закрытия */
    public static void showFragmentIfAbsent(FragmentActivity activity, int fragmentContainerResId, final Fragment fragment) {
        // Any fragment already in the container, even a different one, ends the call, so existing
        // content is never replaced.
        Fragment fragmentReference = activity.getSupportFragmentManager().findFragmentById(fragmentContainerResId);

        if (fragmentReference != null) return;

        // A fragment that is being removed or is detached is left alone rather than added again.
        if(fragment.isRemoving()  || fragment.isDetached()) return;

        try {
            // replace acts as an add here, since the container was found empty.
            // commitAllowingStateLoss allows committing after the activity has saved its state,
            // but the change can then be lost when that state is restored.
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(fragmentContainerResId, fragment)
                    .commitAllowingStateLoss();
        }
        catch (Exception e) {
            // Failures are only printed, and the caller gets no signal that the fragment was not
            // shown.
            e.printStackTrace();
        }
    }
}
