/*
 * Shows the organisation's application types as a vertically draggable list and lets the user add
 * new ones. An OrgViewModel holds the list as LiveData; requestApplyList fills it for the corp id
 * taken from the host activity's intent, and an observer turns each emission into OrgItemModel
 * rows for the adapter. Reordering and adding both call the view model's network methods. On
 * success they send FROM_TYPE to the host EditOrgActivity's handler and re-request the list, which
 * then refreshes the rows through that same observer.
 */
package com.eldabex.cloudtalk.suyuncode.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.model.UserCacheInfo;
import com.eldabex.cloudtalk.sp.UserCache;
import com.eldabex.cloudtalk.suyuncode.model.OrgItemModel;
import com.eldabex.cloudtalk.suyuncode.model.corp.ApplyClassModel;
import com.eldabex.cloudtalk.suyuncode.ui.activity.EditOrgActivity;
import com.eldabex.cloudtalk.suyuncode.ui.adapter.OrgApplicationTypeAdapter;
import com.eldabex.cloudtalk.suyuncode.viewmodel.OrgApplicationTypeViewModel;
import com.eldabex.cloudtalk.suyuncode.viewmodel.OrgViewModel;
import com.eldabex.cloudtalk.utils.ToastUtils;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrgApplicationTypeFragment extends Fragment {

    private OrgApplicationTypeViewModel mViewModel;
    private DragListView dragListView;
    private OrgApplicationTypeAdapter orgApplicationTypeAdapter;
    /**
     * Borrowed from the host in onCreateView through a cast to EditOrgActivity, so this fragment
     * must be hosted by that activity.
     */
    Handler handler;
    OrgViewModel orgViewModel;
    /**
     * Overwritten in onCreateView with the "id" intent extra, which is null if the extra is
     * absent.
     */
    String corpId = "";
    /**
     * True while an add request is pending; every exit path of the add handler and of its callback
     * resets it.
     */
    boolean isSend = false;

    public static OrgApplicationTypeFragment newInstance() {
        return new OrgApplicationTypeFragment();
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.eldabex_org_application_type_fragment, container, false);
        handler = ((EditOrgActivity)getActivity()).handler;
        orgApplicationTypeAdapter = new OrgApplicationTypeAdapter(getActivity(),R.id.drag_btn);

        dragListView = v.findViewById(R.id.app_type_list);
        dragListView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        dragListView.setAdapter(orgApplicationTypeAdapter, false);
        dragListView.setDragListListener(new DragListView.DragListListener() {
            @Override
            public void onItemDragStarted(int position) {
            }

            @Override
            public void onItemDragging(int itemPosition, float x, float y) {
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                List<OrgItemModel>  itemList= orgApplicationTypeAdapter.getItemList();
                // Sends the whole list in its post-drop order. orgViewModel is only read when a
                // drag ends, so assigning it further down in onCreateView is early enough. On
                // success the host handler gets FROM_TYPE and the list is reloaded from the
                // server.
                orgViewModel.sortApplyClass(itemList).enqueue(
                        new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                handler.sendEmptyMessage(EditOrgActivity.FROM_TYPE);
                                orgViewModel.requestApplyList(corpId);

                            }
                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                ToastUtils.showToast(R.string.common_network_check);
                                // Reverses the drop so the rows match the server order again: a
                                // row dragged from 0 to 2 is moved back from 2 to 0.
                                orgApplicationTypeAdapter.changeItemPosition(toPosition, fromPosition);
                            }
                        }
                );
            }
        });
        // Limits dragging to the vertical axis, matching the vertical LinearLayoutManager.
        dragListView.setCanDragHorizontally(false);

        // Scoped to this fragment; it must exist before initList runs, which observes it.
        orgViewModel = ViewModelProviders.of(this).get(OrgViewModel.class);

        Intent intent = getActivity().getIntent();
        corpId = intent.getStringExtra("id");
        // Needs both orgViewModel and corpId, so it comes after they are assigned.
        initList();
        v.findViewById(R.id.app_type_add).setOnClickListener(view -> {
            // A second tap while a request is pending is ignored.
            if(isSend){
                return;
            }
            isSend = true;
            EditText typeNameInput = v.findViewById(R.id.app_type_name);
            String typeName = typeNameInput.getText().toString();
            if("".equals(typeName)){
                ToastUtils.showToast("\u7c7b\u578b\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
                isSend = false;
                return;
            }
            // The accepted length is 2 to 10 characters inclusive: "A" (1) is rejected, 10
            // characters pass, 11 are rejected. Each rejection clears isSend first, otherwise the
            // button would stay locked.
            if(typeName.length()<2 || typeName.length()>10){
                ToastUtils.showToast("\u7c7b\u578b\u540d\u79f0\u4e3a2\u81f310\u4f4d");
                isSend = false;
                return;
            }
            // The cached user's sId is sent along with the new type.
            UserCacheInfo cacheInfo = (new UserCache(getActivity())).getUserCache();
            orgViewModel.addApplyClass(typeName, cacheInfo.getsId(), corpId).enqueue(
                    new Callback<ApplyClassModel>() {
                        @Override
                        public void onResponse(Call<ApplyClassModel> call, Response<ApplyClassModel> response) {
                            // Cleared before the status check so that an error response also
                            // unlocks the button.
                            isSend = false;
                            if (!response.isSuccessful()) {
                                ToastUtils.showToast(R.string.common_network_check);
                                return;
                            }
                            ToastUtils.showToast("\u65b0\u589e\u6210\u529f");
                            handler.sendEmptyMessage(EditOrgActivity.FROM_TYPE);
                            orgViewModel.requestApplyList(corpId);
                            // The input is cleared only on success, so after a failure the user
                            // can retry with the same text.
                            typeNameInput.setText("");
                        }
                        @Override
                        public void onFailure(Call<ApplyClassModel> call, Throwable t) {
                            isSend = false;
                            ToastUtils.showToast(R.string.common_network_check);
                        }
                    }
            );

        });

        return v;
    }

    /**
     * Binds the observer to the view lifecycle, so it stops when the view is destroyed, then
     * triggers the first load. Each emitted list replaces the adapter's data as a whole.
     */
    public void initList(){
        orgViewModel.getApplyList().observe(getViewLifecycleOwner(), applyClassModels -> {
            List<OrgItemModel> listItems = new ArrayList<>();
            for(int i=0;i<applyClassModels.size();i++){
                ApplyClassModel applyClass = applyClassModels.get(i);
                // The server id, as a string, becomes the row key and the name becomes its label;
                // every row uses the type list item layout with the same fixed flags.
                listItems.add(new OrgItemModel(applyClass.getId().toString(), applyClass.getName(),null , "", R.layout.eldabex_app_type_list_item, 0,  false, true, false));
            }
           orgApplicationTypeAdapter.updateData(listItems);
        });

        orgViewModel.requestApplyList(corpId);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(OrgApplicationTypeViewModel.class);
    }

    /**
     * Public refresh hook; the new list reaches the adapter through the observer registered in
     * initList.
     */
    public void updateData(){
        orgViewModel.requestApplyList(corpId);
    }

}
