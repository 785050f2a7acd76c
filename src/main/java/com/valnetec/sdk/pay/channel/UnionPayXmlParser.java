/*
 * Reads the union-pay result XML that comes back to an Activity. It parses the XML with DOM,
 * stores merchantOrderId on the shared order, and treats respCode "0000" as success.
 * onActivityResult then reports success through PayResultDispatcher or opens the failure page.
 */
package com.valnetec.sdk.pay.channel;

import android.content.Intent;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.pay.manager.PayManager;
import com.valnetec.sdk.pay.result.PayResultDispatcher;

/***
 * 解析xml文件工具
 */
public class UnionPayXmlParser {

	/**
	 * 根据TagName获取相应内容
	 */
	private static String getTagValue(Document doc, String sTag) {
		// Returns the text of the first matching element's first child, or null when the tag is
		// absent or the element has no children.
		String result = null;
		NodeList list_nl = doc.getElementsByTagName(sTag);
		if (list_nl.getLength() > 0) {
			Node nl = list_nl.item(0);
			if (nl.getFirstChild() != null) {
				result = nl.getFirstChild().getNodeValue();
			}
		}
		return result;
	}

	/**
	 * 解析支付结果的xml 获取支付结果
	 * 
	 * @param xmlBytes
	 *            支付结果的xml字节流
	 */
	public static boolean getUnionPayResult(byte[] xmlBytes) {
		boolean isPaySucc = false;
		ByteArrayInputStream xmlInput = new ByteArrayInputStream(xmlBytes);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Rejects any DOCTYPE, which also blocks external entities. Parsers without this
			// feature keep their defaults.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 不支持该特性时沿用默认配置
		}
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			return false;
		}
		try {
			Document doc = builder.parse(xmlInput);
			String respCode = getTagValue(doc, "respCode");
			String merchantOrderId = getTagValue(doc, "merchantOrderId");
			// Set before the code check, so the id is recorded even for a failed payment, and it
			// is null when the tag is missing.
			PayManager.getInstance().getPayInfo().setOrderId(merchantOrderId);
			if ("0000".equals(respCode)) {
				isPaySucc = true;
			}
		} catch (SAXException e) { // DO NOTHING
		} catch (IOException e) {
		}
		// Stays false on a builder, parse or read error.
		return isPaySucc;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Expects the extras to hold an "xml" byte array; if data or its extras are null, this
		// line throws.
		byte[] xmlBytes = data.getExtras().getByteArray("xml");
		boolean isPaySucc = UnionPayXmlParser.getUnionPayResult(xmlBytes);
		Logger.d(new String(xmlBytes));
		if (isPaySucc) {
			// Success goes to the dispatcher with "0", while failure opens the failure page
			// instead.
			PayResultDispatcher.payCallbackSucc("0");
		} else {// 支付失败
			PayManager.getInstance().goPayFail("支付失败");
		}
	}

}
