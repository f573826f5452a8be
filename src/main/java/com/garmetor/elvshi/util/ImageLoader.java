package com.garmetor.elvshi.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows images in ImageViews through Universal Image Loader: http(s) URLs, drawable:// URIs and
 * local file paths, with memory and disk caching. UIL gets a default configuration from the
 * application context on first use.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the image at url; the placeholder resource (0 for none) shows while loading, for an
     * empty url and when loading fails.
     */
    public void displayImage(ImageView imageView, String url, int placeholder) {
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        loader.displayImage(url, imageView, options);
    }

    public void displayImage(ImageView imageView, String url) {
        displayImage(imageView, url, 0);
    }
}
