/*
 * Shows a saved picture whose path arrives in the launching intent, and lets the user delete it or
 * close the screen. onCreate reads the path and photo type extras. onStart forces landscape for
 * vehicle photos, then decodes the file and shows it with a rotation picked from the bitmap's
 * shape. Deleting removes the file and blanks its entry in the temporary photo list held by Utils.
 */
package fr.evbelix.assurone_android.activity.camera;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.utils.Utils;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Activity to display the picture preview
 * <p>
 * - the extra received in the intent is the picture path
 * - the typePhoto is for orientate the display picture
 */
@SuppressLint("Registered")
@EActivity(R.layout.activity_photo_preview)
public class PicturePreviewActivity extends AppCompatActivity {

    private static final String TAG = PicturePreviewActivity.class.getSimpleName();
    /**
     * File path from the "picture_path" extra, used both to decode the image and to find its entry
     * in the temporary list.
     */
    private String picture_path;
    /**
     * Photo category from the "type_photo" extra; only "photos_vehicule" changes behaviour, by
     * locking the screen to landscape.
     */
    private String typePhoto;

    @ViewById(R.id.picture_preview)
    ImageView picturePreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the value in the intent
        Intent intent = getIntent();

        if (intent != null) {
            picture_path = intent.getStringExtra("picture_path");
            typePhoto = intent.getStringExtra("type_photo");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The orientation is requested before the image is decoded and shown.
        if (typePhoto.equals("photos_vehicule")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        displayImage();
    }

    @UiThread
    public void displayImage() {
        // Load the picture from path
        BitmapFactory bf = new BitmapFactory();
        Bitmap bmp = bf.decodeFile(this.picture_path);
        // Set the bitmap
        this.picturePreview.setImageBitmap(bmp);

        // A portrait bitmap such as 3000x4000 is turned -90 degrees; a landscape or square one
        // such as 4000x3000 is turned 180 degrees.
        if (bmp.getHeight() > bmp.getWidth()) {
            this.picturePreview.setRotation(-90);
        } else {
            this.picturePreview.setRotation(180);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG, "dirFile: " + this.getFilesDir());
    }

    @Click(R.id.delete_pic)
    public void deletePicture() {
        File file = new File(this.picture_path);
        file.delete();
        ArrayList<String> lstPhoto = Utils.getInstance(this).getTmpListPhotos();
        int indexItem = lstPhoto.indexOf(this.picture_path);
        // The entry is replaced with an empty string rather than removed, so the other photos keep
        // their positions in the list.
        lstPhoto.set(indexItem, "");

        // The edited list is written back through Utils before the screen closes.
        Utils.getInstance(this).saveTmpListPhotos(lstPhoto);

        this.finish();
    }

    @Click(R.id.close_pic)
    public void closePreview() {
        this.finish();
    }
}
