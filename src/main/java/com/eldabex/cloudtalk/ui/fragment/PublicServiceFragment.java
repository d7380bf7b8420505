/*
 * Shows public service names in a plain ListView and leaves filling it to subclasses. The view
 * model is obtained in onViewCreated and its list is observed with the view's lifecycle. Only
 * after that is onLoad called, so a subclass can use viewModel there. Each list that arrives
 * replaces everything the adapter held.
 */
package com.eldabex.cloudtalk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.eldabex.cloudtalk.viewmodel.PublicServiceViewModel;

import io.rong.imlib.model.PublicServiceProfile;

/**
 * A list of public services by name. What is listed first is up to onLoad; later lists come from
 * the viewModel.
 */
public abstract class PublicServiceFragment extends Fragment {

    /**
     * Null until onViewCreated runs; subclasses can rely on it from onLoad onward.
     */
    protected PublicServiceViewModel viewModel;
    private ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(PublicServiceViewModel.class);
        // Observing with the view's lifecycle keeps a recreated view from adding a second observer
        // on the same view model.
        viewModel.getPublicServices().observe(getViewLifecycleOwner(), services -> {
            adapter.clear();
            for (PublicServiceProfile service : services) {
                adapter.add(service.getName());
            }
        });
        onLoad();
    }

    protected abstract void onLoad();
}
