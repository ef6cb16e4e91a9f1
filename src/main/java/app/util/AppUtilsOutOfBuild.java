/*
 * Bridges futures, bundles, coroutines and native loading for the rest of the program. awaitFuture
 * gives a finished future's value at once, or else suspends a cancellable continuation that a
 * callback resumes. runWithTimeout submits a block to a shared executor, waits a bounded time and
 * hands failures back in the form ResultKt.exceptionOrNull reads, cancelling the task on any
 * failure. The other helpers read a bundle value with a default, load a native library outside
 * test mode, and run a coroutine block while blocking the calling thread.
 */
package app.util;

import data.BundleKey;
import data.DataBundle;
import data.Validator;
import tasks.SuspendBlock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import intercept.ContinuationHelper;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.google.common.util.concurrent.ListenableFuture;

import functions.Block;
import functions.CoroutineScope;

import intrinsics.KotlinIntrinsics;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import drawable.DrawableResolver;

import coroutines.BuildersKt;
import coroutines.CancellableContinuation;

import editor.EditorCallback;

import executors.ExecutorHolder;

import timeout.ThreadFlags;
import timeout.TimedCallable;
import timeout.TimeoutWithStack;

import core.CancellationException;
import core.ResultKt;

import http.HttpClient;

import collections.ArraysKt;

import futures.Callbacks;
import futures.DirectExecutor;
import futures.FutureCallback;
import futures.FutureCancelAction;

import context.Dispatchers;

import reporting.ErrorReporter;

import continuation.Continuation;

final class AppUtilsOutOfBuild {
   /**
    * A done future is read without waiting for a callback; its ExecutionException is unwrapped so
    * the caller sees the future's own failure.
    */
   public static final Object awaitFuture(ListenableFuture future, Continuation completion) {
      try {
         try {
            if(future.isDone()) {
               return Callbacks.getUninterruptibly(future);
            }
         } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if(cause != null) {
               throw cause;
            }

            // An ExecutionException with no cause is reported as a cancellation, its stack trace
            // trimmed by the intrinsics helper.
            CancellationException cancellation = new CancellationException();
            KotlinIntrinsics.sanitizeStackTrace(cancellation, KotlinIntrinsics.class.getName());
            throw cancellation;
         }

         // The continuation wraps the intercepted completion; the callback registered next resumes
         // it when the future finishes.
         CancellableContinuation continuation = new CancellableContinuation(1, ContinuationHelper.intercepted(completion));
         // The direct executor runs the callback on whichever thread completes the future.
         future.b(new FutureCallback(future, continuation, 0), DirectExecutor.INSTANCE);
         // Cancelling the continuation cancels the future as well, so the two cannot drift apart.
         continuation.invokeOnCancellation(new FutureCancelAction(0, future));
         return continuation.getResult();
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   public static Drawable getDrawable(Context context, int resId) {
      DrawableResolver resolver = DrawableResolver.get();
      return resolver.getDrawable(context, resId);
   }

   /**
    * A missing key or a stored null gives defaultValue; for example, an absent key with default
    * "x" returns "x".
    */
   public static final Object getByteArrayOrDefault(DataBundle bundle, BundleKey key, Serializable defaultValue) {
      KotlinIntrinsics.checkParameterNotNull(bundle, "<this>");
      KotlinIntrinsics.checkParameterNotNull(key, "key");
      Object value = bundle.values.get(key);
      if(value instanceof byte[]) {
         // Byte arrays are handed out as copies
         byte[] bytes = (byte[])value;
         // The copy keeps callers from changing the array held in the bundle.
         value = Arrays.copyOf(bytes, bytes.length);
         KotlinIntrinsics.checkExpressionNotNull(value, "copyOf(this, size)");
      }

      Object result;
      if(value == null) {
         result = defaultValue;
      } else {
         result = value;
      }

      return result;
   }

   /**
    * In test mode nothing is loaded.
    */
   public static void loadNativeLibrary(String libraryName) {
      if(isNotTestMode()) {
         try {
            System.loadLibrary(libraryName);
         } catch (UnsatisfiedLinkError e) {
            StringBuilder builder = (new StringBuilder()).append("FFmpegKit failed to start on ");
            String deviceInfo = "brand: " + Build.BRAND + ", model: " + Build.MODEL + ", device: " + Build.DEVICE + ", api level: " + Build.VERSION.SDK_INT + ", abis: " + FFmpegKitConfig.a(Build.SUPPORTED_ABIS) + ", 32bit abis: " + FFmpegKitConfig.a(Build.SUPPORTED_32_BIT_ABIS) + ", 64bit abis: " + FFmpegKitConfig.a(Build.SUPPORTED_64_BIT_ABIS);
            StringBuilder messageBuilder = builder.append(deviceInfo).append(".");
            String message = messageBuilder.toString();
            // The error message names the device, API level and ABI lists, and keeps the link
            // error as its cause.
            throw new Error(message, e);
         }
      }
   }

   public static final Object blockingRunUnconfined(CoroutineScope scope) {
      // Clears any pending interrupt on this thread before it blocks in runBlocking.
      Thread.interrupted();
      SuspendBlock block = new SuspendBlock(scope, (Continuation)null);
      // The block runs on the unconfined dispatcher while this thread waits for its result.
      return BuildersKt.runBlocking(Dispatchers.unconfined, block);
   }

   public static final Object runWithTimeout(long timeoutMillis, Block block) {
      KotlinIntrinsics.checkParameterNotNull(block, "block");
      ArrayList threadStack = null;
      AtomicReference workerThread = new AtomicReference<>(null);
      Boolean blocking = (Boolean)ThreadFlags.blocking.get();
      if(blocking == null ? false : blocking.booleanValue()) {
         com.bumptech.glide.f_2.n(new IllegalStateException());
      }

      Object submitted;
      try {
         // workerThread is shared with the task and read on timeout to capture the running
         // thread's stack.
         submitted = ExecutorHolder.executor.submit(new TimedCallable(workerThread, 0, block));
         KotlinIntrinsics.checkNotNull(submitted);
      } catch (Throwable e) {
         submitted = com.bumptech.glide.h_2.e(e);
      }

      Throwable submitError = ResultKt.exceptionOrNull(submitted);
      if(submitError == null) {
         Future future = (Future)submitted;
         Object result;
         try {
            // Waits at most timeoutMillis; with 500 the call gives up after half a second with a
            // TimeoutException.
            result = future.get(timeoutMillis, TimeUnit.MILLISECONDS);
         } catch (Throwable e) {
            result = com.bumptech.glide.h_2.e(e);
         }

         Throwable error = ResultKt.exceptionOrNull(result);
         if(error != null) {
            try {
               // Errors other than a timeout are rethrown into the catch below, so they become the
               // result unchanged.
               if(!(error instanceof TimeoutException)) {
                  throw error;
               }

               // Attach the worker thread's stack to the timeout
               TimeoutException timeout = (TimeoutException)error;
               Thread thread = (Thread)workerThread.get();
               if(thread != null) {
                  StackTraceElement[] stackTrace = thread.getStackTrace();
                  if(stackTrace != null) {
                     threadStack = ArraysKt.toList(stackTrace);
                  }
               }

               // The stack stays null when no worker thread was recorded.
               throw new TimeoutWithStack(timeout, threadStack);
            } catch (Throwable e) {
               result = com.bumptech.glide.h_2.e(e);
            }
         }

         // Any failure, timeout included, cancels the task with interruption so it does not keep
         // running past the deadline.
         if(ResultKt.exceptionOrNull(result) != null) {
            try {
               future.cancel(true);
            } catch (Throwable e) {
               com.bumptech.glide.h_2.e(e);
            }
         }

         return result;
      }

      // A submission failure is returned without waiting.
      return com.bumptech.glide.h_2.e(submitError);
   }

   @Override
   public void onStart() {
   }

   @Override
   public void onStop() {
   }
}
