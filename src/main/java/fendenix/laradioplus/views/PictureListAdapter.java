/*
 * Base adapter that turns a list into rows: a subclass supplies the row layout, the ids of its
 * title and picture views, and how to read an item's title and picture URL, and getView fills a
 * new or recycled row with them. The list is held as given, so changes made to it elsewhere show
 * once the adapter is told of them.
 */
package fendenix.laradioplus.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list of items shown each as a downloaded picture and a title: the base of the stations' grid
 * and the podcasts' list.
 */
public abstract class PictureListAdapter<T> extends BaseAdapter {
	private List<T> items;
	private boolean invertTextColor;
	private int layout;
	private int titleId;
	private int pictureId;

	private LayoutInflater inflater;
	private DownloaderImageViewCache imageCache;

	protected PictureListAdapter(Context context, List<T> items, DownloaderImageViewCache imageCache, boolean invertTextColor,
			int layout, int titleId, int pictureId) {
		this.items = items;
		this.imageCache = imageCache;
		this.invertTextColor = invertTextColor;
		this.layout = layout;
		this.titleId = titleId;
		this.pictureId = pictureId;

		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	protected abstract String getTitle(T item);

	protected abstract String getPictureUrl(T item);

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// false: the parent only supplies the layout params; the list view attaches the row
			// itself.
			convertView = inflater.inflate(layout, parent, false);

			// Only a new row is recoloured; a recycled row keeps the colour it got when it was
			// made, which is the same for all rows since invertTextColor is fixed for the
			// adapter's life.
			if (invertTextColor) {
				((TextView) convertView.findViewById(titleId)).setTextColor(0xff000000);
			}
		}

		T current = items.get(position);

		// The picture id must name a DownloaderImageView and the title id a TextView, or these
		// casts throw.
		DownloaderImageView picture = (DownloaderImageView) convertView.findViewById(pictureId);
		picture.setCache(imageCache);
		picture.setImageURL(getPictureUrl(current), false);

		((TextView) convertView.findViewById(titleId)).setText(getTitle(current));

		return convertView;
	}
}
