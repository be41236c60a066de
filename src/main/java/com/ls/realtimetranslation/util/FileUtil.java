package com.ls.realtimetranslation.util;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Files as Base64 text, as the translation server takes and gives documents and speech.
 */
public class FileUtil {

    /** The file's bytes in Base64 without line breaks; "" when it cannot be read. */
    public static String encodeFileToBase64Binary(File file) {
        try {
            // NO_WRAP leaves no line breaks in the text. The whole file is read into memory, and
            // java.nio.file.Files needs Android API 26.
            return Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Writes the decoded Base64 text to the path, making its folder if needed. */
    public static void decoderBase64File(String base64Code, String savePath) {
        File file = new File(savePath);
        // savePath must name a file inside a folder. A bare file name has no parent here.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file is opened before decoding, so bad Base64 leaves an empty file at the path.
            out.write(Base64.decode(base64Code, Base64.DEFAULT));
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
