/*
 * Resource helpers: one copies a raw resource into memory and decodes it as UTF-8, the other reads
 * a color through the deprecated Resources.getColor.
 */
package com.dalrolia.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceUtils {

	/**
	 * Reads a raw resource whole as UTF-8 text.
	 */
	public static String readRawText(Context context, int resId) throws IOException {
		try (InputStream in = context.getResources().openRawResource(resId)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			// read returns -1 at end of stream, and only the bytes actually read are copied.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toString("UTF-8");
		}
	}

	@SuppressWarnings("deprecation")
	public static int getColor(Resources resources, int resId) {
		return resources.getColor(resId);
	}
}
