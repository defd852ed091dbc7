// Stand-in for the download-manager library (com.yuan.library.dmanager), which no reachable registry serves.
package com.yuan.library.dmanager.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.yuan.library.dmanager.db.DaoManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a task's url into Downloads/okhttp/download/<file name>.apk on its own thread. */
public class DownloadTask implements Runnable {
    private final TaskEntity entity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadTaskListener listener;
    private volatile boolean paused;

    public DownloadTask(TaskEntity entity) {
        this.entity = entity;
    }

    public TaskEntity getTaskEntity() {
        return entity;
    }

    public void setListener(DownloadTaskListener listener) {
        this.listener = listener;
    }

    public void start() {
        paused = false;
        entity.setTaskStatus(TaskStatus.TASK_STATUS_DOWNLOADING);
        DaoManager.instance().insertOrReplace(entity);
        new Thread(this).start();
    }

    public void pause() {
        paused = true;
    }

    @Override
    public void run() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "okhttp/download");
        File file = new File(dir, entity.getFileName() + ".apk");
        File part = new File(dir, entity.getFileName() + ".apk.part");
        try {
            dir.mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(entity.getUrl()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + conn.getResponseCode());
            }
            entity.setTotalSize(conn.getContentLength());
            entity.setCompletedSize(0);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buf = new byte[8192];
            for (int n; !paused && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                entity.setCompletedSize(entity.getCompletedSize() + n);
                post(false);
            }
            out.close();
            in.close();
            if (paused) {
                entity.setTaskStatus(TaskStatus.TASK_STATUS_PAUSE);
            } else if (part.renameTo(file)) {
                entity.setFilePath(file.getAbsolutePath());
                entity.setTaskStatus(TaskStatus.TASK_STATUS_FINISH);
            } else {
                throw new IllegalStateException("cannot write " + file);
            }
        } catch (Exception e) {
            entity.setTaskStatus(TaskStatus.TASK_STATUS_ERROR);
        }
        DaoManager.instance().insertOrReplace(entity);
        post(entity.getTaskStatus() == TaskStatus.TASK_STATUS_FINISH);
    }

    private void post(final boolean finished) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (finished) {
                    listener.onFinish(DownloadTask.this);
                } else {
                    listener.onChange(DownloadTask.this);
                }
            }
        });
    }
}
