/*
 * Verification-code field with a "get code" button that can turn into a resend countdown. A click
 * on the button only notifies the GetVerificationClickListener; the countdown runs only when the
 * caller invokes startCountdown. The countdown is an RxJava interval ticking on the io scheduler
 * and delivered on the main thread, which updates the button text until zero restores it, and it
 * is disposed when the view leaves the window. Text edits are forwarded to the same listener.
 */
package com.telrolia.module_me.widget.layout;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.telrolia.module_me.R;
import com.telrolia.widget.view.AlphaTextView;

import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 获取验证码的输入布局
 *
 */
public class VerificationInputLayout extends FrameLayout implements TextWatcher, View.OnClickListener {

    private GetVerificationClickListener getVerificationListener;
    /**
     * Holds the running countdown so repeat starts can be ignored and detaching can stop it.
     */
    private Disposable countdownDisposable;
    private AlphaTextView getCodeView;

    /**
     * Read when the countdown is built, for the number of ticks, and again on every tick, for the
     * number shown.
     */
    private int countSec = 60;

    public VerificationInputLayout(@NonNull Context context) {
        this(context, null);
    }

    public VerificationInputLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationInputLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        //noinspection ConstantConditions
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.me_view_verification_inputlayout, this, true);
        getCodeView = (AlphaTextView) findViewById(R.id.tvVerificationGet);

        bindListeners();
    }

    private void bindListeners() {
        getCodeView.setOnClickListener(this);
        EditText etInput = (EditText) findViewById(R.id.etInput);
        etInput.addTextChangedListener(this);
    }

    private void resetGetCodeButton() {
        // Undoes what startCountdown changed: press alpha back on, theme color and the original
        // label.
        getCodeView.setChangeAlphaWhenPress(true);
        getCodeView.setTextColor(getContext().getResources().getColor(R.color.theme_color));
        getCodeView.setText(getContext().getResources().getString(R.string.me_verification_get));
    }

    public void setOnGetVerificationClickListener(GetVerificationClickListener listener) {
        this.getVerificationListener = listener;
    }

    /**
     * Clearing fires afterTextChanged, so the listener receives "".
     */
    public void clearInput() {
        EditText etInput = (EditText) findViewById(R.id.etInput);
        etInput.setText(null);
    }

    public void setInputEnable(boolean enable) {
        EditText editText = (EditText) findViewById(R.id.etInput);
        editText.setEnabled(enable);
    }

    /**
     * Set it before startCountdown so the tick count and the displayed numbers agree.
     */
    public void setCountSec(int countSec) {
        this.countSec = countSec;
    }

    /**
     * 获取输入的验证码
     *
     * @return 验证码
     */
    public String getInput() {
        EditText etInput = (EditText) findViewById(R.id.etInput);
        Editable editable = etInput.getText();
        if (TextUtils.isEmpty(editable)) {
            return "";
        } else {
            return editable.toString();
        }
    }

    public void startCountdown() {
        // A running countdown makes repeat calls do nothing; once it has finished or been
        // disposed, isDisposed is true and a new countdown can start.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            return;
        }
        // The button stays clickable while counting; only its press effect and color change, so
        // clicks still reach the listener.
        getCodeView.setChangeAlphaWhenPress(false);
        getCodeView.setTextColor(getContext().getResources().getColor(R.color.base_color_gray));
        // 每秒发射一次剩余秒数，在主线程更新按钮文字
        countdownDisposable = Flowable.interval(0L, 1L, TimeUnit.SECONDS, Schedulers.io())
                .take(countSec + 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long tick) throws Exception {
                        // With countSec 60, take(61) emits ticks 0 to 60, mapped to 60 down to 0;
                        // the first value comes at once because the initial delay is 0, and the
                        // last comes after 60 seconds.
                        return countSec - tick;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long secondsLeft) throws Exception {
                        // Runs on the main thread because of observeOn, so the view can be touched
                        // here.
                        if (getCodeView != null) {
                            // The remaining seconds are turned into a string and put into the
                            // countdown format resource.
                            getCodeView.setText(String.format(getContext().getString(R.string.me_verification_resend_countdown),
                                    secondsLeft + ""));
                        }
                        // The final value 0 is first shown in the countdown text and then replaced
                        // by the reset label.
                        if (secondsLeft <= 0) {
                            resetGetCodeButton();
                        }
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing stops further ticks, so no updates reach a detached view, and it lets a later
        // startCountdown begin again.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the get-code view is registered, and nothing happens when no listener is set.
        if (v.getId() == R.id.tvVerificationGet && getVerificationListener != null) {
            getVerificationListener.onGetVerificationClick();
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
        if (getVerificationListener != null) {
            // Empty text is reported as "", never as null.
            getVerificationListener.onVerificationInputChanged(TextUtils.isEmpty(s) ? "" : s.toString());
        }
    }

    public interface GetVerificationClickListener {

        /**
         * 获取验证码的点击事件
         */
        void onGetVerificationClick();

        /**
         * 验证码输入框的内容变化
         *
         * @param verification 当前输入的验证码
         */
        void onVerificationInputChanged(String verification);

    }

}
