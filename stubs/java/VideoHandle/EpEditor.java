// Stand-in for EpMedia's EpEditor (VideoHandle, not served here): demuxer runs Debian's ffmpeg as a
// process on a worker thread to take a video's audio track into an mp3 file, reporting progress
// from ffmpeg's output and then success or failure to the OnEditorListener.
package VideoHandle;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EpEditor {
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");

    public enum Format {
        MP3
    }

    /**
     * The format argument is ignored and the output is always mp3 from libmp3lame, whereas
     * EpMedia's EpEditor runs its bundled ffmpeg library and uses the format it is given.
     */
    public static void demuxer(final String inPath, final String outPath, Format format, final OnEditorListener listener) {
        new Thread(() -> {
            boolean done = false;
            try {
                Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-nostdin", "-i", inPath, "-vn",
                        "-acodec", "libmp3lame", "-f", "mp3", outPath).redirectErrorStream(true).start();
                double duration = 0;
                try (BufferedReader out = new BufferedReader(new InputStreamReader(ffmpeg.getInputStream()))) {
                    String line;
                    while ((line = out.readLine()) != null) {
                        Matcher total = DURATION.matcher(line);
                        if (duration == 0 && total.find()) {
                            duration = seconds(total);
                        }
                        Matcher time = TIME.matcher(line);
                        if (duration > 0 && time.find()) {
                            listener.onProgress((float) Math.min(1, seconds(time) / duration));
                        }
                    }
                }
                done = ffmpeg.waitFor() == 0 && new File(outPath).length() > 0;
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
            if (done) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }, "EpEditor").start();
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }
}
