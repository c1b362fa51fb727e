package com.galvebex.ui.home;

/**
 * Gson 数据类：回复（answer）信息。ReadActivity only declares a List of
 * AnwerInfo.DataBean.SubDataBean and reads no field, so the classes carry none.
 */
public class AnwerInfo {

    /**
     * Empty nested holders, needed only for the declared list type.
     */
    public static class DataBean {

        public static class SubDataBean {
        }
    }
}
