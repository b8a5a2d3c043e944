/*
 * Orders artifacts by ascending sequence, with nulls first. Sequence provides sequence numbers in
 * two ways: a random value from 100 to 199, or an atomic counter starting at 101.
 */
package com.tibco.plugin.edk.framework.artifact;

import com.tibco.plugin.edk.model.framework.Artifact;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Comparator class to compare two Artifact objects based on sequence field.
 */
public class ArtifactComparator  implements Comparator<Artifact>, Serializable  {

	private static final long serialVersionUID = -8208484353610540672L;

	public int compare(Artifact artifact1, Artifact artifact2) {
		if (artifact1 == null && artifact2 == null) {
			return 0;
		}
		if (artifact1 == null) {
			return -1;
		}
		if (artifact2 == null) {
			return 1;
		}
		// Example: sequences 105 and 120 give -15, so 105 sorts first.
		return artifact1.getSequence() - artifact2.getSequence();
	}
	
	
	public static class Sequence{
		private static AtomicInteger value = new AtomicInteger(100);
		public static int getAtomicNext(){
			return increment();
		}
		private static int increment(){
			 int oldValue = value.get();
			 // Retries until the compare-and-set moves the counter up by exactly one, so
			 // concurrent callers get distinct values; the first call returns 101.
			 while ( ! value.compareAndSet( oldValue, oldValue+1 ) )
			    oldValue = value.get();
			  return oldValue + 1;
		}
		
		private static Random random = new Random();
		public static int getNext() {
			// nextInt(100) returns 0 to 99, so results range from 100 to 199 and can repeat.
			return 100  + random.nextInt(100);
		}
		
		
	}

}
