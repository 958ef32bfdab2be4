package org.velreren.android.corejar.model;

/**
 * Result of a Hessian call: a code (200 = OK, -998 = no network or a failed call, -999 = other
 * failure) and the data returned.
 */
public class Response
{
	private int responseCode;
	private Object responseData;

	public int getResponseCode()
	{
		return responseCode;
	}

	public Response setResponseCode(int responseCode)
	{
		this.responseCode = responseCode;
		return this;
	}

	public Object getResponseData()
	{
		return responseData;
	}

	public void setResponseData(Object responseData)
	{
		this.responseData = responseData;
	}
}
