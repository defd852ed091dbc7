// Stand-in for the download-manager library (com.yuan.library.dmanager), which no reachable registry serves.
package com.yuan.library.dmanager.db;

import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yuan.library.dmanager.download.TaskEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/** The stored tasks, kept as JSON in Downloads/okhttp/tasks.json. */
public class DaoManager {
    private static final DaoManager instance = new DaoManager();

    public static DaoManager instance() {
        return instance;
    }

    private File store() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "okhttp/tasks.json");
    }

    public synchronized List<TaskEntity> queryAll() {
        File file = store();
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            List<TaskEntity> list = new Gson().fromJson(reader, new TypeToken<List<TaskEntity>>() {
            }.getType());
            return list == null ? new ArrayList<TaskEntity>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public synchronized TaskEntity query(String url) {
        for (TaskEntity entity : queryAll()) {
            if (entity.getUrl().equals(url)) {
                return entity;
            }
        }
        return null;
    }

    public synchronized void insertOrReplace(TaskEntity entity) {
        List<TaskEntity> list = queryAll();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUrl().equals(entity.getUrl())) {
                list.remove(i);
                break;
            }
        }
        list.add(entity);
        File file = store();
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            new Gson().toJson(list, writer);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
