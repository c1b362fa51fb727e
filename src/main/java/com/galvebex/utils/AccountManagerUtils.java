/*
 * Holds the current logged-in MUser, an extra HelpUserInfo and a HelpSetting in one shared
 * instance that getInstance creates on first use. Login state is just whether the user field is
 * non-null.
 */
package com.galvebex.utils;

import com.galvebex.module.HelpSetting;
import com.galvebex.module.HelpUserInfo;
import com.galvebex.module.MUser;

/**
 * 用户管理类
 */
public class AccountManagerUtils {
    public void setHelpSetting(HelpSetting helpSetting) {
        this.helpSetting = helpSetting;
    }

    public HelpSetting getHelpSetting() {
        return this.helpSetting;
    }

    public HelpSetting helpSetting;

    private MUser user;

    private HelpUserInfo help_user;

    private static AccountManagerUtils accountUtils;

    private AccountManagerUtils() {

    }

    public static AccountManagerUtils getInstance() {
        if (accountUtils == null) {
            accountUtils = new AccountManagerUtils();
        }
        return accountUtils;
    }

    //是否登录
    public boolean isLogin(){
        return user != null;
    }

    //获取用户
    public MUser getUser(){
        return user;
    }

    public HelpUserInfo getHelpUser() {
        return help_user;
    }

    /**
     * Returns the user's token, or an empty string when nobody is logged in, so callers always get
     * a non-null key.
     */
    public String getUserkey(){
        return user == null ? "" : user.token;
    }

    public void setUser(MUser user){
        this.user = user;
    }

    public  void setHelp_user ( HelpUserInfo user){
        this.help_user = user;
    }

    /**
     * Clears only the user: help_user and helpSetting keep their values after a reset.
     */
    public void reset(){
        user = null;
    }

}
