package com.telrolia.module_weather.care.manage;

import a.a.d.e;
import a.a.d.j;
import a.a.e_2;

import com.telrolia.module_weather.api.bean.PersonCare;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.t7sobase.presenter.AbstractPresenter;
import com.telrolia.t7sobase.rx.HttpErrorHandler;

/**
 * Presenter for CareManageActivity. The model comes from createRequest, so a subclass can override
 * that method to supply a different request.
 */
public class CareManagePresenter extends AbstractPresenter {
    @Override
    protected DataStore createModel() {
        return createRequest();
    }

    protected CareManageRequest createRequest() {
        return new CareManageRequest();
    }

    /**
     * 远程加载关怀人列表
     */
    public void loadCares() {
        a.a.b.b_2 disposable = ((CareManageRequest) model).getCareList()
                .b(a.a.h.a_2.b())
                .a(HttpErrorHandler.<PersonCare>forContext(AppContext.getApplication()))
                .a(new j<PersonCare>() {
                    @Override
                    public boolean a(PersonCare personCare) throws Exception {
                        // The predicate rejects responses whose data is null; the consumer below
                        // calls getData() without its own null check.
                        return personCare.getData() != null;
                    }
                })
                .a(a.a.a.b.a_2.a())
                .a(new e<PersonCare>() {
                       // At three or more persons the add button is hidden. The list is shown
                       // either way, even when it is empty.
                       @Override
                       public void accept(PersonCare careData) throws Exception {
                           // 只能添加三个关怀人
                           if (careData.getData().size() >= 3) {
                               ((CareManageView) view).hideAddCare();
                           }
                           ((CareManageView) view).showCares(careData.getData());
                       }
                   },
                        new e<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
        disposables.a(disposable);
    }

    /**
     * 删除关怀人
     */
    public void deleteCare(String id, int position) {
        // The combiner ignores the response body and returns the clicked position, which is then
        // passed to onCareDeleted. On error nothing is removed from the list.
        a.a.b.b_2 disposable = ((CareManageRequest) model).deleteCare(id)
                .a(e_2.a(position), new a.a.d.b_2<BaseHttpBean, Integer, Integer>() {
                    @Override
                    public Integer a(BaseHttpBean baseHttpBean, Integer position) throws Exception {
                        return position;
                    }
                }).b(a.a.h.a_2.b())
                .f()
                .a(a.a.a.b.a_2.a())
                .a(new e<Integer>() {
                       @Override
                       public void accept(Integer position) throws Exception {
                           ((CareManageView) view).onCareDeleted(position);
                       }
                   },
                        new e<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
        disposables.a(disposable);
    }

}
