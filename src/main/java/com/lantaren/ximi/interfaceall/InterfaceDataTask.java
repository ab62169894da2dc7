/*
 * Runs one request/response exchange. It builds parameters from the request bean, sends them
 * through HttpHandler into the supplied response bean, and reports the outcome through
 * DataHandlerCallback. excute optionally shows a loading dialog, then either starts a new thread
 * on this Runnable or runs inline; both paths go through processRun, which turns JSONException and
 * CommonException into onError. After the HTTP call, a successful response goes to onCompleted,
 * code 3 to onUpdateSession, code 2 to onInit, and anything else to onError.
 */
package com.lantaren.ximi.interfaceall;

import android.content.Context;
import android.text.TextUtils;

import com.lantaren.ximi.request.RequestCommonBean;
import com.lantaren.ximi.response.ResponseCommonBean;
import com.lantaren.ximi.util.jsonUtil.CommonException;
import com.lantaren.ximi.util.jsonUtil.ErrorMsg;
import com.lantaren.ximi.util.jsonUtil.HttpHandler;
import com.lantaren.ximi.util.jsonUtil.LoadingProgressDialog;
import com.lantaren.ximi.util.jsonUtil.Tools;

import java.util.Map;

import org.json.JSONException;

/**
 * 
 *接口请求异步任务类
 */
public class InterfaceDataTask <T extends RequestCommonBean, E extends ResponseCommonBean>
					implements Runnable{
	private LoadingProgressDialog pd;// 进度条
	private T request;
	private E response;
	private Context mContext;
	private DataHandlerCallback callback;
	private boolean isShowPb;
	private boolean isThread;

	/** 获取数据回调 */
	public interface DataHandlerCallback {
		/** 成功处理 */
		public void onCompleted(ResponseCommonBean msg, RequestCommonBean requestBean);
		/** 失败处理 */
		public void onError(String error,ResponseCommonBean response);
		/** 需要更新session */
		public void onUpdateSession(ResponseCommonBean response);
		public void onInit();
	}

	/**
	 * This constructor leaves isShowPb and isThread false, so excute runs the request
	 * synchronously on the calling thread. The dialog it creates is never shown or dismissed.
	 */
	public InterfaceDataTask(Context context, T request,
			E responseBean, DataHandlerCallback callback) {
		pd = new LoadingProgressDialog(context);
		this.request = request;
		this.response = responseBean;
		this.mContext = context;
		this.callback = callback;
	}
	
	public InterfaceDataTask(Context context, T request,
			E responseBean, DataHandlerCallback callback,boolean isShowPb,boolean isThread) {
		this.isShowPb=isShowPb;
		this.isThread=isThread;
		if(isShowPb)
		{
			pd = new LoadingProgressDialog(context);
		}
		this.request = request;
		this.response = responseBean;
		this.mContext = context;
		this.callback = callback;
	}

	/**
	 * When isThread is true, process and every callback run on the new worker thread rather than
	 * on the caller's thread.
	 */
	public void excute (){
		if(isShowPb){
		if(pd!=null&&!pd.isShowing())
		{
			pd.show();
		}
		}
		if(isThread)
		{
		new Thread(this).start();
		}
		else {//直接执行
			processRun();
		} 
	}
	
	private void processRun()
	{
		try {
			process();
		} catch (JSONException e) {
			cancelPb();
			if(callback!=null){
				callback.onError(ErrorMsg.PARSEERROR,response);
				}
		} 
		 catch (CommonException e) {
			cancelPb();
			if(callback!=null){
				callback.onError(e.getMessage(),response);
			}
		}
	}

	@Override
	public void run() {
		processRun();
		
	}
	
	public void process() throws JSONException, CommonException{
		HttpHandler<E> httpHandler = new HttpHandler<E>();
		Map<String, Object> map = request.getJson(mContext);
		httpHandler.setResponse(response);
		// With no network the request is not sent: the thread sleeps 3 seconds, reports
		// ErrorMsg.TIMEOUT through onError, and only then dismisses the dialog.
		if(!Tools.isNetworkAvailable(mContext))
		{
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			response.setErrorMsg(ErrorMsg.TIMEOUT);
			if(callback!=null){
				callback.onError(response.getErrorMsg(),response);
			}
			cancelPb();
			return;
		}
		httpHandler.execute(map,request.getUrl(mContext));
		cancelPb();
		System.out.println("response.isSuccess()--->>"+response.isSuccess());
		if (response.isSuccess()) {
			if (callback != null) {
				callback.onCompleted(response, request);
			}
		}else {
			// Both branches dispatch identically. When the error message is empty, onError still
			// fires with that empty message for any code other than 2 and 3.
			if(!TextUtils.isEmpty(response.getErrorMsg()))
			{
				if(callback != null){
							if(response.getCode()==3)
							{
								callback.onUpdateSession(response);
							}
							else if (response.getCode()==2)
							{
								callback.onInit();
							}
							else {
								callback.onError(response.getErrorMsg(),response);
							}
				}
			}
			else {
				if(callback!=null){	
					if (response.getCode()==3)
					{
						callback.onUpdateSession(response);
					}
					else if (response.getCode()==2)
					{
						callback.onInit();
					}
					else {
						callback.onError(response.getErrorMsg(),response);
					}
				}
			}
				
			}

		}

	public void cancelPb() {
		if(isShowPb){
		if (pd != null && pd.isShowing())
		pd.dismiss();
		}
	}
}
