package com.android.agnetty.external.helper.system;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;

import java.lang.reflect.Method;

/**
 * 代理根FragmentActivity.
 */
public abstract class StubFragmentActivity extends FragmentActivity {

	private Resources resources;
	private AssetManager assetManager;

	/**
	 * Builds an AssetManager over the APK path of the most recently selected plugin. This lets the
	 * plugin's own resources resolve through this activity.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		try {
			assetManager = (AssetManager) AssetManager.class.newInstance();
			Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
			addAssetPath.invoke(assetManager, PluginClassLoader.getApkPath());
			// Uses the host's metrics and configuration, so plugin resources match the current
			// screen and locale.
			Resources supResources = super.getResources();
			resources = new Resources(assetManager, supResources.getDisplayMetrics(), supResources.getConfiguration());
		} catch (Exception e) {
		}
	}

	/**
	 * Falls back to the host's assets when construction above failed.
	 */
	@Override
	public AssetManager getAssets() {
		return assetManager == null ? super.getAssets() : assetManager;
	}

	@Override
	public Resources getResources() {
		return resources == null ? super.getResources() : resources;
	}

	/**
	 * Records the target component and plugin APK path before the launch. If selection throws, for
	 * example because the intent has no explicit component or its package is not registered, the
	 * intent is started unchanged.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// 使虚拟类装载器转入选择插件模式
		try {
			PluginClassLoader.selectPluginFor(intent);
			Intent containerIntent = new Intent();
			containerIntent.setClassName(getBaseContext(), "com.android.agnetty.external.helper.system.CoreActivity");
			super.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			super.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Same selection as for activities. The intent's package must be a registered plugin, or the
	 * call falls through unchanged.
	 */
	@Override
	public ComponentName startService(Intent intent) {
		// 使虚拟类装载器转入选择插件模式
		try {
			PluginClassLoader.selectPluginFor(intent);
			Intent containerIntent = new Intent();
			containerIntent.setClassName(getBaseContext(), "com.android.agnetty.external.helper.system.CoreService");
			return super.startService(intent);
		} catch (Exception e) {
			return super.startService(intent);
		}
	}

	@Override
	public boolean stopService(Intent intent) {
		// 使虚拟类装载器转入选择插件模式
		try {
			PluginClassLoader.selectPluginFor(intent);
			Intent containerIntent = new Intent();
			containerIntent.setClassName(getBaseContext(), "com.android.agnetty.external.helper.system.CoreService");
			return super.stopService(intent);
		} catch (Exception e) {
			return super.stopService(intent);
		}
	}

}
