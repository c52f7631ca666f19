/*
 * Loads images by file name from app storage or bundled assets, decodes them (WebP through a
 * native decoder), and keeps the results in per-kind maps on one shared instance so repeat
 * requests reuse them. Each cached lookup first bumps a per-key request count, then tries its
 * cache, then app storage, then assets. When none of these yields an image, it posts an error
 * message to MainActivity.ErrorHandler and returns the "default.png" asset. clearImageCache and
 * clearProductCache recycle and empty the caches, so bitmaps handed out earlier must not be drawn
 * afterwards. Screen-metric, decode-option and size-scaling helpers sit alongside.
 */
package com.tordera.brandapp.tool;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.DisplayMetrics;

import com.google.webp.libwebp;
import com.tordera.brandapp.view.MainActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class ImgTool {

	static {
		// The native library backs libwebp.WebPDecodeARGB in webpToBitmap; loading it in the
		// static initializer makes it available before any WebP decode.
		System.loadLibrary("webp");
	}

	private static final String TAG = ImgTool.class.getSimpleName();
	private static ImgTool instance = null;

	/**
	 * The private constructor limits the folders to the three constants below; each path is
	 * prefixed to file names both under the temp directory and in assets.
	 */
	public static class ImgFolder {
		public static final ImgFolder PRODUCTS_IMG_PATH = new ImgFolder("images/products/product/");
		public static final ImgFolder SERIES_IMG_PATH = new ImgFolder("images/products/series/");
		public static final ImgFolder STORYS_IMG_PATH = new ImgFolder("images/storys/");

		private String path;

		private ImgFolder(String path) {
			this.path = path;
		}

		public String getPath() {
			return this.path;
		}
	}

	/**
	 * Request count per key, kept across all lookups: drawable lookups use folder path plus name,
	 * bitmap lookups use the bare name, so both kinds share this one sorted map.
	 */
	private TreeMap<String, Integer> imgCount = new TreeMap<String, Integer>();
	/**
	 * Drawables keyed by folder path plus file name, filled by getBitmapDrawableFromFileName.
	 */
	private HashMap<String, BitmapDrawable> imageCache = new HashMap<String, BitmapDrawable>();
	private HashMap<String, Bitmap> imageBitmapCache = new HashMap<String, Bitmap>();
	/**
	 * Kept apart from imageBitmapCache so clearProductCache can free product images without
	 * touching the others.
	 */
	private HashMap<String, Bitmap> productBitmapCache = new HashMap<String, Bitmap>();

	public Drawable loading;
	/**
	 * Decoded "default.png" shared by getBitmapFromAssetsFile; reset to null by clearImageCache.
	 */
	private Bitmap mDefaultBitmap;

	private ImgTool() {
	}

	public static TreeMap<String, Integer> getImgCount() {
		return getInstance().imgCount;
	}

	/**
	 * Created lazily on first use; every static helper reaches the caches through this instance.
	 */
	public static ImgTool getInstance() {
		if (instance == null) {
			synchronized (ImgTool.class) {
				instance = new ImgTool();
			}
		}
		return instance;
	}

	/**
	 * 讀取圖片(有Cache)
	 *
	 * @param context
	 * @param folderPath
	 * @param imgFileName
	 * @return
	 */
	public static BitmapDrawable getBitmapDrawableFromFileName(Context context, ImgFolder folderPath, String imgFileName) {
		TreeMap<String, Integer> imgCount = getInstance().imgCount;
		HashMap<String, BitmapDrawable> imageCache = getInstance().imageCache;
		// For example, STORYS_IMG_PATH and "a.png" give "images/storys/a.png", used as the count
		// key, the cache key, the asset path and the path under the temp directory.
		String imgPath = folderPath.path + imgFileName;

		// The count starts at 1 and rises on every call, cache hit or not.
		if (imgCount.containsKey(imgPath)) {
			Integer count = imgCount.get(imgPath) + 1;
			imgCount.put(imgPath, count);
		} else {
			imgCount.put(imgPath, 1);
		}

		BitmapDrawable bMap = null;

		if (imageCache.containsKey(imgPath)) {
			bMap = imageCache.get(imgPath);
		} else {
			try {

				// getDir returns the app-private "temp" directory, creating it if missing; a copy
				// there takes precedence over an asset with the same relative path.
				File f = context.getDir("temp", Context.MODE_PRIVATE);
				String basePath = f.getAbsolutePath();
				String imgFullPath = basePath + File.separator + folderPath.path + imgFileName;

				File imgFile = new File(imgFullPath);
				if (!imgFile.exists()) {
					bMap = getBitmapDrawableFromAssetsFile(context, imgPath);

					// If the image is in neither place, an error message (what = IMAGE_ERROR, obj = context)
					// is posted and the default image is returned. The default is not cached, so
					// the next call for this key tries again.
					if (bMap == null) {
						Message errorMsg = new Message();
						errorMsg.what = Constants.IMAGE_ERROR;
						errorMsg.obj = context;
						MainActivity.ErrorHandler handler = new MainActivity.ErrorHandler();
						handler.sendMessage(errorMsg);

						bMap = getBitmapDrawableFromAssetsFile(context, "default.png");
					} else {
						imageCache.put(imgPath, bMap);
					}

				} else {
					FileInputStream in = new FileInputStream(imgFullPath);
					BufferedInputStream buf = new BufferedInputStream(in, 4 * 1024);
					// The stream is decoded here in full, which is why both streams can be closed
					// right after.
					bMap = new BitmapDrawable(null, buf);

					if (in != null) {
						in.close();
					}
					if (buf != null) {
						buf.close();
					}

					// A file that does not decode leaves the drawable without a bitmap; it is not
					// cached, so clearImageCache never meets it.
					if (bMap.getBitmap() != null) {
						imageCache.put(imgPath, bMap);
					}
				}
			} catch (Exception e) {
				// A read failure falls back to the default image, as a missing image does.
				bMap = getBitmapDrawableFromAssetsFile(context, "default.png");
			}
		}
		return bMap;
	}

	/**
	 * Returns null only when opening or reading the asset throws; callers treat null as "not in
	 * assets".
	 */
	public static BitmapDrawable getBitmapDrawableFromAssetsFile(Context context, String imgFilePath) {

		BitmapDrawable bMap = null;

		try {
			InputStream in = context.getAssets().open(imgFilePath);
			BufferedInputStream buf = new BufferedInputStream(in, 4 * 1024);
			bMap = new BitmapDrawable(null, buf);
			if (in != null) {
				in.close();
			}
			if (buf != null) {
				buf.close();
			}
		} catch (Exception e) {
		}

		return bMap;
	}

	/**
	 * Get image bimap from file folder.
	 *
	 * @param context
	 * @param imgFileName
	 * @return
	 */
	public static Bitmap getBitmapFromFileFolder(Context context, String imgFileName) {
		// General images share imageBitmapCache; product images use productBitmapCache instead.
		return getBitmapFromFileFolder(context, imgFileName, getInstance().imageBitmapCache);
	}

	/**
	 * Get product image bitmap from file folder.
	 *
	 * @param imgFileName
	 * @return
	 */
	public static Bitmap getProductBitmapFromFileFolder(Context context, String imgFileName) {
		return getBitmapFromFileFolder(context, imgFileName, getInstance().productBitmapCache);
	}


	/**
	 * Get image bitmap from file folder. Read the bitmap cache map first.
	 *
	 * @param context
	 * @param imgFileName
	 * @param imageCache
	 * @return
	 */
	public static Bitmap getBitmapFromFileFolder(Context context, String imgFileName, HashMap<String, Bitmap> imageCache) {
		TreeMap<String, Integer> imgCount = getInstance().imgCount;
		// Unlike the drawable lookup, the key here is the bare file name, which getFileStreamPath
		// resolves inside the app files directory.
		String imgPath = imgFileName;

		if (imgCount.containsKey(imgPath)) {
			Integer count = imgCount.get(imgPath) + 1;
			imgCount.put(imgPath, count);
		} else {
			imgCount.put(imgPath, 1);
		}

		Bitmap bMap = null;
		if (imageCache.containsKey(imgPath)) {
			bMap = imageCache.get(imgPath);
		} else {
			File imgFile = context.getFileStreamPath(imgFileName);
			if (!imgFile.exists()) {
				bMap = getBitmapFromAssetsFile(context, imgFileName);
				if (bMap == null) {
					Message errorMsg = new Message();
					errorMsg.what = Constants.IMAGE_ERROR;
					errorMsg.obj = context;
					MainActivity.ErrorHandler handler = new MainActivity.ErrorHandler();
					handler.sendMessage(errorMsg);

					bMap = getBitmapFromAssetsFile(context, "default.png");
				} else {
					imageCache.put(imgPath, bMap);
				}
			} else {
				try {
					InputStream is = new FileInputStream(imgFile);
					String imgName = imgFile.getName().toLowerCase();
					// Case-insensitive suffix test: "photo.WEBP" lowers to "photo.webp", length
					// 10, and ".webp" is found at 5 = 10 - 5, so the WebP decoder is used.
					if (imgName.indexOf(".webp") == imgName.length() - 5) {
						// The buffer is sized from available() and filled by a single read before
						// decoding.
						byte[] fileBytes = new byte[is.available()];
						is.read(fileBytes);
						is.close();
						bMap = webpToBitmap(fileBytes);
					} else {
						byte[] fileBytes = new byte[is.available()];
						is.read(fileBytes);
						is.close();
						bMap = BitmapFactory.decodeByteArray(fileBytes, 0, fileBytes.length, getOptions(1));
					}
					// Throwing sends an undecodable file down the same catch path as a read
					// failure, returning the default image without caching it.
					if (bMap == null) {
						throw new IOException("Can not decode " + imgFileName);
					}
					imageCache.put(imgPath, bMap);
				} catch (Exception e) {
					bMap = getBitmapFromAssetsFile(context, "default.png");
				}
			}
		}
		return bMap;
	}

	/**
	 * "default.png" is decoded once and kept in mDefaultBitmap; any other asset is decoded on each
	 * call. A failed decode leaves the field null, so the next call decodes again.
	 */
	public static Bitmap getBitmapFromAssetsFile(Context context, String imgFilePath) {

		// Decodes when the requested asset is not the default, or when the default has not been
		// decoded yet.
		if (getInstance().mDefaultBitmap == null || !"default.png".equals(imgFilePath)) {
			Bitmap bMap = null;
			try {
				InputStream is = context.getAssets().open(imgFilePath);
				byte[] fileBytes = new byte[is.available()];
				is.read(fileBytes);
				is.close();
				bMap = BitmapFactory.decodeByteArray(fileBytes, 0, fileBytes.length, getOptions(1));
			} catch (Exception e) {
			}

			// Other assets are returned as decoded, without touching mDefaultBitmap.
			if (!"default.png".equals(imgFilePath)) {
				return bMap;
			}
			getInstance().mDefaultBitmap = bMap;
		}

		return getInstance().mDefaultBitmap;
	}

	@SuppressWarnings("rawtypes")
	public static void clearProductCache() {
		HashMap<String, Bitmap> productBitmapCache = getInstance().productBitmapCache;
		Iterator keys = productBitmapCache.keySet().iterator();
		while (keys.hasNext()) {
			productBitmapCache.get(keys.next()).recycle();
		}
		productBitmapCache.clear();

		System.gc();
	}

	/**
	 * 讀取圖片(無Cache)
	 *
	 * @param context
	 * @param imgFileName
	 * @return
	 */
	public static Bitmap getBitmapFromFile(Context context, String imgFileName) {

		Bitmap bitmap = null;

		File imgFile = context.getFileStreamPath(imgFileName);
		if (imgFile.exists()) {
			try {

				InputStream is = new FileInputStream(imgFile);
				String imgName = imgFile.getName().toLowerCase();
				if (imgName.indexOf(".webp") == imgName.length() - 5) {
					byte[] fileBytes = new byte[is.available()];
					is.read(fileBytes);
					is.close();
					bitmap = webpToBitmap(fileBytes);
				} else {
					byte[] fileBytes = new byte[is.available()];
					is.read(fileBytes);
					is.close();
					bitmap = BitmapFactory.decodeByteArray(fileBytes, 0, fileBytes.length, getOptions(1));
				}
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}
		}

		return bitmap;
	}

	/**
	 * Fills the metrics of the activity's default display.
	 */
	public static DisplayMetrics getDisplayMetricOfMonitor(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm;
	}

	@SuppressWarnings("rawtypes")
	public static void clearImageCache() {
		HashMap<String, BitmapDrawable> imageCache = getInstance().imageCache;
		Iterator keys = imageCache.keySet().iterator();
		while (keys.hasNext()) {
			imageCache.get(keys.next()).getBitmap().recycle();
		}
		imageCache.clear();

		HashMap<String, Bitmap> imageBitmapCache = getInstance().imageBitmapCache;
		keys = imageBitmapCache.keySet().iterator();
		while (keys.hasNext()) {
			imageBitmapCache.get(keys.next()).recycle();
		}
		imageBitmapCache.clear();

		HashMap<String, Bitmap> productBitmapCache = getInstance().productBitmapCache;
		keys = productBitmapCache.keySet().iterator();
		while (keys.hasNext()) {
			productBitmapCache.get(keys.next()).recycle();
		}
		productBitmapCache.clear();
		// The default image may have been recycled above as a cached asset, so it is decoded anew.
		getInstance().mDefaultBitmap = null;

		System.gc();
	}

	/**
	 * scale becomes inSampleSize, so 2 would decode at half width and half height; every caller
	 * here passes 1 for full size.
	 */
	public static Options getOptions(int scale) {
		final Options options = new Options();
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = scale;
		try {
			// inNativeAlloc is set by reflection, and a missing field is ignored, leaving the
			// other options unchanged.
			Options.class.getField("inNativeAlloc").setBoolean(options, true);
		} catch (Exception e) {
		}
		return options;
	}

	/**
	 * Decodes WebP into ARGB bytes, four per pixel, with the size returned through one-element
	 * arrays.
	 */
	private static Bitmap webpToBitmap(byte[] encoded) {
		int[] width = {0}, height = {0};
		byte[] decoded = libwebp.WebPDecodeARGB(encoded, encoded.length, width, height);

		int[] pixels = new int[decoded.length / 4];
		// ByteBuffer reads big-endian, so the bytes A, R, G, B pack into one 0xAARRGGBB int; a
		// 100x50 image gives 20000 bytes and 5000 ints.
		ByteBuffer.wrap(decoded).asIntBuffer().get(pixels);

		Bitmap bmp = Bitmap.createBitmap(pixels, width[0], height[0], Bitmap.Config.ARGB_8888);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Re-encodes the pixels as JPEG at quality 100 and decodes again with getOptions, which
		// drops any alpha; the intermediate bitmap is recycled.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		bmp.recycle();
		return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, getOptions(1));
	}

	/**
	 * Scales size by smallest screen width in dp; for example, size 10 gives 10 up to 360, 13 up
	 * to 480, 16.25 up to 600, 20 up to 720 and 22.5 beyond.
	 */
	public static double getSizeBySmallestScreenWidth(Resources resources, int size) {
		Configuration configuration = resources.getConfiguration();
		int smallestScreenWidth = configuration.smallestScreenWidthDp;
		if (smallestScreenWidth <= 360) {
			return (double) size;
		} else if (smallestScreenWidth <= 480) {
			return (double) size * 1.3;
		} else if (smallestScreenWidth <= 600) {
			return (double) size * 1.625;
		} else if (smallestScreenWidth <= 720) {
			return (double) size * 2;
		} else {
			return (double) size * 2.25;
		}
	}

}
