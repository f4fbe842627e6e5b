/*
 * Named integer codes, all distinct, kept in one interface so callers compare plain ints against
 * readable names.
 */
package com.privinor.park.bean;

public interface CODE {
    int LOGIN = 0xA00;
    int REFRESH = 0xA01;
    int MINE_RESUME = 0xA02;
    int BADGE = 0xA03;
    int SHOPPING_CAR = 0xA04;
    /**
     * Declared before CLOUD_SHOPCAR although its value is larger; only the values matter, not the
     * order they are listed in.
     */
    int SHOP_BADGE = 0xA06;
    int CLOUD_SHOPCAR = 0xA05;
    int CART_CHANGE = 0xA07;
    int ORDER_REFRESH = 0xA08;
    int CLOSE_PANEL = 0xA09;
    /**
     * Literals are hexadecimal, so 0xA10 is 2576 and follows 0xA09 (2569), skipping 0xA0A to
     * 0xA0F; check the whole list for clashes before adding a code.
     */
    int ADDRESS_UPDATE = 0xA10;
    int CHANGE_HOUSE = 0xA11;
    int SHOPPING_CAR_ADD = 0xA12;
    int CHOOSE_CLICK = 0xA13;
    int POINT_REFRESH = 0xA14;
    int ZX_PAY_FINISH = 0xA15;
    int ZX_PAY_CANCLE = 0xA16;
    int CIRCLE = 0xA17;
    int CIRCLE_Comment = 0xA18;

    int PAY_Wallet = 0xA19;

    int CIRCLE_BADGE = 0xA20;
    int CIRCLE_ALTER_COMMET = 0xA21;
    int CIRCLE_ALTER_ZAN1 = 0xA22;
    int CIRCLE_ALTER_ZAN2 = 0xA23;
    int DOOR = 0xA24;
    int ENTER = 0xA25;
}
