package cn.jpush.android;

/**
 * Settings shared by the push SDK's parts.
 */
public class Constants {

    /** Icon shown in the custom download notification layout. */
    public static int notificationIcon = android.R.drawable.stat_sys_download;

}
