package com.lanvelio.mum.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanvelio.mum.common.data.Constants;
import com.lanvelio.mum.module.user.bean.UserInfo;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Makes a Gaussian-blurred copy of the user's avatar (the blurred header background), saves it as
 * BLUR_HEAD_FILE in the cache directory, then hands the user back through OnGaussianListener on
 * the main thread. The listener is called even when the avatar cannot be loaded or saved, so the
 * caller can always go on storing the user.
 */
public class GaussianBlurUtils {

    public static final String BLUR_HEAD_FILE = Constants.Cache_Dir + "head_blur.png";

    /** Avatars are shrunk to at most this width/height before blurring. */
    private static final int BLUR_SIZE = 100;
    /**
     * Gives a kernel of 17 taps (2 * 8 + 1) with sigma 4.
     */
    private static final int BLUR_RADIUS = 8;

    private final Context mContext;
    private final UserInfo mUserInfo;
    private OnGaussianListener mListener;

    public GaussianBlurUtils(Context context, UserInfo userInfo) {
        // The application context means the Glide load is not cancelled when a screen stops, so
        // the listener still runs.
        mContext = context.getApplicationContext();
        mUserInfo = userInfo;
    }

    public void setOnGaussianListener(OnGaussianListener listener) {
        mListener = listener;
    }

    /**
     * Loads the avatar, blurs and saves it, then calls the listener with the user.
     */
    public void saveUserInfo() {
        // Glide calls back on the main thread, so the blur and the PNG write run there.
        Glide.with(mContext).load(mUserInfo.getAvatar_url()).asBitmap().into(new SimpleTarget<Bitmap>(BLUR_SIZE, BLUR_SIZE) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                try {
                    // If the write fails after the file is opened, a partial file can stay at
                    // BLUR_HEAD_FILE.
                    saveBitmap(blur(resource, BLUR_RADIUS), new File(BLUR_HEAD_FILE));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                done();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                done();
            }
        });
    }

    private void done() {
        // With no listener set, nothing is told when the work ends; set one before saveUserInfo().
        if (mListener != null) {
            mListener.userInfo(mUserInfo);
        }
    }

    private static void saveBitmap(Bitmap bitmap, File file) throws Exception {
        File dir = file.getParentFile();
        // The result of mkdirs is not checked; if the folder is still missing, opening the stream
        // throws.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closed in finally, so a failed compress does not leak the file handle.
            out.close();
        }
    }

    /**
     * Separable Gaussian blur (sigma = radius / 2) of a copy of the bitmap; edges are clamped.
     */
    public static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        // w * h ints per buffer: a 100 x 100 avatar needs 10,000, in two buffers.
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);

        // The floor of 0.5 keeps radius 0 from dividing by zero below. Radius 8 gives sigma 4.
        float sigma = Math.max(radius / 2f, 0.5f);
        float[] kernel = new float[2 * radius + 1];
        float sum = 0;
        for (int i = -radius; i <= radius; i++) {
            // Weight before normalising: at i = ±8 with sigma 4 it is exp(-2), about 0.135 of the
            // centre weight.
            kernel[i + radius] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + radius];
        }
        for (int i = 0; i < kernel.length; i++) {
            // The weights now sum to 1, so a flat area keeps its colour and alpha.
            kernel[i] /= sum;
        }

        int[] temp = new int[w * h];
        // Rows first, then columns. Two 1-D passes give the 2-D Gaussian with 34 reads per pixel
        // instead of 289 for r = 8.
        convolve(pixels, temp, w, h, kernel, radius, true);
        convolve(temp, pixels, w, h, kernel, radius, false);

        // Always ARGB_8888, whatever the source config.
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static void convolve(int[] in, int[] out, int w, int h, float[] kernel, int radius, boolean horizontal) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    // Taps past the edge repeat the edge pixel, so the borders do not darken.
                    int sx = horizontal ? Math.min(Math.max(x + k, 0), w - 1) : x;
                    int sy = horizontal ? y : Math.min(Math.max(y + k, 0), h - 1);
                    int c = in[sy * w + sx];
                    float f = kernel[k + radius];
                    a += ((c >>> 24) & 0xff) * f;
                    r += ((c >> 16) & 0xff) * f;
                    g += ((c >> 8) & 0xff) * f;
                    b += (c & 0xff) * f;
                }
                // The weights sum to 1, so each rounded channel stays within 0..255 and the
                // shifted channels do not overlap.
                out[y * w + x] = (Math.round(a) << 24) | (Math.round(r) << 16) | (Math.round(g) << 8) | Math.round(b);
            }
        }
    }

    public interface OnGaussianListener {
        void userInfo(UserInfo userInfo);
    }
}
