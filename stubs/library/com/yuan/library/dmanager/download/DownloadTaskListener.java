// Stand-in for the download-manager library (com.yuan.library.dmanager), which no reachable registry serves.
package com.yuan.library.dmanager.download;

/** Called on the main thread. */
public interface DownloadTaskListener {
    /** Progress, pause or error: the task's entity tells which. */
    void onChange(DownloadTask task);

    void onFinish(DownloadTask task);
}
