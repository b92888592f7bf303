/*
 * Holds the pen colour codes and the pen stroke widths. It also holds one shared ResConfig
 * instance carrying an optional PlatformUIModel. Other code, such as SelectUserAdapter, reads that
 * model to swap default resources.
 */
package com.dorletro.platform.config;

import android.content.Context;

import com.dorletro.platform.R;
import com.dorletro.platform.model.PlatformUIModel;

/**
 * 平台所有的资源配置类
 */

public class ResConfig {

    /************** The config of pen color  ********************/
    public static final String PEN_COLOR_DEFAULT = "000000";
    /**
     * Colours are six hex digits in RRGGBB order, with no leading '#'.
     */
    public static final String PEN_COLOR_BLACK = "000000";
    public static final String PEN_COLOR_BLUE = "497DFF";
    public static final String PEN_COLOR_GREEN = "009887";
    public static final String PEN_COLOR_YELLOW = "FFCC05";
    public static final String PEN_COLOR_RED = "DA4866";
    public static final String PEN_COLOR_WHITE = "ffffff";
    public static final String PEN_COLOR_GRAY = "999999";

    private static ResConfig mInstance;
    /**
     * Stays null until setPlatformCustomUI is called, so readers must check it for null.
     */
    public PlatformUIModel platformUIModel;

    public void setPlatformCustomUI(PlatformUIModel platformUIModel) {
        this.platformUIModel = platformUIModel;
    }

    /**
     * The first call creates the single instance, and every later call returns that same object.
     */
    public static ResConfig getInstance(){
        synchronized (ResConfig.class){
            if(null == mInstance){
                synchronized (ResConfig.class){
                    if(null == mInstance)
                        mInstance = new ResConfig();
                }
            }
            return mInstance;
        }
    }
    /**
     * 获取画笔小的粗细
     */
    public static float getPenSmallStorkeWidth(Context mContext){
        // With a context, the width is the x2 dimension converted to pixels. Without one, the raw
        // value 2 is returned with no conversion.
        if(mContext != null){
            return  mContext.getResources().getDimension(R.dimen.x2);
        }
        return 2;
    }
    /**
     * 获取画笔大的粗细
     */
    public static float getPenLargeStorkeWidth(Context mContext){
        // Follows the same pattern with x4 and the fallback 4.
        if(mContext != null){
            return  mContext.getResources().getDimension(R.dimen.x4);
        }
        return 4;
    }
}
