/*
 * Expandable list adapter for common questions: each ListBean is one group showing its title, with
 * exactly one child showing its content. Both views come from platform layouts and are filled by
 * the shared text helper, which reuses a recycled view when one is passed in.
 */
package com.example.cydyb.main.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.cydyb.main.my.bean.CommonProblemBean;

import java.util.List;

/** Question rows, each expanding to its answer. */
public class CommonProblemAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<CommonProblemBean.DataBean.ListBean> list;

    public CommonProblemAdapter(Context context, List<CommonProblemBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every question has one answer row, so the child position is always 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition).getTitle();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getContent();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which is why hasStableIds returns false: the ids change if the list
        // is reordered.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return text(android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return text(android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition), convertView, parent);
    }

    /**
     * Both platform layouts have a TextView with id text1, so one helper serves groups and
     * children; String.valueOf turns a null answer into "null".
     */
    private View text(int layout, Object text, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(String.valueOf(text));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answer rows cannot be selected, but tapping a title still expands it.
        return false;
    }
}
