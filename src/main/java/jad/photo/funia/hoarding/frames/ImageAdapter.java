/*
 * Feeds the frame grid one ImageView per drawable in mThumbIds. The position is both the array
 * index and the item id, so the position Frames passes on is the frame's index.
 */
package jad.photo.funia.hoarding.frames;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/** The frames offered for the photo, shown as thumbnails. */
public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The order of this array fixes which frame each grid position opens, so reordering it changes
	 * what an existing position selects.
	 */
	public int[] mThumbIds = { R.drawable.frame1, R.drawable.frame2, R.drawable.frame3 };

	public ImageAdapter(Context c) {
		mContext = c;
	}

	public int getCount() {
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		return mThumbIds[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views already carry their layout; only new views get a 100 by 100 pixel cell,
		// and every view gets its drawable reset for the current position.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new GridView.LayoutParams(100, 100));
		}
		imageView.setImageResource(mThumbIds[position]);
		return imageView;
	}
}
