/*
 * Adds picking a single image from the gallery or camera, and uploading it, to the cached list. A
 * gallery pick is uploaded straight from its resolved path. A camera shot first goes through a
 * square 800-pixel crop, whose output path becomes imagePath. onActivityResult dispatches on
 * request codes 144, 137 and 136, and uploadPicture sends imagePath, with the outcome reaching
 * uploadListener through uploadCallback. cameraUri, imagePath and imageFile carry state between
 * these steps.
 */
package com.privinor.park.base.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.privinor.park.AppContext;
import com.privinor.park.R;
import com.privinor.park.api.ApiRequests;
import com.privinor.park.base.ParkApplication;
import com.privinor.park.bean.ImgEntity;
import com.privinor.park.callback.MessageCallback;
import com.privinor.park.image.ImageDirs;
import com.privinor.park.image.ImageUtil;
import com.privinor.park.image.picturespreviewer.PicturesPreviewer;
import com.privinor.park.util.FileUtil;
import com.privinor.park.util.StringCallback;
import com.privinor.park.util.UserUtils;
import com.privinor.park.widget.DelayedProgressDialog;
import com.privinor.park.widget.DialogHelper;

import java.io.File;
import java.util.List;

import retrofit2.Call;

public abstract class ImagePickFragment extends CachedListFragment {
	/**
	 * Compared with the clicked index in onChooseItem: item 0 opens the gallery and item 1 opens
	 * the camera.
	 */
	public static final int CHOOSE_GALLERY = 0;
	public static final int CHOOSE_CAMERA = 1;
	private static final int CROP_SIZE = 800;
	private static final int ASPECT_RATIO = 1;

	/**
	 * Output URI from openCamera, kept until the 137 result passes it to cropImage.
	 */
	private Uri cameraUri;
	/**
	 * Set by a gallery pick or by createTempImageUri; this is the path uploadPicture sends.
	 */
	protected String imagePath;
	protected File imageFile;

	protected PicturesPreviewer previewer;
	protected DelayedProgressDialog loadingDialog;
	protected MessageCallback uploadListener;
	protected boolean uploading;

	/**
	 * Shared handler for every upload from this fragment. A code of 0 counts as failure. Any other
	 * code passes the first returned file to the listener. Both clear the uploading flag.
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
	 * Chooses the crop output file: temp plus the source's extension in the upload dir, or
	 * temp.jpg when no extension is found. As a side effect it sets imagePath and imageFile, which
	 * uploadPicture reads after the crop. Returns null after a toast when there is no upload dir;
	 * exceptions are not caught here.
	 */
	private Uri createTempImageUri(Uri uri) {
		String storageDir = ImageDirs.getUploadDir();
		if (storageDir == null) {
			ParkApplication.showShortToast("无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}
		String filename = ImageDirs.getFilePath(uri);
		if (TextUtils.isEmpty(filename)) filename = ImageDirs.queryFilePath(getActivity(), uri);
		String ext = FileUtil.getFileExtension(filename);
		ext = TextUtils.isEmpty(ext) ? "jpg" : ext;
		filename = "temp." + ext;
		// storageDir is joined by plain concatenation, so it must already end with a separator.
		imagePath = storageDir + filename;
		Uri result = Uri.fromFile(imageFile = new File(imagePath));
		// 广播媒体扫描
		getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
		return result;
	}

	private void onChooseItem(int position) {
		switch (position) {
			case CHOOSE_GALLERY:
				openGallery();
				break;
			case CHOOSE_CAMERA:
				requestCameraPermission();
				break;
			default:
				break;
		}
	}

    /**
     * Builds but does not start an upload of one file under the talk field; the caller enqueues
     * the returned Call.
     */
    public static Call<String> uploadTalk(String talkPath) {
        return ApiRequests.uploadFile("talk", talkPath);
    }

	private void openGallery() {
		// ACTION_OPEN_DOCUMENT exists only from API 19, so older versions use ACTION_GET_CONTENT;
		// both report under code 144.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
			pickIntent.setType("image/*");
			startActivityForResult(Intent.createChooser(pickIntent,
					getString(R.string.action_select_picture)), 144);
		} else {
			Intent openAlbumIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			openAlbumIntent.setType("image/*");
			startActivityForResult(Intent.createChooser(openAlbumIntent,
					getString(R.string.action_select_picture)), 144);
		}
	}

	/**
	 * Starts an 800 by 800 square crop into the temp file from createTempImageUri. Its result code
	 * 136 leads to uploadPicture. Nothing here catches exceptions from building or starting the
	 * intent.
	 */
	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, createTempImageUri(uri));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", ASPECT_RATIO);
		intent.putExtra("aspectY", ASPECT_RATIO);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, 136);
	}

	/**
	 * Below API 24 the camera gets a file URI. From API 24 a MediaStore row is inserted for the
	 * path and its content URI is used, because file URIs cannot be passed to other apps there.
	 * The timestamp keeps each shot's name distinct.
	 */
	private void openCamera() {
		String storageDir = ImageDirs.getCameraDir();
		if (TextUtils.isEmpty(storageDir)) {
			ParkApplication.showShortToast(getString(R.string.title_error_photo));
			return;
		}
		String filename = "camera" + System.currentTimeMillis() + ".jpg";
		File image = new File(storageDir, filename);
		Uri imageUri;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			imageUri = Uri.fromFile(image);
		} else {
			ContentValues contentValues = new ContentValues(1);
			contentValues.put(MediaStore.Images.Media.DATA, image.getAbsolutePath());
			imageUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
		}
		cameraUri = imageUri;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 137);
	}

	/**
	 * Only camera permission is requested. On grant it opens the camera, and any exception from
	 * openCamera becomes the permission-error toast. On denial it shows the shared
	 * denied-permission message.
	 */
	private void requestCameraPermission() {
		com.yanzhenjie.permission.AndPermission.with(activity).runtime().permission(Manifest.permission.CAMERA).onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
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

	protected void showPictureChooser() {
		DialogHelper.createListDialog(getActivity(), "选择图片", getResources().getStringArray(R.array.choose_picture),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onChooseItem(which);
					}
				}).show();
	}

	/**
	 * previewer may be null if the layout lacks ph_previewer, but loadingDialog is always created,
	 * and uploadCallback uses it on both outcomes.
	 */
	@Override
	protected void initViews(View view) {
		super.initViews(view);
		previewer = view.findViewById(R.id.ph_previewer);
		loadingDialog = new DelayedProgressDialog(getActivity());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 144:
					// Gallery picks are not cropped: the resolved path is uploaded as it is.
					imagePath = ImageUtil.getImagePath(getContext(), data.getData());
					imageFile = new File(imagePath);
					uploadPicture();
					break;
				case 137:
					// 拍照完成后裁剪
					cropImage(cameraUri);
					break;
				case 136:
					// 处理裁剪成功
					uploadPicture();
					break;
			}
		}
	}

	/**
	 * onUploadStart runs before any check. It stops when the path is empty and the file is also
	 * missing. Otherwise the request sends imagePath and starts whenever imageFile is non-null.
	 */
	protected void uploadPicture() {
		onUploadStart();
		if (TextUtils.isEmpty(imagePath) && (imageFile == null || !imageFile.exists())) {
			ParkApplication.showShortToast(getString(R.string.title_icon_null));
			return;
		}
		if (imageFile != null) {
			uploading = true;
			loadingDialog.showAfterDelay(2000);
			uploadTalk(imagePath).enqueue(uploadCallback);
		}
	}

	/**
	 * Empty hook called at the very start of every uploadPicture, even when the upload is then
	 * skipped.
	 */
	protected void onUploadStart() {

	}
}
