/*
 * Fills a list with one row per comment, a nickname line and the comment text. Rows are inflated
 * once, their two text views are cached in a ViewHolder kept as the view's tag, and that holder is
 * rebound on recycle. The nickname line shows only the sender when no receiving user code is set,
 * or sender, the reply word 回复 and the receiver when it is.
 */
package com.eldabex.cloudtalk.suyuncode.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.suyuncode.model.MomentModel;

import java.util.List;

public class Adapter_ListView_Comment extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private ViewHolder holder;

    private Context context;
    private List<MomentModel.CommentsListBean> list;


    public Adapter_ListView_Comment(Context context, List<MomentModel.CommentsListBean> list) {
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
        // No item object is returned; getView reads list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_comment, null);

            holder.tvNickName = convertView.findViewById(R.id.tv_nick_name);
            holder.tvCommentContent = convertView.findViewById(R.id.tv_comment_content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // StringUtils.isEmpty treats both null and "" as having no receiver, so a top-level
        // comment shows just the sender's name.
        holder.tvNickName.setText(StringUtils.isEmpty(list.get(position).getUserCodeAccept()) ? list.get(position).getUserNameSend() : list.get(position).getUserNameSend() + " 回复 " + list.get(position).getUserNameAccept());
        // A full-width colon is put first so the content reads as following the nickname on the
        // same row.
        holder.tvCommentContent.setText("：" + list.get(position).getContent());

        return convertView;
    }

    private class ViewHolder {
        private TextView tvNickName;
        private TextView tvCommentContent;
    }

}
