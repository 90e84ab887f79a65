/*
 * Callbacks that CareManagePresenter makes on the main thread to show the list, hide the add
 * entry, and report a deleted row's position.
 */
package com.telrolia.module_weather.care.manage;

import com.telrolia.module_weather.api.bean.PersonCare;
import com.telrolia.t7sobase.view.BaseView;

import java.util.List;

public interface CareManageView extends BaseView {

    void showCares(List<PersonCare.DataBean> cares);

    void hideAddCare();

    void onCareDeleted(int position);

}
