// Stand-in for the maker's photo picker library (com.dormetia.photopicker), which can't be had.
package com.dormetia.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.dormetia.photopicker.component.TakePhotoComponent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Asks Android for images (ACTION_GET_CONTENT), scales each picked one down to the max height,
 * writes it as JPEG under the cache dir within the max size and hands the paths to the
 * TakePhotoComponent given to PhotoPicker. A cancelled pick hands back nothing.
 */
public class PhotoPickerActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    private int photoCount;
    private int maxSize;
    private int maxHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoCount = getIntent().getIntExtra(PhotoPicker.EXTRA_PHOTO_COUNT, 1);
        maxSize = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_SIZE, 0);
        maxHeight = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_HEIGHT, 0);

        // A recreated activity is already waiting for the pick it asked for.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            if (photoCount > 1) {
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && uris.size() < photoCount; i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (int i = 0; i < uris.size(); i++) {
                String path = writePicture(uris.get(i), i);
                if (path != null) {
                    paths.add(path);
                }
            }
        }

        TakePhotoComponent component = PhotoPicker.pendingComponent;
        PhotoPicker.pendingComponent = null;
        if (component != null && paths.size() > 0) {
            component.onTakeResult(paths);
        }
        finish();
    }

    /**
     * Returns the written file's path, or null when the picture can't be read or written.
     */
    private String writePicture(Uri uri, int index) {
        try {
            // Bounds first, so a large picture is decoded subsampled.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (maxHeight > 0 && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(uri, options);
            if (bitmap == null) {
                return null;
            }
            if (maxHeight > 0 && bitmap.getHeight() > maxHeight) {
                int width = Math.max(1, bitmap.getWidth() * maxHeight / bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, width, maxHeight, true);
            }

            // Quality drops in steps until the file fits; at the lowest quality the picture shrinks.
            int quality = 90;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            while (maxSize > 0 && out.size() > maxSize && (quality > 10 || bitmap.getWidth() > 1)) {
                if (quality > 10) {
                    quality -= 10;
                } else {
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * 3 / 4),
                            Math.max(1, bitmap.getHeight() * 3 / 4), true);
                    quality = 90;
                }
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }

            File dir = new File(getCacheDir(), "photopicker");
            dir.mkdirs();
            File file = new File(dir, "photo_" + System.currentTimeMillis() + "_" + index + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                out.writeTo(fos);
            } finally {
                fos.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
