/*
 * Supplies MeFragment with its menu and update-check results through MeView, with MeRepository as
 * its model. Loading the menu first shows a locally stored copy, or a menu holding only the About
 * entry. It then fetches the server menu, appends About, stores it and shows it again. An update
 * check reports onUpdateAvailable only for a success status with a newer version code. Every
 * subscription is added to compositeDisposable.
 */
package com.telrolia.module_me;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import com.google.gson.Gson;
import com.telrolia.module_me.api.bean.Menu;
import com.telrolia.t7sobase.api.bean.UpdateInfo;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.model.DataStore;
import com.telrolia.t7sobase.presenter.AbstractPresenter;
import com.telrolia.t7sobase.rx.HttpErrorHandler;
import com.telrolia.util.AppInfoUtil;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.BackpressureStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Publisher;

public class MePresenter extends AbstractPresenter {

    @Override
    protected DataStore createModel() {
        // Both request methods cast model to MeRepository, so this returns one; subclasses can
        // override createRepository to supply a different instance.
        return createRepository();
    }

    protected MeRepository createRepository() {
        return new MeRepository();
    }

    /**
     * 检测更新
     */
    public void checkUpdate() {
        // The request runs on the io scheduler and results arrive on the main thread. A failed
        // request is only printed, so the view gets neither callback.
        Disposable disposable = ((MeRepository) model)
                .getUpdateInfo("https://app.example/weather/update.json")
                .subscribeOn(Schedulers.io())
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleUpdateInfo((UpdateInfo) o);
                    }

                    public void handleUpdateInfo(UpdateInfo updateInfo) throws Exception {
                        // An update needs statu equal to success and a remote versionCode above
                        // the installed one. Remote 12 against installed 11 reports an update; 11
                        // against 11, or any other status, reports none.
                        if (updateInfo.getStatu().equals("success") &&
                                updateInfo.getResult().getVersionCode() > AppInfoUtil.getVersionCode(AppContext.getApplication())) {
                            ((MeView) view).onUpdateAvailable(updateInfo);
                        } else {
                            ((MeView) view).onNoUpdate();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleUpdateError((Throwable) o);
                    }

                    public void handleUpdateError(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 读取菜单
     */
    public void loadMenu() {
        // The emitter sends one menu and never completes, so the chain ends only through an error
        // or disposal.
        Disposable disposable = Flowable.create(new FlowableOnSubscribe<Menu>() {
            @Override
            public void subscribe(FlowableEmitter<Menu> emitter) throws Exception {
                // String concatenation turns a null from load into the text "null". A parse error
                // or a null result from Gson falls back to a new Menu holding only the About
                // entry.
                String json = "" + ((MeRepository) model).load(AppContext.getApplication(), "me_menu", "");
                Menu menu;

                try {
                    menu = new Gson().fromJson(json, Menu.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    menu = null;
                }
                if (menu == null) {
                    menu = new Menu();
                    addAboutItem(menu);
                }
                emitter.onNext(menu);
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Menu, Menu>() {
                    // This first map shows the stored or default menu on the main thread before
                    // the network fetch starts, so the list is never blank while waiting.
                    @Override
                    public Menu apply(Menu menu) throws Exception {
                        ((MeView) view).showMenu(menu);
                        return menu;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<Menu, Publisher<Menu>>() {
                    // The preceding switch back to io keeps the network fetch off the main thread.
                    @Override
                    public Publisher<Menu> apply(Menu menu) throws Exception {
                        return ((MeRepository) model).getMenu();
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(HttpErrorHandler.forContext(AppContext.getApplication()))
                .map(new Function<Menu, Menu>() {
                    @Override
                    public Menu apply(Menu menu) throws Exception {
                        // About is appended before saving, so a stored menu already contains it.
                        // The stored-copy path above adds About only for a new Menu, which keeps
                        // it from appearing twice.
                        addAboutItem(menu);
                        // 存储菜单
                        ((MeRepository) model).save(AppContext.getApplication(), "me_menu", new Gson().toJson(menu));
                        return menu;
                    }
                })
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleMenuResult((Menu) o);
                    }

                    public void handleMenuResult(Menu menu) throws Exception {
                        ((MeView) view).showMenu(menu);
                    }
                }, new Consumer() {
                    // Errors that get past HttpErrorHandler end here with no action, so the menu
                    // already shown from storage stays on screen.
                    @Override
                    public void accept(Object o) throws Exception {
                        handleMenuError((Throwable) o);
                    }

                    public void handleMenuError(Throwable throwable) throws Exception {
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 把”关于“功能放在菜单的尾部
     *
     * @param menu
     */
    private void addAboutItem(Menu menu) {
        // A null group list is replaced with a new one. The About group is always appended last,
        // titled by me_default_cat and holding a single entry routed to /me/about.
        List<Menu.DataBeanX> dataBeanXList = menu.getData();
        if (dataBeanXList == null) {
            dataBeanXList = new ArrayList<>();
        }
        Menu.DataBeanX dataBeanX = new Menu.DataBeanX();
        dataBeanX.setTagname(AppContext.getApplication().getResources().getString(R.string.me_default_cat));
        List<Menu.DataBeanX.DataBean> dataBeanList = new ArrayList<>();

        Menu.DataBeanX.DataBean dataBean = new Menu.DataBeanX.DataBean();
        dataBean.setRoute("/me/about");
        // The icon is the drawable resource id as text, and the name formats the installed version
        // name into the me_about string.
        dataBean.setIcon(R.mipmap.me_about + "");
        dataBean.setMenuname(String.format(AppContext.getApplication().getResources().getString(R.string.me_about),
                AppInfoUtil.getVersionName(AppContext.getApplication())));
        dataBeanList.add(dataBean);
        dataBeanX.setData(dataBeanList);
        dataBeanXList.add(dataBeanX);
        menu.setData(dataBeanXList);
    }
}
