package com.valdaria.taxiproxi.ui.dialog;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Lets the user choose between the camera and the gallery. The choice only asks the activity for
 * the permissions it needs: 123 for the camera, 512 for the gallery. The activity opens the
 * picker from its onRequestPermissionsResult.
 */
public class ImagePickerDialogFragment extends DialogFragment {

    private OnDialogCancelledListener onDialogCancelledListener;

    public ImagePickerDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(new String[]{"Appareil photo", "Galerie"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == 0) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 123);
                        } else {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 512);
                        }
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onDialogCancelledListener != null) {
            onDialogCancelledListener.onDialogCancelled();
        }
    }

    public void setOnDialogCancelledListener(OnDialogCancelledListener onDialogCancelledListener) {
        this.onDialogCancelledListener = onDialogCancelledListener;
    }

    public interface OnDialogCancelledListener {
        void onDialogCancelled();
    }
}
