/*
 * Client side of a Binder interface. transact sends a prepared request parcel to the remote binder
 * and returns the reply. It rethrows any exception the remote side wrote into the reply.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteProxy implements RemoteService, IInterface {
    public final IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    /**
     * The request parcel is recycled in every case, so callers must not reuse it. On success the
     * caller owns the returned reply and must recycle it. On failure the reply is recycled here
     * before the exception goes on.
     */
    public final Parcel transact(Parcel writeBinding, int readBinding) throws RemoteException {
        Parcel reply = Parcel.obtain();

        try {
            // readBinding is passed as the transaction code. Flags of 0 make the call synchronous
            // rather than one-way.
            remote.transact(readBinding, writeBinding, reply, 0);
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            writeBinding.recycle();
        }

        return reply;
    }

    public RemoteProxy(IBinder remote) {
        this.remote = remote;
    }

}
