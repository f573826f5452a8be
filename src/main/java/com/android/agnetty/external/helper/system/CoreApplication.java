package com.android.agnetty.external.helper.system;

import android.app.Application;
import android.content.Context;

import com.android.agnetty.external.helper.reflect.FieldAccessor;

/**
 * 代理Application对象, 启动时将自己设置为虚拟的基类对象
 */
public abstract class CoreApplication extends Application {

	/**
	 * Swaps the package's class loader for a PluginClassLoader that delegates to the original.
	 * Later class loads by this package can then be redirected to plugin classes.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		// Must run first, because mBase is only filled in by the superclass call.
		super.attachBaseContext(base);
		try {
			// 获取基类对象
			FieldAccessor<Context> baseAccessor = new FieldAccessor<Context>(this, "mBase");
			Context realBase = baseAccessor.get();
			// 获取基类的类加载器
			FieldAccessor<Object> infoAccessor = new FieldAccessor<Object>(realBase, "mPackageInfo");
			Object mPackageInfo = infoAccessor.get();
			FieldAccessor<ClassLoader> loaderAccessor = new FieldAccessor<ClassLoader>(mPackageInfo, "mClassLoader");
			ClassLoader classLoader = loaderAccessor.get();
			// 将基类对象设为虚拟的基类对象
			PluginClassLoader.setHostLoader(classLoader);
			PluginClassLoader pluginLoader = new PluginClassLoader(classLoader);
			loaderAccessor.set(pluginLoader);
		} catch (Exception e) {
			// On any reflection failure the app keeps running on its original class loader.
			e.printStackTrace();
		}
	}

}
