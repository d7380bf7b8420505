/*
 * Shows a company's application catalogue as a list. On view creation it reads the company id from
 * the host activity's intent, asks OrgViewModel for the apply list, and turns each ApplyClassModel
 * into one class row for CommonOrgAdapter. Each class row carries its ApplyModel entries as JSON.
 * A result flagged "changed" and a call to updateData both request the same list again, and the
 * observer then rebuilds all the rows. The host must be an EditOrgActivity, because its handler
 * field is read through a cast.
 */
package com.eldabex.cloudtalk.suyuncode.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.suyuncode.model.OrgItemModel;
import com.eldabex.cloudtalk.suyuncode.model.corp.ApplyClassModel;
import com.eldabex.cloudtalk.suyuncode.model.corp.ApplyModel;
import com.eldabex.cloudtalk.suyuncode.ui.activity.EditOrgActivity;
import com.eldabex.cloudtalk.suyuncode.ui.adapter.CommonOrgAdapter;
import com.eldabex.cloudtalk.suyuncode.viewmodel.ApplicationDetailViewModel;
import com.eldabex.cloudtalk.suyuncode.viewmodel.OrgViewModel;
import com.eldabex.cloudtalk.utils.log.SLog;

import java.util.ArrayList;
import java.util.List;

public class ApplicationDetailFragment extends Fragment {

    private ApplicationDetailViewModel mViewModel;

    private RecyclerView recyclerView;
    private CommonOrgAdapter commonOrgAdapter;
    private OrgViewModel orgViewModel;
    private Handler handler;
    private String corpId;

    public static ApplicationDetailFragment newInstance() {
        return new ApplicationDetailFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eldabex_application_detail_fragment, container, false);
        // The cast throws ClassCastException if any other activity hosts this fragment.
        handler = ((EditOrgActivity) getActivity()).handler;
        // The company id comes from the activity intent's "id" extra, not from fragment arguments,
        // and it is passed unchanged to every list request.
        corpId = getActivity().getIntent().getStringExtra("id");
        commonOrgAdapter = new CommonOrgAdapter(getActivity(), (AppCompatActivity) getActivity());
        recyclerView = view.findViewById(R.id.app_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(commonOrgAdapter);


        orgViewModel = ViewModelProviders.of(this).get(OrgViewModel.class);
        // The request is sent before the observer below attaches; LiveData still delivers its
        // latest value to an observer that registers later.
        orgViewModel.requestApplyList(corpId);
        //data就是一级
        orgViewModel.getApplyList().observe(getViewLifecycleOwner(), data -> {
            Gson gson = new Gson();
            //创建二级
            List<OrgItemModel> itemModels = new ArrayList<>();

            // Each class becomes exactly one row. A class with no applys still gets a row, with
            // "[]" as its app payload.
            for (ApplyClassModel applyClass : data) {
                List appItems = new ArrayList();
                for (ApplyModel apply : applyClass.getApplys()) {
                    //创建3级
                    OrgItemModel appItem = new OrgItemModel(apply.getId().toString(), apply.getName(), apply.getLogo(), "", R.layout.eldabex_app_item, 0, false, true, false);
                    appItems.add(appItem);
                }
                //创建2级
                OrgItemModel classItem = new OrgItemModel(applyClass.getId().toString(), applyClass.getName(),corpId,null, gson.toJson(appItems), R.layout.eldabex_app_detail_list_item, 0, false, true, false);
                itemModels.add(classItem);
            }

            // Each emission replaces the adapter's whole data set.
            commonOrgAdapter.updateData(itemModels);
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(ApplicationDetailViewModel.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SLog.d("有返回值1","ss");
        // Only a result intent carrying changed=true triggers a refetch. Cancelled or data-less
        // results are ignored, and requestCode is not checked, so any child result can trigger it.
        if(data!=null&&data.getBooleanExtra("changed",false)){
            orgViewModel.requestApplyList(corpId);
        }
    }

    /**
     * Public hook that lets the host refresh the list.
     */
    public void updateData() {
        orgViewModel.requestApplyList(corpId);
    }
}
