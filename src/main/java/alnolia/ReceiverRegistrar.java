/*
 * Forwards broadcast receiver registration and unregistration to a held Context until release
 * drops that Context.
 */
package alnolia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ReceiverRegistrar implements ReceiverRegistry {
    public Context context;

    public ReceiverRegistrar(Context context) {
        this.context = context;
    }

    @Override
    public void release() {
        // After release, register and unregister dereference a null context and throw
        // NullPointerException.
        this.context = null;
    }

    @Override
    public void unregister(BroadcastReceiver receiver) {
        this.context.unregisterReceiver(receiver);
    }

    @Override
    public Intent register(BroadcastReceiver receiver, IntentFilter filter) {
        return this.context.registerReceiver(receiver, filter);
    }
}
