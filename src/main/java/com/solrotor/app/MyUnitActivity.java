/*
 * Shows the string from the UnitStr intent extra as a 450 by 450 QR code, with the same text
 * beneath it. Nothing is shown when the extra is missing or empty, or when encoding fails.
 */
package com.solrotor.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class MyUnitActivity extends Activity {
	private ImageView qrImageView;
	private TextView corpTextView;
	private String unitStr;

	/**
	 * Returns null for null or empty input, or when a WriterException occurs. Otherwise the matrix
	 * encoded with the UTF-8 character set hint is copied into an ARGB_8888 bitmap.
	 */
	private Bitmap encode2dAsBitmap(String str, int width, int height) {
		Bitmap bitmap = null;
		try {
			QRCodeWriter instance = new QRCodeWriter();
			if (str == null || "".equals(str)) {
				return null;
			}
			BitMatrix matrix = instance.encode(str,
					BarcodeFormat.QR_CODE, width,
					height);
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			matrix = new QRCodeWriter().encode(str,
					BarcodeFormat.QR_CODE, width,
					height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						// Pixels are stored row by row, so with width 450 the module at x 3, y 2
						// goes to index 2*450+3 = 903.
						pixels[y * width + x] = Color.BLACK;
					} else {
						pixels[y * width + x] = Color.WHITE;
					}
				}
			}
			bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private void showUnitCode() {
		unitStr = this.getIntent().getStringExtra("UnitStr");
		qrImageView = (ImageView) findViewById(R.id.iv_two_dimension_code);
		corpTextView = (TextView) findViewById(R.id.tv_corporation);
		Bitmap bitmap = encode2dAsBitmap(unitStr, 450, 450);
		// The text is set only together with the image, so a failed encode leaves both views as
		// laid out.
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
