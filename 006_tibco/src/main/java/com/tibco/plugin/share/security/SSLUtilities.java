/*
 * Works out which SSL cipher suites and which minimum cipher strength apply. filterCipherSuites
 * keeps the factory's supported suites that are also on a strong list, chosen by the server
 * certificate's signature algorithm. getRestrictedCiphers turns a plugin property into a level
 * from 1 to 4, which getCipherStrength and setCipherSuites then use.
 */
package com.tibco.plugin.share.security;

import com.tibco.pe.plugin.PluginProperties;
import com.tibco.security.AXSecurityException;
import com.tibco.security.Identity;
import com.tibco.security.RestrictedCiphers;
import com.tibco.security.ssl.SSLFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SSLUtilities {

	/**
	 * Returns null when serverIdentity is null. Otherwise it returns the matching suites in the
	 * factory's order; a suite listed twice in the strong list appears twice.
	 */
	public static int[] filterCipherSuites(boolean isMultiThreadedClient, SSLFactory sslFactory, 
											Identity serverIdentity) throws AXSecurityException
	{			
		int[] filtered = null;

		if (serverIdentity != null)
		{
			int[] supportedCipherSuites = sslFactory.getSupportedCipherSuites();
			
			int[] strongCipherSuites = null;

			String serverCertAlgoName = serverIdentity.getSigningCertificate().getCertificate().getSigAlgName();
			
			// ECDSA holds "DSA" too, but is no DSA signature.
			if (serverCertAlgoName.toUpperCase().indexOf("DSA") >= 0 && serverCertAlgoName.toUpperCase().indexOf("ECDSA") < 0)
			 	strongCipherSuites = SecurityConstants.STRONG_CIPHER_SUITES_DSA;
			else
				strongCipherSuites = SecurityConstants.STRONG_CIPHER_SUITES_RSA;

			List filteredList = new ArrayList();
			// Each supported suite is compared with every strong suite, so the cost is the product
			// of the two lengths.
			for (int i = 0; i < supportedCipherSuites.length; i++)
			{
				for (int j=0; j<strongCipherSuites.length; j++)
				{
					if (supportedCipherSuites[i]==strongCipherSuites[j])
					{
						filteredList.add(new Integer(supportedCipherSuites[i]));
					}
				}
			}
			
    		// Unboxes the list into a plain int array of exactly the matched size.
    		filtered = new int[filteredList.size()];
    		Iterator iter = filteredList.iterator();
    		for (int j=0; iter.hasNext(); j++)
    		{
    			Integer intgr = (Integer)iter.next();
    			filtered[j] = intgr.intValue();
    		}
		}

		return filtered;
	}

	public static RestrictedCiphers.CipherStrength getCipherStrength()
	{
		int filteredCipherStrength = getRestrictedCiphers();
		
		// The level is used as an ordinal, so levels 1 to 4 must line up with the CipherStrength
		// ordinals.
		return RestrictedCiphers.CipherStrength.fromOrdinal(filteredCipherStrength);
	}
	
	public static int getRestrictedCiphers() 
	{
		// Level 2 is kept when the property is null or matches none of the four constants; for
		// example, the exportable constant gives 1.
		int filteredCipherStrength = 2;
		
		String minimumStrength = PluginProperties.getString(
				"bw.plugin.security.strongcipher.minstrength",
				SecurityConstants.SECURITY_STRONGCIPHER_MINSTRENGTH_DISABLED_CIPHERS_BELOW_128BIT);
		
		if (minimumStrength != null)
		{
			if (minimumStrength.equals(SecurityConstants.SECURITY_STRONGCIPHER_MINSTRENGTH_DISABLED_CIPHERS_EXPORTABLE))
				filteredCipherStrength = 1;
			else if (minimumStrength.equals(SecurityConstants.SECURITY_STRONGCIPHER_MINSTRENGTH_DISABLED_CIPHERS_BELOW_128BIT))
				filteredCipherStrength = 2;
			else if (minimumStrength.equals(SecurityConstants.SECURITY_STRONGCIPHER_MINSTRENGTH_DISABLED_CIPHERS_128BIT_AND_BELOW))
				filteredCipherStrength = 3;
			else if (minimumStrength.equals(SecurityConstants.SECURITY_STRONGCIPHER_MINSTRENGTH_DISABLED_CIPHERS_BELOW_256BIT))
				filteredCipherStrength = 4;
		}

		return filteredCipherStrength;
	}

	public static void setCipherSuites(boolean isMultiThreadedClient, RestrictedCiphers cipers)
	{
		int filteredCipherStrength = getRestrictedCiphers();

		// The same property-derived level is passed straight to the given ciphers object.
		cipers.setDisabledCiphers(filteredCipherStrength);
	}
}
