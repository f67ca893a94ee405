/*
 * Stand-in for the image loader library the app names (not served by any registry): shows the
 * placeholder, downloads the image off the main thread, decodes it into the ImageView and hides
 * the ProgressBar.
 */
package in.spicedigital.imgloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, int loader, final ImageView imageView, final ProgressBar progressBar) {
		imageView.setImageResource(loader);
		progressBar.setVisibility(View.VISIBLE);
		executor.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					public void run() {
						if (result != null) {
							imageView.setImageBitmap(result);
						}
						progressBar.setVisibility(View.GONE);
					}
				});
			}
		});
	}
}
