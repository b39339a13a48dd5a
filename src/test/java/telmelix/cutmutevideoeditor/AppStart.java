package telmelix.cutmutevideoeditor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import media.MediaStoreProvider;

/**
 * The start, not a test: Robolectric hosts the app. It copies the files of the folder given as
 * -Dvideos into the external storage folder, registers the media-store stand-in, starts the
 * activity that the manifest marks MAIN/LAUNCHER and prints the list's rows, a line each:
 * mvn -q test -Dtest=AppStart -Dvideos=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        File[] files = new File(System.getProperty("videos")).listFiles(File::isFile);
        for (File file : files) {
            Files.copy(file.toPath(), new File(Environment.getExternalStorageDirectory(), file.getName()).toPath());
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ListView list = activity.findViewById(R.id.ListView);
        System.out.println(list.getCount() + " videos");
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(((TextView) row.findViewById(R.id.title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.duration)).getText());
        }
    }
}
