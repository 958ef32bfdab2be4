/*
 * Unit checks of the two static validators in Utility, one for e-mail addresses and one for
 * passwords, each given accepted and rejected strings including the empty string and null.
 */
package org.velreren.android.corejar.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The account screen's checks of what a user types to register and sign in. */
public class UtilityTest {

	@Test
	public void emailNeedsNameAtAndDottedDomain() {
		// A plus sign and several dots are accepted, but a missing at sign, an undotted domain or
		// an empty part before the at sign are refused.
		assertTrue(Utility.verifyEmail("ann.lee+mv@mail.example.com"));
		assertFalse(Utility.verifyEmail("ann.example.com"));
		assertFalse(Utility.verifyEmail("ann@localhost"));
		assertFalse(Utility.verifyEmail("@example.com"));
		assertFalse(Utility.verifyEmail(""));
		assertFalse(Utility.verifyEmail(null));
	}

	@Test
	public void passwordIsSixToSixteenLettersOrDigits() {
		assertTrue(Utility.verifyPwd("abc123"));
		assertTrue(Utility.verifyPwd("Abcdefgh12345678"));
		assertFalse(Utility.verifyPwd("abc12"));
		assertFalse(Utility.verifyPwd("Abcdefgh123456789"));
		assertFalse(Utility.verifyPwd("abc123!"));
		assertFalse(Utility.verifyPwd(""));
		assertFalse(Utility.verifyPwd(null));
	}
}
