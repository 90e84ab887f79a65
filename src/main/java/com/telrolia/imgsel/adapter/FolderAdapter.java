/*
 * Shows each media folder as a list row with a cover thumbnail, name and image count, and marks
 * one row as checked. The fragment hands it the folder list through setFolders, and a row click
 * moves the check mark to that row and reports the folder to the registered
 * OnFolderSelectListener. The checked row is kept as an index, not as a folder, so setFolders
 * leaves it at the same slot when the list is replaced.
 */
package com.telrolia.imgsel.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.imgsel.ImageSelector;
import com.telrolia.imgsel.R;
import com.telrolia.imgsel.bean.Folder;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter {

    /**
     * Index of the checked row; it starts at 0, which is where the fragment puts its all-images
     * folder.
     */
    private int selectedIndex = 0;

    private List<Folder> folders = new ArrayList<>();

    private OnFolderSelectListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFolder((FolderViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderHolder(parent, viewType);
    }

    public void setFolders(List<Folder> folders) {
        // A null list becomes an empty one, so getItemCount and bindFolder never dereference null.
        this.folders = folders == null ? new ArrayList<Folder>() : folders;
        notifyDataSetChanged();
    }

    public void setOnFolderSelectListener(OnFolderSelectListener listener) {
        this.listener = listener;
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb, checkView;
        TextView nameView, sizeView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.imgThumb);
            nameView = itemView.findViewById(R.id.tvFolderName);
            checkView = itemView.findViewById(R.id.imgCheck);
            sizeView = itemView.findViewById(R.id.tvImageSize);
        }
    }

    public FolderViewHolder createFolderHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.imgsel_item_folderlist, parent, false));
    }

    public void bindFolder(FolderViewHolder holder, final int position) {
        final Folder folder = folders.get(position);
        // Every folder needs a cover, since its path is read here without a check.
        ImageSelector.getInstance().displayImage(holder.itemView.getContext(), folder.cover.path, holder.thumb);
        holder.nameView.setText(folder.name);
        holder.sizeView.setText(folder.images.size() + "张");
        if (position == selectedIndex) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the old and the new row are refreshed, so the old one rebinds with its
                // check hidden and the new one with it shown; clicking row 2 while row 0 is
                // checked redraws rows 0 and 2.
                notifyItemChanged(selectedIndex);
                selectedIndex = position;
                notifyItemChanged(selectedIndex);
                if (listener != null) {
                    listener.onFolderSelected(folder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public interface OnFolderSelectListener {
        void onFolderSelected(Folder folder);
    }
}
