/*
 * Shows the finished card bitmap held in Constant's shared instance and writes it once as a PNG to
 * a folder named after the app on external storage. onCreate displays the bitmap, wires the back
 * button and calls saveImage only while the shared file field is null. saveImage sets that field
 * after a successful write.
 */
package com.quavalio.engagementcard.engagementcardmaker.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.quavalio.engagementcard.engagementcardmaker.R;
import com.quavalio.engagementcard.engagementcardmaker.model.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DisplayImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_image);
        ((ImageView) findViewById(R.id.ivDisplay)).setImageBitmap(Constant.getInstance().bitmap);
        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The editor clears file before each new card, so a recreated screen does not save again.
        if (Constant.getInstance().file == null) {
            saveImage();
        }
    }

    private void saveImage() {
        // The folder sits at the root of external storage under the app's name; mkdirs creates any
        // missing parents and does nothing if the folder exists.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name));
        dir.mkdirs();
        // The current time in milliseconds names the file, so each save gets a new name.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            Constant.getInstance().bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // Set only after the stream is written and closed; an IOException leaves file null, so
            // a later creation tries again.
            Constant.getInstance().file = file;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
