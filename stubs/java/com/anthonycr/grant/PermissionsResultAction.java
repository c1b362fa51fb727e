/*
 * Stand-in for Grant (com.anthonycr.grant): the answer to a permissions request.
 */
package com.anthonycr.grant;

/**
 * 权限申请结果：全部允许时 onGranted，有一个被拒绝时 onDenied（只回调一次）。
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
