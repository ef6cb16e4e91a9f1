/*
 * Checks FileBrowserFragment under Robolectric, with MediaProvider registered so that a finished
 * download can be faked as a Downloads row plus a real file under the public
 * Download/M3U8Downloader folder. The helpers host the fragment in a FragmentActivity, force a
 * layout pass so RecyclerView rows exist, and press the positive button of the newest dialog. The
 * tests cover listing when the page becomes visible, case-insensitive search, playing through an
 * ACTION_VIEW intent, deleting through the system confirmation and its activity result, the toasts
 * for a missing player or row, and the static recursive video collector.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.android.providers.media.PermissionActivity;
import com.weldavan.m3u8downloader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserFragmentTest {
    /**
     * Folder that saveVideo writes into; the tests build their expected absolute paths from it.
     */
    private File dir;
    /**
     * Set by start(); the tests reach the package manager shadow, the started activities and the
     * activity result registry through it. It is null until start() runs.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // Gives MediaStore.AUTHORITY a real provider, so that resolver.insert in saveVideo and the
        // fragment's own queries reach stored rows.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "M3U8Downloader");
    }

    /** A finished download: its Downloads row and its file. */
    private Uri saveVideo(String name) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // This relative path puts the row in the same folder as dir.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/M3U8Downloader");
        // The returned row URI carries the id that tapPlaysVideoFromMediaStore checks in the play
        // intent.
        Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        dir.mkdirs();
        // The file is created as well as the row; the no-row test shows that a bare file on disk
        // is already listed.
        new File(dir, name).createNewFile();
        return uri;
    }

    private FileBrowserFragment start() {
        // The activity is fully set up, and commitNow adds the fragment at once, so its view and
        // fileList exist when this method returns.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FileBrowserFragment fragment = new FileBrowserFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private View row(FileBrowserFragment fragment, int position) {
        RecyclerView list = fragment.fileList;
        // RecyclerView binds view holders only during layout. Measuring and laying out at
        // 1080x1920 first means findViewHolderForAdapterPosition returns a holder for a visible
        // position instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void pressYes() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click, such as toasts or the delete request, before
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsDownloadedVideoWhenPageBecomesVisible() throws Exception {
        FileBrowserFragment fragment = start();
        // The video is saved after the fragment has started, so it can only appear through the
        // reload that setUserVisibleHint(true) triggers.
        saveVideo("clip.mp4");
        fragment.setUserVisibleHint(true);
        assertEquals(Arrays.asList(new File(dir, "clip.mp4").getAbsolutePath()), fragment.files);
        assertEquals("clip.mp4", ((TextView) row(fragment, 0).findViewById(R.id.filename)).getText().toString());
    }

    @Test
    public void searchFiltersByPathIgnoringCase() throws Exception {
        // Both videos exist before start(), so the first load lists them.
        saveVideo("Cats.mp4");
        saveVideo("dogs.mp4");
        FileBrowserFragment fragment = start();
        EditText search = fragment.getView().findViewById(R.id.search);
        // "cAT" matches "Cats.mp4" despite the different case and leaves out "dogs.mp4".
        search.setText("cAT");
        assertEquals(Arrays.asList(new File(dir, "Cats.mp4").getAbsolutePath()), fragment.adapter.filePaths);
        assertEquals(1, fragment.adapter.getItemCount());
        // The refresh keeps the search text, so only Cats and catalog match and the count is 2,
        // not 3.
        saveVideo("catalog.mp4");
        fragment.setUserVisibleHint(true);
        assertEquals(2, fragment.adapter.getItemCount());
        // An empty query shows all three files again.
        search.setText("");
        assertEquals(3, fragment.adapter.getItemCount());
    }

    @Test
    public void tapPlaysVideoFromMediaStore() throws Exception {
        long id = ContentUris.parseId(saveVideo("clip.mp4"));
        FileBrowserFragment fragment = start();
        // Registers a player activity with an ACTION_VIEW filter for video/mp4 so the intent
        // resolves. Without one, the fragment shows the "No Video Player found" toast checked
        // later.
        ComponentName player = new ComponentName("org.example.player", "Player");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/mp4");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(player, filter);
        row(fragment, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The data is the Video collection URI with the same id as the Downloads row, not a file
        // path.
        assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id), intent.getData());
        assertEquals("video/mp4", intent.getType());
        // The read grant lets the player open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deleteRemovesVideoAfterConfirmation() throws Exception {
        saveVideo("clip.mp4");
        FileBrowserFragment fragment = start();
        // A long click opens the delete confirmation that pressYes accepts.
        row(fragment, 0).performLongClick();
        pressYes();
        // The system's part: its confirmation screen deletes, then the result comes back.
        Intent confirmation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Creating PermissionActivity with the recorded intent carries out the delete in the
        // system's place.
        Robolectric.buildActivity(PermissionActivity.class, confirmation).create();
        // The list still holds the file until the result is delivered.
        assertEquals(1, fragment.files.size());
        // This is the request code of the IntentSender that the fragment launched. Dispatching
        // RESULT_OK under it reaches the fragment's registered callback.
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        activity.getActivityResultRegistry().dispatchResult(requestCode, Activity.RESULT_OK, null);
        assertFalse(new File(dir, "clip.mp4").exists());
        assertEquals(0, fragment.adapter.getItemCount());
    }

    @Test
    public void noPlayerAndNoMediaStoreRowShowToasts() throws Exception {
        // A file with no MediaStore row, as if it had been copied into the folder.
        dir.mkdirs();
        new File(dir, "copied.mp4").createNewFile();
        FileBrowserFragment fragment = start();
        row(fragment, 0).performClick();
        assertEquals("No Video Player found", ShadowToast.getTextOfLatestToast());
        row(fragment, 0).performLongClick();
        // Deleting finds no MediaStore row, so the fragment shows "File not found" and leaves the
        // file in place.
        pressYes();
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(dir, "copied.mp4").exists());
    }

    @Test
    public void collectVideosRecursesSkipsTempFoldersAndDuplicates() throws Exception {
        // The root sits in the cache dir, so collectVideos is tested on a folder outside
        // Downloads.
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "videos");
        // The files are a lower-case and an upper-case .mp4, a .txt, an .mp4 in a subfolder and an
        // .mp4 inside a folder named my_Temp_01.
        for (String name : new String[]{"a.mp4", "b.MP4", "c.txt", "sub/d.mp4", "my_Temp_01/e.mp4"}) {
            File file = new File(root, name);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        ArrayList<String> found = new ArrayList<>();
        // found already holds a.mp4, so the test can check that it is not added a second time.
        found.add(new File(root, "a.mp4").getAbsolutePath());
        FileBrowserFragment.collectVideos(root, found);
        // Sorting removes any dependence on the order in which the directories are listed.
        found.sort(null);
        // The expected list shows each rule: the extension matches regardless of case (b.MP4),
        // c.txt is left out, sub is searched, the temp folder is skipped and a.mp4 appears once.
        assertEquals(Arrays.asList(new File(root, "a.mp4").getAbsolutePath(), new File(root, "b.MP4").getAbsolutePath(),
                new File(root, "sub/d.mp4").getAbsolutePath()), found);
    }
}
