/*
 * Adapts one object to several callback interfaces: a `kind` tag picks the branch, and two untyped
 * slots, `first` and `second`, hold the values each branch casts them to. An instance therefore
 * only works with the methods whose casts match what its slots hold. The branches cover several
 * jobs. They build components for a ServiceLocator, and they delete, count and batch-load events
 * in the event store's SQLite tables. They also pass events to two sinks in turn, run a block on
 * an executor with a shared cancel flag, and end a fragment animator on cancel.
 */
package app.events;

import android.animation.Animator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Trace;
import android.util.Log;

import com.google.android.gms.internal.ads.ea;
import com.google.android.gms.internal.ads.f20;
import com.google.firebase.FirebaseCommonRegistrar;

import app.blocks.Block;

import app.components.ComponentCreator;
import app.components.TraceableComponent;

import app.consent.ConsentCallback;

import app.conversion.ConversionEmitter;
import app.conversion.ConversionJob;
import app.conversion.ConversionSkipped;

import app.core.PathBuilder;
import app.core.ServiceLocator;

import app.deferred.EventData;
import app.deferred.EventSink;

import app.disposables.CancellableSlot;
import app.disposables.Disposable;

import app.disposal.DisposableStates;

import app.download.ConversionListener;
import app.download.VideoDownloader;

import app.eventstore.DroppedEventSink;
import app.eventstore.EventMetadata;
import app.eventstore.EventRecord;
import app.eventstore.EventStorage;
import app.eventstore.EventStore;
import app.eventstore.EventStoreConfig;
import app.eventstore.StoreOperation;

import app.ffmpeg.ConversionOutcome;

import app.fragment.FragmentLog;
import app.fragment.FragmentOperation;

import app.functions.Transformer;

import app.future.Callbacks;
import app.future.DeferredAction;
import app.future.Request;

import app.intrinsics.KotlinIntrinsics;

import app.keys.KeyConsumer;

import app.media.MediaFetcher;

import app.priority.EventPriority;

import app.reason.ReasonCode;

import app.rx.Emitter;
import app.rx.Observer;

import app.signal.Callback;

import app.transport.EventPayload;
import app.transport.TransportContext;

import app.unit.UnitResult;

import app.version.LibraryVersion;

import app.work.CancelFlagCallback;
import app.work.ExecuteTask;
import app.work.NoOpCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

final class ConversionTaskOutOfBuild implements Transformer, StoreOperation, ComponentCreator, Callback, DeferredAction, EventSink, Emitter, Observer {
    @Override
    public Object create(ServiceLocator serviceLocator) {
        ConversionTask conversionTask = this;
        int kind = conversionTask.kind;
        Object first = conversionTask.first;
        Object second = conversionTask.second;
        switch (kind) {
            case 3:
                String sectionName = (String) first;
                TraceableComponent traceableComponent = (TraceableComponent) second;
                try {
                    Trace.beginSection(sectionName);
                    return traceableComponent.creator.create(serviceLocator);
                } finally {
                    Trace.endSection();
                }
            default:
                String libraryName = (String) first;
                ConsentCallback consentCallback = (ConsentCallback) second;
                Context context = (Context) serviceLocator.get(Context.class);
                String value = "";
                // Any other kind returns a LibraryVersion named by `first`. Its value comes from
                // the ConsentCallback's kind: 3 gives the target SDK, 4 the minimum SDK, 5 the
                // device form factor, and anything else the installer package. The value stays ""
                // when the information is missing.
                switch (consentCallback.kind) {
                    case 3:
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        if (applicationInfo != null) {
                            value = String.valueOf(applicationInfo.targetSdkVersion);
                            break;
                        }
                        break;
                    case 4:
                        ApplicationInfo applicationInfo2 = context.getApplicationInfo();
                        if (applicationInfo2 != null) {
                            value = String.valueOf(applicationInfo2.minSdkVersion);
                            break;
                        }
                        break;
                    case 5:
                        // Features are tested in the order television, watch, automotive, then
                        // embedded, where embedded is checked only on API 26 and up, and the first
                        // match wins. A device reporting both television and watch gives "tv", and
                        // one reporting none gives "".
                        int sdkInt = Build.VERSION.SDK_INT;
                        if (!context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                            if (!context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                                if (!context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                                    if (sdkInt >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                                        value = "embedded";
                                        break;
                                    }
                                } else {
                                    value = "auto";
                                    break;
                                }
                            } else {
                                value = "watch";
                                break;
                            }
                        } else {
                            value = "tv";
                            break;
                        }
                        break;
                    default:
                        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        // With no installer package name the value stays "", and the name is
                        // passed to FirebaseCommonRegistrar.a only when present.
                        if (installerPackageName != null) {
                            value = FirebaseCommonRegistrar.a(installerPackageName);
                            break;
                        }
                        break;
                }
                return new LibraryVersion(libraryName, value);
        }
    }

    @Override
    public void handle(EventData eventData) {
        ConversionTask conversionTask = this;
        EventSink firstSink = (EventSink) conversionTask.first;
        EventSink secondSink = (EventSink) conversionTask.second;
        // The first sink always receives the event before the second, so an exception from the
        // first one means the second never receives it.
        firstSink.handle(eventData);
        secondSink.handle(eventData);
    }

    @Override
    public Object execute() {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            // Kind 0 deletes every event whose id is in the iterable, using one statement built
            // from EventStore.toIdList. An empty iterable returns before the database is opened.
            case 0:
                com.google.android.gms.internal.consent_sdk.d_2 consentData = (com.google.android.gms.internal.consent_sdk.d_2) first;
                Iterable iterable = (Iterable) second;
                EventStore eventStore = (EventStore) (EventStorage) consentData.c;
                if (iterable.iterator().hasNext()) {
                    String sql = "DELETE FROM events WHERE _id in " + EventStore.toIdList(iterable);
                    SQLiteDatabase database = eventStore.getDatabase();
                    database.compileStatement(sql).execute();
                    return null;
                }
                return null;
            default:
                com.google.android.gms.internal.consent_sdk.d_2 consentData2 = (com.google.android.gms.internal.consent_sdk.d_2) first;
                // Other kinds treat the map as name-to-count pairs and record each count as
                // dropped events with reason INVALID_PAYLOD. For example, {"x": 3} records 3 under
                // "x".
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) second).entrySet()) {
                    DroppedEventSink droppedEventSink = (DroppedEventSink) consentData2.i;
                    long count = ((Integer) entry.getValue()).intValue();
                    String key = (String) entry.getKey();
                    ((EventStore) droppedEventSink).recordLogEventDropped(count, ReasonCode.INVALID_PAYLOD, key);
                }
                return null;
        }
    }

    /**
     * ExecuteTask and the CancelFlagCallback share one AtomicBoolean, which links cancellation to
     * the queued work. Without request callbacks the block still runs, but no listener is added.
     * UnitResult returns at once, while the block runs later on the executor.
     */
    @Override
    public Object attach(Request request) {
        Executor executor = (Executor) this.first;
        Block block = (Block) this.second;
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        CancelFlagCallback cancelFlagCallback = new CancelFlagCallback(atomicBoolean, 1);
        Callbacks callbacks = request.callbacks;
        if (callbacks != null) {
            callbacks.addListener(cancelFlagCallback, NoOpCallback.INSTANCE);
        }
        executor.execute(new ExecuteTask(atomicBoolean, request, block, 1));
        return UnitResult.INSTANCE;
    }

    @Override
    public void accept(Object obj) {
        // Only the stored key reaches the consumer, and the Throwable is not passed on, so every
        // error leads to the same call.
        KeyConsumer keyConsumer = (KeyConsumer) this.first;
        String key = (String) this.second;
        Throwable throwable = (Throwable) obj;
        keyConsumer.consume(key);
    }

    @Override
    public void onCancel() {
        Animator animator = (Animator) this.first;
        FragmentOperation fragmentOperation = (FragmentOperation) this.second;
        // Checks that the operation is non-null before the animator ends. Level 2 is Log.VERBOSE,
        // so the cancel message appears only when verbose fragment logging is on.
        KotlinIntrinsics.checkParameter(fragmentOperation, "$operation");
        animator.end();
        if (FragmentLog.isLoggable(2)) {
            Log.v("FragmentManager", "Animator from operation " + fragmentOperation + " has been canceled.");
        }
    }

    @Override
    public Object apply(Object obj) {
        EventStore eventStore = (EventStore) this.first;
        TransportContext transportContext = (TransportContext) this.second;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        EventStoreConfig config = eventStore.config;
        // Loads up to loadBatchSize events for the context's own priority, then fills the
        // remaining room from the other priorities in enum order. For example, with a batch size
        // of 100, 70 own events leave room for 30 from the next priority. If those 30 arrive, the
        // loop stops at the priority after it.
        ArrayList list = eventStore.loadEvents(database, transportContext, config.loadBatchSize);
        for (EventPriority eventPriority : EventPriority.values()) {
            if (eventPriority != transportContext.priority) {
                int remaining = config.loadBatchSize - list.size();
                if (remaining <= 0) {
                    break;
                }
                list.addAll(eventStore.loadEvents(database, transportContext.withPriority(eventPriority), remaining));
            }
        }
        HashMap hashMap = new HashMap();
        // Builds the id filter for a single metadata query, so ids 4 and 9 give "event_id IN
        // (4,9)".
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int i = 0; i < list.size(); i++) {
            sb.append(((EventRecord) list.get(i)).id);
            if (i < list.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        Cursor query = database.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null);
        try {
            while (query.moveToNext()) {
                long eventId = query.getLong(0);
                // Groups metadata rows by event id in a set per event, so a repeated name/value
                // pair is kept once if EventMetadata defines equality.
                Set hashSet = (Set) hashMap.get(Long.valueOf(eventId));
                if (hashSet == null) {
                    hashSet = new HashSet();
                    hashMap.put(Long.valueOf(eventId), hashSet);
                }
                String name = query.getString(1);
                String value = query.getString(2);
                hashSet.add(new EventMetadata(name, value));
            }
        } finally {
            // Closes the cursor even when reading a row throws.
            query.close();
        }
        ListIterator listIterator = list.listIterator();
        while (listIterator.hasNext()) {
            EventRecord eventRecord = (EventRecord) listIterator.next();
            long eventId = eventRecord.id;
            // Only events that have metadata are rebuilt with each name/value pair added.
            // ListIterator.set replaces them in place, so the list keeps its load order and size.
            if (hashMap.containsKey(Long.valueOf(eventId))) {
                EventPayload eventPayload = eventRecord.event;
                f20 builder = eventPayload.toBuilder();
                for (EventMetadata eventMetadata : (Set<EventMetadata>) hashMap.get(Long.valueOf(eventId))) {
                    builder.a(eventMetadata.name, eventMetadata.value);
                }
                TransportContext recordContext = eventRecord.context;
                EventPayload rebuilt = builder.b();
                listIterator.set(new EventRecord(eventId, recordContext, rebuilt));
            }
        }
        return list;
    }
}
