/*
 * Two independent static bitmap helpers with no shared state. One crops a bitmap to the bounding
 * box of its non-empty pixels. The other copies a GLSurfaceView's current OpenGL framebuffer into
 * an ARGB bitmap.
 */
package com.torviro.troopmessenger.activity.Utilitys;

import android.graphics.Bitmap;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class BitmapUtil {

    public static Bitmap removeTransparency(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        int smallX = 0;
        int smallY = 0;
        int largeX = imgWidth;
        int largeY = imgHeight;
        // A pixel counts as empty only when its packed ARGB value is exactly 0, so a transparent
        // pixel with leftover colour bits counts as content.
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];

        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

        // Four scans find the left column, top row, right column and bottom row that hold content,
        // each starting from bounds already found. If every pixel is empty the bounds stay at the
        // full image and an uncropped copy is returned.
        outer:
        for (int i = 0; i < bmp.getWidth(); i++) {
            for (int j = 0; j < bmp.getHeight(); j++) {
                if (pixels[i + j * bmp.getWidth()] != 0) {
                    smallX = i;
                    break outer;
                }
            }
        }

        outer:
        for (int i = 0; i < bmp.getHeight(); i++) {
            for (int j = smallX; j < bmp.getWidth(); j++) {
                if (pixels[j + i * bmp.getWidth()] != 0) {
                    smallY = i;
                    break outer;
                }
            }
        }

        outer:
        for (int i = bmp.getWidth() - 1; i >= smallX; i--) {
            for (int j = bmp.getHeight() - 1; j >= smallY; j--) {
                if (pixels[i + j * bmp.getWidth()] != 0) {
                    // Right and bottom bounds are exclusive; content ending at column 9 sets
                    // largeX to 10.
                    largeX = i + 1;
                    break outer;
                }
            }
        }

        outer:
        for (int i = bmp.getHeight() - 1; i >= smallY; i--) {
            for (int j = bmp.getWidth() - 1; j >= smallX; j--) {
                if (pixels[j + i * bmp.getWidth()] != 0) {
                    largeY = i + 1;
                    break outer;
                }
            }
        }
        return  Bitmap.createBitmap(bmp,smallX,smallY,largeX - smallX,largeY - smallY);
    }

    public static Bitmap createBitmapFromGLSurface(GLSurfaceView view, GL10 gl) throws OutOfMemoryError {
        int bitmapBuffer[] = new int[view.getWidth() * view.getHeight()];
        int bitmapSource[] = new int[view.getWidth() * view.getHeight()];
        IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
        intBuffer.position(0);

        try {
            // OpenGL stores rows bottom-up, so source row i is written to row height-i-1.
            gl.glReadPixels(0, 0, view.getWidth(), view.getHeight(), GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
            int offset1, offset2;
            // Flip vertically and swap the red and blue channels
            for (int i = 0; i < view.getHeight(); i++) {
                offset1 = i * view.getWidth();
                offset2 = (view.getHeight() - i - 1) * view.getWidth();
                for (int j = 0; j < view.getWidth(); j++) {
                    int texturePixel = bitmapBuffer[offset1 + j];
                    // Alpha and green stay under mask 0xff00ff00 while the low byte and bits 16-23
                    // swap; for example, 0xFF112233 becomes 0xFF332211.
                    int blue = (texturePixel >> 16) & 0xff;
                    int red = (texturePixel << 16) & 0x00ff0000;
                    int pixel = (texturePixel & 0xff00ff00) | red | blue;
                    bitmapSource[offset2 + j] = pixel;
                }
            }
        } catch (GLException e) {
            return null;
        }

        return Bitmap.createBitmap(bitmapSource, view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    }
}
