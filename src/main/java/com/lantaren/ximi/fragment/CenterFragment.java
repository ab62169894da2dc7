/*
 * Shows the logged-in user's profile: an auto-scrolling pager of up to three profile photos plus
 * an add slot, follow counts, name, school, sign, sex icon and head image, with buttons leading to
 * other screens. Tapping a pager page opens a dialog to pick or take a photo. The result is turned
 * into a local file path on the handler, resized and uploaded by UploadTask. The rebuilt
 * comma-separated photo list is then sent to the server, and success rebuilds the pager through
 * PHOTO_RESULT. If the server asks for a session renewal, UPDATE_SESSION renews it and GET_LIST
 * resends the pending newPhotoList.
 */
package com.lantaren.ximi.fragment;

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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.AttentionUserActivity;
import com.lantaren.ximi.activity.FeedBackActivity;
import com.lantaren.ximi.activity.ImageShowActivity;
import com.lantaren.ximi.activity.LoginActivity;
import com.lantaren.ximi.activity.ModifyUserInfoActivity;
import com.lantaren.ximi.activity.MyActivities;
import com.lantaren.ximi.activity.SettingActivity;
import com.lantaren.ximi.adapter.DetailViewPagerAdapter;
import com.lantaren.ximi.base.BaseFragment;
import com.lantaren.ximi.base.Constant;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.FinishAllActivityModel;
import com.lantaren.ximi.model.UserModel;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseAlterMyPhotoList;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseUpdateSessionId;
import com.lantaren.ximi.util.FileUtils;
import com.lantaren.ximi.util.SPUtil;
import com.lantaren.ximi.util.TimeUtil;
import com.lantaren.ximi.util.ToastManage;
import com.lantaren.ximi.widget.api.Uploader;
import com.lantaren.ximi.widget.api.utils.UpYunException;
import com.lantaren.ximi.widget.api.utils.UpYunUtils;
import com.lantaren.ximi.widget.viewforpager.AutoScrollViewPager;
import com.lantaren.ximi.widget.viewforpager.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class CenterFragment extends BaseFragment implements Constant,
        View.OnClickListener, InterfaceDataTask.DataHandlerCallback {
    /**
     * Created once in initDatas; a null value is the guard that means the pager has not been built
     * yet.
     */
    private DetailViewPagerAdapter detailViewPagerAdapter;
    private ImageLoader imageLoader;
    private MyApplication myApplication;
    /**
     * Reassigned by photo_list_new and by the request-103 result; INIT_DATA and onClick read it,
     * so it must be set before either runs.
     */
    private UserModel userModel;
    /**
     * The same list instance is handed to the adapter, so clearing or filling it and then calling
     * notifyDataSetChanged updates the pager. Entries are full image URLs, plus a trailing "null"
     * string as the add slot.
     */
    private ArrayList<String> newsImgDatas = new ArrayList<>();

    private AutoScrollViewPager banners_viewpager;
    private CirclePageIndicator banners_viewpagerindictor;
    private TextView attention_other;
    private TextView other_attention;
    private RoundedImageView head_pic;
    private TextView login;
    private ImageView sex;
    private TextView name;
    private TextView school;
    private TextView qianming;
    private TextView my_ac;
    private TextView modify_userinfo;
    private TextView setting;
    private TextView feedback;
    private TextView tishi;
    private LinearLayout no_login;
    private LinearLayout content_ll;
    private LinearLayout ll_atten_other;
    private LinearLayout ll_other_atten;
    /**
     * Last local file path resolved from the camera or picker; it keeps its old value when a
     * lookup fails.
     */
    private String photo_path = "";
    private File cameraFile;
    /**
     * Pager page tapped last; UploadTask uses it to decide whether the upload replaces an existing
     * photo or is appended.
     */
    private int currentClickPosition;
    /**
     * Comma-joined list built after an upload; kept in a field so the GET_LIST retry can resend it
     * and photoResult can store it on the user.
     */
    private String newPhotoList;
    //请求相机
    private static final int REQUEST_CAPTURE_IMAGE = 0x01;
    //获取相册图片
    private static final int CHOOSE_PICTURE = 0x02;
    /**
     * Handler message codes; the activity request codes are the separate literals 100, 101 and
     * 103.
     */
    private static final int PHOTO_RESULT = 0x03;
    private static final int INIT_DATA = 0x04;
    private static final int UPDATE_SESSION = 0x05;
    private static final int GET_LIST = 0x06;
    /**
     * MediaStore row inserted before the camera starts; the camera writes the image there and
     * REQUEST_CAPTURE_IMAGE reads it back.
     */
    private Uri photoUri;
    /**
     * Number of photos in the user's list, not capped at three; the dialog title and the add-slot
     * decision depend on it.
     */
    private int head_pic_num;

    /**
     * The layout id is passed to BaseFragment.
     */
    public CenterFragment() {
        super(R.layout.fragment_center);
    }

    /**
     * Runs after the server accepts the new list. It stores newPhotoList on the user, then rereads
     * it through photo_list_new and rebuilds the pager data. Example: "a,b" gives two prefixed
     * URLs plus the "null" slot, and head_pic_num becomes 2.
     */
    public void photoResult() {

        userModel.setPhoto_list(newPhotoList);
        myApplication.setUser(userModel);
        newsImgDatas.clear();
        String[] piclist = photo_list_new();
        for (int i = 0; i < piclist.length; i++) {
            newsImgDatas.add("http://cdn.example" + piclist[i]);
        }
        head_pic_num = piclist.length;
        // With fewer than three photos an extra page lets the user add one; with three or more no
        // add slot is shown.
        if (head_pic_num < 3) {
            newsImgDatas.add("null");
        }
        detailViewPagerAdapter.notifyDataSetChanged();
        // The indicator is bound to the pager again because the page count may have changed.
        banners_viewpagerindictor.setViewPager(banners_viewpager);
    }

    @Override
    public void findIds() {
        // Every view field is filled here; initViews and refresh dereference them, so this must
        // run first.
        tishi = (TextView) getView().findViewById(R.id.tishi);
        no_login = (LinearLayout) getView().findViewById(R.id.no_login);
        login = (TextView) getView().findViewById(R.id.login);
        content_ll = (LinearLayout) getView().findViewById(R.id.content_ll);
        ll_atten_other = (LinearLayout) getView().findViewById(R.id.ll_atten_other);
        ll_other_atten = (LinearLayout) getView().findViewById(R.id.ll_other_atten);
        banners_viewpager = (AutoScrollViewPager) getView().findViewById(R.id.banners_viewpager);
        banners_viewpagerindictor = (CirclePageIndicator) getView().findViewById(R.id.banners_viewpagerindictor);
        attention_other = (TextView) getView().findViewById(R.id.atten_other);
        other_attention = (TextView) getView().findViewById(R.id.other_atten);
        head_pic = (RoundedImageView) getView().findViewById(R.id.head_pic);
        sex = (ImageView) getView().findViewById(R.id.sex);
        name = (TextView) getView().findViewById(R.id.name);
        school = (TextView) getView().findViewById(R.id.school);
        qianming = (TextView) getView().findViewById(R.id.qm);
        my_ac = (TextView) getView().findViewById(R.id.my_activity);
        modify_userinfo = (TextView) getView().findViewById(R.id.modify_user_info);
        setting = (TextView) getView().findViewById(R.id.settings);
        feedback = (TextView) getView().findViewById(R.id.suggestions);
    }

    @Override
    public void initViews() {
        myApplication = MyApplication.getInstance();
        imageLoader = ImageLoader.getInstance();
        // refresh needs myApplication and imageLoader, which are set on the two lines above.
        refresh();
        this.head_pic.setOnClickListener(this);
        this.my_ac.setOnClickListener(this);
        this.setting.setOnClickListener(this);
        this.modify_userinfo.setOnClickListener(this);
        this.feedback.setOnClickListener(this);
        this.login.setOnClickListener(this);
        this.ll_other_atten.setOnClickListener(this);
        this.ll_atten_other.setOnClickListener(this);
    }

    /**
     * Login requires both the flag and a non-null current user; otherwise only the login prompt is
     * shown and no profile data is touched.
     */
    public void refresh() {
        myApplication = MyApplication.getInstance();
        if ((myApplication.isLogin() == true) && (myApplication.getCurrentUser() != null)) {
            no_login.setVisibility(View.GONE);
            content_ll.setVisibility(View.VISIBLE);
            initDatas();
        } else {
            this.no_login.setVisibility(View.VISIBLE);
            this.content_ll.setVisibility(View.GONE);
        }
    }

    public String[] photo_list_new() {
        // Also refreshes the userModel field as a side effect, so callers that only want the array
        // still update the cached user.
        userModel = myApplication.getCurrentUser();
        // 没有照片时是空串, split 会得到一个空的照片
        return TextUtils.isEmpty(userModel.getPhoto_list()) ? new String[0] : userModel.getPhoto_list().split(",");
    }

    /**
     * Only the first call builds the pager. Later calls just post INIT_DATA to refill the text
     * fields.
     */
    public void initDatas() {
        if (detailViewPagerAdapter == null) {
            //用户发表图片
            String[] piclist = photo_list_new();
            for (int i = 0; i < piclist.length; i++) {
                // Only the first three paths become pages. Example: with four photos there are
                // three URLs and head_pic_num is 4, so no add slot appears.
                if (i < 3) {
                    newsImgDatas.add("http://cdn.example" + piclist[i]);
                }
            }
            head_pic_num = piclist.length;
            // Pages advance every 5000 ms and wrap around from the last page to the first.
            banners_viewpager.setInterval(5000);
            banners_viewpager.setCycle(true);
            if (head_pic_num < 3) {
                newsImgDatas.add("null");
            }


            detailViewPagerAdapter = new DetailViewPagerAdapter(getChildFragmentManager(), newsImgDatas, "1");
            banners_viewpager.setAdapter(detailViewPagerAdapter);
            banners_viewpager.startAutoScroll();
            banners_viewpagerindictor.setViewPager(banners_viewpager);
        }
        // Posted rather than run directly, so the fields are filled on the handler after the
        // current call returns.
        handler.sendEmptyMessage(INIT_DATA);


    }


    public void dialog_photo(int position) {
        // setContentView is applied after show(), because showing an AlertDialog installs its own
        // layout into the window first.
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_photo_layout);
        window.setGravity(Gravity.BOTTOM);

        TextView photo_title_tv = (TextView) window
                .findViewById(R.id.photo_title_tv);

        TextView choose_bt = (TextView) window.findViewById(R.id.choose_bt);
        TextView take_bt = (TextView) window.findViewById(R.id.take_bt);
        TextView cancel = (TextView) window.findViewById(R.id.cancel_button);
        // Example with head_pic_num 2: position 2 is a new slot and gets the add title, while
        // positions 0 and 1 get the replace title.
        if (position > head_pic_num - 1) {
            photo_title_tv.setText("选择照片");
        } else {
            photo_title_tv.setText("替换照片");
        }

        choose_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option closes the dialog before launching the next screen.
                dialog.cancel();
                selectPhoto();
            }
        });
        take_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                takePhoto();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });
    }

    /**
     * Needs mounted external storage. An empty MediaStore row is inserted to obtain a Uri, the
     * camera writes the full-size image there, and request code 100 routes the result back.
     */
    private void takePhoto() {
        //判断是否挂载了SD
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            photoUri = getContext().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values);
            //指定拍照结果保存的uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 100);
        } else {
            Toast.makeText(getContext(), "内存卡不存在",
                    Toast.LENGTH_LONG).show();
        }
    }

    private void selectPhoto() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);// 选取图片
        // Request code 101 routes the picked image back to onActivityResult.
        startActivityForResult(pickIntent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == getActivity().RESULT_OK) {
                handler.sendEmptyMessage(REQUEST_CAPTURE_IMAGE);

            }
        } else if (requestCode == 101) {
            if (resultCode == getActivity().RESULT_OK) {
                if (data != null) {
                    handler.sendMessage(handler.obtainMessage(CHOOSE_PICTURE, data.getData()));
                }
            }
        } else if (requestCode == 103) {
            userModel = myApplication.getCurrentUser();
            handler.sendEmptyMessage(INIT_DATA);
        }
    }


    public void onViewPagerClick(int position) {
        // Recorded before the dialog opens so that UploadTask later knows which slot the new photo
        // belongs to.
        currentClickPosition = position;
        dialog_photo(position);


    }

    @Override
    public void onClick(View v) {
        // The head image and the two follow rows read userModel. The modify screen uses request
        // code 103 so its return refreshes the fields.
        switch (v.getId()) {
            case R.id.login:
                JumpToActivity(LoginActivity.class);

                break;
            case R.id.head_pic:
                JumpToActivity(ImageShowActivity.class, userModel.getUser_head());
                break;
            case R.id.ll_atten_other:
                JumpToActivity(AttentionUserActivity.class, userModel.getUser_id(), 3);
                break;
            case R.id.ll_other_atten:
                JumpToActivity(AttentionUserActivity.class, userModel.getUser_id(), 4);
                break;
            case R.id.my_activity:
                JumpToActivity(MyActivities.class);
                break;
            case R.id.modify_user_info:
                JumpToActivityForResult(ModifyUserInfoActivity.class, 103);
                break;
            case R.id.settings:

                JumpToActivity(SettingActivity.class);
                break;
            case R.id.suggestions:
                JumpToActivity(FeedBackActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * A no-argument Handler uses the looper of the thread that constructs the fragment. All UI
     * updates and follow-up requests are serialized through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_CAPTURE_IMAGE:
                    // Reads the file path column of the row the camera wrote; when the Uri or
                    // cursor is null, photo_path keeps its previous value.
                    if (photoUri != null) {
                        String[] pojo = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
                        Cursor cursor = getContext().getContentResolver().query(photoUri, pojo, null, null, null);
                        if (cursor != null) {
                            int colunm_index = cursor.getColumnIndexOrThrow(pojo[0]);
                            cursor.getColumnIndex(pojo[1]);
                            cursor.moveToFirst();
                            photo_path = cursor.getString(colunm_index);
                            cursor.close();
                        }
                    }
                    if (photo_path != null) {
                        FileUtils axlFileUtils = new FileUtils();
                        // The resized copy is uploaded only when it was actually produced and
                        // exists on disk.
                        cameraFile = axlFileUtils.ResizeImg(photo_path);
                        if ((cameraFile != null && cameraFile.exists())) {
                            UploadTask uploadTask = new UploadTask();
                            uploadTask.execute(cameraFile);
                        }
                    }
                    break;
                case CHOOSE_PICTURE:
                    Uri storageUri = (Uri) msg.obj;
                    // Resolves the picked Uri to a file path through the content resolver.
                    String[] pojo = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContext().getContentResolver().query(storageUri, pojo,
                            null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int columIndex = cursor.getColumnIndex(pojo[0]);
                        photo_path = cursor.getString(columIndex);
                        cursor.close();
                        if (photo_path != null) {
                            // Case-insensitive check against five image extensions; any other path
                            // only shows a toast and nothing is uploaded.
                            if (photo_path.toLowerCase().endsWith(".jpg")
                                    || photo_path.toLowerCase().endsWith(".jpeg")
                                    || photo_path.toLowerCase().endsWith(".png")
                                    || photo_path.toLowerCase().endsWith(".gif")
                                    || photo_path.toLowerCase().endsWith(".bmp")) {
                                FileUtils axlFileUtils = new FileUtils();
                                cameraFile = axlFileUtils.ResizeImg(photo_path);
                                if ((cameraFile != null && cameraFile.exists())) {
                                    UploadTask uploadTask = new UploadTask();
                                    uploadTask.execute(cameraFile);
                                }
                            } else {
                                Toast.makeText(getContext(), "请选择正确的图片",
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {
                        // When the resolver returns no cursor, the Uri's own path is used, and no
                        // extension check is made on this branch.
                        photo_path = storageUri.getPath();
                        FileUtils axlFileUtils = new FileUtils();
                        cameraFile = axlFileUtils.ResizeImg(photo_path);
                        if ((cameraFile != null && cameraFile.exists())) {
                            UploadTask uploadTask = new UploadTask();
                            uploadTask.execute(cameraFile);
                        }
                    }
                    break;
                case PHOTO_RESULT:
                    photoResult();
                    break;
                case INIT_DATA:

                    // Counts are turned into strings with + "", so setText gets text rather than a
                    // resource id.
                    attention_other.setText(userModel.getFollow_num() + "");
                    other_attention.setText(userModel.getFollwer_num() + "");
                    name.setText(userModel.getReal_name());
                    school.setText(userModel.getSchool_name());
                    // When the sign is null, the previous text stays in place.
                    if (userModel.getUser_sign() != null) {
                        qianming.setText(userModel.getUser_sign());
                    }
                    // 0 selects the male icon; every other value selects the female icon.
                    if (userModel.getSex() == 0) {
                        sex.setImageResource(R.mipmap.icon_sex_male);
                    } else {
                        sex.setImageResource(R.mipmap.icon_sex_female);
                    }

                    imageLoader.displayImage(userModel.getUser_head(), head_pic);
                    break;
                case UPDATE_SESSION:
                    // Renewal sends the current session id, the user id as a string, and the
                    // stored timestamp.
                    actionUpdateSessionId(myApplication.getCurrentUser().getSessionid(),
                            String.valueOf(myApplication.getCurrentUser().getUser_id()), myApplication.getCurrentUser().getTimestamp());
                    break;
                case GET_LIST:
                    // Resends the pending photo list after a renewed session; it is skipped when
                    // nothing is pending.
                    if (newPhotoList != null && newPhotoList.length() > 0) {
                        actionAlterMyPhotoList(newPhotoList, myApplication.getCurrentUser().getSessionid());

                    }

                    break;
                default:
                    break;


            }
        }
    };

    @Override
    public void onError(String msg, ResponseCommonBean response) {

        // A failed session renewal logs the user out: it clears login state, the user and the
        // saved username, opens login, and posts FinishAllActivityModel on EventBus. Any other
        // failure only shows its message.
        if (response instanceof ResponseUpdateSessionId) {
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
    public void onCompleted(ResponseCommonBean response, RequestCommonBean requestCommonBean) {
        // Photo-list success refreshes the pager. Session success saves the new timestamp and
        // session id on the current user and then retries the photo list. Other response types are
        // ignored.
        if (response instanceof ResponseAlterMyPhotoList) {
            handler.sendEmptyMessage(PHOTO_RESULT);
        } else if (response instanceof ResponseUpdateSessionId) {
            String timestamp = ((ResponseUpdateSessionId) response).timestamp;
            String sessionId = ((ResponseUpdateSessionId) response).sessionid;
            this.myApplication.getCurrentUser().setTimestamp(timestamp);
            this.myApplication.getCurrentUser().setSessionid(sessionId);
            this.myApplication.setUser(myApplication.getCurrentUser());
            handler.sendEmptyMessage(GET_LIST);
        }
    }

    @Override
    public void onUpdateSession(ResponseCommonBean response) {
        // Renewal is started from the handler instead of inside the callback.
        handler.sendEmptyMessage(UPDATE_SESSION);
    }

    @Override
    public void onInit() {

        // Shows the blacklist notice, then runs the same logout sequence as a failed session
        // renewal.
        ToastManage.showToast("您已被列为黑名单！");
        MyApplication.getInstance().setIsLogin(false);
        MyApplication.getInstance().setUser(null);
        SPUtil.saveString("username", null);
        JumpToActivity(LoginActivity.class);
        EventBus.getDefault().post(new FinishAllActivityModel());

    }


    public void actionAlterMyPhotoList(String photo_list, String sessionid) {
        // Arguments are passed positionally: the photo list first, then the session id.
        Vector<Object> vector = new Vector<>();
        vector.add(photo_list);
        vector.add(sessionid);
        InterfaceDataAction.actionAlterMyPhotoList(getActivity(), this, vector);
    }


    public void actionUpdateSessionId(String sessionId, String uid, String time) {
        // Positional order is session id, user id, then timestamp.
        Vector<Object> vector = new Vector<>();
        vector.add(sessionId);
        vector.add(uid);
        vector.add(time);

        InterfaceDataAction.actionUpdateSession(this.getActivity(), this, vector);
    }

    /**
     * Uploads the resized file off the main thread. It returns the uploaded path, or null when an
     * UpYunException is caught. onPostExecute then runs on the main thread to rebuild and send the
     * list.
     */
    private class UploadTask extends AsyncTask<File, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(File... params) {
            String uploadUrl = null;
            try {
                // The save key combines the user id and an upload timestamp; the policy is signed
                // together with the form secret before the upload.
                String SAVE_KEY = "/XIMI_THREE/Android/Activity/" + myApplication.getCurrentUser().getUser_id() + "_" + TimeUtil.getCurrentTimeInUpLoad() + ".jpg";
                String policy = UpYunUtils.makePolicy(SAVE_KEY, Constant.EXPIRATION, "YOUR_BUCKET");
                String signature = UpYunUtils.signature(policy + "&YOUR_FORM_API_SECRET");
                uploadUrl = Uploader.upload(policy, signature, "YOUR_BUCKET",
                        params[0]);
            } catch (UpYunException e) {
                e.printStackTrace();
            }
            return uploadUrl;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Example: list "a,b,c" at position 1 with result r gives "a,r,c"; list "a,b" at
            // position 2 gives "a,b,r"; an empty list at position 0 gives "r".
            if (result != null) {

                newPhotoList = "";
                String[] piclist = photo_list_new();
                for (int i = 0; i < piclist.length; i++) {
                    if (i == currentClickPosition) {
                        piclist[i] = result;
                    }
                    // The first element is written without a leading comma.
                    if (!newPhotoList.equals("")) {
                        newPhotoList = newPhotoList + "," + piclist[i];
                        System.out.println(piclist);
                    } else {
                        newPhotoList = newPhotoList + piclist[i];
                    }
                }
                // A tapped position past the end of the list means the add slot, so the result is
                // appended.
                if (currentClickPosition > piclist.length - 1) {
                    newPhotoList = newPhotoList.equals("") ? result : newPhotoList + "," + result;
                }
                // Success leads to PHOTO_RESULT through onCompleted; a session renewal leads to
                // GET_LIST resending this same list.
                actionAlterMyPhotoList(newPhotoList, myApplication.getCurrentUser().getSessionid());
            } else {
                // A null result means the upload failed, so the user is asked to retry and the
                // photo list is left unchanged.
                ToastManage.showToast("图片上传失败~请重试~");
            }
        }
    }
}
