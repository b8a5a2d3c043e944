/*
 * Bridges space router callbacks to a receiver activity looked up by session key. Each callback
 * (open, close, alter, write) builds a context tuple naming the action and passes it through
 * doRouterWork, failing the action only when the reply is the string "false". doRouterWork
 * registers a latch with RouterReceiverUtils, sends the event with the latch's token, and blocks
 * until the latch is counted down or time runs out. It then reads the action result and tuple
 * stored under that token.
 */
package com.tibco.plugin.as.router;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.router.Router;
import com.tibco.as.space.router.RouterActionResult;
import com.tibco.as.space.router.RouterAlterAction;
import com.tibco.as.space.router.RouterCloseAction;
import com.tibco.as.space.router.RouterOpenAction;
import com.tibco.as.space.router.RouterWriteAction;
import com.tibco.as.space.router.RouterWriteOp;
import com.tibco.plugin.as.ASRouterReceiverActivity;
import com.tibco.plugin.helper.RouterReceiverUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ASRouter implements Router {

	SpaceDef spaceDef;
	String mKey;
	int waitTime4Operation;

	/**
	 * sessionId becomes mKey, the key doRouterWork uses on every call to find the receiver, so
	 * nothing reaches a receiver unless one is registered under it; waitTime4Operation is in
	 * milliseconds, and zero or less selects the 6000 ms default await.
	 */
	public ASRouter(SpaceDef spaceDef, String sessionId, int waitTime4Operation) {
		this.spaceDef = spaceDef;
		this.mKey = sessionId;
		this.waitTime4Operation = waitTime4Operation;
	}
	
	@Override
	public RouterActionResult onAlter(RouterAlterAction action) {
//		alter, the parameter is : context, new space def, old space def
		Tuple context = Tuple.create();
		SpaceDef oldSpaceDef = action.getOldSpaceDef();
		SpaceDef newSpaceDef = action.getSpaceDef();
		context.put(RouterConstant.ActionType, RouterConstant.ON_ALTER);
		
		// The new definition goes in the newSpaceDef slot and the old in oldSpaceDef; unlike open
		// and close, the context carries no metaspace or space name.
		RouterResult result = doRouterWork(context, newSpaceDef, oldSpaceDef, 
				null, waitTime4Operation);
		
		// Only an explicit "false" fails the action; a null result counts as success.
		if("false".equals(result.getActionResult()))
			return RouterActionResult.create().setFailed();
		
		return RouterActionResult.create();
	}

	@Override
	public RouterActionResult onClose(RouterCloseAction action) {
//		close, the parameter is : context, metaspace name , space name
		Tuple context = Tuple.create();
		String metaspaceName = action.getMetaspaceName();
		String spaceName = action.getSpaceName();
		// onOpen and onClose send identical events apart from this ActionType value.
		context.put(RouterConstant.ActionType, RouterConstant.ON_CLOSE);
		context.put(RouterConstant.MetaspaceName, metaspaceName);
		context.put(RouterConstant.SpaceName, spaceName);
		
		RouterResult result = doRouterWork(context, null, null, 
				null, waitTime4Operation);
		
		if("false".equals(result.getActionResult()))
			return RouterActionResult.create().setFailed();
		
		return RouterActionResult.create();
	}

	@Override
	public RouterActionResult onOpen(RouterOpenAction action) {
//		open, the parameter is : context, metaspace name , space name
		Tuple context = Tuple.create();
		String metaspaceName = action.getMetaspaceName();
		String spaceName = action.getSpaceName();
		context.put(RouterConstant.ActionType, RouterConstant.ON_OPEN);
		context.put(RouterConstant.MetaspaceName, metaspaceName);
		context.put(RouterConstant.SpaceName, spaceName);
		
		RouterResult result = doRouterWork(context, null, null, 
				null, waitTime4Operation);
		
		if("false".equals(result.getActionResult()))
			return RouterActionResult.create().setFailed();
		
		return RouterActionResult.create();
	}

	@Override
	public RouterActionResult onWrite(RouterWriteAction action) {
//		write, the parameter is : context, metaspace name , space name, tuple
		Tuple context = Tuple.create();
		String metaspaceName = action.getMetaspaceName();
		String spaceName = action.getSpaceName();
		context.put(RouterConstant.ActionType, RouterConstant.ON_WRITE);
		context.put(RouterConstant.MetaspaceName, metaspaceName);
		context.put(RouterConstant.SpaceName, spaceName);
		
		// Starts as an empty tuple and is replaced by each op's tuple before that op is sent.
		Tuple keyType = Tuple.create();
		
		// Each PUT or TAKE goes to the receiver as an event of its own; the first one the
		// receiver refuses fails the action.
		for(RouterWriteOp op : action.getOps()){
			switch(op.getType()){
				case PUT:
					// The one context tuple is reused across ops, so OperationType is overwritten
					// each pass; e.g. ops PUT then TAKE send an event with PUT, then one with
					// TAKE.
					context.put(RouterConstant.OperationType, RouterWriteOp.OpType.PUT.name());
					keyType = op.getTuple();
					break;
				case TAKE:
					context.put(RouterConstant.OperationType, RouterWriteOp.OpType.TAKE.name());
					keyType = op.getTuple();
					break;
				default:
					// Op kinds other than PUT and TAKE send nothing and cannot fail the action.
					continue;
			}
			
			RouterResult result = doRouterWork(context, null, null, 
					keyType, waitTime4Operation);
			
			if("false".equals(result.getActionResult()))
				return RouterActionResult.create().setFailed();
		}
		
		return RouterActionResult.create();
	}
	
	private RouterResult doRouterWork(Tuple context, SpaceDef newSpaceDef, SpaceDef oldSpaceDef, 
			Tuple actionTuple, int waitTime4Operation) {
		
		RouterResult result = new RouterResult();
		
		try {
			ASRouterReceiverActivity mir = RouterReceiverUtils.getASRouterReceiver(mKey);
			CountDownLatch wait = new CountDownLatch(1);
			String token = RouterReceiverUtils.addReceiverLatch(wait);
			// With no receiver nothing counts the latch down, so the action is reported as failed.
			if (mir == null) {
				System.out.println("\nCan not found Router receiver activity.");
				result.setActionResult("false");
				return result;
			} else {
				try {
					// The token travels with the event so the result read afterward can be matched
					// to this call.
					mir.newEvent(context, newSpaceDef, oldSpaceDef, actionTuple, token);
				} catch (Exception e) {
					e.printStackTrace();
					result.setActionResult("false");
					return result;
				}
			}
			
			try {
				// Worked case: waitTime4Operation 0 gives a 6000 ms await; when it times out,
				// elapsed (about 6000) exceeds 0, so OPERATION_TIMEOUT is thrown and the outer
				// catch turns it into "false". With 3000, the first timeout at about 3000 ms may
				// not exceed 3000, so a second await runs before the throw.
				int waitTime = 6 * 1000;
				if (waitTime4Operation > 0)
					waitTime = waitTime4Operation;
	            long startTime = System.currentTimeMillis();
				while(!wait.await(waitTime, TimeUnit.MILLISECONDS)){
		            long endTime = System.currentTimeMillis();
		            if(endTime - startTime > waitTime4Operation)
						throw new ASException(ASStatus.OPERATION_TIMEOUT, "timeout");
				}
			} catch (InterruptedException e) {
				// An interrupt is only printed; the code still goes on to read whatever result is
				// stored under the token.
				e.printStackTrace();
			}
			
			// Both values are read under the same token once the latch has been released.
			result.setActionResult(RouterReceiverUtils.takeActionResult((token)));
			result.setTuple(RouterReceiverUtils.takeResultTuple(token));
			
		} catch (Exception ase) {
			// Any exception in this block, the timeout included, ends as "false", so the calling
			// callback fails the action.
			ase.printStackTrace();
			result.setActionResult("false");
		}
		
		return result;
	}

	/**
	 * Holds the receiver's reply. The tuple stays null when no result was taken.
	 */
	class RouterResult{
		
		private String actionResult;
		private Tuple tuple;
		
		public String getActionResult() {
			return actionResult;
		}
		public void setActionResult(String actionResult) {
			this.actionResult = actionResult;
		}
		public Tuple getTuple() {
			return tuple;
		}
		public void setTuple(Tuple tuple) {
			this.tuple = tuple;
		}
		
	}
	
}
