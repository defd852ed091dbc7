/*
 * Measures a file, or a folder by summing every file beneath it, then converts the bytes by
 * dividing by 1024 once per step above B.
 */
package com.example.cydyb.util;

import java.io.File;

public class FileSizeUtil {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /** Size of a file or folder in B (1), KB (2), MB (3) or GB (4). */
    public static double getFolderOrFileSize(String filePath, int sizeType) {
        double size = getSize(new File(filePath));
        // For MB (3) the loop divides twice: 3145728 bytes becomes 3.0.
        for (int i = SIZETYPE_B; i < sizeType; i++) {
            size /= 1024;
        }
        return size;
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null for a folder that can't be listed, which then counts as 0.
        if (files != null) {
            for (File f : files) {
                size += getSize(f);
            }
        }
        return size;
    }
}
