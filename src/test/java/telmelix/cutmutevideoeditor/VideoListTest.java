/*
 * Puts clips and an image in Robolectric's external storage and checks the video list screen. Rows
 * must appear in name order with title, duration and thumbnail. A tap must select the video and
 * open the cut screen. With no videos the list must be empty, and the back button must close the
 * screen.
 */
package telmelix.cutmutevideoeditor;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import media.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    @Before
    public void registerMediaStore() {
        // Registered under the authority "media" before each test, so the screen's MediaStore
        // queries are answered from the files in external storage.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Copies the bundled /clip.mp4 resource to folder/name. Files.copy throws if that file already
     * exists, so each name can be used once per folder. CommandTest and MuteCutActivityTest also
     * use this helper.
     */
    static File copyClip(File folder, String name) throws Exception {
        File file = new File(folder, name);
        try (InputStream clip = VideoListTest.class.getResourceAsStream("/clip.mp4")) {
            Files.copy(clip, file.toPath());
        }
        return file;
    }

    @Test
    public void listsEachVideoAndOpensTheTappedOne() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        copyClip(storage, "beach.mp4");
        try (FileOutputStream thumb = new FileOutputStream(new File(storage, "beach.png"))) {
            // An 8 by 6 PNG with the same base name as beach.mp4 becomes its thumbnail.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, thumb);
        }
        File city = copyClip(storage, "city.mp4");
        GetMyVideoDemoActivity activity = Robolectric.setupActivity(GetMyVideoDemoActivity.class);
        ListView list = activity.findViewById(R.id.ListView);
        assertEquals(2, list.getAdapter().getCount());
        // Rows follow file name order, so beach comes first. Its title drops the extension, and
        // 00:06 is the clip's six seconds.
        View beach = list.getAdapter().getView(0, null, list);
        assertEquals("beach", ((TextView) beach.findViewById(R.id.title)).getText().toString());
        assertEquals("00:06", ((TextView) beach.findViewById(R.id.duration)).getText().toString());
        assertNotNull(((ImageView) beach.findViewById(R.id.thumb)).getDrawable());
        View cityRow = list.getAdapter().getView(1, null, list);
        // No image shares city's name, so its row has no drawable.
        assertNull(((ImageView) cityRow.findViewById(R.id.thumb)).getDrawable());

        // Clicking row 1 stores city's name and path in the TimeUtils statics and starts
        // MuteCutActivity.
        list.performItemClick(cityRow, 1, 1);
        assertEquals("city.mp4", TimeUtils.video_name);
        assertEquals(city.getPath(), TimeUtils.video_path1);
        assertEquals(MuteCutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noVideosGiveAnEmptyListAndBackCloses() {
        GetMyVideoDemoActivity activity = Robolectric.setupActivity(GetMyVideoDemoActivity.class);
        ListView list = activity.findViewById(R.id.ListView);
        assertEquals(0, list.getAdapter().getCount());
        activity.findViewById(R.id.fback).performClick();
        assertTrue(activity.isFinishing());
    }
}
