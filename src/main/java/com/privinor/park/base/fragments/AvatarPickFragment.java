/*
 * Lets a subclass get an image from the gallery or camera, pass it through the system crop
 * activity, and then either upload it or hand the cropped bitmap back. A chooser dialog calls
 * openGallery, or opens the camera once a runtime permission check passes. onActivityResult then
 * dispatches on request codes 144 (gallery), 137 (camera), 301 (the cropAvatar crop, whose result
 * goes to onImageCropped) and 136 (the square crop, followed by uploadAvatar). pendingUri,
 * pendingIndex, avatarPath and avatarFile carry state between these steps, and cropMode decides
 * which crop path is taken. Upload outcomes reach uploadListener through uploadCallback.
 */
package com.privinor.park.base.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.privinor.park.AppConfig;
import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.bean.ImgEntity;
import com.privinor.park.callback.BadgeCallback;
import com.privinor.park.callback.MessageCallback;
import com.privinor.park.image.ImageDirs;
import com.privinor.park.image.ImageUtil;
import com.privinor.park.image.picturespreviewer.PicturesPreviewer;
import com.privinor.park.util.FileUtil;
import com.privinor.park.util.Logger;
import com.privinor.park.util.StringCallback;
import com.privinor.park.util.UserUtils;
import com.privinor.park.widget.DelayedProgressDialog;
import com.privinor.park.widget.DialogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public abstract class AvatarPickFragment extends BaseTitleFragment {
    /**
     * Compared with the clicked index in onChooseItem, so item 0 of the choose_picture list opens
     * the gallery and item 1 opens the camera.
     */
    public static final int CHOOSE_GALLERY = 0;
    public static final int CHOOSE_CAMERA = 1;

    /**
     * cropImage asks for a square output this many pixels on each side, with CROP_ASPECT used for
     * both aspect values.
     */
    private static final int AVATAR_CROP_SIZE = 300;
    private static final int CROP_ASPECT = 1;

    /**
     * Local path of the crop output, set by createTempImageUri and sent by uploadAvatar.
     */
    protected String avatarPath;
    /**
     * Set when uploadAvatar enqueues a request and cleared by uploadCallback on either outcome.
     */
    protected boolean uploading;
    private File avatarFile;

    protected PicturesPreviewer previewer;
    protected DelayedProgressDialog loadingDialog;
    protected MessageCallback uploadListener;
    /**
     * Slot recorded by showPictureChooserAt and passed back unchanged to onImageCropped after a
     * crop.
     */
    private int pendingIndex;
    /**
     * URI handed to the cropper, either the camera output from openCamera or the gallery pick
     * resolved in onActivityResult.
     */
    private Uri pendingUri;
    /**
     * When true, gallery and camera results go to cropAvatar and then onImageCropped instead of
     * cropImage and then uploadAvatar; openCamera also keeps the camera file.
     */
    protected boolean cropMode = false;

    /**
     * Shared handler for uploads from this fragment. A code of 0 counts as failure, and any other
     * code passes the first returned file to uploadListener. Both outcomes clear uploading.
     */
    protected StringCallback uploadCallback = new StringCallback() {

        @Override
        public void onError() {
            if (uploadListener != null) {
                uploadListener.onError();
            }
            uploading = false;
            loadingDialog.showMessage("图片上传失败，请稍后再试");
        }

        @Override
        public void onSuccess(String response) {
            ImgEntity entity = AppContext.newGson().fromJson(response, ImgEntity.class);
            // A non-zero code expects data with at least one entry, because element 0 is read
            // without a size check.
            if (entity.getCode() == 0) {
                loadingDialog.showMessage("图片上传失败，请稍后再试");
                if (uploadListener != null) {
                    uploadListener.onError();
                }
                uploading = false;
            } else {
                if (uploadListener != null) {
                    uploadListener.onMessage(entity.getData().get(0).getFile());
                }
                uploading = false;
            }
        }
    };

    /**
     * Camera output file, assigned only when cropMode is on.
     */
    private File cameraFile;
    /**
     * Request code for the cropAvatar result; when it arrives, onActivityResult decodes the file
     * behind cropOutputUri.
     */
    private static final int CROP_RESULT_REQUEST = 301;
    private Uri cropOutputUri;

    /**
     * Sends uri to the system crop activity with a 4:3 frame scaled to 1280 by 960. The crop is
     * written as JPEG into cropImage.jpg under AppConfig.ROOT_DIR instead of returning bitmap
     * data. Any earlier crop file is deleted and recreated empty first; a creation failure is only
     * logged. From API 24, read and write URI grants are added so the crop app can open the
     * content URIs used there.
     */
    private void cropAvatar(Uri uri) {
        ParkApplication.showShortToast("请保持脸部在截取框中间位置");
        Logger.error("uri:" + uri.toString());
        File avatarImage = new File(AppConfig.ROOT_DIR, "cropImage.jpg");
        if (avatarImage.exists()) {
            avatarImage.delete();
        }
        try {
            avatarImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent cropImg = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cropImg.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropImg.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        cropOutputUri = Uri.fromFile(avatarImage);
        cropImg.setDataAndType(uri, "image/*");
        cropImg.putExtra("crop", "true");
        cropImg.putExtra("scale", true);
        cropImg.putExtra("aspectX", 4);
        cropImg.putExtra("aspectY", 3);
        cropImg.putExtra("outputX", 1280);
        cropImg.putExtra("outputY", 960);
        cropImg.putExtra("return-data", false);
        cropImg.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        cropImg.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropImg.putExtra("noFaceDetection", false);
        startActivityForResult(cropImg, CROP_RESULT_REQUEST);
    }

    /**
     * Reads the whole file into one buffer sized by available() and returns its Base64 text with
     * every '+' replaced by %2B. Base64.DEFAULT also breaks the output into lines of 76
     * characters. Returns null after logging if the file is missing or cannot be read.
     */
    public static String encodeFileToBase64(File file) {
        String encodedString = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            encodedString = Base64.encodeToString(bytes, Base64.DEFAULT);
            encodedString = encodedString.replace("+", "%2B");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return encodedString;

    }


    public static Uri getImageContentUri(Context context, File imageFile) {
        try {
            String filePath = imageFile.getAbsolutePath();
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.MediaColumns.DATA + "=? ",
                    new String[]{filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                cursor.close();
                Uri baseUri = Uri.parse("content://media/external/images/media");
                return Uri.withAppendedPath(baseUri, "" + id);
            } else {
                if (cursor != null) cursor.close();
                if (imageFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    return context.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Chooses the output file for cropImage: temp plus the source's extension in the upload dir,
     * or temp.jpg when no extension is found. For example, if getFileExtension yields png, the
     * file is temp.png. As a side effect it sets avatarPath and avatarFile, which uploadAvatar
     * reads later. Returns null after a toast when there is no upload dir, or after logging on any
     * exception.
     */
    private Uri createTempImageUri(Uri uri) {
        try {
            String storageDir = ImageDirs.getUploadDir();
            if (storageDir == null) {
                ParkApplication.showShortToast("无法保存上传的头像，请检查SD卡是否挂载");
                return null;
            }
            // The path is taken from the URI directly and falls back to a content query when that
            // gives nothing.
            String filename = ImageDirs.getFilePath(uri);
            if (TextUtils.isEmpty(filename)) filename = ImageDirs.queryFilePath(getActivity(), uri);
            String ext = FileUtil.getFileExtension(filename);
            ext = TextUtils.isEmpty(ext) ? "jpg" : ext;
            filename = "temp." + ext;
            // storageDir is joined by plain concatenation, so it must already end with a
            // separator.
            avatarPath = storageDir + filename;
            Uri result = Uri.fromFile(avatarFile = new File(avatarPath));
            // 广播媒体扫描
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void onChooseItem(int position) {
        switch (position) {
            case CHOOSE_GALLERY:
                openGallery();
                break;
            case CHOOSE_CAMERA:
                // The camera opens only from the permission callback, after access is granted.
                requestCameraPermission();
                break;
            default:
                break;
        }
    }

    /**
     * The chosen document comes back under request code 144.
     */
    private void openGallery() {
        Intent openAlbumIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        openAlbumIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(openAlbumIntent,
                getString(R.string.action_select_picture)), 144);
    }

    /**
     * Starts a square crop of AVATAR_CROP_SIZE pixels whose output goes to the temp file from
     * createTempImageUri. Its result arrives as code 136, which triggers uploadAvatar. Any
     * exception while building or starting the intent becomes a toast.
     */
    private void cropImage(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, createTempImageUri(uri));
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", CROP_ASPECT);
            intent.putExtra("aspectY", CROP_ASPECT);
            intent.putExtra("outputX", AVATAR_CROP_SIZE);
            intent.putExtra("outputY", AVATAR_CROP_SIZE);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            startActivityForResult(intent, 136);
        } catch (Exception e) {
            ParkApplication.showShortToast("图片裁剪失败~");
            e.printStackTrace();
        }
    }

    /**
     * Below API 24 the camera gets a plain file URI. From API 24 a MediaStore row is inserted for
     * the path and its content URI is used instead, because file URIs cannot be passed to other
     * apps there. The millisecond timestamp keeps each shot's file name distinct.
     */
    private void openCamera() {
        String storageDir = ImageDirs.getCameraDir();
        if (TextUtils.isEmpty(storageDir)) {
            ParkApplication.showShortToast(getString(R.string.title_error_photo));
            return;
        }
        String filename = "camera" + System.currentTimeMillis() + ".jpg";
        File image = new File(storageDir, filename);
        if (cropMode) cameraFile = image;
        Uri imageUri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(image);
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, image.getAbsolutePath());
            imageUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        // Saved so the 137 result can hand the same URI to the cropper.
        pendingUri = imageUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 137);
    }

    /**
     * Asks for camera and storage-write permission together. On grant it opens the camera, and any
     * exception from openCamera becomes the camera-permission toast. On denial it shows the shared
     * denied-permission message.
     */
    private void requestCameraPermission() {
        com.yanzhenjie.permission.AndPermission.with(activity).runtime().permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                try {
                    openCamera();
                } catch (Exception e) {
                    ParkApplication.showLongToast(R.string.permissions_camera_error);
                }
            }
        }).onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                UserUtils.showPermissionDenied(activity);
            }
        }).start();

    }

    /**
     * Compresses to JPEG at quality 100, then Base64-encodes with '+' replaced by %2B, as
     * encodeFileToBase64 does.
     */
    public String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT).replace("+", "%2B");
    }

    /**
     * Passes the previewer's current image count to the submit dialog, so previewer must be
     * non-null, which needs a ph_previewer view in the layout.
     */
    protected void showUploadDialog(String uploadUrl, String typeText, Map<String, String> params, BadgeCallback callback,
                                    boolean isBase64, String key) {
        DialogHelper.createFragmentSubmitDialog(this, previewer.getImageCount(), uploadUrl, typeText,
                params, callback, isBase64, key).show();
    }

    protected void showPictureChooser(String title) {
        DialogHelper.createListDialog(getActivity(), title, getResources().getStringArray(R.array.choose_picture),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onChooseItem(which);
                    }
                }).show();
    }

    /**
     * Same chooser as showPictureChooser, but it first records index for onImageCropped.
     * showPictureChooser itself leaves pendingIndex at its last value.
     */
    protected void showPictureChooserAt(String title, int index) {
        pendingIndex = index;
        DialogHelper.createListDialog(getActivity(), title, getResources().getStringArray(R.array.choose_picture),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onChooseItem(which);
                    }
                }).show();
    }

    /**
     * Stops with a toast only when avatarPath is empty and avatarFile is also missing. Otherwise
     * it sends avatarPath under the avatar field, and uploadCallback later clears uploading and
     * informs uploadListener.
     */
    protected void uploadAvatar() {
        try {
            if (TextUtils.isEmpty(avatarPath) && (avatarFile == null || !avatarFile.exists())) {
                ParkApplication.showShortToast(getString(R.string.title_icon_null));
                return;
            }
            uploading = true;
            loadingDialog.showAfterDelay(2000);
            ApiRequests.uploadFile("avatar", avatarPath).enqueue(uploadCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * previewer is optional here, but loadingDialog is always created, and both branches of
     * uploadCallback use it.
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        previewer = view.findViewById(R.id.ph_previewer);
        if (previewer != null) previewer.setActivity(activity);
        loadingDialog = new DelayedProgressDialog(activity);
    }


    /**
     * Empty hook that subclasses override in cropMode; it receives the index from
     * showPictureChooserAt and the bitmap decoded from the crop file.
     */
    protected void onImageCropped(int index, Bitmap bitmap) {
    }

    /**
     * Sends every path held by the previewer in one request; the caller's callback handles the
     * response.
     */
    public void uploadPaths(StringCallback callback) {
        ApiRequests.uploadFiles(previewer.getPaths()).enqueue(callback);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick, shot or crop leaves all fields as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            String path;
            switch (requestCode) {
                case CROP_RESULT_REQUEST:
                    // The crop was written to cropOutputUri, set in cropAvatar, so the bitmap is
                    // decoded from that file path.
                    Bitmap bitmap = ImageUtil.decodeBitmap(cropOutputUri.getPath());
                    onImageCropped(pendingIndex, bitmap);
                    break;
                case 144:
                    // A null path means the cropper receives the originally picked URI.
                    path = ImageUtil.getRealPathFromUri(getContext(), data.getData());
                    if (cropMode) {
                        // From API 24 the real path is turned into a content URI for the cropper.
                        // Otherwise a file URI is built from the path, or with no path the
                        // picked URI is passed on.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N&&path!=null) {
                            pendingUri = getImageContentUri(getContext(), new File(path));
                        } else {
                            pendingUri = path == null ? data.getData() : Uri.parse("file:///" + path);
                        }
                        cropAvatar(pendingUri);
                    } else {
                        // Resolves the URI the same way as the cropMode branch, but the result
                        // goes to the square cropImage.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N&&path!=null) {
                            pendingUri = getImageContentUri(getContext(), new File(path));
                        } else {
                            pendingUri = path == null ? data.getData() : Uri.parse("file:///" + path);
                        }
                        cropImage(pendingUri);
                    }
                    break;
                // pendingUri still holds the output URI that openCamera gave the camera.
                case 137:
                    if (cropMode) {
                        cropAvatar(pendingUri);
                    } else {
                        cropImage(pendingUri);
                    }
                    break;
                case 136:
                    // 处理裁剪成功
                    uploadAvatar();
                    break;
            }
        }
    }
}
