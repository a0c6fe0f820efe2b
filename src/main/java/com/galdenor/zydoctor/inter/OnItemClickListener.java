/*
 * Click callback passing the clicked view and its Data item.
 */
package com.galdenor.zydoctor.inter;

import android.view.View;

import com.galdenor.zydoctor.entity.Data;

/**
 * 处方订单列表：操作
 */
public interface OnItemClickListener {

    void onItemClick(View view,Data data);
}
