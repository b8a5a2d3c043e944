package com.tibco.serializerutils;

import com.tibco.sdk.MException;
import com.tibco.sdk.MTree;

    /* This class provide the push POP functionality for keeping the context related
     * values for different tags in the xml document.
     * This is helpful for context stacks. This class starts with a array of certain size.
     * grows its size as the number of tags increases in the document. whenever a
     * tag come . the context values(name, value kind, and top level tree etc.)
     * get put into the array as the new element.
     *	the depth of the array is like a int index which also represents the level
     *	of the context node.
     *
     * getters and setters are provided for setting the context values for particular context
     * element

     * At the end of the Tag, pop method is called , which decrement the depth indicator
     * and makes the context of the lower index current again.
     */


class MXsiToAeContext {
	  /**
	   * Starts with 30 slots and doubles in push whenever the depth reaches the capacity.
	   */
	  private  ContextValues contextStack[] = new ContextValues[30];
	  /**
	   * -1 means empty. The index of the top entry equals the nesting level.
	   */
	  private int depth = -1;
	  private ContextValues current;

	  class ContextValues {
	    String name;
	    Object value;
	    int kind;
	    int count;
	    String prefix;
	    MTree tree;
	    boolean marked;

	    ContextValues(String atname , Object obj , int kind) {
	    	this.name = atname;
	    	this.value = obj;
	    	this.kind = kind;
	    }
	    /**
	     * Builds the list tree on first use and adds each name with an empty value.
	     */
	    void appendValue(String atname) throws MException{
	    	if(tree == null)
	    		tree = new MTree("nullList");
	    	tree.append(atname,"");
	    }
	  }

	   void push(String atname , Object obj , int kind) {
		    depth++;
		    if (depth == contextStack.length) {
		      ContextValues [] stk = new ContextValues[contextStack.length * 2];
		      System.arraycopy(contextStack, 0, stk, 0, contextStack.length);
		      contextStack = stk;
		    }
		    // A slot left from an earlier push is reused and every field is reset, so no state
		    // from a previous sibling carries over.
		    ContextValues vals = contextStack[depth];
		    if(vals != null) {
		    	vals.name = atname;
		    	vals.value = obj;
		    	vals.kind = kind;
		    	vals.marked = false;
		    	vals.tree = null;
		    	vals.count = 0;
		    	vals.prefix = null;
		    }else{
		    	vals = new ContextValues(atname , obj ,kind );
		    	contextStack[depth] = vals;
		    }
		    current = vals;
		  }

		ContextValues current(){
			return current;
		}

		Object getValue(){
			return current.value;
		}
		String getName(){
			return current.name;
		}
	    int getKind(){
				return current.kind;
			}
	    String getPrefix(){
				return current.prefix;
			}
	    MTree getTree(){
				return current.tree;
			}
		 boolean isMarked(){
			  	return current.marked;
			  }
		  int getCount(){
				return current.count;
			 }
		  void setName(String name){
			  current.name = name;
			  }
		  void setValue(Object obj){
			  current.value = obj;
			  }
		  void setKind(int kind){
			  current.kind = kind;
			  }
		  void setPrefix(String prefix){
			  current.prefix = prefix;
				}
		  void setTree(MTree tree){
			  current.tree = tree;
			  }
		  void setMarked(boolean marked){
			  	current.marked = marked;
			  }
		  void appendValue(String atname) throws MException{
			  current.appendValue(atname);
		  }
		  void setCount(int count){
		  	current.count = count;
		  }

		/**
		 * pop never clears slots, so the entries stay for reuse. Popping when already empty drives
		 * depth below -1, and isEmpty still reports true.
		 */
		synchronized void pop() {
		--depth;
		current = depth >=0 ? contextStack[depth] : null;
		  }

		  void reset() {
			depth = -1;
		    current = null;
		  }
		  boolean isEmpty(){
			  return depth < 0;
		  }
		  /**
		   * reset only clears the index, and the array reference is then dropped.
		   */
		  public void finalize() throws Throwable{
		      reset();
		      contextStack = null;
		    }

}
