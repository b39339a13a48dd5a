/*
 * Runs both Command cuts on the test clip and reads the results back with mp4parser, checking
 * which tracks were kept and how long each lasts. A failed read must leave no output file.
 */
package telmelix.cutmutevideoeditor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.LongStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Robolectric provides android.util.Log, which Command calls when a cut fails.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Each track's handler ("vide", "soun") and length in seconds. */
    static Map<String, Double> trackSeconds(String path) throws IOException {
        // Keyed by handler, so if two tracks shared a handler only the last would be kept. The
        // TreeMap gives a fixed order.
        Map<String, Double> seconds = new TreeMap<>();
        for (Track track : MovieCreator.build(path).getTracks()) {
            // Length is the sum of sample durations divided by the timescale; for example, 90000
            // units at timescale 30000 is 3 s.
            seconds.put(track.getHandler(), LongStream.of(track.getSampleDurations()).sum()
                    / (double) track.getTrackMetaData().getTimescale());
        }
        return seconds;
    }

    @Test
    public void trimKeepsSoundAndStartsOnTheSyncSampleBefore() throws Exception {
        // The clip's sync samples are at 0, 2 and 4 s: a cut from 3 s starts at 2 s.
        String in = VideoListTest.copyClip(folder.getRoot(), "in.mp4").getPath();
        String out = new File(folder.getRoot(), "out.mp4").getPath();
        Command.GetVideotoTrim(in, "3", "5", out);
        Map<String, Double> seconds = trackSeconds(out);
        // Both video and sound are kept. Sound gets a wider tolerance because its sample
        // boundaries need not meet the video's.
        assertEquals(2, seconds.size());
        assertEquals(3.0, seconds.get("vide"), 0.01);
        assertEquals(3.0, seconds.get("soun"), 0.2);
    }

    @Test
    public void unreadableInputWritesNothing() {
        File out = new File(folder.getRoot(), "out.mp4");
        Command.Getcutmute(new File(folder.getRoot(), "missing.mp4").getPath(), out.getPath(), "0", "2");
        // MovieCreator.build fails before the output stream is opened, and cut logs the
        // IOException instead of throwing it.
        assertFalse(out.exists());
    }
}
