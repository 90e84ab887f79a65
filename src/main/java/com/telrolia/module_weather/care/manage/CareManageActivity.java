/*
 * Screen listing the user's care persons: it wires a CareAdapter to a RecyclerView and asks
 * CareManagePresenter to load the list on create, on every resume, and whenever a
 * "weather_tips_get_data" local broadcast arrives. Results come back through the CareManageView
 * callbacks. Adding and editing both open AddCareActivity, and editing passes the chosen entry as
 * JSON. Deleting goes through a confirm dialog and then the presenter; on success the row is
 * removed, the add entry is shown again, and two local broadcasts announce the change.
 */
package com.telrolia.module_weather.care.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.PersonCare;
import com.telrolia.module_weather.care.addcare.AddCareActivity;
import com.telrolia.t7sobase.base.BaseActivity;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.widget.decoration.DividerItemDecoration;

import java.util.List;

@Route(path = "/weather/caremanage")
public class CareManageActivity extends BaseActivity<CareManagePresenter> implements View.OnClickListener, CareManageView, CareAdapter.CareActionListener {

    private CareAdapter careAdapter;
    private LocalBroadcastManager localBroadcastManager;
    private TipsReceiver tipsReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created and attached before the receiver is registered and the first
        // load runs, because both of them call it.
        presenter = new CareManagePresenter();
        presenter.attachView(this);
        setContentView(R.layout.weather_activity_caremanage);
        registerTipsReceiver();
        initViews();
        // onResume also loads after onCreate, so the first display issues two loads.
        loadCares();
    }

    private void initViews() {
        // 标题
        TextView title = (TextView) findViewById(R.id.tvTitle);
        // The title comes only from the "title" extra; with no extras the layout's own text stays.
        if (getIntent().getExtras() != null) {
            title.setText(getIntent().getExtras().getString("title"));
        }
        // 返回按钮
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // "新增关怀人"点击监听
        findViewById(R.id.tvAddCare).setOnClickListener(this);
        // 列表
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recMyCares);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL,
                R.drawable.base_line_gray, true));
        // The adapter gets this activity as its listener, so row taps arrive at onCareAlter and
        // onCareDelete.
        careAdapter = new CareAdapter();
        careAdapter.setListener(this);
        recyclerView.setAdapter(careAdapter);
    }

    private void loadCares() {
        presenter.loadCares();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes back, so entries added or edited in AddCareActivity
        // appear on return.
        presenter.loadCares();
    }

    @Override
    public void showCares(List<PersonCare.DataBean> cares) {
        careAdapter.setCares(cares);
    }

    @Override
    public void hideAddCare() {
        // Called by the presenter when the loaded list has three or more entries.
        findViewById(R.id.tvAddCare).setVisibility(View.GONE);
    }

    @Override
    public void onCareDeleted(int position) {
        // position is the adapter index captured at click time and passed unchanged through the
        // dialog and the presenter.
        careAdapter.removeCare(position);
        // 通知获取小贴士
        Intent weatherTipsIntent = new Intent("weather_tips_get_data");
        // This action is also the one TipsReceiver listens for, so this screen reloads its own
        // list right after the removal.
        LocalBroadcastManager.getInstance(AppContext.getApplication()).sendBroadcast(weatherTipsIntent);
        // 发送关怀人变更广播
        Intent addCareIntent = new Intent("add_care_person");
        LocalBroadcastManager.getInstance(AppContext.getApplication()).sendBroadcast(addCareIntent);
        // After a delete the add entry is shown again; the next load hides it if three or more
        // entries remain.
        findViewById(R.id.tvAddCare).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // "新增关怀人"点击监听
        if (view.getId() == R.id.tvAddCare) {
            // Plain add: starts AddCareActivity with no extras, unlike onCareAlter.
            startActivity(new Intent(this, AddCareActivity.class));
        }
    }

    @Override
    public void onCareAlter(PersonCare.DataBean care, int position) {
        Bundle bundle = new Bundle();
        // The entry is passed as a Gson JSON string under the "personCare" key.
        bundle.putString("personCare", new Gson().toJson(care));
        Intent intent = new Intent(CareManageActivity.this,AddCareActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    @Override
    public void onCareDelete(PersonCare.DataBean care, int position) {
        showDeleteDialog(care, position);
    }

    /**
     * 显示删除关怀人确认对话框
     */
    private void showDeleteDialog(final PersonCare.DataBean care, final int position) {
        final MaterialDialog dialog = new MaterialDialog();
        // The nickname is the only format argument applied to the confirm string resource.
        dialog.content(String.format(getString(R.string.weather_care_delete_confirm), care.getNickname()))
                .setButtonTexts(getString(R.string.base_cancel), getString(R.string.base_ok))
                .setButtonListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The delete request is sent only from the confirm button; cancel just
                        // closes the dialog.
                        presenter.deleteCare(care.getId(), position);
                    }
                }).show(getSupportFragmentManager());

    }

    /**
     * 注册小贴士刷新广播
     */
    private void registerTipsReceiver() {
        // LocalBroadcastManager.getInstance returns one process-wide instance, so broadcasts sent
        // through the application context elsewhere reach this receiver; it is kept in a field for
        // onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("weather_tips_get_data");
        tipsReceiver = new TipsReceiver();

        localBroadcastManager.registerReceiver(tipsReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, so broadcasts no longer reach the
        // presenter after destruction.
        localBroadcastManager.unregisterReceiver(tipsReceiver);
    }

    /**
     * 小贴士获取广播
     */
    class TipsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast, including the one this screen sends after a delete, reloads
            // the whole list.
            presenter.loadCares();
        }
    }

}
