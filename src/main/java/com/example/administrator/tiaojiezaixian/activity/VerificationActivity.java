/*
 * Collects a user's identity details, an SMS verification code and three ID photos, then sends
 * them to the server for certification. A photo tile first checks the camera and storage
 * permissions. It then stores the slot in PHOTO_TYPE and restype and opens a source dialog, whose
 * onClick sets REQUEST_CODE_CAMERA to 0 for the gallery or 1 for the camera. onActivityResult
 * reads that flag. It compresses gallery images through compressFormat or saves camera thumbnails
 * through FileUtils, then uploadImage posts the file and records the returned id in idMap under
 * tag. submit runs only when every text field is filled and idMap holds three ids, which it sends
 * as identifyImgFile1 to identifyImgFile3.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.PermissionsChecker;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.BaseUtil;
import com.example.administrator.tiaojiezaixian.utils.CountDownTimerUtils;
import com.example.administrator.tiaojiezaixian.utils.FileUtils;
import com.example.administrator.tiaojiezaixian.utils.NetWorkUtils;
import com.example.administrator.tiaojiezaixian.utils.PictureUtil;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Implements View.OnClickListener only for the three buttons inside the photo-source dialog built
 * by selectDialog; the form's own views are routed through the ButterKnife handler onViewClicked
 * instead.
 */
public class VerificationActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.edt_phone)
    EditText mEdtPhone;
    @BindView(R.id.btn_send)
    Button mBtnSend;
    @BindView(R.id.edt_verification)
    EditText mEdtVerification;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;
    @BindView(R.id.edt_name)
    EditText mEdtName;
    @BindView(R.id.edt_id_num)
    EditText mEdtIdNum;
    @BindView(R.id.tv_sex)
    TextView mTvSex;
    @BindView(R.id.edt_nation)
    EditText mEdtNation;
    @BindView(R.id.tv_birth)
    TextView mTvBirth;
    @BindView(R.id.edt_address)
    EditText mEdtAddress;
    @BindView(R.id.edt_job)
    EditText mEdtJob;
    @BindView(R.id.im_font)
    ImageView mImFont;
    @BindView(R.id.re_font_photo)
    RelativeLayout mReFontPhoto;
    @BindView(R.id.im_back)
    ImageView mImBack;
    @BindView(R.id.re_back_photo)
    RelativeLayout mReBackPhoto;
    @BindView(R.id.im_body)
    ImageView mImBody;
    @BindView(R.id.re_body_photo)
    RelativeLayout mReBodyPhoto;
    @BindView(R.id.sample)
    TextView mSample;
    /**
     * Downscaled gallery image produced by compressFormat; uploadImage shows it in the preview
     * only after the server accepts the upload.
     */
    private Bitmap bmp = null;
    /**
     * True after choosing the boy option and false after the girl option in showSexMsg; submit
     * sends it as the boolean gender.
     */
    private boolean gender;
    /**
     * Shared by showSexMsg and showSample, each of which replaces it; the inner listeners dismiss
     * whatever dialog the field holds when they run.
     */
    private AlertDialog dialog;
    /**
     * mPhone through mJob are read from the form only when submit is tapped, and submit sends
     * those values.
     */
    private String mPhone;
    private String mVerification;
    private String mName;
    private String mIdNum;
    private String mSex;
    private String mBirth;
    private String mNation;
    private String mAddress;
    private String mJob;
    /**
     * Last id returned by a successful upload; it is also stored in idMap, which is what submit
     * reads.
     */
    private String mId;
    /**
     * Tells the server which photo is being uploaded: IdentifyFront, IdentifyObverse or Identify,
     * set by the tile that was tapped.
     */
    private String restype;
    /**
     * Maps slot 0 (front), 1 (back) and 2 (body) to server ids. Uploading the same slot again
     * overwrites its entry, so the size counts distinct slots and reaches 3 only when all three
     * are uploaded.
     */
    private HashMap<Integer,String> idMap = new HashMap<>();
    /**
     * Slot of the image being uploaded, set in onActivityResult just before uploadImage and read
     * in the upload callback.
     */
    private int tag = -1;
    /**
     * Slot chosen by the tapped tile (0, 1 or 2); onActivityResult switches on it to pick the
     * preview and tag.
     */
    private int PHOTO_TYPE;
    private AlertDialog dialogselect;
    /**
     * Camera thumbnail taken from the result extras; shown in the preview after a successful
     * camera upload.
     */
    private Bitmap mBitmap;
    /**
     * Files for the picked gallery images; each one is only passed to compressFormat.
     */
    private File bodyFile;
    private File backFile;
    private File frontFile;
    /**
     * Used both as the request code for startActivityForResult and as the source flag (0 gallery,
     * 1 camera). onActivityResult branches on this field, not on its requestCode argument.
     */
    private int REQUEST_CODE_CAMERA;
    /**
     * Fixed-path compressed copy written by compressFormat; deleted after a successful gallery
     * upload.
     */
    private File mCompressedFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        // Binding must come before initTitleBar, which uses mEaseTitleBar.
        ButterKnife.bind(this);
        initTitleBar();
    }

    private void initTitleBar() {
        // Shows the left back icon, and tapping it closes the screen without saving anything.
        mEaseTitleBar.setLeftLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setLeftImageResource(R.drawable.icon_back);
        mEaseTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * One handler for all form views; each photo tile goes through permission checks before it can
     * open the source dialog.
     */
    @OnClick({R.id.tv_birth, R.id.btn_submit, R.id.re_font_photo, R.id.tv_sex, R.id.re_back_photo,
            R.id.btn_send,R.id.re_body_photo,R.id.sample})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                final String phone = mEdtPhone.getText().toString().trim();
                // Any one of the three connectivity checks passing is enough to request a code.
                if (NetWorkUtils.isNetworkConnected(VerificationActivity.this) || NetWorkUtils.isWifiConnected(VerificationActivity.this)
                        || NetWorkUtils.isMobileConnected(VerificationActivity.this)) {
                    if (!TextUtils.isEmpty(phone)) {
                        // Only the length is checked: any 11 characters are accepted and sent.
                        if (phone.length() == 11){
                            // 60000 ms with 1000 ms ticks gives 60 one-second steps on the send
                            // button. It starts before the request, so it runs even if the request
                            // fails.
                            CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(mBtnSend, 60000, 1000);
                            countDownTimerUtils.start();
                            send(phone);
                        }else {
                            Toast.makeText(VerificationActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(VerificationActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(VerificationActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_submit:
                 mPhone = mEdtPhone.getText().toString().trim();
                 mVerification = mEdtVerification.getText().toString().trim();
                 mName = mEdtName.getText().toString().trim();
                 mIdNum = mEdtIdNum.getText().toString().trim();
                 mSex = mTvSex.getText().toString().trim();
                 mNation = mEdtNation.getText().toString().trim();
                 mBirth = mTvBirth.getText().toString().trim();
                 mAddress = mEdtAddress.getText().toString().trim();
                 mJob = mEdtJob.getText().toString().trim();
                // All nine trimmed values must be non-empty; otherwise a single "fill in
                // everything" toast is shown.
                if (!TextUtils.isEmpty(mVerification)&& !TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mIdNum)
                        && !TextUtils.isEmpty(mPhone) && !TextUtils.isEmpty(mSex)
                        && !TextUtils.isEmpty(mNation) && !TextUtils.isEmpty(mBirth)
                        && !TextUtils.isEmpty(mAddress) && !TextUtils.isEmpty(mJob)){
                    // An idMap entry appears only after the server accepts an upload, so fewer
                    // than three means at least one photo is missing.
                    if (idMap.size() < 3){
                        Toast.makeText(this, "请上传图片", Toast.LENGTH_SHORT).show();
                    }else {
                        submit();
                    }
                }else {
                    Toast.makeText(VerificationActivity.this,"请填写完整信息",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.re_font_photo:
                // Camera permission is checked first, then both storage permissions. A tap with
                // anything missing only requests the first missing group, and the user must tap
                // again after granting to reach the dialog.
                if (!PermissionsChecker.hasPermission(VerificationActivity.this, Manifest.permission.CAMERA)){
                    boolOpenCamera();
                } else if (!PermissionsChecker.hasPermission(VerificationActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || !PermissionsChecker.hasPermission(VerificationActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                    boolOpenEXTERNALSTORAGE();
                } else {
                // restype and PHOTO_TYPE must be set before the dialog opens, because the later
                // result handling and upload read them.
                restype = "IdentifyFront";
                PHOTO_TYPE = 0;
                selectDialog();}
                break;
            case R.id.re_back_photo:
                if (!PermissionsChecker.hasPermission(VerificationActivity.this, Manifest.permission.CAMERA)){
                    boolOpenCamera();
                } else if (!PermissionsChecker.hasPermission(VerificationActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || !PermissionsChecker.hasPermission(VerificationActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                    boolOpenEXTERNALSTORAGE();
                } else {
                    // Same flow as the front tile, for slot 1.
                    restype = "IdentifyObverse";
                    PHOTO_TYPE = 1;
                    selectDialog();
                }
                break;
            case R.id.re_body_photo:
                if (!PermissionsChecker.hasPermission(VerificationActivity.this, Manifest.permission.CAMERA)){
                    boolOpenCamera();
                } else if (!PermissionsChecker.hasPermission(VerificationActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || !PermissionsChecker.hasPermission(VerificationActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                    boolOpenEXTERNALSTORAGE();
                } else {
                    // Same flow for slot 2, the body photo.
                    restype = "Identify";
                    PHOTO_TYPE = 2;
                    selectDialog();
                }

                break;
            case R.id.tv_sex:
                showSexMsg();
                break;
            case R.id.tv_birth:
                showBirthTime();
                break;
            case R.id.sample:
                showSample();
                break;
        }
    }
    // 权限REQUEST_CODE
    private static final int PERMISSION_REQUEST_EXTERNAL = 2;
    /**
     * Request codes that route permission results back into onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 3;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_EXTERNAL:
                // For storage, the toast appears only when both read and write are still denied.
                if (!PermissionsChecker.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && !PermissionsChecker.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "请添加手机读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case PERMISSION_REQUEST_CAMERA:
                if (!PermissionsChecker.hasPermission(this, Manifest.permission.CAMERA)) {
                    Toast.makeText(this, "请添加相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Any other request code is passed to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Requests the camera permission only if it is not already granted; the answer comes back with
     * code 3.
     */
    private void boolOpenCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
        }
    }
    /**
     * If either storage permission is missing, both are requested together with code 2.
     */
    private void boolOpenEXTERNALSTORAGE() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_EXTERNAL);
        }
    }
    /**
     * Opens a date picker that starts on today's date and writes the chosen date into the birth
     * field.
     */
    private void showBirthTime(){
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // The date-set listener is empty; the date is read from the picker inside the replaced
        // positive button instead.
        final DatePickerDialog DPD = new DatePickerDialog(this,R.style.alertDialog,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            }
        },year,month,day);
        DPD.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = DPD.getDatePicker();
                int int_year = datePicker.getYear();
                // DatePicker months are zero-based, so getMonth 2 becomes 3 for March. The text is
                // not zero-padded, so day 5 of March reads as year-3-5.
                int int_month =datePicker.getMonth()+1;
                int int_day = datePicker.getDayOfMonth();
                mTvBirth.setText(int_year+"-"+int_month+"-"+int_day);

            }
        });
        DPD.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The negative button only closes the dialog and leaves the birth field unchanged.
                DPD.dismiss();
            }
        });

        DPD.show();
    }
    /**
     * Shows a full-width dialog with two radio buttons for sex and copies the chosen label into
     * mTvSex.
     */
    private void showSexMsg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog);
        // builder.show() displays an empty dialog first; its content is attached later through
        // window.setContentView.
        dialog = builder.show();
        Window window = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Makes the dialog as wide as the default display.
        lp.width = display.getWidth();
        window.setAttributes(lp);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_sex,null);
        final RadioButton boyButton = dialogView.findViewById(R.id.ra_boy);
        final RadioButton girlButton = dialogView.findViewById(R.id.ra_girl);
        final RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);
        // Preselects the option matching the current text so reopening the dialog shows the
        // earlier choice; other text leaves both options unchecked.
        if (mTvSex.getText().equals("男")){
            boyButton.setChecked(true);
            gender = true;
        }else if (mTvSex.getText().equals("女")){
            girlButton.setChecked(true);
            gender = false;
        }

        // A selection updates the text and gender together and closes the dialog at once, so no
        // confirm button is needed.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    case R.id.ra_boy:
                        mTvSex.setText(boyButton.getText().toString());
                        gender = true;

                        dialog.dismiss();
                        break;
                    case R.id.ra_girl:
                        mTvSex.setText(girlButton.getText().toString());
                        gender = false;
                        dialog.dismiss();
                        break;
                }
            }
        });

        // Centred vertically and stretched horizontally across the screen.
        window.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
        // Clearing FLAG_ALT_FOCUSABLE_IM changes how the dialog window interacts with the soft
        // keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(dialogView);

    }
    /**
     * Shows an example image in a full-width dialog; tapping the image closes it, and touches
     * outside do not.
     */
    private void showSample() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog);
        dialog = builder.show();
        Window window = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        window.setAttributes(lp);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_sample,null);
        ImageView image = dialogView.findViewById(R.id.image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        window.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(dialogView);
        // Outside touches are ignored, so tapping the image is the way this code provides to close
        // it.
        dialog.setCanceledOnTouchOutside(false);
    }
    /**
     * 上传图片
     *
     */
    private void uploadImage(String path,final ImageView view) {
        if (path == null){
            // compressFormat could not decode the picked image.
            BaseUtil.dismissDialog();
            Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // The upload uses the given path as is: the compressed copy for gallery images or the
        // saved thumbnail for camera images.
        File f = new File(path);

        // Multipart form: the file goes in part "upload" labelled image/png whatever its source,
        // plus the action code, the file name and a JSON inbo holding clientid and restype.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        hashMap.put("restype", restype);
        builder.addFormDataPart("upload", f.getName(), RequestBody
                .create(MediaType.parse("image/png"), f));
        builder.addFormDataPart("code","wapApiClientController_uploadHeadImg");
        builder.addFormDataPart("uploadFileName",f.getName());
        builder.addFormDataPart("inbo",new Gson().toJson(hashMap));
        Request request = new Request.Builder().
                url("https://app.example/arbitrate/app/client/apic.shtml")
                .post(builder.build())
                .build();
        // tag and REQUEST_CODE_CAMERA are read when the response arrives, not when the request is
        // sent.
        OkHttpManager.getClient().newCall(request).enqueue(new ParseRequestCallBack() {
            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                // The server message is shown for every parsed response, success or not.
                Toast.makeText(VerificationActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                int resultstate = parse.getResultstate();
                BaseUtil.dismissDialog();
                // resultstate 0 means success; any other value leaves idMap and the preview
                // unchanged.
                if (resultstate == 0){
                    mId = parse.getOutbo();
                    idMap.put(tag,mId);
                    // Gallery uploads delete the compressed copy and show bmp; camera uploads show
                    // the thumbnail mBitmap.
                    if (REQUEST_CODE_CAMERA == 0){
                        mCompressedFile.delete();
                        view.setImageBitmap(bmp);
                    }else if (REQUEST_CODE_CAMERA ==1){
                        view.setImageBitmap(mBitmap);
                    }


                }
            }

            @Override
            public void onParseFailure(String result) {
                // Parse failures and network failures both close the loading dialog and show a
                // toast.
                BaseUtil.dismissDialog();
                Toast.makeText(VerificationActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                Toast.makeText(VerificationActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                BaseUtil.dismissDialog();
            }
        });
    }
    /**
     * Opens the gallery picker for any image type; the request code here is REQUEST_CODE_CAMERA,
     * already set to 0 by onClick.
     */
    private void selectImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }
    /**
     * Bottom-aligned, full-width dialog offering gallery, camera or cancel; its buttons are
     * handled by this activity's onClick.
     */
    private void selectDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog);
        dialogselect = builder.show();
        Window window = dialogselect.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogselect.getWindow().getAttributes();
        lp.width = display.getWidth();
        window.setAttributes(lp);


        View contentView = getLayoutInflater().inflate(R.layout.dialog_head,null);
        contentView.findViewById(R.id.xiangce).setOnClickListener(this);
        contentView.findViewById(R.id.photo).setOnClickListener(this);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        window.setGravity(Gravity.FILL_HORIZONTAL|Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(contentView);
        window.setWindowAnimations(R.style.dialog_anim);
    }
    /**
     * Runs after the gallery or camera returns; cancelled results skip all handling and go
     * straight to the base class.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK) {
            // For camera results data.getData() may be null; getImagePath then returns null, and
            // the camera branch does not use that value.
            Uri uri = data.getData();
            String imagePath = getImagePath(uri);

            // A gallery image whose file path cannot be resolved is rejected before any loading
            // dialog is shown.
            if (REQUEST_CODE_CAMERA == 0 && imagePath == null){
                Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
            }else if (REQUEST_CODE_CAMERA == 0){
                // Each slot sets tag, shows the loading dialog, compresses the file and uploads it
                // into that slot's preview. uploadImage closes the dialog on a null path or when a
                // response arrives.
                switch (PHOTO_TYPE){
                    case 0:
                        tag = 0;
                        BaseUtil.showDialog(this);
                        frontFile = new File(imagePath);
                        String compressPath1 = compressFormat(frontFile);
                        uploadImage(compressPath1,mImFont);
                        break;
                    case 1:
                        tag = 1;
                        BaseUtil.showDialog(this);
                        backFile = new File(imagePath);
                        String compressPath2 = compressFormat(backFile);
                        uploadImage(compressPath2,mImBack);
                        break;
                    case 2:
                        tag = 2;
                        BaseUtil.showDialog(this);
                        bodyFile = new File(imagePath);
                        String compressPath3 = compressFormat(bodyFile);
                        uploadImage(compressPath3,mImBody);

                        break;
                }

            }else if (REQUEST_CODE_CAMERA ==1){
                // Without mounted external storage the thumbnail cannot be saved, so handling
                // stops here.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    BaseUtil.MyToast(VerificationActivity.this, "SD卡不可用");
                    return;
                }
                // The current time in milliseconds is used as the thumbnail's file name.
                String fileName = String.valueOf(System.currentTimeMillis());
                // The capture intent carries no output location, so the camera returns only a
                // small thumbnail in the "data" extra.
                mBitmap = (Bitmap) data.getExtras().get("data");
                String path = FileUtils.saveBitmap(mBitmap, fileName);
                switch (PHOTO_TYPE){
                    case 0:
                        tag = 0;
                        if (path.equals("")){
                            BaseUtil.MyToast(VerificationActivity.this, "SD卡不可用");
                        }else {
                            BaseUtil.showDialog(this);
                            uploadImage(path, mImFont);
                        }
                        break;
                    case 1:
                        tag = 1;
                        if (path.equals("")){
                            BaseUtil.MyToast(VerificationActivity.this, "SD卡不可用");
                        }else {
                            BaseUtil.showDialog(this);
                            uploadImage(path, mImBack);
                        }
                        break;
                    case 2:
                        tag = 2;
                        if (path.equals("")){
                            BaseUtil.MyToast(VerificationActivity.this, "SD卡不可用");
                        }else {
                            BaseUtil.showDialog(this);
                            uploadImage(path, mImBody);
                        }
                        break;
                }

                }

        }

        // The base class is called in every case, including cancelled results.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Downscales the image with getSmallBitmap and writes it to the fixed file tiaojie/123.png.
     * Each call overwrites the previous copy, so only one compressed file exists at a time. Write
     * errors are only logged, and the path is returned anyway. An image that cannot be decoded
     * gives null.
     */
    private String compressFormat(File file) {
        // Reset first so that an image which fails to decode leaves no earlier file behind for
        // uploadImage to delete.
        mCompressedFile = null;
        String path  = file.getPath();
        bmp = PictureUtil.getSmallBitmap(path);
        if (bmp == null){
            return null;
        }
        // The output folder tiaojie on external storage is created when it does not exist.
        File imageDir =new File(Environment.getExternalStorageDirectory().getPath() + "/tiaojie");
        if(!imageDir.exists()){
            imageDir.mkdirs();
        }
        mCompressedFile = new File(imageDir.getAbsolutePath()+"/123.png");
        try {
            FileOutputStream out = new FileOutputStream(mCompressedFile);
            // PNG is lossless, so Bitmap.compress ignores the quality value 30; any size reduction
            // comes from the downscaling in getSmallBitmap.
            bmp.compress(Bitmap.CompressFormat.PNG, 30, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  mCompressedFile.getPath();
    }

    /**
     * Turns a picked Uri into a file path. A missing or file scheme uses the Uri path directly, a
     * content scheme reads the DATA column, and any other scheme or a null Uri gives null.
     */
    private String getImagePath(Uri uri) {

        String path = null;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {

            // Queries only the DATA column and reads the first row.
            @SuppressLint("Recycle") Cursor cursor = this.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the provider has no DATA column, and path
                    // then stays null.
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return path;
    }
    /**
     * Sends the form and the three image ids as one JSON inbo under the certificateIdentify code;
     * it is called only after the field and photo checks pass.
     */
    private void submit() {
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code","wapApiClientController_certificateIdentify");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("verifycode", mVerification);
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        hashMap.put("identifyname", mName);
        hashMap.put("identify", mIdNum);
        hashMap.put("address", mAddress);
        // Gson writes gender as a JSON boolean, not as the text shown in mTvSex.
        hashMap.put("gender", gender);
        hashMap.put("nation", mNation);
        hashMap.put("birth", mBirth);
        hashMap.put("profession", mJob);
        // Slot 0 (front), 1 (back) and 2 (body) become identifyImgFile1, 2 and 3 respectively.
        hashMap.put("identifyImgFile1",idMap.get(0));
        hashMap.put("identifyImgFile2",idMap.get(1));
        hashMap.put("identifyImgFile3",idMap.get(2));
        hashMap.put("phone",mPhone);

        formbody.add("inbo",new Gson().toJson(hashMap));
        OkHttpManager.getManager().
                asyncPost("https://app.example/arbitrate/app/client/apic.shtml", formbody.build(), new ParseRequestCallBack() {

                    @Override
                    public void onParseSuccess(RequestBaseParse parse) {
                        int resultstate = parse.getResultstate();
                        Toast.makeText(VerificationActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                        // Only resultstate 0 closes the screen; other results show the server
                        // message and keep the form for another try.
                        if (resultstate==0){
                            finish();
                        }
                    }
                    @Override
                    public void onParseFailure(String result) {

                    }

                    @Override
                    public void onFailureNoData(String result) {

                    }
                    @Override
                    public void onNetWorkFailure(String result) {
                        super.onNetWorkFailure(result);
                        Toast.makeText(VerificationActivity.this,"网络异常",Toast.LENGTH_SHORT).show();

                    }
                });
    }
    /**
     * Requests an SMS code for the phone with bizmodel certificate. A successful response does
     * nothing further, since the countdown was already started by the caller.
     */
    private void send(String phone) {
        FormBody.Builder formbody = new FormBody.Builder();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("phone",phone);
        hashMap.put("bizmodel","certificate");
        formbody.add("code","apiSmsVerifyControllerImpl_toGetSmsCode");
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://app.example/arbitrate/app/client/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onParseSuccess(RequestBaseParse parse) {


            }

            @Override
            public void onParseFailure(String result) {
                // Only parse failures show a toast here.
                Toast.makeText(VerificationActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailureNoData(String result) {

            }
        });

    }

    /**
     * Handles the photo-source dialog buttons; PHOTO_TYPE and restype were set by the tile before
     * this dialog opened.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.xiangce:
                // 0 tells onActivityResult that the result comes from the gallery; it must be set
                // before selectImage uses it as the request code.
                REQUEST_CODE_CAMERA = 0;
                selectImage();
                dialogselect.dismiss();
                break;
            case R.id.photo:
                // 1 marks a camera result. It is set even when storage is missing and no camera
                // opens.
                REQUEST_CODE_CAMERA = 1;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(openCameraIntent, REQUEST_CODE_CAMERA);
                }else {
                    BaseUtil.MyToast(VerificationActivity.this, "没有SD卡");
                }
                // The source dialog closes whether or not the camera was started.
                dialogselect.dismiss();
                break;
            case R.id.cancel:
                // The cancel button opens the sample dialog; this branch does not dismiss
                // dialogselect.
                showSample();
                break;
        }
    }
}
