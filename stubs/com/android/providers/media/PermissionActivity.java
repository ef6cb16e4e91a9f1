// Stand-in for the system media provider's confirmation screen, opened by a MediaStore delete request.
package com.android.providers.media;

import android.app.Activity;
import android.content.ClipData;
import android.os.Bundle;

/**
 * Starting this screen is the user's "Allow": it deletes every item of the request (the intent's
 * clip data) through the media provider and finishes with RESULT_OK.
 */
public class PermissionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClipData clipData = getIntent().getClipData();
        for (int i = 0; i < clipData.getItemCount(); i++) {
            getContentResolver().delete(clipData.getItemAt(i).getUri(), null, null);
        }
        setResult(RESULT_OK);
        finish();
    }
}
