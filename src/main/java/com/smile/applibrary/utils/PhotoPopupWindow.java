/*
 * Full-screen bottom popup that offers a camera capture, a gallery pick or cancel, and shows
 * itself as soon as it is constructed. The camera button starts ACTION_IMAGE_CAPTURE with request
 * code 185 and remembers the target file, which getCameraPath returns once the caller gets that
 * result. The gallery button opens MultiImageBucketChooseActivity with request code 1 and passes
 * the surplusSize limit. Each button notifies the optional listener after starting the activity,
 * and then dismisses the popup.
 */
package com.smile.applibrary.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.smile.applibrary.R;
import com.smile.applibrary.function.multi.MultiImageBucketChooseActivity;

import java.io.File;

public class PhotoPopupWindow extends PopupWindow {
    private Activity mActivity;
    /**
     * Directory appended to the external storage root, where camera photos are written.
     */
    private final String pathNative = "/cxy/";
    /**
     * Empty until the camera button is pressed; each camera press overwrites it.
     */
    private String path = "";
    /**
     * Maximum number of images the gallery picker may add; it is read only when the gallery button
     * is clicked.
     */
    private int surplusSize = 9;
    private OnOpenPhotoListener mOnOpenPhotoListener;

    /**
     * parent must already be attached to a window, because showAtLocation runs inside this
     * constructor.
     */
    public PhotoPopupWindow(final Activity activity, View parent) {
        this.mActivity = activity;
        final View view = View.inflate(activity,
                R.layout.multi_item_popupwindow, null);
        final LinearLayout popupContainer = (LinearLayout) view.findViewById(R.id.multi_popupContainer);
        animIns(view, popupContainer);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();

        Button cameraBtn = (Button) view.findViewById(R.id.multi_popup_camera);
        Button photoBtn = (Button) view.findViewById(R.id.multi_popup_photo);
        Button cancelBtn = (Button) view.findViewById(R.id.multi_popup_cancel);

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The exit animation is started, but dismiss follows at once instead of waiting
                // for it to finish.
                animOuts(view, popupContainer);
                dismiss();
            }
        });

        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeCamera(mActivity);
                if (mOnOpenPhotoListener != null)
                    mOnOpenPhotoListener.onOpenPhotoListener();
                dismiss();
            }
        });

        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,
                        MultiImageBucketChooseActivity.class);
                intent.putExtra("can_add_image_size", surplusSize);
                mActivity.startActivityForResult(intent, 1);
                if (mOnOpenPhotoListener != null)
                    mOnOpenPhotoListener.onOpenGalleryListener();
                dismiss();
            }
        });

    }

    /**
     * 进入动画
     */
    private void animIns(View view, LinearLayout popupContainer) {

        view.startAnimation(AnimationUtils.loadAnimation(mActivity,
                R.anim.multi_alpha_ins));

        popupContainer.startAnimation(AnimationUtils.loadAnimation(mActivity,
                R.anim.multi_tran_in));

    }

    /**
     * 移除动画
     */
    private void animOuts(View view, LinearLayout popupContainer) {

        view.startAnimation(AnimationUtils.loadAnimation(mActivity,
                R.anim.multi_alpha_out));

        popupContainer.startAnimation(AnimationUtils.loadAnimation(mActivity,
                R.anim.multi_tran_out));

        update();

    }

    public void setSurplusSize(int size) {
        // Keeps the limit within 1 to 9; for example, 0 or 12 both become 9. It takes effect only
        // if set before the gallery button is pressed.
        if (size > 0 && size <= 9) {
            surplusSize = size;
        } else {
            surplusSize = 9;
        }
    }

    // 拍照 保存地址
    private void takeCamera(Activity activtiy) {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is named after the current milliseconds, so each capture gets a new name under
        // the cxy directory.
        File vFile = new File(Environment.getExternalStorageDirectory() + pathNative, String.valueOf(System.currentTimeMillis()) + ".jpg");
        // A new file only needs its parent directories created; an existing file with the same
        // name is deleted so the camera writes it fresh.
        if (!vFile.exists()) {
            vFile.getParentFile().mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }
        // Stored before launching, so the caller can read the path with getCameraPath when request
        // 185 returns.
        path = vFile.getPath();
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(vFile));
        activtiy.startActivityForResult(openCameraIntent,
                185);

    }

    /**
     * 获取相机照片的地址
     */
    public String getCameraPath() {
        return path;
    }

    /**
     * 相机与相册的监听接口
     */
    public interface OnOpenPhotoListener {
        public void onOpenPhotoListener();

        public void onOpenGalleryListener();
    }

    /**
     * Set this after construction; the popup is already showing by then, but the listener is read
     * only on button clicks.
     */
    public void setOnChangeStatusListener(
            OnOpenPhotoListener mOnOpenPhotoListener) {
        this.mOnOpenPhotoListener = mOnOpenPhotoListener;
    }
}
