package app.core.module.photo.take.handler;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.tellaza.pad.mine.takephoto.model.CropOptions;

import java.io.File;

/**
 * Takes a photo with the camera, or picks one from the album, for a page, asking the picker to
 * crop it as the options say. The photo is written to a file in the given folder; the page gets
 * the result in onActivityResult (request codes below).
 */
public final class TakePhotoHandler {

    public static final int REQUEST_TAKE_PHOTO = 1001;
    public static final int REQUEST_PICK_PHOTO = 1002;

    private final Fragment fragment;

    public TakePhotoHandler(Fragment fragment) {
        this.fragment = fragment;
    }

    /** The file a photo of this handler is written to, in the folder. */
    public static File photoFile(String dir) {
        File folder = new File(dir);
        folder.mkdirs();
        return new File(folder, "photo_" + System.currentTimeMillis() + ".jpg");
    }

    public void takePhotoWithCrop(String dir, CropOptions options) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes through the app's own provider; a plain file address is refused.
        String authority = fragment.requireContext().getPackageName() + ".fileprovider";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(fragment.requireContext(), authority, photoFile(dir)))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(crop(intent, options), REQUEST_TAKE_PHOTO);
    }

    public void pickFromAlbumWithCrop(String dir, CropOptions options) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile(dir)));
        start(crop(intent, options), REQUEST_PICK_PHOTO);
    }

    private static Intent crop(Intent intent, CropOptions options) {
        return intent.putExtra("crop", "true")
                .putExtra("aspectX", options.getAspectX())
                .putExtra("aspectY", options.getAspectY())
                .putExtra("outputX", options.getOutputX())
                .putExtra("outputY", options.getOutputY());
    }

    private void start(Intent intent, int requestCode) {
        if (fragment.isAdded()) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
