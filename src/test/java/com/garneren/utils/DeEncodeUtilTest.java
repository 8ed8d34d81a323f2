/*
 * Checks that DeEncodeUtil.encode gives something other than its input, that decode turns it back
 * into the input, and that null encodes to null.
 */
package com.garneren.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DeEncodeUtilTest {

	@Test
	public void chatCredentialsSurviveTheRoundTripAndAreNotStoredPlain() {
		String password = "hx-pass_123";
		String stored = DeEncodeUtil.encode(password);
		// Only inequality is asserted here; the test requires no particular encoded form.
		assertNotEquals(password, stored);
		assertEquals(password, DeEncodeUtil.decode(stored));
		assertNull(DeEncodeUtil.encode(null));
	}
}
