package com.ls.realtimetranslation.util.entity;

/**
 * An audio file on the device, as the audio picker lists it: media id, artist, title, length
 * ("mm:ss"), size in bytes, type, path, and whether its preview is playing.
 */
public class AudioEntity {
    private long fileId;
    private String artist;
    private String title;
    /**
     * Play length as "mm:ss" text, not a number.
     */
    private String fileLength;
    /**
     * Bytes kept as text.
     */
    private String fileSize;
    private String type;
    private String filePath;
    /**
     * The only state the picker flips after the list is built.
     */
    private boolean playing;

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileLength() {
        return fileLength;
    }

    public void setFileLength(String fileLength) {
        this.fileLength = fileLength;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
