/*
 * LiteMessage subtype with a form-data field, a repeated items list that starts as the shared
 * empty list, and an int bit field.
 */
package com.google.android.gms.internal.consent_sdk;

public final class ConsentFormMessage extends LiteMessage {
    private static final ConsentFormMessage DEFAULT_INSTANCE = new ConsentFormMessage();
    private int bitField0;
    private ConsentFormData consentForm;
    private ProtoList items = ProtoArrayList.EMPTY;

    @Override
    public final Object dynamicMethod(int i) {
        // Codes shift down by one: 1 gives the byte 1, 3 a layout record listing FormItem.class, 4
        // a new instance, 5 a builder and 6 the shared default; any other code throws.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", FormItem.class, ""});
            case 3:
                return new ConsentFormMessage();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                throw null;
        }
    }

    static {
        LiteMessage.registerDefaultInstance(ConsentFormMessage.class, DEFAULT_INSTANCE);
    }
}
