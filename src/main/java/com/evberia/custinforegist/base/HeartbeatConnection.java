/*
 * Receives bind callbacks for App. On connect it casts the binder to HeartbeatBinder and stores
 * its service in App.heartbeatService, and on disconnect it sets that field back to null so
 * stopHeartbeat skips it.
 */
package com.evberia.custinforegist.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evberia.custinforegist.service.HeartbeatBinder;

final class HeartbeatConnection implements ServiceConnection
{
  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    App.heartbeatService = ((HeartbeatBinder)paramIBinder).getService();
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    App.heartbeatService = null;
  }
}
