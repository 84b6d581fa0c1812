package com.iot.reward.model;

/**
 * @ClassName UserMsg
 * @Description 用户信息
 */
public class UserMsg {

    /**
     * Fields are public and unset by default, so each one stays null until a caller assigns it.
     */
    public String userUid;
    public String userNickName;
    public String userHeadUrl;
    public String userPhoneNum;


    public String userWbId;
    public String userQqId;
    public String userWxId;

    /**
     * -1:未设置 ;0:手机号+密码 ;1:微信 ;2:QQ ;3:微博
     * loginAccType
     */
    public int accType = -1;
    /**
     * 0:未设置密码;1:设置了密码
     */
    public int hasPwd = -1;
}
