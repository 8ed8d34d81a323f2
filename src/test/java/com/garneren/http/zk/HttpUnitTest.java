/*
 * Checks the query string HttpUnit builds from its put pairs.
 */
package com.garneren.http.zk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HttpUnitTest {

	@Test
	public void getStrKeepsOrderEncodesValuesAndDropsNulls() {
		HttpUnit unit = new HttpUnit();
		unit.put("a", "x y&z");
		unit.put("skip", null);
		unit.put("b", 1);
		unit.put("a", "2");
		// Space becomes %20 and & becomes %26, the null pair is dropped, and both a pairs stay in
		// put order.
		assertEquals("a=x%20y%26z&b=1&a=2", unit.getGetStr());
		assertEquals("", new HttpUnit().getGetStr());
	}
}
