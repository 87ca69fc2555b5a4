/*
 * Declares two remote calls over Binder: one returns a string and one sends and returns a boolean.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface zze extends IInterface {
  String getId() throws RemoteException;

  boolean M(boolean value) throws RemoteException;
}
