/*
 * Shows a list of items as image rows, loading each row's thumbnail with Glide. A tap opens
 * ItemDetailsActivitys with that item's URL. The list passed to the constructor is kept by
 * reference, not copied, so the owner's later changes show up once it calls notifyDataSetChanged.
 * Binding indexes the list directly by the position it is given. The click handler instead reads
 * getAdapterPosition and shifts it back, because the adapter is wrapped by one that adds header
 * rows.
 */
package com.example.cydyb.main.lettertreasure.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.cydyb.R;
import com.example.cydyb.main.information.activity.ItemDetailsActivitys;
import com.example.cydyb.main.lettertreasure.bean.ItemBean;

import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.MyViewHodler> {
    private Context context;
    private LayoutInflater inflater;
    private List<ItemBean.DataBean> item;
    public ImageListAdapter(Context context, List<ItemBean.DataBean> item) {
        this.context = context;
        this.item = item;
        // Built once from the given context and reused for every row in onCreateViewHolder.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public MyViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached, because RecyclerView
        // attaches the row itself.
        return new MyViewHodler(inflater.inflate(R.layout.a_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHodler holder, final int position) {
        // Here the position belongs to this adapter, so it maps straight to a list index with no
        // header offset.
        Glide.with(context).load(item.get(position).getThumb()).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // The row count is the shared list's current size, so rows appear only after the owner
        // fills the list and notifies.
        return item.size();
    }

    class MyViewHodler extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public MyViewHodler(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image1);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // no adapter position while the list waits for its next layout
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent it = new Intent(context, ItemDetailsActivitys.class);
                    // The position extra is the wrapped adapter position plus 6.
                    it.putExtra("position",getAdapterPosition()+6);
                    // adapter position counts the wrapping adapter's refresh header and header view
                    it.putExtra("url",item.get(getAdapterPosition()-2).getUrl());
                    context.startActivity(it);
                }
            });
        }
    }
}
