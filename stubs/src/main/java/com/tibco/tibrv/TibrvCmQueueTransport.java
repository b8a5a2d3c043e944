// Stand-in for the host's Rendezvous API: a member of a distributed queue: of the members listening on a subject, one gets each message.
package com.tibco.tibrv;

public class TibrvCmQueueTransport extends TibrvCmTransport {
    private final int workerWeight;
    private final int workerTasks;
    private double completeTime;
    private int taskBacklogLimit;

    /**
     * Weights, tasks and scheduler settings steer nothing here, unlike Rendezvous's scheduler.
     */
    public TibrvCmQueueTransport(TibrvRvdTransport transport, String cmqName, int workerWeight, int workerTasks,
            int schedulerWeight, double schedulerHeartbeat, double schedulerActivation) throws TibrvException {
        super(transport, cmqName, false, null, false, null);
        if (cmqName == null || cmqName.isEmpty()) {
            throw new TibrvException("a distributed queue needs a name", TibrvException.ARG_CONFLICT);
        }
        this.workerWeight = workerWeight;
        this.workerTasks = workerTasks;
    }

    public void setCompleteTime(double seconds) throws TibrvException {
        completeTime = seconds;
    }

    public void setTaskBacklogLimitInBytes(int bytes) throws TibrvException {
        taskBacklogLimit = bytes;
    }
}
