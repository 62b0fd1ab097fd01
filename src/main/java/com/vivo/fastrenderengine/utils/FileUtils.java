/*
 * Loads raw resources as UTF-8 text, used as shader sources, and asset files as bytes, logging
 * failures instead of throwing.
 */
package com.vivo.fastrenderengine.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public abstract class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Returns an empty string after logging when opening or reading the resource fails.
     */
    public static String readTextFileFromRawResource(final Context context, final int resId) {
        try {
            InputStream inputStream = context.getResources().openRawResource(resId);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
        return "";
    }

    public static byte[] readBytesFromAssets(PathWrap pathWrap) {
        // On a read or close failure the already allocated buffer is still returned
        byte[] buffer = null;
        // If opening the asset throws, buffer is never allocated and null is returned;
        // try-with-resources closes both streams.
        try (InputStream inputStream = pathWrap.getContext().getAssets().open(pathWrap.getPath());
             DataInputStream dataInputStream = new DataInputStream(inputStream)) {
            buffer = new byte[inputStream.available()];
            dataInputStream.read(buffer);
        } catch (IOException e) {
            LogUtils.e(TAG, e.getMessage());
        }
        return buffer;
    }
}
