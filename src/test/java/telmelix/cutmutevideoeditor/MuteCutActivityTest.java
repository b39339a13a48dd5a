/*
 * Drives the cut screen under Robolectric, with the test clip selected through the TimeUtils
 * statics. openPrepared starts the activity and fires its VideoView's prepared callback with a
 * chosen duration. The tests then check the trim bar, labels, play button, cut button and exits.
 * The main looper runs posted work only when a test idles it, so play ticks and cut results wait
 * for idle.
 */
package telmelix.cutmutevideoeditor;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.PrintWriterPrinter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MuteCutActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The folder where a cut is saved. The cut test checks its contents, and the no-selection test
     * checks that it is absent.
     */
    private final File appFolder = new File(TimeUtils.RootPath, TimeUtils.AppFolder);
    private ActivityController<MuteCutActivity> controller;
    private MuteCutActivity activity;
    private VideoView videoView;

    @Before
    public void selectVideo() throws Exception {
        File video = VideoListTest.copyClip(folder.getRoot(), "clip.mp4");
        TimeUtils.video_path1 = video.getPath();
        TimeUtils.video_name = video.getName();
        TimeUtils.deleteFiles(appFolder.getPath()); // a new device: no app folder yet
    }

    @After
    public void clearSelection() {
        // The selection is static and outlives the activity, so it is reset to keep it from
        // reaching the next test.
        TimeUtils.video_path1 = null;
    }

    /** Opens the cut screen and lets its video report that it is prepared with the duration. */
    private TrimVideoSeek openPrepared(int durationMs) throws Exception {
        controller = Robolectric.buildActivity(MuteCutActivity.class).setup();
        activity = controller.get();
        videoView = activity.findViewById(R.id.vvVideoView1);
        // The shadow MediaPlayer prepares only sources it has media info for, so this registers
        // the clip's path with the test's duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TimeUtils.video_path1),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(TimeUtils.video_path1);
        player.prepare();
        // The shadow makes getDuration answer this value, as a prepared view would.
        shadowOf(videoView).setDuration(durationMs);
        // The prepared callback that the activity registered is called directly, with the prepared
        // player.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        return activity.findViewById(R.id.seek_bar_trim1);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int playIcon() {
        // The resource id the background was created from, compared with the play and pause
        // drawables.
        return shadowOf(activity.findViewById(R.id.btnvideoPlay1).getBackground()).getCreatedFromResId();
    }

    private void idle(long ms) {
        // Advances the main looper's clock by ms, running each message that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void previewSetsTheTrimBarOverTheWholeVideo() throws Exception {
        openPrepared(60000);
        CharSequence name = ((TextView) activity.findViewById(R.id.videoname)).getText();
        assertEquals("clip.mp4", name.toString());
        assertEquals(1, ((Spanned) name).getSpans(0, name.length(), UnderlineSpan.class).length);
        // For a 60000 ms video, the left label shows the start, and the right label and the
        // selected length both show one minute.
        assertEquals("00:00", text(R.id.tvminduration1));
        assertEquals("01:00", text(R.id.tvmaxduration1));
        assertEquals("01:00", text(R.id.setduration));
    }

    /**
     * A whole gesture at one instant with y fixed at 10; the bar reads only x.
     */
    private void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void trimBarThumbsKeepTheMinDiffAndCanBeBlocked() throws Exception {
        TrimVideoSeek trim = openPrepared(60000);
        // A down at the full width is nearest the right thumb at 60000, and moving to the middle
        // sets it to 30000.
        drag(trim, trim.getWidth(), trim.getWidth() / 2f);
        assertEquals("00:30", text(R.id.tvmaxduration1));
        // A down at 30000 lands on the right thumb itself. Dragging to 0 stops it at left plus the
        // min diff, so the shown 00:12 means a 12000 ms min diff.
        drag(trim, trim.getWidth() / 2f, 0);
        assertEquals("00:00", text(R.id.tvminduration1));
        assertEquals("00:12", text(R.id.tvmaxduration1));
        assertEquals("00:12", text(R.id.setduration));

        trim.setSliceBlocked(true);
        // While blocked, onTouchEvent returns false and both thumbs stay put.
        drag(trim, trim.getWidth() / 5f, trim.getWidth());
        assertEquals("00:12", text(R.id.tvmaxduration1));
        trim.setSliceBlocked(false);
        // A down at width/5 is 12000, on the right thumb, and the drag takes that thumb back to
        // 60000.
        drag(trim, trim.getWidth() / 5f, trim.getWidth());
        assertEquals("01:00", text(R.id.tvmaxduration1));
    }

    @Test
    public void playStartsAtTheLeftThumbAndPausesAtTheRightLabel() throws Exception {
        TrimVideoSeek trim = openPrepared(60000);
        // Each setter calls the bar's listener, which sets a range of 10 s to 20 s.
        trim.setLeftProgress(10000);
        trim.setRightProgress(20000);
        activity.findViewById(R.id.btnvideoPlay1).performClick();
        assertTrue(videoView.isPlaying());
        assertEquals(R.drawable.ic_movie_pause, playIcon());
        idle(200); // the first tick sets the progress before the max
        SeekBar seekVideo = activity.findViewById(R.id.seekVideo1);
        assertEquals(10000, seekVideo.getProgress());
        assertEquals("00:10", text(R.id.txtDuration1));
        seekVideo.setProgress(15000);
        // Ending a drag on the video seek bar seeks the video to the bar's progress.
        activity.onStopTrackingTouch(seekVideo);
        assertEquals(15000, videoView.getCurrentPosition());

        // Reaching the right thumb's time makes the next tick pause playback and restore the play
        // icon.
        videoView.seekTo(20000);
        idle(100);
        assertFalse(videoView.isPlaying());
        assertEquals(R.drawable.ic_movie_play, playIcon());

        // Two clicks turn playback on and then off again.
        activity.findViewById(R.id.btnvideoPlay1).performClick();
        activity.findViewById(R.id.btnvideoPlay1).performClick();
        assertFalse(videoView.isPlaying());
        assertEquals(R.drawable.ic_movie_play, playIcon());
        controller.destroy(); // the ticks stop with the screen
        StringWriter queue = new StringWriter();
        // The dump lists the messages still queued. None may name MuteCutActivity or one of its
        // inner classes, whose names all begin with it.
        Looper.getMainLooper().dump(new PrintWriterPrinter(new PrintWriter(queue)), "");
        assertFalse(queue.toString().contains("MuteCutActivity"));
    }

    @Test
    public void cutWritesTheMutedRangeAndShowsIt() throws Exception {
        // A 6 s video, cut from 2 s to 5 s.
        TrimVideoSeek trim = openPrepared(6000);
        trim.setLeftProgress(2000);
        trim.setRightProgress(5000);
        // AsyncTask background work runs inline on the calling thread, and idle(0) then delivers
        // the posted completion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.btncut).performClick();
        idle(0);

        File saved = new File(MuteCutActivity.outputpath);
        // The result is saved directly in the app folder, with a name starting with Mute_.
        assertEquals(appFolder, saved.getParentFile());
        assertTrue(saved.getName().startsWith("Mute_"));
        Map<String, Double> seconds = CommandTest.trackSeconds(saved.getPath());
        // Only the video track remains, and it lasts 3 s. The clip has a sync sample at 2 s, so
        // the start is not moved.
        assertEquals(1, seconds.size());
        assertEquals(3.0, seconds.get("vide"), 0.01);
        File temp = new File(appFolder, TimeUtils.TempFolder);
        // The temp folder is left in place and empty.
        assertTrue(temp.isDirectory());
        assertEquals(0, temp.list().length);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        // SaveActivity is started from the intent the cut screen sent, and it must show and play
        // the saved file.
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, next).setup().get();
        assertEquals(saved.getName(), ((TextView) save.findViewById(R.id.savedname)).getText().toString());
        VideoView player = save.findViewById(R.id.vvSaved);
        assertEquals(saved.getPath(), shadowOf(player).getVideoPath());
        assertTrue(player.isPlaying());
    }

    @Test
    public void cutWithNoVideoSelectedOnlyAsks() {
        // With no selection, the cut only shows a toast: it starts nothing and creates no app
        // folder.
        TimeUtils.video_path1 = null;
        activity = Robolectric.setupActivity(MuteCutActivity.class);
        activity.findViewById(R.id.btncut).performClick();
        assertEquals("Select video..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(appFolder.exists());
    }

    @Test
    public void leavingTheCutScreen() {
        // The back icon and the replace-video area each finish a fresh screen.
        for (int id : new int[]{R.id.ic_back, R.id.layreplaceVideo}) {
            activity = Robolectric.setupActivity(MuteCutActivity.class);
            activity.findViewById(id).performClick();
            assertTrue(activity.isFinishing());
        }
        activity = Robolectric.setupActivity(MuteCutActivity.class);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // After the three exits, the shared selection is cleared.
        assertNull(TimeUtils.video_path1);
    }

    @Test
    public void bannerShowsOnlyWithANetwork() {
        activity = Robolectric.setupActivity(MuteCutActivity.class);
        // The default environment has an active network, so the banner shows. Clearing the network
        // hides the banner on the next screen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = Robolectric.setupActivity(MuteCutActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }
}
