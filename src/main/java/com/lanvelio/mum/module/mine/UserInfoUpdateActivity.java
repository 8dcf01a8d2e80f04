/*
 * Lets the user edit their profile fields and avatar, then submits them and stores the result
 * locally. The screen switches between two panels. fields_layout shows the current values loaded
 * by initData. edit_layout is a shared text editor whose target label is picked by type (1 name, 2
 * city, 3 signature); sex toggles in place and birthday comes from a picker. The avatar is taken
 * by camera or from the gallery, passed through the system crop intent, and kept in photo.
 * submitUserMessage snapshots the labels into the underscore fields and calls the presenter, and
 * userUpdateMessage later writes those same snapshots into the stored UserInfo.
 */
package com.lanvelio.mum.module.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvelio.mum.R;
import com.lanvelio.mum.app.AppApplication;
import com.lanvelio.mum.common.base.BaseMvpActivity;
import com.lanvelio.mum.common.data.Constants;
import com.lanvelio.mum.module.mine.bean.NoticeNumBean;
import com.lanvelio.mum.module.user.bean.UserInfo;
import com.lanvelio.mum.module.user.prenester.UserPresenter;
import com.lanvelio.mum.module.user.prenester.view.UserView;
import com.lanvelio.mum.utils.GaussianBlurUtils;
import com.lanvelio.mum.utils.Utils;
import com.lanvelio.mum.view.ActionSheetDialog;
import com.lanvelio.mum.view.CircleImageView;
import com.lanvelio.mum.view.picker.util.PopBirthHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttpfinal.ILogger;
import okhttpfinal.RequestParams;

public class UserInfoUpdateActivity extends BaseMvpActivity<UserView, UserPresenter> implements UserView, View.OnClickListener {
    private CircleImageView img;
    private TextView name, sex, city, sign, birthday;
    private RelativeLayout img_layout, name_layout, sex_layout, city_layout, sign_layout, birthday_layout;
    private LinearLayout fields_layout,edit_layout;
    private Button submit,updateSubmit;
    private EditText editText;
    /**
     * Label that the shared editor writes back to: -1 none, 1 name, 2 city, 3 signature; the back
     * button resets it to -1 when it closes the editor.
     */
    int type = -1;
    /* 请求识别码 */
    private static final int REQUESTCODE_CUTTING = 2, PHOTO_REQUEST_TAKEPHOTO = 3, BQ_RESULET = 5, BQ_REQUESTCODE = 4;
    /**
     * Request codes are passed to startActivityForResult and matched in onActivityResult: gallery
     * pick, then crop, or camera, then crop.
     */
    private static final int REQUESTCODE_PICK = 1;
    /**
     * Cropped avatar; null means no new avatar, which skips the file upload in submitUserMessage
     * and the blur step in userUpdateMessage.
     */
    private Bitmap photo;
    private int cameraorpic;//0:拍照，1：打开相册
    /**
     * Snapshot taken in submitUserMessage and read back in userUpdateMessage, so the server
     * request and the local record get the same values.
     */
    private String _name, _sex, _birthday, _city, _sign;//更新后的信息
    /**
     * Cache directory, assigned only in onActivityResult; photo is only set from a crop result
     * that passes through there, so it is set whenever submitUserMessage writes the avatar file.
     */
    static File floder;
    /**
     * Output stream shared with saveBitmap2file, which opens and closes it on each call.
     */
    static OutputStream stream;
    /**
     * Camera output path chosen in openCamera and cropped when the camera result returns.
     */
    File outFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_usermessage);
        initView();
        // Runs after initView because it writes into the views found there.
        initData();
    }

    @Override
    public UserPresenter initPresenter() {
        return new UserPresenter();
    }

    public void initView() {
        findViewById(R.id.ct_ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.ct_tv_tbtitle)).setText("修改资料");
        img_layout = (RelativeLayout) findViewById(R.id.message_img_layout);
        name_layout = (RelativeLayout) findViewById(R.id.message_name_layout);
        sex_layout = (RelativeLayout) findViewById(R.id.message_sex_layout);
        city_layout = (RelativeLayout) findViewById(R.id.message_city_layout);
        sign_layout = (RelativeLayout) findViewById(R.id.message_signature_layout);
        birthday_layout = (RelativeLayout) findViewById(R.id.message_birthday_layout);
        img_layout.setOnClickListener(this);
        name_layout.setOnClickListener(this);
        sex_layout.setOnClickListener(this);
        city_layout.setOnClickListener(this);
        sign_layout.setOnClickListener(this);
        birthday_layout.setOnClickListener(this);
        img = (CircleImageView) findViewById(R.id.message_img);
        img.setOnClickListener(this);
        name = (TextView) findViewById(R.id.message_name);
        name.setOnClickListener(this);
        sex = (TextView) findViewById(R.id.message_sex);
        sex.setOnClickListener(this);
        city = (TextView) findViewById(R.id.message_city);
        city.setOnClickListener(this);
        sign = (TextView) findViewById(R.id.message_signature);
        sign.setOnClickListener(this);
        birthday = (TextView) findViewById(R.id.message_birthday);
        birthday.setOnClickListener(this);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        updateSubmit = (Button) findViewById(R.id.update_submit);
        updateSubmit.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.update_edittext);
        fields_layout = (LinearLayout) findViewById(R.id.message_layout1);
        edit_layout = (LinearLayout) findViewById(R.id.message_layout2);
    }

    private void initData() {
        UserInfo userInfo = getDbDataOperate().getUserInfo();
        if (TextUtils.isEmpty(userInfo.getAvatar_url())) {
            // With no avatar URL, gender "1" picks the boy drawable and any other value picks the
            // girl drawable.
            if (userInfo.getGender().equals("1")) {
                img.setImageResource(R.drawable.boy);
            } else {
                img.setImageResource(R.drawable.gril);
            }
        } else {
            Glide.with(this).load(userInfo.getAvatar_url()).into(img);
        }
        name.setText(userInfo.getUsername());
        // Gender "1" shows 男 and anything else shows 女; submitUserMessage maps the label back to
        // "1" or "2".
        if (userInfo.getGender().equals("1")) {
            sex.setText("男");
        } else {
            sex.setText("女");
        }
        // Empty stored values leave the layout's own text in place.
        if(!TextUtils.isEmpty(userInfo.getArea())){
            city.setText(userInfo.getArea());
        }
        if(!TextUtils.isEmpty(userInfo.getSignature())){
            sign.setText(userInfo.getSignature());
        }
        if (!TextUtils.isEmpty(userInfo.getBirthday())) {
            birthday.setText(userInfo.getBirthday());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ct_ll_back://返回
                // With the editor open, back closes it and discards the typed text; only from the
                // field list does back finish the activity.
                if(fields_layout.getVisibility()==View.GONE){
                    fields_layout.setVisibility(View.VISIBLE);
                    edit_layout.setVisibility(View.GONE);
                    type = -1;
                    editText.setText("");
                }else{
                    finish();
                }
                break;
            case R.id.submit:
                submitUserMessage();
                break;
            case R.id.message_img_layout:
            case R.id.message_img:
                new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        cameraorpic = 0;
                                        openCamera();
                                    }
                                }).addSheetItem("打开相册", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                cameraorpic = 1;
                                skipPic();
                            }
                        }).show();
                break;
            case R.id.message_name_layout:
            case R.id.message_name:
                // The editor is prefilled from the stored username, not from the name label.
                editText.setText(getDbDataOperate().getUserInfo().getUsername());
                type = 1;
                fields_layout.setVisibility(View.GONE);
                edit_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.message_sex_layout:
            case R.id.message_sex:
                // Toggles only the label; nothing is sent until submit.
                if (sex.getText().toString().equals("女")) {
                    sex.setText("男");
                } else {
                    sex.setText("女");
                }
                break;
            case R.id.message_birthday_layout:
            case R.id.message_birthday:
                PopBirthHelper birthHelper = new PopBirthHelper(this);
                birthHelper.setOnClickOkListener(new PopBirthHelper.OnClickOkListener() {
                    @Override
                    public void onClickOk(String str) {
                        // The picker's string goes straight into the label and is submitted as it
                        // is.
                        birthday.setText(str);
                    }
                });
                birthHelper.show(birthday);
                break;
            case R.id.message_city_layout:
            case R.id.message_city:
                // The editor is prefilled only when the stored area is non-empty; otherwise it
                // keeps its current text.
                if(!TextUtils.isEmpty(getDbDataOperate().getUserInfo().getArea())){
                    editText.setText(getDbDataOperate().getUserInfo().getArea());
                }
                type = 2;
                fields_layout.setVisibility(View.GONE);
                edit_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.message_signature_layout:
            case R.id.message_signature:
                // Checks the stored signature but prefills from the signature label.
                if(!TextUtils.isEmpty(getDbDataOperate().getUserInfo().getSignature())){
                    editText.setText(sign.getText().toString());
                }
                type = 3;
                fields_layout.setVisibility(View.GONE);
                edit_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.update_submit:
                submitUpdateMessage();
                break;

        }

    }
    /**
     * Copies the editor text into the label chosen by type and hides the keyboard. With type -1,
     * no label changes, but the panels are still restored and the editor cleared.
     */
    private void submitUpdateMessage(){
        if(type==1){
            name.setText(editText.getText().toString());
            Utils.hidKeyboard(name);
        }else if(type==2){
            city.setText(editText.getText().toString());
            Utils.hidKeyboard(city);
        }else if(type==3){
            sign.setText(editText.getText().toString());
            Utils.hidKeyboard(sign);
        }
        fields_layout.setVisibility(View.VISIBLE);
        edit_layout.setVisibility(View.GONE);
        editText.setText("");
    }
    private void submitUserMessage() {
        // The underscore fields snapshot the labels, including any edits not yet saved, and
        // userUpdateMessage reuses them.
        _name = name.getText().toString();
        _sex = sex.getText().toString();
        _city = city.getText().toString();
        _sign = sign.getText().toString();
        _birthday = birthday.getText().toString();
        RequestParams params = new RequestParams(this,this);
        params.addFormDataPart("appid", "1");
        params.addFormDataPart("debug", "1");
        params.addFormDataPart("lat", AppApplication.getLatitude());
        params.addFormDataPart("lng",AppApplication.getLongitude());
        params.addFormDataPart("regid",AppApplication.getRegid());
        params.addFormDataPart("edition",AppApplication.getVersionName());
        params.addFormDataPart("action", "upuser");
        params.addFormDataPart("uid", getDbDataOperate().getUserInfo().getUid());
        params.addFormDataPart("username", _name);
        // 男 is sent as "1" and anything else as "2", matching how initData reads gender.
        if (_sex.equals("男")) {
            params.addFormDataPart("gender", "1");
        } else {
            params.addFormDataPart("gender", "2");
        }
        params.addFormDataPart("area", _city);
        params.addFormDataPart("signature", _sign);
        params.addFormDataPart("birthday", _birthday);
        if (photo != null) {
            // If the permission check fails, it returns before the presenter call, so the text
            // fields are not sent either.
            if (!Utils.checkPermission(this)) {
                return;
            }
            // The name comes from the current time in milliseconds, so repeated submits write
            // separate files.
            File file = new File(floder, File.separator + System.currentTimeMillis() + ".jpg");
            // If saving fails, the request still goes out without a "file" part, carrying only the
            // text fields.
            if (saveBitmap2file(photo, file)) {
                params.addFormDataPart("file", file);
            }
        }
        presenter.userUpdateMessage(params);
    }
    /**
     * Creates the file (only logging if it already exists) and opens the stream, then compresses
     * the bitmap as JPEG at quality 100 and closes the stream. Returns false if the stream cannot
     * be opened; otherwise it returns compress's result, and a failed close is only logged.
     */
    private boolean saveBitmap2file(Bitmap bmp, File file) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        boolean saved = false;
        try {
            if (!file.createNewFile()) {
                ILogger.e("Account", file.getName() + "is existent");
            }
            stream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            ILogger.e("", e.toString());
            return false;
        } catch (IOException e) {
            ILogger.e("", e.toString());
            return false;
        }
        saved = bmp.compress(format, quality, stream);
        try {
            stream.close();
        } catch (IOException e) {
            ILogger.e("", e.toString());
        }
        return saved;
    }

    @Override
    public void smsRegisterStatus(String msg) {

    }

    @Override
    public void smsPwdStatus(String msg) {

    }

    @Override
    public void login(UserInfo userinfo) {

    }

    @Override
    public void register(UserInfo userInfo) {

    }

    @Override
    public void userUpdateMessage(UserInfo userinfos) {
        // Updates the stored record from the submitted snapshot; from the server reply only the
        // avatar URL is used.
        final UserInfo userInfo = getDbDataOperate().getUserInfo();
        userInfo.setUsername(_name);
        userInfo.setArea(_city);
        userInfo.setSignature(_sign);
        userInfo.setBirthday(_birthday);
        if (_sex.equals("男")) {
            userInfo.setGender("1");
        } else {
            userInfo.setGender("2");
        }
        // Without a new avatar, the record is stored and the activity finishes at once.
        if (photo == null) {
            getDbDataOperate().setUserInfoUpdate(userInfo);
            toast("修改成功1");
            finish();
        } else {
            // With a new avatar, GaussianBlurUtils is given the record, and saving, the toast and
            // finish wait for its listener.
            userInfo.setAvatar_url(userinfos.getAvatar_url());
            GaussianBlurUtils gauss = new GaussianBlurUtils(UserInfoUpdateActivity.this,userInfo);
            gauss.setOnGaussianListener(new GaussianBlurUtils.OnGaussianListener() {
                @Override
                public void userInfo(UserInfo userInfo) {
                    getDbDataOperate().setUserInfoUpdate(userInfo);
                    toast("修改成功");
                    finish();
                }
            });
            gauss.saveUserInfo();
        }
    }


    @Override
    public void findpassword(String msg) {

    }

    @Override
    public void showProgress() {
        Utils.showProgressDlg(mProgressDlg);
    }

    @Override
    public void hideProgress() {

        Utils.dismissProgressDlg(mProgressDlg);
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void showNotData() {

    }

    @Override
    public void updatePsd(String msg) {

    }

    @Override
    public void getNoticeNum(NoticeNumBean bean) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Creates the cache directory before any branch, because submitUserMessage writes the
        // avatar file there.
        floder = new File(Constants.Cache_Dir);
        if (!floder.exists()) {
            floder.mkdirs();
        }
        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                // A cancelled pick gives no data; this returns early, so super.onActivityResult is
                // not called for it.
                if (data == null || data.getData() == null) {
                    return;
                }
                startPhotoZoom(data.getData());
                break;

            case REQUESTCODE_CUTTING:// 取得裁剪后的图片
                // The crop result carries the bitmap in its extras, read by setPicToView.
                if (data != null) {
                    setPicToView(data);
                }
                break;
            case PHOTO_REQUEST_TAKEPHOTO://拍照
                // A cancelled camera wrote no outFile, so there is nothing to crop.
                if (resultCode == RESULT_OK) {
                    // Crops the file the camera wrote to outFile, the same path openCamera passed
                    // as EXTRA_OUTPUT.
                    startPhotoZoom(Uri.fromFile(outFile));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     */
    public void startPhotoZoom(Uri uri) {
        // Asks the system cropper for a 1:1, 300x300 image. With return-data true, the bitmap
        // comes back in the "data" extra under REQUESTCODE_CUTTING.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);// aspectX aspectY 是宽高的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);// outputX outputY 是裁剪图片宽高
        intent.putExtra("outputY", 300);
        intent.putExtra("outputFormat", "PNG");
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection",true);
        startActivityForResult(intent, REQUESTCODE_CUTTING);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // The cropped bitmap becomes photo, which makes the next submit upload it, and it is
            // shown at once in the avatar view.
            photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(getResources(), photo);
            img.setImageDrawable(drawable);
        }
    }

    /**
     * 相册获取图片
     */
    private void skipPic() {
        // Picks from external images; the result arrives as REQUESTCODE_PICK and goes on to
        // cropping.
        Intent picIntent = new Intent(Intent.ACTION_PICK, null);
        picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(picIntent, REQUESTCODE_PICK);
    }

    /* 拍照获取图片 */
    private void openCamera() {
        String SDState = Environment.getExternalStorageState();
        // The camera opens only when external storage is mounted; otherwise it just logs and
        // nothing starts.
        if (SDState.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            File outDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            // The output file is named by the current time in milliseconds in the public Pictures
            // directory, and kept in outFile so the result handler can crop it.
            outFile = new File(outDir, System.currentTimeMillis() + ".jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));// 输出文件
            // Passes 1 as EXTRA_VIDEO_QUALITY, the high-quality setting in MediaStore.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 高质量
            startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
        } else {
            Log.e("CAMERA", "请确认已经插入SD卡");
        }
    }
}
