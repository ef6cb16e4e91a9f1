/*
 * Tests the Earn Coins tab, RewardAdFragment, against BackendServer on a free local port, using
 * system properties to set where the ad library sends gms.ads.ssv.url calls, which load error it
 * reports and the hourly ad limit. Each test opens a new FragmentActivity whose "backend"
 * preferences point at the server. It then polls with waitFor, because backend replies and ad
 * loads complete off the main thread. After each test the properties and the server clock are
 * reset so no setting carries over.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The Earn Coins tab against the backend stand-in on a free port of this machine. */
@RunWith(RobolectricTestRunner.class)
public class RewardAdFragmentTest {
    /**
     * The port chosen by BackendServer.start(0); open() and the ssv URL are both built from it.
     */
    private int port;
    /**
     * The fragment from the most recent open(); the helper conditions read it.
     */
    private RewardAdFragment fragment;

    @Before
    public void startBackend() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Gives the app package a signature before anything reads its package info.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082010a0282010100")};
        // Passing 0 makes the server choose a free port, which it returns.
        port = BackendServer.start(0);
        // Points gms.ads.ssv.url at the server's /ssv path.
        System.setProperty("gms.ads.ssv.url", "http://127.0.0.1:" + port + "/ssv");
    }

    @After
    public void clearSettings() {
        // Clears every property the tests set. The clock is restored because one test shifts it.
        System.clearProperty("gms.ads.ssv.url");
        System.clearProperty("gms.ads.load.error");
        System.clearProperty("backend.adsPerHour");
        BackendServer.clock = Clock.systemUTC();
    }

    private RewardAdFragment open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commit() writes synchronously, so the URL is in place before the fragment is added and
        // reads it.
        activity.getSharedPreferences("backend", Context.MODE_PRIVATE).edit()
                .putString("url", "http://127.0.0.1:" + port).commit();
        fragment = new RewardAdFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Makes up to 500 rounds, each idling the main looper so callbacks posted from other threads
     * run, then sleeping 10 ms. The final assert fails if the condition is still false at the end.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    private void giveConsent() throws InterruptedException {
        // The consent form opens on its own when the tab opens; the test waits until it is showing
        // before accepting it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void adReady() throws InterruptedException {
        // The watch button becomes visible only once an ad has loaded.
        waitFor(() -> fragment.watchVideoButton.getVisibility() == View.VISIBLE);
    }

    @Test
    public void showsCoinsAccountIdAndAdInfo() throws Exception {
        open();
        // The account ID is eight upper-case letters or digits.
        waitFor(() -> text(fragment.accountIdText).matches("Account-ID: [A-Z0-9]{8}"));
        assertEquals("You have 0 Download Coins!", text(fragment.coinsText));
        // The loading bar disappears once the ad info has arrived.
        waitFor(() -> fragment.loadingBar.getVisibility() == View.GONE);
        // With no overrides the values are 10 coins per ad and 5 ads per hour.
        assertEquals("Watch an ad to earn 10 Download Coins (up to 5 ads per hour).", text(fragment.infoText));
        assertEquals("Ads left this hour: 5", text(fragment.adsLeftText));
        // A normal open shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void copyPutsAccountIdOnClipboard() throws Exception {
        open();
        // The test waits for the ID so that the copy does not put an empty string on the
        // clipboard.
        waitFor(() -> !fragment.accountId.isEmpty());
        fragment.copyButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) fragment.context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(fragment.accountId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast("Account ID " + fragment.accountId + " copied to Clipboard!"));
    }

    @Test
    public void consentFormOnOpeningOnlyWhileRequiredAndPrivacyAlwaysShowsIt() throws Exception {
        open();
        giveConsent();
        AlertDialog consentDialog = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting closes the form.
        assertFalse(consentDialog.isShowing());

        open();
        waitFor(() -> !fragment.accountId.isEmpty());
        // One more idle lets any late dialog appear. The latest dialog is still the old one, so
        // with consent given no new form opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(consentDialog, ShadowAlertDialog.getLatestAlertDialog());

        // The privacy button shows a new form even though consent has already been given.
        fragment.privacyButton.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != consentDialog);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void reloadShowsWaitTextThenWatchButton() throws Exception {
        open();
        adReady();
        // Keeps the loaded ad so the test can tell when the reload replaces it.
        RewardedAd shownAd = fragment.rewardedAd;
        fragment.reloadAdButton.performClick();
        // The wait text shows right after the click, before the new ad arrives.
        assertEquals("Advertisement is loading...", text(fragment.pleaseWaitButton));
        waitFor(() -> fragment.rewardedAd != shownAd);
        assertEquals(View.VISIBLE, fragment.watchVideoButton.getVisibility());
        assertEquals(View.GONE, fragment.pleaseWaitButton.getVisibility());
    }

    @Test
    public void failedLoadsShowTheirToasts() throws Exception {
        // With a plain load error the toast reads "Advertisement failed to load " exactly,
        // trailing space included.
        System.setProperty("gms.ads.load.error", "No fill");
        open();
        waitFor(() -> ShadowToast.showedToast("Advertisement failed to load "));
        // A frequency-cap error gets its own message about the maximum being reached.
        System.setProperty("gms.ads.load.error", "Request blocked by Frequency Cap");
        fragment.reloadAdButton.performClick();
        waitFor(() -> ShadowToast.showedToast("Advertisement failed to load - Maximum reached, come back later"));
        // After failed loads the watch button stays hidden.
        assertEquals(View.GONE, fragment.watchVideoButton.getVisibility());
    }

    @Test
    public void watchingPaysRewardAndServerCreditsCoins() throws Exception {
        open();
        adReady();
        fragment.watchVideoButton.performClick();
        // The reward toast comes first; the coin and ads-left counts follow from the server.
        waitFor(() -> ShadowToast.showedToast("You earned 10 Download Coins"));
        waitFor(() -> text(fragment.coinsText).equals("You have 10 Download Coins!"));
        waitFor(() -> text(fragment.adsLeftText).equals("Ads left this hour: 4"));
    }

    @Test
    public void adsLeftAndShowAdFollowTheLastHour() throws Exception {
        // The server allows only 2 ads per hour.
        System.setProperty("backend.adsPerHour", "2");
        open();
        // left goes 1 and then 0, the ads remaining after each watched ad.
        for (int left = 1; left >= 0; left--) {
            adReady();
            fragment.watchVideoButton.performClick();
            // A new variable on each pass gives the lambda an effectively final value to capture.
            String expected = "Ads left this hour: " + left;
            waitFor(() -> text(fragment.adsLeftText).equals(expected));
        }
        // Once the limit is used up, the tab shows this toast instead of another ad.
        waitFor(() -> ShadowToast.showedToast("You have watched 2 ads this hour, come back later!"));

        // Moving the server clock 61 minutes ahead puts both watched ads outside the last hour.
        BackendServer.clock = Clock.offset(Clock.systemUTC(), Duration.ofMinutes(61));
        fragment.reloadAdButton.performClick();
        waitFor(() -> text(fragment.adsLeftText).equals("Ads left this hour: 2"));
        adReady();
        // The coins stay: 2 ads × 10 coins = 20.
        assertEquals("You have 20 Download Coins!", text(fragment.coinsText));
    }
}
