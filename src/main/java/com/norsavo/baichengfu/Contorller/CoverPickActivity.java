/*
 * Gives photo-attaching screens a shared grid of up to six picked images and an album-or-camera
 * picker. The picker returns through onActivityResult, which appends a Uri to coverListData and
 * refreshes the grid. On save, a subclass calls updownCovers: each image is decoded, compressed
 * and posted in turn, and each success starts the next. Once every image has a URL, the listener
 * gets them joined by ";". coverListData is shared with subclasses, and coverUrlList is only valid
 * during one upload run.
 */
package com.norsavo.baichengfu.Contorller;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.baichengfu.Adapter.CoverAdapter;
import com.norsavo.baichengfu.Bean.HttpBean.ImageBean;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.ImageUtils;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;

/**
 * Base of the screens that attach up to six photos (EvaluateActivity, HouseUpdownActivity): the
 * cover grid, the album/camera sheet as in TopicEditActivity, and the upload of the picked photos
 * one after another, in grid order.
 */
public abstract class CoverPickActivity extends BaseActivity {
    /**
     * Request codes that tell onActivityResult whether a result came from the camera or the album.
     */
    private final int IMAGE_CAPTURE = 0;//文件拍摄
    private final int IMAGE_MEDIA = 1; //文件选择
    /**
     * Picked images in display order; upload order follows this list.
     */
    protected ArrayList<Uri> coverListData = new ArrayList<>();
    /**
     * Collects server URLs during one upload run. Its size picks when the run ends: an upload
     * continues while it is smaller than coverListData.
     */
    private ArrayList<String> coverUrlList = new ArrayList<>();
    private CoverAdapter coverAdapter;
    private Dialog dialog;//选择相册的dialog
    /**
     * Path of the file the camera was asked to write, kept so onActivityResult can find it after
     * the camera app returns.
     */
    private String photoName;

    /**
     * Called with the uploaded URLs joined by ";", or null when no photo was picked.
     */
    public interface OnCoversListener {
        void onCovers(String urls);
    }

    protected void initCover(RecyclerView coverRv) {
        coverAdapter = new CoverAdapter(this, coverListData);
        coverAdapter.setOnItemClickListener(position -> {
            // A tap lands on the position just past the last photo only when fewer than six are
            // picked. For example, with 6 photos, position 6 fails the second test, so no picker
            // opens.
            if (position == coverListData.size() && position < 6) {
                selectPhotoDialog();
            }
        });
        coverRv.setLayoutManager(new GridLayoutManager(this, 3));
        coverRv.setAdapter(coverAdapter);
        coverRv.setHasFixedSize(true);
        coverRv.setNestedScrollingEnabled(false);
    }

    private void selectPhotoDialog() {
        // A sheet left over from an earlier tap is cancelled, so only one sheet is shown at a
        // time.
        if (dialog != null) {
            dialog.cancel();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_photo, null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.slide_up_down);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the screen height pushes the sheet to the bottom edge, where the slide
        // animation brings it up.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        view.findViewById(R.id.btn_album).setOnClickListener(v -> {
            Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(getAlbum, IMAGE_MEDIA);
            dialog.cancel();
        });
        view.findViewById(R.id.btn_camera).setOnClickListener(v -> {
            tryToOpenCamera();
            dialog.cancel();
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.cancel());
        dialog.show();
    }

    /**
     * 检查权限并打开摄像头
     */
    private void tryToOpenCamera() {
        // On Android 6.0 and later, if either permission is missing, both are requested with code
        // 100, and this call returns without opening the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 100);
        } else {
            // The current time in milliseconds makes each capture's file name unique. The folder
            // is created first, because the camera app writes to this path and does not create the
            // folder.
            photoName = getExternalFilesDir(null).getPath() + "/shgame/" + Calendar.getInstance().getTimeInMillis() + ".png";
            File imageFile = new File(photoName);
            imageFile.getParentFile().mkdirs();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri(imageFile));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, IMAGE_CAPTURE);
        }
    }

    private Uri photoUri(File imageFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(this, "com.norsavo.baichengfu.fileprovider", imageFile);
        }
        return Uri.fromFile(imageFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A cancelled album pick comes back with no data, so this test
        // skips it.
        if (requestCode == IMAGE_MEDIA && data != null && data.getData() != null) {
            coverListData.add(data.getData());
            coverAdapter.setCoverListData(coverListData);
        } else if (requestCode == IMAGE_CAPTURE && photoName != null && new File(photoName).exists()) {
            coverListData.add(photoUri(new File(photoName)));
            coverAdapter.setCoverListData(coverListData);
        }
    }

    /**
     * Uploads the picked photos in grid order, then hands their URLs to the listener. A failed
     * upload closes the progress HUD and shows the server's message; the listener is not called.
     */
    protected void updownCovers(OnCoversListener listener) {
        // Clearing first means a repeated save starts from index 0 and does not mix in URLs from
        // an earlier run.
        coverUrlList.clear();
        if (coverListData.size() == 0) {
            // With no photos, the listener runs at once with null, so subclasses must accept a
            // null URL string.
            listener.onCovers(null);
        } else {
            updownCover(0, listener);
        }
    }

    private void updownCover(int index, OnCoversListener listener) {
        // Decoding and compressing the bitmap is done off the UI thread before the upload is
        // posted.
        new Thread(() -> {
            try {
                HttpMessgeUtil.getInstance().postUpdownAvatarFile(ImageUtils.newInstance().saveCroppedImage(BitmapFactory.decodeStream(getContentResolver().openInputStream(coverListData.get(index))), CoverPickActivity.this, 30),
                        "2", "20", new GenericsCallback<ImageBean>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(ImageBean response, int id) {
                                if (response.isSuccess()) {
                                    coverUrlList.add(HttpMessgeUtil.imageUrl + response.getMsg());
                                    // Uploads run one at a time, each started from the previous
                                    // success, so URLs keep grid order. For example, with 3
                                    // photos: index 0 succeeds, size 1 < 3, so index 1 starts;
                                    // after index 2 succeeds, size 3 ends the run with "u0;u1;u2".
                                    if (coverUrlList.size() < coverListData.size()) {
                                        updownCover(index + 1, listener);
                                    } else {
                                        listener.onCovers(String.join(";", coverUrlList));
                                    }
                                } else {
                                    // A server failure stops the chain at this photo, and the URLs
                                    // gathered so far are not passed on.
                                    ProgressHudModel.newInstance().diss();
                                    showToast(response.getMsg());
                                }
                            }
                        });
            } catch (FileNotFoundException e) {
                // An unreadable Uri stops the chain here without calling the listener.
                e.printStackTrace();
            }
        }).start();
    }
}
