/*
 * Edits an existing organisation. It loads the organisation by the "id" intent extra and fills the
 * name, short name, id, type, logo and three banner views, then lets the user change fields, pick
 * new images, save, or dissolve it. corp holds the current model and is replaced as a whole
 * whenever the LiveData from getById emits. The edit button copies the validated fields into corp
 * and sends it along with files. Success is reported twice: through setResult with a "changed"
 * extra and through a FROM_ORG_INFO message to the host EditOrgActivity's handler.
 */
package com.eldabex.cloudtalk.suyuncode.ui.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.huawei.hms.utils.IOUtils;
import com.eldabex.cloudtalk.R;
import com.eldabex.cloudtalk.suyuncode.model.corp.CorpModel;
import com.eldabex.cloudtalk.suyuncode.ui.activity.EditOrgActivity;
import com.eldabex.cloudtalk.suyuncode.ui.activity.SelectOrgTypeDialog;
import com.eldabex.cloudtalk.suyuncode.viewmodel.OrgInfoViewModel;
import com.eldabex.cloudtalk.ui.dialog.CommonDialog;
import com.eldabex.cloudtalk.ui.dialog.SelectPictureBottomDialog;
import com.eldabex.cloudtalk.ui.view.SettingItemView;
import com.eldabex.cloudtalk.ui.view.UserInfoItemView;
import com.eldabex.cloudtalk.utils.ImageLoaderUtils;
import com.eldabex.cloudtalk.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrgInfoFragment extends Fragment {

    private OrgInfoViewModel mViewModel;

    private SettingItemView corpNameView;
    private SettingItemView corpShortNameView;
    private SettingItemView corpIdView;
    private SettingItemView typeView;
    private UserInfoItemView logoView;
    private UserInfoItemView bannerView1;
    private UserInfoItemView bannerView2;
    private UserInfoItemView bannerView3;
    private TextView editButton;
    private TextView deleteButton;
    private View root;
    /**
     * Taken from the host activity through a cast, so the fragment must be hosted by
     * EditOrgActivity.
     */
    Handler handler;
    /**
     * True while an update request is pending, so repeated taps on the edit button send only one
     * request.
     */
    boolean isSend = false;
    /**
     * Starts empty so the id can be stored before loading; the first emission from getById
     * replaces this instance.
     */
    private CorpModel corp = new CorpModel();
    /**
     * Slot 0 holds the logo and slots 1 to 3 hold the banners. A slot stays null until an image is
     * picked for that view.
     */
    private File[] files = new File[4];

    public static OrgInfoFragment newInstance() {
        return new OrgInfoFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.eldabex_org_info_fragment, container, false);
        handler = ((EditOrgActivity)getActivity()).handler;

        Intent intent = getActivity().getIntent();
        // The id must be set before initViewModel, which loads by corp.getId().
        corp.setId(intent.getStringExtra("id"));

        // The views must be found first, because the load observer writes into them.
        initView();
        initViewModel();
        return root;
    }

    private void initView() {
        corpNameView = root.findViewById(R.id.add_org_name);
        corpShortNameView = root.findViewById(R.id.add_org_short_name);
        corpIdView = root.findViewById(R.id.add_org_id);
        typeView = root.findViewById(R.id.add_org_type);
        logoView = root.findViewById(R.id.add_org_logo);
        bannerView1 = root.findViewById(R.id.add_org_banner_1);
        bannerView2 = root.findViewById(R.id.add_org_banner_2);
        bannerView3 = root.findViewById(R.id.add_org_banner_3);
        editButton = root.findViewById(R.id.edit_org_btn);
        deleteButton = root.findViewById(R.id.delete_org_btn);

        deleteButton.setVisibility(View.VISIBLE);
        bannerView1.setScaleType(1);
        bannerView2.setScaleType(1);
        bannerView3.setScaleType(1);

        typeView.setOnClickListener(v -> {
            showSelectTypeDialog();
        });

        logoView.setOnClickListener(v -> {
            showSelectPortraitDialog(logoView);
        });

        bannerView1.setOnClickListener(v -> {
            showSelectPortraitDialog(bannerView1);
        });
        bannerView2.setOnClickListener(v -> {
            showSelectPortraitDialog(bannerView2);
        });
        bannerView3.setOnClickListener(v -> {
            showSelectPortraitDialog(bannerView3);
        });

        corpIdView.setOnLongClickListener(v -> {
            // A long press copies the organisation id to the clipboard; returning true consumes
            // the press.
            ClipboardManager clipboard = (ClipboardManager) getActivity().getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("Label", String.valueOf(corp.getId())));
            ToastUtils.showToast("\u590d\u5236\u6210\u529f");
            return true;
        });

        editButton.setOnClickListener(v -> {
            if(isSend){
                return;
            }
            // Validation failures return before isSend is set, so the button stays usable. The
            // name is copied into corp before the short name is checked, so a failed short-name
            // check still leaves the new name in corp.
            if(corpNameView.getEditValue().equals("")){
                ToastUtils.showToast("\u7ec4\u7ec7\u5168\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }
            corp.setName(corpNameView.getEditValue());

            if(corpShortNameView.getEditValue().equals("")){
                ToastUtils.showToast("\u7ec4\u7ec7\u7b80\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }
            corp.setShortName(corpShortNameView.getEditValue());

            // The type is read back from the label text. It compares against the same label the
            // loader shows for an organisation with a portal: a match sets a fixed portal, and
            // anything else sets the portal to null.
            if(typeView.getValue().equals("\u81ea\u5b9a\u4e49")){
                corp.setPortal("http://home.portal.example/apphome/#/");
            }else{
                corp.setPortal(null);
            }
            // Set only after validation passes, and cleared in both callbacks.
            isSend = true;
            mViewModel.update(corp, files).enqueue(
                    new Callback<CorpModel>() {
                        @Override
                        public void onResponse(Call<CorpModel> call, Response<CorpModel> response) {
                            isSend = false;
                            if (!response.isSuccessful()) {
                                ToastUtils.showToast(R.string.common_network_check);
                                return;
                            }
                            Intent intent = new Intent();
                            intent.putExtra("changed", true);
                            // The "changed" extra tells the caller to refresh.
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            handler.sendEmptyMessage(EditOrgActivity.FROM_ORG_INFO);
                            ToastUtils.showToast(R.string.seal_group_user_info_des_confirm_success);
                        }
                        @Override
                        public void onFailure(Call<CorpModel> call, Throwable t) {
                            isSend = false;
                            ToastUtils.showToast(R.string.common_network_check);
                        }
                    }
            );
        });

        deleteButton.setOnClickListener(v -> {
            showDialog();
        });

    }

    private void initViewModel() {
        mViewModel = ViewModelProviders.of(this).get(OrgInfoViewModel.class);

        // The owner is the fragment, not its view lifecycle. Each emission replaces corp, so any
        // edits not yet saved are dropped.
        mViewModel.getById(corp.getId()).observe(this, new Observer<CorpModel>() {
            @Override
            public void onChanged(CorpModel corpModel) {
                corp = corpModel;

                // rotation is a comma-separated list of banner URLs, and split drops trailing
                // empty parts. An empty rotation yields one empty string, which the first check
                // skips. For "a,b" banners 1 and 2 load. Banner 3 loads only when the split yields
                // exactly three parts.
                String[] rotations = corp.getRotation().split(",");
                if(rotations.length>=1 && !rotations[0].equals("")){
                    ImageLoaderUtils.displayUserPortraitImage(rotations[0], bannerView1.getHeaderImageView());
                }
                if(rotations.length>=2){
                    ImageLoaderUtils.displayUserPortraitImage(rotations[1], bannerView2.getHeaderImageView());
                }
                if(rotations.length==3){
                    ImageLoaderUtils.displayUserPortraitImage(rotations[2], bannerView3.getHeaderImageView());
                }

                corpNameView.setEditValue(corp.getName());
                corpShortNameView.setEditValue(corp.getShortName());
                corpIdView.setValue(corp.getId());
                // The id row is shown only after the organisation has loaded.
                corpIdView.setVisibility(View.VISIBLE);

                TextView bannerTextView = root.findViewById(R.id.add_org_banner);

                // A null or empty portal gives the default label with banners visible; any other
                // portal gives the custom label with banners hidden.
                if(corp.getPortal() == null || corp.getPortal().equals("")){
                    typeView.setValue("\u9ed8\u8ba4");

                    bannerTextView.setVisibility(View.VISIBLE);
                    bannerView1.setVisibility(View.VISIBLE);
                    bannerView2.setVisibility(View.VISIBLE);
                    bannerView3.setVisibility(View.VISIBLE);
                }else{
                    typeView.setValue("\u81ea\u5b9a\u4e49");

                    bannerTextView.setVisibility(View.GONE);
                    bannerView1.setVisibility(View.GONE);
                    bannerView2.setVisibility(View.GONE);
                    bannerView3.setVisibility(View.GONE);
                }

                ImageLoaderUtils.displayUserPortraitImage(corpModel.getLogo(), logoView.getHeaderImageView());
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only the label and the banner visibility change here. Type 0 shows the banners, type 1 hides
     * them, and any other value changes only the label. The portal is decided from the label when
     * saving.
     */
    private void showSelectTypeDialog() {
        SelectOrgTypeDialog.Builder builder = new SelectOrgTypeDialog.Builder();
        builder.setOnSelectTypeListener((int type, String typeName) -> {
            TextView bannerTextView = root.findViewById(R.id.add_org_banner);
            typeView.setValue(typeName);

            if(type==0){
                bannerTextView.setVisibility(View.VISIBLE);
                bannerView1.setVisibility(View.VISIBLE);
                bannerView2.setVisibility(View.VISIBLE);
                bannerView3.setVisibility(View.VISIBLE);
            }
            if(type==1){
                bannerTextView.setVisibility(View.GONE);
                bannerView1.setVisibility(View.GONE);
                bannerView2.setVisibility(View.GONE);
                bannerView3.setVisibility(View.GONE);
            }
        });
        builder.build().show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * The picked image is previewed from its original path, while the upload uses the cache copy.
     * The view's id decides which files slot receives that copy.
     */
    private void showSelectPortraitDialog(UserInfoItemView itemView) {
        SelectPictureBottomDialog.Builder builder = new SelectPictureBottomDialog.Builder();
        builder.setOnSelectPictureListener((Uri uri) -> {
            File file = new File(uri.getPath());
            File cacheCopy = null;
            try {
                // The picked image is copied into the cache dir, and the copy, not the original,
                // is what gets uploaded. A null suffix makes createTempFile append ".tmp". If
                // createTempFile throws, cacheCopy stays null and that null lands in the slot.
                cacheCopy = File.createTempFile(new Date().getTime()+"_corp_file.jpg", null, getActivity().getCacheDir());
                try (FileInputStream input = new FileInputStream(file); FileOutputStream output = new FileOutputStream(cacheCopy)) {
                    IOUtils.copy(input,output);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            itemView.setPortraitUri(Uri.parse(file.getPath()), 1);
            if(itemView.getId()==R.id.add_org_logo){
                files[0] = cacheCopy;
            }
            if(itemView.getId()==R.id.add_org_banner_1){
                files[1] = cacheCopy;
            }
            if(itemView.getId()==R.id.add_org_banner_2){
                files[2] = cacheCopy;
            }
            if(itemView.getId()==R.id.add_org_banner_3){
                files[3] = cacheCopy;
            }
        });
        SelectPictureBottomDialog dialog = builder.build();
        // Banner views open the picker with type 1; the logo keeps the dialog's default type.
        if(R.id.add_org_logo != itemView.getId()){
            dialog.setType(1);
        }
        dialog.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Asks for confirmation before dissolving. On confirm, dismiss is called and its result is
     * observed with the activity as owner. Any emitted string is treated as success: it sets a
     * "changed" result and finishes the activity. Cancelling only shows a toast.
     */
    private void showDialog(){
        CommonDialog.Builder builder = new CommonDialog.Builder();
        builder.setContentMessage("\u786e\u5b9a\u89e3\u6563\u7ec4\u7ec7?");
        builder.setDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick(android.view.View view, Bundle data) {
                mViewModel.dismiss(corp).observe(getActivity(), new Observer<String>() {
                    @Override
                    public void onChanged(String result) {
                        ToastUtils.showToast("\u89e3\u6563\u6210\u529f");
                        Intent intent = new Intent();
                        intent.putExtra("changed", true);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                });
                return;
            }

            @Override
            public void onNegativeClick(android.view.View view, Bundle data) {
                ToastUtils.showToast("\u53d6\u6d88\u89e3\u6563");
                return;
            }
        });

        CommonDialog dialog = builder.build();
        dialog.show(getActivity().getSupportFragmentManager(), "dismiss_dialog");
    }

}
