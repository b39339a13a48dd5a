/*
 * Lets the user mark a start and an end point on a video chosen earlier, runs a cut-and-mute
 * command in the background, then opens the save screen. The source path and display name come
 * from static TimeUtils fields set before launch. onCreate loads a banner ad, binds views and,
 * once the VideoView is prepared, sizes the TrimVideoSeek to the clip. Two runnables drive the UI:
 * onEverySecond re-posts itself on the trim bar every second, and updateTimeTask refreshes the
 * plain seek bar every 100 ms and pauses at the right thumb's time. The cut button turns the thumb
 * labels into seconds for the command.
 */
package telmelix.cutmutevideoeditor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MuteCutActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private AdView mAdView;
    private TextView textViewLeft, textViewRight , btncut;
    private TrimVideoSeek seek_bar_trim;
    private VideoView vvVideoView;
    private SeekBar seekVideo;
    private ImageView btnvideoPlay, ic_back;
    private TextView txtDuration, setduration;
    private final Handler mHandler = new Handler();
    private InterstitialAd mInterstitialAd;
    /**
     * Output file of the last CutMuteVideo run; it is static, so the value remains after this
     * activity finishes.
     */
    public static String outputpath;
    private TextView videoname;
    /**
     * Raw mm:ss thumb labels copied on each cut press. The start and end fields below hold the
     * same times parsed to seconds.
     */
    private String start1, end1;
    private static final String TAG = "cut";
    private long start;
    private long end;
    private int selectedId;
    /**
     * Clip length in seconds, end minus start, passed to the command as its duration.
     */
    private long total_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mute_edit);
        adMobBanner();
        bindView();
        setVideoView();
    }

    /**
     * True when an active network exists and is connected or connecting. Within this class it only
     * decides whether to request the banner.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void adMobBanner() {
        mAdView = findViewById(R.id.adView);
        // Without a network the banner is hidden and no ad request is made.
        if (isOnline()) {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    private void setVideoView() {
        // A null path means no video is set, for example after onBackPressed cleared it. The
        // screen then stays empty and only a log line is written.
        if (TimeUtils.video_path1 != null) {
            SpannableString content = new SpannableString(TimeUtils.video_name);
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            videoname.setText(content);
            vvVideoView.setVideoURI(Uri.parse(TimeUtils.video_path1));
            setSeek();
        } else {
            Log.i(TAG, "video does not selected...");
        }
    }

    private void setSeek() {
        // The listener is registered before setVideoPath, so the prepare started by that call
        // reaches onPrepared. There the trim bar's range becomes the clip's duration in ms and the
        // two thumbs start at its ends. The thumbs must stay at least a fifth of the duration
        // apart; a 60000 ms clip, for example, gives a 12000 ms minimum gap.
        vvVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                seek_bar_trim.postDelayed(onEverySecond, 1000);
                seek_bar_trim.setSeekBarChangeListener(new TrimVideoSeek.SeekBarChangeListener() {
                    @Override
                    public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                        // Selected span in ms. For example, thumbs at 5000 and 20000 give 15000,
                        // shown as 00:15.
                        int intCurrentDuration = rightThumb - leftThumb;
                        textViewLeft.setText(getTimeForTrackFormat(leftThumb, true));
                        textViewRight.setText(getTimeForTrackFormat(rightThumb, true));
                        setduration.setText(getTimeForTrackFormat(intCurrentDuration, true));
                    }
                });
                seek_bar_trim.setMaxValue(mp.getDuration());
                seek_bar_trim.setLeftProgress(0);
                seek_bar_trim.setRightProgress(mp.getDuration());
                seek_bar_trim.setProgressMinDiff(mp.getDuration() / 5);
            }
        });
        vvVideoView.setVideoPath(TimeUtils.video_path1);
    }

    /**
     * Converts milliseconds to minutes and seconds, dropping any remainder below one second. For
     * example, 125000 gives 125 s, which is 2 minutes and 5 seconds, so the result is "02:05" with
     * two-digit minutes or "2:05" without. Minutes are never capped at 59, so 6000000 ms gives
     * "100:00".
     */
    public static String getTimeForTrackFormat(int timeInMills, boolean display2DigitsInMinsSection) {
        int totalSeconds = (timeInMills / 1000);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds - (minutes * 60);
        String strMinutes;
        if (display2DigitsInMinsSection && minutes < 10) {
            strMinutes = "0" + minutes;
        } else {
            strMinutes = "" + minutes;
        }
        String result = strMinutes + ":";
        if (seconds < 10) {
            result += "0" + seconds;
        } else {
            result += "" + seconds;
        }
        return result;
    }

    TextView layreplaceVideo;

    private void bindView() {
        layreplaceVideo = findViewById(R.id.layreplaceVideo);
        vvVideoView = findViewById(R.id.vvVideoView1);
        btnvideoPlay = findViewById(R.id.btnvideoPlay1);
        txtDuration = findViewById(R.id.txtDuration1);
        seekVideo = findViewById(R.id.seekVideo1);
        seek_bar_trim = findViewById(R.id.seek_bar_trim1);
        textViewLeft = findViewById(R.id.tvminduration1);
        textViewRight = findViewById(R.id.tvmaxduration1);
        setduration = findViewById(R.id.setduration);
        btncut = findViewById(R.id.btncut);
        videoname = findViewById(R.id.videoname);
        ic_back = findViewById(R.id.ic_back);
        ic_back.setOnClickListener(this);
        seekVideo.setOnSeekBarChangeListener(this);
        btnvideoPlay.setOnClickListener(this);
        layreplaceVideo.setOnClickListener(this);
        btncut.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending post of both self-reposting runnables; otherwise they would keep
        // firing against the destroyed views.
        mHandler.removeCallbacks(updateTimeTask);
        seek_bar_trim.removeCallbacks(onEverySecond);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the shared path means this screen shows nothing on a later launch until a new
        // video is chosen.
        TimeUtils.video_path1 = null;
        finish();
    }

    /**
     * Re-posts itself every second whether or not the video is playing; when paused it seeks to
     * the current position. Each play or pause tap posts another copy. removeCallbacks in
     * onDestroy clears all of them.
     */
    private Runnable onEverySecond = new Runnable() {

        @Override
        public void run() {
            if (vvVideoView.isPlaying()) {
                seek_bar_trim.postDelayed(onEverySecond, 1000);
            }else {
                vvVideoView.seekTo(vvVideoView.getCurrentPosition());
               seek_bar_trim.postDelayed(onEverySecond, 1000);
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.seekVideo1:
                // Stops the 100 ms updater while the user drags the video seek bar, so it cannot
                // move the thumb back during the drag.
                mHandler.removeCallbacks(updateTimeTask);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.seekVideo1:
                mHandler.removeCallbacks(updateTimeTask);
                // Moves playback to the dragged position in ms, then restarts the updater.
                vvVideoView.seekTo(seekVideo.getProgress());
                updateProgressBar();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                finish();
                break;

            case R.id.layreplaceVideo:
                // Starts loading an interstitial and then closes at once, returning to the
                // previous screen.
                adMobFull();
                finish();
                break;
            case R.id.btncut:
                start1 = textViewLeft.getText().toString();
                end1 = textViewRight.getText().toString();
                if (TimeUtils.video_path1 != null) {
                    String start = textViewLeft.getText().toString();
                    String end = textViewRight.getText().toString();
                    Date date1 = null;
                    Date date2 = null;
                    // Parsing mm:ss in UTC makes getTime equal to the offset in ms from the epoch,
                    // so dividing by 1000 gives seconds. For example, "01:30" gives 90000 ms and
                    // 90 s. With thumbs at 00:10 and 01:30, total_time is 80.
                    SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    try {
                        date1 = sdf.parse(start);
                        date2 = sdf.parse(end);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (java.text.ParseException e) {
                        e.printStackTrace();
                    }
                    this.start = date1.getTime() / 1000;
                    this.end = date2.getTime() / 1000;
                    Log.i(TAG, "" + this.start);
                    Log.i(TAG, "" + this.end);
                    total_time = this.end - this.start;

                    // The cut runs only when a source path is set; otherwise a toast asks for a
                    // video.
                    new CutMuteVideo().execute();
                } else {
                    Toast.makeText(this, "Select video..", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnvideoPlay1:
                playpause();
                break;
        }

    }

    /**
     * Builds a new interstitial on each call and shows it from onAdLoaded once it reports it is
     * loaded.
     */
    private void adMobFull() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
    }

    /**
     * Toggles playback. Pausing shows the raw ms position in txtDuration and removes the trim
     * bar's status thumb. Playing starts the 100 ms updater and places the trim bar's progress
     * marker at the left thumb.
     */
    public void playpause() {
        if (vvVideoView != null) {
            if (vvVideoView.isPlaying()) {
                vvVideoView.pause();
                txtDuration.setText("" + vvVideoView.getCurrentPosition());
                btnvideoPlay.setBackgroundResource(R.drawable.ic_movie_play);
                seek_bar_trim.postDelayed(onEverySecond, 1000);
                seek_bar_trim.setSliceBlocked(false);
                seek_bar_trim.removeVideoStatusThumb();
            } else {
                btnvideoPlay.setBackgroundResource(R.drawable.ic_movie_pause);
                vvVideoView.start();
                updateProgressBar();
                // Playback restarts from the left thumb, not from where it was paused.
                vvVideoView.seekTo(seek_bar_trim.getLeftProgress());
                seek_bar_trim.postDelayed(onEverySecond, 1000);
                seek_bar_trim.setSliceBlocked(false);
                seek_bar_trim.videoPlayingProgress(seek_bar_trim.getLeftProgress());
            }
        }
    }

    /**
     * Every 100 ms this syncs the seek bar to the current position and duration and formats the
     * position with TimeUtils.milliSecondsToTimer. It pauses the video once that text equals the
     * right thumb's label, ignoring case.
     */
    private Runnable updateTimeTask = new Runnable() {
        @Override
        public void run() {
            seekVideo.setProgress(vvVideoView.getCurrentPosition());
            seekVideo.setMax(vvVideoView.getDuration());
            // Re-posted before the end check, so the task keeps running after it pauses the video.
            mHandler.postDelayed(this, 100);
            txtDuration.setText(TimeUtils.milliSecondsToTimer(vvVideoView.getCurrentPosition()));
            String trim_end = textViewRight.getText().toString();
            Log.e("Log same trim_end", trim_end);
            String current_pos = TimeUtils.milliSecondsToTimer(vvVideoView.getCurrentPosition());
            Log.e("Log same current_pos", current_pos);
            if (current_pos.equalsIgnoreCase(trim_end)) {
                vvVideoView.pause();
                btnvideoPlay.setBackgroundResource(R.drawable.ic_movie_play);
                Log.e("Log same value", current_pos + trim_end);
            } else {
                Log.e("Log same else value", current_pos + trim_end);
            }
        }
    };

    private void updateProgressBar() {
        mHandler.postDelayed(updateTimeTask, 100);
    }

    /**
     * Cuts the source between the start and end seconds into a time-stamped file in the temp
     * folder and records that path in TimeUtils.temp_video_path1. A progress dialog that cannot be
     * cancelled is shown while it runs.
     */
    private class TrimVideo extends AsyncTask<Void, Integer, Void> {
        ProgressDialog dDialog;
        private String outputVideo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(MuteCutActivity.this);
            dDialog.setIndeterminate(true);
            dDialog.setCancelable(false);
            dDialog.setMessage("Loading Video...");
            dDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            outputVideo = TimeUtils.RootPath + "/" + TimeUtils.AppFolder + "/" + TimeUtils.TempFolder + "/Cut_" + DateFormat.format("hh_mm_ss_dd_MM_yyyy", new Date()).toString() + ".mp4";
            MediaScannerConnection.scanFile(MuteCutActivity.this, new String[]{outputVideo}, new String[]{"video/mp4"}, null);
            Command.GetVideotoTrim(TimeUtils.video_path1, "" + start, "" + end, outputVideo);
            TimeUtils.temp_video_path1 = outputVideo;
            System.out.println("input = " + TimeUtils.video_path1);
            System.out.println("output = " + outputVideo);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dDialog.dismiss();
        }
    }

    /**
     * Runs the cut-and-mute command on a background thread behind a dialog that cannot be
     * cancelled. When it finishes it opens SaveActivity and closes this screen.
     */
    private class CutMuteVideo extends AsyncTask<Void, Integer, Void> {
        private String outputVideo;
        ProgressDialog dDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dDialog = new ProgressDialog(MuteCutActivity.this);
            dDialog.setIndeterminate(true);
            dDialog.setCancelable(false);
            dDialog.setMessage("Processing Video...");
            dDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The name uses a 24-hour timestamp down to the second, so two runs within one second
            // produce the same name.
            outputVideo = TimeUtils.RootPath + "/" + TimeUtils.AppFolder + "/Mute_" + DateFormat.format("HH_mm_ss_dd_MM_yyyy", new Date()).toString() + ".mp4";
            outputpath = outputVideo;
            TimeUtils.createDirIfNotExists(TimeUtils.AppFolder);
            // Arguments are the start time in seconds and the clip length in seconds, not the end
            // time.
            Command.Getcutmute(TimeUtils.video_path1, outputVideo, String.valueOf(start), String.valueOf(total_time));
            MediaScannerConnection.scanFile(MuteCutActivity.this, new String[]{outputVideo}, new String[]{"video/mp4"}, null);
            System.out.println("input = " + TimeUtils.temp_video_path1);
            System.out.println("output = " + outputVideo);

            // The temp folder path is passed to TimeUtils.deleteFiles and the folder is then
            // recreated, so later trims still have a folder to write into.
            TimeUtils.deleteFiles(TimeUtils.RootPath + "/" + TimeUtils.AppFolder + "/" + TimeUtils.TempFolder);
            TimeUtils.createDirIfNotExists(TimeUtils.AppFolder + "/" + TimeUtils.TempFolder);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed before the save screen starts, and finish removes this
            // screen from the back stack.
            dDialog.dismiss();
            Toast.makeText(MuteCutActivity.this, "Done", Toast.LENGTH_LONG).show();
            Intent i = new Intent(MuteCutActivity.this , SaveActivity.class);
            startActivity(i);
            finish();
        }
    }
}
