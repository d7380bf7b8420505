package com.eldabex.cloudtalk.suyuncode.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.suyuncode.model.corp.CorpModel;

import java.util.List;

/**
 * The joined organisations by name, the active one marked.
 */
public class Adapter_ListView_Organization extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private ViewHolder holder;

    private List<CorpModel> list;
    private String activeId;

    public Adapter_ListView_Organization(Context context, List<CorpModel> list, String activeId) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
        this.activeId = activeId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_organization, null);

            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.tvSelected = convertView.findViewById(R.id.tv_selected);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvName.setText(list.get(position).getName());
        holder.tvSelected.setVisibility(list.get(position).getId().equals(activeId) ? View.VISIBLE : View.GONE);

        return convertView;
    }

    private class ViewHolder {
        private TextView tvName;
        private TextView tvSelected;
    }

}
