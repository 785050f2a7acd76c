package com.jalvatia.hailstone;

/**
 * Result callbacks for HSInstance.redeemWithCode. errorCode in RedeemFailed is one of the
 * ERROR_CODE values below, none of which is zero.
 */
public interface HSRedeemListener {
	/**
	 * 兑换处理结果错误信息
	 */
	public static final int ERROR_CODE_UNKNOWN = -1; // 未知错误
	public static final int ERROR_CODE_USED = 1; // 兑换码被使用
	public static final int ERROR_CODE_INVALID = 2; // 兑换码无效
	public static final int ERROR_CODE_SIGN_CHECK_FAILED = 3; // 签名校验错误

	public static final int ERROR_CODE_DATA_FORMAT_ERROR = 4; // 数据解析错误

	/**
	 * 兑换成功
	 * 
	 * @param ID
	 *            兑换的标识
	 */
	public void RedeemSuccess(int ID);

	/**
	 * 兑换失败错，兑换码校验失败
	 * 
	 * @param errorCode
	 *            兑换失败的错误码，请参考上面的ERROR_CODE_XXX
	 * @param reason
	 *            兑换失败信息
	 */
	public void RedeemFailed(int errorCode, String reason);
}
