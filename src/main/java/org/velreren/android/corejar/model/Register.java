package org.velreren.android.corejar.model;

/**
 * Answer of the register request.
 */
public class Register
{
	private static final String CODE_SUCCESS = "A00000";
	/** the user name is already taken */
	private static final String CODE_HAS_REGISTER = "P00105";

	/** result code */
	public String code;
	/** e-mail activation page */
	public String url;

	public boolean ifSuccess()
	{
		return CODE_SUCCESS.equals(code);
	}

	public boolean hasRegister()
	{
		return CODE_HAS_REGISTER.equals(code);
	}
}
