/*
 * Compound row view that inflates its own layout into itself and fills an icon, a name and a value
 * text from the me_horizontalitem XML attributes. The public setters replace those values later,
 * looking each child up by id on every call.
 */
package com.telrolia.module_me.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.module_me.R;

/**
 * me 模块的横向条目布局
 */
public class HorizontalItemLayout extends FrameLayout {

    public HorizontalItemLayout(@NonNull Context context) {
        // Both shorter constructors delegate down to the three-argument one, so every construction
        // path inflates the layout and reads the attributes.
        this(context, null);
    }

    public HorizontalItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        //noinspection ConstantConditions
        super(context, attrs, defStyleAttr);

        initView(context, attrs);

    }

    private void initView(Context context, AttributeSet attrs) {
        // Attaching to this means the row's children become direct children of this FrameLayout,
        // which is why findViewById works below.
        LayoutInflater.from(context).inflate(R.layout.me_view_horizeontalitem, this, true);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.me_horizontalitem);

        // -1 marks a missing attribute; the icon then keeps whatever the layout file gives it.
        int iconId = ta.getResourceId(R.styleable.me_horizontalitem_hi_icon, -1);
        if (iconId != -1) {
            ImageView ivIcon = findViewById(R.id.imgIcon);
            ivIcon.setImageResource(iconId);
        }

        // getString yields null when the attribute is absent, and TextView shows null as empty
        // text.
        String itemName = ta.getString(R.styleable.me_horizontalitem_hi_itemName);
        TextView tvItemName = findViewById(R.id.tvItemName);
        tvItemName.setText(itemName);

        String itemValueInfo = ta.getString(R.styleable.me_horizontalitem_hi_itemValueInfo);
        TextView tvItemValueInfo = findViewById(R.id.itemValueInfo);
        tvItemValueInfo.setText(itemValueInfo);

        // Recycling must come after every read above, since the TypedArray cannot be used once
        // recycled.
        ta.recycle();
    }

    /**
     * No child is cached; each call searches the view tree by id.
     */
    public ImageView getItemIcon() {
        return findViewById(R.id.imgIcon);
    }

    public void setItemIcon(int iconResId) {
        ImageView itemIcon = findViewById(R.id.imgIcon);
        itemIcon.setImageResource(iconResId);
    }

    public void setItemName(String name) {
        TextView tvItemName = findViewById(R.id.tvItemName);
        tvItemName.setText(name);
    }

    public void setItemValueInfo(String info) {
        TextView tvValueInfo = findViewById(R.id.itemValueInfo);
        tvValueInfo.setText(info);
    }

}
