/* Stand-in for ImageSelector's picker screen (com.donkingliang.imageselector, not served here): the device's gallery or camera does the picking, and this screen hands the pictures back as files. */
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.donkingliang.imageselector.utils.ImageSelector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Asks the device's gallery (one picture or several) or camera, copies what comes back into files
 * under the app's cache and finishes with their paths under ImageSelector.SELECT_RESULT; a cancel
 * finishes with RESULT_CANCELED.
 */
public class ImageSelectorActivity extends Activity {

    public static final String ONLY_TAKE_PHOTO = "only_take_photo";
    public static final String SINGLE = "single";

    private static final int DEVICE_PICKER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // recreated while the device's picker is open: its answer still comes here
        }
        Intent intent;
        if (getIntent().getBooleanExtra(ONLY_TAKE_PHOTO, false)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !getIntent().getBooleanExtra(SINGLE, false));
        }
        startActivityForResult(intent, DEVICE_PICKER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        try {
            if (resultCode == RESULT_OK && data != null) {
                if (getIntent().getBooleanExtra(ONLY_TAKE_PHOTO, false)) {
                    // the camera hands back its picture itself
                    Bitmap picture = data.getParcelableExtra("data");
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    picture.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
                    paths.add(copy(new ByteArrayInputStream(jpeg.toByteArray())));
                } else if (data.getClipData() != null) {
                    ClipData clip = data.getClipData();
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        paths.add(copy(clip.getItemAt(i).getUri()));
                    }
                } else if (data.getData() != null) {
                    paths.add(copy(data.getData()));
                }
            }
        } catch (IOException e) {
            paths.clear();
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, paths));
        }
        finish();
    }

    private String copy(Uri uri) throws IOException {
        return copy(getContentResolver().openInputStream(uri));
    }

    /** Writes the picture to a new file under the app's cache and returns its path. */
    private String copy(InputStream picture) throws IOException {
        File file = File.createTempFile("select", ".jpg", getCacheDir());
        try (InputStream in = picture; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }
}
