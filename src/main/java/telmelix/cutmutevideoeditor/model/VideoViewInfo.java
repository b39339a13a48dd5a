package telmelix.cutmutevideoeditor.model;

/**
 * One MediaStore video as the list shows it; time holds the duration in milliseconds.
 */
public class VideoViewInfo {
    public String thumbPath;
    public String filePath;
    public String title;
    public String mimeType;
    public String time;
}
