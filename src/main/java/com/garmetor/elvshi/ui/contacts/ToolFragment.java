/*
 * Builds the tools tab: a four-column grid of tool entries read from a raw JSON resource, where
 * every tile opens a web view screen with its item. On first setup it also fetches the server's
 * tool version and compares it with the local one, using a downloaded version.json if present and
 * the bundled asset otherwise. If the remote version is newer, a dialog offers a download. The
 * download goes to the cache with a progress dialog and is then extracted into dataDir on a
 * background task. A toast reports the result.
 */
package com.garmetor.elvshi.ui.contacts;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.download.DownloadFuture;
import com.android.agnetty.future.http.HttpFuture;
import com.android.agnetty.utils.LogUtil;
import com.android.agnetty.utils.StorageUtil;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.config.ApiConfig;
import com.garmetor.elvshi.pojo.GridItem;
import com.garmetor.elvshi.ui.activity.HomeActivity;
import com.garmetor.elvshi.ui.activity.webtools.ToolWebViewActivity_;
import com.garmetor.elvshi.ui.fragment.BaseFragment;
import com.garmetor.elvshi.ui.view.MyGridLayout;
import com.garmetor.elvshi.util.DataImporter;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.FileUtil;
import com.garmetor.elvshi.util.ToastUtil;

import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONObject;

public class ToolFragment extends BaseFragment {
    /**
     * Bound by ToolFragmentInjected from the layout before initToolView runs, and cleared in
     * onDestroyView.
     */
    TextView titleView;
    MyGridLayout gridLayout;

    private HomeActivity activity;
    int[] iconIds;
    private List<GridItem> items;
    private ToolItemClickListener itemClickListener;
    /**
     * Directory under the app's files dir where downloaded packages are extracted and where a
     * newer version.json is looked for; set in initToolView.
     */
    private String dataDir;

    /**
     * The title is set on every call, before the guard. The grid build and the version check run
     * once per fragment instance, because the tag stays on the retained contentView.
     */
    void initToolView() {
        titleView.setText("应用工具");
        if (contentView.getTag() != null) {
            //表明该fragement已经初始化过了
            return;
        }
        contentView.setTag(new Object());
        activity = (HomeActivity) getActivity();
        TypedArray ar = getResources().obtainTypedArray(R.array.tool_icons);
        int len = ar.length();
        iconIds = new int[len];
        for (int i = 0; i < len; i++) {
            iconIds[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();
        items = DateParser.toList(FileUtil.readRaw(getResources(), R.raw.tools), GridItem.class);
        itemClickListener = new ToolItemClickListener();
        // For example, a files dir of /data/data/app/files gives /data/data/app/files/widget.
        dataDir = activity.getFilesDir().getAbsolutePath() + "/widget";
        populateToolGrid();
        fetchVersion();
    }


    /**
     * Prefers version.json under dataDir and falls back to the copy bundled in assets; either text
     * is trimmed and read for its "Version" value.
     */
    private String readLocalVersion() {
        String content;
        if (FileUtil.exists(dataDir + "/version.json")) {
            StringBuilder builder = null;
            try {
                builder = FileUtil.readFile(dataDir + "/version.json", "UTF-8");
            } catch (FileNotFoundException e) {
            }
            content = builder.toString();
        } else {
            content = FileUtil.readAsset(getResources(), "widget/version.json");
        }
        String version = DateParser.getJsonValue(content.trim(), "Version");
        return version;
    }

    /**
     * Asks the server for the current tool version; the body arrives as bytes in the result's
     * attachment. Any failure in decoding, parsing or checkVersion is caught and printed, so no
     * update is offered and the user sees nothing.
     */
    private void fetchVersion() {
        new HttpFuture.Builder(activity)
                .setUrl(ApiConfig.BASE_URL + "Tool/version.json")
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        byte[] bytes = (byte[]) result.getAttach();
                        try {
                            String response = new String(bytes, "utf-8");
                            LogUtil.d("response: " + response);
                            JSONObject jsb = new JSONObject(response);
                            // optString does not throw when a key is missing, so an incomplete
                            // response still reaches checkVersion.
                            final String version = jsb.optString("Version");
                            final String address = jsb.optString("Address");
                            checkVersion(version, address);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).execute();
    }

    /**
     * An update is offered only when compareVersion(local, remote) is negative; any other result
     * just logs.
     */
    private void checkVersion(String version, final String address) throws Exception {
        String dataVersion = readLocalVersion();
        boolean isNeedUpdate = DateParser.compareVersion(dataVersion, version) < 0;
        if (isNeedUpdate) {
            showUpdateDialog(address);
        } else {
            LogUtil.d("Tools是最新版本");
        }
    }

    /**
     * The dialog cannot be closed with back or an outside touch, so the user must pick download or
     * later; later only closes it until the next check.
     */
    private void showUpdateDialog(final String address) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(R.string.notice);
        dialog.setMessage("有新的计算公式更新，马上下载新的数据包");
        dialog.setPositiveButton("下载更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmUpdate(address);
            }
        });
        dialog.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.setCancelable(false);
        AlertDialog ad = dialog.create();
        ad.setCanceledOnTouchOutside(false);
        ad.show();
    }

    private void confirmUpdate(String address) {
        downloadPackage(address);
    }

    /**
     * Same layout as the office grid but with no role filter, so every tool item is shown. The
     * last row is padded with blanks, e.g. 5 tools gives 5 % 4 = 1 and 3 blank cells.
     */
    private void populateToolGrid() {
        if (gridLayout.getChildCount() > 0) {
            gridLayout.removeAllViews();
        }
        for (GridItem item : items) {
            View v = LinearLayout.inflate(activity, R.layout.home_grid_item, null);
            TextView textView = (TextView) v.findViewById(android.R.id.text1);
            textView.setText(item.name);
            // item.image must be a valid index into iconIds.
            LogUtil.d("loadGridView...." + iconIds[item.image]);
            textView.setCompoundDrawablesWithIntrinsicBounds(0,
                    iconIds[item.image], 0, 0);
            gridLayout.addView(v);
            v.setTag(item);
            v.setOnClickListener(itemClickListener);
        }
        int childCount = gridLayout.getChildCount();
        int newChildCount;
        if (childCount % 4 == 0) {
            newChildCount = 0;
        } else {
            newChildCount = 4 - childCount % 4;
        }
        for (int i = 0; i < newChildCount; ++i) {
            //add an empty view
            View view = new View(activity);
            view.setBackgroundResource(android.R.color.white);
            gridLayout.addView(view);
        }
    }

    /**
     * Downloads the package at address into the cache under the file name taken from the URL,
     * behind a horizontal progress dialog that the user cannot cancel.
     */
    private void downloadPackage(String address) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle("正在更新计算公式");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final ProgressDialog progressDialog = dialog;
        final String fileName = ToastUtil.fileNameFromUrl(address);
        final String cachePath = StorageUtil.getCacheFilePath(activity, fileName);

        DownloadFuture future = new DownloadFuture.Builder(activity)
                .setUrl(address)
                .setDownloadMode(0)
                .setPath(cachePath)
                .setListener(new AgnettyFutureListener() {

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        progressDialog.cancel();
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        importData(cachePath);
                        progressDialog.cancel();
                    }

                    @Override
                    public void onProgress(AgnettyResult result) {
                        // Moves the dialog's bar to the progress value reported by the download.
                        int progress = result.getProgress();
                        progressDialog.setProgress(progress);
                    }

                }).create();
        future.execute();
        progressDialog.show();
    }

    /**
     * Extracts the downloaded file into dataDir off the main thread; any exception during
     * extraction yields false.
     */
    private void importData(final String filePath) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                activity.showLoading();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    DataImporter.extract(filePath, dataDir);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                // activity is cleared in onDestroy, so a task that finishes after the fragment is
                // gone skips hideLoading and the toast.
                if (activity == null) {
                    return;
                }
                activity.hideLoading();
                if (success) {
                    ToastUtil.show(activity,"数据已更新");
                } else {
                    ToastUtil.show(activity,"数据更新失败");
                }
            }
        };
        task.execute();
    }

    /**
     * Every tile opens the same web view screen and passes the whole GridItem as the "toolItem"
     * extra, which compiles only because GridItem is Parcelable or Serializable.
     */
    private class ToolItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            GridItem item = (GridItem) v.getTag();
            Intent it = new Intent(activity, ToolWebViewActivity_.class);
            it.putExtra("toolItem", item);
            startActivity(it);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once and kept, then detached from any old parent, because a view
        // can have only one parent when it is added again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_page2, container, false);
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        // Clearing activity also tells a pending import task to skip its UI updates.
        activity = null;
        contentView = null;
        super.onDestroy();
    }
}
