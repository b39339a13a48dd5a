// Stand-in for the device's media store (a device is not rebuilt here). The start (AppStart) and
// the tests register it for the authority "media". It answers the MediaStore.Video.Media query
// from the video files in the external storage folder (path, title, mime type and the duration
// read from the file) and the MediaStore.Video.Thumbnails query from the images beside them that
// share a video's name, applying the query's projection, selection and order.
package media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Video;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;

import java.io.File;
import java.net.URLConnection;
import java.util.Arrays;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] IMAGE_ENDINGS = {".jpg", ".png"};

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT, duration INTEGER)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, video_id INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = uri.getPathSegments().contains("thumbnails") ? "thumbnails" : "video";
        if (table.equals("video")) {
            scan(); // the thumbnail queries that follow read the rows this scan wrote
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Fills both tables anew from the external storage folder, videos in name order. */
    private void scan() {
        db.delete("video", null, null);
        db.delete("thumbnails", null, null);
        File[] files = Environment.getExternalStorageDirectory().listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            String mimeType = URLConnection.guessContentTypeFromName(name);
            if (mimeType == null || !mimeType.startsWith("video/")) {
                continue;
            }
            ContentValues video = new ContentValues();
            try (IsoFile isoFile = new IsoFile(file)) {
                MovieHeaderBox header = isoFile.getMovieBox().getMovieHeaderBox();
                video.put(Video.Media.DURATION, header.getDuration() * 1000 / header.getTimescale());
            } catch (Exception e) {
                continue; // not a readable video
            }
            String title = name.substring(0, name.lastIndexOf('.'));
            video.put(Video.Media.DATA, file.getPath());
            video.put(Video.Media.TITLE, title);
            video.put(Video.Media.MIME_TYPE, mimeType);
            long id = db.insert("video", null, video);
            for (String ending : IMAGE_ENDINGS) {
                File image = new File(file.getParentFile(), title + ending);
                if (image.isFile()) {
                    ContentValues thumbnail = new ContentValues();
                    thumbnail.put(Video.Thumbnails.DATA, image.getPath());
                    thumbnail.put(Video.Thumbnails.VIDEO_ID, id);
                    db.insert("thumbnails", null, thumbnail);
                }
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
