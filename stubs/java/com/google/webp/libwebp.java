// Stand-in for the libwebp JNI binding (com.google.webp.libwebp), which no registry serves: the decoding
// is handed on to Android's BitmapFactory, which decodes WebP.
package com.google.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;

public final class libwebp {
	private libwebp() {}

	/** Decodes to 4 bytes per pixel in A,R,G,B order and fills width[0]/height[0]; null if undecodable. */
	public static byte[] WebPDecodeARGB(byte[] data, long dataSize, int[] width, int[] height) {
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, (int) dataSize);
		if (bmp == null)
			return null;
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		bmp.recycle();
		ByteBuffer argb = ByteBuffer.allocate(pixels.length * 4);
		argb.asIntBuffer().put(pixels);
		width[0] = w;
		height[0] = h;
		return argb.array();
	}
}
