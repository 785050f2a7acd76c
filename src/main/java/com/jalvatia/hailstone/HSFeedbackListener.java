package com.jalvatia.hailstone;

/**
 * Receives the result of HSInstance.userFeedback. The result is one of the RESULT_CODE constants
 * below, and resultDesc describes it.
 */
public interface HSFeedbackListener {
	/**
	 * 反馈处理的调用结果
	 */
	public static final int RESULT_CODE_SUCCESS = 0;
	public static final int RESULT_CODE_TOO_FREQUENTLY = 1;
	public static final int RESULT_CODE_LENGTH_ERROR = 2; // 参数错误
	public static final int RESULT_CODE_ERROR_UNKONW = -1; // 未知错误

	/**
	 * 反馈处理结果接口
	 * 
	 * @param result
	 *            查看上面的RESULT_CODE
	 * @param resultDesc
	 *            对返回的result code 的描述信息
	 */
	public void FeedbackResult(int result, String resultDesc);
}
