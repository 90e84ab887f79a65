/*
 * Shows a list of items in a dialog and reports the tapped item's index. The adapter is created
 * along with the dialog, so setItems and setOnItemClickListener only hand data to it and can be
 * called before the content view exists. createContentView then wraps that same adapter in a
 * vertical RecyclerView.
 */
package com.telrolia.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrolia.dialog.base.BaseDialogFragment;
import com.telrolia.dialog.list.ListDialogAdapter;
import com.telrolia.dialog.listener.OnItemClickListener;

/**
 * describe: 列表弹窗，点击一项回调它的序号
 */
public class ListDialog extends BaseDialogFragment {

    /**
     * Created once per dialog instance and attached to every RecyclerView the dialog builds, so
     * the items and listener set through the builder methods carry over if the view is created
     * again.
     */
    private final ListDialogAdapter adapter = new ListDialogAdapter();

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        // LinearLayoutManager defaults to vertical orientation; a RecyclerView without a layout
        // manager lays out no items.
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    public ListDialog setItems(CharSequence[] items) {
        adapter.setItems(items);
        return this;
    }

    public ListDialog setOnItemClickListener(OnItemClickListener listener) {
        adapter.setListener(listener);
        return this;
    }
}
