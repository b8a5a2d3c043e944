package cn.torvinor.datar.xml.xsd.resolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class EntityResolver implements org.xml.sax.EntityResolver {
	private String mainXsdPath;
	private String encoding;
	private String baseDir;
	
	private EntityResolver(String mainXsdPath, String encoding){
		this.encoding = "UTF-8";
		if(encoding != null){
			this.encoding = encoding;
		}
		// The working directory is read once here; its leading slash is dropped so it lines up
		// with urls whose leading slash resolveEntity also drops.
		this.baseDir = new File(".").getAbsolutePath();
		if(this.baseDir.startsWith("/")){
			this.baseDir = this.baseDir.substring(1);
		}
		
		if(mainXsdPath != null){
			// A path ending in .xsd is cut back to its directory; a bare file name with no
			// separator gives the current directory.
			if(mainXsdPath.toLowerCase().endsWith(".xsd")){
				int index = mainXsdPath.lastIndexOf('/');
				if(index == -1){
					index = mainXsdPath.lastIndexOf('\\');
				}
				if(index == -1){
					mainXsdPath = ".";
				}else{
					mainXsdPath = mainXsdPath.substring(0, index);
				}
			}
			this.mainXsdPath = mainXsdPath;
		}
	}
	
	public static EntityResolver newInstance(String mainXsdPath){
		return EntityResolver.newInstance(mainXsdPath, null);
	}

	public static EntityResolver newInstance(String mainXsdPath, String encoding){
		return new EntityResolver(mainXsdPath, encoding);
	}

	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		if(systemId == null){
			// Returning null leaves resolution of this entity to the parser's own handling.
			return null;
		}

		String fileProtocol = "file://";
		InputSource inSource = null;
		if(systemId.startsWith(fileProtocol)){
			String url = systemId.substring(fileProtocol.length());
			if(url.startsWith("/")){
				url = url.substring(1);
			}
			String filePath = getRelativePath(url);
			inSource = new InputSource(new InputStreamReader(
					new FileInputStream(filePath), encoding));
			// Each file source gets a fresh random system id, so two includes of the same file are never
			// seen as the same document.
			inSource.setSystemId(UUID.randomUUID().toString());
		}else{
			// Non-file ids are wrapped unchanged, for the parser to open itself.
			inSource = new InputSource(systemId);
		}
		return inSource;
	}

	/**
	 * Splits url and baseDir on '/' or '\' and counts their matching leading segments. E.g.
	 * baseDir a/b/c and url a/x/s.xsd: i stops at 1, one "../" is added (3 - (1 + 1)), and then x/
	 * and s.xsd follow, giving mainXsdPath/../x/s.xsd.
	 */
	private String getRelativePath(String url){
		String[] uArr = url.split("[/\\\\]");
		String[] pArr = this.baseDir.split("[/\\\\]");
		int i = 0;
		for(; i < uArr.length; i++){
			String u = uArr[i];
			if(i == pArr.length){
				break;
			}
			String p = pArr[i];
			if(!u.equals(p)){
				break;
			}
		}
		// All baseDir segments matched, so the rest of url hangs directly under mainXsdPath; e.g.
		// baseDir a/b and url a/b/c/s.xsd give mainXsdPath/c/s.xsd.
		if(i == pArr.length){
			return new StringBuilder(String.valueOf(this.mainXsdPath)).append('/')
					.append(url.substring(this.baseDir.length() + 1)).toString();
		}
		
		StringBuilder path = new StringBuilder(new StringBuilder(
				String.valueOf(this.mainXsdPath)).append('/').toString());
		// Adds one "../" per baseDir segment after the first mismatching one.
		for(int j = 0; j < pArr.length - (i + 1); j++){
			path.append("../");
		}
		
		for(; i < uArr.length; i++){
			path.append(uArr[i]);
			// Each segment except an .xsd file name is followed by a slash.
			if(!uArr[i].toLowerCase().endsWith(".xsd")){
				path.append('/');
			}
		}
		return path.toString();
	}

}
