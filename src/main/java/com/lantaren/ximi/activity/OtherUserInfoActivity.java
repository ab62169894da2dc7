/*
 * Shows another user's profile from a UserModel passed in the launching intent under the key
 * "data". initViews reads the model and, only if it is present, posts INIT_DATA to the handler,
 * which copies the model's fields into the views. Text fields that are null keep whatever the
 * layout already shows.
 */
package com.lantaren.ximi.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lantaren.ximi.R;
import com.lantaren.ximi.base.BaseActivity;
import com.lantaren.ximi.base.Constant;
import com.lantaren.ximi.model.UserModel;

public class OtherUserInfoActivity extends BaseActivity implements Constant{

    /**
     * Message code that the handler recognises; other codes are ignored.
     */
    private static final int INIT_DATA = 3;

    private RoundedImageView riv_head_pic; //头像
    private ImageView iv_sex;  //性别图像
    private TextView tv_motion;//恋爱情况
    private TextView tv_name;//真名
    private TextView tv_school;//学校
    private TextView tv_zy;//专业
    private TextView qm;//签名
    private TextView tv_xy;//学院
    private ImageView pic_lists;
    private UserModel userModel;


    public OtherUserInfoActivity() {
        super(R.layout.activity_other_user_info);
    }

    @Override
    public void findIds() {
        riv_head_pic= (RoundedImageView) findViewById(R.id.head_pic);
        iv_sex=(ImageView)findViewById(R.id.sex);
        tv_motion= (TextView) findViewById(R.id.motion);
        tv_name=(TextView)findViewById(R.id.name);
        tv_school=(TextView)findViewById(R.id.school);
        tv_zy=(TextView)findViewById(R.id.zy);
        qm=(TextView)findViewById(R.id.qm);
        tv_xy= (TextView) findViewById(R.id.xy);
        pic_lists= (ImageView) findViewById(R.id.pic_lists);
    }

    @Override
    public void initViews() {

        initTitle("个人资料");
        titlebar.getLeft().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_back, 0, 0, 0);

        // The model arrives serialized, so this object is a copy owned by this screen. When it is
        // missing, no message is sent and the views stay as laid out.
        userModel= (UserModel) getIntent().getSerializableExtra("data");

        if (userModel!=null) {
            handler.sendEmptyMessage(INIT_DATA);
        }
    }

    /**
     * Created as a field with no looper argument, so it handles messages on the thread that builds
     * the activity, where the views can be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_DATA:
                    if(userModel.getUser_head()!=null){
                        imageLoader.displayImage(userModel.getUser_head(),riv_head_pic);
                    }
                    if(userModel.getUser_sign()!= null){
                        qm.setText(userModel.getUser_sign());
                    }
                    if(userModel.getReal_name()!=null){
                        tv_name.setText(userModel.getReal_name());
                    }
                    // Sex 0 shows the male icon and any other value shows the female icon.
                    if(userModel.getSex()==0){
                        iv_sex.setImageResource(R.mipmap.icon_sex_male);
                    }else{
                        iv_sex.setImageResource(R.mipmap.icon_sex_female);
                    }
                    // Emotion type 0 reads as not dating and any other value as dating. Both
                    // branches clear the text's compound drawables first.
                    if(userModel.getEmotion_type()==0){
                        tv_motion.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        tv_motion.setText("未恋爱");
                    }else{
                        tv_motion.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        tv_motion.setText("恋爱中");
                    }
                    if(userModel.getSchool_name()!=null){
                        tv_school.setText(userModel.getSchool_name());
                    }
                    if(userModel.getUser_academy()!=null){
                        tv_xy.setText(userModel.getUser_academy());
                    }
                    if(userModel.getUser_profess()!=null){
                        tv_zy.setText(userModel.getUser_profess());
                    }
                    break;

            }
        }
    };
}
