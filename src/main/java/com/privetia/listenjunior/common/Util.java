/*
 * Compresses a Bitmap to PNG bytes for use as a share thumbnail, optionally recycling the source
 * bitmap.
 */
package com.privetia.listenjunior.common;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

	/** 分享缩略图：压缩为 PNG 字节，needRecycle 时回收原图 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling has to come after compress, because compress still reads the pixels; the
		// returned bytes do not depend on the bitmap afterwards.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
