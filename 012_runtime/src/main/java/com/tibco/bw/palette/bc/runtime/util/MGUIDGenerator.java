package com.tibco.bw.palette.bc.runtime.util;

import java.util.UUID;

/**
 * Makes globally unique ids (random UUIDs), each wrapped in an MGUID.
 */
public class MGUIDGenerator {

	public MGUID newGUID() {
		return new MGUID(UUID.randomUUID().toString());
	}
}
