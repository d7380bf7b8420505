package com.eldabex.cloudtalk.suyuncode.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.suyuncode.model.corp.ApplyModel;
import com.eldabex.cloudtalk.suyuncode.utils.PicUtils;

import java.util.List;

/**
 * Apps in a grid: logo above name.
 */
public class Adapter_GridView_All_App extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private ViewHolder holder;

    private Context context;
    private List<ApplyModel> list;

    public Adapter_GridView_All_App(Context context, List<ApplyModel> list) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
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
            convertView = mInflater.inflate(R.layout.grid_item_app, null);

            holder.img = convertView.findViewById(R.id.iv_pic);
            holder.tvName = convertView.findViewById(R.id.tv_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PicUtils.loadHead(context, holder.img, list.get(position).getLogo());
        holder.tvName.setText(list.get(position).getName());

        return convertView;
    }

    private class ViewHolder {
        private ImageView img;
        private TextView tvName;
    }

}
