/*
 * Contract the presenter drives: show services, possibly twice per load, then end the refresh
 * normally or with an error.
 */
package com.telrolia.module_professional.entry;

import com.telrolia.module_professional.api.bean.ProfessionalServices;
import com.telrolia.t7sobase.view.BaseView;

public interface ProfessionalView extends BaseView {

    void showServices(ProfessionalServices professionalServices);

    void finishRefresh();

    void showRefreshError();
}
