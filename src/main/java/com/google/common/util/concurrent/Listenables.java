/*
 * Shows a long toast whose text is stored Base64-encoded twice: showToast decodes it with
 * decodeTwice and uses the Application from Listenablesn as the toast's context.
 */
package com.google.common.util.concurrent;

import android.util.Base64;
import android.widget.Toast;

public class Listenables {
    public static String decodeTwice(String text) {
        // The loop runs exactly twice, each pass decoding the previous pass's output, so text
        // encoded twice comes back as plain text.
        int i = 0;
        do {
            String result = text;
            byte[] decode = Base64.decode(result, 0);
            text = new String(decode);
            i++;
        } while (i != 2);
        return text;
    }

    public static void showToast() {
        String text = "OEoyWnZQQ2RtcGp3blpxTklQQ2Rtb3Z3blpxaUlQQ2Rtb0x3blpxSzhKMmFsUENkbXB6d25acVI4SjJhaXZDZG1wWQ";
        Toast.makeText(Listenablesn.getCurrentApplication(), decodeTwice(text), Toast.LENGTH_LONG).show();
    }
}
