/*
 * Public service list variant that skips the automatic load and searches by keyword on demand.
 */
package com.eldabex.cloudtalk.ui.fragment;

public class PublicServiceSearchFragment extends PublicServiceFragment {

    @Override
    protected void onLoad() {
    }

    public void search(String keyword) {
        viewModel.searchPublicServices(keyword);
    }

}
