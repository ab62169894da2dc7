package com.lantaren.ximi.base;

/**
 * 公共常量
 */
public interface Constant {
    /** 上传策略的有效期(秒), UpYunUtils.makePolicy 由当前时间算出过期时刻 */
    long EXPIRATION = 600;
}
