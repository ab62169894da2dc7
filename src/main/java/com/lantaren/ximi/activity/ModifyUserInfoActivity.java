/*
 * Lets the signed-in user edit their profile: it fills the form from the application's current
 * user, lets them choose or shoot a new avatar, resizes and uploads that image in the background,
 * and then sends a modify request. All view updates and replays go through the handler's message
 * codes. The fields photo_path, cameraFile and avatar_url carry the chosen image from the activity
 * result to the handler, the upload task and the request. Server replies arrive through the
 * DataHandlerCallback methods. A success replaces the application's user and closes the screen. An
 * expired session first triggers a session refresh, and then the modify request is sent again
 * through GET_INFOR.
 */
package com.lantaren.ximi.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lantaren.ximi.R;
import com.lantaren.ximi.base.BaseActivity;
import com.lantaren.ximi.base.Constant;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.FinishAllActivityModel;
import com.lantaren.ximi.model.UserModel;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseModifyUserInfo;
import com.lantaren.ximi.response.ResponseUpdateSessionId;
import com.lantaren.ximi.util.FileUtils;
import com.lantaren.ximi.util.SPUtil;
import com.lantaren.ximi.util.TimeUtil;
import com.lantaren.ximi.util.ToastManage;
import com.lantaren.ximi.widget.api.Uploader;
import com.lantaren.ximi.widget.api.utils.UpYunException;
import com.lantaren.ximi.widget.api.utils.UpYunUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Vector;

public class ModifyUserInfoActivity extends BaseActivity implements View.OnClickListener, InterfaceDataTask.DataHandlerCallback {
    private RoundedImageView head_pic;
    private TextView tv_head_pic;
    private EditText et_qm;
    private TextView tv_motion;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_school;
    private TextView et_xy;
    private EditText et_zy;
    private TextView bt_sure;

    /**
     * These two codes are only handler message codes. The camera and gallery requests use 100 and
     * 101 as their startActivityForResult codes, and onActivityResult turns those into these
     * messages.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1;
    /**
     * Set by takePhoto to a new, empty MediaStore row. The camera writes the picture into that
     * row, and REQUEST_CAPTURE_IMAGE reads its file path back.
     */
    private Uri photoUri;
    private static final int CHOOSE_PICTURE = 2;
    /**
     * Starts as an empty string, so GET_INFOR treats "nothing picked" as "keep the stored
     * headpic".
     */
    private String photo_path = "";
    /**
     * Holds the resized copy of the chosen image. When it is non-null, the save button uploads it
     * first and sends the modify request only after the upload finishes.
     */
    private File cameraFile;
    /**
     * Remembers the URL of the last successful upload, so a GET_INFOR replay after a session
     * refresh can send it again without uploading again.
     */
    private String avatar_url;

    private static final int INIT_DATA = 3;
    private static final int UPDATE_SESSION = 4;
    private static final int GET_INFOR = 5;
    private UserModel userModel;
    /**
     * Created with no looper argument, so it runs on the thread that builds the activity. Every
     * view update and every request started from the callbacks is funnelled through it.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_CAPTURE_IMAGE:
                    // 如果uri不为空，从拍摄的uri中获取图像数据
                    if (photoUri != null) {
                        // 定义要查询的列
                        String[] projection = new String[]{
                                MediaStore.Images.ImageColumns.DATA
                                , MediaStore.Images.ImageColumns._ID};
                        // 创建查询cursor对象
                        Cursor cursor = getContentResolver().query(photoUri, projection, null, null, null);

                        // With no cursor, photo_path keeps its earlier value, which may come from
                        // a previous pick or be the initial empty string.
                        if (cursor != null) {
                            // 从cursor中获取文件路径
                            int dataIndex = cursor.getColumnIndexOrThrow(projection[0]);
                            int idIndex = cursor.getColumnIndex(projection[1]);
                            // 将游标移动到第一行
                            cursor.moveToFirst();
                            photo_path = cursor.getString(dataIndex);

                            cursor.close();
                        }
                    }
                    // The preview shows the original file, while cameraFile holds the resized copy
                    // that will be uploaded. The preview appears only when that resized file
                    // exists.
                    if (photo_path != null) {
                        cameraFile = new FileUtils().ResizeImg(photo_path);
                        if (cameraFile != null && cameraFile.exists()) {
                            imageLoader.displayImage("file://" + photo_path, head_pic);
                        }
                    }
                    break;
                case CHOOSE_PICTURE:
                    // msg.obj is the Uri that onActivityResult took from the picker's result
                    // Intent.
                    Uri selectedImage = (Uri) msg.obj;
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        photo_path = cursor.getString(columnIndex);
                        cursor.close();
                        if (photo_path != null) {
                            // The extension check ignores case. For example, "IMG_1.JPG" becomes
                            // ".jpg" and passes, while ".webp" only shows the toast and leaves
                            // cameraFile as it was.
                            if (!photo_path.toLowerCase().endsWith(".jpg") &&
                                    !photo_path.toLowerCase().endsWith(".jpeg") &&
                                    !photo_path.toLowerCase().endsWith(".png") &&
                                    !photo_path.toLowerCase().endsWith(".gif") &&
                                    !photo_path.toLowerCase().endsWith(".bmp")) {
                                Toast.makeText(ModifyUserInfoActivity.this, "请选择正确的图片", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                cameraFile = new FileUtils().ResizeImg(photo_path);
                                if (cameraFile != null && cameraFile.exists()) {
                                    imageLoader.displayImage("file://" + photo_path, head_pic);
                                }
                            }
                        }
                    } else {
                        // When the resolver returns no cursor, the path is taken straight from the
                        // Uri, and this branch skips the extension check.
                        photo_path = selectedImage.getPath();
                        cameraFile = new FileUtils().ResizeImg(photo_path);
                        if (cameraFile != null && cameraFile.exists()) {
                            imageLoader.displayImage("file://" + photo_path, head_pic);
                        }
                    }

                    break;
                case INIT_DATA:
                    // 头像
                    if (userModel.getUser_head() != null) {
                        imageLoader.displayImage(userModel.getUser_head(), head_pic);
                    }
                    // 签名
                    if (userModel.getUser_sign() != null) {
                        et_qm.setText(userModel.getUser_sign());
                    }
                    // 姓名
                    if (userModel.getReal_name() != null) {
                        tv_name.setText(userModel.getReal_name());
                    }
                    // 性别 0男 其他女
                    if (userModel.getSex() == 0) {
                        tv_sex.setText("男");
                    } else {
                        tv_sex.setText("女");
                    }
                    // 情感状态 0 未恋爱 其他 恋爱中
                    if (userModel.getEmotion_type() == 0) {
                        tv_motion.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tv_motion.setText("未恋爱");
                    } else {
                        tv_motion.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tv_motion.setText("恋爱中");
                    }
                    if (userModel.getSchool_name() != null) {
                        tv_school.setText(userModel.getSchool_name());
                    }
                    if (userModel.getUser_academy() != null) {
                        et_xy.setText(userModel.getUser_academy());
                    }
                    if (userModel.getUser_profess() != null) {
                        et_zy.setText(userModel.getUser_profess());
                    }
                    break;
                case UPDATE_SESSION:
                    // The refresh uses the session id, user id and timestamp stored on the
                    // application's current user, not on this screen's userModel.
                    actionUpdateSessionId(myApplication.getCurrentUser().getSessionid(), String.valueOf(myApplication.getCurrentUser().getUser_id()), myApplication.getCurrentUser().getTimestamp());
                    break;
                case GET_INFOR:
                    // This is the replay path after a session refresh. If an image path was
                    // picked, it sends avatar_url from the earlier upload; otherwise it sends the
                    // stored headpic.
                    int emotion_type;
                    if (tv_motion.getText().toString().equals("未恋爱")) {
                        emotion_type = 0;
                    } else {
                        emotion_type = 1;
                    }
                    if (photo_path != null && photo_path.equals("") == false) {
                        actionModifyUserInfo(userModel.getSessionid(),
                                userModel.getSchool_id(),
                                userModel.getSex(),
                                avatar_url,
                                et_xy.getText().toString(),
                                et_zy.getText().toString(),
                                et_qm.getText().toString(),
                                emotion_type);
                    } else {
                        actionModifyUserInfo(userModel.getSessionid(),
                                userModel.getSchool_id(),
                                userModel.getSex(),
                                userModel.getHeadpic(),
                                et_xy.getText().toString(),
                                et_zy.getText().toString(),
                                et_qm.getText().toString(),
                                emotion_type);
                    }
                    break;
            }
        }
    };

    /**
     * Hands the layout id to BaseActivity's constructor.
     */
    public ModifyUserInfoActivity() {
        super(R.layout.activity_modify_user_info);
    }

    public void findIds() {
        head_pic = (RoundedImageView) findViewById(R.id.iv_head_pic);
        tv_head_pic = (TextView) findViewById(R.id.tt_modify_head);
        et_qm = (EditText) findViewById(R.id.et_qm);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_motion = (TextView) findViewById(R.id.tv_motion);
        tv_school = (TextView) findViewById(R.id.tv_school);
        et_xy = (TextView) findViewById(R.id.et_xy);
        et_zy = (EditText) findViewById(R.id.et_zy);

        bt_sure = (TextView) findViewById(R.id.bt_sure);
    }

    /**
     * userModel must be assigned before INIT_DATA is posted, because the handler reads it. Posting
     * the message, instead of calling it inline, fills the views on a later pass of the message
     * loop.
     */
    public void initViews() {
        initTitle("修改个人资料");
        titlebar.getLeft().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_back, 0, 0, 0);

        userModel = myApplication.getCurrentUser();
        handler.sendEmptyMessage(INIT_DATA);

        tv_head_pic.setOnClickListener(this);
        tv_motion.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
    }

    /**
     * Saving with a resized image uploads it first, and UploadTask.onPostExecute then sends the
     * request. Otherwise the stored headpic is sent right away.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tt_modify_head:
                dialog_photo();
                break;
            case R.id.bt_sure:// 判断头像是否被修改 (压缩成功的图片才上传)
                if (cameraFile != null) {
                    new UploadTask().execute(cameraFile);
                } else {
                    int emotion_type;
                    if (tv_motion.getText().toString().equals("未恋爱")) {
                        emotion_type = 0;
                    } else {
                        emotion_type = 1;
                    }
                    actionModifyUserInfo(userModel.getSessionid(),
                            userModel.getSchool_id(),
                            userModel.getSex(),
                            userModel.getHeadpic(),
                            et_xy.getText().toString(),
                            et_zy.getText().toString(),
                            et_qm.getText().toString(),
                            emotion_type);
                }

                break;
            case R.id.tv_motion:
                dialog_motion();
                break;
        }
    }

    // 选择头像dialog
    public void dialog_photo() {

        // The dialog is shown before its window content is replaced, so the custom bottom layout
        // takes the place of the default alert content that is built on show.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_photo_layout);
        window.setGravity(Gravity.BOTTOM);
        TextView photo_title_tv = (TextView) window.findViewById(R.id.photo_title_tv);
        TextView choose_bt = (TextView) window.findViewById(R.id.choose_bt);
        TextView take_bt = (TextView) window.findViewById(R.id.take_bt);
        TextView cancel = (TextView) window.findViewById(R.id.cancel_button);
        // The title row is hidden, so only the choose, take and cancel actions show.
        photo_title_tv.setVisibility(View.GONE);
        choose_bt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dlg.cancel();
                selectPhoto();
            }
        });
        take_bt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dlg.cancel();
                takePhoto();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    // 选择情感方式dialog
    public void dialog_motion() {
        // Picking an option only changes tv_motion's text. The value is derived from that text
        // when saving, so nothing is sent until the save button is pressed.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_motion);
        window.setGravity(Gravity.BOTTOM);
        TextView loving_bt = (TextView) window.findViewById(R.id.loveing_bt);
        TextView lone_bt = (TextView) window.findViewById(R.id.lone_bt);
        TextView cancel = (TextView) window.findViewById(R.id.cancel_button);
        loving_bt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dlg.cancel();
                tv_motion.setText("恋爱中");
                tv_motion.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        });
        lone_bt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dlg.cancel();
                tv_motion.setText("未恋爱");
                tv_motion.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * The camera saves at full size into the MediaStore Uri given as EXTRA_OUTPUT, which is why it
     * returns no data Intent. Result code 100 is matched in onActivityResult. If external storage
     * is not mounted, only a toast appears and photoUri is not set.
     */
    private void takePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 创建Intent，用于启动手机的照相机拍照
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 创建一个空的ContentValues对象作为元数据
            ContentValues values = new ContentValues();
            // 将这些元数据插入到媒体库里面，并返回一个外部URI用于存储图像
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // 这个Uri对象传递给相机，用来存放拍摄的图像的位置
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // 激活相机进行拍照
            startActivityForResult(intent, 100);

        } else {
            Toast toast = Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG);
            toast.show();

        }
    }

    /**
     * Opens the system image picker on external media. Its result comes back under request code
     * 101 with the chosen Uri in data.
     */
    private void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 101);
    }

    /**
     * Cancelled results and a null picker Intent do nothing, so an earlier chosen image and
     * cameraFile stay in effect.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // 拍照返回
        if (requestCode == 100) {
            // 如果操作成功
            if (resultCode == RESULT_OK) {
                // 通知UI线程显示照片
                handler.sendEmptyMessage(REQUEST_CAPTURE_IMAGE);
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                // 如果data非空
                if (data != null) {
                    // 将所选图片的uri放入Message
                    Message msg = handler.obtainMessage(
                            CHOOSE_PICTURE, data.getData());
                    // 发送Message，让UI显示所选图片
                    handler.sendMessage(msg);
                }

            }
        }

    }

    /**
     * Uploads the resized avatar off the main thread. The result is the string returned by
     * Uploader.upload, or null on failure.
     */
    private class UploadTask extends AsyncTask<File, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(File... params) {
            String result = null;
            try {
                //要保存的路径
                String SAVE_KEY = "/XIMI_THREE/Android/Head/" + myApplication.getCurrentUser().getUser_id() + "_" + TimeUtil.getCurrentTimeInUpLoad() + ".jpg";

                // The policy covers the save key, the expiry and the bucket. The signature is
                // computed over the policy and the form API secret joined by "&".
                String policy = UpYunUtils.makePolicy(SAVE_KEY, Constant.EXPIRATION, "YOUR_UPYUN_BUCKET");
                String signature = UpYunUtils.signature(policy + "&" + "YOUR_UPYUN_FORM_API_SECRET");

                result = Uploader.upload(policy, signature, "YOUR_UPYUN_BUCKET", params[0]);
            } catch (UpYunException e) {
                // Only UpYunException is caught here. It leaves result null, which onPostExecute
                // reports as an upload failure toast.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                avatar_url = result;
                int emotion_type;
                if(tv_motion.getText().toString().equals("未恋爱")){
                    emotion_type=0;
                }else{
                    emotion_type=1;
                }
                actionModifyUserInfo(userModel.getSessionid(),
                        userModel.getSchool_id(),
                        userModel.getSex(),
                        result,
                        et_xy.getText().toString(),
                        et_zy.getText().toString(),
                        et_qm.getText().toString(),
                        emotion_type);
            } else {
                ToastManage.showToast("图片上传失败~请重试~");
            }
        }
    }

    @Override
    public void onError(String msg, ResponseCommonBean responseCommonBean) {
        // A failed session refresh logs the user out. It clears the login flag, the user and the
        // saved username, opens LoginActivity, and posts FinishAllActivityModel on EventBus so
        // other subscribed screens can close. Any other failure only shows the message.
        if (responseCommonBean instanceof ResponseUpdateSessionId) {
            MyApplication.getInstance().setIsLogin(false);
            MyApplication.getInstance().setUser(null);
            SPUtil.saveString("username", null);
            JumpToActivity(LoginActivity.class);
            EventBus.getDefault().post(new FinishAllActivityModel());
        } else {
            ToastManage.showToast(msg);
        }
    }

    @Override
    public void onCompleted(ResponseCommonBean responseCommonBean, RequestCommonBean requestCommonBean) {
        // On a successful modify, the new user model keeps the locally held password. It also
        // keeps the old session id when the reply's id is null or empty. It then replaces the
        // application's user and closes this screen.
        if (responseCommonBean instanceof ResponseModifyUserInfo) {
            ToastManage.showToast("修改成功");
            UserModel user = ((ResponseModifyUserInfo) responseCommonBean).userModel;
            user.setPassword(userModel.getPassword());
            if (user.getSessionid() == null || user.getSessionid().equals("")) {
                user.setSessionid(userModel.getSessionid());
            }
            myApplication.setUser(user);
            finish();
        } else if (responseCommonBean instanceof ResponseUpdateSessionId) {
            //更新登录信息
            String timeStamp = ((ResponseUpdateSessionId) responseCommonBean).timestamp;
            // The refreshed timestamp and session id are written onto the current user, which is
            // then stored again through setUser.
            String sessionId = ((ResponseUpdateSessionId) responseCommonBean).sessionid;
            myApplication.getCurrentUser().setTimestamp(timeStamp);
            myApplication.getCurrentUser().setSessionid(sessionId);
            myApplication.setUser(myApplication.getCurrentUser());
            // responseCommonBean is the inherited field that onUpdateSession set. Only a refresh
            // caused by a modify request is replayed, through GET_INFOR.
            if (this.responseCommonBean instanceof ResponseModifyUserInfo) {
                handler.sendEmptyMessage(GET_INFOR);
            }
        }
    }

    @Override
    public void onUpdateSession(ResponseCommonBean responseCommonBean) {
        this.responseCommonBean = responseCommonBean;
        handler.sendEmptyMessage(UPDATE_SESSION);
    }

    @Override
    public void onInit() {
        ToastManage.showToast("您已被列为黑名单！");
        MyApplication.getInstance().setIsLogin(false);
        MyApplication.getInstance().setUser(null);
        SPUtil.saveString("username", null);
        JumpToActivity(LoginActivity.class);
        EventBus.getDefault().post(new FinishAllActivityModel());
    }

    /**
     * The arguments are packed by position, so the order of the adds is the order the request side
     * reads them: session, school, sex, head, academy, profession, sign, emotion. The activity is
     * passed both as itself and as the callback that receives the reply.
     */
    public void actionModifyUserInfo(String sessionid, int school_id, int sex, String user_head, String user_academy, String user_profess, String user_sign, int emotion_type) {

        Vector<Object> vector = new Vector<Object>();
        vector.add(sessionid);
        vector.add(school_id);
        vector.add(sex);
        vector.add(user_head);
        vector.add(user_academy);
        vector.add(user_profess);
        vector.add(user_sign);
        vector.add(emotion_type);

        InterfaceDataAction.actionModifyUserInfo(this, this, vector);
    }

    /**
     * The user id travels as a String here, unlike the int fields in the modify request.
     */
    public void actionUpdateSessionId(String sessionid, String uid, String timestamp) {
        Vector<Object> vector = new Vector<Object>();
        vector.add(sessionid);
        vector.add(uid);
        vector.add(timestamp);
        InterfaceDataAction.actionUpdateSession(this, this, vector);
    }
}
