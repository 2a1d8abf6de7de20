package com.brirono.common;

import android.support.v4.app.Fragment;
import android.widget.Toast;

/** The base of the app's fragments. */
public class BaseFragment extends Fragment {

    public void showToast(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
