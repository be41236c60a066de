package com.ls.realtimetranslation.util;

import java.io.File;

/**
 * The app's cache files: recordings and decoded speech are kept under cacheDir/record/, which
 * clearing the conversation deletes as a whole.
 */
public class FileUtils {
    /** The app's cache folder, set by ZZApplication.onCreate. */
    public static File cacheDir;

    /** cacheDir/record/name, making the folder first. */
    public static String getCacheFilePath(String name) {
        // cacheDir must be set before the first call. Everything here goes under "record", which
        // deleteDirWihtFile clears as a whole.
        File dir = new File(cacheDir, "record");
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }

    /** The fixed-name recording file, as opposed to the timestamped ones. */
    public static String getFilePath() {
        return getCacheFilePath("recode.pcm");
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        // Only regular files are deleted. A folder or a missing path is left alone without error.
        if (file.isFile()) {
            file.delete();
        }
    }

    /** Deletes the folder with everything in it. */
    public static void deleteDirWihtFile(File dir) {
        // Children go first because File.delete only removes an empty folder. A failed child
        // delete leaves that folder in place.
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
        // Also deletes dir when it is a plain file, since listFiles gave null.
        dir.delete();
    }
}
