/*
 * Shows the signed-in client's profile and lets them replace the head image, open the password
 * change screen or log out. onCreate binds the views and hides the editable parts for visitors. It
 * then posts a myClient request, and the parsed outbo fills the text views and the head image.
 * Tapping the head row checks permissions and opens a bottom dialog that starts either a gallery
 * pick or a camera capture. The field REQUEST_CODE_CAMERA records which one was started, and
 * onActivityResult branches on it to produce a file path for changeHead's multipart upload.
 * Logging out asks for confirmation, posts exitLogin, clears login state and the push alias, and
 * restarts at the login screen.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.model.UserInfoBean;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.PermissionsChecker;
import com.example.administrator.tiaojiezaixian.tools.RefreshHeadImageEvent;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.BaseUtil;
import com.example.administrator.tiaojiezaixian.utils.FileUtils;
import com.example.administrator.tiaojiezaixian.utils.PictureUtil;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.example.administrator.tiaojiezaixian.utils.ShowDialogUtil;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.xu.xiong.publiclibrary.tools.JSONUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.tv_sex)
    TextView mTvSex;
    @BindView(R.id.tv_birth)
    TextView mTvBirth;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.tv_job)
    TextView mTvJob;
    @BindView(R.id.tv_nation)
    TextView mTvNation;
    @BindView(R.id.btn_change)
    Button mBtnChange;
    @BindView(R.id.activity_user_info)
    LinearLayout mActivityUserInfo;
    @BindView(R.id.im_head)
    ImageView mImHead;
    @BindView(R.id.imageView7)
    ImageView mImHeadArrow;
    @BindView(R.id.re_head)
    RelativeLayout mReHead;
    @BindView(R.id.btn_login_out)
    Button mBtnLoginOut;
    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.tv_num)
    TextView mTvNum;

    /**
     * Held in a field so the confirm and cancel callbacks set up in loginOut reach the same dialog
     * instance.
     */
    private ShowDialogUtil mShowDialogUtil;
    @BindView(R.id.line_client)
    LinearLayout mLinearClient;
    @BindView(R.id.linear_phone)
    LinearLayout mLinearPhone;
    @BindView(R.id.linear_num)
    LinearLayout mLinearNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Must run after setContentView so the @BindView fields resolve; dataDisplay and initData
        // both use those views.
        ButterKnife.bind(this);
        initTitleBar();
        dataDisplay();
        // The wait dialog is closed by closeDialog in initData's parse success, parse failure and
        // network failure callbacks.
        showWaitDialog();
        initData();
    }

    /**
     * 请款不同显示数据的不同
     */
    private void dataDisplay() {
        //游客登陆不可以修改密码
        if(PreferenceManager.getInstance().getClientType().equals("Visitor")){
            // Visitors see fewer rows, get a disabled password button and cannot edit the head
            // image. Disabling mReHead keeps its taps from reaching onViewClicked.
            mLinearClient.setVisibility(View.GONE);
            mLinearNum.setVisibility(View.GONE);
            mLinearPhone.setVisibility(View.GONE);
            mBtnChange.setEnabled(false);
            mBtnChange.setBackgroundResource(R.drawable.gray_frame_bg);
            //设置不显示修改头像
            mImHeadArrow.setVisibility(View.INVISIBLE);
            //设置不修改头像
            mReHead.setEnabled(false);
        }
    }


    /*
        * 左侧回退
        * */
    private void initTitleBar() {
        // Shows the title bar's left area and makes a tap on it finish this screen.
        mEaseTitleBar.setLeftLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initData() {
        FormBody.Builder formbody = new FormBody.Builder();
        // Requests share one envelope: "code" names the server method and "inbo" carries a JSON
        // object, here {"clientid": <stored id>}. changeHead uses the same envelope in multipart
        // form, and doOut sends only "code".
        formbody.add("code", "wapApiClientController_myClient");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://server.example/arbitrate/app/client/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                // A resultstate of 0 means success; any other value shows the server's message as
                // a toast and leaves the views empty.
                int resultstate = parse.getResultstate();
                closeDialog();
                if (resultstate == 0) {
                    // The outbo payload is mapped onto UserInfoBean before the views are filled.
                    UserInfoBean userInfoBean = JSONUtil.getInstance().JsonToBean(parse.getOutbo(), UserInfoBean.class);
                    setMsg(userInfoBean);
                } else {
                    Toast.makeText(UserInfoActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                closeDialog();
                Toast.makeText(UserInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onParseFailure(String result) {
                closeDialog();
            }
        });

    }

//设置消息

    private void setMsg(UserInfoBean userInfoBean) {
        // The identify name is saved to preferences as well as shown.
        PreferenceManager.getInstance().setIdentifyName(userInfoBean.getIdentifyName());
        mTvName.setText(userInfoBean.getIdentifyName());
        mTvPhone.setText(userInfoBean.getTel());
        // A true gender flag is shown as 男 (male) and false as 女 (female).
        if(userInfoBean.isGender()){
            mTvSex.setText("男");
        }else{
            mTvSex.setText("女");
        }
        mTvBirth.setText(userInfoBean.getBirth());
        mTvAddress.setText(userInfoBean.getAddress());
        mTvJob.setText(userInfoBean.getProfession());
        mTvNation.setText(userInfoBean.getNation());
        //改变身份证号格式
        if(!TextUtils.isEmpty(userInfoBean.getIdentify())){
            String num = null;
            String identify = userInfoBean.getIdentify();
            // Masks the last four characters with asterisks, so "1234567890" is shown as
            // "123456****". A value of four or fewer characters is shown unmasked, and a null or
            // empty value leaves mTvNum untouched.
            if(userInfoBean.getIdentify().length()>4){
                String substring = identify.substring(0, identify.length() - 4);
                num = substring+"****";
                mTvNum.setText(num);
            }else{
                mTvNum.setText(identify);
            }
        }

        // Visitors get the stored third-party image URL. Other clients get the server file name
        // appended to the uploads/client base path, and that name is also saved to preferences.
        if(PreferenceManager.getInstance().getClientType().equals("Visitor")){
            Picasso.with(this).load(PreferenceManager.getInstance().getThirdHeadImgFile()).into(mImHead);
        }else{
            PreferenceManager.getInstance().setHeadImgFile(userInfoBean.getHeadImgFile());
            Picasso.with(this).load("https://server.example/arbitrate/uploads/client/"+userInfoBean.getHeadImgFile()).into(mImHead);
        }
    }

    @OnClick({R.id.re_head, R.id.btn_change, R.id.btn_login_out})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_change:
                ChangePwd();
                break;
            case R.id.re_head:
                // Checks permissions in order: camera first, then both storage permissions. Each
                // missing step requests only that permission and returns, so the user taps again
                // after granting. selectDialog opens only when all three are held.
                if(PermissionsChecker.hasPermission(this,Manifest.permission.CAMERA)){
                    if(PermissionsChecker.hasPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)&&
                            PermissionsChecker.hasPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)){
                        selectDialog();
                    }else{
                        boolOpenEXTERNALSTORAGE();
                    }
                }else{
                    boolOpenCamera();
                }
                break;
            case R.id.btn_login_out:
                loginOut();
                break;
        }
    }

    /**
     * Request codes for boolOpenEXTERNALSTORAGE and boolOpenCamera, routed back through
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_EXTERNAL = 2;
    private static final int PERMISSION_REQUEST_CAMERA = 3;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Re-checks through PermissionsChecker instead of reading grantResults, and only toasts on
        // refusal. A grant does not open the dialog by itself; the next tap on the head row
        // continues the chain.
        switch (requestCode) {
            case PERMISSION_REQUEST_EXTERNAL:
                if (!PermissionsChecker.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        !PermissionsChecker.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "请添加手机读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case PERMISSION_REQUEST_CAMERA:
                if (!PermissionsChecker.hasPermission(this, Manifest.permission.CAMERA)) {
                    Toast.makeText(this, "请添加相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void boolOpenCamera() {
        // Asks only when the permission is not already granted, so a repeated tap while granted
        // does nothing here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CAMERA);
        }
    }

    private void boolOpenEXTERNALSTORAGE() {
        // Requests both storage permissions together if either one is missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                .PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                            .READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_EXTERNAL);
        }
    }

    /**
     * Not a constant: it holds which source was started last, with 0 for the gallery, 1 for the
     * camera and 3 for the crop. onActivityResult and changeHead's success callback both branch on
     * this field.
     */
    private int REQUEST_CODE_CAMERA = 0; // 相机
    /**
     * Kept in a field so onClick can dismiss the dialog after the user chooses.
     */
    private AlertDialog dialog;
    private void selectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,  R.style.Dialog);
        dialog = builder.show();
        Window window = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Setting the window width to the display width, together with the bottom gravity set
        // below, lays the dialog out as a full-width sheet at the screen's bottom.
        lp.width = display.getWidth(); //设置宽度
        window.setAttributes(lp);
        // The three buttons in dialog_head route to this activity's onClick.
        View contentView = getLayoutInflater().inflate(R.layout.dialog_head, null);
        contentView.findViewById(R.id.xiangce).setOnClickListener(this);
        contentView.findViewById(R.id.photo).setOnClickListener(this);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        //设置dialog的位置
        window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(contentView);
        window.setWindowAnimations(R.style.dialog_anim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xiangce:
                // Set before starting the pick so onActivityResult takes the gallery branch.
                REQUEST_CODE_CAMERA = 0;
                Intent getImageByPicture = new Intent(Intent.ACTION_PICK);
                getImageByPicture.setType("image/*");//相片类型
                startActivityForResult(getImageByPicture, REQUEST_CODE_CAMERA);
                dialog.dismiss();
                break;
            case R.id.photo:
                REQUEST_CODE_CAMERA = 1;
                // The camera starts only while external storage is mounted, because its returned
                // thumbnail is saved there through FileUtils.saveBitmap.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(openCameraIntent, REQUEST_CODE_CAMERA);
                } else {
                    BaseUtil.MyToast(UserInfoActivity.this, "没有SD卡");
                }
                dialog.dismiss();
                break;
            case R.id.cancel:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Camera thumbnail from the "data" extra. It is displayed once the upload succeeds while the
     * field is 1.
     */
    private Bitmap mBitmap;

    private void changeHead(String path) {
        if (path == null) {
            // compressFormat could not decode the picked image.
            BaseUtil.dismissDialog();
            Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // The file goes in part "upload" with type image/png, alongside form fields code,
        // uploadFileName and inbo (clientid plus restype HeadImg).
        File file = new File(path);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        hashMap.put("restype", "HeadImg");
        builder.addFormDataPart(
                "upload", file.getName(),
                RequestBody.create(MediaType.parse("image/png"), file));
        builder.addFormDataPart("code", "wapApiClientController_uploadHeadImg");
        builder.addFormDataPart("uploadFileName", file.getName());
        builder.addFormDataPart("inbo", new Gson().toJson(hashMap));
        Request request = new Request.Builder()
                .url("https://server.example/arbitrate/app/client/apic.shtml")
                .post(builder.build())
                .build();
        // Sends the request directly through the shared OkHttp client with enqueue, because the
        // body is multipart rather than the form body asyncPost takes.
        OkHttpManager.getClient().newCall(request).enqueue(new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                // The server message is toasted in every case. On success the view takes bmp for a
                // gallery pick (0) or mBitmap for a camera shot (1). For a crop (3) neither branch
                // applies, but the event is still posted.
                Toast.makeText(UserInfoActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                BaseUtil.dismissDialog();
                int resultstate = parse.getResultstate();
                if (resultstate == 0) {
                    if (REQUEST_CODE_CAMERA == 0) {
                        mImHead.setImageBitmap(bmp);
                    } else if (REQUEST_CODE_CAMERA == 1) {
                        mImHead.setImageBitmap(mBitmap);
                    }
                    // Posted through EventBus so subscribers outside this screen can reload the
                    // head image.
                    EventBus.getDefault().post(new RefreshHeadImageEvent(true));
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                BaseUtil.dismissDialog();
                Toast.makeText(UserInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onParseFailure(String result) {
                BaseUtil.dismissDialog();
                Toast.makeText(UserInfoActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the REQUEST_CODE_CAMERA field, not on requestCode; requestCode is only
        // compared with REQUESTCODE_CUTTING at the end.
        switch (REQUEST_CODE_CAMERA) {//返回值
            case 0://从相册上传
                if (resultCode == RESULT_OK) {
                    // Resolves the returned uri to a file path; a uri with no resolvable path ends
                    // here with the 图片不存在 toast.
                    String imagePath = getImagePath(data.getData());
                    if (imagePath == null) {
                        Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The loading dialog shown here is dismissed by changeHead's callbacks, or by
                    // its early return when compressFormat cannot decode the image and gives null.
                    BaseUtil.showDialog(UserInfoActivity.this);
                    changeHead(compressFormat(new File(imagePath)));
                }
                break;
            case 1://拍照上传
                if (resultCode == RESULT_OK) {
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        BaseUtil.MyToast(UserInfoActivity.this, "SD卡不可用");
                        return;
                    } else {
                        // Saves the camera thumbnail with the current milliseconds as its file
                        // name. An empty path from saveBitmap is treated as unusable storage.
                        String fileName = String.valueOf(System.currentTimeMillis());
                        mBitmap = (Bitmap) data.getExtras().get("data");
                        String savePath = FileUtils.saveBitmap(mBitmap, fileName);
                        if (savePath.equals("")) {
                            BaseUtil.MyToast(UserInfoActivity.this, "SD卡不可用");
                            break;
                        }
                        changeHead(savePath);
                    }
                }
                break;

            // Saves the thumbnail the same way as case 1, but then starts the crop activity
            // instead of uploading. cropImageUri sets the field to 3, so the crop result comes
            // back through case 3.
            case 2:
                if (resultCode == RESULT_OK) {
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        BaseUtil.MyToast(UserInfoActivity.this, "SD卡不可用");
                        return;
                    } else {
                        String fileName = String.valueOf(System.currentTimeMillis());
                        mBitmap = (Bitmap) data.getExtras().get("data");
                        String savePath = FileUtils.saveBitmap(mBitmap, fileName);
                        if (savePath.equals("")) {
                            BaseUtil.MyToast(UserInfoActivity.this, "SD卡不可用");
                            break;
                        }
                        mImageUri = Uri.parse(savePath);
                        cropImageUri(mImageUri, 800, 400, REQUEST_CODE_CAMERA);
                    }
                }
                break;
            case 3:
                // Case 3 takes the crop result; setPicToView saves its bitmap and uploads it.
                if (data != null) {
                    setPicToView(data);
                }
                break;

        }
        if (requestCode == REQUESTCODE_CUTTING) {
            if (data != null) {
                setPicToView(data);
            }
        }
    }

    private void setPicToView(Intent data) {
        // Without extras nothing is saved or uploaded. Otherwise the "data" bitmap is saved under
        // a milliseconds file name and that path goes to changeHead.
        Bundle extras = data.getExtras();
        if (extras != null) {
            String fileName = String.valueOf(System.currentTimeMillis());
            Bitmap photo = extras.getParcelable("data");
            String savePath = FileUtils.saveBitmap(photo, fileName);
            changeHead(savePath);
        }
    }

    private Bitmap bmp;

    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            // Opening the stream can throw FileNotFoundException, which gives null; decodeStream
            // also gives null for data it cannot decode.
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Saved camera image path parsed as a Uri, handed to the crop intent in case 2.
     */
    private Uri mImageUri;

    /**
     * Doubles as the crop request code and as the value written into REQUEST_CODE_CAMERA.
     */
    private int REQUESTCODE_CUTTING = 3;

    /**
     * The crop output is fixed at 300 by 300 with a 1:1 aspect ratio. Because return-data is true,
     * the cropped bitmap comes back in the "data" extra. The result is routed by setting the field
     * to REQUESTCODE_CUTTING.
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // no face detection
        REQUEST_CODE_CAMERA = REQUESTCODE_CUTTING;
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private File mCompressedFile;

    /**
     * Downscales the image through PictureUtil and keeps the result in bmp for display after
     * upload. It then writes the image as PNG to the fixed file tiaojie/image/123.png on
     * external storage. Each gallery pick overwrites that same file. The path is returned even
     * when writing failed; an image that cannot be decoded gives null.
     */
    private String compressFormat(File file) {
        // Reset first so a failed decode does not leave the previous call's file in the field.
        mCompressedFile = null;
        String filesPath = file.getPath();
        bmp = PictureUtil.getSmallBitmap(filesPath);
        if (bmp == null) {
            return null;
        }
        File imageDir = new File(Environment.getExternalStorageDirectory().getPath() + "/tiaojie/image");

        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        mCompressedFile = new File(imageDir.getAbsolutePath() + "/123.png");
        try {
            FileOutputStream fos = new FileOutputStream(mCompressedFile);
            // PNG is lossless, so the quality value of 100 has no effect; any size reduction comes
            // only from the downscaling done above.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mCompressedFile.getPath();
    }

    private String getImagePath(Uri uri) {
        // A null scheme or a file scheme uses the uri's path. A content scheme reads the DATA
        // column of the first row. A null uri, any other scheme, no cursor, no row or a missing
        // column all give null.
        String path = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null) {
                path = uri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                path = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (columnIndex > -1) {
                            path = cursor.getString(columnIndex);
                        }
                    }
                    // Closed whenever the query returned a cursor, whether or not a row was found.
                    cursor.close();
                }
            }
        }
        return path;
    }

    //修改密码
    private void ChangePwd() {
        // The password change reuses RegisterActivity, with the "forget" flag in the extras.
        startActivity(new Intent(UserInfoActivity.this, RegisterActivity.class).putExtra("flag", "forget"));
    }

    //退出登录
    private void loginOut() {
        String content = "是否退出!";
        // The left button (确定, confirm) is wired through setClickLeftlistener to doOut, and the
        // right one (取消, cancel) only dismisses.
        mShowDialogUtil = new ShowDialogUtil(this, content, "确定", "取消");
        mShowDialogUtil.show();
        mShowDialogUtil.setClickLeftlistener(new ShowDialogUtil.ClickLeftListenerInterface() {
            @Override
            public void doOk() {
                doOut(mShowDialogUtil);
            }
        });

        mShowDialogUtil.setClickRightlistener(new ShowDialogUtil.ClickRightListenerInterface() {
            @Override
            public void doCancel() {
                mShowDialogUtil.dismiss();
            }
        });
    }

    /**
     * Posts exitLogin with only the code field. Local logout runs when resultstate is 0, or when
     * the message contains 请重新登陆 (log in again). In that case the login status is cleared, the
     * JPush alias is deleted, visitors also lose their stored phone and password, every activity
     * is removed and the login screen starts. Any other result only closes the dialog.
     */
    private void doOut(final ShowDialogUtil showDialogUtil) {
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiClientController_exitLogin");
        OkHttpManager.getManager().asyncPost("https://server.example/arbitrate/app/client/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                showDialogUtil.dismiss();
                if (parse.getResultstate() == 0) {
                    Toast.makeText(UserInfoActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                    PreferenceManager.getInstance().setLoginStatus(false);
                    int sequence = PreferenceManager.getInstance().getSequence();
                    // The stored sequence is passed to JPush to identify this alias deletion.
                    JPushInterface.deleteAlias(UserInfoActivity.this, sequence);
                    //游客登陆之后退出登录，手机号和密码都不存
                    if(PreferenceManager.getInstance().getClientType().equals("Visitor")){
                        PreferenceManager.getInstance().setPhoneNum(null);
                        PreferenceManager.getInstance().setPassword(null);
                    }
                    removeAllActivity();
                    startActivity(new Intent(UserInfoActivity.this, LoginActivity.class));
                } else if (parse.getMessage().contains("请重新登陆")) {
                    PreferenceManager.getInstance().setLoginStatus(false);
                    int sequence = PreferenceManager.getInstance().getSequence();
                    JPushInterface.deleteAlias(UserInfoActivity.this, sequence);
                    //游客登陆之后退出登录，手机号和密码都不存
                    if(PreferenceManager.getInstance().getClientType().equals("Visitor")){
                        PreferenceManager.getInstance().setPhoneNum(null);
                        PreferenceManager.getInstance().setPassword(null);
                    }
                    removeAllActivity();
                    startActivity(new Intent(UserInfoActivity.this, LoginActivity.class));
                }
            }


            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                showDialogUtil.dismiss();
            }

            @Override
            public void onParseFailure(String result) {
                showDialogUtil.dismiss();
            }
        });
    }
}
