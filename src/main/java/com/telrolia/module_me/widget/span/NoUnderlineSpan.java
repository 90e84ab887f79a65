/*
 * Underline span whose drawing step clears the paint's underline flag, so spanned text shows no
 * underline.
 */
package com.telrolia.module_me.widget.span;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
