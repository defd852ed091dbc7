// Stand-in for the download-manager library (com.yuan.library.dmanager), which no reachable registry serves.
package com.yuan.library.dmanager.download;

import java.util.HashMap;
import java.util.Map;

/** The running and paused tasks of this process, by url. */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();
    private final Map<String, DownloadTask> tasks = new HashMap<>();

    public static DownloadManager getInstance() {
        return instance;
    }

    public synchronized void addTask(DownloadTask task) {
        tasks.put(task.getTaskEntity().getUrl(), task);
    }

    public synchronized DownloadTask getTask(String url) {
        return tasks.get(url);
    }
}
