package com.tordera.brandapp.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows remote images in ImageViews: the placeholder at once, the downloaded image when ready.
 * Images are kept in memory by url. Each view's tag holds the url it waits for, so a recycled
 * row never gets an older row's image.
 */
public class ImageLoader {
	private static final String TAG = ImageLoader.class.getSimpleName();
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(50);
	private final ExecutorService executor = Executors.newFixedThreadPool(3, new DaemonThreadFactory());
	private final Handler handler;

	public ImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView, int placeholderRes) {
		imageView.setTag(url);
		Bitmap bitmap = url == null ? null : cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(placeholderRes);
		if (url == null || "".equals(url)) {
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap loaded = download(url);
				if (loaded == null) {
					return;
				}
				cache.put(url, loaded);
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = FileTool.getHttpConnection(FileTool.getUrlConnection(url));
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception ex) {
			Trace.error(TAG, "download:" + url + " " + ex);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
