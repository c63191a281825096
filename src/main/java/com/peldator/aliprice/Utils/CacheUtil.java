/*
 * Measures, formats and clears the app's external cache, internal cache and code cache
 * directories. getCacheString adds up the sizes with recursive getFileSize and turns the total
 * into text with formatFileSize. deleteCacheDirectory removes each of those directories that
 * exists and has content, using recursive deleteDir.
 */
package com.peldator.aliprice.Utils;

import com.peldator.aliprice.Base.MyApplication;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CacheUtil {

    public static void deleteCacheDirectory(){
        File externalCacheDir = MyApplication.getAppContext().getExternalCacheDir();
        File cacheDir = MyApplication.getAppContext().getCacheDir();
        File codeCacheDir = MyApplication.getAppContext().getCodeCacheDir();
        ArrayList<File> filePathArray = new ArrayList<>();
        filePathArray.add(externalCacheDir);
        filePathArray.add(cacheDir);
        filePathArray.add(codeCacheDir);
        for (File file : filePathArray) {
            // Skips an external cache that is absent (null), and skips directories that are
            // already empty.
            if (file != null && file.isDirectory() && file.listFiles().length != 0) {
                deleteDir(file);
            }
        }
    }

    /**
     * Deletes the whole tree depth-first, children before their parent, because a directory can
     * only be deleted once it is empty. It stops and returns false at the first child that cannot
     * be deleted. The directory itself is removed too, not only its contents.
     */
    public static boolean deleteDir(File dir) {
        if(dir != null && dir.isDirectory()){
            String[] children = dir.list();
            for(int i = 0; i < children.length; i++) {
                if (!deleteDir(new File(dir, children[i]))) {
                    return false;
                }
            }
        }
        return dir.delete();
    }


    /**
     * Returns the total byte length of all files below f, recursing into subdirectories; directory
     * entries add nothing themselves.
     */
    public static long getFileSize(File f) {

        long size = 0;

        File flist[] = f.listFiles();

        for (int i = 0; i < flist.length; i++) {

            if (flist[i].isDirectory()) {

                size = size + getFileSize(flist[i]);

            } else {

                size = size + flist[i].length();

            }

        }

        return size;

    }

    /**
     * Picks the largest unit the size reaches, using powers of 1024, with two decimals. For
     * example, 1536 gives "1.50KB", 512 gives "512.00B" and 3221225472 gives "3.00GB". Zero
     * returns "0KB" early.
     */
    public static String formatFileSize(long fileSize) {

        String sizeStr = "";

        if (fileSize == 0) {
            return "0KB";
        }

        DecimalFormat df = new DecimalFormat("#.00");

        if (fileSize < 1024) {

            sizeStr = df.format((double) fileSize) + "B";

        } else if (fileSize < 1048576) {

            sizeStr = df.format((double) fileSize / 1024) + "KB";

        } else if (fileSize < 1073741824) {

            sizeStr = df.format((double) fileSize / 1048576) + "MB";

        } else {

            sizeStr = df.format((double) fileSize / 1073741824) + "GB";

        }

        return sizeStr;

    }

    public static String getCacheString(){
        long fileSize = 0;

        File externalCacheDir = MyApplication.getAppContext().getExternalCacheDir();

        // Only the external cache is null-checked here, because it may be unavailable.
        if (externalCacheDir != null) {
            fileSize = fileSize + getFileSize(externalCacheDir);
        }

        File cacheDir = MyApplication.getAppContext().getCacheDir();

        fileSize = fileSize + getFileSize(cacheDir);

        File codeCacheDir = MyApplication.getAppContext().getCodeCacheDir();

        fileSize = fileSize + getFileSize(codeCacheDir);

        String targetCacheString = formatFileSize(fileSize);

        return targetCacheString;

    }

}
