/*
 * Makes timestamped file names and deletes plain files.
 */
package com.dranotec.video.edit.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class FileUtils {

    /**
     * 时间加随机串，每次调用都不同
     */
    public static String getRandomFileName() {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        // Time to the second plus the first 8 hex characters of a random UUID, so two calls in the
        // same second still differ except in a very unlikely collision.
        return time + "_" + UUID.randomUUID().toString().substring(0, 8);
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false for a missing path or a directory, without trying to delete it.
        return file.isFile() && file.delete();
    }
}
