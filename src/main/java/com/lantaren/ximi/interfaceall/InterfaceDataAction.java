/*
 * Static entry points that turn a positional Vector of UI values into a typed request bean, pair
 * it with an empty response bean of the matching type, and hand both to an InterfaceDataTask
 * together with the caller's callback. Most methods read the vector by fixed index and cast each
 * element, so the caller must supply values in exactly the order and boxed type that method reads.
 * A missing index throws ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException
 * before any task starts. Every call passes isThread true, so the request runs on a new thread and
 * results arrive only through the callback. The first flag chooses whether a loading dialog is
 * shown.
 */
package com.lantaren.ximi.interfaceall;

import android.content.Context;

import com.lantaren.ximi.activity.CompleteInformationActivity;
import com.lantaren.ximi.activity.FeedBackActivity;
import com.lantaren.ximi.activity.LoginActivity;
import com.lantaren.ximi.activity.ModifyUserInfoActivity;
import com.lantaren.ximi.activity.WritePasswordActivity;
import com.lantaren.ximi.interfaceall.InterfaceDataTask.DataHandlerCallback;
import com.lantaren.ximi.request.RequestActivityDetail;
import com.lantaren.ximi.request.RequestActivitySquare;
import com.lantaren.ximi.request.RequestAlterMyPhotoList;
import com.lantaren.ximi.request.RequestAttentionByList;
import com.lantaren.ximi.request.RequestAttentionOperation;
import com.lantaren.ximi.request.RequestAttentionToList;
import com.lantaren.ximi.request.RequestBannerList;
import com.lantaren.ximi.request.RequestCompleteInformation;
import com.lantaren.ximi.request.RequestConfirm;
import com.lantaren.ximi.request.RequestConfirmList;
import com.lantaren.ximi.request.RequestCreateAc;
import com.lantaren.ximi.request.RequestGetCode;
import com.lantaren.ximi.request.RequestInputPasswordRegister;
import com.lantaren.ximi.request.RequestInputPasswordReset;
import com.lantaren.ximi.request.RequestJoinAc;
import com.lantaren.ximi.request.RequestKeyWord;
import com.lantaren.ximi.request.RequestLogin;
import com.lantaren.ximi.request.RequestModifyUserInfo;
import com.lantaren.ximi.request.RequestMyActivity;
import com.lantaren.ximi.request.RequestMySchedule;
import com.lantaren.ximi.request.RequestNoticeList;
import com.lantaren.ximi.request.RequestOtherActivity;
import com.lantaren.ximi.request.RequestOtherUserInfo;
import com.lantaren.ximi.request.RequestPraise;
import com.lantaren.ximi.request.RequestRegister;
import com.lantaren.ximi.request.RequestReport;
import com.lantaren.ximi.request.RequestSchoolLists;
import com.lantaren.ximi.request.RequestSearchActivity;
import com.lantaren.ximi.request.RequestSetClientId;
import com.lantaren.ximi.request.RequestSetNotice;
import com.lantaren.ximi.request.RequestSuggest;
import com.lantaren.ximi.request.RequestUpdateSessionId;
import com.lantaren.ximi.request.RequestUserList;
import com.lantaren.ximi.response.ResponseActivityDetail;
import com.lantaren.ximi.response.ResponseActivitySquare;
import com.lantaren.ximi.response.ResponseAlterMyPhotoList;
import com.lantaren.ximi.response.ResponseAttentionByList;
import com.lantaren.ximi.response.ResponseAttentionOperation;
import com.lantaren.ximi.response.ResponseAttentionToList;
import com.lantaren.ximi.response.ResponseBannerList;
import com.lantaren.ximi.response.ResponseCompleteInformation;
import com.lantaren.ximi.response.ResponseConfirm;
import com.lantaren.ximi.response.ResponseConfirmList;
import com.lantaren.ximi.response.ResponseCreateAc;
import com.lantaren.ximi.response.ResponseGetCode;
import com.lantaren.ximi.response.ResponseInputPasswordRegister;
import com.lantaren.ximi.response.ResponseInputPasswordReset;
import com.lantaren.ximi.response.ResponseJoinAc;
import com.lantaren.ximi.response.ResponseKeyword;
import com.lantaren.ximi.response.ResponseLogin;
import com.lantaren.ximi.response.ResponseModifyUserInfo;
import com.lantaren.ximi.response.ResponseMyActivity;
import com.lantaren.ximi.response.ResponseMySchedule;
import com.lantaren.ximi.response.ResponseNoticeList;
import com.lantaren.ximi.response.ResponseOtherActivity;
import com.lantaren.ximi.response.ResponseOtherUserInfo;
import com.lantaren.ximi.response.ResponsePraise;
import com.lantaren.ximi.response.ResponseRegister;
import com.lantaren.ximi.response.ResponseReport;
import com.lantaren.ximi.response.ResponseSchoolLists;
import com.lantaren.ximi.response.ResponseSearchActivity;
import com.lantaren.ximi.response.ResponseSetClientId;
import com.lantaren.ximi.response.ResponseSetNotice;
import com.lantaren.ximi.response.ResponseSuggest;
import com.lantaren.ximi.response.ResponseUpdateSessionId;
import com.lantaren.ximi.response.ResponseUserList;

import java.util.Vector;

/**
 * Holds no state; every method is static and returns as soon as the task has been started.
 */
public class InterfaceDataAction {

	/*
	 * login action
	 */
	public static void login(Context context, DataHandlerCallback callback, Vector<Object> valueList) {
		// Expects valueList = [mobile String, password String]. The two true flags show the
		// loading dialog and run the request on a background thread.
		RequestLogin request = new RequestLogin();
		request.setMobile((String) valueList.get(0));
		request.setPassword((String) valueList.get(1));
		new InterfaceDataTask<RequestLogin, ResponseLogin>(context, 
				request, new ResponseLogin(), callback,true,true).excute();

	}

	/*
	 * get_code action
	 */
	public static void get_code(LoginActivity context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Index 0 is the mobile String, but index 1 must be a boxed Integer, not a String; passing
		// "1" there throws ClassCastException.
		RequestGetCode request = new RequestGetCode();
		request.setMobile((String) valueList.get(0));
		request.setType((Integer) valueList.get(1));
		new InterfaceDataTask<RequestGetCode, ResponseGetCode>(context, 
				request, new ResponseGetCode(), callback,true,true).excute();
	}
	/*
	 * register action
	 */
	public static void register(LoginActivity context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// valueList layout: [mobile, verification code], both Strings.
		RequestRegister request = new RequestRegister();
		request.setMobile((String) valueList.get(0));
		request.setCode((String) valueList.get(1));
		new InterfaceDataTask<RequestRegister, ResponseRegister>(context, request,new ResponseRegister(),callback,true,true).excute();
	}
	/*
	 * input_passwordRegister action
	 */
	public static void input_passwordRegister(WritePasswordActivity context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Three Strings in order: mobile, new password, cap_code. This is the same layout as
		// input_passwordReset.
		RequestInputPasswordRegister request = new RequestInputPasswordRegister();
		request.setMobile((String) valueList.get(0));
		request.setPassword((String) valueList.get(1));
		request.setCap_code((String) valueList.get(2));
		new InterfaceDataTask<RequestInputPasswordRegister, ResponseInputPasswordRegister>(context, 
				request, new ResponseInputPasswordRegister(), callback,true,true).excute();
	}
	/*
	 * input_passwordReset action
	 */
	public static void input_passwordReset(LoginActivity context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Same three-String layout as input_passwordRegister; only the request and response types
		// differ, so which server call is made depends on which method is invoked.
		RequestInputPasswordReset request = new RequestInputPasswordReset();
		request.setMobile((String) valueList.get(0));
		request.setPassword((String) valueList.get(1));
		request.setCap_code((String) valueList.get(2));
		new InterfaceDataTask<RequestInputPasswordReset, ResponseInputPasswordReset>(context, 
				request, new ResponseInputPasswordReset(), callback,true,true).excute();
	}

	/*
	 * getSchoolList action
	 */
	public static void actionGetSchoolList(CompleteInformationActivity context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// valueList is ignored and the request is sent with no fields set. The vector is never
		// dereferenced, so an empty Vector works.
		RequestSchoolLists request = new RequestSchoolLists();
		new InterfaceDataTask<RequestSchoolLists, ResponseSchoolLists>(context, 
				request, new ResponseSchoolLists(), callback,true,true).excute();
	}
	/*
	 * actionCompleteUserInfo action
	 */
	public static void actionCompleteUserInfo(CompleteInformationActivity context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Seven entries: mobile, password and real name (Strings), school id and sex (Integers),
		// head image String, and session id at index 6. Indexes 3 and 4 must be Integer or the
		// cast fails.
		RequestCompleteInformation request = new RequestCompleteInformation();
		request.setMobile((String) valueList.get(0));
		request.setPassword((String) valueList.get(1));
		request.setReal_name((String) valueList.get(2));
		request.setSchool_id((Integer) valueList.get(3));
		request.setSex((Integer) valueList.get(4));
		request.setUser_head((String) valueList.get(5));
		request.setSessionid((String) valueList.get(6));
		new InterfaceDataTask<RequestCompleteInformation, ResponseCompleteInformation>(context, request, new ResponseCompleteInformation(), callback,true,true).excute();
	}
	/*
	 * actionModifyUserInfo action
	 */
	public static void actionModifyUserInfo(ModifyUserInfoActivity context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Session id comes first here (index 0), unlike actionCompleteUserInfo where it is last.
		// Integers are expected at 1 (school), 2 (sex) and 7 (emotion type), and Strings
		// everywhere else.
		RequestModifyUserInfo request = new RequestModifyUserInfo();
		request.setSessionid((String) valueList.get(0));
		request.setSchool_id((Integer) valueList.get(1));
		request.setSex((Integer) valueList.get(2));
		request.setUser_head((String) valueList.get(3));
		request.setUser_academy((String) valueList.get(4));
		request.setUser_profess((String) valueList.get(5));
		request.setUser_sign((String) valueList.get(6));
		request.setEmotion_type((Integer) valueList.get(7));
		new InterfaceDataTask<RequestModifyUserInfo, ResponseModifyUserInfo>(context, request, new ResponseModifyUserInfo(), callback,true,true).excute();
	}
	/*
	 * actionSuggest action
	 */
	public static void actionSuggest(FeedBackActivity context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// [session id, feedback content], both Strings.
		RequestSuggest request = new RequestSuggest();
		request.setSessionid((String) valueList.get(0));
		request.setContent((String) valueList.get(1));
		new InterfaceDataTask<RequestSuggest, ResponseSuggest>(context, 
				request, new ResponseSuggest(), callback,true,true).excute();
	}
	/*
	 * actionAlterMyPhotoList action
	 */
	public static void actionAlterMyPhotoList(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Index 0 is the photo list as a single String and index 1 is the session id; the list is
		// passed through as given, so any joining of several photos is done by the caller.
		RequestAlterMyPhotoList requeset=new RequestAlterMyPhotoList();
		requeset.setPhoto_list((String)valueList.get(0));
		requeset.setSessionid((String)valueList.get(1));
		new InterfaceDataTask<RequestAlterMyPhotoList,ResponseAlterMyPhotoList>(context,
				requeset, new ResponseAlterMyPhotoList(), callback,true,true).excute();
	}
	/*
	 * actionReport action
	 */
	public static void actionReport(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// isShowPb is false here, so no dialog appears while the report is sent. Layout: [session
		// id String, target user id Integer, reason String].
		RequestReport requeset=new RequestReport();
		requeset.setSessionId((String)valueList.get(0));
		requeset.setTo_user_id((Integer)valueList.get(1));
		requeset.setReason((String) valueList.get(2));
		new InterfaceDataTask<RequestReport,ResponseReport>(context,
				requeset, new ResponseReport(), callback,false,true).excute();
	}
	/*
	 * actionGetAttentionToList action
	 */
	public static void actionGetAttentionToList(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Layout: [user id Integer, session id String, create_time String]. create_time is
		// forwarded as given, so the caller decides where in the list loading starts. No dialog is
		// shown.
		RequestAttentionToList requset=new RequestAttentionToList();
		requset.setUser_id((Integer)valueList.get(0));
		requset.setSessionid((String)valueList.get(1));
		requset.setCreate_time((String)valueList.get(2));
		new InterfaceDataTask<RequestAttentionToList,ResponseAttentionToList>(context,
				requset, new ResponseAttentionToList(), callback,false,true).excute();
	}
	/*
	 * actionAttentionOperate action
	 */
	public static void actionAttentionOperate(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Same first two slots as the attention list calls (user id Integer, session id String),
		// plus type Integer at index 2. Unlike those list calls, this one shows the dialog.
		RequestAttentionOperation requset=new RequestAttentionOperation();
		requset.setUser_id((Integer)valueList.get(0));
		requset.setSessionid((String)valueList.get(1));
		requset.setType((Integer)valueList.get(2));
		new InterfaceDataTask<RequestAttentionOperation,ResponseAttentionOperation>(context,
				requset, new ResponseAttentionOperation(), callback,true,true).excute();
	}
	/*
	 * actionGetAttentionByList action
	 */
	public static void actionGetAttentionByList(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Mirrors actionGetAttentionToList exactly in layout and flags; only the request/response
		// pair differs.
		RequestAttentionByList requset=new RequestAttentionByList();
		requset.setUser_id((Integer)valueList.get(0));
		requset.setSessionid((String)valueList.get(1));
		requset.setCreate_time((String)valueList.get(2));
		new InterfaceDataTask<RequestAttentionByList,ResponseAttentionByList>(context,
				requset, new ResponseAttentionByList(), callback,false,true).excute();
	}
	/*
	 * 我的活动页面
	 */
	public static void actionMyActivities(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// activity_id here is an Integer at index 0, whereas the square, detail, join and search
		// calls take it as a String; mixing the two raises ClassCastException. Index 2 is the
		// Integer type.
		RequestMyActivity requset=new RequestMyActivity();
		requset.setActivity_id((Integer)valueList.get(0));
		requset.setSessionid((String)valueList.get(1));
		requset.setType((Integer)valueList.get(2));
		new InterfaceDataTask<RequestMyActivity,ResponseMyActivity>(context,
				requset, new ResponseMyActivity(), callback,false,true).excute();
	}
	/*
	 * 他人的活动页面
	 */
	public static void actionOtherActivities(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Layout: [activity id Integer, session id String, user id Integer]. No dialog is shown.
		RequestOtherActivity requset=new RequestOtherActivity();
		requset.setActivity_id((Integer)valueList.get(0));
		requset.setSessionid((String)valueList.get(1));
		requset.setUser_id((Integer)valueList.get(2));
		new InterfaceDataTask<RequestOtherActivity,ResponseOtherActivity>(context,
				requset, new ResponseOtherActivity(), callback,false,true).excute();
	}
	/*
	 * 他人资料页面
	 */
	public static void actionOtherUserInfo(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Layout: [user id Integer, session id String]. This call shows the dialog, unlike the
		// attention list calls that take the same first two slots.
		RequestOtherUserInfo requset=new RequestOtherUserInfo();
		requset.setUser_id((Integer)valueList.get(0));
		requset.setSessionid((String)valueList.get(1));
		new InterfaceDataTask<RequestOtherUserInfo,ResponseOtherUserInfo>(context,
				requset, new ResponseOtherUserInfo(), callback,true,true).excute();
	}
	/*
	 * banner
	 */
	public static void actionBannerList(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// valueList is unused and no request field is set. Runs without a dialog.
		RequestBannerList requset=new RequestBannerList();
		new InterfaceDataTask<RequestBannerList,ResponseBannerList>(context,
				requset, new ResponseBannerList(), callback,false,true).excute();
	}
	/*
	 * activity_square
	 */
	public static void actionActivityList(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Both entries are Strings: type at index 0 and activity_id at index 1. The String
		// activity_id differs from the Integer one in actionMyActivities.
		RequestActivitySquare request=new RequestActivitySquare();
		request.setType((String)valueList.get(0));
		request.setActivity_id((String)valueList.get(1));
		new InterfaceDataTask<RequestActivitySquare,ResponseActivitySquare>(context,
				request, new ResponseActivitySquare(), callback,false,true).excute();
	}
	/*
	 * my_scheduleResponse
	 */
	public static void actionMyScheduleList(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Index 2 (the page) must be an Integer, while start_time and session id are Strings.
		RequestMySchedule request=new RequestMySchedule();
		request.setStart_time((String)valueList.get(0));
		request.setSessionid((String)valueList.get(1));//sessionId
		request.setPage((Integer)valueList.get(2));
		new InterfaceDataTask<RequestMySchedule,ResponseMySchedule>(context,
				request, new ResponseMySchedule(), callback,false,true).excute();
	}
	/*
	 * activity_detail
	 */
	public static void actionActivityDetail(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Session id comes first, then activity id as a String. The dialog is shown.
		RequestActivityDetail request=new RequestActivityDetail();
		request.setSessionId((String) valueList.get(0));
		request.setActivity_id((String)valueList.get(1));
		new InterfaceDataTask<RequestActivityDetail,ResponseActivityDetail>(context,
				request, new ResponseActivityDetail(), callback,true,true).excute();
	}
	/*
	 * create_ac
	 */
	public static void actionCreateAc(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Nine Strings in fixed order: title, address, max_num, is_joinverify, info, category,
		// session id, picture list, start time. Every slot is cast to String, including max_num
		// and is_joinverify, so an Integer in any slot throws ClassCastException.
		RequestCreateAc request=new RequestCreateAc();
		request.setAc_title((String)valueList.get(0));
		request.setAddress((String)valueList.get(1));
		request.setMax_num((String)valueList.get(2));
		request.setIs_joinverify((String)valueList.get(3));
		request.setAc_info((String)valueList.get(4));
		request.setAc_cate((String)valueList.get(5));
		request.setSessionid((String)valueList.get(6));
		request.setPic_list((String)valueList.get(7));
		request.setStart_time((String)valueList.get(8));
		new InterfaceDataTask<RequestCreateAc,ResponseCreateAc>(context,
				request, new ResponseCreateAc(), callback,true,true).excute();
	}
	
	/*
	 * join_user_list
	 */
	public static void actionJoinUserList(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Layout: [activity id String, create_time String]. No session id is sent with this
		// request.
		RequestUserList request=new RequestUserList();
		request.setActivity_id((String)valueList.get(0));
		request.setCreate_time((String)valueList.get(1));
		new InterfaceDataTask<RequestUserList,ResponseUserList>(context,
				request, new ResponseUserList(), callback,false,true).excute();
	}
	/*
	 * noticeListResponse
	 */
	public static void actionNoticeList(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Layout: [session id, create_time], both Strings. No dialog is shown.
		RequestNoticeList request=new RequestNoticeList();
		request.setSessionid((String)valueList.get(0));
		request.setCreate_time((String)valueList.get(1));
		new InterfaceDataTask<RequestNoticeList,ResponseNoticeList>(context,
				request, new ResponseNoticeList(), callback,false,true).excute();
	}
	/*
	 * 搜索框搜索关键词
	 */
	public static void actionSearchKeyList(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Single entry: modify_time String at index 0.
		RequestKeyWord request=new RequestKeyWord();
		request.setModify_time((String)valueList.get(0));
		new InterfaceDataTask<RequestKeyWord,ResponseKeyword>(context,
				request, new ResponseKeyword(), callback,false,true).excute();
	}
	/*
	 * 确认同学活动
	 */
	public static void actionConfirmList(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Layout: [session id, create_time], both Strings, the same as actionNoticeList.
		RequestConfirmList request=new RequestConfirmList();
		request.setSessionid((String)valueList.get(0));
		request.setCreate_time((String)valueList.get(1));
		new InterfaceDataTask<RequestConfirmList,ResponseConfirmList>(context,
				request, new ResponseConfirmList(), callback,false,true).excute();
	}
	/*
	 * 确认结果
	 */
	public static void actionConfirm(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Three Strings: session id, verify id, status. status is cast to String, not Integer.
		RequestConfirm request=new RequestConfirm();
		request.setSessionid((String)valueList.get(0));
		request.setVerify_id((String)valueList.get(1));
		request.setStatus((String)valueList.get(2));
		new InterfaceDataTask<RequestConfirm,ResponseConfirm>(context,
				request, new ResponseConfirm(), callback,true,true).excute();
	}
	/*
	 * 活动点赞
	 */
	public static void actionPraise(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// The order differs from the other session-based calls: type is at index 0, session id at
		// index 1 and activity id at index 2, all Strings.
		RequestPraise request=new RequestPraise();
		request.setType((String)valueList.get(0));
		request.setSessionid((String)valueList.get(1));
		request.setActivity_id((String)valueList.get(2));
		new InterfaceDataTask<RequestPraise,ResponsePraise>(context,
				request, new ResponsePraise(), callback,true,true).excute();
	}
	/*
	 * 加入活动
	 */
	public static void actionJoinAc(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Layout: [session id, activity id], both Strings. The dialog is shown.
		RequestJoinAc request=new RequestJoinAc();
		request.setSessionid((String)valueList.get(0));
		request.setActivity_id((String)valueList.get(1));
		new InterfaceDataTask<RequestJoinAc,ResponseJoinAc>(context,
				request, new ResponseJoinAc(), callback,true,true).excute();
	}
	/*
	 * 搜索活动
	 */
	public static void actionSearchList(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Layout: [keyword, activity id], both Strings. No session id is sent.
		RequestSearchActivity request=new RequestSearchActivity();
		request.setKeyword((String)valueList.get(0));
		request.setActivity_id((String)valueList.get(1));
		new InterfaceDataTask<RequestSearchActivity,ResponseSearchActivity>(context,
				request, new ResponseSearchActivity(), callback,false,true).excute();
	}
	
	/*
	 * 消息中心设置
	 */
	public static void actionSetNotice(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// is_push is read as a String at index 1, so a Boolean or Integer there fails the cast.
		RequestSetNotice request=new RequestSetNotice();
		request.setSessionid((String)valueList.get(0));
		request.setIs_push((String)valueList.get(1));
		
		new InterfaceDataTask<RequestSetNotice,ResponseSetNotice>(context,
				request, new ResponseSetNotice(), callback,true,true).excute();
	}
	/*
	 * 同步推送id
	 */
	public static void actionSetClient(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// Layout: [session id, client id], both Strings. Runs without a dialog.
		RequestSetClientId request=new RequestSetClientId();
		request.setSessionid((String)valueList.get(0));
		request.setClientid((String)valueList.get(1));
		new InterfaceDataTask<RequestSetClientId,ResponseSetClientId>(context,
				request, new ResponseSetClientId(), callback,false,true).excute();
	}	
	/*
	 * 获取sessionId
	 */
	public static void actionUpdateSession(Context context, DataHandlerCallback callback,
			Vector<Object> valueList) {
		// user_id is a String at index 1 here, whereas the attention and profile calls expect an
		// Integer user id. Index 2 is the timestamp String.
		RequestUpdateSessionId request=new RequestUpdateSessionId();
		request.setSessionid((String)valueList.get(0));
		request.setUser_id((String)valueList.get(1));
		request.setTimestamp((String)valueList.get(2));
		new InterfaceDataTask<RequestUpdateSessionId,ResponseUpdateSessionId>(context,
				request, new ResponseUpdateSessionId(), callback,false,true).excute();
	}
	
}
