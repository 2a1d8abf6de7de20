package com.ixdetec.bqmmplugin.rc.bqmmsdk.image;

import java.util.ArrayList;
import java.util.List;

/**
 * The frames of a GIF split into image files, and how long each is shown (ms).
 */
public class GifFrameInfo {

    private String guid;
    private int frameCount;
    private final List<String> framePaths = new ArrayList<>();
    private final List<Integer> frameDurations = new ArrayList<>();

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /** Prefix of the keys of the decoded frames in the bitmap cache (the frame index follows). */
    public String getCacheKey() {
        return "gif_" + guid + "_";
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public List<String> getFramePaths() {
        return framePaths;
    }

    public List<Integer> getFrameDurations() {
        return frameDurations;
    }
}
