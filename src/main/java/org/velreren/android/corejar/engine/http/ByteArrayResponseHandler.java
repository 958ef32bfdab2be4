package org.velreren.android.corejar.engine.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * Reads the whole response body into a byte array, whatever the status; an empty array when
 * there is no body. Callers check the status themselves.
 */
public class ByteArrayResponseHandler implements ResponseHandler<byte[]> {

	@Override
	public byte[] handleResponse(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return new byte[0];
		}
		byte[] data = EntityUtils.toByteArray(entity);
		return data == null ? new byte[0] : data;
	}
}
