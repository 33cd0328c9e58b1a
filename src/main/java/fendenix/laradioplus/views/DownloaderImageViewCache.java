/*
 * Holds downloaded drawables keyed by URL so that DownloaderImageView instances sharing it can
 * skip repeat downloads; the concurrent map lets their background threads read and write at the
 * same time.
 */
package fendenix.laradioplus.views;

import android.graphics.drawable.Drawable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloaderImageViewCache {

	private Map<String, Drawable> cache;
	
	public DownloaderImageViewCache() {
		cache = new ConcurrentHashMap<String, Drawable>();
	}
	
	public void clear() {
		cache.clear();
	}
	
	public int size() {
		return cache.size();
	}
	
	public Drawable getDrawableForURL(String url) {
		return cache.get(url);
	}
	
	public void setDrawableForURL(String url, Drawable d) {
		if (url != null && d != null) {
			// mutate gives this drawable its own state, so forcing full opacity leaves other
			// drawables that share it unchanged.
			d = d.mutate();
			d.setAlpha(255);
			cache.put(url, d);
		}
	}
	
	public void remove(String url) {
		cache.remove(url);
	}
}
