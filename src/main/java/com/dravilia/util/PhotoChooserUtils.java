/*
 * Builds intents for getting a photo from the camera or the document picker, or for a delete
 * screen, and turns their results into files and an EXIF rotation. createTempImageUri names a
 * file: URI in a tmp folder under the public Pictures directory. createCameraIntent turns that
 * path into a FileProvider content URI for the camera to write to. Afterwards hasImageFile reports
 * whether the camera wrote anything. getFileFromUri maps either the camera URI or a picked
 * document back to a File, and getExifRotation gives the degrees needed to rotate it upright.
 */
package com.dravilia.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.dravilia.ui.PhotoDeleteActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoChooserUtils {

    /**
     * Throwing here blocks instantiation, including through reflection.
     */
    private PhotoChooserUtils() {
        //Utility Class
        throw new AssertionError("instantiation prohibited.");
    }

    public static Uri createTempImageUri(Context context,String filename) {
        Uri imageUri=null;
        // The target directory is Pictures/tmp on shared external storage.
        File dirImagesPublic = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "tmp");
        // If the folder is missing and cannot be created, the method returns null.
        if (!dirImagesPublic.exists() && !dirImagesPublic.mkdirs()) {
            dirImagesPublic = null;
        }
        if (dirImagesPublic!=null) {
            File tempFile = new File(dirImagesPublic, filename);
            // The URI is taken first, and then any leftover file with the same name is deleted.
            // This lets hasImageFile later report true only when the camera has written a new
            // file.
            imageUri = Uri.fromFile(tempFile);
            try {
                tempFile.delete();
            } catch (Exception e) {
            }
        }
        return imageUri;
    }

    /**
     * カメラIntentの作成
     *
     * @param fileUri ファイルURL
     * @return intent 返り値
     */
    private static Intent createCameraIntent(final Context context, final Uri fileUri) {
        // The authority is the package name plus ".fileprovider". FileProvider throws
        // IllegalArgumentException if the path lies outside the paths it is configured to share.
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 撮影画像の保存先を指定する。
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider", new File(fileUri.getPath())));
        return intent;
    }

    public static Intent createImageChooserIntent(Context context,Uri imageUri, String title, boolean addCamera, boolean eraseLast) {

        // The camera intent is always built, so imageUri needs a path even when addCamera is
        // false.
        final Intent cameraIntent = createCameraIntent(context, imageUri);
        final Intent galleryIntent = createGalleryIntent();
        final Intent deleteIntent = createDeleteIntent(context);
        final Intent chooserIntent;

        List<Intent> intentList = new ArrayList<>();
        // Example: with eraseLast and addCamera both true, the chooser's main target is the delete
        // screen and the extra targets are the gallery and the camera. With both false, only the
        // gallery is offered.
        if (eraseLast) {
            chooserIntent = Intent.createChooser(deleteIntent, title);
            intentList.add(galleryIntent);
        } else {
            chooserIntent = Intent.createChooser(galleryIntent, title);
        }
        //カメラオプションの追加
        if (addCamera) {
            intentList.add(cameraIntent);
        }
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Intent[0]));

        return chooserIntent;
    }

    public static Intent createCameraChooser(Context context,Uri imageUri,String title){
        final Intent cameraIntent = createCameraIntent(context, imageUri);
        final Intent chooserIntent = Intent.createChooser(cameraIntent, title);
        return chooserIntent;
    }

    public static Intent createGalleryIntent(){
        // ACTION_OPEN_DOCUMENT returns document URIs, which is the form getFileFromUri expects
        // when fromCamera is false.
        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        return intent;
    }

    public static Intent createDeleteIntent(Context context){
        return new Intent(context, PhotoDeleteActivity.class);
    }

    /**
     * True only for an existing file of non-zero length, so a null URI or an empty or missing
     * camera file gives false.
     */
    public static boolean hasImageFile(Uri imageUri){
        boolean hasImage = false;
        if (imageUri != null) {
            File file = new File(imageUri.getPath());
            if(file.exists() && file.length() > 0){
                hasImage = true;
            }
        }
        return hasImage;
    }

    public static File getFileFromUri(Context context,boolean fromCamera,Uri uri){
        File file = null;

        // For the camera, uri is the file: URI from createTempImageUri, so its path is the file.
        if (fromCamera) {
                file = new File(uri.getPath());
        } else {
                // Keeps read access to the picked document after restarts. This throws
                // SecurityException if the URI was not granted with persistable permission.
                context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                final String docId = DocumentsContract.getDocumentId(uri);
                // A media document id such as "image:1234" splits into "image" and "1234". Ids of
                // another type, such as "video:5", or ids without a colon give null.
                final String[] split = docId.split(":");
                if (split.length < 2 || !"image".equals(split[0])) {
                    return null;
                }
                final String id = split[1];

                // Looks up the DATA column for that _ID in the external images table. No matching
                // row or a null path gives null.
                final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media._ID + "=?", new String[]{id}, null);

                try {
                    String path = null;
                    if (cursor.moveToFirst()) {
                        final int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        path = cursor.getString(column);
                    }
                    else {
                        return null;
                    }
                    if (path == null) {
                        return null;
                    }
                    else {
                        file = new File(path);
                    }
                }
                finally {
                    // The finally block closes the cursor on every path, including the early null
                    // returns.
                    cursor.close();
                }

        }

        return file;
    }

    public static int getExifRotation(File file) throws IOException {
        // A null or missing file gives 0 without reading it. An unreadable file can still throw
        // IOException below.
        if (file == null) {
            return 0;
        }

        if (!file.exists()) {
            return 0;
        }

        ExifInterface exif = new ExifInterface(file.getPath());

        int attr = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        int rotation;
        // Only the three pure rotations map to degrees. Flips, transposes, a normal tag and a
        // missing tag all give 0.
        switch (attr) {
            default:
                rotation = 0;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
        }

        return rotation;
    }
}
