package com.garmetor.elvshi.util;

import android.content.Context;
import android.util.SparseArray;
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

    /** Display options by placeholder resource, built once each. */
    private final SparseArray<DisplayImageOptions> optionsByPlaceholder = new SparseArray<>();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Returns Universal Image Loader's loader, giving it the default configuration from the
     * application context first if it has none yet.
     */
    public static com.nostra13.universalimageloader.core.ImageLoader core(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    /**
     * Shows the image at url; the placeholder resource (0 for none) shows while loading, for an
     * empty url and when loading fails.
     */
    public void displayImage(ImageView imageView, String url, int placeholder) {
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        core(imageView.getContext()).displayImage(url, imageView, options(placeholder));
    }

    private synchronized DisplayImageOptions options(int placeholder) {
        DisplayImageOptions options = optionsByPlaceholder.get(placeholder);
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(placeholder)
                    .showImageForEmptyUri(placeholder)
                    .showImageOnFail(placeholder)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            optionsByPlaceholder.put(placeholder, options);
        }
        return options;
    }

    public void displayImage(ImageView imageView, String url) {
        displayImage(imageView, url, 0);
    }
}
