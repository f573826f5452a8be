package com.android.agnetty.external.helper.system;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.lang.reflect.Method;

/**
 * 代理根Service.
 */
public abstract class StubService extends Service {

	private Resources resources;
	private AssetManager assetManager;

	/**
	 * Builds an AssetManager over the APK path of the most recently selected plugin, so the
	 * plugin's resources resolve through this service.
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
			e.printStackTrace();
		}
	}

	@Override
	public AssetManager getAssets() {
		return assetManager == null ? super.getAssets() : assetManager;
	}

	@Override
	public Resources getResources() {
		return resources == null ? super.getResources() : resources;
	}

	/**
	 * Launches the CoreActivity container instead of the target. PluginClassLoader then maps that
	 * name to the selected plugin class.
	 */
	@Override
	public void startActivity(Intent intent) {
		// 使虚拟类装载器转入选择插件模式
		try {
			PluginClassLoader.selectPluginFor(intent);
			Intent containerIntent = new Intent();
			containerIntent.setClassName(getBaseContext(), "com.android.agnetty.external.helper.system.CoreActivity");
			super.startActivity(containerIntent);
		} catch (Exception e) {
			// If selection fails, for example with no component or an unregistered package, the
			// original intent is launched unchanged.
			super.startActivity(intent);
		}
	}

	/**
	 * Selects the plugin first; if that throws, the call goes through unchanged.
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
