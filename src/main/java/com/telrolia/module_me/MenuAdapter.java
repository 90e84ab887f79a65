/*
 * Flattens a Menu's groups into one list of rows for a RecyclerView: each group becomes a title
 * row followed by its entries, with a separator row between neighbouring entries. The itemType of
 * each row picks the view type, where 1 is a title, 0 is a menu entry and any other value is a
 * separator, and onCreateViewHolder and onBindViewHolder both follow that mapping. No rows show
 * until setMenu has been given at least one group. Clicks on entry rows go to the listener from
 * setOnMenuClickListener, which is read at click time, so it can be set before or after binding.
 */
package com.telrolia.module_me;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolia.module_me.api.bean.Menu;
import com.telrolia.module_me.widget.item.HorizontalItemLayout;
import com.telrolia.t7sobase.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter {

    /**
     * Flattened rows in display order; stays null until the first setMenu call that has data,
     * which is why getItemCount checks for null.
     */
    private List<Menu.DataBeanX.DataBean> menuItems;
    private OnMenuClickListener itemClickListener;

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Example: group A with entries x, y, z and group B with none gives title A, x, separator, y,
     * separator, z, title B, which is 7 rows. A null or empty group list returns early and leaves
     * the current rows and display as they were.
     */
    public void setMenu(Menu menu) {
        List<Menu.DataBeanX> menuSets = menu.getData();
        if (menuSets != null && menuSets.size() != 0) {
            // The list is reused and cleared, so a second call replaces the rows instead of
            // appending to the old ones.
            if (menuItems == null) {
                menuItems = new ArrayList<>();
            } else {
                menuItems.clear();
            }

            for (Menu.DataBeanX dataBeanX : menuSets) {
                // The title row is a new bean that carries only its type and the group's tag name,
                // so it has no icon or click target.
                Menu.DataBeanX.DataBean menuGroup = new Menu.DataBeanX.DataBean();
                menuGroup.setItemType(1);//分组标题
                menuGroup.setMenuname(dataBeanX.getTagname());
                menuItems.add(menuGroup);
                List<Menu.DataBeanX.DataBean> dataBeans = dataBeanX.getData();
                if (dataBeans != null && dataBeans.size() != 0) {
                    for (int i = 0; i < dataBeans.size(); i++) {
                        Menu.DataBeanX.DataBean dataBean = dataBeans.get(i);
                        if (i != 0) {//第一项不设置分割线
                            // Separators go before every entry except the first, so n entries give
                            // n - 1 separators. Entries from the input keep their own itemType and
                            // are added as they are.
                            Menu.DataBeanX.DataBean separatorBean = new Menu.DataBeanX.DataBean();
                            separatorBean.setItemType(2);//分割线
                            menuItems.add(separatorBean);
                        }
                        menuItems.add(dataBean);
                    }
                }
            }
            // A full refresh is used because the whole list was rebuilt.
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any viewType other than 0 or 1 gets a separator holder, which matches getItemViewType
        // folding all other item types into 2.
        if (viewType == 1) {//分组标题
            return new GroupViewHolder(inflater.inflate(R.layout.me_item_menugroup, parent, false));
        } else if (viewType == 0) {//菜单项
            return new MenuViewHolder(inflater.inflate(R.layout.me_item_menu, parent, false));
        } else {//分割线
            return new SeparatorViewHolder(inflater.inflate(R.layout.me_menuitem_sep_line, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Declared final so the click listener below captures the row bound at this position.
        final Menu.DataBeanX.DataBean item = menuItems.get(position);
        if (getItemViewType(position) == 1) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            groupViewHolder.groupName.setText(item.getMenuname());
        } else if (getItemViewType(position) == 0) {
            MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
            menuViewHolder.itemLayout.setItemName(item.getMenuname());
            try {
                // An icon string such as "123" parses to a resource id. A non-numeric or null icon
                // makes parseInt throw NumberFormatException, which the catch turns into loading
                // by string.
                int resId = Integer.parseInt(item.getIcon());
                ImageLoader.with(menuViewHolder.itemView.getContext())
                        .load(resId).into(menuViewHolder.itemLayout.getItemIcon());
            } catch (Exception e) {
                //图标不是资源id时按地址加载
                ImageLoader.with(menuViewHolder.itemView.getContext())
                        .load(item.getIcon()).into(menuViewHolder.itemLayout.getItemIcon());
            }
            // A fresh listener is set on each bind, so a recycled view always reports the item it
            // currently shows.
            menuViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onMenuClick(item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Normalises item types: 1 and 0 pass through, and every other value becomes 2, the
        // separator type.
        if (menuItems.get(position).getItemType() == 1) {
            return 1;
        } else if (menuItems.get(position).getItemType() == 0) {
            return 0;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        return menuItems == null ? 0 : menuItems.size();
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {
        HorizontalItemLayout itemLayout;

        public MenuViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item);
        }
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView groupName;

        public GroupViewHolder(View itemView) {
            super(itemView);
            groupName = itemView.findViewById(R.id.tvGroupName);
        }
    }

    /**
     * Separator rows have no data, and onBindViewHolder leaves them untouched.
     */
    class SeparatorViewHolder extends RecyclerView.ViewHolder {

        public SeparatorViewHolder(View itemView) {
            super(itemView);
        }
    }

    interface OnMenuClickListener {
        void onMenuClick(Menu.DataBeanX.DataBean item);
    }
}
