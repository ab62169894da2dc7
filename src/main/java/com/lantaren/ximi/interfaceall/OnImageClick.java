package com.lantaren.ximi.interfaceall;

/** 
* 图片点击回调
*/
public interface OnImageClick {
	/** 
	* 图片点击回调
	*/
	public void imageClick(int currentPosition);
}
