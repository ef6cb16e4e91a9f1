/*
 * Converts a result into a byte-array response, or returns it unchanged when mode is 0. For any
 * other mode it reads the decoder buffer stored inside the result through a read-only view. It
 * copies that buffer's bytes into a new array and returns the array wrapped in a
 * ByteArrayResponse.
 */
package app.buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import app.bufferutil.ByteBufferUtils;

import app.bytes.ByteArrayResponse;

import app.options.RequestOptions;

import app.resource.Result;

import app.gif.BufferHolder;

import app.gif.ResultHolder;

public final class ByteBufferCopier implements Transform {
  /**
   * Shared pass-through instance: mode 0 takes the first switch branch and never touches the
   * buffer.
   */
  public static final ByteBufferCopier IDENTITY = new ByteBufferCopier(0);
  public final int mode;

  public ByteBufferCopier(int mode) {
    this.mode = mode;
  }

  @Override
  public Result apply(Result data, RequestOptions request) {
    switch (mode) {
      case 0:
        // Passes the input through unchanged.
        return data;
      default:
        {
          // Each cast in the chain from the result to the decoder's buffer must match, or a
          // ClassCastException is thrown; the read-only view shares content but has its own
          // position, so reading it leaves the decoder buffer's position alone.
          ByteBuffer read =
              ((BufferHolder) ((ResultHolder) data.get()).state.loader).decoder.buffer.asReadOnlyBuffer();
          AtomicReference bufferRef = ByteBufferUtils.bufferRef;
          com.google.android.gms.internal.consent_sdk.a_2 backing;
          if (!read.isReadOnly() && read.hasArray()) {
            byte[] array = read.array();
            int arrayOffset = read.arrayOffset();
            int limit = read.limit();
            backing = new com.google.android.gms.internal.consent_sdk.a_2(array, arrayOffset, limit);
          } else {
            backing = null;
          }
          byte[] copy;
          if (backing != null && backing.a == 0 && backing.b == ((byte[]) backing.c).length) {
            copy = read.array();
          } else {
            // Both buffers are read only at this point, so we'll never call array().
            ByteBuffer copyBuffer = read.asReadOnlyBuffer();
            // The copy covers indices 0 up to limit, whatever the current position; a limit of 10
            // gives a 10-byte array.
            copy = new byte[copyBuffer.limit()];
            ((Buffer) copyBuffer).position(0);
            copyBuffer.get(copy);
          }
          return new ByteArrayResponse(copy);
        }
    }
  }
}
