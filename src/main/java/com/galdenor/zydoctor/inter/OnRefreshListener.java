/*
 * Asks the listener to refresh a list for the given changeId.
 */
package com.galdenor.zydoctor.inter;

/**
 * 刷新list 接口
 */
public interface OnRefreshListener {
    void refresh(String changeId);
}
