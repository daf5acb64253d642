package com.brivono.facelib.util;

import android.app.Application;

/**
 * Resolves a string by its resource name from the app's string resources.
 */
public class StringResolver {

	public static StringResolver instance = new StringResolver();

	public String getString(String key, Object... args) {
		Application app;
		try {
			// No Context is passed in, so the running Application is used.
			app = (Application) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		int id = app.getResources().getIdentifier(key, "string", app.getPackageName());
		return app.getResources().getString(id, args);
	}
}
