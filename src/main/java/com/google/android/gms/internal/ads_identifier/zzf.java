/*
 * Turns a raw binder into a zze. It returns the local object when the binder offers one under this
 * descriptor, and otherwise wraps the binder in a zzg proxy.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class zzf extends zzb implements zze {
  public static zze e0(IBinder binder) {
    IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    return iInterface instanceof zze ? (zze)iInterface : new zzg(binder);
  }
}
