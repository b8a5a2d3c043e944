/*
 * Validates numeric activity inputs and maps error codes. Each check method throws an
 * HDFSException when its value falls outside the allowed range; the exception carries the activity
 * context, a fixed BW-HDFS code and the rejected value. Valid values return silently.
 */
package com.tibco.bw.palette.webhdfs.runtime;

import com.tibco.bw.palette.webhdfs.runtime.exception.HDFSException;
import com.tibco.bw.runtime.ActivityContext;

public class CommonUtils {
    
    public static String getBW6ErrorCode(String bw5Code){
        // Keeps the text after the prefix, so "BW-HDFS-5000006" gives "5000006". A code without
        // the prefix splits into one element, and indexing [1] then throws
        // ArrayIndexOutOfBoundsException.
        String bw6ErrorCode = bw5Code.split("BW-HDFS-")[1];
        
        return bw6ErrorCode;
    }
    
    public static void checkBufferSize(ActivityContext<?> activityContext, int buffersize) throws HDFSException{
        // Zero is rejected here and for replication and block size, while offset and length accept
        // zero.
        if (buffersize <= 0) {
            throw new HDFSException(activityContext, "BW-HDFS-5000006", buffersize);
        }
    }
    
    public static void checkReplication(ActivityContext<?> activityContext, int replication) throws HDFSException{
        if (replication <= 0) {
            throw new HDFSException(activityContext, "BW-HDFS-5000007", replication);
        }
    }

    public static void checkOffset(ActivityContext<?> activityContext, long offset) throws HDFSException{
        if (offset < 0) {
            throw new HDFSException(activityContext, "BW-HDFS-5000008", offset);
        }
    }
    
    public static void checkLength(ActivityContext<?> activityContext, long length) throws HDFSException{
        if (length < 0) {
            throw new HDFSException(activityContext, "BW-HDFS-5000009", length);
        }
    }
    
    public static void checkBlockSize(ActivityContext<?> activityContext, long blockSize) throws HDFSException{
        if (blockSize <= 0) {
            throw new HDFSException(activityContext, "BW-HDFS-5000010", blockSize);
        }
    }
    
    public static void checkPermission(ActivityContext<?> activityContext, int permission) throws HDFSException{
        // The bounds are compared on the plain int value, so 0 through 777 inclusive pass.
        if(permission < 0 || permission > 777){
            throw new HDFSException(activityContext, "BW-HDFS-5000011", permission);
        }
    }
}
