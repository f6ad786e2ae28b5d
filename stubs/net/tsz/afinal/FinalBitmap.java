/* Stand-in for afinal's FinalBitmap (net.tsz.afinal), small working replacement: display() shows the loading image,
   reads the image at the URL (http/https, content:/file: URI or a file path) on a worker thread and sets it on the
   ImageView on the main thread (or the load-failed image). Loaded bitmaps are kept in a memory cache. */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mLoadingImage, mLoadfailImage;

	private FinalBitmap(Context context) {
		mContext = context.getApplicationContext();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configLoadingImage(int resId) {
		mLoadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		mLoadfailImage = resId;
		return this;
	}

	public void clearCache() {
		CACHE.evictAll();
	}

	/** There is no disk cache here; clearing it drops the kept bitmaps, so the next display reads the image again. */
	public void clearDiskCache() {
		CACHE.evictAll();
	}

	public void display(final ImageView imageView, final String uri) {
		if (TextUtils.isEmpty(uri) || imageView == null) {
			return;
		}
		Bitmap cached = CACHE.get(uri);
		PENDING.put(imageView, uri);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (mLoadingImage != 0) {
			imageView.setImageResource(mLoadingImage);
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				if (bitmap != null) {
					CACHE.put(uri, bitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(PENDING.get(imageView))) {
							return;
						}
						PENDING.remove(imageView);
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else if (mLoadfailImage != 0) {
							imageView.setImageResource(mLoadfailImage);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String uri) {
		InputStream in = null;
		try {
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
				c.setConnectTimeout(10000);
				c.setReadTimeout(15000);
				in = c.getInputStream();
			} else if (uri.contains(":")) {
				in = mContext.getContentResolver().openInputStream(Uri.parse(uri));
			} else {
				in = new FileInputStream(uri);
			}
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
