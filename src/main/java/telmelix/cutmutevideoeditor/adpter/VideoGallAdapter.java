/*
 * Builds one row per VideoViewInfo from R.layout.row_video, reusing a recycled row when the list
 * passes one, and fills in its thumbnail, title and duration label.
 */
package telmelix.cutmutevideoeditor.adpter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import telmelix.cutmutevideoeditor.R;
import telmelix.cutmutevideoeditor.TimeUtils;
import telmelix.cutmutevideoeditor.model.VideoViewInfo;

/**
 * Shows each video as a row: its thumbnail where one exists, its title and its duration.
 */
public class VideoGallAdapter extends ArrayAdapter<VideoViewInfo> {

    public VideoGallAdapter(Context context, ArrayList<VideoViewInfo> videos) {
        super(context, R.layout.row_video, videos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_video, parent, false);
        VideoViewInfo video = getItem(position);
        ImageView thumb = row.findViewById(R.id.thumb);
        // A null thumbPath clears the image, so a reused row drops the picture of its earlier
        // video; otherwise the drawable is decoded from that file path. Next, a null time leaves
        // the duration empty, and a set time is parsed as milliseconds and formatted like the trim
        // screen's labels.
        thumb.setImageDrawable(video.thumbPath == null ? null : new BitmapDrawable(getContext().getResources(), video.thumbPath));
        ((TextView) row.findViewById(R.id.title)).setText(video.title);
        ((TextView) row.findViewById(R.id.duration)).setText(video.time == null ? "" : TimeUtils.milliSecondsToTimer(Long.parseLong(video.time)));
        return row;
    }
}
