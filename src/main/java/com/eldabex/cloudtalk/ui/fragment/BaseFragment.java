package com.eldabex.cloudtalk.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.eldabex.cloudtalk.ui.BaseActivity;

/**
 * Base of the app's fragments. The view comes from getLayoutResId; onInitView and then
 * onInitViewModel run once that view is in the activity's view tree, so views of the fragment can
 * also be looked up through the activity.
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By now the view has been added to its container (a ViewPager2 adapter adds it when
        // the view is created), unlike in onViewCreated.
        onInitView(savedInstanceState, requireActivity().getIntent());
        onInitViewModel();
    }

    protected abstract int getLayoutResId();

    /**
     * intent is the host activity's intent.
     */
    protected abstract void onInitView(Bundle savedInstanceState, Intent intent);

    protected void onInitViewModel() {
    }

    protected View findView(int id) {
        return findView(id, false);
    }

    /**
     * With clickable, taps on the view go to onClick(view, id).
     */
    protected View findView(int id, boolean clickable) {
        View view = requireView().findViewById(id);
        if (clickable) {
            view.setOnClickListener(v -> onClick(v, v.getId()));
        }
        return view;
    }

    protected void onClick(View view, int id) {
    }

    /**
     * The host activity's loading dialog (every host is a BaseActivity).
     */
    public void showLoadingDialog(String msg) {
        ((BaseActivity) requireActivity()).showLoadingDialog(msg);
    }

    public void dismissLoadingDialog() {
        ((BaseActivity) requireActivity()).dismissLoadingDialog();
    }
}
