package com.android.agnetty.future.download;

import android.content.Context;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;

/**
 * 下载异步句柄
 */
public class DownloadDefaultHandler extends DownloadHandler {

	public DownloadDefaultHandler(Context context) {
		super(context);
	}

	/**
	 * Status 1 starts, 2 reports progress, 3 completes. Any other status is ignored.
	 */
	@Override
	public void onHandle(MessageEvent response) {
		switch (response.getStatus()) {
			case 1 :// 下载开始
				response.getFuture().commitStart(null);
				break;
			case 2 :// 正在下载
				// For status 2 the data must be an Integer, otherwise this cast throws
				// ClassCastException.
				response.getFuture().commitProgress(null, (Integer) response.getData());
				break;
			case 3 :// 下载结束
				response.getFuture().commitComplete(null);
				break;
			default :
				break;
		}
	}

	@Override
	public void onException(ExceptionEvent response) {
		response.getFuture().commitException(null, response.getException());
	}

	@Override
	public void onDispose() {
	}

}
