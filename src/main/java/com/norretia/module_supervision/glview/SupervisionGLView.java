package com.norretia.module_supervision.glview;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Live preview of the camera box: draws the NV12 frames given to feedData (a Y plane, then
 * interleaved U/V at half size) with OpenGL ES 2.0, turned by the display orientation.
 */
public class SupervisionGLView extends GLSurfaceView {
    private final YuvRenderer renderer = new YuvRenderer();

    public SupervisionGLView(Context context) {
        this(context, null);
    }

    public SupervisionGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /** Size in pixels of the frames that feedData will receive. */
    public void setYuvDataSize(int width, int height) {
        renderer.setSize(width, height);
    }

    /** Clockwise turn of the picture: 0, 90, 180 or 270 degrees. */
    public void setDisplayOrientation(int degrees) {
        renderer.setOrientation(degrees);
    }

    public void feedData(byte[] nv12) {
        if (renderer.update(nv12)) {
            requestRender();
        }
    }

    static class YuvRenderer implements Renderer {
        private static final String VERTEX_SHADER =
                "attribute vec4 aPosition;\n"
                        + "attribute vec2 aTexCoord;\n"
                        + "varying vec2 vTexCoord;\n"
                        + "void main() {\n"
                        + "  gl_Position = aPosition;\n"
                        + "  vTexCoord = aTexCoord;\n"
                        + "}\n";
        private static final String FRAGMENT_SHADER =
                "precision mediump float;\n"
                        + "varying vec2 vTexCoord;\n"
                        + "uniform sampler2D yTexture;\n"
                        + "uniform sampler2D uvTexture;\n"
                        + "void main() {\n"
                        + "  float y = texture2D(yTexture, vTexCoord).r;\n"
                        + "  vec4 uv = texture2D(uvTexture, vTexCoord);\n"
                        + "  float u = uv.r - 0.5;\n"
                        + "  float v = uv.a - 0.5;\n"
                        + "  y = 1.164 * (y - 0.0625);\n"
                        + "  gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n"
                        + "}\n";
        private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
        /** Texture corners for the vertices above, for 0, 90, 180 and 270 degrees. */
        private static final float[][] TEX_COORDS = {
                {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f},
                {1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f},
                {1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f},
                {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f},
        };

        private int width;
        private int height;
        private volatile int orientation;
        private ByteBuffer yPlane;
        private ByteBuffer uvPlane;
        private boolean hasFrame;
        private int program;
        private final int[] textures = new int[2];
        private final FloatBuffer vertexBuffer = floats(VERTICES);

        private static FloatBuffer floats(float[] values) {
            FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            buffer.put(values).position(0);
            return buffer;
        }

        synchronized void setSize(int width, int height) {
            this.width = width;
            this.height = height;
            yPlane = ByteBuffer.allocateDirect(width * height);
            uvPlane = ByteBuffer.allocateDirect(width * height / 2);
            hasFrame = false;
        }

        void setOrientation(int degrees) {
            orientation = ((degrees % 360) + 360) % 360 / 90;
        }

        synchronized boolean update(byte[] nv12) {
            if (nv12 == null || yPlane == null || nv12.length < width * height * 3 / 2) {
                return false;
            }
            yPlane.clear();
            yPlane.put(nv12, 0, width * height).position(0);
            uvPlane.clear();
            uvPlane.put(nv12, width * height, width * height / 2).position(0);
            hasFrame = true;
            return true;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(program);
            GLES20.glGenTextures(2, textures, 0);
            for (int texture : textures) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            }
            GLES20.glClearColor(0f, 0f, 0f, 1f);
        }

        private static int shader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            synchronized (this) {
                if (!hasFrame) {
                    return;
                }
                GLES20.glUseProgram(program);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                        GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yPlane);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "yTexture"), 0);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, width / 2, height / 2, 0,
                        GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, uvPlane);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uvTexture"), 1);
            }
            int position = GLES20.glGetAttribLocation(program, "aPosition");
            int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
            GLES20.glEnableVertexAttribArray(position);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(texCoord);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, floats(TEX_COORDS[orientation]));
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
    }
}
