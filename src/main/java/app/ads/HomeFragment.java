/*
 * Builds the download screen: a link and title form with live and fallback options, an editable
 * set of request headers, the download list from CommandRegistry, the user's coin balance and a
 * device storage bar. onCreateView asks BackendClient for user info, and the result arrives
 * through onUserInfoLoaded. It also prefills the form from the "link", "title" and "headers"
 * arguments and wires the run and edit-headers buttons. Storage usage is shown once here and then
 * refreshed every five seconds by StorageUsageTimer, and a RefreshTask is posted one second after
 * the view is built.
 */
package app.ads;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.CommandRegistry;
import app.json.JsonConverter;
import app.tasks.RefreshTask;
import app.ui.DownloadListAdapter;
import app.ui.MultiActionClickListener;
import app.user.UserInfoListener;
import com.weldavan.m3u8downloader.R;
import com.weldavan.m3u8downloader.api.BackendClient;
import com.weldavan.m3u8downloader.api.datatypes.UserInfo;
import com.weldavan.m3u8downloader.api.datatypes.VideoHeaders;

public class HomeFragment extends Fragment implements UserInfoListener {

    public HomeFragment rootFragment;
    public HomeFragment selfFragment;

    public FragmentActivity activity;

    public EditText commandInput;
    public EditText titleInput;
    public Button runButton;

    public CheckBox liveCheckBox;
    public CheckBox fallbackCheckBox;

    public Button editHeadersButton;
    public TextView coinsText;
    public TextView freeSpaceText;

    public ProgressBar freeSpaceBar;
    public DownloadListAdapter outputAdapter;

    public String lastCommand;
    public String savedTitle;
    /**
     * Stays null until headers arrive from the arguments or from a save in the header dialog
     * through HeadersConsumer.
     */
    public VideoHeaders videoHeaders = null;

    /**
     * Inflates one key/value row into container with both fields at 12sp. Its delete button gets a
     * listener that removes exactly this row. HeaderRowClickListener calls this with empty strings
     * to add a blank row.
     */
    public static void addHeaderRow(Context context, LinearLayout container, String key, String value) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View row = inflater.inflate(R.layout.item_header_row, container, false);

        TextView keyField = row.findViewById(R.id.header_key);
        keyField.setTextSize(12.0f);

        TextView valueField = row.findViewById(R.id.header_value);
        valueField.setTextSize(12.0f);

        ImageButton deleteBtn = row.findViewById(R.id.delete_header_button);

        keyField.setText(key);
        valueField.setText(value);

        deleteBtn.setOnClickListener(new HeaderRowClickListener(container, row));
        container.addView(row);
    }

    /**
     * Divides by 1024 at most twice, dropping remainders, then groups the digits with commas. 1536
     * gives "1KB", 5,000,000 gives "4MB" and 500 gives "500" with no unit. 64 GiB stays in
     * megabytes as "65,536MB" because there is no larger unit.
     */
    public static String formatBytes(long bytes) {
        String unit = null;
        if (bytes >= 1024) {
            bytes /= 1024;
            if (bytes >= 1024) {
                bytes /= 1024;
                unit = "MB";
            } else {
                unit = "KB";
            }
        }
        StringBuilder formatted = new StringBuilder(Long.toString(bytes));
        // Inserting from the right keeps the earlier insertion points valid: for "1234567", commas
        // go in at index 4 and then index 1, giving "1,234,567".
        int pos = formatted.length() - 3;
        while (pos > 0) {
            formatted.insert(pos, ',');
            pos -= 3;
        }
        if (unit != null) {
            formatted.append(unit);
        }
        return formatted.toString();
    }

    @Override
    public final void onUserInfoLoaded(UserInfo userInfo) {
        int coins = userInfo.getCoins();
        coinsText.setText("You have " + coins + " Download Coins!");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity host = getActivity();
        this.activity = host;
        this.rootFragment = this;
        this.selfFragment = this;

        BackendClient.loadUserInfo(this.activity, this);

        View root = inflater.inflate(R.layout.home_fragment, container, false);

        BaseBundle args = getArguments();

        RecyclerView recycler = root.findViewById(R.id.command_output);
        recycler.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false));

        DownloadListAdapter adapter = new DownloadListAdapter();
        // The adapter shows the registry's live download list directly, a CopyOnWriteArrayList
        // whose iterators work on a snapshot while items are added.
        adapter.items = CommandRegistry.getInstance().downloads;
        adapter.inflater = LayoutInflater.from(activity);
        adapter.fragment = this;

        this.outputAdapter = adapter;
        recycler.setAdapter(adapter);

        this.freeSpaceBar = root.findViewById(R.id.progressSpace);
        this.runButton = root.findViewById(R.id.run_command);
        this.commandInput = root.findViewById(R.id.command);
        this.titleInput = root.findViewById(R.id.title);
        this.coinsText = root.findViewById(R.id.coins);
        this.freeSpaceText = root.findViewById(R.id.freeSpace);
        this.liveCheckBox = root.findViewById(R.id.live);
        this.fallbackCheckBox = root.findViewById(R.id.fallback);
        this.editHeadersButton = root.findViewById(R.id.edit_headers);

        // Without arguments the form keeps its layout defaults and videoHeaders stays null.
        if (args != null) {
            String link = args.getString("link");
            String title = args.getString("title");
            String headers = args.getString("headers");

            JsonConverter converter = new JsonConverter();
            VideoHeaders headersObj = converter.parse(headers);
            this.videoHeaders = headersObj;

            if (headersObj != null) {
                this.liveCheckBox.setChecked(headersObj.isLive());
                this.fallbackCheckBox.setChecked(headersObj.isFallback());
            } else {
                this.liveCheckBox.setChecked(false);
                this.fallbackCheckBox.setChecked(false);
            }

            // Removes runs of punctuation and then collapses whitespace, so "My: Video!!  2"
            // becomes "My Video 2".
            if (title != null) {
                title = title.replaceAll("\\p{Punct}+", "");
                title = title.replaceAll("\\s+", " ");
            }

            this.commandInput.setText(link);
            this.titleInput.setText(title);
        }

        RunClickListener runListener = new RunClickListener(this);
        this.runButton.setOnClickListener(runListener);

        MultiActionClickListener editHeaders = new MultiActionClickListener(this, this.activity);
        this.editHeadersButton.setOnClickListener(editHeaders);

        // Free space on the data partition is available blocks times block size; StorageUsageTimer
        // recomputes the same figures every five seconds.
        String dataPath = Environment.getDataDirectory().getPath();
        StatFs statFs = new StatFs(dataPath);
        long availBlocks = statFs.getAvailableBlocksLong();
        long blockSize = statFs.getBlockSizeLong();
        long freeSpace = availBlocks * blockSize;
        String freeStr = formatBytes(freeSpace);

        String dataPath2 = Environment.getDataDirectory().getPath();
        StatFs statFs2 = new StatFs(dataPath2);
        long totalBlocks = statFs2.getBlockCountLong();
        long blockSize2 = statFs2.getBlockSizeLong();
        long totalSpace = totalBlocks * blockSize2;
        String totalStr = formatBytes(totalSpace);

        // Keeps digits only, dropping the commas and the unit suffix, so "12,000MB" parses as
        // 12000.
        String freeNum = freeStr.replaceAll("[^0-9]", "");
        String totalNum = totalStr.replaceAll("[^0-9]", "");

        this.freeSpaceText.setText(freeStr + " / " + totalStr);

        // The bar shows the used share: 12000 free of 48000 total gives a ratio of 0.25 and
        // progress 75.
        double ratio = Integer.parseInt(freeNum) / (double) Integer.parseInt(totalNum);
        int progress = (int) ((1.0 - ratio) * 100.0);
        this.freeSpaceBar.setProgress(progress);

        // Started only after freeSpaceText and freeSpaceBar are assigned, because its onFinish
        // writes to both.
        StorageUsageTimer usageChecker = new StorageUsageTimer(this);
        usageChecker.start();

        // A Handler built with no Looper argument binds to the calling thread's looper, here the
        // main thread, so RefreshTask runs there after one second.
        Handler refreshHandler = new Handler();
        RefreshTask refreshTask = new RefreshTask(this, refreshHandler);
        refreshHandler.postDelayed(refreshTask, 1000);

        return root;
    }
}
