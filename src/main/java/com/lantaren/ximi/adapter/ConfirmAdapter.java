/*
 * Lists join requests for the user's activities. Each row shows the applicant and either accept
 * and refuse buttons or the final status. A button opens a confirmation dialog, and its OK button
 * records the row position and the decision in shared fields, then sends the request with this
 * adapter as the callback object. The callbacks only post handler messages. A success message
 * updates that row's status. A session-refresh signal refreshes the session and then replays the
 * same request. A failed refresh or a blacklist notice logs the user out.
 */
package com.lantaren.ximi.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantaren.ximi.R;
import com.lantaren.ximi.activity.LoginActivity;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.interfaceall.InterfaceDataAction;
import com.lantaren.ximi.interfaceall.InterfaceDataTask;
import com.lantaren.ximi.model.ConfirmModel;
import com.lantaren.ximi.model.FinishAllActivityModel;
import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.response.ResponseConfirm;
import com.lantaren.ximi.response.ResponseUpdateSessionId;
import com.lantaren.ximi.util.SPUtil;
import com.lantaren.ximi.util.ToastManage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ConfirmAdapter extends BaseAdapter implements InterfaceDataTask.DataHandlerCallback {
    private Context context;
    private String type;
    /**
     * The constructor replaces this with the caller's list, so the adapter reads from and appends
     * to that same list object.
     */
    private List<ConfirmModel> lists = new ArrayList<ConfirmModel>();
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private MyApplication myApplication = MyApplication.getInstance();
    /**
     * Appends a further batch of requests after the existing rows and redraws. Earlier rows keep
     * their positions, so a stored row index still points at the same request.
     */
    public void onDateChange(List<ConfirmModel> lists) {
        this.lists.addAll(lists);
        this.notifyDataSetChanged();
    }
    /**
     * Handler message codes: a finished accept or refuse request, a request to refresh the
     * session, and a replay of the last accept or refuse after a refresh.
     */
    private static final int UPDATE_SESSION = 1;
    private static final int GET_OPRATION = 2;
    private static final int OPRATION_SUCCESS = 0;
    /**
     * Row index of the latest accept or refuse, set together with type just before each request.
     * The handler reads both only when the reply or the replay arrives, so a second request sent
     * before the first reply overwrites what that reply will update.
     */
    private int _position;
    /**
     * Created with no looper argument, so it runs messages on the looper of the thread that builds
     * the adapter. Callbacks post here instead of touching the list or sending requests
     * themselves.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case OPRATION_SUCCESS:
                    // type is "1" only after an accept. Any other value is treated as a refuse and
                    // stored as status 2, which getView shows as the refused label.
                    if("1".equals(type)){
                        ToastManage.showToast("同意申请~");
                        lists.get(_position).setStatus(1);
                    }else{
                        ToastManage.showToast("拒绝申请~");
                        lists.get(_position).setStatus(2);
                    }
                    notifyDataSetChanged();
                    break;
                case UPDATE_SESSION:
                    // Sends the current user's session id, user id and timestamp to get a new
                    // session. A successful reply comes back as a ResponseUpdateSessionId in
                    // onCompleted.
                    actionUpdateSessionId(myApplication.getCurrentUser().getSessionid(), String.valueOf(myApplication.getCurrentUser().getUser_id()), myApplication.getCurrentUser().getTimestamp());
                    break;
                case GET_OPRATION:
                    // Replays the interrupted request for the same row and decision. actionConfirm
                    // reads the session id from the current user at send time, so the replay uses
                    // the refreshed one.
                    actionConfirm(lists.get(_position).getVerify_id(),type);
                    break;
                default:
                    break;
            }
        }

    };
    public ConfirmAdapter(Context context, List<ConfirmModel> lists) {
        this.lists = lists;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();

    }
    @Override
    public int getCount() {
        return lists.size();
    }
    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ConfirmModel entity = lists.get(position);
        ConfirmClick confirmClick;
        RefuseClick refuseClick;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_confirm, null);
            {
                holder.confirm_head_pic = (ImageView) convertView.findViewById(R.id.confirm_head_pic);
                holder.confirm_name = (TextView) convertView.findViewById(R.id.confirm_name);
                holder.confirm_time = (TextView) convertView.findViewById(R.id.confirm_time);
                holder.confirm_title = (TextView) convertView.findViewById(R.id.confirm_title);
                holder.confirm_tv = (TextView) convertView.findViewById(R.id.confirm_tv);
                holder.refuse_tv = (TextView) convertView.findViewById(R.id.refuse_tv);
                holder.confirm_status_tv = (TextView) convertView.findViewById(R.id.confirm_status_tv);
                holder.refuse_status_tv = (TextView) convertView.findViewById(R.id.refuse_status_tv);
                confirmClick = new ConfirmClick();
                holder.confirm_tv.setOnClickListener(confirmClick);
                refuseClick = new RefuseClick();
                holder.refuse_tv.setOnClickListener(refuseClick);
                convertView.setTag(holder);
                // A keyed setTag needs an application resource id, so the button ids serve as
                // keys. The unkeyed tag stays free for the holder.
                convertView.setTag(holder.confirm_tv.getId(), confirmClick);
                convertView.setTag(holder.refuse_tv.getId(), refuseClick);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
            confirmClick = (ConfirmClick) convertView.getTag(holder.confirm_tv.getId());
            refuseClick = (RefuseClick) convertView.getTag(holder.refuse_tv.getId());
        }
        imageLoader.displayImage(entity.getJoin_user_photo(), holder.confirm_head_pic);
        holder.confirm_name.setText(entity.getJoin_user_nick());
        holder.confirm_time.setText(entity.getCreate_time());
        holder.confirm_title.setText(entity.getAct_title());
        // Status 0 is pending and shows both action buttons. Status 1 shows only the accepted
        // label, and any other value shows only the refused label. All four views are set every
        // time because a recycled row may carry another row's visibility.
        if(entity.getStatus() == 0){
            holder.confirm_tv.setVisibility(View.VISIBLE);
            holder.refuse_tv.setVisibility(View.VISIBLE);
            holder.confirm_status_tv.setVisibility(View.GONE);
            holder.refuse_status_tv.setVisibility(View.GONE);
        //点击同意的时候
        }else if(entity.getStatus() == 1){
            holder.confirm_tv.setVisibility(View.GONE);
            holder.refuse_tv.setVisibility(View.GONE);
            holder.confirm_status_tv.setVisibility(View.VISIBLE);
            holder.refuse_status_tv.setVisibility(View.GONE);
        //点击拒绝的时候
        }else {
            holder.confirm_tv.setVisibility(View.GONE);
            holder.refuse_tv.setVisibility(View.GONE);
            holder.confirm_status_tv.setVisibility(View.GONE);
            holder.refuse_status_tv.setVisibility(View.VISIBLE);
		}
        // Rebinding the position keeps a recycled row's buttons acting on the item now shown, not
        // the one the row was first inflated for.
        confirmClick.setPosition(position);
        refuseClick.setPosition(position);
        return convertView;
    }
    class ViewHolder {
        ImageView confirm_head_pic;
        TextView confirm_status_tv,refuse_status_tv,confirm_name, confirm_time, confirm_title, confirm_tv, refuse_tv;
    }

    @Override
    public void onError(String error, ResponseCommonBean response) {
        // A failed session refresh logs the user out: it clears the login flag, the user and the
        // saved username, opens the login screen, and posts an event to finish other activities.
        // Other errors only toast the message.
        if (response instanceof ResponseUpdateSessionId) {
            //返回到账号登录界面
            MyApplication.getInstance().setIsLogin(false);
            MyApplication.getInstance().setUser(null);
            SPUtil.saveString("username", null);
            context.startActivity(new Intent(context, LoginActivity.class));
            EventBus.getDefault().post(new FinishAllActivityModel());
        }else {
            ToastManage.showToast(error);
        }
    }

    /**
     * An accept or refuse reply posts OPRATION_SUCCESS to mark the row. A session reply stores the
     * new timestamp and session id on the current user, saves the user back, and then posts the
     * replay of the pending request.
     */
    @Override
    public void onCompleted(ResponseCommonBean result, RequestCommonBean requestCommonBean) {
if(result instanceof ResponseConfirm){
    handler.sendEmptyMessage(OPRATION_SUCCESS);
}else if (result instanceof ResponseUpdateSessionId) {
            String timeStamp = ((ResponseUpdateSessionId) result).timestamp;
            String sessionid = ((ResponseUpdateSessionId) result).sessionid;
            myApplication.getCurrentUser().setTimestamp(timeStamp);
            myApplication.getCurrentUser().setSessionid(sessionid);
            myApplication.setUser(myApplication.getCurrentUser());
            handler.sendEmptyMessage(GET_OPRATION);
        }
    }

    /**
     * Ignores the response and starts the chain: refresh the session first, then resend the last
     * accept or refuse once the refresh succeeds.
     */
    @Override
    public void onUpdateSession(ResponseCommonBean result) {
        handler.sendEmptyMessage(UPDATE_SESSION);
    }

    /**
     * Shows a notice that the account is blacklisted, then runs the same logout steps as a failed
     * session refresh in onError.
     */
    @Override
    public void onInit() {
        ToastManage.showToast("您已被列为黑名单！");
        MyApplication.getInstance().setIsLogin(false);
        MyApplication.getInstance().setUser(null);
        SPUtil.saveString("username", null);
        context.startActivity(new Intent(context, LoginActivity.class));
        EventBus.getDefault().post(new FinishAllActivityModel());
    }
    /**
     * 处理是否同意申请请求
     */
    public void actionConfirm(String id,String type) {
        // The input is positional: session id, verify id, then type ("1" accept, "2" refuse). The
        // adapter itself is handed over as the callback object.
        Vector<Object> input = new Vector<Object>();
        input.add(myApplication.getCurrentUser().getSessionid());
        input.add(id);
        input.add(type);
        InterfaceDataAction.actionConfirm(context, ConfirmAdapter.this, input);
    }
    /**
     * 更新sessionid和timestamp
     */
    public void actionUpdateSessionId(String sessionid, String user_id, String timestamp) {
        // The input order is session id, user id, timestamp. An error whose response is a
        // ResponseUpdateSessionId triggers the logout branch in onError.
        Vector<Object> input = new Vector<Object>();
        input.add(sessionid);
        input.add(user_id);
        input.add(timestamp);
        InterfaceDataAction.actionUpdateSession(context, ConfirmAdapter.this, input);
    }
    /**
     * 拒绝申请dialog点击事件
     * */
    public class RefuseClick implements View.OnClickListener {
        private int position;
        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            // show() runs before setContentView so the custom layout replaces the content the
            // dialog builds on first show. The buttons are then found through the dialog's window.
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_confirm_layout);
            window.setGravity(Gravity.CENTER);
            TextView confirm_button = (TextView) window.findViewById(R.id.confirm_button);
            TextView content = (TextView) window.findViewById(R.id.content);
            TextView cancel = (TextView) window.findViewById(R.id.cancel_button);
            content.setText("您即将拒绝" + lists.get(position).getJoin_user_nick() + "申请。");
            confirm_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // These must be set before actionConfirm, because the success handler and any
                    // session replay read _position and type, not the arguments passed here.
                    _position = position;
                    type = "2";
                    actionConfirm(lists.get(position).getVerify_id(),type);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }
    }

    /**
     * Same dialog flow as RefuseClick, but with an accept message and type "1".
     */
    public class ConfirmClick implements View.OnClickListener {
        private int position;
        public void setPosition(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_confirm_layout);
            window.setGravity(Gravity.CENTER);
            TextView confirm_button = (TextView) window.findViewById(R.id.confirm_button);
            TextView content = (TextView) window.findViewById(R.id.content);
            TextView cancel = (TextView) window.findViewById(R.id.cancel_button);
            content.setText("您即将通过" + lists.get(position).getJoin_user_nick() + "申请，" + "恭喜您的活动又将增加一位小伙伴。");
            confirm_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                   //处理是否同意申请
                    _position = position;
                    // Set before the request so that the reply marks this row as accepted (status
                    // 1).
                    type = "1";
                    actionConfirm(lists.get(position).getVerify_id(),type);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }
    }
}
