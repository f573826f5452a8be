package com.android.agnetty.external.helper.system;

import android.content.ComponentName;
import android.content.Intent;

import com.android.agnetty.external.helper.model.PluginInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Installed as the package class loader. All state is static, so the last selectPluginFor call
 * decides which plugin every later load targets.
 */
public class PluginClassLoader extends ClassLoader {

	private static String currentPackage;
	private static String currentClass;
	private static ClassLoader hostLoader;
	private static Map<String, ClassLoader> loaders = new LinkedHashMap<String, ClassLoader>();
	private static Map<String, PluginInfo> pluginInfos = new LinkedHashMap<String, PluginInfo>();
	private static String apkPath;

	public PluginClassLoader(ClassLoader parent) {
		super(parent);
	}

	public static String getApkPath() {
		return apkPath;
	}

	/**
	 * Needs an explicit component whose package is in pluginInfos. Otherwise it throws
	 * NullPointerException, which the stub callers catch.
	 */
	public static void selectPluginFor(Intent intent) {
		ComponentName component = intent.getComponent();
		currentPackage = component.getPackageName();
		currentClass = component.getClassName();
		apkPath = pluginInfos.get(currentPackage).getApkPath();
	}

	public static void setHostLoader(ClassLoader hostLoader) {
		PluginClassLoader.hostLoader = hostLoader;
	}

	/**
	 * The container names CoreActivity and CoreService are rewritten to the currently selected
	 * plugin class. Other names are tried in the plugin first.
	 */
	@Override
	public Class<?> loadClass(String className) throws ClassNotFoundException {
		// 如果className为代理中的类名,如CoreActivity,则强制转换为插件的类名
		ClassLoader clDex = loaders.get(currentPackage);
		// With no loader for the current package, loading goes straight to the parent.
		if (clDex != null) {
			Class<?> classz = null;
			try {
				if (className.equals("com.android.agnetty.external.helper.system.CoreService")
						|| className.equals("com.android.agnetty.external.helper.system.CoreActivity")) {
					classz = clDex.loadClass(currentClass);// 加载组件类
				} else {
					classz = clDex.loadClass(className);// 加载非组件类,如fragment
				}
				if (classz != null) {
					return classz;
				}
			} catch (Exception e) {
			}
		}
		// 未在插件中找到,从基类ClassLoader中加载
		return super.loadClass(className);
	}

}
