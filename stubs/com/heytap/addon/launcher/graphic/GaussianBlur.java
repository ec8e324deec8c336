// Stand-in for the ROM launcher's GaussianBlur: blurs a bitmap with a Gaussian kernel, computed
// in Java on the bitmap's pixels.
package com.heytap.addon.launcher.graphic;

import android.graphics.Bitmap;

public final class GaussianBlur {
    private static final GaussianBlur INSTANCE = new GaussianBlur();

    private GaussianBlur() {
    }

    public static GaussianBlur getInstance() {
        return INSTANCE;
    }

    /**
     * Scales the source by scale, blurs it and returns a new bitmap; the source is left as it is.
     *
     * @param radius   blur radius in pixels of the scaled bitmap
     * @param scale    size of the blurred bitmap relative to the source
     * @param keepSize whether the result is scaled back to the source's size
     */
    public Bitmap generateGaussianBitmap(Bitmap source, int radius, float scale, boolean keepSize) {
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        if (scaled != source) {
            scaled.recycle();
        }

        float[] kernel = kernel(radius);
        int[] horizontal = new int[pixels.length];
        blurPass(pixels, horizontal, width, height, kernel, radius, true);
        blurPass(horizontal, pixels, width, height, kernel, radius, false);

        Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (keepSize && (width != source.getWidth() || height != source.getHeight())) {
            Bitmap resized = Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
            if (resized != blurred) {
                blurred.recycle();
            }
            return resized;
        }
        return blurred;
    }

    /**
     * Normalised weights for offsets -radius..radius, sigma a third of the radius.
     */
    private static float[] kernel(int radius) {
        float[] kernel = new float[2 * radius + 1];
        float sigma = Math.max(radius / 3f, 0.5f);
        float sum = 0;
        for (int i = -radius; i <= radius; i++) {
            float weight = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            kernel[i + radius] = weight;
            sum += weight;
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        return kernel;
    }

    /**
     * One direction of the separable blur; pixels beyond the edge repeat the edge pixel.
     */
    private static void blurPass(int[] in, int[] out, int width, int height, float[] kernel, int radius,
            boolean horizontal) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float a = 0;
                float r = 0;
                float g = 0;
                float b = 0;
                for (int k = -radius; k <= radius; k++) {
                    int sx = horizontal ? Math.min(width - 1, Math.max(0, x + k)) : x;
                    int sy = horizontal ? y : Math.min(height - 1, Math.max(0, y + k));
                    int color = in[sy * width + sx];
                    float weight = kernel[k + radius];
                    a += (color >>> 24) * weight;
                    r += ((color >> 16) & 0xFF) * weight;
                    g += ((color >> 8) & 0xFF) * weight;
                    b += (color & 0xFF) * weight;
                }
                out[y * width + x] = (Math.round(a) << 24) | (Math.round(r) << 16)
                        | (Math.round(g) << 8) | Math.round(b);
            }
        }
    }
}
