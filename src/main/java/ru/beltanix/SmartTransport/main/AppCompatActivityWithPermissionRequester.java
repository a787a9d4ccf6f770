/*
 * An activity base that requests one runtime permission at a time and reports the outcome to a
 * single PermissionListener. The listener is stored by load() and read again in
 * onRequestPermissionsResult, so each new load() replaces the listener of any request still
 * pending. stop() only explains the missing notification right in a dialog and does not re-request
 * it.
 */
package ru.beltanix.SmartTransport.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class AppCompatActivityWithPermissionRequester extends AppCompatActivity implements PermissionRequester {

    /**
     * Set on each load() and read when the system answers request 14433; only the latest listener
     * is notified.
     */
    public PermissionListener callback;

    @Override
    public void load(String permissionName, PermissionListener permissionListener) {
        callback = permissionListener;
        try {
            switch (permissionName) {
                case Manifest.permission.POST_NOTIFICATIONS:
                    // Below Android 13, notification posting is not a runtime permission, so it is
                    // reported as granted without asking.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                        ActivityCompat.requestPermissions(this, new String[]{permissionName}, 14433);
                    }else{
                        callback.onPermissionGranted();
                    }
                    break;
                default:
                    // Every other permission goes through the system dialog under the same request
                    // code, and the answer arrives in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, new String[]{permissionName}, 14433);
                    break;
            }
        } catch (Exception e) {
            // Any exception raised while requesting, for example from the system call, is reported
            // as a denial.
            callback.onPermissionDenied();
        }
    }

    @Override
    public void stop() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("У приложения не достаточно прав, чтобы отправлять Вам уведомления. \r\nЧтобы исправить это откройте Настройки->Уведомления->Уведомления приложений.");
        builder.setTitle("Не достаточно прав");
        // The button only closes the dialog, and the user must change the setting by hand.
        builder.setPositiveButton("Понятно", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 14433:
                // Only one permission is requested per call, so its answer sits at index 0; an
                // empty array, as on a cancelled request, counts as denied.
                if (grantResults.length > 0 && //если массив с результатами не пустой
                        (grantResults[0] == PackageManager.PERMISSION_GRANTED))    //результат в 0й ячейке - наш ответ
                    callback.onPermissionGranted();
                else
                    callback.onPermissionDenied();
                break;
            default:
                break;
        }
    }
}
