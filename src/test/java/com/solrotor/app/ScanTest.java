/*
 * Checks that the scan screen opened from the main screen acts only on a preview frame that
 * decodes. A blank frame starts nothing and leaves the screen open. A frame with a QR code starts
 * ScanResultActivity carrying the decoded text and finishes the capture screen. The frames are
 * built by frame() and fed in through the shadow of the activity's own camera.
 */
package com.solrotor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solrotor.fc.scan.camera.CaptureActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScanTest extends AppTestBase {

	/** An NV21 preview frame of 640x480: a white Y plane, with the text's QR code drawn in it if given. */
	static byte[] frame(String text) throws Exception {
		// NV21 stores a full Y plane of 640 × 480 = 307200 bytes, then interleaved chroma at
		// quarter resolution, which adds half as many bytes again, for 460800 in all; a chroma
		// value of 128 means no colour.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, 0, 640 * 480, (byte) 255);
		Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					// Black modules become luma 0 and light ones 255. The offsets centre the
					// 300-pixel code in the frame: (640 − 300) / 2 = 170 across and (480 − 300) /
					// 2 = 90 down.
					frame[(90 + y) * 640 + 170 + x] = (byte) (code.get(x, y) ? 0 : 255);
				}
			}
		}
		return frame;
	}

	@Test
	public void aPreviewFrameWithAnInvoiceCodeOpensTheQueryAndOneWithoutOpensNothing() throws Exception {
		MainActivity main = startApp();
		main.findViewById(R.id.main_m_1_1).performClick();
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// The camera is read by reflection so the test can fire the preview callback the activity
		// set on that same camera.
		java.lang.reflect.Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(capture);

		shadowOf(camera).invokePreviewCallback(frame(null));
		assertNull(shadowOf(capture).getNextStartedActivity());
		assertFalse(capture.isFinishing());

		shadowOf(camera).invokePreviewCallback(frame("INV-3200-0001"));
		Intent result = shadowOf(capture).getNextStartedActivity();
		assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("INV-3200-0001", result.getStringExtra("result"));
		assertTrue(capture.isFinishing());
	}
}
