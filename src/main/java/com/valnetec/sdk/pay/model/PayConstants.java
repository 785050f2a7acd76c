/*
 * Lookup tables for server codes and amounts. codes and messages are parallel arrays of seven
 * entries, so codes[i] pairs with messages[i], for example "0000" with the pay-list success
 * message. amounts holds eight rows of different lengths.
 */
package com.valnetec.sdk.pay.model;

public class PayConstants {

        /** 错误码(都是从后台收到的) */
        public static final String[] codes = { "0000", "0004", "0005", "0006", "0007", "0008", "0009" };
        /** 错误信息(都是从后台收到的) */
        public static final String[] messages = { "获取支付列表成功", "APPID错误", "CHANNELID错误", "USER错误", "APPID不存在", "CHANNELID不存在", "支付列表为空" };
        /*** 充值的value值（钱） */
        public static final int[][] amounts = { { 5, 10, 15, 20, 30, 50, 60, 100, 200 }, { 5, 10, 15, 18, 20, 25, 30, 50, 60, 68, 100, 120, 180, 208, 250, 300, 468, 500 }, { 15, 30, 50, 100 },
                { 10, 15, 20, 30, 50 }, { 5, 10, 30, 50 }, { 5, 10, 15, 30, 40, 100 }, { 10, 20, 30, 50, 100, 200, 300, 500, 1000 }, { 10, 30, 50, 100, 200, 500 } };

}
