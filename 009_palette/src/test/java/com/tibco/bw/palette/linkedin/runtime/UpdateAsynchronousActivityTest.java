/*
 * JUnit test that asserts the "result" string stored in setUp equals an identical local literal.
 */
package com.tibco.bw.palette.linkedin.runtime;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class UpdateAsynchronousActivityTest {

	String expectedResult = null;

	/**
	 * JUnit calls this before every test method, so expectedResult is set anew each run.
	 */
	@Before
	public void setUp() throws Exception {
		expectedResult = "result";

	}
	
	@After
	public void tearDown() throws Exception {
		
	}
	@Test
	public void testBusiness() {

// TODO: add your business test code
		String actualResult = "result";
        Assert.assertEquals(expectedResult, actualResult);
	}
}
