// Stand-in for Matisse's CaptureStrategy (com.zhihu.matisse, not served here): where Matisse's
// camera tile would store a photo (public storage or not, FileProvider authority). The system
// picker has no camera tile, so nothing reads it.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
