/*
 * Groups a session's config, loader, storage and callback, all fixed at construction, with a
 * loaded flag that starts false and a lock object created for each session.
 */
package com.google.android.gms.internal.consent_sdk;

public final class ConsentSession {
    public final SessionCallback callback;
    public final ConsentConfig config;
    public final Object lock = new Object();
    public boolean loaded = false;
    public final ConsentLoader loader;
    public final ConsentStorage storage;

    public ConsentSession(ConsentConfig config, ConsentLoader loader, ConsentStorage storage, SessionCallback callback) {
        this.config = config;
        this.loader = loader;
        this.storage = storage;
        this.callback = callback;
    }
}
