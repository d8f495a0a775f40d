package com.solrotor.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.c_2;
import com.a.a.e.b_2;

import java.util.Hashtable;

public class MyUnitActivity extends Activity {
	private ImageView qrImageView;
	private TextView corpTextView;
	private String unitStr;

	private Bitmap encode2dAsBitmap(String str, int width, int height) {
		Bitmap bitmap = null;
		try {
			b_2 instance = new b_2();
			if (str == null || "".equals(str) || str.length() < 1) {
				return null;
			}
			com.a.a.a.b matrix = instance.a(str,
					com.a.a.a_2.a, width,
					height);
			Hashtable<c_2, String> hints = new Hashtable<c_2, String>();
			hints.put(c_2.b, "utf-8");
			matrix = new b_2().a(str,
					com.a.a.a_2.a, width,
					height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.a(x, y)) {
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
			bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		} catch (com.a.a.j e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private void showUnitCode() {
		unitStr = this.getIntent().getStringExtra("UnitStr");
		qrImageView = (ImageView) findViewById(R.id.iv_two_dimension_code);
		corpTextView = (TextView) findViewById(R.id.tv_corporation);
		Bitmap bitmap = encode2dAsBitmap(unitStr, 450, 450);
		if (bitmap != null) {
			qrImageView.setImageBitmap(bitmap);
			corpTextView.setText(unitStr);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.myunit_item);
		showUnitCode();
	}
}
