/*
 * Lets the signed-in user change their password. Three masked fields each have a checkbox that
 * shows the text while it is ticked. The save button runs checkFields, which either leaves an
 * error text in message for an alert or leads to updateUser. updateUser posts the new password
 * together with the user's profile values to a passenger or driver endpoint. On success it stores
 * the returned user data and the new password in Prefs, and the screen closes after the server's
 * message is shown.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.ui.activities.MainActivity;
import com.valdaria.taxiproxi.utils.DebugLog;
import com.valdaria.taxiproxi.utils.Prefs;
import com.valdaria.taxiproxi.utils.Utils;
import com.valdaria.taxiproxi.utils.WSRequestsManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    /**
     * Toolbar title applied in onFragResume; null without arguments.
     */
    private String mParam2;

    Unbinder unbinder;
    @BindView(R.id.editText_password_old)
    EditText editTextPasswordOld;
    @BindView(R.id.checkbox_password_old)
    CheckBox checkboxPasswordOld;
    @BindView(R.id.editText_password_new)
    EditText editTextPasswordNew;
    @BindView(R.id.checkbox_password_new)
    CheckBox checkboxPasswordNew;
    @BindView(R.id.editText_password_confirmation)
    EditText editTextPasswordConfirmation;
    @BindView(R.id.checkbox_password_confirm)
    CheckBox checkboxPasswordConfirm;
    @BindView(R.id.relativeLayout_save)
    RelativeLayout relativeLayoutSave;
    /**
     * Host activity, cast in onCreateView and used for alerts, the progress indicator, the user
     * and Prefs.
     */
    private MainActivity activity;
    /**
     * Set by checkFields whenever it returns false, and shown by onViewClicked; it is never
     * cleared.
     */
    private String message;

    public PasswordFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PasswordFragment.
     */
    public static PasswordFragment newInstance(String param1, String param2) {
        PasswordFragment fragment = new PasswordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast comes first, since every later step that reaches the activity depends on it.
        activity = (MainActivity) getActivity();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_password, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Each field gets the default typeface and is masked in code; the checkbox listeners below
        // switch the masking on and off.
        editTextPasswordOld.setTypeface(Typeface.DEFAULT);
        editTextPasswordOld.setTransformationMethod(new PasswordTransformationMethod());
        editTextPasswordConfirmation.setTypeface(Typeface.DEFAULT);
        editTextPasswordConfirmation.setTransformationMethod(new PasswordTransformationMethod());
        editTextPasswordNew.setTypeface(Typeface.DEFAULT);
        editTextPasswordNew.setTransformationMethod(new PasswordTransformationMethod());

        checkboxPasswordOld.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //show password
                editTextPasswordOld.setTransformationMethod(checkboxPasswordOld.isChecked() ? null : new PasswordTransformationMethod());
                // Moves the cursor to the end after the text is redrawn, so the user keeps typing
                // after the last character.
                editTextPasswordOld.setSelection(editTextPasswordOld.getText().length());
            }
        });

        checkboxPasswordNew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //show password
                editTextPasswordNew.setTransformationMethod(checkboxPasswordNew.isChecked() ? null : new PasswordTransformationMethod());
                editTextPasswordNew.setSelection(editTextPasswordNew.getText().length());
            }
        });
        checkboxPasswordConfirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //show password
                editTextPasswordConfirmation.setTransformationMethod(checkboxPasswordConfirm.isChecked() ? null : new PasswordTransformationMethod());
                editTextPasswordConfirmation.setSelection(editTextPasswordConfirmation.getText().length());
            }
        });
        return view;
    }

    @Override
    public void onFragResume() {
        activity.setupToolbarTitle(mParam2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.relativeLayout_save)
    public void onViewClicked() {
        // A false result always comes with message set, so the alert never shows stale text from
        // an unset field.
        if (checkFields()) {
            updateUser();
        } else {
            Utils.showAlert(message, activity, null);
        }
    }


    private void updateUser() {
        activity.showProgress(true);
        WSRequestsManager wsRequestsManager = new WSRequestsManager();
        String path[] = new String[1];
        // The user type "PASSAGER" selects the passenger endpoint; any other type uses the driver
        // endpoint.
        path[0] = activity.getCurrentUser().getType().equals("PASSAGER") ? "passager-modifier.php" : "chauffeur-modifier.php";
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        // Read now: the answer may come after the user has left this screen and its views are gone.
        final String password = editTextPasswordNew.getText().toString();
        params.put("password", password);
        // The confirmation is sent too; checkFields has already made it equal to the new password.
        params.put("motdepasse", editTextPasswordConfirmation.getText().toString());
        // The profile values are copied unchanged from the current user and sent along with the
        // password.
        params.put("email", activity.getCurrentUser().getEmail());
        params.put("tel", activity.getCurrentUser().getTel());
        params.put("prenom", activity.getCurrentUser().getPrenom());
        params.put("nom", activity.getCurrentUser().getNom());
        params.put("username", activity.getCurrentUser().getUsername());
        // The same type test as the path decides whether the id is sent as "id_passager" or "id".
        if (activity.getCurrentUser().getType().equals("PASSAGER")) {
            params.put("id_passager", activity.getCurrentUser().getId());
        } else {
            params.put("id", activity.getCurrentUser().getId());
        }
        wsRequestsManager.sendRequest(path, params, null, WSRequestsManager.POST, headers, new WSRequestsManager.OnRequestResponselistener() {
            @Override
            public void OnRequestResponse(String resp) {
                DebugLog.d(resp);
                activity.showProgress(false);
                try {
                    JSONObject respObject = new JSONObject(resp);
                    // Only an explicit true counts as success; a non-boolean value throws and goes
                    // to the catch. On failure the progress is hidden and nothing else happens.
                    if (respObject.has("success") && respObject.getBoolean("success")) {
                        // If "result" is missing, getJSONObject throws before either preference is
                        // written, so the stored user and password stay in step.
                        Prefs.setPref("user_info", respObject.getJSONObject("result").toString(), activity);
                        Prefs.setPasswordPref("user_password", password, activity);
                        // The back stack is popped only when a message exists; the Runnable is
                        // handed to showAlert to run afterwards. Without a message the screen
                        // stays open.
                        if (respObject.has("message")) {
                            Utils.showAlert(respObject.optString("message"), activity, new Runnable() {
                                @Override
                                public void run() {
                                    activity.getSupportFragmentManager().popBackStack();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    activity.showProgress(false);
                    e.printStackTrace();
                }
            }
        }, activity, activity);
    }

    /**
     * The checks run in order, and the first one that fails sets message. For example, a correct
     * old password with the new one "abc12" (5 characters) stops at the length rule. The length is
     * counted without trimming, so six spaces pass. The old password is checked against the stored
     * one through Prefs.checkPasswordPref.
     */
    private boolean checkFields() {
        boolean valid = false;
        if (TextUtils.isEmpty(editTextPasswordOld.getText().toString())) {
            message = getString(R.string.error_message_password_old);
        } else if (!Prefs.checkPasswordPref("user_password", editTextPasswordOld.getText().toString(), activity)) {
            message = getString(R.string.error_message_password_invalid_old_password);
        } else if (TextUtils.isEmpty(editTextPasswordNew.getText().toString())) {
            message = getString(R.string.error_message_password);
        } else if (editTextPasswordNew.getText().toString().length() < 6) {
            message = getString(R.string.error_message_password_length);
        } else if (TextUtils.isEmpty(editTextPasswordConfirmation.getText().toString())) {
            message = getString(R.string.error_message_confirm_password);
        } else if (!editTextPasswordConfirmation.getText().toString().equals(editTextPasswordNew.getText().toString())) {
            message = getString(R.string.error_message_invalid_passwords);
        } else {
            valid = true;
        }
        return valid;
    }

}
