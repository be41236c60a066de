package com.ls.realtimetranslation.util;

import java.io.File;
import java.io.IOException;

/**
 * Makes the folders and empty files that copies are written into.
 */
public class FileSaveUtils {

    /** Makes the folder and any missing parents; true when it exists afterwards. */
    public boolean mkdir(String path) {
        File dir = new File(path);
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Makes an empty file of that name in the folder unless one is there; the file. */
    public File createFile(String path, String name) {
        File file = new File(path, name);
        try {
            // An existing file is left as it is. Failure is only printed, so the returned File may
            // not exist on disk.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
