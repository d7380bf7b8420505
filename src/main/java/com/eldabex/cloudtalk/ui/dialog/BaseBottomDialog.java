package com.eldabex.cloudtalk.ui.dialog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Dialog fragment shown as a bottom sheet; subclasses give its content in onCreateView.
 */
public class BaseBottomDialog extends BottomSheetDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        // Fully open, so buttons at the bottom of a tall sheet are not left below the peek height.
        ((BottomSheetDialog) getDialog()).getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
