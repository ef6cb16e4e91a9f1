/*
 * Gives one class many unrelated roles, chosen by the `kind` tag and the untyped `target` that
 * each constructor sets, and most methods cast `target` to the type they expect. A method
 * therefore works only on an instance built by the matching constructor. For example, the consent
 * methods need kind 14 with an EnumMap, and the session methods need a MeasurementHost. Session
 * handling runs in one order: handleSessionTime or checkForegroundSession marks a session as
 * pending, and startSession then logs the session events and clears that flag.
 */
package app.bridge;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.profileinstaller.ProfileInstallReceiver;

import com.google.android.gms.internal.ads.eo;
import com.google.android.gms.internal.ads.gs1;
import com.google.android.gms.internal.ads.s81;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.common.util.concurrent.ListenableFuture;
import com.weldavan.m3u8downloader.service.DownloadService;

import app.json.JsonConverter;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.EnumMap;

import app.loader.AssetLoader;
import app.loader.LoaderRegistry;
import app.loader.ModelLoader;
import app.loader.ModelLoaderFactory;
import app.loader.ResourceHandler;
import app.loader.RetryPolicy;

import app.logging.AppLogger;

import app.ads.HomeFragment;

import app.query.AdRequester;

import app.measurement.AnalyticsConfig;
import app.measurement.ConfigFlags;
import app.measurement.ConsentSource;
import app.measurement.ConsentType;
import app.measurement.EventLogger;
import app.measurement.MeasurementHost;
import app.measurement.MeasurementService;
import app.measurement.Logger;
import app.measurement.SessionPrefs;

import app.crash.CrashContext;
import app.crash.CrashSettings;

import app.compat.CompatHelper;

import app.profile.ResultListener;

import app.analytics.AnalyticsHolder;
import app.media.MediaHolder;

import app.model.ModelLoaderImpl;

import app.consent.ConsentListener;

import app.settings.AppSettings;

import app.encoding.JsonWriter;
import app.encoding.JsonWriterConfig;

import app.taskutil.TaskUtils;

import app.task.CrashTask;
import app.task.CrashTaskSource;

import app.handler.AsyncHandlers;

final class TaskDispatcherOutOfBuild implements ModelLoaderFactory, ResourceHandler, ResultListener, s81, CrashTaskSource {

    @Override
    public void onDiagnosticCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Turns the installer result code into a message and then stores the code on the target, which
     * must be a ProfileInstallReceiver. Codes 9 and anything above 11 get an empty message. For
     * example, i = 4 logs "RESULT_NOT_WRITABLE" at debug level and then calls setResultCode(4).
     */
    @Override
    public void onInstallResult(int i, Object obj) {
        String str;
        switch (i) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                str = "";
                break;
        }
        // Only codes 6 to 8 are logged at error level, and for these `obj` must be a Throwable or
        // null, because it is cast before logging.
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", str, (Throwable) obj);
        } else {
            Log.d("ProfileInstaller", str);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(i);
    }

    /**
     * Needs a kind-14 instance. A second call for the same consent type replaces the first entry.
     */
    public void setConsent(ConsentType consentType, ConsentSource consentSource) {
        ((EnumMap) this.target).put(consentType, consentSource);
    }

    /**
     * Level 3 is Log.DEBUG. checkLogger runs before the logger is used for its tag.
     */
    public boolean isDebugLoggable() {
        MeasurementService measurementService = (MeasurementService) this.target;
        MeasurementService.checkLogger(measurementService.logger);
        return Log.isLoggable(measurementService.logger.getLogTag(), 3);
    }

    /**
     * Kind 16 holds the measurement service, which isDebugLoggable reads.
     */
    public TaskDispatcher(AnalyticsConfig analyticsConfig, MeasurementService measurementService) {
        this.kind = 16;
        this.target = measurementService;
    }

    /**
     * Kind 19 holds the crash context, which sendCrashReports casts `target` to.
     */
    public TaskDispatcher(CrashContext crashContext, String str) {
        this.kind = 19;
        this.target = crashContext;
    }

    /**
     * Must run on the host's worker thread, and does nothing while measurement is disabled. It
     * records the activity time, sets the "_sid" user property and stored session id, clears the
     * pending flag and logs an "_s" event carrying the id. When a referrer is stored, it also logs
     * "_ssr".
     */
    public void startSession(long timestampMillis, long elapsedMillis) {
        MeasurementHost measurementHost = (MeasurementHost) this.target;
        measurementHost.checkOnWorkerThread();
        MeasurementService measurementService = (MeasurementService) measurementHost.service;
        if (measurementService.isEnabled()) {
            SessionPrefs sessionPrefs = measurementService.prefs;
            MeasurementService.checkPrefs(sessionPrefs);
            sessionPrefs.lastActiveTime.set(timestampMillis);
            // Only dereferences the clock, so a missing clock fails here. The time itself is read
            // from SystemClock directly.
            measurementService.clock.getClass();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            Logger logger = measurementService.logger;
            MeasurementService.checkLogger(logger);
            logger.debug.logValue(elapsedRealtime, "Session started, time");
            // The session id is the timestamp in whole seconds: 12345678 ms gives 12345.
            Long sessionId = Long.valueOf(timestampMillis / 1000);
            EventLogger eventLogger = measurementService.eventLogger;
            MeasurementService.checkComponent(eventLogger);
            eventLogger.setUserProperty(timestampMillis, sessionId, "auto", "_sid");
            MeasurementService.checkPrefs(sessionPrefs);
            sessionPrefs.sessionId.set(sessionId.longValue());
            // Clearing the flag stops handleSessionTime from starting another session until an
            // expiry sets it again.
            sessionPrefs.sessionPending.set(false);
            Bundle bundle = new Bundle();
            bundle.putLong("_sid", sessionId.longValue());
            MeasurementService.checkComponent(eventLogger);
            eventLogger.logEvent(timestampMillis, elapsedMillis, bundle, "auto", "_s");
            String referrer = sessionPrefs.referrer.get();
            // An empty or null referrer skips the "_ssr" event.
            if (!TextUtils.isEmpty(referrer)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("_ffr", referrer);
                MeasurementService.checkComponent(eventLogger);
                eventLogger.logEvent(timestampMillis, elapsedMillis, bundle2, "auto", "_ssr");
            }
        }
    }

    /**
     * Copies the entries into a new map, so later changes to this instance leave the caller's map
     * untouched.
     */
    public TaskDispatcher(EnumMap enumMap) {
        this.kind = 14;
        EnumMap<ConsentType, ConsentSource> enumMap2 = new EnumMap<>(ConsentType.class);
        this.target = enumMap2;
        enumMap2.putAll(enumMap);
    }

    @Override
    public ModelLoader createModelLoader(LoaderRegistry loaderRegistry) {
        // Kind 3 builds an AssetLoader over the AssetManager and passes this instance along. Kind
        // 5 wraps the registry's Uri-to-InputStream loader around Resources. Every other kind
        // hands `target`, cast to TaskDispatcher, to ModelLoaderImpl.
        int i = this.kind;
        if (i == 3) {
            return new AssetLoader((AssetManager) this.target, 0, this);
        }
        if (i != 5) {
            return new ModelLoaderImpl((TaskDispatcher) this.target);
        }
        return new AssetLoader((Resources) this.target, loaderRegistry.build(Uri.class, InputStream.class));
    }

    @Override
    public CrashTask sendCrashReports(Object obj) {
        AppSettings appSettings = (AppSettings) obj;
        CrashContext crashContext = (CrashContext) this.target;
        CrashSettings crashSettings = crashContext.settings;
        // With no settings it only warns and returns an already completed task holding null, so
        // nothing is uploaded.
        if (appSettings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null);
            return TaskUtils.completed(null);
        }
        // Combines sending of pending reports and a fresh upload on the workers' executor into one
        // task through TaskUtils.allOf.
        return TaskUtils.allOf(Arrays.asList(new CrashTask[]{CrashSettings.sendPendingReports(crashSettings), crashSettings.reportUploader.upload(null, crashSettings.workers.executor)}));
    }

    /**
     * Encodes with the encoders and null handling of the JsonWriterConfig held in `target`. An
     * IOException is caught and ignored, so the result is whatever reached the StringWriter before
     * it, possibly an empty string.
     */
    public String toJson(Object obj) {
        StringWriter stringWriter = new StringWriter();
        try {
            JsonWriterConfig jsonWriterConfig = (JsonWriterConfig) this.target;
            JsonWriter jsonWriter = new JsonWriter(stringWriter, jsonWriterConfig.objectEncoders, jsonWriterConfig.valueEncoders, jsonWriterConfig.fallbackEncoder, jsonWriterConfig.ignoreNullValues);
            jsonWriter.encode(obj);
            jsonWriter.close();
            jsonWriter.output.flush();
        } catch (IOException unused) {
        }
        return stringWriter.toString();
    }

    @Override
    public com.bumptech.glide.load.data.d_2 createAssetFetcher(AssetManager assetManager, String str) {
        return new com.bumptech.glide.load.data.j(assetManager, str, 1);
    }

    /**
     * The kind picks the target. Kind 4 gets RetryPolicy(2, 500L), and kind 6 nests a kind-4
     * dispatcher. Kind 8 leaves `target` unset, kind 10 gets an asynchronous main-thread Handler
     * and kind 14 an empty consent map. Any other kind gets an empty ArrayDeque.
     */
    public TaskDispatcher(int i) {
        this.kind = i;
        switch (i) {
            case 4:
                this.target = new RetryPolicy(2, 500L);
                return;
            case 6:
                this.target = new TaskDispatcher(4);
                return;
            case 8:
                return;
            case 10:
                Looper mainLooper = Looper.getMainLooper();
                Handler handler;
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = AsyncHandlers.createAsync(mainLooper);
                } else {
                    // Before API 28 the asynchronous Handler constructor is hidden, so it is reached via reflection.
                    try {
                        Constructor declaredConstructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE);
                        Boolean bool = Boolean.TRUE;
                        handler = (Handler) declaredConstructor.newInstance(mainLooper, null, bool);
                    } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                        handler = new Handler(mainLooper);
                    } catch (InvocationTargetException e) {
                        // Rethrows unchecked causes as they are and wraps checked ones in a
                        // RuntimeException, so the constructor's own failure reaches the caller.
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw ((RuntimeException) cause);
                        }
                        if (cause instanceof Error) {
                            throw ((Error) cause);
                        }
                        throw new RuntimeException(cause);
                    }
                }
                this.target = handler;
                return;
            case 14:
                this.target = new EnumMap(ConsentType.class);
                return;
            default:
                this.target = new ArrayDeque();
                return;
        }
    }

    /**
     * Kind 7 keeps the analytics holder and passes a ConsentListener bound to this instance to the
     * SDK object.
     */
    public TaskDispatcher(AppMeasurementSdk appMeasurementSdk, AnalyticsHolder analyticsHolder) {
        this.kind = 7;
        this.target = analyticsHolder;
        appMeasurementSdk.a(new ConsentListener(1, this));
    }

    @Override
    public ListenableFuture a_5() {
        // Requests "BANNER" signals with an empty Bundle and returns their future. A
        // NullPointerException anywhere in that chain is passed to gs1.l, and its result is
        // returned instead of the exception being thrown.
        AdRequester adRequester = (AdRequester) this.target;
        try {
            return (ListenableFuture) adRequester.createSignalRequest(adRequester.adRequest, null, "BANNER", null, null, new Bundle()).result.getFuture();
        } catch (NullPointerException e) {
            return gs1.l(e);
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 14:
                // One character per consent type, in declaration order, after a leading "1".
                StringBuilder builder = new StringBuilder("1");
                for (ConsentType consentType : ConsentType.values()) {
                    // Missing entries count as UNSET, so each consent type adds its source's code
                    // and the layout depends only on enum order.
                    ConsentSource consentSource = (ConsentSource) ((EnumMap) this.target).get(consentType);
                    if (consentSource == null) {
                        consentSource = ConsentSource.UNSET;
                    }
                    builder.append(consentSource.code);
                }
                return builder.toString();
            default:
                return super.toString();
        }
    }

    // Maps a numeric consent priority to the source that set it.
    public void setConsentFromCode(ConsentType consentType, int i) {
        ConsentSource consentSource;
        // The mapping is: -30 gives TCF, -20 and 0 give API, -10 gives MANIFEST and 30 gives
        // INITIALIZATION. Any other value, such as 10, gives UNSET. The result replaces any
        // earlier entry for the type.
        if (i != -30) {
            if (i != -20) {
                if (i != -10) {
                    if (i != 0) {
                        if (i != 30) {
                            consentSource = ConsentSource.UNSET;
                        } else {
                            consentSource = ConsentSource.INITIALIZATION;
                        }
                    } else {
                        consentSource = ConsentSource.API;
                    }
                } else {
                    consentSource = ConsentSource.MANIFEST;
                }
            } else {
                consentSource = ConsentSource.API;
            }
        } else {
            consentSource = ConsentSource.TCF;
        }
        ((EnumMap) this.target).put(consentType, consentSource);
    }

    public void checkForegroundSession() {
        switch (this.kind) {
            case 12:
                // Kind 12 calls the media delegate only when one is set. A RemoteException is
                // logged as a warning and never rethrown.
                eo delegate = ((MediaHolder) this.target).delegate;
                if (delegate != null) {
                    try {
                        delegate.Y2(null);
                        return;
                    } catch (RemoteException e) {
                        AppLogger.logWarning("Unable to call setMediaContent on delegate", e);
                        return;
                    }
                }
                return;
            default:
                MeasurementHost measurementHost = (MeasurementHost) this.target;
                measurementHost.checkOnWorkerThread();
                MeasurementService measurementService = (MeasurementService) measurementHost.service;
                SessionPrefs sessionPrefs = measurementService.prefs;
                MeasurementService.checkPrefs(sessionPrefs);
                measurementService.clock.getClass();
                // Expiry is judged against the current wall-clock time. The pending flag is set
                // even when the app is in the background, so a later handleSessionTime starts the
                // session.
                if (sessionPrefs.isSessionExpired(System.currentTimeMillis())) {
                    SessionPrefs sessionPrefs2 = measurementService.prefs;
                    MeasurementService.checkPrefs(sessionPrefs2);
                    sessionPrefs2.sessionPending.set(true);
                    ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
                    ActivityManager.getMyMemoryState(runningAppProcessInfo);
                    // 100 is IMPORTANCE_FOREGROUND, so a session starts at once only for a
                    // foreground process.
                    if (runningAppProcessInfo.importance == 100) {
                        Logger logger = measurementService.logger;
                        MeasurementService.checkLogger(logger);
                        logger.debug.log("Detected application was in foreground");
                        measurementService.clock.getClass();
                        long currentTimeMillis = System.currentTimeMillis();
                        // The elapsed time passed on is 0 unless the config flag enables it.
                        long elapsedRealtime = measurementService.config.isFlagEnabled(null, ConfigFlags.elapsedRealtimeFlag) ? SystemClock.elapsedRealtime() : 0L;
                        startSession(currentTimeMillis, elapsedRealtime);
                        return;
                    }
                }
                return;
        }
    }

    /**
     * Needs the worker thread and an initialized host. An expired session is reset and marked
     * pending before the activity time is stored. A session then starts only if the pending flag
     * is set, whether it was set here or earlier by checkForegroundSession.
     */
    public void handleSessionTime(long timestampMillis, long elapsedMillis) {
        MeasurementHost measurementHost = (MeasurementHost) this.target;
        measurementHost.checkOnWorkerThread();
        measurementHost.checkInitialized();
        MeasurementService measurementService = (MeasurementService) measurementHost.service;
        SessionPrefs sessionPrefs = measurementService.prefs;
        MeasurementService.checkPrefs(sessionPrefs);
        if (sessionPrefs.isSessionExpired(timestampMillis)) {
            MeasurementService.checkPrefs(sessionPrefs);
            sessionPrefs.sessionPending.set(true);
            measurementService.getSessionManager().resetSession();
        }
        MeasurementService.checkPrefs(sessionPrefs);
        sessionPrefs.lastActiveTime.set(timestampMillis);
        if (sessionPrefs.sessionPending.get()) {
            startSession(timestampMillis, elapsedMillis);
        }
    }
}
