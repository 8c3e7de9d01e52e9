/*
 * Binder interface with a single remote call that returns a map.
 */
package com.renletro.person;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface PersonService extends IInterface {
	Map getPersonMap() throws RemoteException;
}
