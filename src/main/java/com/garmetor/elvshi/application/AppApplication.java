package com.garmetor.elvshi.application;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.download.DownloadFuture;
import com.android.agnetty.utils.StorageUtil;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.future.HttpFormFuture;

import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.pojo.NewVersionInfo;
import com.garmetor.elvshi.pojo.User;
import com.garmetor.elvshi.pojo.event.NewVersionEvent;
import com.garmetor.elvshi.pojo.event.RequestCheckVersion;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.validation.OptionalEmail;
import com.garmetor.elvshi.ui.validation.OptionalPhone;
import com.garmetor.elvshi.ui.validation.Phone;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.DensityUtil;
import com.garmetor.elvshi.util.PrefsUtil;
import com.garmetor.elvshi.util.ToastUtil;
import com.mobsandgeeks.saripaar.Validator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.List;

/**
 * The application: sets up crash reporting, the custom validation rules and the screen width, and
 * restores the logged-in user that LoginActivity saved. It answers RequestCheckVersion (posted by
 * AboutActivity) with a NewVersionEvent and downloads a new version's package.
 */
public class AppApplication extends Application {

    private static AppApplication instance;

    /**
     * The one RequestCheckVersion subscriber of the process; it checks for the current instance.
     */
    private static VersionChecker versionChecker;

    public static Context getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashReporter.getInstance().init(this);
        Validator.registerAnnotation(Phone.class);
        Validator.registerAnnotation(OptionalPhone.class);
        Validator.registerAnnotation(OptionalEmail.class);
        DensityUtil.screenWidth = getResources().getDisplayMetrics().widthPixels;
        restoreUser();
        if (versionChecker == null) {
            versionChecker = new VersionChecker();
            EventBus.getDefault().register(versionChecker);
        }
    }

    /**
     * Answers RequestCheckVersion with a NewVersionEvent: status 1 with the versionInfo when
     * pub/Version.ashx names a newer version than this one, else status 0 with the message to show.
     */
    public static class VersionChecker {
        @Subscribe
        public void onEvent(RequestCheckVersion event) {
            instance.checkVersion();
        }
    }

    private void checkVersion() {
        AppRequest request = new AppRequest.Build(this, "pub/Version.ashx")
                .addParam("Type", "1")
                .create();
        new HttpFormFuture.Builder(this).setData(request).setListener(new AgnettyFutureListener() {
            @Override
            public void onComplete(AgnettyResult result) {
                AppResponse response = (AppResponse) result.getAttach();
                NewVersionEvent event;
                if (response.Status != 0) {
                    event = new NewVersionEvent(0, response.Message);
                } else {
                    NewVersionInfo info = response.resultsToObject(NewVersionInfo.class);
                    if (info != null && DateParser.compareVersion(ToastUtil.getVersionName(AppApplication.this), info.Number) < 0) {
                        event = new NewVersionEvent(1, "");
                        event.versionInfo = info;
                    } else {
                        event = new NewVersionEvent(0, R.string.version_latest);
                    }
                }
                EventBus.getDefault().post(event);
            }

            @Override
            public void onException(AgnettyResult result) {
                EventBus.getDefault().post(new NewVersionEvent(0, R.string.load_fail));
            }
        }).execute();
    }

    /**
     * Downloads the package of versionInfo.Url into the download cache with a progress dialog,
     * then hands it to the package installer.
     */
    public void downloadNewVersion(final Activity activity, NewVersionInfo versionInfo) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle("正在下载新版本" + versionInfo.Number);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final String path = StorageUtil.getCacheFilePath(activity, ToastUtil.fileNameFromUrl(versionInfo.Url));
        new DownloadFuture.Builder(activity)
                .setUrl(versionInfo.Url)
                .setDownloadMode(0)
                .setPath(path)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onProgress(AgnettyResult result) {
                        dialog.setProgress(result.getProgress());
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        dialog.cancel();
                        Uri uri = FileProvider.getUriForFile(activity, getPackageName() + ".fileprovider", new File(path));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        dialog.cancel();
                        ToastUtil.show(activity, R.string.download_fail);
                    }
                }).execute();
        dialog.show();
    }

    /**
     * The stored value is the JSON array of users as the login reply holds it; the first one is
     * the logged-in user, as LoginActivity takes it.
     */
    private void restoreUser() {
        String json = PrefsUtil.getUserData(this);
        if (DateParser.isEmpty(json)) {
            return;
        }
        List<User> users = DateParser.toList(json, User.class);
        if (users != null && !users.isEmpty()) {
            AppGlobal.mUser = users.get(0);
        }
    }
}
