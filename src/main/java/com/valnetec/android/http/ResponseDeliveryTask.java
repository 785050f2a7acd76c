package com.valnetec.android.http;

/**
 * 回调的类
 */
class ResponseDeliveryTask implements Runnable {

    /* ************************ member ****************************/
    final private NetworkTask task;
    private final Response response ;

    /* ************************ construct ****************************/

    /**
     *
     * @param task 回调器
     * @param response 响应报头的包装
     */
    ResponseDeliveryTask( NetworkTask task, Response response) {
        this.task = task;
        this.response = response;
    }

    /* ************************ method ****************************/
    @Override
    public void run() {

        // 已取消的请求不再回调
        if (task.isCancel())
        {
            return;
        }
        if (response.isSuccess())
        {
            task.callback.onRequestSuccess(response, response.getDataStr());
        }
        else
        {
            task.callback.onRequestFail(response);
        }

        task.manager.complete(task.request.getId());
    }

}
