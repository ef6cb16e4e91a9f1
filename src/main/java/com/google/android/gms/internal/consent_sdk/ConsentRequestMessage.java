/*
 * LiteMessage subtype carrying request details, options and an int version, created and described
 * through the same coded dispatch as the form and info messages.
 */
package com.google.android.gms.internal.consent_sdk;

public final class ConsentRequestMessage extends LiteMessage {
    private static final ConsentRequestMessage DEFAULT_INSTANCE = new ConsentRequestMessage();
    private int bitField0;
    private RequestDetails details;
    private RequestOptions options;
    private int version;

    @Override
    public final Object dynamicMethod(int i) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                // Unlike the other two messages, this layout record passes
                // VersionVerifier.INSTANCE among its entries.
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", VersionVerifier.INSTANCE, "", ""});
            case 3:
                return new ConsentRequestMessage();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }

    static {
        // Static initializers run in textual order, so DEFAULT_INSTANCE is already built when it
        // is registered here.
        LiteMessage.registerDefaultInstance(ConsentRequestMessage.class, DEFAULT_INSTANCE);
    }
}
