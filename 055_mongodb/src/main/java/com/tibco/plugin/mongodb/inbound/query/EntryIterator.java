/*
 * Holds paging state for a query as a ProcessResource. The state is a remaining count that starts
 * at the total, the current query, key, skip and limit, and every _id already written.
 * generateOutput drains a cursor and appends each document as a JSON Document element. It lowers
 * the remaining count once per document, then adds back one for each document whose _id was seen
 * before, so repeats do not use up the count. release does nothing, and the query, key, skip and
 * limit are only stored and returned here.
 */
package com.tibco.plugin.mongodb.inbound.query;

import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.util.JSON;
import com.tibco.pe.plugin.ProcessContext;
import com.tibco.pe.plugin.ProcessResource;
import com.tibco.plugin.mongodb.Constants;
import com.tibco.plugin.mongodb.MongoDBPluginException;
import com.tibco.plugin.mongodb.inbound.QueryDocumentActivity;
import com.tibco.plugin.mongodb.util.ExceptionUtils;
import com.tibco.plugin.mongodb.util.LogUtil;
import com.tibco.plugin.share.java.JavaObjectConverter;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.flavor.XSDL;

import java.util.ArrayList;
import java.util.List;

public class EntryIterator implements ProcessResource {
	/**
	 * Set by the constructor. setTotalCount changes it without resetting currentRemainCount.
	 */
	private long totalCount = 0; // used to remember the total number of
									// returned
	private long currentRemainCount = 0; // used to remember the remain total
											// number of returned

	private DBObject currentQuery = null;
	private DBObject currentKey = null;
	
	private Integer skip = null;
	private Integer limit = null;
	
	/**
	 * Holds the _id of every non-repeated document over all generateOutput calls. A document with
	 * no _id adds a null entry.
	 */
	private List<Object> list;

	public EntryIterator(long totalCount) {
		this.totalCount = totalCount;
		this.currentRemainCount = totalCount;
		list = new ArrayList<Object>();
	}

	public void release() throws Exception {
	}

	public void generateOutput(XiNode outputNode, ProcessContext pc,
			QueryDocumentActivity activity, DBCursor cursor) throws MongoDBPluginException {
		DBObject dbObject;
		try {
			int repeatNum = 0;
			// Every document is appended, even one with a repeated _id; only the remaining count
			// is corrected for repeats.
			while (cursor.hasNext()) {
				this.currentRemainCount--;
				dbObject = cursor.next();
				Object _id = dbObject.get("_id");
				// A null _id is never checked, so it never counts as a repeat.
				if(_id != null && isRepeat(list, _id)) {
					repeatNum++;
				} else {
					list.add(_id);
				}
				String document = JSON.serialize(dbObject);

				JavaObjectConverter.appendObject(outputNode, document,
						XSDL.STRING,
						Constants.ELEM_DOCUMENT_EXP_NAME, 
						pc,
						false, false, activity.getSchemaCache());
				LogUtil.trace("BW-MONGODB-100015",
						new String[] { "Query Document ", document.toString() });
			}
			
			// Example: with 10 remaining, a cursor yields 4 documents, 1 of them a repeat, leaving
			// 10 - 4 + 1 = 7. With 2 remaining and 5 new documents the result is -3, which the
			// next line clamps to 0.
			this.currentRemainCount = this.currentRemainCount + repeatNum;
			this.currentRemainCount = this.currentRemainCount >= 0 ? this.currentRemainCount : 0;
		} catch (ConversionException exp) {
			ExceptionUtils.activityOutputConversionError(exp);
		}
	}
	
	/**
	 * Searches newest first, so an _id repeated just after its first appearance is found quickly.
	 * The search is linear, so cost grows with every _id seen over this iterator's lifetime. A
	 * document without an _id is not searched for, so it never counts as a repeat.
	 */
	private boolean isRepeat(List<Object> list, Object _id) {
		boolean isRepeat = false;
		if(list.size()>0) {
			for(int i=list.size()-1;i>=0;i--) {
				if(_id.equals(list.get(i))) {
					isRepeat = true;
					break;
				}
			}
		}
		return isRepeat;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public long getRemainCount() {
		return currentRemainCount;
	}

	public DBObject getCurrentQuery() {
		return currentQuery;
	}

	public void setCurrentQuery(DBObject currentQuery) {
		this.currentQuery = currentQuery;
	}

	public DBObject getCurrentKey() {
		return currentKey;
	}

	public void setCurrentKey(DBObject currentKey) {
		this.currentKey = currentKey;
	}

	public Integer getSkip() {
		return skip;
	}

	public void setSkip(Integer skip) {
		this.skip = skip;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}
}
