// Stand-in for the download-manager library (com.yuan.library.dmanager), which no reachable registry serves.
package com.yuan.library.dmanager.download;

/** A download: its url (which identifies it), the file name and icon, where it goes and how far it got. */
public class TaskEntity {
    private String url;
    private String fileName;
    private String img_url;
    private String filePath;
    private long totalSize;
    private long completedSize;
    private int taskStatus = TaskStatus.TASK_STATUS_INIT;

    public TaskEntity(String url, String fileName, String img_url) {
        this.url = url;
        this.fileName = fileName;
        this.img_url = img_url;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }
}
