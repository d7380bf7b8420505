/*
 * Drag-and-drop list adapter for application types, showing each item's display name. The list
 * given to updateData is kept here and also handed to the library with setItemList, so binding and
 * item ids read the same list object the library holds. Dragging starts from the view with the
 * grab handle id, or on long press when that flag is set.
 */
package com.eldabex.cloudtalk.suyuncode.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.suyuncode.model.OrgItemModel;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrgApplicationTypeAdapter extends DragItemAdapter<OrgItemModel, OrgApplicationTypeAdapter.ViewHolder> {

    private LayoutInflater layoutInflater;
    /**
     * Id of the view inside each row that starts a drag; passed on to every ViewHolder.
     */
    private int mGrabHandleId;
    private boolean mDragOnLongPress;
    private List<OrgItemModel> list;

    public OrgApplicationTypeAdapter(Context mContext, int grabHandleId) {
        layoutInflater = LayoutInflater.from(mContext);
        this.mGrabHandleId = grabHandleId;
        this.mDragOnLongPress = false;
        // Starts empty so getUniqueItemId and binding have a list before updateData is first
        // called.
        list = new ArrayList<>();
    }

    public OrgApplicationTypeAdapter(Context mContext, int grabHandleId, boolean dragOnLongPress) {
        layoutInflater = LayoutInflater.from(mContext);
        this.mGrabHandleId = grabHandleId;
        this.mDragOnLongPress = dragOnLongPress;
        list = new ArrayList<>();
    }

    public void updateData(List<OrgItemModel> list){
        this.list=list;
        setItemList(this.list);
    }

    @Override
    public long getUniqueItemId(int position) {
        // Ids must be decimal strings that fit in a long; anything else throws
        // NumberFormatException. The library uses this id to follow an item while it moves.
        return Long.parseLong(list.get(position).getId());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.eldabex_app_type_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Runs the library's own binding for the row before the name is set.
        super.onBindViewHolder(holder, position);
        holder.displayName.setText(list.get(position).getDisplayName());
    }

    public class ViewHolder extends DragItemAdapter.ViewHolder {
        public TextView displayName;

        public ViewHolder(View itemView) {
            // Gives the grab handle id and long-press flag to the library holder, which uses them
            // to decide how a drag starts.
            super(itemView, mGrabHandleId, mDragOnLongPress);
            displayName = itemView.findViewById(R.id.display_name);
        }
    }

}
