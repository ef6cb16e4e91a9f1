/*
 * Applies the header dialog's contents when its button is pressed. The user-agent text is written
 * into the given VideoHeaders, and each row in headersContainer is read as a trimmed key/value
 * pair. The updated object is then passed to onSave, which stores it on the HomeFragment.
 */
package app.ads;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.weldavan.m3u8downloader.R;
import com.weldavan.m3u8downloader.api.datatypes.VideoHeaders;

import java.util.HashMap;

public final class SaveHeadersListener implements DialogInterface.OnClickListener {
    public final VideoHeaders headers;
    public final EditText userAgentInput;
    public final LinearLayout headersContainer;
    public final HeadersConsumer onSave;

    public SaveHeadersListener(VideoHeaders headers, EditText userAgentInput, LinearLayout headersContainer, HeadersConsumer onSave) {
        this.headers = headers;
        this.userAgentInput = userAgentInput;
        this.headersContainer = headersContainer;
        this.onSave = onSave;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String ua = userAgentInput.getText().toString();
        VideoHeaders videoHeaders = headers;
        videoHeaders.setUserAgent(ua);

        // Rows with a blank key are dropped, while a blank value is kept. When two rows share a
        // key the later row wins, because put replaces the earlier value. The whole map replaces
        // whatever headers were set before.
        HashMap<String, String> collectedHeaders = new HashMap<>();
        for (int idx = 0; idx < headersContainer.getChildCount(); idx++) {
            View row = headersContainer.getChildAt(idx);
            EditText keyField = row.findViewById(R.id.header_key);
            EditText valField = row.findViewById(R.id.header_value);
            String key = keyField.getText().toString().trim();
            String value = valField.getText().toString().trim();
            if (!key.isEmpty()) {
                collectedHeaders.put(key, value);
            }
        }

        videoHeaders.setHeaders(collectedHeaders);
        onSave.accept(videoHeaders);
    }
}
