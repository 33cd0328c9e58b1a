/*
 * Shows streams through PictureListAdapter, in the radio_grid_item cell, titled with each stream's
 * name and pictured with its logo, not its HD logo or banner.
 */
package fendenix.laradioplus.views;

import android.content.Context;

import fendenix.laradioplus.R;
import fendenix.laradioplus.data.Stream;

import java.util.List;

/**
 * The Radio tab's grid of stations: each stream's logo and name.
 */
public class RadioGridAdapter extends PictureListAdapter<Stream> {

	public RadioGridAdapter(Context context, List<Stream> items, DownloaderImageViewCache imageCache, boolean invertTextColor) {
		// stream_name and stream_logo have to be views inside radio_grid_item.
		super(context, items, imageCache, invertTextColor, R.layout.radio_grid_item, R.id.stream_name, R.id.stream_logo);
	}

	@Override
	protected String getTitle(Stream item) {
		return item.getName();
	}

	@Override
	protected String getPictureUrl(Stream item) {
		return item.getLogo();
	}
}
