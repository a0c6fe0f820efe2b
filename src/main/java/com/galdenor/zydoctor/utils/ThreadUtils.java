/*
 * Runs tasks on a single pool of four fixed threads, created on the first execute call and shared
 * by all callers; tasks beyond four wait in the pool's queue.
 */
package com.galdenor.zydoctor.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程处理工具类
*/
public class ThreadUtils {
    private static ExecutorService service = null;
    private static ExecutorService getExecutorService(){
        if(service == null) {
            service = Executors.newFixedThreadPool(4);
        }
        return service;
    }

    public static void execute(Runnable runnable){
        getExecutorService().execute(runnable);
    }


}
