/*
 * Three distinct int codes that mark a locate attempt as in progress, failed or successful.
 */
package com.galvebex.citypicker.model;

public class LocateState {
    public static final int LOCATING = 111;
    public static final int FAILED = 666;
    public static final int SUCCESS = 888;
}
