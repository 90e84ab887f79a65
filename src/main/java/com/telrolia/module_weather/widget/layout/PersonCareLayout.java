/*
 * Shows up to three cared-for people as right-aligned rows, each with a round avatar and a keyword
 * tip taken from the matching CareDetail entry. An add button follows while the list has fewer
 * than three people, and an empty list shows a default avatar placeholder instead.
 * setPersonCareData rebuilds everything on each call and looks up each person's detail by id
 * through findCareDetail. Row and add clicks go to the listener field, which is read at click
 * time.
 */
package com.telrolia.module_weather.widget.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.CareDetail;
import com.telrolia.module_weather.api.bean.PersonCare;
import com.telrolia.t7sobase.image.ImageLoader;

public class PersonCareLayout extends LinearLayout {
    public PersonCareLayout(@NonNull Context context) {
        this(context, null);
    }

    public PersonCareLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonCareLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * May be null, and clicks are then ignored.
     */
    private OnPersonCareItemClickListener itemClickListener;

    /**
     * 设置关心的人点击事件
     *
     * @param onPersonCareItemClickListener
     */
    public void setOnPersonCareItemClickListener(OnPersonCareItemClickListener onPersonCareItemClickListener) {
        this.itemClickListener = onPersonCareItemClickListener;
    }

    /**
     * 设置关心人的信息
     *
     * @param personCare
     */
    public void setPersonCareData(PersonCare personCare, CareDetail careDetail) {
        // A null personCare or null data list keeps the current rows, while a null careDetail is
        // accepted but leaves every person without a row.
        if (personCare == null || personCare.getData() == null) {
            return;
        }
        removeAllViews();
        // One params object is shared by every added view: wrap content, aligned right, with a
        // small bottom margin between rows.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.base_common_padding_small);

        RequestOptions requestOptions = RequestOptions.circleCropTransform();
        // With five people, only indexes 0, 1 and 2 are visited; with two people, both are visited
        // and the add button follows.
        for (int index = 0; index < personCare.getData().size() && index < 3; index++) {        //添加关心的人，最多3个关心人
            PersonCare.DataBean personBean = personCare.getData().get(index);
            CareDetail.DataBean detailBean = findCareDetail(personBean, careDetail);

            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.weather_view_personcare_person, null, false);
            rootView.setTag(personBean);
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(personBean, detailBean);
                    }
                }
            });
            TextView tvTips = (TextView) rootView.findViewById(R.id.tvTips);
            // A person without a matching detail is skipped before addView, so no row appears for
            // them, but they still use up one of the three loop slots.
            if(detailBean == null){continue;}
            tvTips.setText(detailBean.getKeyword());
            // A keyword containing ℃ is colored green, and an empty keyword or any other text is
            // orange.
            if (TextUtils.isEmpty(detailBean.getKeyword()) || !detailBean.getKeyword().contains("℃")) {
                tvTips.setTextColor(getResources().getColor(R.color.base_color_orange));
            } else {
                tvTips.setTextColor(getResources().getColor(R.color.base_color_green));
            }
            ImageView imgAvator = (ImageView) rootView.findViewById(R.id.imgAvator);
            ImageLoader.with(rootView).load(personBean.getIcon()).apply(requestOptions).into(imgAvator);
            addView(rootView, layoutParams);
        }

        //没有关心人，给出默认占位
        if (personCare.getData().size() == 0) {
            // The placeholder reuses the person row layout with a fixed drawable avatar, no tip
            // text and no click handler.
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.weather_view_personcare_person, null, false);
            ImageView imgAvator = (ImageView) rootView.findViewById(R.id.imgAvator);
            ImageLoader.with(rootView).load(R.mipmap.weather_care_about).apply(requestOptions).into(imgAvator);
            addView(rootView, layoutParams);
        }

        // This check uses the total list size, not the number of rows actually added.
        if (personCare.getData().size() < 3) {
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.weather_view_personcare_add, null, false);
            addView(rootView, layoutParams);
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onAddClick();
                    }
                }
            });
            // Attaches the animation loaded from weather_set_alpha_0_1 to the add button only.
            rootView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.weather_set_alpha_0_1));
        }

    }

    /**
     * A linear search returns the first detail whose care_id equals the person's id, or null when
     * careDetail, its data or a match is missing; equals is called on the person's id, so that id
     * must be non-null.
     */
    private CareDetail.DataBean findCareDetail(PersonCare.DataBean personBean, CareDetail careDetail) {
        if (careDetail == null || careDetail.getData() == null) {
            return null;
        }
        for (CareDetail.DataBean detailItem : careDetail.getData()) {
            if (personBean.getId().equals(detailItem.getCare_id())) {
                return detailItem;
            }
        }
        return null;
    }

    public interface OnPersonCareItemClickListener {
        void onItemClick(PersonCare.DataBean personBean, CareDetail.DataBean careDetail);

        void onAddClick();
    }
}
