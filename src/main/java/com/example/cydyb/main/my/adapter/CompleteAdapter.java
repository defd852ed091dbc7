/*
 * RecyclerView adapter for finished downloads: each row shows the DownloadManagerBean's icon, name
 * and size, and a tap starts the package installer for the file at its path. The file is shared
 * through this app's FileProvider with the authority packageName + ".fileprovider", which must be
 * declared in the manifest for getUriForFile to succeed.
 */
package com.example.cydyb.main.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cydyb.R;
import com.example.cydyb.main.my.bean.DownloadManagerBean;

import java.io.File;
import java.util.List;
import java.util.Locale;

/** Downloaded APKs: icon, name, size; a tap installs one. */
public class CompleteAdapter extends RecyclerView.Adapter<CompleteAdapter.ViewHolder> {
    private Context context;
    private List<DownloadManagerBean> list;

    public CompleteAdapter(Context context, List<DownloadManagerBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_complete, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DownloadManagerBean bean = list.get(position);
        holder.icon.setImageDrawable(bean.getIcon());
        holder.name.setText(bean.getName());
        // Prints the size with two decimals and a KB suffix in the US locale, so the decimal point
        // is a dot, e.g. 1536.5 gives "1536.50KB".
        holder.size.setText(String.format(Locale.US, "%.2fKB", bean.getSize()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                        new File(bean.getPath())), "application/vnd.android.package-archive");
                // Read permission lets the installer open the content URI, and NEW_TASK is needed
                // because the context here may not be an activity.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name, size;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            size = (TextView) itemView.findViewById(R.id.size);
        }
    }
}
