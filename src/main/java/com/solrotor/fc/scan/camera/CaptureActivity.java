/*
 * Scans QR codes in the live camera preview and hands the decoded text to ScanResultActivity.
 * onResume opens the camera and onPause releases it. The preview surface may become ready before
 * or after the camera opens, so openCamera attaches it when it is already valid and surfaceCreated
 * attaches it otherwise. Every preview frame reaches onPreviewFrame, which decodes the frame's
 * luminance with one shared QRCodeReader. The first successful decode stops frame delivery, starts
 * the result screen and finishes this one.
 */
package com.solrotor.fc.scan.camera;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.Toast;

import java.io.IOException;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.solrotor.app.R;
import com.solrotor.app.ScanResultActivity;

/**
 * 扫码查询: 逐帧解码摄像头预览中的二维码, 解出后交给 ScanResultActivity
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback,
		SurfaceHolder.Callback {

	/**
	 * Null whenever no camera is held. openCamera, closeCamera and onPreviewFrame all check it,
	 * and closeCamera sets it back to null.
	 */
	Camera camera;

	private SurfaceView surfaceView;

	/**
	 * Read from the camera's preview size each time it opens, so they describe the frames that
	 * onPreviewFrame receives.
	 */
	private int previewWidth;
	private int previewHeight;

	/**
	 * One reader serves every frame. The finally block resets it after each attempt so nothing
	 * carries over from one frame to the next.
	 */
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.capture);
		surfaceView = (SurfaceView) findViewById(R.id.sv_capture_preview);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	// 打开摄像头并开始预览; 预览画面的 Surface 有了就马上接上, 否则等 surfaceCreated
	private void openCamera() {
		if (camera != null) {
			return;
		}
		// Camera.open throws a RuntimeException when the camera cannot be opened and returns null
		// when there is no back-facing camera. Both cases end in the toast and finish.
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(getApplicationContext(), "无法打开摄像头", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;

		// This turns only the on-screen preview. The frame bytes keep the sensor's orientation,
		// which is why decoding uses the unrotated previewWidth by previewHeight.
		camera.setDisplayOrientation(90);
		SurfaceHolder holder = surfaceView.getHolder();
		if (holder.getSurface() != null && holder.getSurface().isValid()) {
			setPreviewDisplay(holder);
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	private void setPreviewDisplay(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stopping and releasing, so no frame arrives for a
			// camera that is gone.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Covers the order where the surface appears after the camera is already open.
		if (camera != null) {
			setPreviewDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	// 每一帧 NV21 数据: Y 平面在前, 用它解码; 没解出就等下一帧
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// A 640 by 480 preview needs at least 307200 luminance bytes. A shorter buffer, or a frame
		// arriving after closeCamera, is ignored.
		if (camera == null || data == null || data.length < previewWidth * previewHeight) {
			return;
		}
		// The crop covers the whole frame from 0,0, and false means no horizontal mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				previewWidth, previewHeight, 0, 0, previewWidth, previewHeight, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		Result result;
		// Each of the three decode failures just drops this frame, so the next frame tries again.
		try {
			result = reader.decode(bitmap);
		} catch (NotFoundException e) {
			return;
		} catch (ChecksumException e) {
			return;
		} catch (FormatException e) {
			return;
		} finally {
			reader.reset();
		}
		// 解出后不再接收预览帧, 摄像头在 onPause 里释放
		camera.setPreviewCallback(null);
		Intent intent = new Intent(getApplicationContext(), ScanResultActivity.class);
		intent.putExtra("result", result.getText());
		startActivity(intent);
		finish();
	}
}
