/*
 * Lets the user pick a background image for a card of a given size and crop it to that size's
 * proportions. Images come from an online category catalogue, the device gallery or the camera.
 * The catalogue is fetched as JSON from the URL returned by the native Background method, parsed
 * with Gson into the static arrayCat, and reused on later launches. setData builds the horizontal
 * category strip, and each category method refills the three-column grid. Every source ends in
 * startCrop, and onActivityResult routes the UCrop result to handleCropResult, which either opens
 * ActivityImageEditor or returns the cropped Uri to the caller as the "url" extra.
 */
package com.quavalio.engagementcard.engagementcardmaker.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavalio.engagementcard.engagementcardmaker.R;
import com.quavalio.engagementcard.engagementcardmaker.adapter.CatAdapter;
import com.quavalio.engagementcard.engagementcardmaker.adapter.CatImageAdapter;
import com.quavalio.engagementcard.engagementcardmaker.adsmodel.fullads;
import com.quavalio.engagementcard.engagementcardmaker.adsmodel.loadads;
import com.quavalio.engagementcard.engagementcardmaker.model.BackgroundMainModel;
import com.quavalio.engagementcard.engagementcardmaker.model.CatBackgroundModel;
import com.quavalio.engagementcard.engagementcardmaker.view.loadpopup;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mindorks.paracamera.Camera;
import com.yalantis.ucrop.UCrop;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CatImageAdapter.ClickImage so the grid adapter can report taps back here; the
 * registration happens once, when the first category method creates catImageAdapter.
 */
public class BackGroundActivity extends AppCompatActivity implements CatImageAdapter.ClickImage {
    /**
     * Category strip adapter, rebuilt on every setData call around the shared arrayCat list.
     */
    CatAdapter catAdapter;
    /**
     * Grid adapter, created once and then only notified. It holds the same arrayCatImage instance
     * that the category methods clear and refill.
     */
    CatImageAdapter catImageAdapter;
     TextView tvSize;
    RecyclerView rvImage,rvCat;
    Activity activity;
    /**
     * Requested card width and height. Both are shown in tvSize and passed to UCrop as the crop
     * aspect ratio.
     */
    int ratio1,ratio2;
    /**
     * Images of the category currently shown in the grid; clickImageDownload indexes into this
     * list.
     */
    ArrayList<CatBackgroundModel> arrayCatImage = new ArrayList<>();
    /**
     * Static, so it outlives this activity instance for as long as the process lives. onCreate
     * uses a non-empty list directly instead of fetching again.
     */
    static ArrayList<BackgroundMainModel> arrayCat = new ArrayList<>();
    /**
     * Request code for the gallery chooser; onActivityResult compares against it to tell a gallery
     * pick from a camera or crop result.
     */
    private int requestMode = 1005;
    /**
     * Holds the intermediate image file written by the download or camera path, not a directory.
     * handleCropResult deletes it once a crop output exists.
     */
    File sdImageMainDirectory = null;
    /**
     * Kept as a field because onActivityResult reads the captured bitmap from the same Camera
     * object that took the picture.
     */
    Camera camera;
    /**
     * True when the caller wants the cropped image returned rather than opened in the editor. It
     * also turns off the slide animations on entry and on back.
     */
    boolean isEdit = false;
    private static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 1001;
    private static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION_CAMERA = 1002;
    /**
     * Base name of the crop output in the cache directory; every crop writes to the same file and
     * replaces the previous one.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";

    static {
        // Loads the library that implements Background(). A static initializer runs before any
        // instance exists, so the native method is bound before GetData can call it.
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_image_pick);
        tvSize=findViewById(R.id.tvSize);
        rvImage=findViewById(R.id.rvImage);
        rvCat = findViewById(R.id.rvCat);
        activity = this;
        bannerads();
        // Both sizes default to 1080 when the caller passes none, giving a square 1:1 crop.
        ratio1 = getIntent().getIntExtra("size_first",1080);
        ratio2 = getIntent().getIntExtra("size2",1080);
        // The extra key "isEditpAGE" must match the caller's spelling exactly, because Intent
        // extras are case-sensitive.
        isEdit = getIntent().getBooleanExtra("isEditpAGE",false);
        if (!isEdit)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // With the defaults the label reads "Size: 1080 * 1080".
        tvSize.setText("Size: "+ratio1+" * "+ratio2);
        findViewById(R.id.llGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromGallery();
            }
        });

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.llCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromCamera();
            }
        });
        // The categories scroll sideways in a single row.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvCat.setLayoutManager(manager);

        // The images of one category are laid out three per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
        rvImage.setLayoutManager(mLayoutManager);


         // Only an empty cache triggers a network request. A list left partly filled by an earlier
         // failed parse still counts as cached.
         if (arrayCat.size()>0){
             setData();
         }else {
             GetData();
         }


        // Request code 6 has no case in onRequestPermissionsResult, so its answer only reaches the
        // superclass. Gallery and camera taps check again and ask with their own codes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
        }
    }

    /**
     * loadads returns a view that is added as a child of banner_container; nothing else in this
     * class touches it.
     */
    private void bannerads() {
        LinearLayout llBannerAds = findViewById(R.id.banner_container);
        View adView = loadads.getInstance().addbanner(activity);
        llBannerAds.addView(adView);
    }



    /**
     * Each category method follows the same rule. arrayCatImage is cleared, then filled from the
     * first category whose name matches case-insensitively. If no name matches, the grid shows
     * nothing. After the first call the adapter is only notified, so arrayCatImage is refilled in
     * place and must not be reassigned.
     */
    public void Bokeh() {
        arrayCatImage.clear();
        for (int i =0; i< arrayCat.size(); i++){
            if (arrayCat.get(i).getName().equalsIgnoreCase("Bokeh")){
                arrayCatImage.addAll(arrayCat.get(i).getWallpaper());
                break;
            }
        }
        if (catImageAdapter != null) {
            catImageAdapter.notifyDataSetChanged();
        } else {
            // This branch runs only on the first category shown after onCreate. It binds the grid
            // to arrayCatImage and registers this activity for image taps.
            catImageAdapter = new CatImageAdapter(activity, arrayCatImage);
            rvImage.setAdapter(catImageAdapter);
            catImageAdapter.RegisterClickIn(BackGroundActivity.this);
        }
    }

    public void Brick() {
        arrayCatImage.clear();
        for (int i =0; i< arrayCat.size(); i++){
            if (arrayCat.get(i).getName().equalsIgnoreCase("Brick")){
                arrayCatImage.addAll(arrayCat.get(i).getWallpaper());
                break;
            }
        }
        if (catImageAdapter != null) {
            catImageAdapter.notifyDataSetChanged();
        } else {
            catImageAdapter = new CatImageAdapter(activity, arrayCatImage);
            rvImage.setAdapter(catImageAdapter);
            catImageAdapter.RegisterClickIn(BackGroundActivity.this);
        }
    }

    public void Cats() {
        arrayCatImage.clear();
        for (int i =0; i< arrayCat.size(); i++){
            if (arrayCat.get(i).getName().equalsIgnoreCase("Cats")){
                arrayCatImage.addAll(arrayCat.get(i).getWallpaper());
                break;
            }
        }
        if (catImageAdapter != null) {
            catImageAdapter.notifyDataSetChanged();
        } else {
            catImageAdapter = new CatImageAdapter(activity, arrayCatImage);
            rvImage.setAdapter(catImageAdapter);
            catImageAdapter.RegisterClickIn(BackGroundActivity.this);
        }
    }


    public void Chevron() {
        arrayCatImage.clear();
        for (int i =0; i< arrayCat.size(); i++){
            if (arrayCat.get(i).getName().equalsIgnoreCase("Chevron")){
                arrayCatImage.addAll(arrayCat.get(i).getWallpaper());
                break;
            }
        }
        if (catImageAdapter != null) {
            catImageAdapter.notifyDataSetChanged();
        } else {
            catImageAdapter = new CatImageAdapter(activity, arrayCatImage);
            rvImage.setAdapter(catImageAdapter);
            catImageAdapter.RegisterClickIn(BackGroundActivity.this);
        }
    }

    /**
     * The comparison ignores case, so it matches the catalogue name "Birthday" used by the
     * dispatcher in setData.
     */
    public void Birthday() {
        arrayCatImage.clear();
        for (int i =0; i< arrayCat.size(); i++){
            if (arrayCat.get(i).getName().equalsIgnoreCase("birthday")){
                arrayCatImage.addAll(arrayCat.get(i).getWallpaper());
                break;
            }
        }
        if (catImageAdapter != null) {
            catImageAdapter.notifyDataSetChanged();
        } else {
            catImageAdapter = new CatImageAdapter(activity, arrayCatImage);
            rvImage.setAdapter(catImageAdapter);
            catImageAdapter.RegisterClickIn(BackGroundActivity.this);
        }
    }

    public void Dogs() {
        arrayCatImage.clear();
        for (int i =0; i< arrayCat.size(); i++){
            if (arrayCat.get(i).getName().equalsIgnoreCase("Dogs")){
                arrayCatImage.addAll(arrayCat.get(i).getWallpaper());
                break;
            }
        }
        if (catImageAdapter != null) {
            catImageAdapter.notifyDataSetChanged();
        } else {
            catImageAdapter = new CatImageAdapter(activity, arrayCatImage);
            rvImage.setAdapter(catImageAdapter);
            catImageAdapter.RegisterClickIn(BackGroundActivity.this);
        }
    }

    public void Fall() {
        arrayCatImage.clear();
        for (int i =0; i< arrayCat.size(); i++){
            if (arrayCat.get(i).getName().equalsIgnoreCase("Fall")){
                arrayCatImage.addAll(arrayCat.get(i).getWallpaper());
                break;
            }
        }
        if (catImageAdapter != null) {
            catImageAdapter.notifyDataSetChanged();
        } else {
            catImageAdapter = new CatImageAdapter(activity, arrayCatImage);
            rvImage.setAdapter(catImageAdapter);
            catImageAdapter.RegisterClickIn(BackGroundActivity.this);
        }
    }

    public void Fun() {
        arrayCatImage.clear();
        for (int i =0; i< arrayCat.size(); i++){
            if (arrayCat.get(i).getName().equalsIgnoreCase("Fun")){
                arrayCatImage.addAll(arrayCat.get(i).getWallpaper());
                break;
            }
        }
        if (catImageAdapter != null) {
            catImageAdapter.notifyDataSetChanged();
        } else {
            catImageAdapter = new CatImageAdapter(activity, arrayCatImage);
            rvImage.setAdapter(catImageAdapter);
            catImageAdapter.RegisterClickIn(BackGroundActivity.this);
        }
    }

    public void Flower() {
        arrayCatImage.clear();
        for (int i =0; i< arrayCat.size(); i++){
            if (arrayCat.get(i).getName().equalsIgnoreCase("Flower")){
                arrayCatImage.addAll(arrayCat.get(i).getWallpaper());
                break;
            }
        }
        if (catImageAdapter != null) {
            catImageAdapter.notifyDataSetChanged();
        } else {
            catImageAdapter = new CatImageAdapter(activity, arrayCatImage);
            rvImage.setAdapter(catImageAdapter);
            catImageAdapter.RegisterClickIn(BackGroundActivity.this);
        }
    }

    public void Glitter() {
        arrayCatImage.clear();
        for (int i =0; i< arrayCat.size(); i++){
            if (arrayCat.get(i).getName().equalsIgnoreCase("Glitter")){
                arrayCatImage.addAll(arrayCat.get(i).getWallpaper());
                break;
            }
        }
        if (catImageAdapter != null) {
            catImageAdapter.notifyDataSetChanged();
        } else {
            catImageAdapter = new CatImageAdapter(activity, arrayCatImage);
            rvImage.setAdapter(catImageAdapter);
            catImageAdapter.RegisterClickIn(BackGroundActivity.this);
        }
    }

    public void Halloween() {
        arrayCatImage.clear();
        for (int i =0; i< arrayCat.size(); i++){
            if (arrayCat.get(i).getName().equalsIgnoreCase("Halloween")){
                arrayCatImage.addAll(arrayCat.get(i).getWallpaper());
                break;
            }
        }
        if (catImageAdapter != null) {
            catImageAdapter.notifyDataSetChanged();
        } else {
            catImageAdapter = new CatImageAdapter(activity, arrayCatImage);
            rvImage.setAdapter(catImageAdapter);
            catImageAdapter.RegisterClickIn(BackGroundActivity.this);
        }
    }

    public void Love() {
        arrayCatImage.clear();
        for (int i =0; i< arrayCat.size(); i++){
            if (arrayCat.get(i).getName().equalsIgnoreCase("Love")){
                arrayCatImage.addAll(arrayCat.get(i).getWallpaper());
                break;
            }
        }
        if (catImageAdapter != null) {
            catImageAdapter.notifyDataSetChanged();
        } else {
            catImageAdapter = new CatImageAdapter(activity, arrayCatImage);
            rvImage.setAdapter(catImageAdapter);
            catImageAdapter.RegisterClickIn(BackGroundActivity.this);
        }
    }

    /**
     * The dispatcher in setData compares against "WaterColor"; since both comparisons ignore case,
     * either spelling in the catalogue reaches this method.
     */
    public void Watercolor() {
        arrayCatImage.clear();
        for (int i =0; i< arrayCat.size(); i++){
            if (arrayCat.get(i).getName().equalsIgnoreCase("Watercolor")){
                arrayCatImage.addAll(arrayCat.get(i).getWallpaper());
                break;
            }
        }
        if (catImageAdapter != null) {
            catImageAdapter.notifyDataSetChanged();
        } else {
            catImageAdapter = new CatImageAdapter(activity, arrayCatImage);
            rvImage.setAdapter(catImageAdapter);
            catImageAdapter.RegisterClickIn(BackGroundActivity.this);
        }
    }

    public void Wood() {
        arrayCatImage.clear();
        for (int i =0; i< arrayCat.size(); i++){
            if (arrayCat.get(i).getName().equalsIgnoreCase("Wood")){
                arrayCatImage.addAll(arrayCat.get(i).getWallpaper());
                break;
            }
        }
        if (catImageAdapter != null) {
            catImageAdapter.notifyDataSetChanged();
        } else {
            catImageAdapter = new CatImageAdapter(activity, arrayCatImage);
            rvImage.setAdapter(catImageAdapter);
            catImageAdapter.RegisterClickIn(BackGroundActivity.this);
        }
    }

    public void Mix() {
        arrayCatImage.clear();
        for (int i =0; i< arrayCat.size(); i++){
            if (arrayCat.get(i).getName().equalsIgnoreCase("Mix")){
                arrayCatImage.addAll(arrayCat.get(i).getWallpaper());
                break;
            }
        }
        if (catImageAdapter != null) {
            catImageAdapter.notifyDataSetChanged();
        } else {
            catImageAdapter = new CatImageAdapter(activity, arrayCatImage);
            rvImage.setAdapter(catImageAdapter);
            catImageAdapter.RegisterClickIn(BackGroundActivity.this);
        }
    }


    @Override
    public void clickImageDownload(int position) {
        // position indexes arrayCatImage, the list the grid is currently showing.
        new DownloadFileFromURL().execute(arrayCatImage.get(position).getImage());
    }
    /**
     * A plain tap on an image does nothing; only the download action in clickImageDownload starts
     * the download-and-crop path.
     */
    @Override
    public void clickImage(int position) {

    }

 /**
  * Inner, not static, class so the task can read activity and ratio fields, set
  * sdImageMainDirectory and call startCrop on the enclosing activity.
  */
 class DownloadFileFromURL extends AsyncTask<String, String, String> {
         /**
          * Pie-style progress HUD created in onPreExecute, filled by onProgressUpdate and
          * dismissed in onPostExecute; all three run on the main thread.
          */
         KProgressHUD hud;
        Uri uri;
        String appname;
        String pkg;
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            hud = KProgressHUD.create(activity)
                    .setStyle(KProgressHUD.Style.PIE_DETERMINATE)
                    .setLabel("Please wait")
                    .setDetailsLabel("Downloading Image");
            // Max 100 matches the percent values that doInBackground publishes.
            hud.setMaxProgress(100);
            hud.show();

        }
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // Only the first URL passed to execute is used.
                URL url = new URL(f_url[0]);
                // This connection is used only to read the content length; the bytes themselves
                // are read through url.openStream below.
                URLConnection conection = url.openConnection();
                conection.connect();
                // getContentLength returns -1 when the server sends no length, which the progress
                // guard below handles.
                int lenghtOfFile = conection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Target folder is "<app_name>/Camera" under the external storage root. mkdirs
                // creates any missing parents and simply returns false if the folder already
                // exists.
                File filed = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + "/Camera" + File.separator);
                filed.mkdirs();
                // The fixed name "temp.png" means each download overwrites the previous one. The
                // file is stored in the outer field so onPostExecute and handleCropResult can find
                // it.
                sdImageMainDirectory = new File(filed, "temp"  + ".png");
                OutputStream output = new FileOutputStream(sdImageMainDirectory);
                // Copies in 1024-byte chunks; the input side reads ahead through an 8192-byte
                // buffer.
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent of the advertised length, computed in long before the cast. Example:
                    // 51200 of 204800 bytes gives 5120000 / 204800 = 25. An unknown (-1) or zero
                    // length publishes none.
                    if (lenghtOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                // The streams are closed only after the loop finishes; any exception jumps
                // straight to the catch, which returns the error text.
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", "download", e);
                return e.toString();
            }
            // Returns null on success and the error otherwise. On success onPostExecute works from
            // sdImageMainDirectory.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Each value is the decimal string built in doInBackground, so parseInt receives
            // digits only, for example "25".
            hud.setProgress((Integer.parseInt(progress[0])));

        }
        @Override
        protected void onPostExecute(String error) {
            try {
                // Dismissed first so the HUD closes on both success and failure.
                hud.dismiss();
                if (error != null) {
                    Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The scan registers the downloaded file with MediaStore and supplies the Uri that
                // is handed to the cropper.
                MediaScannerConnection.scanFile(activity, new String[]{sdImageMainDirectory.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, final Uri uri) {
                        startCrop(uri);
                    }
                });
            }catch (Exception e){e.printStackTrace();}
        }
    }

    /**
     * The exit animation is skipped in edit mode, mirroring the skipped entry animation in
     * onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!isEdit)
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_out_right);
    }

    private void pickFromGallery() {
        // Below Android M permissions are granted at install time, so the check applies only from
        // M on. A denial here exits after the request, and a grant comes back through
        // onRequestPermissionsResult.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // ACTION_PICK over external images lets any gallery app answer. The selection returns
            // to onActivityResult under requestMode (1005).
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            Intent chooser = Intent.createChooser(intent, "Image");
            startActivityForResult(chooser, requestMode);
        }
    }

    private void pickFromCamera() {
        // Only CAMERA decides whether to ask, but the request also includes both storage
        // permissions so the capture can be saved later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA},
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION_CAMERA);
        } else {
            // Each capture gets a distinct name from the current time in milliseconds. The saved
            // image is read back later through camera.getCameraBitmap.
            camera = new Camera.Builder()
                    .resetToCorrectOrientation(true)
                    .setTakePhotoRequestCode(Camera.REQUEST_TAKE_PHOTO)
                    .setDirectory("pics")
                    .setName("ali_" + System.currentTimeMillis())
                    .setImageFormat("jpg")
                    .build(this);

            try {
                // Launches the capture with Camera.REQUEST_TAKE_PHOTO; the picture comes back
                // through onActivityResult. Errors raised while launching are only printed.
                camera.takePicture();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each case that receives a grant calls its picker again, so one tap can complete the
        // action after the permission dialog.
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION: {
                // grantResults[0] is READ_EXTERNAL_STORAGE, the first permission asked for. A
                // cancelled request delivers no results.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickFromGallery();
                }
                break;
            }
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION_CAMERA: {
                // grantResults[2] is CAMERA, the permission pickFromCamera checks.
                if (grantResults.length > 2 && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    pickFromCamera();
                }
                break;
            }
            default:
                // Any other code, such as the 6 used in onCreate, is passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results skip this block entirely; only UCrop.RESULT_ERROR is still
        // checked below.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestMode) {
                // The picker returns the chosen image's content Uri in the result Intent.
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    startCrop(selectedImage);
                } else {
                    Toast.makeText(activity, "try to different image", Toast.LENGTH_SHORT).show();
                }
            }
            else if (requestCode == Camera.REQUEST_TAKE_PHOTO) {
                    // The pattern yields a 15-character stamp, so two captures within the same
                    // second would get the same file name.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    // Reads the capture from the Camera built in pickFromCamera. After the activity
                    // was recreated that field is gone, and the picture counts as not taken.
                    Bitmap bitmap = camera != null ? camera.getCameraBitmap() : null;
                    if (bitmap != null) {
                        try {
                            // Camera captures go to "<app_name>/drawable" under external storage,
                            // separate from the download folder "Camera".
                            File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + "/drawable" + File.separator);
                            mediaStorageDir.mkdirs();
                            sdImageMainDirectory = new File(mediaStorageDir, "tempImg" + timeStamp + ".jpg");
                            FileOutputStream stream = new FileOutputStream(sdImageMainDirectory);
                            // Re-encodes the bitmap as JPEG at quality 90 before the scan and
                            // crop.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                            stream.flush();
                            stream.close();
                            // The same scan-then-crop step as the download path, so both sources
                            // reach UCrop through a MediaStore Uri.
                            MediaScannerConnection.scanFile(this, new String[]{sdImageMainDirectory.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, final Uri uri) {
                                    startCrop(uri);
                                }
                            });

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Picture not taken!", Toast.LENGTH_SHORT).show();
                    }
            }else if (requestCode == UCrop.REQUEST_CROP) {
                // UCrop reports success with RESULT_OK, so its result arrives inside this block.
                handleCropResult(data);
            }
        }

        // Checked separately because UCrop reports failures with its own result code rather than
        // RESULT_OK.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }
    /**
     * Every source of an image (gallery, camera and download) funnels into this method.
     */
    private void startCrop(@NonNull Uri uri) {
        try {
            String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME + ".jpg";
            // The crop frame takes the card's proportions; for example, 1080 by 1920 gives a 9:16
            // frame. The output is always SampleCropImage.jpg in the cache directory.
            advancedConfig(UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName))).withAspectRatio(ratio1 , ratio2)).start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows UCrop's own error message when it provides one, and a generic message otherwise.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("eror", "handleCropError: ",cropError );
            Toast.makeText(activity, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }
    private void handleCropResult(@NonNull Intent result) {
        // getOutput reads the destination Uri that startCrop set, which points to a file Uri in
        // the cache directory.
        final Uri resultUri = UCrop.getOutput(result);

        if (resultUri != null) {
            File file = new File(resultUri.getPath());
            // If the output file does not exist, nothing is shown and the screen stays open.
            if (file.exists()) {
                if (sdImageMainDirectory != null) {
                    // Removes the downloaded or captured intermediate file now that a cropped copy
                    // exists.
                    sdImageMainDirectory.delete();
                    sdImageMainDirectory.deleteOnExit();
                    // File.delete removes a directory only when it is empty, so these two calls
                    // remove the Camera and drawable folders only if nothing else is left in them.
                    new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + "/Camera" + File.separator).delete();
                    new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + "/drawable" + File.separator).delete();
                }
                // Navigation waits for the fullads callback, so nothing happens until
                // callbackCallfinal runs.
                fullads.getInstance().showad(activity, new fullads.MyCallbackfinal() {
                    @Override
                    public void callbackCallfinal() {
                        if (!isEdit) {
                            Intent intent = new Intent(activity, ActivityImageEditor.class);
                            intent.putExtra("imageUri", resultUri.toString());
                            startActivity(intent);
                        } else {
                            // The launching Intent is reused as the result carrier, so the caller
                            // gets its own extras back together with "url".
                            Intent intent = getIntent();
                            intent.putExtra("url", resultUri.toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            }
        } else {
            // Reached when UCrop reports success but provides no output Uri.
            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows UCrop's bottom controls, enables free-style cropping and applies the app's dark
     * primary and white colours to the status bar and toolbar.
     */
    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        final UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.white));
        return uCrop.withOptions(options);
    }


    /**
     * Implemented in native-lib and loaded in the static block; GetData passes its return value to
     * the HTTP client as the catalogue URL.
     */
    public native  String Background();
    public void GetData() {
        // The progress popup is shown before the request, and each of the four callbacks below
        // hides it.
        loadpopup.getInstance().showprogress(activity);
        AsyncHttpClient client = new AsyncHttpClient();
            client.get(Background(), null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    loadpopup.getInstance().hideprogress();
                    Log.e("onSuccess",response.toString());
                    JSONArray array = null;
                    try {
                        // The list is cleared before refilling, so a repeated fetch replaces
                        // entries instead of appending duplicates.
                        arrayCat.clear();
                        // The catalogue is the "data" array of the top-level object. Each element
                        // is re-serialized and mapped by Gson onto BackgroundMainModel, including
                        // its name and wallpaper list.
                        array = response.getJSONArray("data");
                        for (int i=0;i< array.length();i++) {
                            JSONObject ob = array.getJSONObject(i);
                            BackgroundMainModel mainModel =  new Gson().fromJson(ob.toString(), BackgroundMainModel.class);
                            // Marks Bokeh as the default category; setData applies the same rule
                            // again to every entry.
                            if (mainModel.getName().equalsIgnoreCase("bokeh")) {
                                mainModel.setSelected(true);
                            }else {
                                mainModel.setSelected(false);
                            }
                            arrayCat.add(mainModel);
                        }
                        // Called only after the whole array parses. A JSONException midway leaves
                        // arrayCat partly filled with no UI built, and onCreate will treat that
                        // partial list as cached.
                        setData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    loadpopup.getInstance().hideprogress();
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.e("onFailure",String.valueOf(errorResponse));
                    loadpopup.getInstance().hideprogress();
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    loadpopup.getInstance().hideprogress();
                }
            });
    }
    public void setData() {
        // Every entry starts on Bokeh, also when the cached list still holds an earlier tap's
        // selection, so the marked tab agrees with the grid.
        for (int i = 0; i < arrayCat.size(); i++) {
            arrayCat.get(i).setSelected(arrayCat.get(i).getName().equalsIgnoreCase("bokeh"));
        }
        catAdapter = new CatAdapter(activity, arrayCat);
        // click carries no position. The handler scans arrayCat for the entry whose isSelected
        // flag is set and dispatches by that entry's name.
        catAdapter.RegisterClickIn(new CatAdapter.ClickCat() {
            @Override
            public void click() {
                catAdapter = new CatAdapter(activity, arrayCat);
                // The first selected entry decides which category is shown. A name not listed
                // below calls no method, so the grid keeps its previous images.
                for (int i =0; i< arrayCat.size();i++){
                    if (arrayCat.get(i).isSelected()){
                        String selectedCatName = arrayCat.get(i).getName();
                        if (selectedCatName.equalsIgnoreCase("Birthday")){
                            Birthday();
                            break;
                        }else if (selectedCatName.equalsIgnoreCase("Bokeh")){
                            Bokeh();
                            break;
                        }else if (selectedCatName.equalsIgnoreCase("Brick")){
                            Brick();
                            break;
                        }else if (selectedCatName.equalsIgnoreCase("Cats")){
                            Cats();
                            break;
                        }else if (selectedCatName.equalsIgnoreCase("Chevron")){
                            Chevron();
                            break;
                        }else if (selectedCatName.equalsIgnoreCase("Dogs")){
                            Dogs();
                            break;
                        }else if (selectedCatName.equalsIgnoreCase("Fall")){
                            Fall();
                            break;
                        }else if (selectedCatName.equalsIgnoreCase("Flower")){
                            Flower();
                            break;
                        }else if (selectedCatName.equalsIgnoreCase("Glitter")){
                            Glitter();
                            break;
                        }else if (selectedCatName.equalsIgnoreCase("Halloween")){
                            Halloween();
                            break;
                        }else if (selectedCatName.equalsIgnoreCase("Love")){
                            Love();
                            break;
                        }else if (selectedCatName.equalsIgnoreCase("WaterColor")){
                            Watercolor();
                            break;
                        }else if (selectedCatName.equalsIgnoreCase("Wood")){
                            Wood();
                            break;
                        }else if (selectedCatName.equalsIgnoreCase("Fun")){
                            Fun();
                            break;
                        }else if (selectedCatName.equalsIgnoreCase("Mix")){
                            Mix();
                            break;
                        }
                    }
                }
            }
        });
        // Attaches the adapter built before the click listener was registered.
        rvCat.setAdapter(catAdapter);
        // Scrolls the strip so the marked entry is visible; for example, if Bokeh sits at index 5,
        // the strip scrolls to position 5.
        for (int i =0; i< arrayCat.size(); i++){
            if (arrayCat.get(i).isSelected()){
                rvCat.smoothScrollToPosition(i);
            }
        }
        // Shows Bokeh, the entry marked above. This is also what creates catImageAdapter the first
        // time.
        Bokeh();
    }


    /**
     * Performs the same navigation as the callback in handleCropResult, but takes the Uri
     * directly: it opens the editor with "imageUri", or in edit mode returns "url" and finishes.
     */
    public void NextScreen(final Uri path) {
        fullads.getInstance().showad(activity, new fullads.MyCallbackfinal() {
            @Override
            public void callbackCallfinal() {
                if (!isEdit) {
                    Intent intent = new Intent(activity, ActivityImageEditor.class);
                    intent.putExtra("imageUri", path.toString());
                    startActivity(intent);
                } else {
                    Intent intent = getIntent();
                    intent.putExtra("url", path.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

}
