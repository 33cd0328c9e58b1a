/*
 * Binds Show items to rows of show_list_item that hold a title and a cover bitmap. Covers come
 * from the static MainPagerActivity.imagelist and are matched to shows by position only, so that
 * list must follow the same order as items.
 */
package fendenix.laradioplus.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fendenix.laradioplus.MainPagerActivity;
import fendenix.laradioplus.R;
import fendenix.laradioplus.data.Show;

import java.util.ArrayList;
import java.util.List;

public class ShowAdapter extends BaseAdapter {


	private List<Show> items;

	public Thread refreshThread;
	private static final int DOWNLOAD_IMAGE_FINISHED = 4;
	private ArrayList<Bitmap> imagelist;
	private Bitmap myBitmap;
    private LayoutInflater inflater;
    private List<Show> tmplist;
    final List<Show> shows;
	private String aUrl;
	
	
	public ShowAdapter(Context context, List<Show> items) {
		
		
		this.items = items;
		shows = items;
		
		imagelist = new ArrayList<Bitmap>();
		// The list is shared by reference, so bitmaps added to it later appear on the next getView
		// call.
		imagelist = MainPagerActivity.imagelist;

		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		
	}
	
	

	@Override
	public int getViewTypeCount() {
	    return 1;
	}

	@Override
	public int getItemViewType(int position) {
	    return 0;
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
		
				
	    // A new row is inflated on every call; convertView is not reused.
	    View showLayout = inflater.inflate(R.layout.show_list_item, parent, false);

	    ImageView image = (ImageView) showLayout.findViewById(R.id.cover_show);
		
	    	
	    	
	    	
		    TextView textview = (TextView) showLayout.findViewById(R.id.show_title);
		    textview.setText(items.get(position).getTitle());
		   
		    // Rows past the end of the list, or with a null bitmap, hide the image; with 5 shows
		    // and 3 bitmaps, rows 3 and 4 get no cover.
		    if(imagelist.size()>position){
		    	// myBitmap is a field reused as a scratch value across calls.
		    	myBitmap = imagelist.get(position);
		    	
		    if (myBitmap != null) {
				
		    	image.setImageBitmap(myBitmap);
		    	image.setVisibility(View.VISIBLE);   
		    	
		    }else
		    	image.setVisibility(View.GONE);
		    }else
		    	image.setVisibility(View.GONE);
	    
	  
	    return showLayout;
	}
	
	
}
