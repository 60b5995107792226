/*
 * Shows a background image fetched by name and a button that opens AppDetails for the first app id
 * in the list it was started with. onCreate wires the views, then initData reads the apkList and
 * bg extras that onClick and onKeyDown rely on.
 */
package tv.priratix.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import tv.priratix.app.R;

public class RecommendActive extends Activity implements View.OnClickListener {
	private ImageView activebg;
	private Bitmap bitmap1;
	private Button rbutton;
	private String bg = "";
	private BitmapUtils imageLoader;

	private List<Integer> apkList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommend_active_view);
		imageLoader = new BitmapUtils(this);
		activebg = (ImageView) findViewById(R.id.active_bg);
		rbutton = (Button) findViewById(R.id.rbutton);
		rbutton.setOnClickListener(this);
		initData();
	}

	private void initData() {

		apkList = new ArrayList<Integer>();
		Intent intent = this.getIntent();
		// Replaces the empty list made above, so apkList is now whatever the intent carried.
		apkList = intent.getIntegerArrayListExtra("apkList");
		bg = intent.getStringExtra("bg");
		// bg is appended to a fixed base address, and BitmapUtils loads the result into activebg.
		imageLoader.display(activebg, "http://files.example/media" + bg);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rbutton:
			// Only the first id is used; Tag 20 and random 1 are fixed values, and secondname is
			// forwarded from this activity's own extras.
			if (apkList.size() > 0) {
				Intent intent = new Intent(this, AppDetails.class);
				intent.putExtra("apkId", apkList.get(0));
				intent.putExtra("Tag", 20);
				intent.putExtra("random", 1);
				intent.putExtra("secondname", this.getIntent().getExtras()
						.getString("secondname"));
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (bitmap1 != null && !bitmap1.isRecycled()) {
			bitmap1.recycle();
			bitmap1 = null;
			System.gc();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back hides the views, clears bg and the list, then finishes; the key still reaches
			// super.
			rbutton.setVisibility(View.GONE);
			activebg.setImageBitmap(null);
			activebg.setVisibility(View.GONE);
			bg = "";
			apkList.clear();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
