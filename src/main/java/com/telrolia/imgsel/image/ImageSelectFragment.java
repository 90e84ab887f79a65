/*
 * Lists every image in the device's external media store, grouped by parent folder, in a
 * four-column grid with a slide-up folder chooser. onViewCreated builds the grid, the folder list
 * and the top bar, then starts a cursor loader; onCursorLoaded filters the rows, fills the shared
 * folders and images lists and pushes them into the two adapters. Selecting a folder swaps the
 * grid contents, while the selection itself lives in ImageAdapter and is forwarded to
 * ImageSelectActivity on every change. Thumbnail taps and the preview button start
 * ImagePreviewActivity, for the current list or for the selected images.
 */
package com.telrolia.imgsel.image;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolia.imgsel.ImageConfig;
import com.telrolia.imgsel.R;
import com.telrolia.imgsel.adapter.FolderAdapter;
import com.telrolia.imgsel.adapter.ImageAdapter;
import com.telrolia.imgsel.bean.Folder;
import com.telrolia.imgsel.bean.Image;
import com.telrolia.imgsel.preview.ImagePreviewActivity;
import com.telrolia.util.FileUtils;
import com.telrolia.widget.decoration.DividerItemDecoration;
import com.telrolia.widget.decoration.GridSpacingDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片Fragment
 */
public class ImageSelectFragment extends Fragment implements View.OnClickListener, FolderAdapter.OnFolderSelectListener, ImageAdapter.OnImageSelectListener {

    private ImageAdapter imageAdapter;
    private FolderAdapter folderAdapter;
    private LinearLayout folderContainer;
    private RecyclerView folderList;
    private PressWatchTextView folderNameView;
    private ImageConfig config;
    /**
     * Filled by onCursorLoaded and handed to FolderAdapter as the same list object.
     */
    private List<Folder> folders = new ArrayList<>();

    /**
     * Holds all filtered images; the grid adapter and the all-images folder both keep this same
     * list, so it is cleared and refilled in place rather than replaced.
     */
    public List<Image> images = new ArrayList<>();

    public static ImageSelectFragment newInstance() {
        ImageSelectFragment fragment = new ImageSelectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imgsel_fragment_image_select, null, false);
        // The activity puts the config into the arguments before adding the fragment; a missing
        // one falls back to defaults.
        config = getArguments().getParcelable("config");
        if (config == null) {
            config = new ImageConfig.Builder().build();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化三个view
        initImageList(view);
        initFolderList(view);
        initTopBar(view);

        // 开启异步任务用来加载图片
        getActivity().getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
    }

    /**
     * 初始化选择列表的view
     */
    private void initFolderList(View view) {
        folderContainer = view.findViewById(R.id.llFolderContainer);
        folderContainer.setOnClickListener(this);
        folderList = view.findViewById(R.id.recFolderList);
        folderList.setHasFixedSize(true);
        folderList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        folderList.addItemDecoration(new DividerItemDecoration(view.getContext(), LinearLayoutManager.VERTICAL, R.drawable.imgsel_divider_split_line, false));
        // 初始化适配器
        folderAdapter = new FolderAdapter();
        folderAdapter.setFolders(folders);
        folderAdapter.setOnFolderSelectListener(this);
        folderList.setAdapter(folderAdapter);
    }

    /**
     * 初始化显示列表的view
     */
    private void initImageList(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recImageList);
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingDecoration(view.getContext()));
        // 初始化适配器
        imageAdapter = new ImageAdapter();
        imageAdapter.setOnImageSelectListener(this);
        // Preselected paths are turned into Image objects here; ImageAdapter matches them by path,
        // so they show checked once their images load.
        imageAdapter.setSelectedImages(toImages(config.selectedPaths));
        imageAdapter.setConfig(config);
        recyclerView.setAdapter(imageAdapter);
    }

    private List<Image> toImages(List<String> selectedPaths) {
        List<Image> selectedImages = new ArrayList<>();
        if (selectedPaths == null) {
            return selectedImages;
        }

        for (String path : selectedPaths) {
            Image image = new Image();
            image.path = path;
            // Only path and name are set; these images never go through the cursor filters.
            image.name = FileUtils.getFileNameWithoutExtension(path);
            selectedImages.add(image);
        }
        return selectedImages;
    }

    /**
     * 初始化顶部view
     */
    private void initTopBar(View view) {
        final RightBottomTriAngleView triangleView = view.findViewById(R.id.triangleView);
        folderNameView = view.findViewById(R.id.tvFolderName);
        folderNameView.setText("所有图片");
        folderNameView.setOnClickListener(this);
        // 按压时降低三角形的透明度
        folderNameView.setOnPressWatchListener(new PressWatchTextView.OnPressWatchListener() {
            @Override
            public void onPressChanged(boolean press) {
                if (press) {
                    // Alpha 100 of 255 while the folder name is pressed, full 255 when released.
                    triangleView.setTriangleAlpha(100);
                } else {
                    triangleView.setTriangleAlpha(255);
                }
            }
        });
        TextView tvPreView = view.findViewById(R.id.tvPreView);
        tvPreView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvFolderName) {
            toggleFolderList(v);
        } else if (id == R.id.tvPreView) {
            // 全部预览
            if (imageAdapter.getSelectedImages().size() == 0) {
                return;
            }
            Intent intent = new Intent(v.getContext(), ImagePreviewActivity.class);
            intent.putExtra(ImagePreviewActivity.EXTRA_CONFIG, config);
            intent.putParcelableArrayListExtra(ImagePreviewActivity.EXTRA_IMAGE_LIST, (ArrayList<? extends Parcelable>) imageAdapter.getSelectedImages());
            // Started from the activity with request code 100, so the result goes to the
            // activity's onActivityResult.
            getActivity().startActivityForResult(intent, 100);
        } else if (id == R.id.llFolderContainer && folderContainer.getVisibility() == View.VISIBLE) {
            // 点击下拉菜单外收起
            toggleFolderList(v);
        }
    }

    /**
     * 显示或隐藏 图片文件夹列表
     */
    private void toggleFolderList(View anchor) {
        if (folderContainer.getVisibility() == View.VISIBLE) {
            hideFolderList(anchor.getContext());
        } else {
            showFolderList(anchor.getContext());
        }
    }

    /**
     * 隐藏文件夹列表
     */
    private void hideFolderList(Context context) {
        // The container is hidden only when the slide-out animation ends, so it stays visible
        // while the list slides away.
        if (folderContainer.getVisibility() == View.VISIBLE) {
            Animation bottomOut = AnimationUtils.loadAnimation(context, R.anim.imgsel_slide_to_bottom);
            bottomOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    folderContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            folderList.startAnimation(bottomOut);
        }
    }

    /**
     * 显示文件夹列表
     */
    private void showFolderList(Context context) {
        if (folderContainer.getVisibility() == View.GONE) {
            // Made visible before the slide-up starts so the animation can be seen.
            folderContainer.setVisibility(View.VISIBLE);
            folderList.startAnimation(AnimationUtils.loadAnimation(context, R.anim.imgsel_slide_to_up));
        }
    }

    @Override
    public void onFolderSelected(Folder folder) {
        // Only the grid contents change; the selection list in ImageAdapter is untouched, so picks
        // from other folders are kept.
        imageAdapter.setImages(folder.images);
        folderNameView.setText(folder.name);
        hideFolderList(getContext());
    }

    /**
     * Every toggle forwards the full selection to the activity, which may return at once when
     * showCamera is false.
     */
    @Override
    public void onSelectionChanged(List<Image> selectedImages, Image changedImage) {
        ((ImageSelectActivity) getActivity()).onImagesSelected(selectedImages);
    }

    @Override
    public void onImageClick(Image image, int index) {
        Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
        // The whole current list goes through the static ImagePreviewActivity.imageList field, not
        // the Intent, and only the tapped position travels in the Intent.
        ImagePreviewActivity.imageList = imageAdapter.getImages();
        intent.putExtra(ImagePreviewActivity.EXTRA_CONFIG, config);
        intent.putExtra(ImagePreviewActivity.EXTRA_INDEX, index);
        startActivity(intent);
    }

    @Override
    public void onReachMax(int maxCount) {
        // getActivity can be null when the fragment is detached, and getString needs an attached
        // fragment.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), String.format(getString(R.string.imgsel_reach_max_num), maxCount + ""), Toast.LENGTH_SHORT).show();
        }
    }

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        private final String[] imageProjection = {
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.Media._ID
        };
        private final String[] imageProjectionWithDuration = {
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.Media._ID,
                MediaStore.Video.VideoColumns.DURATION
        };

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Queries all external images with the three-column projection, newest first by
            // DATE_ADDED.
            return new CursorLoader(getActivity(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, null,
                    null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            onCursorLoaded(loader, data);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
            // An empty or null cursor leaves the current lists and adapters as they were.
            if (data == null || data.getCount() <= 0) {
                return;
            }

            // A second delivery of the cursor builds the folders anew rather than adding to them.
            folders.clear();
            List<Image> filteredImages = new ArrayList<>();
            Image image = null;
            data.moveToFirst();
            do {
                // Columns are looked up by name; the first two names of
                // imageProjectionWithDuration are the same DATA and DISPLAY_NAME columns the query
                // asked for.
                String path = data.getString(data.getColumnIndexOrThrow(imageProjectionWithDuration[0]));
                String name = data.getString(data.getColumnIndexOrThrow(imageProjectionWithDuration[1]));
                image = new Image(path, name);
                File file = new File(path);

                // 过滤掉没有父目录或不存在的文件
                File folderFile = file.getParentFile();
                if (folderFile == null || !file.exists()) {
                    continue;
                }
                if (file.length() < 10) {
                    // 小于10字节过滤掉
                    continue;
                }

                filteredImages.add(image);

                Folder targetFolder = null;
                // Folders are matched by absolute parent path with a linear scan, so each new row
                // costs one pass over the folders found so far.
                for (Folder folder : folders) {
                    if (TextUtils.equals(folder.path, folderFile.getAbsolutePath())) {
                        targetFolder = folder;
                    }
                }

                if (targetFolder != null) {
                    targetFolder.images.add(image);
                } else {
                    Folder folder = new Folder();
                    folder.name = folderFile.getName();
                    folder.path = folderFile.getAbsolutePath();
                    // Because rows come newest first, the first image seen in a directory, which
                    // becomes its cover, is its newest.
                    folder.cover = image;
                    List<Image> imageList = new ArrayList<>();
                    imageList.add(image);
                    folder.images = imageList;
                    folders.add(folder);
                }
            } while (data.moveToNext());

            images.clear();
            images.addAll(filteredImages);
            // If every row was filtered out, the adapters are not updated and no all-images folder
            // is added.
            if (images.size() == 0) {
                return;
            }
            imageAdapter.setImages(images);

            // 初始化所有图片list
            Folder defaultFolder = new Folder();
            defaultFolder.cover = images.get(0);
            defaultFolder.images = images;
            defaultFolder.name = "所有图片";
            defaultFolder.path = "";
            folders.add(0, defaultFolder);
            folderAdapter.setFolders(folders);
        }

    };
}
