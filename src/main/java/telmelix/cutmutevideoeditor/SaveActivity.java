/*
 * Shows the file name of the last saved cut and plays it at once. Both come from the static
 * MuteCutActivity.outputpath, so that field must be set before this screen starts.
 */
package telmelix.cutmutevideoeditor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

/**
 * Shows and plays the video saved last, MuteCutActivity.outputpath.
 */
public class SaveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        TextView savedname = findViewById(R.id.savedname);
        // getName keeps only the last path segment, not the folders.
        savedname.setText(new File(MuteCutActivity.outputpath).getName());
        VideoView vvSaved = findViewById(R.id.vvSaved);
        vvSaved.setVideoPath(MuteCutActivity.outputpath);
        vvSaved.start();
    }
}
