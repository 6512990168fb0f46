/*
 * Validates a password and shows a toast naming the first rule it breaks: letters, digits and
 * underscore only, 8 to 16 characters, and not made of just one of those kinds.
 */
package com.sytanix.qz.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 密码规则校验
 */

public class PasswordVerifyUtil {
    /**
     * 密码必须满足 8-16字符# 只能由字母、数字、下划线组成#不能单纯由字母、数字或下划线组成
     * true 符合密码规则
     * @param psd
     */
    public static boolean isPasswordOk(String psd ){
        //长度8-16个字母数字,可以大写字母,数字,小写字母,下划线的组合
        Pattern p=Pattern.compile("[0-9a-zA-Z_]*");
        Matcher m =p .matcher(psd);
        //以下是排除单纯字母,数字和下划线的情况
        Pattern p2=Pattern.compile("[a-zA-Z]*");
        Pattern p3=Pattern.compile("[0-9]*");
        Pattern p4=Pattern.compile("[_]*");

        Matcher m2=p2.matcher(psd);

        Matcher m3=p3.matcher(psd);
        Matcher m4=p4.matcher(psd);

        // The checks run in this order, so "ab$" reports the bad character rather than the length.
        // An empty string passes the character check but fails on length.
        if(!m.matches())
        {
           ToastUtil.showToast("请勿使用字母数字下划线以外的字符");
           return false;
        }
        else if(psd.length()<8)
        {
            ToastUtil.showToast("请输入至少8位字符");
            return false;
        }else if(psd.length()>16)
        {
            ToastUtil.showToast("请输入16位以内字符");
            return false;
        }

        else if(m2.matches())
        {
            ToastUtil.showToast("请勿使用单纯字母密码");
            return false;
        }else if(m3.matches())
        {
            ToastUtil.showToast("请勿使用单纯数字密码");
            return false;
        }else if(m4.matches())
        {
            ToastUtil.showToast("请勿使用单纯下划线密码");
            return false;
        }
        return true;


    }


}
