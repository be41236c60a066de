// Stand-in for Matisse's GlideEngine (com.zhihu.matisse, not served here): the thumbnail loader of
// Matisse's gallery. The system picker draws its own thumbnails, so it has nothing to do.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
