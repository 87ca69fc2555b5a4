/*
 * Proxy that makes zze calls across the binder. Each call builds a token-stamped request with e0,
 * sends it through f0 as method 1 or 2, reads one value from the reply and recycles the reply.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzg extends zza implements zze {
  zzg(IBinder binder) {
    super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
  }

  @Override
  public final String getId() throws RemoteException {
    Parcel parcel = e0();
    // f0 has already recycled the request, so from here parcel holds only the reply.
    parcel = f0(1, parcel);
    String id = parcel.readString();
    parcel.recycle();
    return id;
  }

  @Override
  public final boolean M(boolean value) throws RemoteException {
    Parcel parcel = e0();
    // the argument is not used; true is always sent
    parcel.writeInt(1);
    parcel = f0(2, parcel);
    // Any nonzero int in the reply counts as true.
    value = parcel.readInt() != 0;
    parcel.recycle();
    return value;
  }
}
