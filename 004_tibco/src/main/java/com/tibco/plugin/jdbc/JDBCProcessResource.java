/*
 * Holds the large-object and SQLXML handles gathered while a process runs, and frees them all when
 * the engine calls release. Clob and Blob entries are typed as Object and are freed through
 * reflection: a public no-argument freeTemporary method is looked up on each object's runtime
 * class and called. NClob and SQLXML entries use the JDBC free call. The four add methods must be
 * called before release, and each list is cleared only after its whole loop has finished.
 */
package com.tibco.plugin.jdbc;

import com.tibco.pe.plugin.ProcessResource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.NClob;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JDBCProcessResource implements ProcessResource{
	
	public static String JDBC_LOB_FREE = "jdbclobfree";
	
	private List clobs = new ArrayList();
	private List blobs = new ArrayList();
	private List nclobs = new ArrayList();
	private List sqlXmls = new ArrayList();
	
	/**
	 * Any object is accepted, but release needs it to expose a public freeTemporary method;
	 * otherwise release throws NoSuchMethodException.
	 */
	public void addClobList( Object clob){
		clobs.add(clob);
	}
	
	public void addBlobList(Object blob){
		blobs.add(blob);
	}
	
	public void addNclobList(NClob nclob){
		nclobs.add(nclob);
	}
	
	public void addSqlXmlList(SQLXML sqlxml){
		sqlXmls.add(sqlxml);
	}

	@Override
	public void release() throws Exception {
		
		if(null != clobs && !clobs.isEmpty()){
			freeClobs(clobs);
		}
		
		if(null != blobs && !blobs.isEmpty()){
			freeBlobs(blobs);
		}
		
		if(null != nclobs && !nclobs.isEmpty()){
			freeNclobs(nclobs);
		}
		
		if(null != sqlXmls && !sqlXmls.isEmpty()){
			freeSqlXmls(sqlXmls);
		}
	
	}
	
	private void freeSqlXmls(List sqlXmls2) throws SQLException {
		Iterator itor = sqlXmls2.iterator();
		while(itor.hasNext()){
			SQLXML sqlXml = (SQLXML) itor.next();
			sqlXml.free();
		}
		sqlXmls2.clear();
	}

	private void freeNclobs(List nclobs2) throws SQLException {
		Iterator itor = nclobs2.iterator();
		while(itor.hasNext()){
			NClob clob = (NClob) itor.next();
			clob.free();
		}
		nclobs2.clear();
	}

	// Driver-specific temporary LOBs are released reflectively via freeTemporary()
	private void freeClobs(List clobs2) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		Iterator itor = clobs2.iterator();
		while( itor.hasNext() ){
			Object clob = itor.next();
			Class clazz = clob.getClass();
			// getMethod finds only public methods, inherited ones included. If the method is
			// absent, the exception propagates before clear runs.
			Method method = clazz.getMethod("freeTemporary");
			try {
				method.invoke(clob);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		clobs2.clear();
	}
	
	private void freeBlobs(List blobs2) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		Iterator itor = blobs2.iterator();
		while(itor.hasNext()){
			Object blob = itor.next();
			Class clazz = blob.getClass();
			Method method = clazz.getMethod("freeTemporary");
			try {
				method.invoke(blob);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		blobs2.clear();
	}
}
