package com.ls.realtimetranslation.util;

/**
 * A document found on the device: its file name and full path.
 */
public class FileEntity {
    /**
     * Both fields are final and set only in the constructor, so an entity never changes after the
     * scan builds it.
     */
    private final String name;
    private final String path;

    public FileEntity(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
