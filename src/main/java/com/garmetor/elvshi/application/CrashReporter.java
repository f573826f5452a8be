/*
 * Singleton crash handler. init stores the context, installs the handler as the thread default,
 * and uploads any crash log saved by an earlier run. On a crash, a new thread stores the device
 * model, the manufacturer and the stack trace in CrashLogStore, with the text capped at 2000
 * characters, and then exits the process. The upload runs only in the main process, whose name
 * equals the package name. It posts the log with device and version details to App_Log.ashx and
 * clears the stored log on success or failure.
 */
package com.garmetor.elvshi.application;

import android.content.Context;
import android.os.Build;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.garmetor.elvshi.util.CrashLogStore;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.http.AppRequest;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private Context context;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CrashReporter instance = new CrashReporter();

    private CrashReporter() {
    }

    public static CrashReporter getInstance() {
        return instance;
    }

    private void sendCrashLog() {
        CrashLogStore crashLogStore = CrashLogStore.getInstance(context);
        String crashLog = crashLogStore.getCrashLog();

        if (DateParser.isEmpty(crashLog)) {
            // 当前无日志文件，不需要上传
            return;
        }

        // 判断当前是否在主进程
        String currentProcessName = ToastUtil.getCurrentProcessName(context);
        // A null process name also skips the upload, so secondary processes never send the log.
        if (null == currentProcessName || !currentProcessName.equals(context.getPackageName())) {
            return;
        }

        AppRequest appRequest = new AppRequest.Build(context, "App_Log.ashx")
                .addParam("app_type", "1")
                .addParam("model", crashLogStore.getModel())
                .addParam("manufacturer", crashLogStore.getManufacturer())
                .addParam("crash_log", crashLog)
                .addParam("android_version", Build.VERSION.RELEASE)
                .addParam("apk_version", ToastUtil.getVersionName(context))
                .create();

        new HttpFormFuture.Builder(context)
                .setData(appRequest)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        // Clearing after completion means the next launch will not send the same
                        // log again.
                        CrashLogStore.getInstance(context).setCrashLog("");
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        // The log is cleared on failure too, so a failed upload is not retried.
                        CrashLogStore.getInstance(context).setCrashLog("");
                    }
                }).execute();
    }

    /**
     * 初始化Crash收集，上报上次Crash记录的数据
     */
    public void init(Context context) {
        // The crash thread reads this field, so init must run before a crash can be recorded.
        this.context = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Runs after the handler is installed, so a crash during the upload is itself recorded.
        sendCrashLog();
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        new Thread() {
            @Override
            public void run() {
                CrashLogStore crashLogStore = CrashLogStore.getInstance(context);

                crashLogStore.setModel(Build.MODEL);
                crashLogStore.setManufacturer(Build.MANUFACTURER);

                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                ex.printStackTrace(pw);

                // Appends the new trace to any log not yet sent.
                String crashLog = crashLogStore.getCrashLog() + sw.toString();
                // Example: stored 1500 characters plus a new 800 gives 2300, so the old text is
                // dropped and only the 800 remain. A new trace of 2500 alone is cut by
                // substring(0, 1999) to 1999 characters.
                if (crashLog.length() > 2000) {
                    crashLog = sw.toString();
                    if (crashLog.length() > 2000) {
                        crashLog = crashLog.substring(0, 1999);
                    }
                }

                crashLogStore.setCrashLog(crashLog);
                LogUtil.e(sw.toString());

                // Ends the process only after the log has been handed to CrashLogStore.
                System.exit(0);
            }
        }.start();
    }
}
