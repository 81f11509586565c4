package com.app.shenhao.baseframe.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The register screens' input field: an EditText (getText, setError) used by its own name in
 * their layouts.
 */
public class EditTextInputView extends AppCompatEditText {

    public EditTextInputView(Context context) {
        super(context);
    }

    public EditTextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
