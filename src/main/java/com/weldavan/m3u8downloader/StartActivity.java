package com.weldavan.m3u8downloader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class StartActivity extends AppCompatActivity {

    private static final int READ_STORAGE_PERMISSION_REQUEST_CODE = 3;
    private static final int DRAW_OVER_OTHER_APP_PERMISSION = 2006;

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Initializes the Activity
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears the stored link before routing, so no link from an earlier launch stays in the
        // settings file. commit writes synchronously, before TabActivity is started.
        SharedPreferences sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("link", "");
        editor.commit();

        final Intent shareIntent = getIntent();
        System.out.println(shareIntent);
        System.out.println(shareIntent.getAction());
        System.out.println(shareIntent.getDataString());
        System.out.println((shareIntent.getData()));
        System.out.println((shareIntent.getExtras()));
        System.out.println((shareIntent.getExtras()));


        // Routes by action. SEND forwards a file stream or shared text, MAIN just opens
        // TabActivity, and VIEW forwards the data URI. Links go in the "link" extra.
        if (Intent.ACTION_SEND.equals(shareIntent.getAction())
                ) {
            getIntent().getExtras();

            if (getIntent().getExtras().get(Intent.EXTRA_STREAM) != null) {

                final Uri streamUri = (android.net.Uri) getIntent().getExtras().get(Intent.EXTRA_STREAM);
                System.out.println("Test" + streamUri.toString());
                RealPathUtil pathUtil = new RealPathUtil();
                // The stream Uri is turned into a path by RealPathUtil, and the path string is
                // forwarded instead of the Uri.
                String path = pathUtil.getRealPath(this, streamUri);

                Intent i = new Intent(this, TabActivity.class);
                i.putExtra("link", path.toString());
                System.out.println(shareIntent.getStringExtra(Intent.EXTRA_TEXT));
                // CLEAR_TOP with SINGLE_TOP reuses an existing TabActivity at the top of the task
                // instead of stacking a new instance.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            } else if (shareIntent.getStringExtra(Intent.EXTRA_SUBJECT) != null || shareIntent.getStringExtra(Intent.EXTRA_TEXT) != null) {
                Intent i = new Intent(this, TabActivity.class);
                i.putExtra("link", shareIntent.getStringExtra(Intent.EXTRA_TEXT));
                System.out.println(shareIntent.getStringExtra(Intent.EXTRA_TEXT));
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);

            }

        } else if (Intent.ACTION_MAIN.equals(shareIntent.getAction())
                ) {
            Intent i = new Intent(this, TabActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);


        } else if (Intent.ACTION_VIEW.equals(shareIntent.getAction())
                ) {

            if (getIntent().getData() != null) {
                String data = getIntent().getData().toString();
                Intent i = new Intent(this, TabActivity.class);
                i.putExtra("link", data);
                System.out.println(shareIntent.getStringExtra(Intent.EXTRA_TEXT));
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            }

        }
        // Finishes for every action, including unmatched ones, so this activity never stays on
        // screen.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


}
