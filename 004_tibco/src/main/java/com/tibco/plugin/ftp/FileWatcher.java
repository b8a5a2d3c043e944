package com.tibco.plugin.ftp;

import com.tibco.share.util.Path;
import com.tibco.share.util.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class FileWatcher implements FTPPluginConstants {
	static boolean debugOutput = false;
    protected String pattern;
    protected String mSortBy;
    protected String mSortOrder;
    protected String mFilterMode;
    protected FileFilterByMode mFileFilterByMode;
    protected boolean mIncludeSubDirectories;
    protected FileData[] files;
    protected boolean[] tags;

    public FileWatcher(String pattern) {
        this.pattern = pattern;
        this.mSortBy = "File Name";
        this.mSortOrder = "descending";
        this.mIncludeSubDirectories = false;
        this.mFilterMode=null;
        this.mFileFilterByMode = null;
    }
    
    /**
     * Sort and filter settings are kept as given; reload() reads mSortOrder and mSortBy with
     * equals, so they must be non-null once a wildcard scan finds files.
     */
    public FileWatcher(String pattern, String sort_By, String sort_Order, boolean includeSubDirectories, String filter_mode) {
    	this.pattern = pattern;
    	this.mSortBy = sort_By;
    	this.mSortOrder = sort_Order;
    	this.mIncludeSubDirectories = includeSubDirectories;
    	this.mFilterMode = filter_mode;
    	
    	// Reference comparison: only a filter mode that is the identical interned literal skips
    	// the filter; any other string, including null, builds a FileFilterByMode.
    	if (mFilterMode != "files-and-directories") {
    		this.mFileFilterByMode = new FileFilterByMode(mFilterMode);
    	}    	
    }
    
	/** Adds every file and directory in the given directory whose name matches
	 *  the pattern to the vector, descending into subdirectories if configured.
	 */
	final void collectMatchingFiles( Vector vector, String currentDirStr, String fileNamePattern) {
	    File currentDir, absCurrentDir;

	    currentDir = new File(currentDirStr);
	    // fix up the indirection
	    absCurrentDir = new File(currentDir.getAbsolutePath());
	    if (absCurrentDir != null) currentDir = absCurrentDir;

	    boolean matchStar = false, matchAfterWildcard = false;

	    String[] dirList = currentDir.list();

	    // The pattern may be a directory name that will not show up in the directory list
	    if ((fileNamePattern != null)) {
	       // Reference comparison, so only the interned literal "*" counts as match-all; other
	       // patterns fall through to matchesWildcard or an exact name match.
	       matchStar = ("*" == fileNamePattern);
	       // True when the pattern holds '*' or '?'; without either, only an exact name match adds
	       // an entry.
	       matchAfterWildcard = (0 > fileNamePattern.indexOf('?')) && (0 > fileNamePattern.indexOf('*')) ? false : true;
	    } else {
	       matchStar = true;
	    }

	    // list() returns null when the path is not a directory or cannot be read, so a plain file
	    // or missing path adds nothing.
	    if (null == dirList) {
	       return;
	    }

	    // for each entry in this list
	    for (int i = dirList.length - 1; 0 <= i; i--) 	{
	        String fileName = dirList[i];
	        File file = new File(currentDir, fileName);
	        // match the file pattern, also takes care if we are tracking a directory without wildcard
	        if (matchStar || (matchAfterWildcard && matchesWildcard(fileNamePattern, fileName)) ||  fileNamePattern.equals(fileName)) {
	        	boolean b = false;
	        	// check if the matching files can be accepted.
	        	if(mFileFilterByMode == null)
	        		vector.addElement(new FileData(file));
	        	else {
	        		b = mFileFilterByMode.accept(file);
		        	if(b == true)
		        		vector.addElement(new FileData(file));
	        	}
	        }

	        // if this is not a plain file, and we are instructed to search
	        // subdirs too, then recursively call method on subdir
	        if (!file.isFile() && mIncludeSubDirectories) {
	        	collectMatchingFiles(vector, file.getPath(), fileNamePattern);
	        } // if file
	    }
	}       

    public String getPattern() {
        return pattern;
    }

    public boolean isEmpty() {
        return this.files == null;
    }

    public void setFileData(FileData[ ] fileData) {
        this.files = fileData;
    }

    public FileData[ ] getFileData() {
        return this.files;
    }
    
    /**
     * A negative index gives null instead of an exception; an index past the end still throws.
     */
    public FileData getFile(int index) {
        if (index<0) {
	    return null;
	}
	return files[index];
    }

    /**
     * Returns the lowest index whose path equals name exactly, or -1; the loop runs downward, so a
     * lower match overwrites a higher one.
     */
    public int getFile(String name) {
      int ind = -1;

      for (int i = files.length-1; 0 <= i ; i--) {
		  if (this.files[i].file.getPath().equals(name)) {
              ind = i;
		  }
	  }
      if (ind == -1) {
        return -1;
      } else {
        return ind;
      }
    }

    public void resetTags() {
        if (this.tags == null) {
            return;
        }
        for (int i = this.tags.length-1; 0 <= i ; i--) {
            this.tags[i] = false;
  	}
    }

    public void tag(int index) {
        if (this.tags == null) {
            return;
        }
        this.tags[index] = true;
    }

    public void untag(int index) {
        if (this.tags == null) {
            return;
        }
        this.tags[index] = false;
    }

    /**
     * Indexes come out highest first; null when no scan has built tags yet.
     */
    public List getUntags() {
        if (this.tags == null) {
            return null;
        }

        List list = new ArrayList();
        for (int i = this.tags.length-1; 0 <= i; i--) {
            if (this.tags[i] == false) {
 	        list.add(new Integer(i));
            }
        }
        return list;
    }

    /**
     * Rescans the pattern and returns the matching files, sorted as configured.
     */
    public FileData[ ] reload() {
        if (null == this.pattern) {
            return null;
        }

        File toWatch = new File(this.pattern);
        // If the pattern does not include wildcards then it is a single-entity we need to watch - could be a file or a directory.
        if ((0 > this.pattern.indexOf('*')) && (0 > this.pattern.indexOf('?')) && !this.mIncludeSubDirectories) {
            if (toWatch.exists()) {	// Find it on the disk
               // Add even if the directory is empty.
        	   boolean b = false;
               // check if the matching files can be accepted.
               if(mFileFilterByMode == null)
            	   b = true;
               else {
            	   b = mFileFilterByMode.accept(toWatch);
               }

               if(b == true){
               this.files = new FileData[1];
               this.files[0] = new FileData(toWatch);
               this.tags = new boolean[this.files.length];
               return this.files;
               }
            }
            // When the entity is missing or rejected by the filter, nothing matches: null, as an
            // empty scan gives, and files keeps its value from the previous reload.
            return null;
        }

        /* The slow search */
        String currentDirStr = null;
        Vector vector = new Vector();
        // Matching pattern.
        String fileNamePattern = null;

        // try to collapse as much of the pattern prior to the first wildcard as possible.  No need to walk an entire directory if we don't have to.
        Path p = new Path(this.pattern, "/\\");	// use this to find the enclosing directory
        int last = p.size()-1;
        // An existing file splits into parent directory and exact name; an existing directory is
        // listed with a null pattern, so every entry matches.
        if (toWatch.exists()) { /* find it on the disk */
            if (p.size() > 1) {
                if (toWatch.isFile()) {
                  currentDirStr = p.subPath(0, last).toString();
                  fileNamePattern = p.nameAt(last).toString();
                } else { // Directory.
                  currentDirStr = p.pathStr();
                  fileNamePattern = null;
                }
            } else {
                // A single-element path has no parent, so the working directory is searched.
                currentDirStr = ".";
                fileNamePattern = p.nameAt(last).toString();
            }
        } else { // The pattern does not exist on disk as given.
            // A missing path with no wildcard in its last element is listed as its parent with a
            // null pattern, so every entry of the parent matches.
            String path = p.nameAt(last);
            if ((0 > path.indexOf(wildcardChar)) && (0 > path.indexOf('?'))) { /* if there is no wild card in the last level */
                  currentDirStr = p.subPath(0, last).toString();
                  fileNamePattern = null;
            } else { /* wild card in the last level. find in its parent dir */
                  currentDirStr = p.subPath(0, last).toString();
                  fileNamePattern = p.nameAt(last).toString();
            }
        }

        // If there was no '\' in the filename and we had no path (/\)
        // The current dir is could be a drive letter. This last '\'
        // has to appended so that File.list() will work properly.
        if(   currentDirStr.charAt( currentDirStr.length()-1 ) == ':' ) {
          currentDirStr += '\\';
        }
        collectMatchingFiles(vector, currentDirStr, fileNamePattern);

        int size = vector.size();
        // An empty scan returns null and leaves files and tags from the previous reload unchanged.
        if (0 == size) return null;

        this.files = new FileData[size];

        int x = this.files.length;

       vector.copyInto(this.files);
       if(debugOutput) {
       System.out.println ("sortBy = " + mSortBy + " sortOrder = " + mSortOrder);
       System.out.println ("files order before sort ");
       for (int i = 0; i< x ; i++)
       {System.out.println("file = " + files[i] + " modtime= " + files[i].getLastModified());}
       }

       // default sort is by name descending
       if (mSortBy != null && !mSortBy.equals("None") && mSortOrder.equals("descending") && (mSortBy.equals("File Name")))
       {
    	   Sort.byName(this.files);
       }

       if(mSortOrder.equals("ascending") && (mSortBy.equals("File Name")))
       {
    	   // Compares the second argument's string with the first, which reverses natural string
    	   // order.
    	   Arrays.sort(files, new Comparator() {
		        public int compare(Object fd1, Object fd2) {
		        	FileData f1 = ((FileData) fd1);
		        	FileData f2 = ((FileData) fd2);
		        	String f11 = f1.toString();
		        	String f22 = f2.toString();
		        	return f22.compareTo(f11);
		        }
    		});
       }

       if(mSortOrder.equals("descending") && (mSortBy.equals("Date Modified")))
       {
    	   // Natural order on modification time: oldest first.
    	   Arrays.sort(files, new Comparator() {
		        public int compare(Object fd1, Object fd2) {
		        	FileData f1 = ((FileData) fd1);
		        	FileData f2 = ((FileData) fd2);
		        	Long f11 = new Long (f1.getLastModified());
		        	Long f22 = new Long (f2.getLastModified());
		        	return f11.compareTo(f22);
		        }
    		});
       
	    // Nested inside the "descending" block, so with "ascending" this condition can never hold
	    // here.
	    if(mSortOrder.equals("ascending") && (mSortBy.equals("Date Modified")))
	    {
	 	   Arrays.sort(files, new Comparator() {
			        public int compare(Object fd1, Object fd2) {
			        	FileData f1 = ((FileData) fd1);
			        	FileData f2 = ((FileData) fd2);
			        	Long f11 = new Long (f1.getLastModified());
			        	Long f22 = new Long (f2.getLastModified());
			        	return f22.compareTo(f11);
			        }
	 		});
	    }
       }

       if(debugOutput){
       System.out.println ("files order after sort ");
       for (int i = 0; i< x ; i++)
       {System.out.println("file = " + files[i] + " modtime= " + files[i].getLastModified());}
       }

        // A fresh all-false tag array, one entry per file, replaces any earlier one.
        this.tags = new boolean[this.files.length];
        return this.files;
    }

    public int size() {
        return this.files.length;
    }

    final static char wildcardChar = '*';

    /**
     * For example "a*.txt" escapes to "a*\.txt" and becomes "a.*\.txt"; matches() needs the whole
     * name to match, so "ab.txt" matches and "ab.txt.bak" does not.
     */
    final boolean matchesWildcard(String pattern, String str) {
        if (pattern == null || pattern.length() == 0 || str == null || str.length() == 0) {
        	return false;
        }
        // Regex characters that may appear in file names are escaped so the glob pattern
        // translated to a regex does not give them their regex meaning.
        String tempString = escapeRegex(pattern);
        String regexString = tempString.replaceAll("\\*", ".*");
        regexString = regexString.replace('?', '.');
        // After the replacement a leading '*' has already become ".*", so this check only matters
        // if that replacement did not run.
        if (regexString.charAt(0) == '*') {
        	regexString = '.' + regexString;
        }
        return str.matches(regexString);
    }
    
    /**
     * Regex characters other than * and ? are escaped, so brackets or parentheses match literally.
     */
    final static String regexSpecialChars = "$+.()[]{}^|\\";
    String escapeRegex(String in) {
        StringBuffer sb = new StringBuffer();
        int len = in.length();
        for (int i = 0; i < len; i++) {
            char c = in.charAt(i);
            if (regexSpecialChars.indexOf(c) < 0) {
                sb.append(c);
            } else {
                sb.append('\\').append(c);
            }
        }
        return sb.toString();

    }

    void reverseArray(Object[ ] array) {
        int len = array.length;
        if (len <= 1) {
            return;
        }

        // For length 5, half is 2: swaps 0 with 4 and 1 with 3; the middle stays put.
        int l = 0, r = len - 1, half = len >> 1;
        while (l < half) {
            Object t = array[l];
            array[l] = array[r];
            array[r] = t;
            l++;
            r--;
        }
    }
}
