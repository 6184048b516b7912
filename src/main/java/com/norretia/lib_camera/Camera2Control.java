package com.norretia.lib_camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Camera2 behind CameraView: a TextureView preview, JPEG pictures and MP4 recordings. Results go
 * to the ICameraListener as (file path, "image" or "video") on the main thread. Without a camera
 * or the CAMERA permission the preview stays empty and nothing is reported.
 */
public class Camera2Control {
    private static final String TAG = "Camera2Control";
    private static final int MAX_PREVIEW_WIDTH = 1920;
    private static final int MAX_PREVIEW_HEIGHT = 1080;

    private final Context context;
    private final TextureView textureView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int cameraFacing = CameraView.FACING_BACK;
    private boolean started;

    private HandlerThread cameraThread;
    private Handler cameraHandler;
    private CameraDevice cameraDevice;
    private CameraDevice.StateCallback openCallback;
    private Surface previewTarget;
    private CameraCaptureSession captureSession;
    private ImageReader imageReader;
    private Size previewSize;
    private Size videoSize;
    private int sensorOrientation;

    private ICameraListener pictureListener;
    private MediaRecorder mediaRecorder;
    private File videoFile;
    private ICameraListener recordListener;

    public Camera2Control(Context context) {
        this.context = context;
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (started) {
                    stopRecording(false);
                    closeCamera();
                    openCamera();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    public View getDisplayView() {
        return textureView;
    }

    /** CameraView.FACING_FRONT or FACING_BACK; a running preview switches camera at once. */
    public void setCameraFacing(int facing) {
        if (cameraFacing == facing) {
            return;
        }
        cameraFacing = facing;
        if (started) {
            stopRecording(false);
            closeCamera();
            openCamera();
        }
    }

    public void start() {
        started = true;
        if (cameraThread == null) {
            cameraThread = new HandlerThread("Camera2Control");
            cameraThread.start();
            cameraHandler = new Handler(cameraThread.getLooper());
        }
        if (textureView.isAvailable()) {
            openCamera();
        }
    }

    public void stop() {
        started = false;
        stopRecording(true);
        closeCamera();
        if (cameraThread != null) {
            cameraThread.quitSafely();
            cameraThread = null;
            cameraHandler = null;
        }
    }

    private void openCamera() {
        if (cameraHandler == null || cameraDevice != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "camera permission not granted");
            return;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = null;
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                int wanted = cameraFacing == CameraView.FACING_FRONT
                        ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
                if (lensFacing != null && lensFacing == wanted) {
                    StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (map == null) {
                        continue;
                    }
                    Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    sensorOrientation = orientation == null ? 0 : orientation;
                    previewSize = largest(map.getOutputSizes(SurfaceTexture.class), MAX_PREVIEW_WIDTH, MAX_PREVIEW_HEIGHT);
                    videoSize = largest(map.getOutputSizes(MediaRecorder.class), MAX_PREVIEW_WIDTH, MAX_PREVIEW_HEIGHT);
                    Size jpegSize = largest(map.getOutputSizes(ImageFormat.JPEG), Integer.MAX_VALUE, Integer.MAX_VALUE);
                    if (previewSize == null || jpegSize == null) {
                        continue;
                    }
                    imageReader = ImageReader.newInstance(jpegSize.getWidth(), jpegSize.getHeight(), ImageFormat.JPEG, 2);
                    imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                        @Override
                        public void onImageAvailable(ImageReader reader) {
                            savePicture(reader);
                        }
                    }, cameraHandler);
                    cameraId = id;
                    break;
                }
            }
            if (cameraId == null) {
                Log.e(TAG, "no camera facing " + cameraFacing);
                return;
            }
            manager.openCamera(cameraId, openCallback = new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    if (openCallback != this) {
                        camera.close();
                        return;
                    }
                    cameraDevice = camera;
                    startPreview();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    cameraDevice = null;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    Log.e(TAG, "camera error " + error);
                    camera.close();
                    cameraDevice = null;
                }
            }, mainHandler);
        } catch (CameraAccessException | SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "open camera failed", e);
        }
    }

    private static Size largest(Size[] sizes, int maxWidth, int maxHeight) {
        Size best = null;
        if (sizes == null) {
            return null;
        }
        for (Size size : sizes) {
            if (size.getWidth() <= maxWidth && size.getHeight() <= maxHeight
                    && (best == null || size.getWidth() * size.getHeight() > best.getWidth() * best.getHeight())) {
                best = size;
            }
        }
        return best;
    }

    private Surface previewSurface() {
        SurfaceTexture texture = textureView.getSurfaceTexture();
        texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        if (previewTarget != null) {
            previewTarget.release();
        }
        previewTarget = new Surface(texture);
        return previewTarget;
    }

    private void startPreview() {
        if (cameraDevice == null || !textureView.isAvailable()) {
            return;
        }
        try {
            final Surface preview = previewSurface();
            final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(preview);
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            cameraDevice.createCaptureSession(Arrays.asList(preview, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            captureSession = session;
                            try {
                                session.setRepeatingRequest(builder.build(), null, cameraHandler);
                            } catch (CameraAccessException | IllegalStateException e) {
                                Log.e(TAG, "preview failed", e);
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            Log.e(TAG, "preview session not configured");
                        }
                    }, cameraHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(TAG, "preview failed", e);
        }
    }

    private void closeSession() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    private void closeCamera() {
        openCallback = null;
        closeSession();
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    public void takePicture(ICameraListener listener) {
        if (cameraDevice == null || captureSession == null || mediaRecorder != null) {
            return;
        }
        pictureListener = listener;
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            builder.set(CaptureRequest.JPEG_ORIENTATION, sensorOrientation);
            captureSession.capture(builder.build(), null, cameraHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(TAG, "take picture failed", e);
        }
    }

    private void savePicture(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        File file = newFile(".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            out.write(bytes);
        } catch (IOException e) {
            Log.e(TAG, "save picture failed", e);
            return;
        } finally {
            image.close();
        }
        deliver(pictureListener, file, "image");
    }

    private File newFile(String suffix) {
        File dir = context.getExternalFilesDir("camera");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "camera");
        }
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + suffix);
    }

    private void deliver(final ICameraListener listener, final File file, final String type) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(file.getAbsolutePath(), type);
            }
        });
    }

    public void startRecording(ICameraListener listener) {
        if (cameraDevice == null || mediaRecorder != null || videoSize == null) {
            return;
        }
        recordListener = listener;
        boolean withAudio = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
        videoFile = newFile(".mp4");
        MediaRecorder recorder = new MediaRecorder();
        try {
            if (withAudio) {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            }
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(videoFile.getAbsolutePath());
            recorder.setVideoEncodingBitRate(4_000_000);
            recorder.setVideoFrameRate(30);
            recorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (withAudio) {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            recorder.setOrientationHint(sensorOrientation);
            recorder.prepare();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "recorder not prepared", e);
            recorder.release();
            videoFile.delete();
            return;
        }
        mediaRecorder = recorder;
        closeSession();
        try {
            final Surface preview = previewSurface();
            final Surface recordSurface = recorder.getSurface();
            final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            builder.addTarget(preview);
            builder.addTarget(recordSurface);
            List<Surface> surfaces = new ArrayList<>();
            surfaces.add(preview);
            surfaces.add(recordSurface);
            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    captureSession = session;
                    try {
                        session.setRepeatingRequest(builder.build(), null, cameraHandler);
                        mediaRecorder.start();
                    } catch (CameraAccessException | RuntimeException e) {
                        Log.e(TAG, "recording failed", e);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Log.e(TAG, "record session not configured");
                    stopRecording(true);
                }
            }, cameraHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(TAG, "recording failed", e);
        }
    }

    /** Ends a recording: a cancelled one is deleted, a kept one goes to the listener. */
    public void stopRecording(boolean isCancel) {
        MediaRecorder recorder = mediaRecorder;
        if (recorder == null) {
            return;
        }
        mediaRecorder = null;
        boolean saved = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded; the file is then unusable.
            saved = false;
        }
        recorder.release();
        if (isCancel || !saved) {
            videoFile.delete();
        } else {
            deliver(recordListener, videoFile, "video");
        }
        closeSession();
        startPreview();
    }
}
