// Stand-in for EasyImage 1.x: opens the camera or the gallery and turns the answer into a local
// file.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {
    public static final int REQUEST_CAMERA = 4971;
    public static final int REQUEST_GALLERY = 4972;
    private static final String KEY_TYPE = "easyimage_type";

    public enum ImageSource {
        GALLERY, DOCUMENTS, CAMERA
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagePicked(File imageFile, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    public static void openCamera(Activity activity, int type) {
        activity.getPreferences(Context.MODE_PRIVATE).edit().putInt(KEY_TYPE, type).apply();
        // without EXTRA_OUTPUT the camera app hands back a small bitmap in the "data" extra
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public static void openGallery(Activity activity, int type) {
        activity.getPreferences(Context.MODE_PRIVATE).edit().putInt(KEY_TYPE, type).apply();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)
            return;
        // Only CAMERA or GALLERY come out; DOCUMENTS, which the library also offers, never does
        // here.
        ImageSource source = requestCode == REQUEST_CAMERA ? ImageSource.CAMERA : ImageSource.GALLERY;
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        int type = preferences.getInt(KEY_TYPE, 0);
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        File file = new File(activity.getCacheDir(), source.name().toLowerCase() + "_" + System.currentTimeMillis() + ".jpg");
        try {
            if (source == ImageSource.CAMERA) {
                // Stores the thumbnail as JPEG at quality 90, so the file is far smaller than the
                // full-size photo EasyImage saves.
                OutputStream out = new FileOutputStream(file);
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } else {
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
            }
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, type);
            return;
        }
        callbacks.onImagePicked(file, source, type);
    }
}
