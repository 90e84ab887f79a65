package com.telrolia.module_me;

import a.a.d.e;
import a.a.d.f;
import a.a.e_2;
import a.a.f_2;
import a.a.g_2;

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

public class MePresenter extends AbstractPresenter {

    @Override
    protected DataStore createModel() {
        return createRepository();
    }

    protected MeRepository createRepository() {
        return new MeRepository();
    }

    /**
     * 检测更新
     */
    public void checkUpdate() {
        a.a.b.b_2 disposable = ((MeRepository) model)
                .getUpdateInfo("https://app.example/update.json")
                .b(a.a.h.a_2.b())
                .f()
                .a(a.a.a.b.a_2.a())
                .a(new e() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleUpdateInfo((UpdateInfo) o);
                    }

                    public void handleUpdateInfo(UpdateInfo updateInfo) throws Exception {
                        // An update is reported only when status is "success" and the server
                        // version code is greater than the installed one. Equal or lower versions
                        // report no update.
                        if (updateInfo.getStatu().equals("success") &&
                                updateInfo.getResult().getVersionCode() > AppInfoUtil.getVersionCode(AppContext.getApplication())) {
                            ((MeView) view).onUpdateAvailable(updateInfo);
                        } else {
                            ((MeView) view).onNoUpdate();
                        }
                    }
                }, new e() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleUpdateError((Throwable) o);
                    }

                    public void handleUpdateError(Throwable throwable) throws Exception {
                        // Errors are only logged; the view gets neither onUpdateAvailable nor
                        // onNoUpdate.
                        throwable.printStackTrace();
                    }
                });
        disposables.a(disposable);
    }

    /**
     * 读取菜单
     */
    public void loadMenu() {
        // The cached menu is shown first. Then the server menu is fetched, the About group is
        // added, the result is saved and it is shown again. showMenu can therefore run twice.
        a.a.b.b_2 disposable = e_2.a(new g_2<Menu>() {
            @Override
            public void a(f_2<Menu> emitter) throws Exception {
                // A missing or unreadable cache gives a menu that holds only the About group.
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
        }, a.a.a_2.DROP)
                .b(a.a.h.a_2.b()).a(a.a.a.b.a_2.a())
                .b(new f<Menu, Menu>() {
                    @Override
                    public Menu a(Menu menu) throws Exception {
                        ((MeView) view).showMenu(menu);
                        return menu;
                    }
                })
                .a(a.a.h.a_2.b())
                .a(new f<Menu, org.a.b_2<Menu>>() {
                    @Override
                    public org.a.b_2<Menu> a(Menu menu) throws Exception {
                        return ((MeRepository) model).getMenu();
                    }
                })
                .b(a.a.h.a_2.b())
                .a(HttpErrorHandler.forContext(AppContext.getApplication()))
                .b(new f<Menu, Menu>() {
                    @Override
                    public Menu a(Menu menu) throws Exception {
                        // The About group is added before saving, so the cached copy already has
                        // it. A menu read from the cache is not given a second one.
                        addAboutItem(menu);
                        // 存储菜单
                        ((MeRepository) model).save(AppContext.getApplication(), "me_menu", new Gson().toJson(menu));
                        return menu;
                    }
                })
                .f()
                .a(a.a.a.b.a_2.a()).a(new e() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleMenuResult((Menu) o);
                    }

                    public void handleMenuResult(Menu menu) throws Exception {
                        ((MeView) view).showMenu(menu);
                    }
                }, new e() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleMenuError((Throwable) o);
                    }

                    // Fetch errors are ignored here, so the menu shown earlier stays on screen.
                    public void handleMenuError(Throwable throwable) throws Exception {
                    }
                });
        disposables.a(disposable);
    }

    /**
     * 把”关于“功能放在菜单的尾部
     *
     * @param menu
     */
    private void addAboutItem(Menu menu) {
        // Appends one group, titled me_default_cat, with a single item routed to "/me/about". Each
        // call adds another such group. The icon is stored as the resource id turned into a
        // string.
        List<Menu.DataBeanX> dataBeanXList = menu.getData();
        if (dataBeanXList == null) {
            dataBeanXList = new ArrayList<>();
        }
        Menu.DataBeanX dataBeanX = new Menu.DataBeanX();
        dataBeanX.setTagname(AppContext.getApplication().getResources().getString(R.string.me_default_cat));
        List<Menu.DataBeanX.DataBean> dataBeanList = new ArrayList<>();

        Menu.DataBeanX.DataBean dataBean = new Menu.DataBeanX.DataBean();
        dataBean.setRoute("/me/about");
        dataBean.setIcon(R.mipmap.me_about + "");
        dataBean.setMenuname(String.format(AppContext.getApplication().getResources().getString(R.string.me_about),
                AppInfoUtil.getVersionName(AppContext.getApplication())));
        dataBeanList.add(dataBean);
        dataBeanX.setData(dataBeanList);
        dataBeanXList.add(dataBeanX);
        menu.setData(dataBeanXList);
    }
}
