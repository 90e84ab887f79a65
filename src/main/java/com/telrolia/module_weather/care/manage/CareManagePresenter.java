/*
 * Drives the care-management screen: it fetches the care list and deletes entries through
 * CareManageRequest. Each request runs on the io scheduler and delivers its result to the view on
 * the Android main thread. Each subscription is added to compositeDisposable from
 * AbstractPresenter. The view is cast to CareManageView, so the attached view must implement that
 * interface.
 */
package com.telrolia.module_weather.care.manage;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Flowable;

import com.telrolia.module_weather.api.bean.PersonCare;
import com.telrolia.t7sobase.api.bean.BaseHttpBean;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.t7sobase.presenter.AbstractPresenter;
import com.telrolia.t7sobase.rx.HttpErrorHandler;

public class CareManagePresenter extends AbstractPresenter {
    @Override
    protected DataStore createModel() {
        return createRequest();
    }

    /**
     * A separate factory so that createModel yields a CareManageRequest; loadCares and deleteCare
     * cast model back to that type.
     */
    protected CareManageRequest createRequest() {
        return new CareManageRequest();
    }

    /**
     * 远程加载关怀人列表
     */
    public void loadCares() {
        io.reactivex.disposables.Disposable disposable = ((CareManageRequest) model).getCareList()
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.<PersonCare>forContext(AppContext.getApplication()))
                .filter(new Predicate<PersonCare>() {
                    @Override
                    public boolean test(PersonCare personCare) throws Exception {
                        return personCare.getData() != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PersonCare>() {
                       // With three or more entries the add entry is hidden before the list is
                       // shown; with fewer, visibility is left unchanged, and only onCareDeleted
                       // shows it again.
                       @Override
                       public void accept(PersonCare careData) throws Exception {
                           // 只能添加三个关怀人
                           if (careData.getData().size() >= 3) {
                               ((CareManageView) view).hideAddCare();
                           }
                           ((CareManageView) view).showCares(careData.getData());
                       }
                   },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
        // Held in compositeDisposable together with the presenter's other subscriptions.
        compositeDisposable.add(disposable);
    }

    /**
     * 删除关怀人
     */
    public void deleteCare(String id, int position) {
        io.reactivex.disposables.Disposable disposable = ((CareManageRequest) model).deleteCare(id)
                .zipWith(Flowable.just(position), new io.reactivex.functions.BiFunction<BaseHttpBean, Integer, Integer>() {
                    @Override
                    public Integer apply(BaseHttpBean baseHttpBean, Integer position) throws Exception {
                        return position;
                    }
                }).subscribeOn(Schedulers.io())
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                       // Runs on the main thread and hands back the original position, which
                       // onCareDeleted removes from the adapter.
                       @Override
                       public void accept(Integer position) throws Exception {
                           ((CareManageView) view).onCareDeleted(position);
                       }
                   },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
        compositeDisposable.add(disposable);
    }

}
