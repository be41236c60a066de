package com.ls.realtimetranslation.util.entity;

/**
 * A music file on the device for NativeMusicEntitySelectViewBinder: name, size text, path, and
 * whether it is playing.
 */
public class NativeMusicEntity {
    private final String fileName;
    private final String fileSize;
    private final String filePath;
    /**
     * The only mutable field, toggled as the preview starts and stops.
     */
    private boolean playing;

    public NativeMusicEntity(String fileName, String fileSize, String filePath) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
