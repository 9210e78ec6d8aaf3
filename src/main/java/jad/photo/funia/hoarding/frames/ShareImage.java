/*
 * Decodes the PNG whose file path arrives in the "path" extra and shows it. The share button sends
 * a file URI for the same path through an ACTION_SEND chooser typed image/png.
 */
package jad.photo.funia.hoarding.frames;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import java.io.File;

/** Shows the saved PNG and shares it. */
public class ShareImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_image);

		final String path = getIntent().getStringExtra("path");
		ImageView shareimg = (ImageView) findViewById(R.id.shareimg);
		// decodeFile returns null when the file cannot be decoded, which leaves the view empty.
		shareimg.setImageBitmap(BitmapFactory.decodeFile(path));

		findViewById(R.id.share).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/png");
				// The stream is a file URI built from the same path that was shown, so the shared
				// file is the displayed one.
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				startActivity(Intent.createChooser(share, "Share"));
			}
		});
	}
}
