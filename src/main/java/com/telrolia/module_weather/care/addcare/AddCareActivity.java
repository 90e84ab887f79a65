/*
 * Shows a form for creating or editing a cared-for person and hands the entries to
 * AddCarePresenter on submit. onCreate attaches the presenter. initViews then fills the form from
 * a JSON personCare extra when one is passed, which is edit mode. Next, initAvatar makes a default
 * avatar only if none was filled, registers a local receiver for avatar changes and asks for
 * selectable tags. Form state lives in fields and a view tag: avatarPath, age (-1 for none), the
 * chosen PoiItem on the address view, and selectedTags, which onTagsLoaded reads to highlight
 * tags. Results come back through the AddCareView callbacks.
 */
package com.telrolia.module_weather.care.addcare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.PersonCare;
import com.telrolia.module_weather.api.bean.Tag;
import com.telrolia.module_weather.care.addcare.addresschoice.AddressChoiceActivity;
import com.telrolia.module_weather.widget.dialog.AvatorChoiceDialog;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.base.BaseActivity;
import com.telrolia.t7sobase.image.ImageLoader;
import com.telrolia.util.BitmapUtils;
import com.telrolia.util.FileCacheUtils;
import com.telrolia.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Route(path = "/weather/addCare")
public class AddCareActivity extends BaseActivity<AddCarePresenter> implements TextWatcher, View.OnClickListener, AddCareView {
    /**
     * Tags are matched by code, not by object identity. The copy-on-write list lets removeTag
     * remove entries while it iterates, because the loop walks a snapshot.
     */
    private CopyOnWriteArrayList<Tag.DataBean> selectedTags = new CopyOnWriteArrayList<>();
    private AvatarReceiver avatarReceiver;
    private String avatarPath;
    /**
     * -1 means no age was entered. It is sent to the server unchanged, and fillForm shows it as an
     * empty field.
     */
    private int age = -1;
    private LocalBroadcastManager broadcastManager;
    /**
     * Non-null only in edit mode. Its id is sent on submit, and it chooses the success message.
     */
    private PersonCare.DataBean editingCare;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AddCarePresenter();
        presenter.attachView(this);
        setContentView(R.layout.weather_activity_addcare);
        // initViews must run before initAvatar. fillForm sets avatarPath and selectedTags first,
        // so the default avatar is skipped and the tags are already chosen when onTagsLoaded
        // highlights them.
        initViews();
        initAvatar();
    }

    private void initViews() {
        // 返回键
        findViewById(R.id.imgBack).setOnClickListener(this);
        // 头像
        findViewById(R.id.imgAvator).setOnClickListener(this);
        // 年龄
        EditText etAge = findViewById(R.id.etAge);
        etAge.addTextChangedListener(this);
        // 地址
        findViewById(R.id.tvAddress).setOnClickListener(this);
        // 提交
        findViewById(R.id.tvSubmit).setOnClickListener(this);

        Bundle intentExtras = getIntent().getExtras();
        // Edit mode is chosen only when the personCare extra is a non-empty string, which Gson
        // parses into PersonCare.DataBean.
        if (intentExtras != null && !TextUtils.isEmpty(intentExtras.getString("personCare"))) {
            // 判断是否是修改状态，如果需要修改这里会接收传过来的对象
            editingCare = new Gson().fromJson(intentExtras.getString("personCare"), PersonCare.DataBean.class);
            fillForm(editingCare);
        }
    }

    private void initAvatar() {
        // 注册头像更换接收器
        registerAvatarReceiver();

        // Empty only when no edited record supplied an icon. The default image is written to a new
        // timestamped file in the cache dir so that submit can upload it like any picked picture.
        if (TextUtils.isEmpty(avatarPath)) {
            // 生成默认头像
            avatarPath = new File(FileCacheUtils.getCacheDir(this), "/avator/" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
            try {
                FileUtils.saveBitmap(BitmapUtils.getInstance().drawableToBitmap(getResources().getDrawable(R.mipmap.weather_dad1)), new File(avatarPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 加载头像图片
        ImageLoader.with(AddCareActivity.this)
                .load(avatarPath)
                .apply(RequestOptions.circleCropTransform())
                .into((ImageView) findViewById(R.id.imgAvator));

        // 开始获取疾病信息
        presenter.loadTags();
    }

    /**
     * Copies an edited record into the form. The PoiItem is rebuilt with wd as latitude and jd as
     * longitude, the same pairing AddCareModel.addCare writes.
     */
    private void fillForm(PersonCare.DataBean bean) {
        // 头像
        avatarPath = bean.getIcon();
        ImageLoader.with(this)
                .load(avatarPath)
                .apply(RequestOptions.circleCropTransform())
                .into((ImageView) findViewById(R.id.imgAvator));

        // 地区
        PoiItem poiItem = new PoiItem("0", new LatLonPoint(bean.getWd(), bean.getJd()), bean.getAreaname(), bean.getAddress());
        poiItem.setAdCode(bean.getAreacode());
        TextView tvAddress = findViewById(R.id.tvAddress);
        tvAddress.setText(poiItem.getTitle());
        // The view's tag, not its text, is what onClick submits. Both here and in onActivityResult
        // it holds a PoiItem.
        tvAddress.setTag(poiItem);

        // 昵称
        ((EditText) findViewById(R.id.etAppllelation)).setText(bean.getNickname());

        // 年龄
        age = bean.getAge();
        ((EditText) findViewById(R.id.etAge)).setText(age == -1 ? null : age + "");

        // 疾病标签
        List<PersonCare.DataBean.TagBean> tagBeans = bean.getTag();
        // A Gson round trip converts server tags to Tag.DataBean, keeping only the fields whose
        // names match between the two types.
        if (tagBeans != null && tagBeans.size() > 0) {
            Gson gson = new Gson();
            List<Tag.DataBean> tags = gson.fromJson(gson.toJson(tagBeans), new TypeToken<List<Tag.DataBean>>() {
            }.getType());

            selectedTags.addAll(tags);
        }

        // 性别
        RadioButton rbMale = findViewById(R.id.rbMale);
        RadioButton rbFemale = findViewById(R.id.rbFemale);
        // Sex 0 checks male and any other value checks female. This matches onClick, which sends 0
        // for male and 1 otherwise.
        if (bean.getSex() == 0) {
            rbMale.setChecked(true);
        } else {
            rbFemale.setChecked(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Focus moves to the first empty text field whenever any launched activity returns, even a
        // cancelled one, because this runs before the result code is checked.
        EditText etAppllelation = findViewById(R.id.etAppllelation);
        EditText etAge = findViewById(R.id.etAge);

        if (TextUtils.isEmpty(etAppllelation.getText())) {
            etAppllelation.requestFocus();
        } else if (TextUtils.isEmpty(etAge.getText())) {
            etAge.requestFocus();
        } else {
            etAppllelation.clearFocus();
            etAge.clearFocus();
        }

        // Only request code 0, the address picker launched from onClick, is handled. Missing
        // coordinate extras default to -1.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case 0:
                // 地址
                PoiItem item = new PoiItem("0", new LatLonPoint(
                        data.getDoubleExtra("lttd", -1),
                        data.getDoubleExtra("lgtd", -1)
                ), data.getStringExtra("title"), data.getStringExtra("address"));
                item.setAdCode(data.getStringExtra("adCode"));
                TextView tvAddress = findViewById(R.id.tvAddress);
                tvAddress.setText(item.getTitle());
                tvAddress.setTag(item);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBack) {
            finish();
        } else if (id == R.id.imgAvator) {
            showAvatarChoice();
        } else if (id == R.id.tvAddress) {
            startActivityForResult(new Intent(this, AddressChoiceActivity.class), 0);
        } else if (id == R.id.tvSubmit) {
            EditText etAppllelation = findViewById(R.id.etAppllelation);
            RadioButton rbMale = findViewById(R.id.rbMale);

            TextView tvAddress = findViewById(R.id.tvAddress);
            PoiItem addressItem = (PoiItem) tvAddress.getTag();
            // The address is the only field checked before submitting. The nickname may be empty
            // and age may be -1.
            if (addressItem == null) {
                showToast(getString(R.string.weather_address_not_null));
                return;
            }

            // sex is 0 when male is checked and 1 otherwise, including when neither button is
            // checked. The id is empty when creating a new person.
            presenter.submit(avatarPath,
                    etAppllelation.getText() + "",
                    addressItem,
                    age,
                    rbMale.isChecked() ? 0 : 1,
                    selectedTags,
                    editingCare == null ? "" : editingCare.getId()
            );
        }
    }

    /**
     * Inflates one clickable view per loaded tag into the flex layout, each holding its
     * Tag.DataBean as the view tag. A view starts highlighted when selectedTags already holds its
     * code, as in edit mode. Nothing is drawn for a null or empty list.
     */
    @Override
    public void onTagsLoaded(Tag tag) {
        FlexboxLayout fblDisease = findViewById(R.id.fblDisease);
        List<Tag.DataBean> tags = tag.getData();
        if (tags == null || tags.size() == 0) return;
        for (final Tag.DataBean tagData : tags) {
            final TextView tagView = (TextView) LayoutInflater.from(fblDisease.getContext())
                    .inflate(R.layout.weather_item_selectable_tag, null, false);
            int paddingLR = fblDisease.getResources().getDimensionPixelSize(R.dimen.dp_18);
            int paddingTB = fblDisease.getResources().getDimensionPixelSize(R.dimen.base_common_paddding_mini);
            tagView.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
            tagView.setText(tagData.getName());
            tagView.setTag(tagData);
            if (isSelected(tagData)) {
                tagView.setTextColor(tagView.getResources().getColor(R.color.base_color_white));
                tagView.setBackgroundResource(R.drawable.base_shape_background_orange);
            } else {
                tagView.setTextColor(getResources().getColor(R.color.base_color_main_text));
                tagView.setBackgroundResource(R.drawable.base_shape_stroke_black);
            }
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is checked again at click time, so each click flips the view
                    // to the opposite of its current state.
                    if (isSelected(tagData)) {
                        removeTag(tagData);
                        tagView.setTextColor(v.getResources().getColor(R.color.base_color_main_text));
                        tagView.setBackgroundResource(R.drawable.base_shape_stroke_black);
                    } else {
                        selectedTags.add(tagData);
                        tagView.setTextColor(tagView.getResources().getColor(R.color.base_color_white));
                        tagView.setBackgroundResource(R.drawable.base_shape_background_orange);
                    }
                }
            });
            fblDisease.addView(tagView);
        }
    }

    private boolean isSelected(Tag.DataBean tag) {
        for (Tag.DataBean tagData : selectedTags) {
            if (tagData.getCode().equals(tag.getCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every entry with the same code, not only the first.
     */
    private void removeTag(Tag.DataBean tag) {
        for (Tag.DataBean tagData : selectedTags) {
            if (tagData.getCode().equals(tag.getCode())) {
                selectedTags.remove(tagData);
            }
        }
    }

    @Override
    public void onAddFailed() {
        showToast(getString(R.string.weather_addcare_failed));
    }

    /**
     * The message depends on the mode. Two local broadcasts, weather_tips_get_data and
     * add_care_person, go through the application-wide LocalBroadcastManager so other screens can
     * reload before this one closes.
     */
    @Override
    public void onAddSuccess() {
        if (editingCare == null) {
            showToast(getString(R.string.weather_addcare_success));
        } else {
            showToast(getString(R.string.weather_alter_success));
        }

        // 发广播告诉气象小提示页面
        Intent weatherTipsIntent = new Intent("weather_tips_get_data");
        LocalBroadcastManager.getInstance(AppContext.getApplication()).sendBroadcast(weatherTipsIntent);

        // 发广播告诉关注的人页面
        Intent addCareIntent = new Intent("add_care_person");
        LocalBroadcastManager.getInstance(AppContext.getApplication()).sendBroadcast(addCareIntent);

        finish();
    }

    /**
     * The presenter calls this when the address yields no city code. Loading is dismissed here
     * because that submit path ends without reaching the presenter's own dismiss calls.
     */
    @Override
    public void onHfCidError() {
        dismissLoading();
        showToast(getString(R.string.weather_error_getHfCid));
    }

    /**
     * The dialog reports the chosen picture through the weather_avator broadcast handled by
     * AvatarReceiver, not through a return value.
     */
    private void showAvatarChoice() {
        new AvatorChoiceDialog().show(getSupportFragmentManager());
    }

    /**
     * 注册头像更换的广播，用来通知图片已经选择好了
     */
    private void registerAvatarReceiver() {
        // Registered on this activity's manager during onCreate and unregistered in onDestroy.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("weather_avator");
        avatarReceiver = new AvatarReceiver();
        broadcastManager.registerReceiver(avatarReceiver, intentFilter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Before each edit, age is set from the text about to be replaced (-1 when empty), so the
        // catch in afterTextChanged restores what the field showed before the edit. Unparsable
        // text leaves age as it was.
        try {
            if (TextUtils.isEmpty(s)) {
                age = -1;
            } else {
                age = Integer.parseInt(s + "");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field is no age (-1).
        if (TextUtils.isEmpty(s)) {
            age = -1;
            return;
        }
        try {
            // Accepted ages are 1 to 110. A value of 0 is left in the field without updating age.
            // A number outside the range, or text that does not parse, restores the previous age
            // (an empty field for -1, as fillForm shows it) and moves the cursor to the end.
            int curAge = Integer.parseInt(s + "");
            if (curAge == 0) {
                return;
            }
            // Example: with 45 shown, typing 0 gives 450, which throws. age still holds 45 from
            // beforeTextChanged, so the field is set back to 45.
            if (curAge < 0 || curAge > 110) {
                throw new Exception("年龄超出范围");
            }
            age = curAge;
        } catch (Exception e) {
            EditText etAge = findViewById(R.id.etAge);
            // setText runs this watcher again on the restored text, which sets age once more.
            etAge.setText(age == -1 ? null : age + "");
            etAge.setSelection(etAge.getText().length());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消注册头像修改广播
        broadcastManager.unregisterReceiver(avatarReceiver);
    }

    /**
     * Local broadcasts are delivered on the main thread. Replacing avatarPath makes the next
     * submit upload the newly picked file instead of the default.
     */
    class AvatarReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ImageView imgAvator = findViewById(R.id.imgAvator);
            avatarPath = intent.getStringExtra("path");
            ImageLoader.with(imgAvator)
                    .load(avatarPath)
                    .apply(RequestOptions.circleCropTransform())
                    .into(imgAvator);
        }
    }
}
