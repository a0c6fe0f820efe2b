package com.galdenor.wjsdoctor.constant;

/**
 * 药品形态
 */

public class DrugType {
    /**
     * 剂型编码 1. 散剂 2. 膏剂 3.丹剂 4. 丸剂 5. 片剂 6. 口服液 7. 胶囊剂 8. 煎剂 9. 贴剂 10. 颗粒剂 11. 茶剂 12. 注射剂 13. 酒剂 14. 酊剂
     * 15. 酒制 16. 散剂 17. 露剂 18 .醋制 19. 饮片 20. 胶剂
     */
    public static final int DrugType_1 = 1;
    public static final int DrugType_2 = 2;
    public static final int DrugType_3 = 3;
    public static final int DrugType_4 = 4;
    public static final int DrugType_5 = 5;
    public static final int DrugType_6 = 6;
    public static final int DrugType_7 = 7;
    public static final int DrugType_8 = 8;
    public static final int DrugType_9 = 9;
    public static final int DrugType_10 = 10;
    public static final int DrugType_11 = 11;
    public static final int DrugType_12 = 12;
    public static final int DrugType_13 = 13;
    public static final int DrugType_14 = 14;
    public static final int DrugType_15 = 15;
    public static final int DrugType_16 = 16;
    public static final int DrugType_17 = 17;
    public static final int DrugType_18 = 18;
    public static final int DrugType_19 = 19;
    public static final int DrugType_20 = 20;
}
