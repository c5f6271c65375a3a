/*
 * Screen for composing and submitting a prototype room. The user enters a title, a cost and a tip,
 * picks one label from each of three server-supplied groups, adds up to six cover images from the
 * camera or album, attaches products chosen in another activity, and writes a rich-text remark
 * with uploaded inline images. onCreate builds the views, wires the listeners and requests the
 * label lists. onActivityResult routes each returned image or product by request code. Saving
 * validates the fields, then updown uploads every cover and sends one submission once the uploads
 * have answered. photoName carries the camera path from takePhoto to onActivityResult and across
 * state saves.
 */
package com.norsavo.baichengfu.Contorller;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.donkingliang.labels.LabelsView;
import com.norsavo.baichengfu.Adapter.CoverAdapter;
import com.norsavo.baichengfu.Bean.CommConfigModel;
import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;
import com.norsavo.baichengfu.Bean.HttpBean.CommConfigBean;
import com.norsavo.baichengfu.Bean.HttpBean.ImageBean;
import com.norsavo.baichengfu.Bean.ProductModel;
import com.norsavo.baichengfu.Bean.RichEditBean.FontStyle;
import com.norsavo.baichengfu.MyApplication;
import com.norsavo.baichengfu.R;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.norsavo.baichengfu.Util.ImageUtils;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.norsavo.baichengfu.Util.MathUtils;
import com.norsavo.baichengfu.Util.ProgressHudModel;
import com.norsavo.baichengfu.Util.RichTextUtil.CustomHtml;
import com.norsavo.baichengfu.Util.RichTextUtil.PopupWindowUtil;
import com.norsavo.baichengfu.View.RichEditText;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;

import org.json.JSONException;

/**
 * The activity is its own click listener for the static buttons and checkboxes, and onClick
 * dispatches on the view id.
 */
public class PrototypeRoomUpdownActivity extends BaseActivity implements View.OnClickListener {

    private EditText titleEt, costEt, tipEt;
    private LabelsView furnitureLabels, textureLabels, styleLabels;
    private CoverAdapter coverAdapter;
    /**
     * Local Uris of the chosen covers, in the order they were added. The same list is given to
     * CoverAdapter and walked by the upload loop, and its size decides where the add slot is.
     */
    private ArrayList<Uri> coverListData = new ArrayList<>();
    /**
     * Filled by the cover upload replies and compared with coverListData's size to detect the last
     * reply.
     */
    private ArrayList<String> coverUrlList = new ArrayList<>();
    private RecyclerView coverRv;

    /**
     * Only one picker dialog is kept at a time. selectPhotoDialog cancels the previous one before
     * building another, so this field always points at the dialog on screen.
     */
    private Dialog dialog;//选择图片弹框
    /**
     * Absolute path the camera app writes to. takePhoto sets it and the capture branches of
     * onActivityResult read it back. It is also kept in the saved instance state, so the path
     * survives the activity being recreated while the camera app is in front.
     */
    private String photoName;
    /**
     * Path recorded before each upload, which the matching success handler deletes.
     */
    private String fileName;

    /**
     * Request codes 0 and 1 put the image into the cover grid, while 2 and 3 upload it into the
     * rich-text remark. selectPhotoDialog and takePhoto receive 0 or 2 and map it to the matching
     * album or camera code.
     */
    private final int IMAGE_CAPTURE = 0;//拍照
    private final int IMAGE_MEDIA = 1;//相册

    private final int IMAGE_CAPTURE1 = 2;//富文本拍照
    private final int IMAGE_MEDIA1 = 3;//富文本相册

    /**
     * Selected label text for each group. An empty string means nothing is chosen, and the save
     * check then stops with a toast.
     */
    private String furnitureStr = "";
    private String textureStr = "";
    private String styleStr = "";

    /**
     * Products returned by the product picker, in the order they were chosen. They are sent with
     * the room and also drawn as cards in parentLayout.
     */
    private ArrayList<ProductModel> productModelArrayList = new ArrayList<>();
    private LinearLayout parentLayout;
    private HorizontalScrollView horizontalScrollView;
    private MyApplication app;
    /**
     * Screen width in pixels, read at the end of onCreate. addLineLayout sizes each product card
     * from it.
     */
    private int width;

    private RichEditText remarkRet;
    private CheckBox boldCb, italicCb;
    /**
     * The popup contents are inflated once and reused each time the size or colour popup opens.
     * Their item clicks go to itemsOnClick.
     */
    private View mViewColor, mViewSize;
    private TextView sizeTv;


    /**
     * initView must run before initEvent, because initEvent attaches listeners to the checkboxes
     * and label views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_updown_prototype_room);

        // Keeps the soft keyboard closed when the screen opens, even though it holds several
        // EditTexts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The application object supplies the user's head URL, nick name and id when the room is
        // submitted.
        app = (MyApplication) getApplicationContext();
        // Restoring the camera path here lets a capture result that arrives after recreation still
        // find its file.
        if (savedInstanceState != null) photoName = savedInstanceState.getString("photoName");

        initView();
        initEvent();
        initData();

        width = getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera path is saved. Covers, labels and products are not written to the
        // bundle.
        outState.putString("photoName", photoName);
    }

    /**
     * Fires one config request per label group, with types 10, 20 and 30, and none is awaited. The
     * labels therefore appear whenever each reply arrives. A JSONException thrown while building a
     * request skips every request after it in this block.
     */
    private void initData(){
        try {
            HttpMessgeUtil.getInstance().commConfig(10, callbackForCondition);
            HttpMessgeUtil.getInstance().commConfig(20, callbackForCondition);
            HttpMessgeUtil.getInstance().commConfig(30, callbackForCondition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each label listener keeps one string per group. Selecting a label stores its text.
     * Deselecting any label in that group clears the string, whichever label it was.
     */
    private void initEvent(){
        findViewById(R.id.addTv).setOnClickListener(this);
        findViewById(R.id.sizeLl).setOnClickListener(this);
        findViewById(R.id.paletteRl).setOnClickListener(this);
        findViewById(R.id.saveTv).setOnClickListener(this);
        findViewById(R.id.updataImageIv).setOnClickListener(this);
        findViewById(R.id.backIv).setOnClickListener(this);

        boldCb.setOnClickListener(this);
        italicCb.setOnClickListener(this);

        furnitureLabels.setOnLabelSelectChangeListener((label, data, isSelect, position) -> {
            if (isSelect){
                furnitureStr = label.getText().toString();
            }else {
                furnitureStr = "";
            }
        });

        textureLabels.setOnLabelSelectChangeListener((label, data, isSelect, position) -> {
            if (isSelect){
                textureStr = label.getText().toString();
            }else {
                textureStr = "";
            }
        });

        styleLabels.setOnLabelSelectChangeListener((label, data, isSelect, position) -> {
            if (isSelect){
                styleStr = label.getText().toString();
            }else {
                styleStr = "";
            }
        });
    }

    private void initView() {
        titleEt = (EditText) findViewById(R.id.titleEt);
        costEt = (EditText) findViewById(R.id.costEt);
        tipEt = (EditText) findViewById(R.id.tipEt);
        // The field names differ from the layout ids: furnitureLabels is bound to
        // sampleTypeLabels, textureLabels to furnitureLabels, and styleLabels to materialLabels.
        // The save checks and the submission use the field names.
        furnitureLabels = (LabelsView) findViewById(R.id.sampleTypeLabels);

        textureLabels = (LabelsView) findViewById(R.id.furnitureLabels);
        styleLabels = (LabelsView) findViewById(R.id.materialLabels);

        coverAdapter = new CoverAdapter(this, coverListData);
        // A tap opens the picker only on the slot just after the last cover, and only while fewer
        // than six covers exist. With 2 covers, tapping position 2 opens the picker and tapping 0
        // or 1 does nothing. With 6 covers, position 6 fails the check, so the grid never exceeds
        // six.
        coverAdapter.setOnItemClickListener(position -> {
            if (position == coverListData.size() && position < 6){
                selectPhotoDialog(IMAGE_CAPTURE);
            }
        });

        coverRv = (RecyclerView) findViewById(R.id.coverRv);
        // Three columns, so six covers fill exactly two rows.
        coverRv.setLayoutManager(new GridLayoutManager(this, 3));
        coverRv.setAdapter(coverAdapter);
        coverRv.setHasFixedSize(true);
        // With nested scrolling off, the grid does not scroll on its own inside the enclosing
        // page.
        coverRv.setNestedScrollingEnabled(false);

        // A HorizontalScrollView accepts one direct child, so every product card goes into this
        // single LinearLayout rather than into the scroll view itself.
        parentLayout = new LinearLayout(this);
        LinearLayout.LayoutParams linearParams =
                new LinearLayout.LayoutParams(width, MathUtils.dipToPx(80, this));
        parentLayout.setLayoutParams(linearParams);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.lineHsc);
        horizontalScrollView.addView(parentLayout);

        // 创建字体大小弹框视图
        mViewSize = View.inflate(this, R.layout.item_popup_size, null);
        // 创建字体颜色弹框视图
        mViewColor = View.inflate(this, R.layout.item_popup_color, null);

        remarkRet = (RichEditText) findViewById(R.id.remarkRet);
        boldCb = (CheckBox) findViewById(R.id.boldCb);
        italicCb = (CheckBox) findViewById(R.id.italicCb);
    }

    /**
     * One callback object serves all three config requests. Errors are ignored, so a group whose
     * request fails stays empty, and saving then stops at that group's check.
     */
    private GenericsCallback<CommConfigBean> callbackForCondition = new GenericsCallback<CommConfigBean>(new JsonGenericsSerializator()) {
        @Override
        public void onError(Call call, Exception e, int id) {

        }

        // All three commConfig requests share this callback, so the target view is chosen by the
        // type of the first item, not by the order of the replies. Type 20 fills furnitureLabels and 30
        // fills textureLabels. Any other type, including 10, fills styleLabels. A failed or empty
        // reply leaves the labels unchanged.
        @Override
        public void onResponse(CommConfigBean response, int id) {
            if (response.isSuccess()){
                if (response.getData().size() != 0){
                    if (response.getData().get(0).getType() == 20 && furnitureLabels != null){
                        ArrayList<String> data = new ArrayList<>();
                        for (CommConfigModel model : response.getData()){
                            data.add(model.getName());
                        }
                        furnitureLabels.setLabels(data);
                    }else if (response.getData().get(0).getType() == 30 && textureLabels != null){
                        ArrayList<String> data = new ArrayList<>();
                        for (CommConfigModel model : response.getData()){
                            data.add(model.getName());
                        }
                        textureLabels.setLabels(data);
                    }else if (styleLabels != null){
                        ArrayList<String> data = new ArrayList<>();
                        for (CommConfigModel model : response.getData()){
                            data.add(model.getName());
                        }
                        styleLabels.setLabels(data);
                    }
                }
            }
        }
    };

    /**
     * Shows a bottom dialog with album, camera and cancel buttons. flag is IMAGE_CAPTURE for a
     * cover or IMAGE_CAPTURE1 for a remark image. Any value other than IMAGE_CAPTURE is treated as
     * the remark case when the buttons pick their request codes.
     */
    private void selectPhotoDialog(int flag){
        if (dialog != null) dialog.cancel();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_photo, null);
        dialog  = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.slide_up_down);
        WindowManager.LayoutParams wl = window.getAttributes() ;
        wl.x = 0;
        // y is set to the full screen height to push the dialog to the bottom edge.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextView btnAlbum = (TextView) view.findViewById(R.id.btn_album);
        TextView btnCamera = (TextView) view.findViewById(R.id.btn_camera);
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);

        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks from the shared external image store. setDataAndType keeps the same Uri
                // and restricts the type to images.
                Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // This request code is what onActivityResult uses to decide between the cover grid
                // and the remark upload.
                startActivityForResult(intent1, flag == IMAGE_CAPTURE ? IMAGE_MEDIA : IMAGE_MEDIA1);
                dialog.cancel();
            }
        });

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryToOpenCamera(flag);
                dialog.cancel();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                dialog.onWindowAttributesChanged(wl);
                //点击外边可取消
                dialog.setCanceledOnTouchOutside(true);
            }
        });

        dialog.show();
    }

    /**
     * From API 23, storage and camera must both be granted at run time. If either is missing, it
     * requests both with code 100 and returns without opening the camera. Below API 23,
     * permissions come with installation, so it goes straight to the camera.
     */
    private void tryToOpenCamera(int flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.CAMERA) ==
                            PackageManager.PERMISSION_GRANTED) {
                takePhoto(flag);
            } else {
                requestPermissions(new String[]
                        { Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA}, 100);
            }
        } else {
            takePhoto(flag);
        }
    }

    /**
     * Builds a fresh output path from the current time in milliseconds, such as <external
     * files>/shgame/<millis>.png, so each capture gets its own file. Passing EXTRA_OUTPUT makes
     * the camera app write the full image there instead of returning a thumbnail.
     */
    private void takePhoto(int flag) {
        photoName = getExternalFilesDir(null).getPath() + "/shgame/" +
                        Calendar.getInstance().getTimeInMillis() + ".png";
        File file = new File(photoName);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this,
                    "com.norsavo.baichengfu.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent2.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags let the camera app open the content Uri and write into it.
        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent2.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent2, flag == IMAGE_CAPTURE ? IMAGE_CAPTURE : IMAGE_CAPTURE1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 with result code 100 is the product picker returning. Its extras id,
        // pic, name and price become a ProductModel, which is stored for submission and drawn as a
        // card. The return keeps the switch below from seeing this code.
        if (requestCode == 100 && resultCode == 100){
            String productCode = data.getStringExtra("id");
            String cover = data.getStringExtra("pic");
            String productName = data.getStringExtra("name");
            String price = data.getStringExtra("price");
            ProductModel productModel = new ProductModel(productCode, productName, cover, price);
            productModelArrayList.add(productModel);
            addLineLayout(parentLayout, productModel);
            return;
        }

        switch (requestCode){
            case IMAGE_CAPTURE:
                // Whether a photo was taken is judged by whether the file exists at photoName, not
                // by resultCode.
                File file = new File(photoName);
                if (file.exists()) {
                    Uri uri;
                    // Uses the same Uri scheme as takePhoto. Later the Uri is opened through the
                    // ContentResolver, which reads both file and content schemes.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        uri = Uri.fromFile(file);
                    } else {
                        uri = FileProvider.getUriForFile(this,
                                "com.norsavo.baichengfu.fileprovider", file);
                    }

                    // Appends the cover and passes the updated list to the adapter, so the add
                    // slot moves one position to the right.
                    coverListData.add(uri);
                    coverAdapter.setCoverListData(coverListData);
                }
                break;
            case IMAGE_MEDIA:
                // data is null when the album picker is cancelled; some pickers answer without a
                // Uri.
                if (data != null && data.getData() != null) {
                    coverListData.add(data.getData());
                    coverAdapter.setCoverListData(coverListData);
                }
                break;

            // A remark image is not kept locally. It is decoded, passed to saveCroppedImage with
            // this context and 30, and uploaded with the arguments "2" and "20". On success, the
            // returned path is turned into a full URL and inserted into the remark.
            case IMAGE_CAPTURE1:
                File file1 = new File(photoName);
                if (file1.exists()) {
                    Uri uri;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        uri = Uri.fromFile(file1);
                    } else {
                        uri = FileProvider.getUriForFile(this,
                                "com.norsavo.baichengfu.fileprovider", file1);
                    }
                    try {
                        // The progress hud is dismissed in the success branch of the reply below.
                        ProgressHudModel.newInstance().show(this, "上传中...", "网络请求超时，请检查手机网络情况！",5000);
                        fileName = getExternalFilesDir(null).getPath() + "/shgame/" +
                                SystemClock.currentThreadTimeMillis() + ".jpg";

                        HttpMessgeUtil.getInstance().postUpdownAvatarFile(ImageUtils.newInstance().saveCroppedImage(
                                BitmapFactory.decodeStream(getContentResolver().openInputStream(uri)),
                                this, 30), "2", "20", new GenericsCallback<ImageBean>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(ImageBean response, int id) {
                                if (response.isSuccess()) {
                                    ProgressHudModel.newInstance().diss();
                                    File f = new File(fileName);
                                    f.delete();
                                    // The camera photo is removed as well, because only the
                                    // uploaded copy is used from here on.
                                    file1.delete();
                                    // The image address is the base HttpMessgeUtil.imageUrl
                                    // followed by the path the server returns in msg.
                                    remarkRet.setImg(HttpMessgeUtil.imageUrl + response.getMsg());
                                }
                            }
                        });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Same upload as the camera branch, but read straight from the picked Uri. The picked
            // image belongs to the gallery and is not deleted.
            case IMAGE_MEDIA1:
                if (data != null && data.getData() != null) {
                    try {
                        ProgressHudModel.newInstance().show(this, "上传中...", "网络请求超时，请检查手机网络情况！",5000);
                        fileName = getExternalFilesDir(null).getPath() + "/shgame/" +
                                SystemClock.currentThreadTimeMillis() + "jpg";

                        HttpMessgeUtil.getInstance().postUpdownAvatarFile(ImageUtils.newInstance().saveCroppedImage(
                                BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData())),
                                this, 30), "2", "20", new GenericsCallback<ImageBean>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(ImageBean response, int id) {
                                if (response.isSuccess()){
                                    ProgressHudModel.newInstance().diss();
                                    File f = new File(fileName);
                                    f.delete();
                                    remarkRet.setImg(HttpMessgeUtil.imageUrl + response.getMsg());
                                }
                            }
                        });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds one product card in code. It is a grey row 80dp high, holding an 80dp square cover
     * loaded with Glide and a 60dp block with the name at the top and the ¥-prefixed price at the
     * bottom. If dipToPx(80) gives 240 px on a 1080 px-wide screen, the card is 1080 − 240 = 840
     * px wide, plus its right margin.
     */
    private void addLineLayout(LinearLayout parentLayout, ProductModel productModel) {
        LinearLayout lineLayout = new LinearLayout(this);
        LinearLayout.LayoutParams linearParams =
                new LinearLayout.LayoutParams(width - MathUtils.dipToPx(80, this), MathUtils.dipToPx(80, this));
        linearParams.rightMargin = MathUtils.dipToPx(10, this);
        lineLayout.setLayoutParams(linearParams);
        lineLayout.setBackgroundColor(Color.parseColor("#F7F7F7"));

        ImageView coverIv = new ImageView(this);
        LinearLayout.LayoutParams picParams =
                new LinearLayout.LayoutParams(MathUtils.dipToPx(80, this), MathUtils.dipToPx(80, this));
        picParams.rightMargin = MathUtils.dipToPx(10, this);
        coverIv.setLayoutParams(picParams);
        coverIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide loads the cover asynchronously into the view from whatever address the picker
        // returned in pic.
        Glide.with(this).load(productModel.getCoverImages()).into(coverIv);
        lineLayout.addView(coverIv);

        RelativeLayout container = new RelativeLayout(this);
        LinearLayout.LayoutParams rParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        MathUtils.dipToPx(60, this));
        // As a LinearLayout parameter in a horizontal row, CENTER centres the 60dp block
        // vertically inside the 80dp card.
        rParams.gravity = Gravity.CENTER;
        container.setLayoutParams(rParams);

        TextView titleTv = new TextView(this);
        RelativeLayout.LayoutParams picParams1 =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is pinned to the top and the price to the bottom. A title wrapping to its
        // two-line limit therefore does not push the price out of the block.
        picParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleTv.setLayoutParams(picParams1);
        titleTv.setTextSize(14);
        titleTv.setTextColor(getResources().getColor(R.color.black1));
        titleTv.setMaxLines(2);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        titleTv.setText(productModel.getProductName());
        container.addView(titleTv);


        TextView priceTv = new TextView(this);
        RelativeLayout.LayoutParams picParams2 =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        picParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        priceTv.setLayoutParams(picParams2);
        priceTv.setTextSize(14);
        priceTv.setTextColor(getResources().getColor(R.color.red));
        priceTv.setText("¥" + productModel.getPrice());
        container.addView(priceTv);

        lineLayout.addView(container);

        // Cards are appended, so their order on screen matches productModelArrayList.
        parentLayout.addView(lineLayout);
    }

    /**
     * Handles the static buttons of this screen. Items inside the size and colour popups go to
     * itemsOnClick instead.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backIv:
                finish();
                break;

            case R.id.addTv:
                // Opens the product list with request code 100. onActivityResult treats a reply
                // carrying result code 100 for this request as a chosen product.
                startActivityForResult(new Intent(this, StoreListWithRoomActivity.class), 100);
                break;

            case R.id.updataImageIv:
                // IMAGE_CAPTURE1 routes the chosen image to the remark upload branches rather than
                // to the cover grid.
                selectPhotoDialog(IMAGE_CAPTURE1);
                break;

            case R.id.saveTv:
                // The checks run in this order, and the first failing one shows its toast and
                // stops the save. The cost is only checked for being non-empty. The tip, remark
                // and products are optional.
                if (titleEt.getText().toString().equals("")){
                    showToast("请输入标题");
                    return;
                }
                if (costEt.getText().toString().equals("")){
                    showToast("请输入样板间费用");
                    return;
                }
                if (furnitureStr.equals("")){
                    showToast("请选择定制家具的类型");
                    return;
                }
                if (textureStr.equals("")){
                    showToast("请选择材质类型");
                    return;
                }
                if (styleStr.equals("")){
                    showToast("请选择风格类型");
                    return;
                }
                if (coverListData.size() == 0){
                    showToast("请至少上传一张图片");
                    return;
                }

                if (coverListData.size() != 0){
                    // The hud stays on screen until the submission succeeds, which is where updown
                    // dismisses it.
                    ProgressHudModel.newInstance().show(this, "样板间上传中...", "网络请求超时，请检查手机网络情况！",20000);
                    updown();
                }

                break;

            case R.id.sizeLl:
                // Both popups share itemsOnClick and are anchored under their toolbar icons.
                PopupWindowUtil.showPopupWindow(this, mViewSize, findViewById(R.id.sizeTv), 1, itemsOnClick);
                break;

            case R.id.paletteRl:
                PopupWindowUtil.showPopupWindow(this, mViewColor, findViewById(R.id.paletteIv), 1, itemsOnClick);
                break;

            case R.id.boldCb:
                // A CheckBox has already toggled when onClick runs, so isChecked gives the style
                // wanted from now on.
                if (boldCb.isChecked()){
                    remarkRet.setBold(true);
                }else{
                    remarkRet.setBold(false);
                }
                break;

            case R.id.italicCb:
                if (italicCb.isChecked()){
                    remarkRet.setItalic(true);
                }else{
                    remarkRet.setItalic(false);
                }
                break;
        }
    }

    //弹出框的所有点击事件
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // Each item applies a colour resource or a FontStyle size to the remark. It then dismisses
        // PopupWindowUtil.popupWindow, the static popup reference held by that util.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ly_violet:
                    remarkRet.setFontColor(getResources().getColor(R.color.violet));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;

                case R.id.ly_orange:
                    remarkRet.setFontColor(getResources().getColor(R.color.orange));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;

                case R.id.ly_red:
                    remarkRet.setFontColor(getResources().getColor(R.color.red));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;

                case R.id.ly_yellow:
                    remarkRet.setFontColor(getResources().getColor(R.color.yellow));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;

                case R.id.ly_blue:
                    remarkRet.setFontColor(getResources().getColor(R.color.blue));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;

                case R.id.ly_white:
                    remarkRet.setFontColor(getResources().getColor(R.color.white));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;

                case R.id.ly_black:
                    remarkRet.setFontColor(getResources().getColor(R.color.black));
                    PopupWindowUtil.popupWindow.dismiss();
                    break;

                case R.id.bigTv:
                    remarkRet.setFontSize(FontStyle.BIG);
                    PopupWindowUtil.popupWindow.dismiss();
                    break;

                case R.id.middleTv:
                    remarkRet.setFontSize(FontStyle.NORMAL);
                    PopupWindowUtil.popupWindow.dismiss();
                    break;

                case R.id.smallTv:
                    remarkRet.setFontSize(FontStyle.SMALL);
                    PopupWindowUtil.popupWindow.dismiss();
                    break;
            }
        }
    };

    /**
     * Uploads every cover on its own thread and submits the room only after the last upload
     * answers. Each successful upload appends its URL to coverUrlList, so the list follows
     * completion order, not the order of coverListData. If any upload fails, the count never
     * reaches the number of covers and nothing is submitted. Each save uploads every cover
     * again, so the URLs of an earlier attempt are dropped first.
     */
    private void updown(){
        coverUrlList.clear();
        for (Uri uri : coverListData){
            // One thread per cover, so decoding and compressing each image runs off the main
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        fileName = getExternalFilesDir(null).getPath() + "/shgame/" +
                                SystemClock.currentThreadTimeMillis() + ".jpg";
                        HttpMessgeUtil.getInstance().postUpdownAvatarFile(ImageUtils.newInstance().saveCroppedImage(
                                BitmapFactory.decodeStream(getContentResolver().openInputStream(uri)),
                                PrototypeRoomUpdownActivity.this, 30), "2", "20", new GenericsCallback<ImageBean>(new JsonGenericsSerializator()) {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(ImageBean response, int id) {
                                if (response.isSuccess()){
                                    File f = new File(fileName);
                                    f.delete();

                                    coverUrlList.add(HttpMessgeUtil.imageUrl + response.getMsg());

                                    // With three covers, the third successful reply is the one
                                    // that triggers the submission.
                                    if (coverUrlList.size() == coverListData.size()){
                                        // Joins the URLs with ';'. Each URL is prefixed with one,
                                        // and substring(1) drops the first. For URLs a and b, this
                                        // gives ";a;b" and then "a;b".
                                        StringBuffer pics = new StringBuffer();
                                        for (int j = 0; j < coverUrlList.size(); j++){
                                            pics.append(";" + coverUrlList.get(j));
                                        }
                                        try {
                                            // The fields are read when the last upload answers,
                                            // not when save was tapped, so edits made while
                                            // uploading are included. The remark is converted to
                                            // HTML by CustomHtml.toHtml with 0. The user's head
                                            // URL, nick name and id come from the application
                                            // object.
                                            HttpMessgeUtil.getInstance().updownPrototypeRoom(titleEt.getText().toString(), productModelArrayList,
                                                    furnitureStr, textureStr, styleStr, costEt.getText().toString(),
                                                    tipEt.getText().toString(), CustomHtml.toHtml(remarkRet.getEditableText(), 0),
                                                    app.getUserInfoBean().getHeadUrl(), pics.toString().substring(1), app.getUserInfoBean().getNickName(),
                                                    app.getUserInfoBean().getId(), new GenericsCallback<BaseApi>(new JsonGenericsSerializator()) {
                                                        @Override
                                                        public void onError(Call call, Exception e, int id) {

                                                        }

                                                        @Override
                                                        public void onResponse(BaseApi response, int id) {
                                                            if (response.isSuccess()){
                                                                ProgressHudModel.newInstance().diss();
                                                                showToast("上传成功");
                                                                // On success, the external files root is handed to
                                                                // ImageUtils.deleteDirWihtFile before the screen
                                                                // closes.
                                                                ImageUtils.deleteDirWihtFile(new File(getExternalFilesDir(null).getPath() + "/"));
                                                                finish();
                                                            }
                                                        }
                                                    });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
