/*
 * Configures the JCameraView from the fragment arguments and passes its outcomes to the host
 * RecordActivity. A captured bitmap is saved as a JPEG named by the current time, processed in
 * place, and returned as type 0. A recorded video's path is returned as type 1, and an empty
 * result closes the activity with no result set. The camera view's resume and pause follow the
 * fragment's. The host is cast to RecordActivity, so the fragment only works inside that activity.
 */
package com.telrolia.t7sobase.record;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrolia.smallvideo.JCameraView;
import com.telrolia.smallvideo.listener.JCameraListener;
import com.telrolia.t7sobase.R;
import com.telrolia.t7sobase.base.BaseFragment;
import com.telrolia.t7sobase.init.ImageUtil;
import com.telrolia.t7sobase.init.MediaHelper;
import com.telrolia.util.StorageUtil;

import java.io.File;

public class RecordFragment extends BaseFragment {
    private JCameraView cameraView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_fragment_smallvideo, null, false);
        initCamera(view);
        return view;
    }

    private void initCamera(final View view) {
        cameraView = (JCameraView) view.findViewById(R.id.jcameraview);
        cameraView.setMediaQuality(2400000);
        File file = new File(StorageUtil.getRootDir(view.getContext()), "t7so_samllvideo/");
        cameraView.setSaveVideoPath(file.getAbsolutePath());
        // getArguments() is assumed non-null; RecordActivity always sets a bundle with "state"
        // before adding the fragment.
        cameraView.setFeatures(getArguments().getInt("state", JCameraView.BUTTON_STATE_BOTH));
        cameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void onCaptured(Bitmap bitmap) {
                File file = new File(StorageUtil.getRootDir(view.getContext()), "t7so_smallvideo");
                // The photo file name is the current time in milliseconds followed by ".jpg".
                File imgFile = new File(file, System.currentTimeMillis() + ".jpg");
                MediaHelper.saveBitmap(bitmap, imgFile.getAbsolutePath());
                // ImageUtil processes the file at the path it was just saved to, and that same
                // path is what the caller receives.
                ImageUtil.processSavedImage(imgFile.getAbsolutePath());

                ((RecordActivity) getActivity()).finishWithResult(0, imgFile.getAbsolutePath());
            }

            @Override
            public void onCapturedWithPath(String path, Bitmap firstFrame) {
                ((RecordActivity) getActivity()).finishWithResult(1, path);
            }

            @Override
            public void onEmpty() {
                // Finishing without setResult gives the caller a canceled result, the same as the
                // permission dialog's cancel button.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // cameraView is assigned in onCreateView, which always runs before onResume, so it is
        // never null here.
        cameraView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraView.onPause();
    }
}
