/*
 * Builds rows for a list of apps, each showing a logo, a name and a toggle label. getView inflates
 * a row only once, caches its views in a ViewHolder stored as the row's tag, and rebinds that
 * holder whenever the row is recycled. The label is "—" on a red shape when the app's name also
 * appears in the used-app list, and "+" otherwise.
 */
package com.eldabex.cloudtalk.suyuncode.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.suyuncode.model.AllAppModel;
import com.eldabex.cloudtalk.suyuncode.model.UsedAppModel;
import com.eldabex.cloudtalk.suyuncode.utils.PicUtils;

import java.util.List;

public class Adapter_ListView_All_App extends BaseAdapter {

    private LayoutInflater mInflater = null;
    /**
     * Reassigned on every getView call, so it only holds the holder of the row bound most
     * recently.
     */
    private ViewHolder holder;

    private Context context;
    /**
     * Source of the rows; getCount reads its size directly, so it must not be null.
     */
    private List<AllAppModel.ApplysBean> list;
    /**
     * Apps already in use, compared against list by name only.
     */
    private List<UsedAppModel> usedAppModels;


    public Adapter_ListView_All_App(Context context, List<AllAppModel.ApplysBean> list, List<UsedAppModel> usedAppModels) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.usedAppModels = usedAppModels;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is returned; getView reads list by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // views are looked up once; otherwise the tag set below gives them back without another
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_app, null);

            holder.img = convertView.findViewById(R.id.iv_pic);
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.tvOperate = convertView.findViewById(R.id.tv_operate);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PicUtils.loadHead(context, holder.img, list.get(position).getLogo());
        holder.tvName.setText(list.get(position).getName());

        // count ends as 0 or 1 because the loop stops at the first name match; with two used apps
        // and a match at index 0, the second is never compared.
        int count = 0;
        for (int i = 0; i < usedAppModels.size(); i++) {
            if (list.get(position).getName().equals(usedAppModels.get(i).getName())) {
                count++;
                break;
            }
        }

        // Both branches set the text, background and color, so a recycled row never keeps the
        // style of the app it showed before.
        if (count > 0) {
            holder.tvOperate.setText("—");
            holder.tvOperate.setBackgroundResource(R.drawable.eldabex_change_used_app_btn_shape_red);
            holder.tvOperate.setTextColor(context.getResources().getColor(R.color.delete_used_app));
        } else {
            holder.tvOperate.setText("+");
            holder.tvOperate.setBackgroundResource(R.drawable.eldabex_change_used_app_btn_shape);
            holder.tvOperate.setTextColor(context.getResources().getColor(R.color.seal_main_title_bg));
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView img;
        private TextView tvName;
        private TextView tvOperate;
    }

}
