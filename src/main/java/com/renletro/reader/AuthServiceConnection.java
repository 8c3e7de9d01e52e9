/*
 * Publishes the remote PersonService proxy into ReaderUtil's volatile binder field when the bound
 * service connects, and sets it back to null on disconnect. ReaderUtil.getConfig relies on that
 * null check to know whether the service is usable.
 */
package com.renletro.reader;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.renletro.person.PersonStub;

final class AuthServiceConnection implements ServiceConnection {

    private ReaderUtil owner;

    AuthServiceConnection(final ReaderUtil owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        Log.i("ReaderUtil", "service start");
        // asInterface wraps the raw IBinder in a typed PersonService proxy that getConfig calls
        // through.
        owner.binder = PersonStub.asInterface(service);
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        Log.i("ReaderUtil", "service stop");
        owner.binder = null;
    }
}
