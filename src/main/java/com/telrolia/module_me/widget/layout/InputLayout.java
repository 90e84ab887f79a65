/*
 * Labelled text field with a clear icon, configured from the me_inputlayout attributes: label,
 * hint and an input-type code. The clear icon is visible only while the field has focus and holds
 * text; afterTextChanged and onFocusChange apply that same rule, so it follows both typing and
 * focus moves. A registered InputEventListener receives every text change as a non-null string and
 * each clear click.
 */
package com.telrolia.module_me.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.module_me.R;

public class InputLayout extends FrameLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    private EditText editText;
    private ImageView clearIcon;

    private InputEventListener inputEventListener;

    public InputLayout(@NonNull Context context) {
        this(context, null);
    }

    public InputLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        //noinspection ConstantConditions
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.me_view_inputlayout, this, true);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.me_inputlayout);
        String inputTypeName = ta.getString(R.styleable.me_inputlayout_inputTypeName);
        String inputTypeHint = ta.getString(R.styleable.me_inputlayout_inputTypeHint);
        TextView tvInputName = (TextView) findViewById(R.id.tvInputTypeName);
        tvInputName.setText(inputTypeName);
        editText = (EditText) findViewById(R.id.etInput);
        editText.setHint(inputTypeHint);
        // Any value other than 1 or 2, including the default 0 when the attribute is absent,
        // leaves the input type from the layout file unchanged.
        int inputType = ta.getInt(R.styleable.me_inputlayout_inputType, 0);
        /**
         * 0 表示文本
         * 1 表示数字
         * 2 表示密码
         */
        if (inputType == 1) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (inputType == 2) {
            // A variation flag only has meaning together with a class, so the text class is
            // combined with the password variation.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        clearIcon = (ImageView) findViewById(R.id.imgClear);

        // Bound only after editText and clearIcon are assigned, because every callback
        // dereferences both.
        bindListeners();
    }

    private void bindListeners() {
        clearIcon.setOnClickListener(this);
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
    }

    /**
     * Only the clear icon is registered with this listener, so any click here means clear.
     */
    @Override
    public void onClick(View v) {
        EditText editText = (EditText) findViewById(R.id.etInput);
        // Clearing fires afterTextChanged, so the listener gets onInputChanged("") and the icon is
        // hidden before onClearClick is called.
        editText.setText(null);
        if (inputEventListener != null) {
            inputEventListener.onClearClick();
        }
    }

    public void setOnInputEventListener(InputEventListener listener) {
        this.inputEventListener = listener;
    }

    /**
     * Only the edit field is toggled; the clear icon keeps its current visibility.
     */
    public void setInputEnable(boolean enable) {
        editText.setEnabled(enable);
    }

    /**
     * Never returns null; empty input gives "".
     */
    public String getInput() {
        Editable input = editText.getText();
        if (TextUtils.isEmpty(input)) {
            return "";
        } else {
            return input.toString();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: focused with "ab" shows the icon, focused and empty hides it, and unfocused
        // always hides it.
        if (editText.hasFocus()) {
            if (TextUtils.isEmpty(s)) {
                clearIcon.setVisibility(GONE);
            } else {
                clearIcon.setVisibility(VISIBLE);
            }
        } else {
            clearIcon.setVisibility(GONE);
        }

        // Visibility is updated before this check, so it still tracks the text when no listener is
        // set.
        if (inputEventListener == null) {
            return;
        }
        // Empty text is passed as "" rather than as the raw Editable.
        inputEventListener.onInputChanged(TextUtils.isEmpty(s) ? "" : s.toString());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Re-evaluated on focus gain so text typed earlier brings the icon back, and hidden on
        // focus loss.
        if (hasFocus) {
            if (TextUtils.isEmpty(editText.getText())) {
                clearIcon.setVisibility(GONE);
            } else {
                clearIcon.setVisibility(VISIBLE);
            }
        } else {
            clearIcon.setVisibility(GONE);
        }
    }

    public interface InputEventListener {

        void onInputChanged(String inputContent);

        void onClearClick();

    }

}
