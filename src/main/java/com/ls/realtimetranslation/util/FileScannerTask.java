/*
 * execute starts a new named thread per call, which walks external storage depth-first through
 * scan, collecting matches into one list. Only once the whole walk has returned is that list
 * posted to the main looper, so the listener gets it in a single call and never sees a partly
 * filled list. scan recurses into each folder and uses isDocument to test each file's name.
 */
package com.ls.realtimetranslation.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Scans external storage for documents (Word, PDF, PPT, Excel, text) off the main thread and
 * hands the files found to the listener on the main thread.
 */
public class FileScannerTask {
    /**
     * Compared against the end of the lower-cased name, so "Report.PDF" matches but
     * "notes.txt.bak" does not.
     */
    private static final String[] EXTENSIONS = {".doc", ".docx", ".pdf", ".ppt", ".pptx", ".xls", ".xlsx", ".txt"};

    public interface FileScannerListener {
        void scannerResult(List<FileEntity> list);
    }

    private final FileScannerListener listener;

    public FileScannerTask(Context context, FileScannerListener listener) {
        this.listener = listener;
    }

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<FileEntity> found = new ArrayList<>();
                scan(Environment.getExternalStorageDirectory(), found);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.scannerResult(found);
                    }
                });
            }
        }, "FileScannerTask").start();
    }

    private static void scan(File dir, List<FileEntity> found) {
        File[] files = dir.listFiles();
        // listFiles gives null for a folder that cannot be read or for something that is not a
        // folder, so that branch is skipped rather than ending the whole scan.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Hidden files and hidden folders alike are skipped, so nothing under a hidden folder
            // is ever reached.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                // The recursion goes as deep as the folders nest, and all calls add to the same
                // list.
                scan(file, found);
            } else if (isDocument(file.getName())) {
                found.add(new FileEntity(file.getName(), file.getAbsolutePath()));
            }
        }
    }

    private static boolean isDocument(String name) {
        // Locale.ROOT keeps the lower-casing the same on every device language, so the extension
        // test does not change with locale.
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
