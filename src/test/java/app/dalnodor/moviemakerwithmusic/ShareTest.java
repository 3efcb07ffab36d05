/*
 * Runs the share screen under Robolectric on a one-second test video and checks the whole screen.
 * Each launch goes through start, which passes the video's path as EXTRA_TEXT. The test then
 * checks the path label and the preview, and the intents for full screen, the chooser and
 * WhatsApp. It checks the toasts shown for absent apps and the rate dialog across later, an early
 * home and rate now. The steps depend on one another: the dialog's state carries from one launch
 * to the next, so their order matters.
 */
package app.dalnodor.moviemakerwithmusic;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import app.dalnodor.moviemakerwithmusic.Movie_Maker.Activity.ShareActivity;
import app.dalnodor.moviemakerwithmusic.Movie_Maker.util.ContentSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * Resetting ShadowDialog on every launch means getLatestDialog afterwards sees only dialogs
     * from this launch, which is what lets the null checks further down pass.
     */
    private static ActivityController<ShareActivity> start(File video) {
        ShadowDialog.reset();
        return Robolectric.buildActivity(ShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra(Intent.EXTRA_TEXT, video.getPath())).setup().visible();
    }

    /**
     * Idles 1200 ms of real time, in 20 ms looper steps, so that anything the screen posts on a
     * delay within that window, such as the rate dialog, has run before the test looks.
     */
    private static ShareActivity open(File video) {
        ShareActivity share = start(video).get();
        Device.idle(1200);
        return share;
    }

    @Test
    public void sharesTheVideoAndAsksForARatingUntilRated() throws Exception {
        // The media must be installed before the video is made, because installing empties
        // external storage.
        Device.install(TestMedia.create());
        File video = TestMedia.video(new File(ContentSource.folder, "movie.mp4"));
        ShareActivity share = open(video);
        assertEquals(video.getPath(), ((TextView) share.findViewById(R.id.ic_path)).getText().toString());
        // Polls for up to five seconds until the preview, as drawn, shows the magenta test frame
        // at its centre.
        assertTrue(Device.waitFor(() -> TestMedia.showsVideo(share.findViewById(R.id.iv_Share)), 5000));

        share.findViewById(R.id.full_screen).performClick();
        // getNextStartedActivity takes intents off a queue in order, so each click is checked
        // against the intent it started.
        Intent view = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(video), view.getData());
        share.findViewById(R.id.ivMore).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and that inner intent carries
        // the video as EXTRA_STREAM.
        assertEquals(Uri.fromFile(video), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // WhatsApp is installed; Instagram and Facebook are not.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsapp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        // With checkActivities on, starting an intent that no registered activity resolves throws
        // instead of being recorded. So WhatsApp, registered just above with a video SEND filter,
        // gets an intent, while Instagram and Facebook end in the toasts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share.findViewById(R.id.ivWhatsapp).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Uri.fromFile(video), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        share.findViewById(R.id.ivInsta).performClick();
        assertEquals("Instagram doesn't installed", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.ivFacebook).performClick();
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());

        // The rate dialog: "later" asks again next time, "rate now" never again.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.later).performClick();
        assertFalse(rate.isShowing());
        share.findViewById(R.id.txtHome).performClick();
        assertTrue(share.isFinishing());
        // Home finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());

        // Home within the first second: the screen goes, and no rate dialog comes after it.
        ActivityController<ShareActivity> left = start(video);
        left.get().findViewById(R.id.txtHome).performClick();
        // The screen is destroyed right after home, before the 1200 ms below, so a rate dialog
        // scheduled by it must not appear.
        left.pause().stop().destroy();
        Device.idle(1200);
        assertNull(ShadowDialog.getLatestDialog());

        // Since only later was chosen, a new launch shows the dialog again.
        open(video);
        rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.ratenow).performClick();
        assertFalse(rate.isShowing());
        open(video);
        // After rate now, a fresh launch shows no dialog at all.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
