/*
 * Lists every video in the device's external media store and opens the chosen one in
 * MuteCutActivity. onCreate binds the list and runs getVideoList, which reads the media cursor
 * once, builds one VideoViewInfo row per record and hands the rows to VideoGallAdapter. The cursor
 * is kept in a field because onItemClick reads the tapped path back from it by position, which
 * relies on rows being added in cursor order. The chosen path and file name go into static
 * TimeUtils fields rather than the intent. An interstitial ad is requested on each selection and
 * shown when its load callback fires.
 */
package telmelix.cutmutevideoeditor;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

import telmelix.cutmutevideoeditor.adpter.VideoGallAdapter;
import telmelix.cutmutevideoeditor.model.VideoViewInfo;

public class GetMyVideoDemoActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, InterstitialAdListener {
    /*for ads*/
    private InterstitialAd interstitialAd;

    /**
     * Media-store cursor left open after getVideoList so onItemClick can move to the tapped
     * position; its row order matches the adapter's list.
     */
    Cursor cursor;
    ListView videoList;
    private ImageView fback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_my_video_demo);
        videoList = findViewById(R.id.ListView);
        getVideoList();
        fback = findViewById(R.id.fback);
        fback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Creates a new interstitial on each call and starts loading it. Showing happens later in
     * onAdLoaded, because this activity is registered as the listener.
     */
    private void showFbFullAd(){
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    /**
     * Queries all external videos with no filter or sort order. For each row it runs a second
     * query for thumbnails whose video id equals that row's id. Title, MIME type and duration are
     * read as strings, and the duration is stored as the store's text value.
     */
    public void getVideoList() {
        String thumbData[] = {MediaStore.Video.Thumbnails.DATA
                , MediaStore.Video.Thumbnails.VIDEO_ID};
        String mediaData[] = {MediaStore.Video.Media._ID
                , MediaStore.Video.Media.DATA
                , MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DURATION};
        cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaData, null, null,
                null);
        VideoViewInfo newVVI;
        ArrayList<VideoViewInfo> videoRows = new ArrayList<>();
        // An empty store skips the loop, so the adapter receives an empty list.
        if (cursor.moveToFirst()) {
            do {
                newVVI = new VideoViewInfo();
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                Cursor thumbCursor = managedQuery(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbData,
                        MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);
                // Only the first matching thumbnail row is used; thumbPath stays unset when the
                // video has none.
                if (thumbCursor.moveToFirst()) {
                    newVVI.thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                    Log.v("", newVVI.thumbPath);
                }
                newVVI.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                newVVI.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                Log.v("", "" + newVVI.title);
                newVVI.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                Log.v("", "" + newVVI.mimeType);
                newVVI.time = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                Log.v("", "" + newVVI.time);
                videoRows.add(newVVI);
            } while (cursor.moveToNext());
        }
        VideoGallAdapter adapter = new VideoGallAdapter(this, videoRows);
        videoList.setAdapter(adapter);
        videoList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes the same cursor the rows were built from, so tapping the third row
        // moves to cursor row 2. The name is the text after the last slash, or the whole path when
        // there is no slash, since lastIndexOf gives -1 and -1 + 1 is 0.
        if (cursor.moveToPosition(i)) {
            String videoFilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            TimeUtils.video_name = videoFilePath.substring(videoFilePath.lastIndexOf("/") + 1);
            Bundle bundle = new Bundle();
            TimeUtils.video_path1 = videoFilePath;
            // The bundle attached below is empty; MuteCutActivity reads the path from TimeUtils
            // instead.
            Intent i1 = new Intent(GetMyVideoDemoActivity.this, MuteCutActivity.class);
            showFbFullAd();
            i1.putExtras(bundle);
            startActivity(i1);
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the ad only when the field still holds an instance that reports it is loaded;
        // otherwise nothing happens.
        if (interstitialAd == null || !interstitialAd.isAdLoaded()){

        }else {
            interstitialAd.show();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }
}
