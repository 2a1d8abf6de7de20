package com.brirono.common;

import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

/** The base of the app's screens. */
public class BaseActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** The text of the field, without leading and trailing blanks. */
    public String getInputText(EditText editText) {
        return editText.getText().toString().trim();
    }
}
