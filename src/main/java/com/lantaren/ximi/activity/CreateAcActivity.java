/*
 * Screen for creating an activity post: it gathers a title, address, start time, optional member
 * cap, join-approval flag, details and up to a few photos, then sends them to the server through
 * InterfaceDataAction. Photos picked from the gallery or camera come back through
 * onActivityResult, are posted to the Handler, resized by FileUtils, and kept in two index-aligned
 * lists: local paths for the grid and resized files for upload. On submit, each file is uploaded
 * in its own UploadTask, and only when every upload URL has returned is the create request sent
 * with the joined URL list. Server callbacks arrive on the DataHandlerCallback methods; a
 * session-expired reply triggers a session refresh, after which a create request is re-sent
 * through the Handler.
 */
package com.lantaren.ximi.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantaren.ximi.R;
import com.lantaren.ximi.adapter.SelectPhotoGridView;
import com.lantaren.ximi.base.BaseActivity;
import com.lantaren.ximi.base.Constant;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.FinishAllActivityModel;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseCreateAc;
import com.lantaren.ximi.response.ResponseUpdateSessionId;
import com.lantaren.ximi.util.DateManage;
import com.lantaren.ximi.util.DateTimePickDialog;
import com.lantaren.ximi.util.FileUtils;
import com.lantaren.ximi.util.SPUtil;
import com.lantaren.ximi.util.SeparateUtil;
import com.lantaren.ximi.util.TimeUtil;
import com.lantaren.ximi.util.ToastManage;
import com.lantaren.ximi.util.UmengSocialUtil;
import com.lantaren.ximi.widget.api.Uploader;
import com.lantaren.ximi.widget.api.utils.UpYunException;
import com.lantaren.ximi.widget.api.utils.UpYunUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CreateAcActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, InterfaceDataTask.DataHandlerCallback, Constant, View.OnLayoutChangeListener {

    /**
     * Handler message codes, not activity request codes; the camera and gallery requests use 100
     * and 101 in startActivityForResult.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1;
    private static final int CHOOSE_PICTURE = 2;
    private static final int CREATE_AC_SUCCESS = 3;
    private static final int UPDATE_SESSION = 4;
    private static final int GET_CREATE = 5;

    /**
     * Local image paths shown in the grid; kept index-aligned with files, so every insert or
     * replace touches both lists at the same position.
     */
    private List<String> photoList = new ArrayList<String>();
    /**
     * Upload URLs collected by UploadTask.onPostExecute; it is reset on each submit so a create
     * request is only sent once its size reaches photoList's size.
     */
    private List<String> uploadList = new ArrayList<String>();
    /**
     * Resized image files actually uploaded, one per entry in photoList.
     */
    private List<File> files = new ArrayList<File>();

    private TextView create_ac_tv;
    private EditText create_title_et;
    private EditText create_address_et;
    private LinearLayout create_time_ll;
    private TextView create_time_tv;
    private EditText create_num_max_et;
    private EditText create_detail_et;
    private RelativeLayout invite_rl;
    private GridView create_gridView;
    private CheckBox switch_cb;
    private SelectPhotoGridView photoGridView;
    private File cameraFile;
    private String photo_path = "";
    private Uri photoUri;
    private ProgressDialog progressDialog;
    /**
     * Stays "0" when the member-cap field is left empty, and that value is sent as-is.
     */
    private String max_num = "0";
    /**
     * "1" when the switch is checked, "0" otherwise; set by onCheckedChanged.
     */
    private String isJoinverify = "0";
    private String ac_cate;
    /**
     * Comma-style joined upload URLs from SeparateUtil, kept so the session-refresh retry can
     * re-send the same pictures.
     */
    private String picList;
    /**
     * Grid index being replaced, or 3 as the marker for appending a new photo.
     */
    private int currentChoose;
    private RelativeLayout root_relative_create;
    private TextView create_ac_line;

    /**
     * BaseActivity receives the layout id; it is expected to call findIds and initViews with this
     * layout.
     */
    public CreateAcActivity() {
        super(R.layout.activity_create_ac);
    }

    @Override
    public void findIds() {
        // The root view is kept only to watch layout changes for the soft keyboard.
        root_relative_create = (RelativeLayout) this.findViewById(R.id.root_relative_create);
        create_ac_tv = (TextView) findViewById(R.id.create_ac_tv);
        create_title_et = (EditText) findViewById(R.id.create_title_et);
        create_address_et = (EditText) findViewById(R.id.create_address_et);
        create_num_max_et = (EditText) findViewById(R.id.create_num_max_et);
        create_detail_et = (EditText) findViewById(R.id.create_detail_et);
        create_gridView = (GridView) findViewById(R.id.create_gridView);
        invite_rl = (RelativeLayout) findViewById(R.id.invite_rl);
        create_time_ll = (LinearLayout) findViewById(R.id.create_time_ll);
        create_time_tv = (TextView) findViewById(R.id.create_time_tv);
        switch_cb = (CheckBox) findViewById(R.id.switch_cb);
        create_ac_line = (TextView) findViewById(R.id.create_ac_line);
    }

    @Override
    public void initViews() {
        //初始化progressdialog
        progressDialog = new ProgressDialog(this);
        // Logs the upload timestamp format that UploadTask later builds save keys from.
        Log.e("getCurrentTimeInUpLoad", TimeUtil.getCurrentTimeInUpLoad());
        //初始化title
        initTitle(R.string.title_activity_create_ac);
        titlebar.getLeft().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_back, 0, 0, 0);
        //获取传来的ac_cate
        ac_cate = getIntent().getStringExtra("data");
        //初始化图片选择器
        photoGridView = new SelectPhotoGridView(this, photoList, 0);
        // The adapter shares photoList, and handler updates push changes to it through reset.
        create_gridView.setAdapter(photoGridView);
        //点击事件
        create_ac_tv.setOnClickListener(this);
        invite_rl.setOnClickListener(this);
        switch_cb.setOnCheckedChangeListener(this);
        create_gridView.setOnItemClickListener(this);
        create_time_ll.setOnClickListener(this);
        //ACDetail的焦点监听
        create_detail_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The hint is cleared while the detail field has focus and put back when focus
                // leaves, whatever the field holds.
                if (b) {
                    create_detail_et.setHint("");
                } else {
                    create_detail_et.setHint("您可以在此留下您的联系方式，备注活动所需器材以及活动注意事项，让大家更清楚地了解您的活动哦~");
                }
            }
        });
        // Feeds onLayoutChange, which hides the create button while the keyboard shrinks the root
        // view.
        root_relative_create.addOnLayoutChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_time_ll:
                // The picker writes the chosen date and time straight into create_time_tv, which
                // later validation and the request read back as text.
                DateTimePickDialog dateTimePicKDialog = new DateTimePickDialog(
                        this, DateManage.getCurrentTimeByHint());
                dateTimePicKDialog.dateTimePicKDialog(create_time_tv);
                break;
            //邀请
            case R.id.invite_rl:
                UmengSocialUtil.Share(this, "喜觅", "快来加入我们~", R.mipmap.icon_share, "http://203.0.113.10/ximi/index.php/YaSi/download");
                break;
            //创建活动
            case R.id.create_ac_tv:
                // Checks run in order and each failure shows one toast and stops; nothing is
                // trimmed, so a field of only spaces passes.
                if ("".equals(create_title_et.getText().toString())) {
                    ToastManage.showToast("标题不能为空~");
                    break;
                }
                if ("".equals(create_address_et.getText().toString())) {
                    ToastManage.showToast("地址不能为空~");
                    break;
                }
                if ("".equals(create_detail_et.getText().toString())) {
                    ToastManage.showToast("详情不能为空~");
                    break;
                }
                // The time label is treated as unset while its text still contains this word,
                // which a picked date and time does not.
                if (create_time_tv.getText().toString().contains("时间")) {
                    ToastManage.showToast("开始时间不能为空~");
                    break;
                }
                // A result of 1 from compare_date(now, chosen) rejects the chosen start time.
                if (DateManage.compare_date(DateManage.getCurrentTime(), create_time_tv.getText().toString()) == 1) {
                    ToastManage.showToast("开始时间必须大于当前时间");
                    break;
                }
                if (!"".equals(create_num_max_et.getText().toString())) {
                    max_num = create_num_max_et.getText().toString();
                }
                // With photos, creation is deferred: one UploadTask per file runs, and the last
                // successful one sends the request; without photos the request goes out at once
                // with an empty picture list.
                if (photoList.size() > 0) {
                    uploadList = new ArrayList<String>();
                    for (File file : files) {
                        new UploadTask().execute(file);
                    }
                    break;
                }

                progressDialog.setMessage("正在创建中，请稍后...");
                progressDialog.show();
                actionCreate(create_title_et.getText().toString(),
                        create_address_et.getText().toString(), max_num, isJoinverify, create_detail_et.getText().toString(), ac_cate, myApplication.getCurrentUser().getSessionid(), "", create_time_tv.getText().toString());
                break;
        }
    }

    /**
     * The vector is positional, so its order is the argument order the create call relies on; keep
     * additions in the same slots.
     */
    public void actionCreate(String title, String address, String max, String isJoinverify, String info, String cate, String sessionid, String pic_list, String start_time) {
        Vector<Object> vector = new Vector<Object>();
        vector.add(title);
        vector.add(address);
        vector.add(max);
        vector.add(isJoinverify);
        vector.add(info);
        vector.add(cate);
        vector.add(sessionid);
        vector.add(pic_list);
        vector.add(start_time);
        InterfaceDataAction.actionCreateAc(this, this, vector);
    }

    /**
     * Re-sends the current session id, user id and timestamp so the server can issue a fresh
     * session.
     */
    public void actionUpdateSessionId(String sessionId, String uid, String time) {
        Vector<Object> vector = new Vector<Object>();
        vector.add(sessionId);
        vector.add(uid);
        vector.add(time);
        InterfaceDataAction.actionUpdateSession(this, this, vector);
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only the string form is stored; it is read when the create request is built.
        if (b) {
            isJoinverify = "1";
        } else {
            isJoinverify = "0";
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The grid shows one extra cell after the photos, so tapping position equal to the list
        // size means add. Example: with 2 photos, tapping position 2 sets 3 (append), tapping 1
        // replaces index 1.
        if (photoList.size() != position) {
            currentChoose = position;
        } else {
            currentChoose = 3;
        }
        //打开选择图片的方法
        final AlertDialog dlg = new AlertDialog.Builder(CreateAcActivity.this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_photo_layout);
        window.setGravity(Gravity.BOTTOM);
        TextView photo_title_tv = (TextView) window.findViewById(R.id.photo_title_tv);
        TextView choose_bt = (TextView) window.findViewById(R.id.choose_bt);
        TextView take_bt = (TextView) window.findViewById(R.id.take_bt);
        TextView cancel = (TextView) window.findViewById(R.id.cancel_button);
        photo_title_tv.setText("选择照片");
        choose_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.cancel();
                selectPhoto();
            }
        });
        take_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dlg.cancel();
                takePhoto();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.cancel();
            }
        });
    }

    /**
     * The camera needs a target Uri, so an empty MediaStore row is inserted first and photoUri
     * remembers it for the later path lookup.
     */
    private void takePhoto() {
        // 检查sd卡是否存在
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            // 调用android自带的照相机
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 100);
        } else {
            Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
        }
    }

    private void selectPhoto() {
        // Request code 101 is matched in onActivityResult to route the result to CHOOSE_PICTURE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are not processed here but posted to the Handler, the camera case carrying
        // nothing because photoUri already holds the target.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                handler.sendEmptyMessage(REQUEST_CAPTURE_IMAGE);
            }
        } else if (requestCode == 101) {
            // A cancelled pick or a missing Intent leaves the lists untouched.
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            handler.sendMessage(handler.obtainMessage(CHOOSE_PICTURE, data.getData()));
        }
    }

    /**
     * Created during construction on the main thread, so its messages, including grid updates, run
     * on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_CAPTURE_IMAGE:
                    // 拍照
                    if (photoUri != null) {
                        // Looks up the file path that the camera wrote into the MediaStore row
                        // created in takePhoto.
                        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
                        Cursor cursor = getContentResolver().query(photoUri,
                                projection, null, null, null);
                        if (cursor != null) {
                            // getColumnIndexOrThrow throws if the DATA column is absent from the
                            // result.
                            int index = cursor.getColumnIndexOrThrow(projection[0]);
                            cursor.getColumnIndex(projection[1]);
                            cursor.moveToFirst();
                            photo_path = cursor.getString(index);
                            cursor.close();
                        }
                    }
                    // If the lookup did not run, photo_path still holds the previous value, which
                    // starts as an empty string.
                    if (photo_path != null) {
                        //压缩图片
                        cameraFile = new FileUtils().ResizeImg(photo_path);
                        if (cameraFile != null && cameraFile.exists()) {
                            if (currentChoose == 3) {
                                files.add(cameraFile);
                                photoList.add(photo_path);
                                photoGridView.reset(photoList, 0);
                            } else {
                                // Remove then insert at the same index replaces in place, keeping
                                // files and photoList aligned.
                                files.remove(currentChoose);
                                files.add(currentChoose, cameraFile);
                                photoList.remove(currentChoose);
                                photoList.add(currentChoose, photo_path);
                                photoGridView.reset(photoList, 0);
                            }
                        }
                    }
                    break;
                case CHOOSE_PICTURE:
                    Uri uri = (Uri) msg.obj;
                    // Resolves the picked content Uri to a file path through the DATA column.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri,
                            filePathColumn, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        photo_path = cursor.getString(columnIndex);
                        cursor.close();
                        if (photo_path != null) {
                            // 判断扩展名是否为图片格式
                            if (photo_path.toLowerCase().endsWith(".jpg")
                                    || photo_path.toLowerCase().endsWith(
                                    ".jpeg")
                                    || photo_path.toLowerCase().endsWith(
                                    ".png")
                                    || photo_path.toLowerCase().endsWith(
                                    ".gif")
                                    || photo_path.toLowerCase().endsWith(".bmp")) {
                                //压缩图片
                                cameraFile = new FileUtils().ResizeImg(photo_path);
                                if (cameraFile != null && cameraFile.exists()) {
                                    if (currentChoose == 3) {
                                        files.add(cameraFile);
                                        photoList.add(photo_path);
                                        photoGridView.reset(photoList, 0);
                                    } else {
                                        files.remove(currentChoose);
                                        files.add(currentChoose, cameraFile);
                                        photoList.remove(currentChoose);
                                        photoList.add(currentChoose, photo_path);
                                        photoGridView.reset(photoList, 0);
                                    }
                                }
                            } else {
                                Toast.makeText(CreateAcActivity.this, "请选择正确的图片", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // With no cursor, the Uri's own path is used directly and no extension
                        // check is applied.
                        photo_path = uri.getPath();
                        cameraFile = new FileUtils().ResizeImg(photo_path);
                        if (cameraFile != null && cameraFile.exists()) {
                            if (currentChoose == 3) {
                                files.add(cameraFile);
                                photoList.add(photo_path);
                                photoGridView.reset(photoList, 0);
                            } else {
                                files.remove(currentChoose);
                                files.add(currentChoose, cameraFile);
                                photoList.remove(currentChoose);
                                photoList.add(currentChoose, photo_path);
                                photoGridView.reset(photoList, 0);
                            }
                        }
                    }
                    break;
                // RESULT_OK lets the caller know a new activity was created before this screen
                // closes.
                case CREATE_AC_SUCCESS:
                    progressDialog.dismiss();
                    ToastManage.showToast("创建成功~");
                    CreateAcActivity.this.setResult(RESULT_OK);
                    CreateAcActivity.this.finish();
                    break;
                case UPDATE_SESSION:
                    // Reads the stored session values at the moment the message is handled, after
                    // onUpdateSession has queued it.
                    actionUpdateSessionId(myApplication.getCurrentUser().getSessionid(), String.valueOf(myApplication.getCurrentUser().getUser_id()), myApplication.getCurrentUser().getTimestamp());
                    break;
                case GET_CREATE:
                    // Re-sends the create request after a session refresh, reusing uploaded
                    // picture URLs when they exist instead of uploading again.
                    if (picList != null && picList.length() > 0) {
                        actionCreate(create_title_et.getText().toString(),
                                create_address_et.getText().toString(), max_num, isJoinverify, create_detail_et.getText().toString(), ac_cate, myApplication.getCurrentUser().getSessionid(), picList, create_time_tv.getText().toString());
                    } else {
                        actionCreate(create_title_et.getText().toString(),
                                create_address_et.getText().toString(), max_num, isJoinverify, create_detail_et.getText().toString(), ac_cate, myApplication.getCurrentUser().getSessionid(), "", create_time_tv.getText().toString());
                    }
                    break;
            }
        }
    };

    /**
     * Each instance uploads exactly one file; several run per submit and report back on the UI
     * thread.
     */
    private class UploadTask extends AsyncTask<File, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Every task shows the same dialog, so it stays up until success finishes the screen
            // or a failure dismisses it.
            progressDialog.setMessage("正在创建中，请稍后...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(File... fileList) {
            String newUrl = null;
            try {
                // Save key combines the user id and the current upload timestamp. Example: user 42
                // gives "/XIMI_THREE/Android/Activity/42_" + timestamp + ".jpg".
                String SAVE_KEY = "/XIMI_THREE/Android/Activity/"+myApplication.getCurrentUser().getUser_id()+"_"+TimeUtil.getCurrentTimeInUpLoad() + ".jpg";
                String policy = UpYunUtils.makePolicy(SAVE_KEY, EXPIRATION, "semigroup");
                // The signature covers the policy joined with "&" to a fixed key string, and the
                // same policy and the "semigroup" value go to Uploader.
                String signature = UpYunUtils.signature(policy + "&" + "YOUR_UPYUN_FORM_API_SECRET");
                newUrl = Uploader.upload(policy, signature, "semigroup", fileList[0]);
            } catch (UpYunException e) {
                e.printStackTrace();
            }
            return newUrl;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                uploadList.add(s);
                // Upload URLs arrive in completion order, not grid order. Example: with 3 photos,
                // the third URL to return triggers the join and the create request.
                if (uploadList.size() == photoList.size()) {
                    picList = SeparateUtil.SeparateToString(uploadList);
                    actionCreate(create_title_et.getText().toString(),
                            create_address_et.getText().toString(), max_num, isJoinverify, create_detail_et.getText().toString(), ac_cate, myApplication.getCurrentUser().getSessionid(), picList, create_time_tv.getText().toString());
                }
            } else {
                // A failed upload only dismisses the dialog; URLs already collected stay in
                // uploadList until the next submit resets it.
                progressDialog.dismiss();
                ToastManage.showToast("图片上传失败~请重试~");
            }
        }
    }

    @Override
    public void onError(String message, ResponseCommonBean responseCommonBean) {
        // A failure of the session refresh itself means the login can't be kept: state is cleared,
        // the login screen opens and every activity is told to finish.
        if (responseCommonBean instanceof ResponseUpdateSessionId) {
            MyApplication.getInstance().setIsLogin(false);
            MyApplication.getInstance().setUser(null);
            SPUtil.saveString("username", null);
            JumpToActivity(LoginActivity.class);
            EventBus.getDefault().post(new FinishAllActivityModel());
        } else {
            // Any other failure, including a create error, just closes the progress dialog and
            // shows the server message.
            progressDialog.dismiss();
            ToastManage.showToast(message);
        }
    }

    @Override
    public void onCompleted(ResponseCommonBean responseCommonBean, RequestCommonBean requestCommonBean) {
        // The create reply is handled through the Handler, which closes the dialog and finishes
        // the screen.
        if (responseCommonBean instanceof ResponseCreateAc) {
            handler.sendEmptyMessage(CREATE_AC_SUCCESS);
        } else if (responseCommonBean instanceof ResponseUpdateSessionId) {
            // The new timestamp and session id are written into the current user and saved, so the
            // retried request carries the fresh session.
            String timestamp = ((ResponseUpdateSessionId) responseCommonBean).timestamp;
            String sessionid = ((ResponseUpdateSessionId) responseCommonBean).sessionid;
            myApplication.getCurrentUser().setTimestamp(timestamp);
            myApplication.getCurrentUser().setSessionid(sessionid);
            myApplication.setUser(myApplication.getCurrentUser());
            // retry the request that triggered the session refresh
            if (this.responseCommonBean instanceof ResponseCreateAc) {
                handler.sendEmptyMessage(GET_CREATE);
            }
        }
    }

    @Override
    public void onUpdateSession(ResponseCommonBean responseCommonBean) {
        // Remembering which response hit the expired session lets onCompleted decide what to retry
        // after the refresh.
        this.responseCommonBean = responseCommonBean;
        handler.sendEmptyMessage(UPDATE_SESSION);
    }

    @Override
    public void onInit() {
        // Handled like a failed session refresh: toast, login state cleared, login screen opened
        // and all activities asked to finish.
        ToastManage.showToast("您已被列为黑名单！");
        MyApplication.getInstance().setIsLogin(false);
        MyApplication.getInstance().setUser(null);
        SPUtil.saveString("username", null);
        JumpToActivity(LoginActivity.class);
        EventBus.getDefault().post(new FinishAllActivityModel());
    }


    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // hide the create button while the soft keyboard is shown
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > myApplication.getmHeight() / 3) {
            create_ac_tv.setVisibility(View.GONE);
            create_ac_line.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > myApplication.getmHeight() / 3) {
            // The reverse growth past the same limit brings the button and its divider line back;
            // smaller changes leave visibility as it is.
            create_ac_tv.setVisibility(View.VISIBLE);
            create_ac_line.setVisibility(View.VISIBLE);
        }
    }
}
