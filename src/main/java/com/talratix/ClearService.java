/*
 * Cleans old cached files. Each start computes a cutoff from the app's clear-days setting. A new
 * thread then deletes files older than the cutoff in the temp image and temp news directories, and
 * the thread stops the service for that start.
 */
package com.talratix;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

/**
 * 清理服务：删除缓存图片和新闻中超过清理天数（TalraTixApplication.getClearTime）的文件
 */
public class ClearService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final TalraTixApplication app = TalraTixApplication.getInstance();
		// The 24L makes the arithmetic long: 7 days gives 7 × 86,400,000 = 604,800,000 ms before
		// now.
		final long before = System.currentTimeMillis() - app.getClearTime() * 24L * 60 * 60 * 1000;
		new Thread(new Runnable() {
			public void run() {
				clear(new File(app.getTmpImagePath()), before);
				clear(new File(app.getTmpNewsPath()), before);
				// stopSelf(startId) stops the service only if no later start has arrived in the
				// meantime.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void clear(File dir, long before) {
		File[] files = dir.listFiles();
		// listFiles returns null for a missing or unreadable directory, and the walk just skips
		// it.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Subdirectories are walked but never deleted themselves, even when empty.
			if (file.isDirectory()) {
				clear(file, before);
			} else if (file.lastModified() < before) {
				file.delete();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
