// Stand-in for the download-manager library (com.yuan.library.dmanager), which no reachable registry serves.
package com.yuan.library.dmanager.download;

public class TaskStatus {
    public static final int TASK_STATUS_INIT = 0;
    public static final int TASK_STATUS_DOWNLOADING = 1;
    public static final int TASK_STATUS_PAUSE = 2;
    public static final int TASK_STATUS_FINISH = 3;
    public static final int TASK_STATUS_ERROR = 4;
}
