package com.galdenor.zydoctor.entity;

/*****
*  接收小助手显示
* ****/
public class FloatButtonRefresh {
}
