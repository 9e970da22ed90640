/*
 * Tests a song's screen, BeginnerSongsActivity, opened as a user would from Lessons through a
 * category list, with the app's S3 client aimed at an S3ProxyRule fake. It covers the online page
 * in the WebView with its links and JavaScript bridge, full-screen video, and downloads in both
 * qualities with their checks for card, limit and missing video. It also covers cancelling, a
 * broken transfer, and the offline screen with play and remove. Downloads run on DownloadThread,
 * so each test that starts one calls Screens.finishDownloads before it checks files, song status
 * and SongManager.getTotalDownloaded.
 */
package com.bridetro.BeginnerSongs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;

import org.gaul.s3proxy.junit.S3ProxyRule;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SongScreenTest {
    // "Strum Patterns 2": 12.0 MB in high quality, 1.0 MB in medium.
    static final String ID = "21466288";

    @Rule
    public S3ProxyRule s3 = S3ProxyRule.builder().withCredentials("YOUR_AWS_ACCESS_KEY", "YOUR_AWS_SECRET_KEY").build();

    @Before
    public void setUp() throws Exception {
        Screens.newStart();
    }

    /**
     * Clicks the download button and picks a line of the dialog it shows: 0 is high quality, 1 is
     * medium and 2 is Cancel.
     */
    static void choose(BeginnerSongsActivity screen, int item) {
        screen.down.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * Only the online layout has the web view, so its presence tells which of the two screens is
     * showing.
     */
    static boolean online(BeginnerSongsActivity screen) {
        return screen.findViewById(R.id.web) != null;
    }

    @Test
    public void onlineScreenShowsTheSongInThePlayerAndHandsLinksOut() {
        BeginnerSongsActivity screen = Screens.song(s3.getUri(), 2, 1);
        assertEquals("Strum Patterns 2", ((TextView) screen.findViewById(R.id.title2)).getText().toString());
        assertNotNull(screen.findViewById(R.id.downBtn));
        ShadowWebView web = shadowOf(screen.web);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<iframe id='video' src='https://player.vimeo.com/video/" + ID));

        // The client keeps external links out of the web view: it reports the URL as handled and
        // starts an ACTION_VIEW intent for it instead.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(screen.web, "https://vimeo.com/" + ID));
        Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://vimeo.com/" + ID, out.getDataString());

        ((BeginnerSongsActivity.JavaScriptInterface) web.getJavascriptInterface("Android")).showToast("from the page");
        // The page's bridge, registered as "Android", shows its text as a toast.
        assertEquals("from the page", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void platformsBeforeAndroid42GiveThePageNoBridge() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT 16 is below Android 4.2. The real value is put back in finally, so later tests
        // in this process see it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 16);
        try {
            assertNull(shadowOf(Screens.song(s3.getUri(), 2, 1).web).getJavascriptInterface("Android"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void fullscreenVideoShowsUntilBack() {
        BeginnerSongsActivity screen = Screens.song(s3.getUri(), 2, 1);
        FrameLayout frame = new FrameLayout(screen);
        VideoView video = new VideoView(screen);
        frame.addView(video);
        video.requestFocus();
        boolean[] hidden = {false};
        // The frame holds a focused VideoView, as full-screen playback hands it over; the callback
        // records when the screen gives the view back.
        shadowOf(screen.web).getWebChromeClient().onShowCustomView(frame, () -> hidden[0] = true);
        assertSame(frame, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // Back while the custom view shows calls the callback, stops the video and returns to the
        // online layout.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(hidden[0]);
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertTrue(online(screen));
    }

    @Test
    public void highQualityDownloadComesFromS3AndShowsOffline() throws Exception {
        // Category 2 is Strum Patterns and position 1 is Strum Patterns 2; the list is kept so its
        // row can be checked after the download.
        ListActivity list = (ListActivity) Screens.tab((TabView) Screens.tapItem(Screens.lessons(s3.getUri()), 2), 0);
        BeginnerSongsActivity screen = (BeginnerSongsActivity) Screens.tapItem(list, 1);
        byte[] video = "the high quality video".getBytes();
        Screens.putVideo("videos/" + ID + ".m4v", video);

        screen.down.performClick();
        // The dialog offers each quality with its size from the song data, plus Cancel.
        assertArrayEquals(new CharSequence[] {"High quality: 12.0 MB", "Medium Quality: 1.0 MB", "Cancel"},
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Screens.finishDownloads();

        // The .m4v file holds exactly the object's bytes. The screen then has its remove button,
        // 12 MB count toward the total and the list row reads Local.
        assertArrayEquals(video, Files.readAllBytes(Screens.local(ID + ".m4v").toPath()));
        assertNotNull(screen.findViewById(R.id.remove));
        assertEquals(12, SongManager.getTotalDownloaded());
        assertEquals("Local", AppStartTest.text(list, 1, R.id.video_type));
    }

    @Test
    public void downloadNeedsTheCardRoomUnderTheLimitAndTheVideo() throws Exception {
        BeginnerSongsActivity screen = Screens.song(s3.getUri(), 2, 1);
        // With the card removed, choosing high quality only shows a toast, and the screen stays
        // online.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        choose(screen, 0);
        assertEquals("The sdcard is not available.Please insert the sdcard", ShadowToast.getTextOfLatestToast());
        assertTrue(online(screen));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A limit of 11 is below the 12 MB of high quality, so that choice is refused and the song
        // stays NOT_DOWNLOADED.
        SongManager.updateMaximumAllowed(11);
        choose(screen, 0);
        assertEquals("Downloading this video will surpass download limit", ShadowToast.getTextOfLatestToast());
        assertTrue(online(screen));
        assertEquals(Song.NOT_DOWNLOADED, screen.mysong.status);

        // Medium quality fits under the limit, but the bucket holds only the high quality video.
        Screens.putVideo("videos/" + ID + ".m4v", new byte[1]);
        // The medium download starts, as its toast shows, but it finds no medium object, so no
        // .3gp is left and nothing is counted.
        choose(screen, 1);
        assertEquals("medium", ShadowToast.getTextOfLatestToast());
        Screens.finishDownloads();
        assertFalse(screen.mysong.isDownloaded);
        assertEquals(Song.NOT_DOWNLOADED, screen.mysong.status);
        assertEquals(0, SongManager.getTotalDownloaded());
        assertFalse(Screens.local(ID + ".3gp").exists());
    }

    @Test
    public void cancelStopsTheTransferAndKeepsNothing() throws Exception {
        BeginnerSongsActivity screen = Screens.song(s3.getUri(), 2, 1);
        // 64 << 20 bytes is 64 MB, large enough that the transfer is still running when Cancel is
        // pressed.
        Screens.putVideo("videos/" + ID + ".m4v", new byte[64 << 20]);
        choose(screen, 0);
        // Polls up to 10000 times, 1 ms apart, until the table of transfers holds "false" for this
        // ID; only then is the button expected to read Cancel Download.
        for (int i = 0; i < 10000 && !"false".equals(SongManager.crtDownloading.get(ID)); i++)
            Thread.sleep(1);
        assertEquals("Cancel Download", screen.down.getText().toString());
        // Pressing the button again cancels. After the thread ends, no file, no downloaded flag
        // and no count remain.
        screen.down.performClick();
        Screens.finishDownloads();

        assertTrue(online(screen));
        assertFalse(Screens.local(ID + ".m4v").exists());
        assertFalse(screen.mysong.isDownloaded);
        assertEquals(0, SongManager.getTotalDownloaded());
    }

    @Test
    public void aTransferThatBreaksOffKeepsNothing() throws Exception {
        BeginnerSongsActivity screen = Screens.song(s3.getUri(), 2, 1);
        // Replaces the app's static S3 client, so the download reads from this object instead of
        // the fake bucket.
        SongManager.s3 = new AmazonS3Client(new BasicAWSCredentials("", "")) {
            @Override
            public S3Object getObject(GetObjectRequest request) {
                // The connection drops after the first kilobyte.
                S3Object video = new S3Object();
                video.setObjectContent(new SequenceInputStream(new ByteArrayInputStream(new byte[1024]), new InputStream() {
                    public int read() throws IOException {
                        throw new IOException("connection reset");
                    }
                }));
                return video;
            }
        };
        choose(screen, 0);
        Screens.finishDownloads();

        // The partial file is not kept: the song stays NOT_DOWNLOADED, no .m4v exists and the
        // total stays 0.
        assertFalse(screen.mysong.isDownloaded);
        assertEquals(Song.NOT_DOWNLOADED, screen.mysong.status);
        assertFalse(Screens.local(ID + ".m4v").exists());
        assertEquals(0, SongManager.getTotalDownloaded());
    }

    /** A song whose file is already in the app's folder opens on the offline screen. */
    BeginnerSongsActivity downloaded() throws Exception {
        Screens.downloaded(ID + ".3gp");
        return Screens.song(s3.getUri(), 2, 1);
    }

    @Test
    public void touchOnThePreviewPlaysTheLocalFile() throws Exception {
        BeginnerSongsActivity screen = downloaded();
        // A touch down on the preview starts VideoFullscreenActivity, which plays the local .3gp
        // path straight away.
        screen.findViewById(R.id.video).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        VideoFullscreenActivity player = (VideoFullscreenActivity) Screens.next();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_offline));
        assertEquals(Screens.local(ID + ".3gp").getPath(), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void removeDeletesTheFileAndReturnsOnline() throws Exception {
        BeginnerSongsActivity screen = downloaded();
        // The planted .3gp counts as 1, this song's medium size. Remove deletes it, drops the
        // count to 0 and switches the screen back online.
        assertEquals(1, SongManager.getTotalDownloaded());
        screen.findViewById(R.id.remove).performClick();
        assertFalse(Screens.local(ID + ".3gp").exists());
        assertEquals(0, SongManager.getTotalDownloaded());
        assertTrue(online(screen));
    }
}
