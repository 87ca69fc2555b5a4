package com.google.android.gms.internal.ads_identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A stand-in for zzb of play-services-ads-identifier (no served version has one that zzf can
 * extend): the Binder base of the service-side stub zzf, which is its own binder.
 */
public class zzb extends Binder implements IInterface {
  @Override
  public IBinder asBinder() {
    return this;
  }
}
