/*
 * Lets the user get a picture from the camera or the gallery, starting from a two-item action
 * sheet. Opening the sheet first creates the camera output file in a static field. The caller's
 * onActivityResult then tells the two cases apart by REQUEST_TAKE_PHOTO or REQUEST_PICK_PHOTO and
 * calls getTakePhoto or getSelectPhoto. Each of these resizes the picture, saves a copy in the
 * output file's folder, and returns that copy's path, or "" on failure. setImageBitmap then shows
 * a saved path in an ImageView.
 */
package com.quaterel.apps.clinicservice.selectphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bigkoo.alertview.OnItemClickListener;
import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.utils.AlertUtil;

import java.io.File;
import java.io.IOException;

public class PhotoSelectWindow {

	public static final int REQUEST_PICK_PHOTO = 100;
	public static final int REQUEST_TAKE_PHOTO = 200;
	/**
	 * Shared by showSelectPhotoWindow and both getters, so showSelectPhotoWindow must run first.
	 * Each new call replaces the file, and a later getter reads the newest one.
	 */
	private static File file;

	/**
	 * 打开窗口代码
	 * 
	 * @param outPath
	 */
	public static void showSelectPhotoWindow(final Activity activity,
			String outPath) {
		file = PhotoSelectUtil.getOutputMediaFile(outPath);
		String[] items = new String[] { activity.getString(R.string.take_photo),
				activity.getString(R.string.select_ablum) };
		AlertUtil.SheetAlertDialogIOS(activity, activity.getString(R.string.update_head),
				items,

				new OnItemClickListener() {
					@Override
					public void onItemClick(Object item, int which) {
						// The index follows the items array order: 0 is the take_photo entry and 1
						// is the select_ablum entry.
						if (which == 0) {// 拍照
							takePhoto(activity, file, REQUEST_TAKE_PHOTO);
						} else if (which == 1) {// 选择
							selectPicture(activity, REQUEST_PICK_PHOTO);
						}
					}
				}, true);

	}

	// 拍照
	public static void takePhoto(Activity activity, File file, int requestCode) {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With a null file, no camera intent is started and the user sees nothing happen.
		if (file != null) {
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			activity.startActivityForResult(cameraIntent, requestCode);
		}
	}

	// 从图库选择图片
	@SuppressLint("InlinedApi")
	public static void selectPicture(Activity activity, int requestCode) {
		if (Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			activity.startActivityForResult(intent, requestCode);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, requestCode);
		}
	}

	// 获取拍照返回的图片路径
	public static String getTakePhoto() {
		if (file != null) {
			String path = file.getAbsolutePath();
			try {
				// Reads the camera output, resizes it, and saves it as a new file named "IMG_"
				// plus the current millis (for example IMG_1700000000000) next to the original.
				// Its path is returned.
				Bitmap bm = PhotoSelectUtil.revitionImageSize(path);
				return PhotoSelectUtil.saveBitmap(bm, file.getParent(),
						"IMG_" + System.currentTimeMillis());
			} catch (IOException e) {
				// On an IOException the stack trace is printed and execution falls through to
				// return "".
				e.printStackTrace();
			}
		}
		return "";
	}

	// 获取选择图片的图片路径
	public static String getSelectPhoto(Context ctx, Intent data) {
		// data must be non-null. The copy is written to file's parent, so without an output file
		// (none could be made when the sheet opened) "" is returned, as for an unreadable picture.
		Uri uri = data.getData();
		// Converts the returned content Uri to a file path. An empty or null path skips the copy
		// and returns "".
		String path = PhotoSelectUtil.getPath(ctx, uri);

		if (!TextUtils.isEmpty(path) && file != null) {
			try {
				Bitmap bm = PhotoSelectUtil.revitionImageSize(path);
				return PhotoSelectUtil.saveBitmap(bm, file.getParent(),
						"IMG_" + System.currentTimeMillis());
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return "";
	}

	// 显示图片
	public static void setImageBitmap(ImageView imageView, String path) {
		// decodeFile returns null when the path cannot be decoded, and passing null clears the
		// ImageView.
		Bitmap bm = BitmapFactory.decodeFile(path);
		imageView.setImageBitmap(bm);
	}

}
