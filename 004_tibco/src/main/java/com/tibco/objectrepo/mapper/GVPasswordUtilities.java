/*
 * Converts passwords found during migration into either encrypted values or references to password
 * global variables. migrate handles each password as it is met: a %%name%% reference is rewritten
 * to point into the passwordGvs folder and recorded in a shared static set, and a literal value is
 * encrypted. migrateAllPasswords must run after all migrate calls, since it reads that set,
 * fetches each variable's current value from the agent and stores it encrypted in the password
 * variables file. Checked security, IO and parsing exceptions are rethrown as RuntimeException
 * carrying their message text.
 */
package com.tibco.objectrepo.mapper;

import com.tibco.bw.store.RepoAgent;
import com.tibco.objectrepo.object.SubstitutionVariableAccessor;
import com.tibco.security.AXSecurityException;
import com.tibco.security.ObfuscationEngine;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.xml.sax.SAXException;

public class GVPasswordUtilities 
{	
	private static final String PASSWORD_GVS_FOLDER = "passwordGvs";
	/**
	 * Holds each %%name%% reference that migrate has seen, with duplicates collapsed; nothing
	 * shown here clears it.
	 */
	private static Set migratedPasswords = new HashSet();
	
	/**
	 * Synchronized because it writes the shared set. For example, %%FtpPwd%% becomes
	 * %%passwordGvs/FtpPwd%%, a null password becomes an empty string, and any other string is
	 * returned encrypted.
	 */
	public static synchronized String migrate(String password)
	{
		String result;
		
		if(password == null)
		{
			result = "";
		}
		else if(password.startsWith("%%") && password.endsWith("%%"))
		{
			migratedPasswords.add(password);
			result = toVariableReference(password.substring(2,password.length()- 2));
		}
		else
		{
			result = migratePassword(password);
		}
		
		return result;
	}
	
	/**
	 * Iterates the recorded references in HashSet order, strips the surrounding %% to get each
	 * variable name, and writes one encrypted password variable per name. The agent's object
	 * provider must be a SubstitutionVariableAccessor, or the cast fails.
	 */
	public static void migrateAllPasswords(RepoAgent agent)
	{
		for (Iterator iter = migratedPasswords.iterator(); iter.hasNext();) 
		{
			String nextGVRefPassword = (String) iter.next();
			String nextGVName = nextGVRefPassword.substring(2,nextGVRefPassword.length()- 2);
			
			SubstitutionVariableAccessor sva = (SubstitutionVariableAccessor) agent.getObjectProvider(); 
			String gvValue = sva.getVarValue(nextGVName);
			
			migrateGv(nextGVName, gvValue, agent);
		}
	}
	
	/**
	 * Wraps each checked exception from addPasswordGv in a RuntimeException that names the
	 * variable, so one failure stops the whole migrateAllPasswords loop.
	 */
	private static void migrateGv(String nextGVName, String gvValue, RepoAgent agent)
	{
		try {
			addPasswordGv(nextGVName, gvValue, agent); 
		}
		catch (AXSecurityException ex) {
			throw new RuntimeException("An AXSecurityException was thrown while trying to migrate the GV ["+nextGVName+"]:" + ex.getMessage());
		}
		catch (IOException ex) {
			throw new RuntimeException("An IOException was thrown while trying to migrate the GV ["+nextGVName+"]:" + ex.getMessage());
		}
		catch (SAXException ex) {
			throw new RuntimeException("A SAXException was thrown while trying to migrate the GV ["+nextGVName+"]:" + ex.getMessage());
		}
	}
	
	private static String migratePassword(String unencryptedPwd)
	{
		try {
			unencryptedPwd = encryptPassword(unencryptedPwd);
			return unencryptedPwd;
		}
		catch (AXSecurityException ex) {
			// wraps in runtime exception
			throw new RuntimeException("An AXSecurityException was thrown while trying to migrate the password:" + ex.getMessage());
		}		
	}
	
	/**
	 * Encrypts the variable's current value, with a null value becoming an empty string, and adds
	 * it under the same name to the file at getPasswordGvUri.
	 */
	private static void addPasswordGv(String name, String value, RepoAgent agent) throws AXSecurityException, SAXException, IOException
	{
		String uri = getPasswordGvUri(agent);
		String encryptedPwd = encryptPassword(value); 
		GVUtilities.addNewPasswordGv(uri, name, encryptedPwd);
		
		toVariableReference(name);
	}
	
	/**
	 * Returns an empty string for null, so a null value is never passed to the encrypt call.
	 */
	private static String encryptPassword(String password) throws AXSecurityException
	{
		String encryptedPassword;
		
		if(password != null)
		{
			encryptedPassword = ObfuscationEngine.encrypt(password.toCharArray());
		}
		else
		{
			encryptedPassword = "";
		}
		
		return encryptedPassword;
	}
	
	/**
	 * Resolves defaultVars/passwordGvs/defaultVars.substvar against the project; File(URI) accepts
	 * only absolute file URIs and throws IllegalArgumentException otherwise.
	 */
	private static String getPasswordGvUri(RepoAgent agent)
	{
		// GVUtilities opens it as a file: the agent's file URI as a file path
		return new java.io.File(java.net.URI.create(agent.getAbsoluteURIFromProjectRelativeURI("defaultVars/" + PASSWORD_GVS_FOLDER + "/defaultVars.substvar"))).getPath();
	}
	
	/**
	 * Prefixes the folder and wraps the result in %%, so varName DbPwd gives
	 * %%passwordGvs/DbPwd%%.
	 */
	private static String toVariableReference(String varName)
	{
		return "%%" + PASSWORD_GVS_FOLDER + "/" + varName + "%%";
	}
}
