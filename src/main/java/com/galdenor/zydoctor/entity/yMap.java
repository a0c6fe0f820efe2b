package com.galdenor.zydoctor.entity;

/**
 * A member drug of a proved recipe in PresListEntity.yfMap; the list only counts them.
 */
public class yMap {
}
