/*
 * Implements three separate storage callbacks that share the same three fields, each reading first
 * and second as different types. handle forwards a log entry to a LogStore, apply adds to a
 * per-source, per-reason dropped-event counter in SQLite, and execute schedules the next call time
 * for a transport context inside an event-store transaction.
 */
package app.events;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.clock.Clock;

import app.deferred.EventData;
import app.deferred.EventSink;

import app.eventstore.EventStorage;
import app.eventstore.EventStore;
import app.eventstore.NextCallTimeUpdate;
import app.eventstore.StoreOperation;

import app.functions.Transformer;

import app.logs.LogStore;

import app.payload.Payload;

import app.reason.ReasonCode;

import app.transport.TransportContext;

public final class DroppedEventRecorder implements Transformer, StoreOperation, EventSink {
    public final Object first;
    public final Object second;
    public final long amount;

    public DroppedEventRecorder(long amount, Object first, Object second) {
        this.first = first;
        this.second = second;
        this.amount = amount;
    }

    @Override
    public void handle(EventData eventData) {
        // Expects first to be the log source and second the payload, as the last constructor sets
        // them.
        String logSource = (String) this.first;
        Payload payload = (Payload) this.second;
        ((LogStore) eventData.get()).log(logSource, amount, payload);
    }

    @Override
    public Object apply(Object obj) {
        String[] args = new String[2];
        String logSource = (String) this.first;
        args[0] = logSource;
        ReasonCode reason = (ReasonCode) this.second;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        int code = reason.code;
        args[1] = Integer.toString(code);
        // Manual upsert: look for an existing row for this source and reason code, then either
        // insert a new row or increment it.
        Cursor cursor = database.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", args);
        boolean exists;
        try {
            // The cursor is closed even if getCount throws.
            exists = cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
        long count = this.amount;
        if (!exists) {
            ContentValues values = new ContentValues();
            values.put("log_source", logSource);
            values.put("reason", Integer.valueOf(code));
            values.put("events_dropped_count", Long.valueOf(count));
            database.insert("log_event_dropped", null, values);
            return null;
        }
        // Adds amount to the stored count, so an existing 5 with amount 2 becomes 7; source and
        // reason stay bound parameters.
        database.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + " + count
                + " WHERE log_source = ? AND reason = ?", new String[]{logSource, Integer.toString(code)});
        return null;
    }

    @Override
    public Object execute() {
        com.google.android.gms.internal.consent_sdk.d_2 consentData = (com.google.android.gms.internal.consent_sdk.d_2) this.first;
        TransportContext transportContext = (TransportContext) this.second;
        EventStorage storage = (EventStorage) consentData.c;
        // The next call time is the clock's current time plus amount, so 1000 plus 500 gives 1500;
        // field c serves as the event store and g as the clock.
        long nextCallTime = ((Clock) consentData.g).getTime() + amount;
        EventStore eventStore = (EventStore) storage;
        eventStore.runInTransaction(new NextCallTimeUpdate(nextCallTime, transportContext));
        return null;
    }

    public DroppedEventRecorder(String first, long amount, Payload second) {
        this.first = first;
        this.amount = amount;
        this.second = second;
    }
}
