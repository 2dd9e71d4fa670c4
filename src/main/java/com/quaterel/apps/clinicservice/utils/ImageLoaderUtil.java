/*
 * Wraps the Universal Image Loader singleton. initImageLoder configures it against the application
 * context. displayImage initializes it lazily from the view's context if nothing has yet.
 * getHeadOptions supplies one lazily built option set, whose avatar placeholder covers loading,
 * empty and failed images. State lives in the library singleton and the static headOptions field.
 */
package com.quaterel.apps.clinicservice.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.quaterel.apps.clinicservice.R;

/**
 * 图片加载 (universal-image-loader)
 */
public class ImageLoaderUtil {

    /** 头像占位图 */
    private static final int HEAD_DEFAULT = R.drawable.ic_default_head;

    /**
     * Built on the first getHeadOptions call and reused after that.
     */
    private static DisplayImageOptions headOptions;

    /** 初始化图片加载器 */
    public static void initImageLoder(Context ctx) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // 已初始化过(例如新的Application)时先销毁, 用新的Context重新初始化
        if (imageLoader.isInited()) {
            imageLoader.destroy();
        }
        // Uses the application context so the loader never holds an Activity. Settings: threads
        // two below normal priority, one cached size per image in memory, and disk file names
        // taken from an MD5 of the URI. The disk cache is 50 * 1024 * 1024 = 52,428,800 bytes.
        // Queued requests run newest first (LIFO).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        imageLoader.init(config);
    }

    /** 显示图片, 地址为空时显示占位图 */
    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        if (imageView == null) {
            return;
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            initImageLoder(imageView.getContext());
        }
        // A null or empty uri is passed as "", which the library treats as an empty URI, so the
        // showImageForEmptyUri image of the options appears.
        imageLoader.displayImage(TextUtils.isEmpty(uri) ? "" : uri, imageView, options);
    }

    /** 头像的显示配置 */
    public static DisplayImageOptions getHeadOptions() {
        if (headOptions == null) {
            headOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(HEAD_DEFAULT)
                    .showImageForEmptyUri(HEAD_DEFAULT)
                    .showImageOnFail(HEAD_DEFAULT)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return headOptions;
    }
}
