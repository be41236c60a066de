package com.ls.realtimetranslation.util;

import java.io.File;

/**
 * Sizes of files and folders.
 */
public class FileSizeUtil {

    /**
     * The size of the file, or of everything under the folder, at path, in the unit sizeType
     * names: 1 bytes, 2 KB, 3 MB, 4 GB (1024 each step); 0 when nothing is there.
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        double size = bytes(new File(path));
        // Divides by 1024 once per step past 1: 3145728 bytes with sizeType 3 gives 3.0. A
        // sizeType of 1 or less leaves bytes.
        for (int i = 1; i < sizeType; i++) {
            size /= 1024;
        }
        return size;
    }

    private static long bytes(File file) {
        // Null both for a plain file and for a missing or unreadable path. The file check tells
        // them apart, and a missing path counts as 0.
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long sum = 0;
        for (File child : children) {
            sum += bytes(child);
        }
        return sum;
    }
}
