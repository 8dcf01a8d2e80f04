/*
 * Supplies a loading dialog with no message. onCreateDialog builds a Dialog with the customdialog
 * style, inflates dialog_loading_withoutmsg and starts the rotate animation on its image before
 * setting that view as the content.
 */
package com.lanvelio.mum.utils;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lanvelio.mum.R;

public class LoaddingDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.customdialog);
        // With a null parent, the root's layout attributes are ignored, and the dialog window
        // sizes the content.
        View view  = getActivity().getLayoutInflater().inflate(R.layout.dialog_loading_withoutmsg,
                null);
        ImageView loadingImage = (ImageView)view.findViewById(R.id.dialog_loading_withoutmsg_image);
        Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
        loadingImage.startAnimation(rotateAnimation);
        dialog.setContentView(view);
        return dialog;
    }
}
