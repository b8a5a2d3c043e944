/*
 * Bridges a member invocation on a space to a receiver activity and blocks until that activity
 * posts a result. The receiver is found by metaspace name, space name, alias and the
 * "MemberInvocable" suffix. It gets the input and a token tied to a one-count latch, and the
 * result tuple is taken under that token once the latch opens. An empty tuple is returned when the
 * receiver is missing or inactive, or when newEvent throws.
 */
package com.tibco.plugin.as.invocable;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Space;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.remote.MemberInvocable;
import com.tibco.plugin.as.ASInvocableReceiverActivity;
import com.tibco.plugin.helper.InvocableReceiverUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ASMemberInvocable implements MemberInvocable {
	
	private String alias=null;
	private long timeout=-1;
	
	public ASMemberInvocable(String alias,long timeout){
		this.alias=alias;
		this.timeout=timeout;
	}

	public Tuple invoke(Space space, Tuple input) {
		Tuple result = Tuple.create();
		try{
			String spaceName = space.getName();
			String metaspaceName = space.getMetaspaceName();
			ASInvocableReceiverActivity mir = InvocableReceiverUtils.getInvocableReceiver(metaspaceName+spaceName+alias+"MemberInvocable");
			CountDownLatch wait = new CountDownLatch(1);
			String token = InvocableReceiverUtils.addReceiverLatch(wait);
			if(mir==null){
				InvocableReceiverUtils.removeReceiverLatch(token);
				return result;
			}
			if(!mir.isActive()){
				return result;
			}
			try{
				mir.newEvent(input,token);
			}catch(Exception e){
				e.printStackTrace();
				InvocableReceiverUtils.removeReceiverLatch(token);
				return result;
			}
			try {
				long startTime = System.currentTimeMillis();
				long waitTime = 6000;
				if(timeout > 0){
					waitTime=timeout;
				}
				// With timeout 0 or below, it waits in 6000 ms rounds until the latch opens. With
				// timeout 3000, a round ending more than 3000 ms after the start with the latch
				// still closed raises OPERATION_TIMEOUT, rethrown unchecked.
				while(!wait.await(waitTime, TimeUnit.MILLISECONDS)){
					if(timeout > 0 &&  timeout < (System.currentTimeMillis() - startTime)){
						throw new ASException(ASStatus.OPERATION_TIMEOUT, "timeout");
					}
				}
			} catch (InterruptedException e) {
				InvocableReceiverUtils.removeReceiverLatch(token);
				e.printStackTrace();
			}
			result = InvocableReceiverUtils.takeResultTuple(token);
			space.close();
		}catch(ASException ase){
			ase.printStackTrace(); 
			throw new RuntimeException(ase);
		}
		return result;
	}

}
