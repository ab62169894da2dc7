package com.lantaren.ximi.model;

/**
 * 历史活动，所有活动
 * 
 */
public class FinishAllActivityModel  {
}
