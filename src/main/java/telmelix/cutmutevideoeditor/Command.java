package telmelix.cutmutevideoeditor;

import android.util.Log;

import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The video edits: cuts a time range, in seconds, out of an MP4 file into a new one.
 */
public class Command {
    private static final String TAG = "Command";

    /**
     * Writes the video of [start, start + length) seconds, without its sound.
     */
    public static void Getcutmute(String input, String output, String start, String length) {
        double startSeconds = Double.parseDouble(start);
        cut(input, output, startSeconds, startSeconds + Double.parseDouble(length), false);
    }

    /**
     * Writes [start, end) seconds with video and sound.
     */
    public static void GetVideotoTrim(String input, String start, String end, String output) {
        cut(input, output, Double.parseDouble(start), Double.parseDouble(end), true);
    }

    /**
     * Clips each kept track by its sample times, from the video's sync sample at or before start,
     * so that the cut begins on a frame that can be decoded alone.
     */
    private static void cut(String input, String output, double start, double end, boolean keepSound) {
        try {
            Movie movie = MovieCreator.build(input);
            for (Track track : movie.getTracks()) {
                if ("vide".equals(track.getHandler()) && track.getSyncSamples() != null) {
                    start = syncTimeAtOrBefore(track, start);
                    break;
                }
            }
            Movie cut = new Movie();
            for (Track track : movie.getTracks()) {
                boolean video = "vide".equals(track.getHandler());
                if (video || keepSound && "soun".equals(track.getHandler())) {
                    cut.addTrack(new ClippedTrack(track, sampleAt(track, start), sampleAt(track, end)));
                }
            }
            try (FileOutputStream out = new FileOutputStream(output)) {
                new DefaultMp4Builder().build(cut).writeContainer(out.getChannel());
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot cut " + input + " to " + output, e);
        }
    }

    /** The index of the first sample that starts at or after the time, or the sample count. */
    private static long sampleAt(Track track, double seconds) {
        double timescale = track.getTrackMetaData().getTimescale();
        long[] durations = track.getSampleDurations();
        long time = 0;
        for (int i = 0; i < durations.length; i++) {
            if (time / timescale >= seconds) {
                return i;
            }
            time += durations[i];
        }
        return durations.length;
    }

    /** The start time of the last sync sample (1-based numbers) that starts at or before the time. */
    private static double syncTimeAtOrBefore(Track track, double seconds) {
        double timescale = track.getTrackMetaData().getTimescale();
        long[] durations = track.getSampleDurations();
        long[] syncSamples = track.getSyncSamples();
        double syncTime = 0;
        long time = 0;
        int next = 0;
        for (int i = 0; i < durations.length && time / timescale <= seconds; i++) {
            if (next < syncSamples.length && syncSamples[next] == i + 1) {
                syncTime = time / timescale;
                next++;
            }
            time += durations[i];
        }
        return syncTime;
    }
}
