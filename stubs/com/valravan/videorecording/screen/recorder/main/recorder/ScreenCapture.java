package com.valravan.videorecording.screen.recorder.main.recorder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain stand-in for the screen capture (MediaProjection and the video encoder), which is a
 * device and not part of this build. It notes start, pause, resume and stop, and on stop writes
 * those steps into the file the recording names.
 */
public class ScreenCapture {
    private final List<String> steps = new ArrayList<>();
    private File output;

    public void start(File output) {
        this.output = output;
        steps.clear();
        steps.add("start");
    }

    public void pause() {
        steps.add("pause");
    }

    public void resume() {
        steps.add("resume");
    }

    /** Ends the capture and writes the file; returns it. */
    public File stop() throws IOException {
        steps.add("stop");
        File parent = output.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (Writer writer = new FileWriter(output)) {
            writer.write(String.join("\n", steps));
        }
        return output;
    }
}
