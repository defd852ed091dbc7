/*
 * RecyclerView adapter for the product list. Each row is inflated from item_home, and
 * onBindViewHolder fills the logo through Glide, plus the name, amount string and rate of the
 * HotListBean item at that position. The adapter keeps the caller's list reference, so changes to
 * that list appear after a notify call.
 */
package com.example.cydyb.main.loan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.cydyb.R;
import com.example.cydyb.main.loan.bean.HotListBean;

import java.util.List;

/** Product rows: logo, name, amount range, rate. */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {
    private Context context;
    private List<HotListBean.DataBean.ListBean> list;

    public HomeAdapter(Context context, List<HotListBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HotListBean.DataBean.ListBean bean = list.get(position);
        // Glide shows the placeholder until the logo loads, and a reused row receives the new
        // image rather than a stale one.
        Glide.with(context).load(bean.getLogo()).placeholder(R.drawable.placeholder).into(holder.logo);
        holder.name.setText(bean.getName());
        holder.money.setText(bean.getMoney_str());
        // Joins the rate and its unit with a slash, e.g. "1.5%" and "month" give "1.5%/month".
        holder.rate.setText(bean.getRate() + "/" + bean.getRate_type());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the four views once per inflated row, so binding does no findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView name, money, rate;

        ViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.logo);
            name = (TextView) itemView.findViewById(R.id.name);
            money = (TextView) itemView.findViewById(R.id.money);
            rate = (TextView) itemView.findViewById(R.id.rate);
        }
    }
}
