/*
 * Shows the frame thumbnails from ImageAdapter in a grid and, on a tap, starts PictureMenu with
 * the tapped grid position as its "id" extra.
 */
package jad.photo.funia.hoarding.frames;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

/** Grid of frames; tapping one opens the edit screen with the photo inside that frame. */
public class Frames extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frames);

		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new ImageAdapter(this));
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent i = new Intent(Frames.this, PictureMenu.class);
				// The position is also the index into ImageAdapter.mThumbIds, so it tells the edit
				// screen which drawable was tapped.
				i.putExtra("id", position);
				startActivity(i);
			}
		});
	}
}
