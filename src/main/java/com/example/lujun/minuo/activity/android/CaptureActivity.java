/*
 * Scans a QR code, and optionally common barcodes, and returns the text to the caller as the
 * "codedContent" result extra. The camera opens once the surface exists and the activity is
 * resumed, and it is closed on pause. Frames arrive one at a time through a one-shot preview
 * callback and are decoded on a worker thread. The callback is re-armed on the UI thread only
 * after a miss. A gallery image is decoded instead by decodeImage, which reports back through the
 * DecodeImgCallback methods. Either path ends in handleResult, which acts once and finishes with
 * RESULT_OK.
 */
package com.example.lujun.minuo.activity.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.bean.ZxingConfig;
import com.example.lujun.minuo.activity.decode.DecodeImgCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫一扫：相机预览解码，或从相册选图解码，结果以 codedContent 返回
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback, DecodeImgCallback {

    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    private static final int REQUEST_ALBUM = 10;
    /**
     * Scan options from the "zxingConfig" extra: barcode support, full-screen scanning, beep and
     * vibration.
     */
    private ZxingConfig config;
    /**
     * Hints used for camera decoding: the allowed formats and UTF-8 text. Gallery decoding starts
     * from a copy of them.
     */
    private Map<DecodeHintType, Object> hints = new HashMap<>();
    private SurfaceView surfaceView;
    private Camera camera;
    private int previewWidth, previewHeight;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume opens the camera only while it is
     * true; otherwise surfaceCreated opens it later.
     */
    private boolean hasSurface;
    /**
     * Set by the first handled result, so a decode that finishes later cannot beep, vibrate or set
     * the result again.
     */
    private boolean done;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_capture_layout);
        config = (ZxingConfig) getIntent().getSerializableExtra("zxingConfig");
        List<BarcodeFormat> formats = new ArrayList<>();
        // QR_CODE is always allowed; the nine one-dimensional formats are added only when the
        // config asks for barcodes.
        formats.add(BarcodeFormat.QR_CODE);
        if (config.isDecodeBarCode()) {
            formats.addAll(Arrays.asList(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODABAR, BarcodeFormat.ITF));
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        surfaceView.getHolder().addCallback(this);
        ((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.capture_album)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_ALBUM);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            openCamera(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // The camera is released whenever the screen pauses; onResume or surfaceCreated opens it
        // again.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Returns at once if a camera is already open, so calls from both onResume and surfaceCreated
     * open it only once. Any failure closes whatever was opened and leaves only the gallery path
     * working.
     */
    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            Camera.Parameters p = camera.getParameters();
            // Continuous focus is set only when the device lists it; otherwise the default focus
            // mode stays.
            if (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(p);
            }
            // The preview size is saved for onPreviewFrame, which needs the frame's dimensions to
            // rotate and crop it.
            previewWidth = p.getPreviewSize().width;
            previewHeight = p.getPreviewSize().height;
            // This turns only the on-screen preview to portrait; frame data still arrives in
            // landscape, which onPreviewFrame corrects.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // One-shot: a single frame is delivered, and onPreviewFrame re-arms the callback only
            // after a failed decode, so at most one decode runs at a time.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // 没有相机或无权限：不显示预览，相册仍可用
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Nulling the field lets openCamera open a new camera next time and stops the decode
            // thread from re-arming the callback.
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // The sizes are copied into locals so the worker thread uses the dimensions of the camera
        // that produced this frame.
        final int w = previewWidth, h = previewHeight;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 竖屏：把亮度数据顺时针转90度
                byte[] rotated = new byte[w * h];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        // Source pixel (x, y) lands at row x, column h-1-y of an image h wide and
                        // w tall. For w=4 and h=2, pixel (0,0) goes to index 1 and pixel (0,1)
                        // goes to index 0. Only the first w*h bytes of data are read.
                        rotated[x * h + h - y - 1] = data[x + y * w];
                    }
                }
                // Without full-screen scan, only a centred square whose side is three fifths of
                // the shorter edge is decoded. A 1280x720 preview gives s=432, with left
                // (720-432)/2=144 and top (1280-432)/2=424 in the rotated image, which is 720 wide
                // and 1280 tall.
                int s = Math.min(w, h) * 3 / 5;
                final Result result = decode(config.isFullScreenScan()
                        ? new PlanarYUVLuminanceSource(rotated, h, w, 0, 0, h, w, false)
                        : new PlanarYUVLuminanceSource(rotated, h, w, (h - s) / 2, (w - s) / 2, s, s, false), hints);
                // Result handling and re-arming run on the UI thread. Re-arming is skipped when
                // closeCamera has already set camera to null.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            handleResult(result.getText());
                        } else if (camera != null) {
                            camera.setOneShotPreviewCallback(CaptureActivity.this);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null when no code is found, and callers treat null as a miss.
     */
    private Result decode(LuminanceSource source, Map<DecodeHintType, Object> decodeHints) {
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), decodeHints);
        } catch (NotFoundException e) {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null) {
            decodeImage(data.getData(), this);
        }
    }

    /**
     * Decodes in two passes: the first reads only the image bounds, and the second decodes with
     * inSampleSize set to the longer edge divided by 1500, at least 1. A 4000x3000 photo gives 2
     * and decodes at 2000x1500, while anything under 3000 pixels decodes at full size. Any
     * exception leaves bitmap null, which reports failure.
     */
    private void decodeImage(Uri uri, DecodeImgCallback callback) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1500);
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (Exception e) {
            bitmap = null;
        }
        Result result = null;
        if (bitmap != null) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            // The shared hints are copied so that TRY_HARDER, a slower and more thorough search,
            // applies only to gallery images and not to camera frames.
            Map<DecodeHintType, Object> imageHints = new HashMap<>(hints);
            imageHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            result = decode(new RGBLuminanceSource(w, h, pixels), imageHints);
        }
        if (result != null) {
            callback.onImageDecodeSuccess(result);
        } else {
            callback.onImageDecodeFailed();
        }
    }

    @Override
    public void onImageDecodeSuccess(Result result) {
        handleResult(result.getText());
    }

    @Override
    public void onImageDecodeFailed() {
        Toast.makeText(getApplicationContext(), "未发现二维码", Toast.LENGTH_SHORT).show();
    }

    /**
     * The done flag makes only the first result count. Beep and vibration follow the config, then
     * the text goes back as "codedContent" and the screen closes.
     */
    private void handleResult(String text) {
        if (done) {
            return;
        }
        done = true;
        if (config.isPlayBeep()) {
            new ToneGenerator(AudioManager.STREAM_MUSIC, 100).startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        if (config.isShake()) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
        }
        Intent intent = new Intent();
        intent.putExtra("codedContent", text);
        setResult(RESULT_OK, intent);
        finish();
    }
}
