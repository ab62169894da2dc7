/*
 * Collects a new user's name, sex, school and head photo, uploads the photo, then submits the
 * profile and logs the user in. initViews requests the school list, and onCompleted passes the
 * result through the handler to fill the spinner. Camera and gallery results come back in
 * onActivityResult, which posts to the handler; the handler resolves a file path and resizes it
 * into cameraFile. The start button runs UploadTask only when every field and cameraFile are set.
 * The uploaded URL feeds actionCompleteUserInfo, whose response stores the user in the application
 * and moves on to the main screen.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lantaren.ximi.R;
import com.lantaren.ximi.adapter.SchoolAdapter;
import com.lantaren.ximi.base.BaseActivity;
import com.lantaren.ximi.base.Constant;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.FinishAllActivityModel;
import com.lantaren.ximi.model.RefreshModel;
import com.lantaren.ximi.model.SchoolModel;
import com.lantaren.ximi.model.UserModel;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseCompleteInformation;
import com.lantaren.ximi.response.ResponseSchoolLists;
import com.lantaren.ximi.util.FileUtils;
import com.lantaren.ximi.util.InitEaseUtil;
import com.lantaren.ximi.util.SPUtil;
import com.lantaren.ximi.util.TimeUtil;
import com.lantaren.ximi.util.ToastManage;
import com.lantaren.ximi.widget.api.Uploader;
import com.lantaren.ximi.widget.api.utils.UpYunException;
import com.lantaren.ximi.widget.api.utils.UpYunUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * 完善资料页面
 */
public class CompleteInformationActivity extends BaseActivity implements
		View.OnClickListener, Constant, InterfaceDataTask.DataHandlerCallback {
	private EditText name;
	private TextView sex;
	private TextView school;
	private Spinner spinner;
	private String[] sex_list = { "男", "女" };
	private LinearLayout sex_lay;
	private TextView nan, nv, bt_start;
	private SchoolAdapter adapter;
	private static final int REQUEST_CAPTURE_IMAGE = 1;
	private static final int CHOOSE_PICTURE = 2;
	private static final int GETSCHOOLLIST = 3;
	private static final int FINISH_LOGIN = 4;
	/**
	 * Resized copy produced by FileUtils.ResizeImg from photo_path, and the file that UploadTask
	 * uploads. It stays null until a photo has been taken or picked and resolved, so the start
	 * button refuses until then.
	 */
	private File cameraFile;
	private RoundedImageView touxiang;
	/**
	 * Supplies the mobile, password, session id and user id used by the upload key and the
	 * completion request. It must be read in initViews before any of those run.
	 */
	private UserModel user;
	/**
	 * Sent as the sex parameter: the 男 option sets it to 0 and the 女 option sets it to 1.
	 */
	private int sex_select;
	private LinearLayout ll_spinner;
	private int selectionSchool=23;

	public CompleteInformationActivity() {
		super(R.layout.activity_compelete_user_information);
	}

	@Override
	public void findIds() {
		name = (EditText) findViewById(R.id.name);
		sex = (TextView) findViewById(R.id.sex);
		school = (TextView) findViewById(R.id.dropdown);
		spinner = (Spinner) findViewById(R.id.spinner);
		sex_lay = (LinearLayout) findViewById(R.id.sex_layout);
		nan = (TextView) findViewById(R.id.nan);
		bt_start = (TextView) findViewById(R.id.btn_start);
		touxiang = (RoundedImageView) findViewById(R.id.touxiang);
		nv = (TextView) findViewById(R.id.nv);
		ll_spinner = (LinearLayout) findViewById(R.id.ll_spiner);
	}

	@Override
	public void initViews() {
		// The caller must put a UserModel under "data". Every later request and the upload key
		// dereference this object.
		user = (UserModel) getIntent().getSerializableExtra("data");
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Sends the plain string event "denglu" to EventBus subscribers as soon as the screen is
		// set up.
		EventBus.getDefault().post("denglu");
		// The spinner stays hidden until the placeholder is tapped. The start button tests the
		// placeholder's visibility, not the spinner's.
		spinner.setVisibility(View.GONE);
		initTitle(R.string.complete_user_information);
		titlebar.getLeft().setCompoundDrawablesWithIntrinsicBounds(
				R.mipmap.btn_back, 0, 0, 0);
		// adapter stays null until a non-empty list has arrived, so the list is requested while no
		// adapter exists.
		if (adapter == null)
			actionGetSchoolList();
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The school that gets submitted is read from spinner.getSelectedItem() in
				// UploadTask, not from this position.
				selectionSchool=position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		nan.setOnClickListener(this);
		nv.setOnClickListener(this);
		sex.setOnClickListener(this);
		school.setOnClickListener(this);
		touxiang.setOnClickListener(this);
		bt_start.setOnClickListener(this);
		ll_spinner.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The placeholder text view is hidden once the spinner is opened. The start button treats
		// a still-visible placeholder, or a spinner with no school (list not loaded), as "no
		// school chosen".
		case R.id.dropdown:
			// Opening the popup directly means a single tap both reveals the spinner and lets the
			// user choose.
			spinner.performClick();
			school.setVisibility(View.GONE);
			spinner.setVisibility(View.VISIBLE);
			break;
		case R.id.touxiang:
			dialog_photo();
			break;

		case R.id.sex:
			// Toggles the inline picker that holds the 男 and 女 options.
			if (sex_lay.getVisibility() == View.VISIBLE) {
				sex_lay.setVisibility(View.GONE);
			} else {
				sex_lay.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.nan:
			sex_lay.setVisibility(View.GONE);
			sex.setText("男");
			// Removes any drawable on the sex field once a value has been chosen.
			sex.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			sex_select = 0;
			break;
		case R.id.nv:
			sex_lay.setVisibility(View.GONE);
			sex.setText("女");
			sex.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			sex_select = 1;
			break;
		case R.id.ll_spiner:
			spinner.performClick();
			break;
		case R.id.btn_start:
			// Checks run in order: name, sex, school, then photo. Each failure shows the same
			// prompt, and only the first failing check is reported.
			if (isNullSpace(name.getText().toString())) {
				showToast("请完善您的个人资料");
			} else if (isNullSpace(sex.getText().toString())) {
				showToast("请完善您的个人资料");
			}else if (school.getVisibility() == View.VISIBLE || spinner.getSelectedItem() == null) {
				showToast("请完善您的个人资料");
			}  else if (isNullSpace(photo_path)
					|| cameraFile == null) {
				showToast("请完善您的个人资料");
			} else {
				// Disabling the button stops a second upload from starting while this one runs.
				// onPostExecute re-enables it on both success and failure.
				bt_start.setEnabled(false);
				new UploadTask().execute(cameraFile);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Arguments travel positionally in a Vector, so the add order here defines the request
	 * contents. The session id always comes from the intent's user and is appended last.
	 */
	public void actionCompleteUserInfo(String mobilenum, String pwd,
			String real_name, int school_id, int sex, String user_head) {
		Vector<Object> vector = new Vector<Object>();
		vector.add(mobilenum);
		vector.add(pwd);
		vector.add(real_name);
		vector.add(school_id);
		vector.add(sex);
		vector.add(user_head);
		vector.add(user.getSessionid());
		InterfaceDataAction.actionCompleteUserInfo(this, this, vector);
	}

	/**
	 * The school-list request takes no parameters. Its ResponseSchoolLists arrives in onCompleted.
	 */
	public void actionGetSchoolList() {
		Vector<Object> vector = new Vector<Object>();
		InterfaceDataAction.actionGetSchoolList(this, this, vector);
	}

	public void dialog_photo() {

		// show() comes before setContentView because AlertDialog installs its own layout when it
		// is first shown, which would replace content set earlier.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_photo_layout);
		window.setGravity(Gravity.BOTTOM);
		TextView photo_title_tv = (TextView) window
				.findViewById(R.id.photo_title_tv);
		TextView choose_bt = (TextView) window.findViewById(R.id.choose_bt);
		TextView take_bt = (TextView) window.findViewById(R.id.take_bt);
		TextView cancel = (TextView) window.findViewById(R.id.cancel_button);
		photo_title_tv.setText("选择照片");
		choose_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each option closes the sheet before it launches its activity, so the dialog does
				// not remain behind the camera or picker.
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

	@Override
	public void onError(String toast, ResponseCommonBean responseCommonBean) {
		ToastManage.showToast(toast);
	}

	/**
	 * Built when the activity is constructed. onCompleted and onActivityResult route work through
	 * it, so cursor reads and view updates run on that thread's looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_CAPTURE_IMAGE:
				// photoUri is the MediaStore row inserted by takePhoto. Querying its DATA column
				// gives the filesystem path the camera wrote to.
				if (photoUri != null) {
					String[] projection = { MediaStore.Images.Media.DATA,
							MediaStore.Images.Media._ID };
					Cursor cursor = getContentResolver().query(photoUri, projection,
							null, null, null);
					if (cursor != null) {
						int column_index = cursor.getColumnIndexOrThrow(projection[0]);
						cursor.getColumnIndex(projection[1]);
						cursor.moveToFirst();
						photo_path = cursor.getString(column_index);
						cursor.close();
					}
				}
				// The resized copy becomes cameraFile, while the preview shows the original path,
				// not the resized file.
				if (photo_path != null) {
					cameraFile = new FileUtils().ResizeImg(photo_path);
					if (cameraFile != null && cameraFile.exists())
						imageLoader.displayImage("file://" + photo_path,
								touxiang);
				}
				break;
			case CHOOSE_PICTURE:
				// msg.obj carries the content Uri returned by the gallery picker.
				Uri selectedImage = (Uri) msg.obj;
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					photo_path = cursor.getString(columnIndex);
					cursor.close();
					if (photo_path != null) {
						// The extension test is case-insensitive. For example, "IMG_1.JPG"
						// lowercases to end in ".jpg" and passes. Any other extension shows a
						// toast and leaves cameraFile as it was.
						if (photo_path.toLowerCase().endsWith(".jpg")
								|| photo_path.toLowerCase().endsWith(".jpeg")
								|| photo_path.toLowerCase().endsWith(".png")
								|| photo_path.toLowerCase().endsWith(".gif")
								|| photo_path.toLowerCase().endsWith(".bmp")) {
							cameraFile = new FileUtils()
							.ResizeImg(photo_path);
							if (cameraFile != null && cameraFile.exists())
								imageLoader.displayImage("file://" + photo_path,
										touxiang);
						} else {
							Toast.makeText(CompleteInformationActivity.this,
									"请选择正确的图片", Toast.LENGTH_SHORT).show();
						}
					}
				}
				else{
					// When the resolver gives no cursor, the Uri's path is used directly as a file
					// path, and the extension check is skipped.
					photo_path=selectedImage.getPath();
					cameraFile = new FileUtils().ResizeImg(photo_path);
					if (cameraFile != null && cameraFile.exists())
						imageLoader.displayImage("file://" + photo_path, touxiang);
				}
				break;
			case GETSCHOOLLIST:
				// A null or empty list leaves adapter null. The spinner then has no selected item,
				// so the start button keeps refusing.
				List<SchoolModel> schoolList = (List<SchoolModel>) msg.obj;
				if (schoolList != null && schoolList.size() > 0) {
					adapter = new SchoolAdapter(CompleteInformationActivity.this, schoolList);
					spinner.setAdapter(adapter);
				}
				break;
			case FINISH_LOGIN:
				// Sends the plain string event "finish" to EventBus subscribers.
				EventBus.getDefault().post("finish");
				break;
			}
		};
	};

	@Override
	public void onCompleted(ResponseCommonBean responseCommonBean,
			RequestCommonBean resquestCommonBean) {
		if (responseCommonBean instanceof ResponseCompleteInformation) {
			handler.sendEmptyMessage(FINISH_LOGIN);
			// The returned user has its password replaced with the one from the intent's user
			// before it is stored.
			UserModel userModel = ((ResponseCompleteInformation) responseCommonBean).user;
			userModel.setPassword(user.getPassword());
			// Falls back to the intent's session id when the response's id is null, empty or the
			// literal text "null".
			if (userModel.getSessionid() == null
					|| userModel.getSessionid().equals("")
					|| userModel.getSessionid().equals("null")) {
				userModel.setSessionid(user.getSessionid());
			}
			myApplication.setUser(userModel);
			myApplication.setIsLogin(true);
			InitEaseUtil.init(userModel.getMobile(), CompleteInformationActivity.this);
			// If the main activity already exists it is told to refresh via RefreshModel(0);
			// otherwise it is started. In both cases this screen then finishes.
			if (myApplication.getActivityManager().isExitMainActivity()) {
				EventBus.getDefault().post(new RefreshModel(0));
			} else {
				JumpToActivity(MainActivity.class);
			}
			finish();
		} else if (responseCommonBean instanceof ResponseSchoolLists) {
			List<SchoolModel> schoolList = ((ResponseSchoolLists) responseCommonBean).schoolList;
			// The list is handed to the handler so the adapter is created inside handleMessage.
			handler.sendMessage(handler.obtainMessage(GETSCHOOLLIST, schoolList));
		}
	}

	@Override
	public void onUpdateSession(ResponseCommonBean responseCommonBean) {

	}

	@Override
	public void onInit() {
		// Shows the blacklist message, then clears the login flag, the user and the saved
		// username, opens LoginActivity and broadcasts FinishAllActivityModel.
		ToastManage.showToast("您已被列为黑名单！");
		MyApplication.getInstance().setIsLogin(false);
		MyApplication.getInstance().setUser(null);
		SPUtil.saveString("username", null);
		JumpToActivity(LoginActivity.class);
		EventBus.getDefault().post(new FinishAllActivityModel());
	}

	private Uri photoUri;

	private void takePhoto() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			// Inserts an empty row into external images. The camera writes into the returned Uri
			// through EXTRA_OUTPUT, and the handler later queries that Uri for the file path.
			photoUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

			// Request code 100 is matched in onActivityResult and becomes handler message
			// REQUEST_CAPTURE_IMAGE.
			startActivityForResult(intent, 100);
		} else {
			Toast.makeText(CompleteInformationActivity.this, "内存卡不存在", Toast.LENGTH_LONG)
					.show();
		}
	}

	private void selectPhoto() {

		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 101 is matched in onActivityResult and becomes handler message
		// CHOOSE_PICTURE.
		startActivityForResult(intent, 101);

	}

	/**
	 * Starts empty, so the start button's photo check fails until a taken or picked photo is
	 * resolved.
	 */
	private String photo_path = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are ignored, which leaves the previous photo in place.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				handler.sendEmptyMessage(REQUEST_CAPTURE_IMAGE);
			}
		} else if (requestCode == 101) {
			if (resultCode == RESULT_OK) {
				// A picker result without data is dropped silently.
				if (data != null)
					handler.sendMessage(handler.obtainMessage(
							CHOOSE_PICTURE, data.getData()));
			}
		}
	}

	/**
	 * Uploads cameraFile off the UI thread. It returns the URL, or null when an UpYunException is
	 * caught.
	 */
	private class UploadTask extends AsyncTask<File, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(File... params) {
			String URL = null;
			try {
				// The key combines the user id with the upload time. For example, user 42 yields
				// "/XIMI_THREE/Android/Head/42_" plus the time text plus ".jpg".
				String SAVE_KEY = "/XIMI_THREE/Android/Head/"
						+ user.getUser_id() + "_"
						+ TimeUtil.getCurrentTimeInUpLoad() + ".jpg";
				// The policy carries the save key and EXPIRATION. The signature is computed over
				// the policy joined to the second string by "&".
				String policy = UpYunUtils.makePolicy(SAVE_KEY, EXPIRATION,
						"semigroup");
				String signature = UpYunUtils.signature(policy + "&" + "UPYUN_FORM_API_SECRET");
				URL = Uploader.upload(policy, signature, "semigroup", params[0]);
			} catch (UpYunException e) {
				e.printStackTrace();
			}
			return URL;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Re-enables the start button whatever the upload outcome was.
			bt_start.setEnabled(true);
			if (result != null) {
				// getSchool_id returns text that is parsed to an int here. The remaining arguments
				// come from the intent's user, the name field and sex_select.
				actionCompleteUserInfo(user.getMobile(), user.getPassword(),
						name.getText().toString(), Integer.parseInt(
								((SchoolModel) spinner.getSelectedItem())
										.getSchool_id()), sex_select, result);
			} else {
				ToastManage.showToast("图片上传失败~请重试~");
			}
		}

	}

}
