package telmelix.cutmutevideoeditor;

import android.os.Environment;

import java.io.File;

/**
 * The selected video and the app's folders, shared between the screens, with time and file helpers.
 */
public class TimeUtils {
    public static String video_name;
    public static String video_path1;
    public static String temp_video_path1;

    public static String RootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String AppFolder = Glob.Edit_Folder_name;
    public static String TempFolder = "Temp";

    /**
     * The right label's format, so that the playing position can be compared with it.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        return MuteCutActivity.getTimeForTrackFormat((int) milliseconds, true);
    }

    /**
     * Deletes the file or folder at fullPath with all it holds.
     */
    public static void deleteFiles(String fullPath) {
        File file = new File(fullPath);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child.getPath());
            }
        }
        file.delete();
    }

    /**
     * Makes the folder at pathUnderRoot below RootPath, with its parents; true when it exists.
     */
    public static boolean createDirIfNotExists(String pathUnderRoot) {
        File dir = new File(RootPath, pathUnderRoot);
        return dir.isDirectory() || dir.mkdirs();
    }
}
