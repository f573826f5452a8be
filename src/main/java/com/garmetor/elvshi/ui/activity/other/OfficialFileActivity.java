/*
 * Displays one official file passed in as an Official item, choosing a viewer from the item's Cols
 * type. navigateToLogin wires the back button, closes the screen if item is null, sets the title
 * and calls loadFile. loadFile builds the RFile.ashx URL from the item ID and the logged-in user's
 * WUid and Wid. A pdf is downloaded to a timestamped cache file and then shown in a PDFView, an
 * image is loaded into an ImageView that becomes zoomable, html opens in a WebView, and any other
 * type shows a toast. Each viewer is added full-size to contentLayout, and onDestroy deletes
 * cached .pdf files.
 */
package com.garmetor.elvshi.ui.activity.other;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.download.DownloadFuture;
import com.android.agnetty.utils.StorageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.joanzapata.pdfview.PDFView;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.config.ApiConfig;
import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.other.pojo.Official;
import com.garmetor.elvshi.util.ToastUtil;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class OfficialFileActivity extends BaseActivity {

    View backView;

    TextView titleView;

    ImageView rightButton;

    TextView rightTextView;

    FrameLayout contentLayout;

    Official item;

    /**
     * Created only after an image has loaded; until then imageView has no zoom handling.
     */
    private PhotoViewAttacher photoAttacher;

    private PDFView pdfView;
    private ImageView imageView;

    private void loadImage(String imageUri) {
        // A placeholder shows while loading, and an empty URI or a failed load shows pictures_no.
        // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, and loaded images are
        // cached both in memory and on disk.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_loading_icon)
                .showImageForEmptyUri(R.mipmap.pictures_no).showImageOnFail(R.mipmap.pictures_no)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new SimpleBitmapDisplayer());

        ImageLoader loader = com.garmetor.elvshi.util.ImageLoader.core(this);
        loader.displayImage(imageUri, imageView, builder.build(),
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }

                    // Enable zooming once the image has been loaded
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap loadedImage) {
                        photoAttacher = new PhotoViewAttacher(imageView);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }
                });
    }

    private void loadFile() {
        // Example: with ID 12, WUid 5 and Wid 3 the URL is BASE_URL followed by
        // Official/RFile.ashx?ids=12&Uid=5&DBType=3. Every %d needs an integer-typed argument, or
        // String.format throws IllegalFormatConversionException.
        String url = String.format("%s?ids=%d&Uid=%d&DBType=%d",
                ApiConfig.BASE_URL + "Official/RFile.ashx",
                item.ID,
                AppGlobal.mUser.WUid,
                AppGlobal.mUser.Wid);

        // Cols is compared ignoring case, so PDF, Pdf and pdf all take this branch. A null Cols
        // matches none of the three branches and falls through to the unknown-type toast.
        if ("pdf".equalsIgnoreCase(item.Cols)) {
            // The timestamp gives each download its own file name. clearCache later deletes .pdf
            // files from the directory that StorageUtil.getCacheDir returns.
            final String path = StorageUtil.getCacheFilePath(OfficialFileActivity.this, System.currentTimeMillis() + ".pdf");
            new DownloadFuture.Builder(OfficialFileActivity.this)
                    .setUrl(url)
                    .setPath(path)
                    .setListener(new AgnettyFutureListener() {

                        @Override
                        public void onComplete(AgnettyResult result) {
                            // The viewer is added only after the download completes, so a failed
                            // download leaves contentLayout empty and shows just the load_fail
                            // toast.
                            showPdf(path);
                        }

                        @Override
                        public void onException(AgnettyResult result) {
                            ToastUtil.show(OfficialFileActivity.this, R.string.load_fail);
                        }

                    }).execute();
        } else if ("image".equalsIgnoreCase(item.Cols)) {
            // The ImageView is created and attached before loadImage runs, because loadImage
            // displays into this field.
            imageView = new ImageView(this);
            // CENTER draws the bitmap at its own size in the middle of the view, without scaling.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            contentLayout.addView(imageView, params);
            loadImage(url);
        } else if("html".equalsIgnoreCase(item.Cols)) {
            WebView webView = new WebView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            contentLayout.addView(webView, params);
            // WebView has JavaScript off by default, so it is turned on here for pages that rely
            // on scripts.
            webView.getSettings().setJavaScriptEnabled(true);
            // Consume long clicks so the page offers no selection or context menu
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            webView.loadUrl(url);
        }else {
            // Reached for any Cols other than pdf, image or html. The screen stays open with an
            // empty content area.
            ToastUtil.show(this, "无法认别的文件类型");
        }
    }

    private void clearCache() {
        final String cacheDir = StorageUtil.getCacheDir(this, 10);
        File file = new File(cacheDir);
        // If the path is not a directory, nothing is deleted. Only names ending in .pdf are
        // removed, so other cached files survive, and the result of each delete is ignored.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File aFile : files) {
                String filename = aFile.getName();
                if (filename.endsWith(".pdf")) {
                    aFile.delete();
                }
            }
        }

    }

    void showPdf(String path) {
        // Built in code with a null attribute set and added full-size, the same way as the other
        // viewers.
        pdfView = new PDFView(this, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(pdfView, params);
        // Configure the viewer for the downloaded file and load it
        pdfView.fromFile(new File(path))
            .defaultPage(1)
            .showMinimap(false)
            .enableSwipe(true)
            .swipeVertical(true)
            .load();
    }

    void navigateToLogin() {
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // item comes from the officialItem extra. Without it there is nothing to show, so the
        // screen closes before loadFile can read item.ID.
        if (item == null) {
            ToastUtil.show(OfficialFileActivity.this, "不存在该业务");
            finish();
            return;
        }

        titleView.setText(item.CaseIDTxt);
        loadFile();
    }

    @Override
    protected void onDestroy() {
        // Cached PDFs are removed before the superclass teardown. This runs on every destroy,
        // including one caused by a configuration change.
        clearCache();
        super.onDestroy();
    }
}
