/*
 * Wraps one UserInfo in the field member_info, alongside BaseModule's inherited members.
 */
package com.galvebex.module.me;

import com.galvebex.module.BaseModule;

public class UserInfoEntity extends BaseModule {
    public UserInfo member_info;
}
