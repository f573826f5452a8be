package com.android.agnetty.external.helper.model;

/**
 * A plugin known to PluginClassLoader: where its APK lies.
 */
public class PluginInfo {

    private final String mApkPath;

    public PluginInfo(String apkPath) {
        mApkPath = apkPath;
    }

    public String getApkPath() {
        return mApkPath;
    }
}
