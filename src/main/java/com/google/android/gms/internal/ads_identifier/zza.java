package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder proxy base: each call writes the interface token into a fresh request parcel, then sends
 * it through the wrapped binder.
 */
public class zza implements IInterface {
  private final IBinder a;
  private final String b;

  protected zza(IBinder binder, String descriptor) {
    this.a = binder;
    this.b = descriptor;
  }

  @Override
  public IBinder asBinder() {
    return a;
  }

  /** Create a new Parcel and add the RPC interface token. */
  protected final Parcel e0() {
    Parcel parcel = Parcel.obtain();
    // The receiving side checks this token against its own descriptor, so b must name the remote
    // interface exactly or the call is refused.
    parcel.writeInterfaceToken(b);
    return parcel;
  }

  /** Transact the given parcel and wait for a reply. */
  protected final Parcel f0(int method, Parcel parcel) throws RemoteException {
    // The request parcel is always recycled here, so callers must not reuse it; on success the
    // returned reply belongs to the caller, who must recycle it.
    Parcel reply = Parcel.obtain();
    try {
      // Flag 0 makes this a blocking two-way call that waits for the reply.
      a.transact(method, parcel, reply, 0);
      // Rethrows any exception the remote side wrote, before the caller reads a result.
      reply.readException();
    } catch (RuntimeException e) {
      // On a runtime failure the reply is recycled before rethrowing, since no caller will receive
      // it.
      reply.recycle();
      throw e;
    } finally {
      parcel.recycle();
    }
    return reply;
  }
}
