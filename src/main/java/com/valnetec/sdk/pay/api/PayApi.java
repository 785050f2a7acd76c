/*
 * Builds and sends the payment network requests: fetching the channel list, creating an order,
 * paying an existing order and reporting a finished order. Each body is serialised, passed through
 * EncodeHelper.encode and then ckEncode, and posted under a single "data" key; the matching
 * callbacks apply ckEncode again and decode where needed. getPayList and makePayment each store a
 * fresh random string in rndStr. rsaSignatureVerification checks a server signature against
 * whichever value was stored last, so no other request should regenerate rndStr before a pay-list
 * reply is verified.
 */
package com.valnetec.sdk.pay.api;

import android.content.Context;
import android.util.Base64;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.pay.model.PayChannel;
import com.valnetec.sdk.pay.model.PayOrder;
import com.valnetec.sdk.pay.model.PayType;
import com.valnetec.sdk.pay.result.PayUtils;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdkmodel.config.PostRequest;
import com.valnetec.sdkmodel.config.RequestHelper;
import com.valnetec.sdkmodel.config.StringCallback;
import com.valnetec.sdkmodel.helper.DigestHelper;
import com.valnetec.sdkmodel.helper.EncodeHelper;
import com.valnetec.sdkmodel.helper.StatisticalHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class PayApi {

	/** 随机码 */
	public static String rndStr = "";


	/**
	 * Builds twelve independent decimal digits from Math.random, so leading zeros are kept and the
	 * length is always 12. It stores the result in rndStr as a side effect before returning it.
	 */
	private static String generateRndStr() {
		int[] arr = new int[12];
		StringBuffer randomStr = new StringBuffer();
		for (int i = 0; i < arr.length; i++) {
			arr[i] = (int) (10 * Math.random());
			randomStr.append(arr[i]);
		}
		rndStr = randomStr.toString();
		return rndStr;
	}


	/**
	 * URL-encodes as UTF-8, turning spaces into plus signs; if the charset were unavailable, the
	 * input is returned unchanged instead of failing the request.
	 */
	private static String urlEncode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Swaps each adjacent byte pair from the start but leaves the tail alone: the last 4 bytes for
	 * even lengths, the last 3 for odd. For "ABCDEFGHIJ" the pairs 0-1, 2-3 and 4-5 swap, giving
	 * "BADCFEGHIJ", and strings of 4 bytes or fewer come back unchanged. The same positions swap
	 * on every call, so calling it twice restores the input, which is how the reply callbacks undo
	 * it.
	 */
	public static String ckEncode(String str) {
		byte[] small = str.getBytes();
		if ((small.length % 2) == 0) {
			for (int i = 0; i < (small.length - 5); i = i + 2) {
				byte temp = small[i];
				small[i] = (byte) small[i + 1];
				small[i + 1] = temp;
			}
		} else {
			for (int i = 0; i < (small.length - 4); i = i + 2) {
				byte temp = small[i];
				small[i] = (byte) small[i + 1];
				small[i + 1] = temp;
			}
		}
		return new String(small);
	}

	/**
	 * 取得支付渠道列表
	 */
	public static void getPayList(StringCallback callback, Context context) {
		// PayListCallback dismisses this indicator when the reply arrives, whatever the result.
		CCLoading.loading("加载支付方式...");
		JSONObject jsObj = StatisticalHelper.Statistical(context);
		try {
			jsObj.put("5", "1.0.7");
			jsObj.put("app_id", urlEncode(PayUtils.getAppid()));
			jsObj.put("channel_id", urlEncode(PayUtils.getChannelid()));
			// Regenerates rndStr; PayListResponseHandler checks the signature in this request's
			// reply against this value.
			jsObj.put("rndstr", generateRndStr());
			jsObj.put("user_id", urlEncode(PayUtils.getUid()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Encoding before swapping is the order every request here uses, and PayListCallback
		// applies the reverse order to the reply.
		String encodeString = EncodeHelper.encode(jsObj.toString().getBytes());
		encodeString = ckEncode(encodeString);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("data", encodeString);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		PostRequest request = new PostRequest("http://pay.appstore.example/p/gp", jsonObj);
		RequestHelper.sendNetworkRequest(request, new PayListCallback(callback));
	}

	/**
	 * 生成订单
	 */

	public static void makePayment(PayOrder order, PayChannel channel, String num, String pwd, StringCallback callback) {
		// MakePaymentCallback dismisses this indicator.
		CCLoading.loading("获取订单中。。。");
		// The outer envelope carries only version and flag values in plain form; the payment
		// fields travel encoded inside its data entry.
		JSONObject request = new JSONObject();
		try {
			request.put("v", "4");
			request.put("encrypt", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		JSONObject paymentJson = new JSONObject();
		try {
			paymentJson.put("v", "4");
			paymentJson.put("method", urlEncode("billing.makePayment"));
			paymentJson.put("includeReceipt", "1");
			paymentJson.put("product_id", urlEncode(""));
			paymentJson.put("merchant_id", urlEncode(PayUtils.getMerchantId()));
			paymentJson.put("user_id", urlEncode(PayUtils.getUid()));
			// 支付描述信息
			paymentJson.put("subject", urlEncode(order.body));
			// 商品描述信息
			paymentJson.put("body", urlEncode(order.totalFee));
			// 总金额
			paymentJson.put("total_fee", urlEncode(order.subject));
			paymentJson.put("expand_info_01", urlEncode(order.expandInfo));
			paymentJson.put("expand_info_02", urlEncode(""));
			paymentJson.put("expand_info_03", urlEncode(""));
			paymentJson.put("expand_info_04", urlEncode(""));
			// Also overwrites rndStr, replacing any value a pending pay-list reply is waiting to
			// be verified against.
			paymentJson.put("rndstr", generateRndStr());
			// Prepaid-card channels send the card type from channel.name, plus number, password
			// and the amount set through setAmt; every other channel sends only a payment type.
			if (channel.type == PayType.COCO_SMS_CARD || channel.type == PayType.COCO_GAME_CARD) {
				paymentJson.put("payment_type", urlEncode("prepaid_card"));
				paymentJson.put("cardtype", urlEncode(channel.name));
				paymentJson.put("cardnum", urlEncode(num));
				paymentJson.put("cardpass", urlEncode(pwd));
				paymentJson.put("cardAmt", urlEncode(order.amount));
			} else {
				// COCO_UNION does not send its channel name; it sends a fixed alipay_mobile
				// payment type and an extra gateway field.
				if (channel.type == PayType.COCO_UNION) {
					paymentJson.put("alipay", "expressGateway");
					paymentJson.put("payment_type", urlEncode("alipay_mobile"));
				} else {
					paymentJson.put("payment_type", urlEncode(channel.name));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 充值卡的卡号和密码不写入日志
		if (channel.type != PayType.COCO_SMS_CARD && channel.type != PayType.COCO_GAME_CARD) {
			Logger.debug("CCPayModel" + paymentJson.toString());
		}
		String encodeString = EncodeHelper.encode(paymentJson.toString().getBytes());
		encodeString = ckEncode(encodeString);
		try {
			request.put("data", encodeString);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The enveloped form is kept out of logs for card channels too, since EncodeHelper.decode
		// and ckEncode turn its data back into the card fields.
		if (channel.type != PayType.COCO_SMS_CARD && channel.type != PayType.COCO_GAME_CARD) {
			Logger.debug("CCPayModel" + request.toString());
		}
		PostRequest req = new PostRequest("http://pay.billing.example/billing/services/?method=billing.makePayment", request);
		RequestHelper.sendNetworkRequest(req, new MakePaymentCallback(callback));
	}

	/**
	 * 进行支付
	 */
	public static void payCoco(String orderId, String name,
			StringCallback callback) {
		CCLoading.loading("支付中...");

		// Keys 0 to 17 go into a hand-built JSON text, and the last key, 99, is added afterwards
		// to carry a digest of that text. The array order also fixes the order of the final query
		// string.
		String[] keys = { "4", "5", "6", "7", "9", "24", "26", "28", "29", "30", "31", "32", "time", "47", "48",
				"49", "50", "52", "99" };
		// The text is built by concatenation because the digest is taken over these exact
		// characters, so changing spacing or key order changes the digest.
		String model = "";
		model += "{\"" + keys[0] + "\":\"xxxxx\",";
		model += "\"" + keys[1] + "\":\"1.0.7\",";
		model += "\"" + keys[2] + "\":\"0\",";
		model += "\"" + keys[3] + "\":\"" + urlEncode(PayUtils.getAppid()) + "\",";
		model += "\"" + keys[4] + "\":\"" + urlEncode(PayUtils.getChannelid()) + "\",";
		model += "\"" + keys[5] + "\":\"" + urlEncode(name) + "\",";
		model += "\"" + keys[6] + "\":\"xxxxx\",";
		model += "\"" + keys[7] + "\":\"" + urlEncode(PayUtils.getUid()) + "\",";
		model += "\"" + keys[8] + "\":\"" + orderId + "\",";
		model += "\"" + keys[9] + "\":\"" + "1" + "\",";
		model += "\"" + keys[10] + "\":\"" + "1" + "\",";
		model += "\"" + keys[11] + "\":\"" + "1" + "\",";
		model += "\"" + keys[12] + "\":\"" + PayUtils.getTime() + "\",";
		model += "\"" + keys[13] + "\":\"" + "xxxxx" + "\",";
		model += "\"" + keys[14] + "\":\"" + "xxxxx" + "\",";
		model += "\"" + keys[15] + "\":\"" + "xxxxx" + "\",";
		model += "\"" + keys[16] + "\":\"" + "xxxxx" + "\",";
		model += "\"" + keys[17] + "\":\"" + "xxxxx" + "\"";
		model += "}";
		// The digest is taken before key 99 exists, so it covers only the other 18 entries.
		String md5 = DigestHelper.getMessageDigest(model.getBytes());

		JSONObject jsObj = null;
		try {
			jsObj = new JSONObject(model);
			jsObj.put(keys[18], md5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String s = "";
		// Walks the keys in array order, not JSONObject order, giving for example
		// 4=xxxxx&5=1.0.7&...&99=<digest>& with a trailing ampersand. A key missing from the
		// object is skipped after its exception is printed.
		for (int i = 0; i < keys.length; i++) {
			String string;
			try {
				string = jsObj.getString(keys[i]);
				s += keys[i] + "=" + string + "&";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String encodeString = EncodeHelper.encode(s.getBytes());
		encodeString = ckEncode(encodeString);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("data", encodeString);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		PostRequest request = new PostRequest("http://pay.appstore.example/p/r", jsonObj);
		RequestHelper.sendNetworkRequest(request, new PayCocoCallback(callback));
	}
	
	
	/**
	 * Returns true only if sign, read as Base64, is a valid SHA1withRSA signature of the current
	 * rndStr under the embedded public key. Any of the caught failures, including malformed
	 * Base64, gives false.
	 */
	public static boolean rsaSignatureVerification(String sign) {
		boolean verifies = false;
		try {
			byte[] publicKeyBytes = Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCwVbVVQzYeXINWtFoZg+to1W6feKZnGMcFqAKjtsZwTLuKmL+d2DgDRTI1mGCS9/gTqXCOj0VY7Q9GGVPIvCY12Jcx4xWmNrWOLydhkSIxBMqMU9ZG+bmloaeppk4znPQy8oxTOP0dl/psxPnDXmdzD/WpNxxSjD81i9If26Q4nQIDAQAB", Base64.DEFAULT);
			X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);

			/* Verify a signature */
			Signature sig = Signature.getInstance("SHA1WithRSA");
			sig.initVerify(publicKey);
			// The signed data is rndStr, not the response body, so the result depends on no other
			// request having replaced rndStr since the pay list was requested.
			sig.update(rndStr.getBytes());
			verifies = sig.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (SignatureException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return verifies;
	}

	// 上报成功的订单号，不处理返回结果
	public static void succOrder(String orderId){
		Logger.debug("CCPayModelpost the succ order id");
		// Encodes the order id the same way as other request bodies, and posts it without showing
		// a loading indicator.
		orderId = ckEncode(EncodeHelper.encode(orderId.getBytes()));
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("order_id", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostRequest request = new PostRequest("http://pay.orders.example/billing/submit-order-state",jsonObj);
		RequestHelper.sendNetworkRequest(request,new SuccOrderCallback());
	}

}
