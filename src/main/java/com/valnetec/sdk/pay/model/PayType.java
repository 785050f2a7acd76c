/*
 * Channel kinds; makePayment branches on the two card types and COCO_UNION.
 */
package com.valnetec.sdk.pay.model;

public enum PayType {
	COCO_SMS_CARD,
	COCO_GAME_CARD, COCO_ALI, COCO_UNION,COCO_COIN,COCO_OTHER
}
