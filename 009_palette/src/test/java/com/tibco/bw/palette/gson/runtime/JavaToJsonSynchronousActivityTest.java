/*
 * Checks that the value prepared in setUp equals the literal "result"; no activity code is run.
 */
package com.tibco.bw.palette.gson.runtime;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class JavaToJsonSynchronousActivityTest {
	
	String expectedResult = null;
	
	/**
	 * JUnit runs this before each test, resetting expectedResult.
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

		String actualResult = "result";
		Assert.assertEquals(expectedResult, actualResult);
	}
}
