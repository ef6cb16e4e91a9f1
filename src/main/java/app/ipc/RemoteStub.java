/*
 * Abstract Binder base for the service side; DEFAULT_CODE is zero.
 */
package app.ipc;

import android.os.Binder;
import android.os.IInterface;

public abstract class RemoteStub extends Binder implements RemoteService, IInterface {
    public static final int DEFAULT_CODE = 0;
}
