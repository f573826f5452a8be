/*
 * Shows the file attached to one official-seal request and lets the user approve or reject it.
 * Once views and the item are injected, navigateToLogin sets up the header and leaves at once if
 * there is no item. It then loads the file by its Cols type: a PDF is downloaded to a cache file,
 * an image goes through ImageLoader and becomes zoomable, and HTML opens in a WebView. It hides
 * the approve and reject controls unless Stat is 0. A decision posts Stat 1 or 2 and, on success,
 * returns RESULT_OK. Cached PDFs are deleted in onDestroy.
 */
package com.garmetor.elvshi.ui.activity.auditing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.download.DownloadFuture;
import com.android.agnetty.utils.StorageUtil;
import com.joanzapata.pdfview.PDFView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.config.ApiConfig;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.other.pojo.Official;
import com.garmetor.elvshi.util.ToastUtil;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 公章审批
 *
 */
public class OfficialAuditActivity extends BaseActivity {

	View rootView;
	View backButton;
	TextView titleView;
	ImageView rightButton;
	TextView rightText;

	// --------------------------------------- UI

	FrameLayout contentLayout;
	View controlLayout;

	// 参数的公章记录
	Official item;

	private PDFView pdfView;

	// --------------------------------------- 生命周期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout and view setup happen after the content view is set, in navigateToLogin, not
		// here.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// 清除PDF的文件缓存
		clearPdfCache();
		super.onDestroy();
	}

	/**
	 * Screen setup entry point; it expects item and all view fields to be assigned already.
	 */
	void navigateToLogin() {
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleView.setText("公章审批");

		// Returning right after finish() keeps the rest of setup from dereferencing a null item.
		if (item == null) {
			ToastUtil.show(this, "不存在该业务");
			finish();
			return;
		}

		loadContent();

		// 如果不需要审批，则隐藏按钮
		if (item.Stat != 0) {
			// Any Stat other than 0 is treated as already decided, so the decision buttons are
			// removed from the layout.
			controlLayout.setVisibility(View.GONE);
		}
	}

	// --------------------------------------- 提交审批

	void onAgree(View btn) {
		submitAudit(true);
	}

	void onReject(View btn) {
		submitAudit(false);
	}

	/**
	 * Approval sends Stat "1" and rejection "2" for the single record item.ID.
	 */
	private void submitAudit(boolean passed) {
		AppRequest appRequest = new AppRequest.Build(this, "Official/SP.ashx")
				.addParam("ids", "" + item.ID)
				.addParam("Stat", passed ? "1" : "2")
				.create();
		new HttpFormFuture.Builder(this)
				.setData(appRequest)
				.setListener(new AgnettyFutureListener() {
					@Override public void onStart(AgnettyResult result) {
						showLoading();
					}
					// On a network exception the loading indicator is hidden. No result is
					// set and a failure message is shown.
					@Override public void onException(AgnettyResult result) {
						hideLoading();
						ToastUtil.show(OfficialAuditActivity.this, R.string.submit_fail);
					}
					@Override public void onComplete(AgnettyResult result) {
						hideLoading();
						AppResponse response = (AppResponse) result.getAttach();
						// Status 0 means the server accepted the decision; RESULT_OK tells the
						// opening screen to refresh, and any other status keeps the screen open
						// with a failure toast.
						if (response.Status == 0) {
							setResult(RESULT_OK);
							finish();
						} else {
							ToastUtil.show(OfficialAuditActivity.this, R.string.submit_fail);
						}
					}
				}).execute();
	}

	// --------------------------------------- 获取内容


	private ImageView imageView;
	private PhotoViewAttacher photoAttacher;

	/**
	 * 显示图片
	 */
    private void loadImage(String url) {
		// RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory at the cost of
		// transparency; the same placeholder is used for an empty URL and a failed load.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.app_loading_icon)
				.showImageForEmptyUri(R.mipmap.pictures_no)
				.showImageOnFail(R.mipmap.pictures_no)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer());
        ImageLoader loader = com.garmetor.elvshi.util.ImageLoader.core(this);
        loader.displayImage(url, imageView, builder.build(), new ImageLoadingListener() {
            @Override public void onLoadingStarted(String imageUri, View view) {
            }
            @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }
            @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            	//动态构建 PhotoViewAttacher
				photoAttacher = new PhotoViewAttacher(imageView);
            }
            @Override public void onLoadingCancelled(String imageUri, View view) {
            }
        });
	}

    /**
     * 加载内容
     */
	private void loadContent() {
		// One download URL serves every content type, built from the record ID and the logged-in
		// user's ids; the %d slots require these fields to be integer types.
		final String url = String.format("%s?ids=%d&Uid=%d&DBType=%d", ApiConfig.BASE_URL + "Official/RFile.ashx",
				item.ID, AppGlobal.mUser.WUid, AppGlobal.mUser.Wid);
		if ("pdf".equalsIgnoreCase(item.Cols)) {
			// A timestamp name keeps each download distinct, and the .pdf suffix is what
			// clearPdfCache later matches on.
			final String path = StorageUtil.getCacheFilePath(this, System.currentTimeMillis() + ".pdf");
			new DownloadFuture.Builder(this)
					.setUrl(url)
					.setPath(path)
					.setListener(new AgnettyFutureListener() {
						@Override public void onComplete(AgnettyResult agnettyResult) {
							showPdf(path);
						}
						@Override public void onException(AgnettyResult result) {
							ToastUtil.show(OfficialAuditActivity.this, R.string.load_fail);
						}
					}).execute();
		} else if ("image".equalsIgnoreCase(item.Cols)) {
			imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			contentLayout.addView(imageView, layoutParams);
			loadImage(url);
		} else if ("html".equalsIgnoreCase(item.Cols)){
			WebView webView = new WebView(this);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			contentLayout.addView(webView, layoutParams);
			webView.getSettings().setJavaScriptEnabled(true);
			// Returning true consumes long presses, so the WebView's default long-press handling
			// never runs.
			webView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					return true;
				}
			});
			webView.loadUrl(url);
		} else {
			// Any other Cols value, including null, leaves the content area empty; the decision
			// buttons still show if Stat is 0.
			ToastUtil.show(this, "无法认别的文件类型");
		}
	}

	void showPdf(String file) {
		pdfView = new PDFView(this, null);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		contentLayout.addView(pdfView, layoutParams);
		// The viewer opens at page 1 and scrolls vertically by swipe.
		pdfView.fromFile(new File(file))
				.defaultPage(1)
				.showMinimap(false)
				.enableSwipe(true)
				.swipeVertical(true)
				.load();
	}

	private void clearPdfCache() {
		// Every file ending in .pdf in this cache directory is deleted, not only the one this
		// screen downloaded; a failed delete is ignored.
		String dir = StorageUtil.getCacheDir(this, 10);
        File d = new File(dir);
        if (d.isDirectory()) {
			File[] chidren = d.listFiles();
			for (File c : chidren) {
				if (c.getName().endsWith(".pdf")) {
					c.delete();
				}
			}
		}
	}
}
