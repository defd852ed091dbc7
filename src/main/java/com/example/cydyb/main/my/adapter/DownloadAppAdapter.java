/*
 * Shows each download as a row with name, icon, percent progress and a state label that starts,
 * pauses or resumes its task. Each bind looks up the live task in the shared DownloadManager by
 * url and falls back to the entity stored through DaoManager, so rows also show tasks that are not
 * running. Starting a task attaches the one listener field: its changes rebind every row, and its
 * finish asks the owning fragment to update.
 */
package com.example.cydyb.main.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.cydyb.R;
import com.example.cydyb.main.my.bean.DownloadManagerBean;
import com.example.cydyb.main.my.fragment.DownloadFragment;
import com.yuan.library.dmanager.db.DaoManager;
import com.yuan.library.dmanager.download.DownloadManager;
import com.yuan.library.dmanager.download.DownloadTask;
import com.yuan.library.dmanager.download.DownloadTaskListener;
import com.yuan.library.dmanager.download.TaskEntity;
import com.yuan.library.dmanager.download.TaskStatus;

import java.util.List;

/** Downloads: name, icon, progress and a start/pause control. */
public class DownloadAppAdapter extends RecyclerView.Adapter<DownloadAppAdapter.ViewHolder> {
    /**
     * Indexed directly by the task status, so any status reaching a row must lie within 0 to 4.
     */
    private static final String[] STATE = {"下载", "暂停", "继续", "完成", "重试"};
    private Context context;
    private List<DownloadManagerBean> list;
    private DownloadFragment fragment;

    /**
     * One listener is shared by all started tasks. It receives only the task and not its row, so
     * onChange redraws the whole list.
     */
    private final DownloadTaskListener listener = new DownloadTaskListener() {
        @Override
        public void onChange(DownloadTask task) {
            notifyDataSetChanged();
        }

        @Override
        public void onFinish(DownloadTask task) {
            fragment.updateAdapter(true);
        }
    };

    public DownloadAppAdapter(Context context, List<DownloadManagerBean> list, DownloadFragment fragment) {
        this.context = context;
        this.list = list;
        this.fragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_download, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DownloadManagerBean bean = list.get(position);
        // A running or paused task lives in the manager. Without one, the stored entity still
        // gives progress and status, and with neither the row is treated as initial.
        final DownloadTask task = DownloadManager.getInstance().getTask(bean.getUrl());
        TaskEntity entity = task != null ? task.getTaskEntity() : DaoManager.instance().query(bean.getUrl());
        final int status = entity == null ? TaskStatus.TASK_STATUS_INIT : entity.getTaskStatus();
        holder.name.setText(bean.getName());
        Glide.with(context).load(bean.getImg_url()).placeholder(R.drawable.placeholder).into(holder.icon);
        // Percent done, with a zero or unknown total shown as 0; for example 512 of 2048 bytes
        // gives 512 * 100 / 2048 = 25.
        holder.progress.setProgress(entity == null || entity.getTotalSize() <= 0 ? 0
                : (int) (entity.getCompletedSize() * 100 / entity.getTotalSize()));
        holder.state.setText(STATE[status]);
        // status and task are captured at bind time, so a click acts on the state last drawn;
        // notifyDataSetChanged in start rebinds with the new state.
        holder.state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row marked downloading that has no task in the manager falls through to start,
                // which recreates the task; finished rows ignore clicks.
                if (status == TaskStatus.TASK_STATUS_DOWNLOADING && task != null) {
                    task.pause();
                } else if (status != TaskStatus.TASK_STATUS_FINISH) {
                    start(bean, task);
                }
            }
        });
    }

    /**
     * Reuses the stored entity so a restarted download keeps its recorded state, or else builds a
     * fresh one from the bean. The listener is set on each start, whether the task was found or
     * just made, so its changes reach this list.
     */
    private void start(DownloadManagerBean bean, DownloadTask task) {
        if (task == null) {
            TaskEntity entity = DaoManager.instance().query(bean.getUrl());
            task = new DownloadTask(entity != null ? entity : new TaskEntity(bean.getUrl(), bean.getName(), bean.getImg_url()));
            DownloadManager.getInstance().addTask(task);
        }
        task.setListener(listener);
        task.start();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name, state;
        ProgressBar progress;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            state = (TextView) itemView.findViewById(R.id.state);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
        }
    }
}
