package com.norsavo.baichengfu.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ImageUtils {

    public static ImageUtils newInstance() {
        return new ImageUtils();
    }

    /**
     * Writes a picked or taken photo as a JPEG for upload, to
     * getExternalFilesDir(null)/shgame/&lt;random UUID&gt;.jpg (the folder is made again if an
     * earlier upload removed it). The photo is scaled down to the screen width when wider, and
     * quality is the JPEG quality (0-100) that compresses it. Returns null if the file can't be
     * written.
     */
    public File saveCroppedImage(Bitmap bitmap, Context context, int quality) {
        File dir = new File(context.getExternalFilesDir(null), "shgame");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        Bitmap scaled = bitmap;
        if (bitmap.getWidth() > maxWidth) {
            int height = Math.max(1, Math.round(bitmap.getHeight() * (float) maxWidth / bitmap.getWidth()));
            scaled = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
        }
        File file = new File(dir, UUID.randomUUID() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (scaled != bitmap) {
                scaled.recycle();
            }
        }
        return file;
    }

    /**
     * A web address stays as it is; a local path becomes a file Uri.
     */
    public static Uri getUriFromPath(String path) {
        if (path.contains("://")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirWihtFile(file);
                } else {
                    file.delete();
                }
            }
        }
        dir.delete();
    }
}
