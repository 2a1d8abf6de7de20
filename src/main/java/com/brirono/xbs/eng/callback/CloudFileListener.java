/*
 * Receives cloud file results: a loaded list, a saved upload's reference, and state-plus-progress
 * updates.
 */
package com.brirono.xbs.eng.callback;

import com.brirono.xbs.eng.bean.CloudFile;

import java.util.List;

public interface CloudFileListener {
    void onFilesLoaded(List<CloudFile> files);
    void onFileSaved(String uploadRef);
    void onProgress(int state, int progress);
}
