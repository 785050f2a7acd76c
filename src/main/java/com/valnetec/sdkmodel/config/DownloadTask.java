/*
 * Network task that writes the response body out through FileDownloader and replaces it with the
 * returned length as text, which PendingRequestCallback later parses as an integer.
 */
package com.valnetec.sdkmodel.config;

import android.os.Handler;

import java.io.IOException;

import org.apache.http.HttpEntity;

import com.valnetec.android.http.BaseRequest;
import com.valnetec.android.http.NetworkTask;
import com.valnetec.android.http.RequestManager;
import com.valnetec.android.http.ResponseListener;
import com.valnetec.sdkmodel.helper.FileDownloader;

public class DownloadTask extends NetworkTask {

	public DownloadTask(BaseRequest request, Handler networkHandler,
			ResponseListener callbackWrapper,
			RequestManager requestQueueWrapper) {
		super(request, networkHandler, callbackWrapper, requestQueueWrapper);

	}

	/**
	 * Bodies of unknown (negative) length or of at most 24 bytes are not downloaded and yield
	 * "-1"; otherwise a length of, say, 1000 from downFile becomes the UTF-8 text "1000".
	 */
	@Override
	protected byte[] getEntityData(HttpEntity entity) throws IOException {
		String data = "-1";
		if (entity != null && entity.getContentLength() > 24) {
			long length = FileDownloader.downFile(entity.getContent(),
					request.getExtData());
			data = String.valueOf(length);
		}

		return data.getBytes("UTF-8");
	}

}
