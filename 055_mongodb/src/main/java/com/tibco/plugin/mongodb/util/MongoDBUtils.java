package com.tibco.plugin.mongodb.util;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.tibco.plugin.mongodb.MongoDBPluginException;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class MongoDBUtils {
	public static void ping(String url, String databaseName,
			MongoCredential credential, MongoCredential kerberosCredential,
			MongoCredential x509Credential) throws UnknownHostException,
			MongoDBPluginException {
		MongoClientURI clientURI = new MongoClientURI(url);
		List<ServerAddress> servers = new LinkedList<>();
		// Each host from the URI becomes a server address, used only on the credentialed path
		// below.
		for (String host : clientURI.getHosts()) {
			servers.add(new ServerAddress(host));
		}

		List<MongoCredential> credentials = new ArrayList<>();
		if (null != credential) {
			credentials.add(credential);
		}
		if (null != kerberosCredential) {
			credentials.add(kerberosCredential);
		}
		if (null != x509Credential) {
			credentials.add(x509Credential);
		}
		// An empty database name falls back to the one in the URI path.
		if (StringUtils.isEmpty(databaseName)) {
			databaseName = clientURI.getDatabase();
		}
		DBObject ping = new BasicDBObject("ping", "1");
		DB database = null;
		MongoClient client = null;
		try {
			// With credentials, the client is built from the host list, those credentials and the
			// URI's options; otherwise it is built straight from the URI.
			if (credentials.size() != 0) {
				client = new MongoClient(servers, credentials,
						clientURI.getOptions());
				database = client.getDB(databaseName);
				database.command(ping);
			} else {
				client = new MongoClient(clientURI);
				database = client.getDB(databaseName);
				database.command(ping);
			}
		} finally {
			// Closes the client even when the ping command throws.
			if (client != null) {
				client.close();
			}
		}
	}

	public static String getSampleConnectionURL() {
		return "localhost:27017";
	}

	public static String getCombinationConnectionURL() {
		return new StringBuilder().append("mongodb://")
				.append(getSampleConnectionURL()).append("/?")
				.append("connectTimeoutMS=10000").append("&socketTimeoutMS=0")
				.append("&waitQueueTimeoutMS=120000")
				.append("&maxPoolSize=100").toString();
	}

	public static String constructConnectionURL(String url,
			String connectTimeout, String socketTimeout, String maxPoolSize,
			String maxWaitTime) {
		String addUrl = "connectTimeoutMS=" + connectTimeout
				+ "&socketTimeoutMS=" + socketTimeout + "&waitQueueTimeoutMS="
				+ maxWaitTime + "&maxPoolSize=" + maxPoolSize;
		if (url.lastIndexOf("/") < 10) {
			url += "/";
		}
		// A URL ending in "?" takes the options directly, and one that already has options gets
		// them after "&"; e.g. "h/?" becomes "h/?connectTimeoutMS=...".
		if (url.contains("?")) {
			if (url.indexOf("?") != url.length() - 1) {
				url += "&" + addUrl;
			} else {
				url += addUrl;
			}
		} else {
			url += "?" + addUrl;
		}
		if (url.contains("mongodb://")) {
			return url;
		}
		return "mongodb://" + url;
	}

	public static boolean isValidName(String name) {
		if (name.indexOf("%%") < 0) {
			char[] newStr = name.toCharArray();
			// An empty name passes; otherwise the first character must be a letter or digit.
			if ((newStr.length > 0) && !Character.isLetterOrDigit(newStr[0])) {
				return false;
			}
			for (int i = 0; i < newStr.length; ++i) {
				if (!Character.isLetterOrDigit(newStr[i])
						&& !validateSpecialCharacter(newStr[i])) {
					return false;
				}
			}

		} else {
			String nameWithoutGVs = removeGlobalVariables(name);
			char[] newStr = nameWithoutGVs.toCharArray();
			for (int i = 0; i < newStr.length; ++i) {
				if (!Character.isLetterOrDigit(newStr[i])
						&& !validateSpecialCharacter(newStr[i])) {
					return false;
				}
			}

			// With a %% reference the name may start with '%'; e.g. "%%Env%%_db" is checked as
			// "_db" and passes.
			char charStr = name.charAt(0);
			if ((charStr != '%') && !Character.isLetterOrDigit(charStr)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Cuts out each %%...%% pair with its text, e.g. "a%%G%%b" gives "ab".
	 */
	private static String removeGlobalVariables(String name) {
		int index = name.indexOf("%%");

		if (index < 0) {
			return name;
		}

		String ret = "";
		while (index >= 0) {
			ret = ret + name.substring(0, index);

			int index2 = name.indexOf("%%", index + 2);

			name = name.substring(index2 + 2);
			index = name.indexOf("%%");
		}
		ret = ret + name;
		return ret;
	}

	public static boolean validateSpecialCharacter(char charStr) {
		boolean flag = false;
		if ((charStr == '-') || (charStr == '_')) {
			flag = true;
		}
		return flag;
	}
}
