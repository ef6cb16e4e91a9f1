/*
 * Holds two value providers, combined once at construction into a single public ProviderPair.
 */
package com.google.android.gms.internal.consent_sdk;

public final class ConsentDelegate {
    public final ProviderPair delegate;

    public ConsentDelegate(ValueProvider first, ValueProvider second) {
        this.delegate = new ProviderPair(first, second);
    }
}
