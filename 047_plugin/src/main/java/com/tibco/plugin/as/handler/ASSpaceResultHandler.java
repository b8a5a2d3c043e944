/*
 * Forwards each completed space operation to the result-handler activity registered under this
 * key. The lookup runs on every completion; a missing or inactive activity drops the result, and
 * an ASException from newEvent is only printed.
 */
package com.tibco.plugin.as.handler;

import com.tibco.as.space.ASException;
import com.tibco.as.space.SpaceResult;
import com.tibco.as.space.SpaceResultHandler;
import com.tibco.plugin.as.ASSpaceResultHandlerActivity;
import com.tibco.plugin.helper.SpaceResultHandlerUtils;

public class ASSpaceResultHandler implements SpaceResultHandler{
	
	private String key;

	public ASSpaceResultHandler(String key){
		this.key=key;
	}
	
	public String getKey() {
		return key;
	}
	
	public void onComplete(SpaceResult spaceResult, Object closure, SpaceResult.OperationType operationType) {
		ASSpaceResultHandlerActivity srh = SpaceResultHandlerUtils.getSpaceResultHandler(key);
		if(srh == null || (srh != null && !srh.isActive())){
			return;
		}
		try {
			srh.newEvent(spaceResult, closure, operationType);
		} catch (ASException e) {
			e.printStackTrace();
		}
	}

}
