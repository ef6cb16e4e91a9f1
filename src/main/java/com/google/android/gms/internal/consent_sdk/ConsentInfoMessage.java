/*
 * LiteMessage subtype holding a consent-info field and a settings field beside an int bit field,
 * served through one integer-coded dispatch method.
 */
package com.google.android.gms.internal.consent_sdk;

public final class ConsentInfoMessage extends LiteMessage {
    private static final ConsentInfoMessage DEFAULT_INSTANCE = new ConsentInfoMessage();
    private int bitField0;
    private ConsentInfo consentInfo;
    private ConsentSettings settings;

    @Override
    public final Object dynamicMethod(int i) {
        // After the shift, code 1 yields the byte 1, 3 the layout record, 4 a fresh instance, 5 an
        // InfoMessageBuilder and 6 the default; any other code throws.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new ConsentInfoMessage();
            case 4:
                return new InfoMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }

    static {
        LiteMessage.registerDefaultInstance(ConsentInfoMessage.class, DEFAULT_INSTANCE);
    }
}
