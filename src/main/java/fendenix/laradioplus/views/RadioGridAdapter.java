package fendenix.laradioplus.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fendenix.laradioplus.R;
import fendenix.laradioplus.data.Stream;

import java.util.List;

/**
 * The Radio tab's grid of stations: each stream's logo and name.
 */
public class RadioGridAdapter extends BaseAdapter {
	private List<Stream> items;
	private boolean invertTextColor;

	private LayoutInflater inflater;
	private DownloaderImageViewCache imageCache;

	public RadioGridAdapter(Context context, List<Stream> items, DownloaderImageViewCache imageCache, boolean invertTextColor) {
		this.items = items;
		this.imageCache = imageCache;
		this.invertTextColor = invertTextColor;

		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.radio_grid_item, parent, false);

			if (invertTextColor) {
				((TextView) convertView.findViewById(R.id.stream_name)).setTextColor(0xff000000);
			}
		}

		Stream current = (Stream) getItem(position);

		DownloaderImageView logo = (DownloaderImageView) convertView.findViewById(R.id.stream_logo);
		logo.setCache(imageCache);
		logo.setImageURL(current.getLogo(), false);

		((TextView) convertView.findViewById(R.id.stream_name)).setText(current.getName());

		return convertView;
	}
}
