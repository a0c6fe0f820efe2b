/*
 * Keeps the first begin+1 characters and appends "..." whenever the length reaches begin+1, so
 * even "abc" with begin 2 becomes "abc..."; null or shorter strings return as given.
 */
package com.galdenor.zydoctor.utils;

/**
 * 字符串处理
 */
public class StringUtils {
    //字符截取，截取后后面加"..."
    public static final String substring(String str,int begin){
        if(str!=null){
            if(str.length()>=begin+1){
                return str.substring(0,begin+1)+"...";
            }else {
                return str;
            }
        }else{
            return str;
        }

    }

}
