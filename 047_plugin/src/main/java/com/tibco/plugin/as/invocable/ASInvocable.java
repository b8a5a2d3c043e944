/*
 * Bridges a remote invocation on a space to a receiver activity and blocks until that activity
 * posts a result. invoke finds the receiver by metaspace name, space name, alias and the
 * "Invocable" suffix, registers a one-count latch under a token, and passes the input, key and
 * token to the receiver. It then waits on the latch and takes the result tuple stored under that
 * token. An empty tuple is returned when the receiver is missing or inactive, or when newEvent
 * throws.
 */
package com.tibco.plugin.as.invocable;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Space;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.remote.Invocable;
import com.tibco.plugin.as.ASInvocableReceiverActivity;
import com.tibco.plugin.helper.InvocableReceiverUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ASInvocable implements Invocable {
	
	private String alias = null;
	private long timeout=-1;
	
	public ASInvocable(String alias,long timeout){
		this.alias=alias;
		this.timeout=timeout;
	}
	
	public Tuple invoke(Space space, Tuple key, Tuple input) {
		Tuple result = Tuple.create();
		try{
			String spaceName = space.getName();
			String metaspaceName = space.getMetaspaceName();
			ASInvocableReceiverActivity mir = InvocableReceiverUtils.getInvocableReceiver(metaspaceName+spaceName+alias+"Invocable");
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
				mir.newEvent(input,key,token);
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
				// Without a positive timeout, each wait lasts 6000 ms and the loop repeats until
				// the latch opens. With a timeout of 2000, a wait that ends after more than 2000
				// ms with the latch still closed raises OPERATION_TIMEOUT, which is rethrown as a
				// RuntimeException.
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
