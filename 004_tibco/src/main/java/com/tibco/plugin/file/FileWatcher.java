package com.tibco.plugin.file;

import com.tibco.share.util.Path;
import com.tibco.share.util.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 * This class recursively walks through the specified
 * directories and gets the files contained in it.
 *
 * The class provides methods to sort the files
 * by name or by modification date.
 */

public class FileWatcher implements FileConstants
{
	static boolean sortDebug = false;

	protected String pattern;

	protected String mSortBy;
	protected String mSortOrder;
	protected String mFilterMode;
    protected FileFilterByMode mFileFilterByMode;
	protected boolean mIncludeSubDirectories;

	protected FileData[] files;
	protected boolean[] tags;

	public FileWatcher(String pattern)
	{
		this.pattern = pattern;
		mSortBy = "File Name";
		mSortOrder = "descending";
		mIncludeSubDirectories = false;
		mFilterMode = null;
		mFileFilterByMode = null;
	}

    public FileWatcher(String pattern, String sortBy, String sortOrder, boolean includeSubDirectories,
                       String filterMode)
	{
		this.pattern = pattern;
		mSortBy = sortBy;
		mSortOrder = sortOrder;
		mIncludeSubDirectories = includeSubDirectories;
		mFilterMode = filterMode;

        // This is a reference comparison, so a value equal in text but not the same string still
        // gets a filter object.
        if (mFilterMode != "files-and-directories")
        {
            mFileFilterByMode = new FileFilterByMode(this.mFilterMode);
        }
	}

	/**
	 * Adds matching entries of path to result, walking subdirectories when enabled. Entries are
	 * visited last to first, and a missing or unreadable directory adds nothing.
	 */
	final void collectFiles(Vector result, String path, String pattern)
	{
		File file = new File(path);

		String contents[] = file.list();
        boolean all;
		boolean wild = false;

		if (pattern != null) {
            // This is a reference test; an equal but separate "*" string goes through the wildcard
            // match instead.
            all = ("*" == pattern); // same string

            // (0 > i)    // not found if -1 -- same for follow expressions
			wild = ((0 > pattern.indexOf('?')) && (0 > pattern.indexOf('*')))
                        ? false : true; // search for ? and *
        } else {
            // no pattern matches every entry
            all = true;
        }

		if (null == contents) {
            return;
        }

        for(int i = contents.length - 1; 0 <= i; i--)
		{
			String s = contents[i];
			File f = new File(file, s);
            // A null pattern sets all, so pattern.equals is never reached with null.
            if (all || (wild && matchesWildcard(pattern, s)) || pattern.equals(s)) {
            	if(mFileFilterByMode == null){
					result.addElement(new FileData(f));
				}else{
					if(mFileFilterByMode.accept(f)) {
					    result.addElement(new FileData(f));
					}
				}
            }

			// Recursion checks every non-file entry whether or not it matched, so subdirectories
			// under an unmatched name are still searched.
			if (!f.isFile() && mIncludeSubDirectories)
			{
			    collectFiles(result, f.getPath(), pattern);
			}
		}
	}

	public FileData getFile(int i)
	{
		if(i < 0) {
            return null;
        } else {
            // Indexes beyond the array throw; only negative indexes give null.
            return files[i];
        }
	}

	public int getFile(String name)
	{
		int j = -1;
		// Searching downward and keeping the last hit returns the lowest matching index.
		for(int i = files.length - 1; 0 <= i; i--)
		{
			if(files[i].file.getPath().equals(name))
            {
				j = i;
            }
		}
		if( j == -1) {
            return -1;
        } else {
            return j;
        }
	}

	public void resetTags()
	{
		if(tags == null) {
            return;
        }
		for(int i = tags.length - 1; 0 <= i; i--) {
            tags[i] = false;
        }
	}

	public void tag(int i)
	{
		if(tags == null) {
            return;
        }
		tags[i] = true;
	}

	public void untag(int i)
	{
		if(tags == null) {
            return;
        }
		tags[i] = false;
	}

	/**
	 * Indexes are collected from the end, so the list is in descending order; it is null before
	 * any files are loaded.
	 */
	public List getUntags()
	{
		if(tags == null) {
            return null;
        }

		List untags = new ArrayList();
		for(int i = tags.length - 1; 0 <= i; i--)
		{
			if(!tags[i]) {
                untags.add(new Integer(i));
            }
		}

		return untags;
	}

	public String getPattern()
	{
		return pattern;
	}

    public boolean isEmpty()
    {
        return (files == null);
    }

    public void setFileData( FileData[] fileData )
    {
        files = fileData;
        // Tags are reset to one false flag per file each time the files are replaced.
        tags = new boolean[files.length];
    }

    public FileData[] getFileData( )
    {
        return ( files );
    }

	public FileData[] reload()
	{
		if (null == pattern) {
            return null;
        }

		File cd = new File(pattern);

        // normal file -- not wildcard nor sub-dirs
		if ((0 > pattern.indexOf('*'))
             && (0 > pattern.indexOf('?'))
             && !mIncludeSubDirectories)
        {
            if (cd.exists())
            {
                boolean acceptIt = false;
                if (mFileFilterByMode == null)
                {
                    acceptIt = true;
                }
                else
                {
				    if ( mFileFilterByMode.accept( cd ))
				    {
                        acceptIt = true;
                    }
                }

                if (acceptIt)
                {
                    files = new FileData[]{new FileData(cd)};
                    tags = new boolean[files.length];
                    return files;
    		    }
            }
            // If the file is missing or filtered out, nothing matches: null, as an empty result
            // gives, and the earlier files and tags are kept.
            return null;
		}

		// wildcard or sub-directories
		Vector result = new Vector();

		// Find the base dir and the filter
		String baseDir = null;
		String fileName = null;

		Path p = new Path(pattern, "/\\");
		int endIndex = p.size() - 1;

		// An existing path names either the file to match in its parent or, as a directory, a base
		// whose every entry is listed with no filter.
		if( cd.exists()) {
			if( p.size() > 1) {
				if( cd.isFile()) {
					baseDir = p.subPath( 0, endIndex ).toString();
					fileName = p.nameAt( endIndex ).toString();
				} else {
					baseDir = p.pathStr();
				}
			} else {
				// A single-part pattern that exists is looked up in the current directory.
				baseDir = ".";
				fileName = p.nameAt( endIndex ).toString();
			}
		} else {
			// test if last path-relative part is a wildcard
			String namePart = p.nameAt( endIndex );
			if( (0 > namePart.indexOf('*')) && (0 > namePart.indexOf('?')))
			{
				baseDir = p.subPath( 0, endIndex ).toString();
				fileName = namePart;
			} else {
				baseDir = p.subPath( 0, endIndex ).toString();
				fileName = p.nameAt( endIndex ).toString();
			}
		}

        // A bare drive such as "C:" gets a backslash so it names the drive root, not the drive's
        // current directory.
        if (baseDir.length() == 0) {
            baseDir = ".";
        } else if (baseDir.charAt(baseDir.length() - 1) == ':') {
            baseDir += "\\";
        }

		int stIdx = baseDir.indexOf('*');
		if(stIdx > 0)
		{
			// The base path ends at the last separator before the wildcard.
			int sepIdx = Math.max(baseDir.lastIndexOf('/', stIdx), baseDir.lastIndexOf('\\', stIdx));
			String absDir = (sepIdx < 0) ? "." : baseDir.substring(0, sepIdx);
			String remDir = baseDir.substring(sepIdx + 1, baseDir.length());

			StringTokenizer dtokenr = new StringTokenizer(remDir, "/");
			String[] pat = new String[dtokenr.countTokens()];

			int count = 0;
			while (dtokenr.hasMoreTokens()) {
				String token = dtokenr.nextToken();
				pat[count] = token;
				count++;
			}
			Vector baseDirVector = new Vector();
			createRootDirsFromDirPattern(pat, absDir,1,baseDirVector);

			//now collect all the files in each base dir.
			Iterator itr  = baseDirVector.iterator();
			while (itr.hasNext()) {
				String dirName = (String) itr.next();
				collectFiles(result, dirName, fileName);
			}
		}
    	else
        {
			//The baseDir doesn't have * in it, so use it as it is.
            collectFiles(result, baseDir, fileName);
		}

		int n = result.size();
		// An empty result gives null, and the earlier files and tags are kept.
		if(0 == n) {
            return null;
        }

		files = new FileData[n];
		tags = new boolean[files.length];
		n = files.length;
		result.copyInto(files);

		if(sortDebug)
		{
			System.out.println("sortBy = " + mSortBy + " sortOrder = " + mSortOrder);
			System.out.println("files order before sort ");

			for (int i= 0; i< n; i++) {
				System.out.println("file = " + files[i] + " modtime= " + files[i].getLastModified());
			}
		}

		//Sort order "descending" by file name.
		if(mSortBy != null && !mSortBy.equals("None") && mSortOrder.equals("descending") && mSortBy.equals("File Name")) {
            Sort.byName(files);
        }


		//Sort order "ascending" by file name.
		if(mSortOrder.equals("ascending") && mSortBy.equals("File Name")){
			// This comparator uses natural order, so the "ascending" option puts smaller names
			// first.
			Arrays.sort(files,new Comparator() {
				public int compare(Object file1, Object file2) {
					String name1 = ((FileData)file1).toString();
					String name2 = ((FileData)file2).toString();
					return name1.compareTo(name2);
				}
			});
		}

		//Sort order "descending" by modification time.
		if(mSortOrder.equals("descending") && mSortBy.equals("Date Modified")){
			// "descending" by date places the newest file first.
			Arrays.sort(files,new Comparator() {
				public int compare(Object file1, Object file2) {
					Long modTime1 = new Long(((FileData)file1).getLastModified());
					Long modTime2 = new Long(((FileData)file2).getLastModified());
					return  modTime2.compareTo(modTime1);
				}
			});
		}

		//Sort order "ascending" by modification time.
		if(mSortOrder.equals("ascending") && mSortBy.equals("Date Modified")){
			Arrays.sort(files,new Comparator() {
				public int compare(Object file1, Object file2) {
					 Long modTime1 = new Long(((FileData)file1).getLastModified());
					 Long modTime2 = new Long(((FileData)file2).getLastModified());

					 return  modTime1.compareTo(modTime2);
				}

			});
		}

		if(sortDebug)
		{
			System.out.println("files order after sort ");

			for (int i= 0; i< n; i++) {
				System.out.println("file = " + files[i] + " modtime= " + files[i].getLastModified());
			}
		}
		return files;
	}

	public int size()
	{
		return files.length;
	}

	final boolean matchesWildcard(String pattern, String content) {
		if (null == pattern || 0 == pattern.length())
			return false;
		if (null == content || 0 == content.length())
			return false;

		pattern = escapeRegex(pattern);
		// Regex characters other than * and ? are escaped, so they match literally in a name.
		pattern = pattern.replaceAll("\\*", ".*"); // *
		pattern = pattern.replace('?', '.'); // single character

		// After escaping and replacement a leading '*' has become ".*", so this branch is not
		// taken by any pattern.
		char firstChar = pattern.charAt(0);
		if (firstChar == '*') {
			pattern = '.' + pattern;
		}

		// String.matches must match the whole name, so "a*" accepts "abc" but not "xabc".
		return content.matches(pattern);
	}

	static final char wildcardChar = '*';
	// regex characters that are escaped in a wildcard pattern
	static final String regexSpecialChars = "$+.()[]{}^|\\";

	String escapeRegex( String original) {
		StringBuffer buf = new StringBuffer();
		int size = original.length();
		for( int i = 0; i < size; i++) {
			char ch = original.charAt(i);
			if( 0 > regexSpecialChars.indexOf(ch)) {
				buf.append( ch);
			} else {
				buf.append( '\\').append( ch);
			}
		}
		return buf.toString();
	}

	void reverse( Object[] array) {
		int count = array.length;
		if( count <= 1) {
            return;
        }

		// Swaps the two halves in place; with an odd count the middle element stays put.
		int loopCount = count >> 1;
		int i = 0, j = count - 1;
		while( i < loopCount) {
			Object t = array[i];
			array[i] = array[j];
			array[j] = t;
			i++;
			j--;
		}
	}

	// This recursive procedure creates all the root dirs that may contain
	// files matching the specfied file name pattern, on the local machine.
	// This is done by appending the token in the current level tokens that
	// matches the sub target dir pattern.
	// Callers start with currIdx = 1.
	public void createRootDirsFromDirPattern(String[] tokens,
										  String absDirPath,
										  int currIdx,
										  Vector dirs)
	{
		if (currIdx > tokens.length)
		    return;

		String currTargetDirPath = tokens[currIdx - 1];

		File f1 = new File(absDirPath);
		File[] filearray = null;
		int count = 0;

		// A token containing "*" or "?" is matched against each subdirectory name; any other
		// token is treated as a literal directory name.
		if(currTargetDirPath.indexOf('*') >= 0 || currTargetDirPath.indexOf('?') >= 0)
		{
			filearray = f1.listFiles();
			if (filearray == null) {
				return;
			}
			File f;
			for (count = 0; count < filearray.length; count++) {
				f = filearray[count];
				if(f.isDirectory() && matchesWildcard(currTargetDirPath, f.getName()))
				{
				    // Paths are joined with '/', which java.io.File also accepts on Windows.
				    String p = absDirPath + "/" + f.getName();

				    //if the iterating level is the last level, then add the dirname to the vector
				    if(currIdx == tokens.length)
				    	dirs.add(p);
				    else
                        createRootDirsFromDirPattern(tokens, p, (currIdx + 1), dirs);
				}
			}
			return;
	    }

	    else
	    {
	        //target dir pattern is not wildcard but an actual dir name.
	        //so just append it to the current absolute path (absDirPath)
			File f = new File(absDirPath + File.separator + currTargetDirPath );
			if(f.exists() )
			{
				String p = absDirPath + "/" + f.getName();
				if(currIdx == tokens.length)
				    dirs.add(p);
				else
				    createRootDirsFromDirPattern(tokens, p, (currIdx + 1), dirs);
		    }
		    return;
		}
	}

}
