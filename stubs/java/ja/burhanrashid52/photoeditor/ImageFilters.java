/*
 * Part of the stand-in for PhotoEditor (ja.burhanrashid52.photoeditor 1.x/2.x API; only a differing
 * 3.0.2 is served): makes the filtered copy of a photo for each PhotoFilter, with colour matrices,
 * a vignette shader, geometric transforms and, for grain, fish-eye, posterize and sharpen, a pass
 * over the pixels.
 */
package ja.burhanrashid52.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.util.Random;

final class ImageFilters {

    private ImageFilters() {
    }

    /**
     * Filters here run on the CPU and return a new bitmap: the photo is drawn through a colour
     * matrix or a matrix transform, or its pixels are worked over one by one. NONE is the
     * exception and returns the source bitmap itself. The library instead renders its filters with
     * the platform's android.media.effect effects on a GL view, so results look different.
     */
    static Bitmap apply(Bitmap src, PhotoFilter filter) {
        switch (filter) {
            case NONE: return src;
            case AUTO_FIX: return colors(src, concat(contrast(1.2f), saturation(1.15f)));
            case BLACK_WHITE: return colors(src, concat(saturation(0f), contrast(1.8f)));
            case BRIGHTNESS: return colors(src, scale(1.3f, 1.3f, 1.3f, 0f));
            case CONTRAST: return colors(src, contrast(1.5f));
            case CROSS_PROCESS: return colors(src, concat(contrast(1.3f), scale(1.1f, 1.05f, 0.8f, 10f)));
            case DOCUMENTARY: return vignette(colors(src, concat(saturation(0.2f), contrast(1.2f))));
            case DUE_TONE: return colors(src, duoTone(Color.rgb(30, 40, 120), Color.rgb(250, 220, 120)));
            case FILL_LIGHT: return colors(src, scale(0.8f, 0.8f, 0.8f, 50f));
            case FISH_EYE: return fishEye(src);
            case FLIP_VERTICAL: return transform(src, flip(1f, -1f));
            case FLIP_HORIZONTAL: return transform(src, flip(-1f, 1f));
            case GRAIN: return grain(src);
            case GRAY_SCALE: return colors(src, saturation(0f));
            case LOMISH: return vignette(colors(src, concat(saturation(1.4f), contrast(1.3f))));
            case NEGATIVE: return colors(src, new ColorMatrix(new float[]{
                    -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}));
            case POSTERIZE: return posterize(src);
            case ROTATE: return transform(src, rotate());
            case SATURATE: return colors(src, saturation(2f));
            case SEPIA: return colors(src, new ColorMatrix(new float[]{
                    0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
                    0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0}));
            case SHARPEN: return sharpen(src);
            case TEMPERATURE: return colors(src, scale(1.15f, 1.05f, 0.85f, 0f));
            case TINT: return colors(src, scale(1.1f, 0.85f, 1.1f, 0f));
            case VIGNETTE: return vignette(copy(src));
            default: return src;
        }
    }

    private static Bitmap copy(Bitmap src) {
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    private static ColorMatrix saturation(float s) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(s);
        return m;
    }

    private static ColorMatrix contrast(float c) {
        float t = (1f - c) * 128f;
        return new ColorMatrix(new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0});
    }

    private static ColorMatrix scale(float r, float g, float b, float offset) {
        return new ColorMatrix(new float[]{
                r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset, 0, 0, 0, 1, 0});
    }

    /** Maps luminance from the dark colour to the light one. */
    private static ColorMatrix duoTone(int dark, int light) {
        float[] luma = {0.299f, 0.587f, 0.114f};
        float[] m = new float[20];
        int[][] ends = {{Color.red(dark), Color.red(light)}, {Color.green(dark), Color.green(light)},
                {Color.blue(dark), Color.blue(light)}};
        for (int row = 0; row < 3; row++) {
            float span = (ends[row][1] - ends[row][0]) / 255f;
            for (int col = 0; col < 3; col++) m[row * 5 + col] = luma[col] * span;
            m[row * 5 + 4] = ends[row][0];
        }
        m[18] = 1;
        return new ColorMatrix(m);
    }

    private static ColorMatrix concat(ColorMatrix first, ColorMatrix then) {
        ColorMatrix m = new ColorMatrix(then);
        m.preConcat(first);
        return m;
    }

    private static Bitmap colors(Bitmap src, ColorMatrix matrix) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    private static Matrix flip(float sx, float sy) {
        Matrix m = new Matrix();
        m.setScale(sx, sy);
        return m;
    }

    private static Matrix rotate() {
        Matrix m = new Matrix();
        m.setRotate(90);
        return m;
    }

    private static Bitmap transform(Bitmap src, Matrix m) {
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }

    /** Darkens the corners with a radial gradient. */
    private static Bitmap vignette(Bitmap out) {
        int w = out.getWidth();
        int h = out.getHeight();
        float radius = (float) Math.hypot(w, h) / 2f;
        if (radius <= 0f) return out;
        Paint paint = new Paint();
        paint.setShader(new RadialGradient(w / 2f, h / 2f, radius,
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, Color.argb(170, 0, 0, 0)},
                new float[]{0f, 0.55f, 1f}, Shader.TileMode.CLAMP));
        new Canvas(out).drawRect(0, 0, w, h, paint);
        return out;
    }

    private static int[] pixels(Bitmap src) {
        int[] px = new int[src.getWidth() * src.getHeight()];
        src.getPixels(px, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return px;
    }

    private static Bitmap fromPixels(int[] px, int w, int h) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(255, v);
    }

    private static Bitmap grain(Bitmap src) {
        int[] px = pixels(src);
        Random random = new Random(src.getWidth() * 31L + src.getHeight());
        for (int i = 0; i < px.length; i++) {
            int n = random.nextInt(41) - 20;
            int c = px[i];
            px[i] = Color.argb(Color.alpha(c), clamp(Color.red(c) + n), clamp(Color.green(c) + n), clamp(Color.blue(c) + n));
        }
        return fromPixels(px, src.getWidth(), src.getHeight());
    }

    private static Bitmap posterize(Bitmap src) {
        int[] px = pixels(src);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = Color.argb(Color.alpha(c), level(Color.red(c)), level(Color.green(c)), level(Color.blue(c)));
        }
        return fromPixels(px, src.getWidth(), src.getHeight());
    }

    /** Four levels per channel. */
    private static int level(int v) {
        return Math.min(3, v / 64) * 85;
    }

    private static Bitmap sharpen(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = pixels(src);
        int[] out = px.clone();
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                int[] sum = new int[3];
                int[] around = {px[i - 1], px[i + 1], px[i - w], px[i + w]};
                for (int ch = 0; ch < 3; ch++) {
                    int centre = channel(px[i], ch) * 5;
                    for (int n : around) centre -= channel(n, ch);
                    sum[ch] = clamp(centre);
                }
                out[i] = Color.argb(Color.alpha(px[i]), sum[0], sum[1], sum[2]);
            }
        }
        return fromPixels(out, w, h);
    }

    private static int channel(int color, int ch) {
        return ch == 0 ? Color.red(color) : ch == 1 ? Color.green(color) : Color.blue(color);
    }

    /** Barrel distortion: the centre is magnified, the rim squeezed. */
    private static Bitmap fishEye(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = pixels(src);
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double nx = w > 1 ? 2.0 * x / (w - 1) - 1 : 0;
                double ny = h > 1 ? 2.0 * y / (h - 1) - 1 : 0;
                double r = Math.hypot(nx, ny);
                if (r < 1.0) {
                    // a point at radius r shows the source at radius r * r
                    nx *= r;
                    ny *= r;
                }
                int sx = (int) Math.round((nx + 1) * (w - 1) / 2.0);
                int sy = (int) Math.round((ny + 1) * (h - 1) / 2.0);
                out[y * w + x] = px[Math.max(0, Math.min(h - 1, sy)) * w + Math.max(0, Math.min(w - 1, sx))];
            }
        }
        return fromPixels(out, w, h);
    }
}
