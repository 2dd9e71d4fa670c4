/*
 * Static photo helpers. They build a timestamped output file for the camera, downscale an image by
 * powers of two so neither side exceeds MAX_SIZE, save a bitmap as JPEG, and turn a file or
 * content Uri into a file path. They share no state. Each returns null or throws IOException when
 * its input can't be used.
 */
package com.quaterel.apps.clinicservice.selectphoto;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照/相册图片的文件处理
 */
public class PhotoSelectUtil {

    /** 压缩后图片的最大边长 */
    private static final int MAX_SIZE = 1000;

    /**
     * 在 dirPath 下新建 IMG_时间.jpg 文件, 目录无法创建时返回 null
     */
    public static File getOutputMediaFile(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }
        File dir = new File(dirPath);
        // Creates the folder only when it is missing; a failed create yields null rather than a
        // path nothing can be written to.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The path may exist as a plain file, which can't hold the image.
        if (!dir.isDirectory()) {
            return null;
        }
        // Only the path is built here; the file itself is not created.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 按比例缩小图片, 宽高都不超过 MAX_SIZE
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            throw new IOException("no image file: " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size into outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles sample until both scaled sides fit: for 3000x2000, 3000/2 = 1500 is still too
        // big, 3000/4 = 750 fits, so sample 4 gives about 750x500.
        while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // The second pass decodes the real pixels at the chosen sample, so memory use shrinks with
        // the square of sample.
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Unreadable or non-image files decode to null and become an IOException.
        if (bitmap == null) {
            throw new IOException("can't decode image: " + path);
        }
        return bitmap;
    }

    /**
     * 把图片保存为 dir/name.jpg, 返回保存的路径
     */
    public static String saveBitmap(Bitmap bitmap, String dir, String name) throws IOException {
        if (bitmap == null) {
            throw new IOException("bitmap is null");
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("can't create folder: " + dir);
        }
        File file = new File(folder, name + ".jpg");
        // Opening the stream truncates any existing file of the same name.
        FileOutputStream out = new FileOutputStream(file);
        try {
            // JPEG at quality 90, the same setting CommonUtil uses for Base64 upload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            // Closed in finally so the file handle is released even if compress throws.
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * 由Uri取得图片路径: file:// 直接取路径, content:// 查询 MediaStore 的 DATA 列
     */
    public static String getPath(Context ctx, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = ctx.getContentResolver().query(uri, projection, null, null, null);
                // Only the first row is read; a provider without the DATA column gives index -1
                // and falls through to null.
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                // Query failures are printed and end in null, like any other Uri that can't be
                // resolved.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
