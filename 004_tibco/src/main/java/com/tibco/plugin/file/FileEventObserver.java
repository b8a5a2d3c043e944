/*
 * Polls a file name pattern and reports created, modified and removed files to a FileEventSource,
 * one event per file. A Reminder built in start fires itsTime every poll interval. itsTime takes a
 * fresh FileWatcher listing and asks dispatchChanges to compare it with the stored watcher,
 * sending events through listener.fileChanged. The createdFiles, modifiedFiles and removedFiles
 * lists are shared between the two methods. If every event is accepted, the fresh listing becomes
 * the new baseline. Otherwise the baseline is patched so that files already reported are not
 * reported again.
 */
package com.tibco.plugin.file;

import com.tibco.pe.util.Reminder;
import com.tibco.pe.util.ReminderObserver;
import com.tibco.pe.util.ReminderQueue;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiSerializer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileEventObserver implements ReminderObserver, FileConstants
{
    /**
     * Fixed at false, so the console dumps in itsTime and dispatchChanges run only if this value
     * is changed.
     */
    private static boolean debugEnabled = false;
	
	
    protected int pollInterval;
    protected String measure;
    protected boolean mIsIncludeSubDirectories;
    protected boolean mIsPollForCreateEvent;
    protected boolean mIsPollForModifyEvent;
    protected boolean mIsPollForDeleteEvent;
    protected String mFilterMode;
    protected String mSortBy;
    protected String mSortOrder;
    protected FileEventSource listener;
    protected Reminder reminder;
    protected ReminderQueue rq;
    protected FileWatcher watcher;
    protected XiNode configParms;
    
    /**
     * Filled by each dispatchChanges call and read by itsTime when a dispatch stops early; each
     * list holds only the events the listener accepted before the stop.
     */
    private ArrayList createdFiles ;
    private ArrayList modifiedFiles;
    private ArrayList removedFiles ;
    private FileWatcher newWatcher ;
    
    public int getPollInterval()
    {
        return pollInterval;
    }


    public String getMeasure()
    {
        return measure;
    }



    /**
     * Rereads the sort settings from configParms on every poll before building the new watcher, so
     * the new listing uses the current sort values.
     */
    public void itsTime(Reminder currentReminder, long time)
    {
        mSortBy = FileEventData.getEvsConfigPollSortBy(configParms);
        mSortOrder = FileEventData.getEvsConfigPollSortOrder(configParms);
        newWatcher = new FileWatcher(watcher.getPattern(), mSortBy, mSortOrder, mIsIncludeSubDirectories, mFilterMode);
        boolean dispatchDone = dispatchChanges();
        // On full success the old listing is replaced by the new one, so the next poll compares
        // against what is on disk now.
        if(dispatchDone){
        	watcher = newWatcher;
        	
        }
        else{
        	// keep the reported changes and the untouched old entries so they are not reported again
        	ArrayList list = new ArrayList(10);
        	FileData file0;

        	// With an empty baseline only creates and modifies can have been accepted, so the new
        	// baseline holds just those files.
        	if (watcher.isEmpty()){
        		for(Iterator  i = createdFiles.iterator(); i.hasNext();){
        			list.add((FileData)i.next());
        		}
        		for(Iterator  i = modifiedFiles.iterator(); i.hasNext();){
        			list.add((FileData)i.next());
        		} 
        		watcher.setFileData((FileData[])list.toArray(new FileData[list.size()]));
        	}else {
        		for(Iterator  i = createdFiles.iterator(); i.hasNext();){
        			list.add((FileData)i.next());
        		}
        		for(Iterator  i = modifiedFiles.iterator(); i.hasNext();){
        			list.add((FileData)i.next());
        		}
        		// Keeps old entries that are not marked dirty; dispatchChanges calls setDirty on
        		// entries it reported as modified or removed, so those are left out. Example: old
        		// {a,b,c}, a modified and accepted, then the listener refuses b: the new baseline
        		// is new a, b and c, so b's change is seen again next poll.
        		for(int i = watcher.size() - 1; i>=0; i--){
        			file0 = watcher.getFile(i);
        			if(!file0.isDirty()){
        				list.add(file0);
        			}
        		}
        		watcher.setFileData((FileData[])list.toArray(new FileData[list.size()]));
        	}
		
			if(debugEnabled){
			System.out.println("watcher start ...");
			watcher.getFileData(); 
			FileData fdd;
			for(int i = watcher.size() - 1; i>=0; i--){
				fdd = watcher.getFile(i);
				System.out.println("fdd.name = "+fdd.getName());
			}
			System.out.println("watcher end ...");
			}
        }
    }
    
    /**
     * Reports the created, modified and removed files to the listener.
     * Returns false as soon as the listener refuses an event.
     */
    private boolean dispatchChanges()
	{
		// The current listing; a null result is handled further down as if every watched file were
		// gone.
		FileData strName1Data[] = newWatcher.reload();
				
		if (debugEnabled) {
	        try {
	            System.out.println("\n\t\tDEBUG: FileEventObserver: itsTime() configParms");
	            XiSerializer.serialize(configParms, System.out, "utf-8", true);
	            System.out.println("\n");
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
    }
	        
		createdFiles = new ArrayList(10);
		modifiedFiles = new ArrayList(10);
		removedFiles = new ArrayList(10);
		FileData strName0Data[] = null;
		boolean isSignalIn = false;
		FileData fileData1, fileData2;
		if (strName1Data != null) {
			int n1 = strName1Data.length;
			// Only read by the comparison branch below, which needs both listings to be non-empty.
			int n0 = watcher.isEmpty() ? 0 : watcher.size();
			if(watcher.isEmpty()){
				// With no baseline, each listed file counts as new, walking the array from the
				// last index down.
				for (int i1 = n1 - 1; i1 >= 0; i1--) {
						try {
							if (mIsPollForCreateEvent) {
								if (listener
										.fileChanged(FileEventData
												.evSourceCreate(
														strName1Data[i1],
														configParms))) {
									createdFiles.add(strName1Data[i1]);
								} else
									return false;
							}
						} catch (Exception e) {
							// Any exception from the listener or from building the event stops the
							// dispatch, like a refusal.
							return false;
						}	
				}
			}else{
			strName0Data = watcher.getFileData();
			int i0 = n1 - 1;
			if ((0 <= i0) && (0 <= n0 - 1)) {
				// Clears all tags, so after the loop any watched entry that no listed file matched
				// stays untagged and counts as removed.
				watcher.resetTags();
				while (0 <= i0) {
					int watchFileIdx;

					FileData watchFileData;
					fileData1 = strName1Data[i0];
					// the watcher returns a file only when its path matches
					watchFileIdx = watcher.getFile(fileData1.file.getPath());
					watchFileData = watcher.getFile(watchFileIdx);

					if (watchFileData != null) {
						// i0 goes down in both branches, so each listed file is visited once.
						i0--;
						watcher.tag(watchFileIdx);
						// if exist, check the time
						if ((fileData1.getLastModified() != 0L)
								&& ((watchFileData.getLastModified() != fileData1
										.getLastModified()) || (watchFileData
										.getSize() != fileData1.getSize()))&& mIsPollForModifyEvent) {
							try{
								isSignalIn = listener
										.fileChanged(FileEventData
												.evSourceModify(fileData1,
														configParms));
								}
							catch(Exception e)
							{
								e.printStackTrace();
								isSignalIn = false;
							}
							// A false answer from the listener, for example when it is inactive,
							// stops the whole dispatch. An exception from the listener counts as
							// a false answer.
							if(isSignalIn)
								modifiedFiles.add(fileData1);
							else
								return false;
							(strName0Data[watchFileIdx]).setDirty();

						}
						// A zero timestamp undoes the tag, so the file is reported as removed in
						// the untagged pass below.
						if (fileData1.getLastModified() == 0L) {
							watcher.untag(watchFileIdx);
						}
					} else { // not watched before, so it was created
						try{
							if(mIsPollForCreateEvent){
						 isSignalIn = listener
								.fileChanged(FileEventData.evSourceCreate(
										fileData1, configParms));
							if(isSignalIn)
								createdFiles.add(fileData1);
							else
								return false;
							}
						}catch(Exception e){return false;}
							
						i0--;

					}
				}

				// entries left untagged are gone
				List lst = watcher.getUntags();
				Integer watchFileIndex;
				if (lst != null && ! lst.isEmpty()) {
					Iterator it = lst.iterator();
					FileData watchData = null;
					while (it.hasNext()) {
						watchFileIndex = (Integer) it.next();
						watchData = watcher.getFile(watchFileIndex.intValue());
						try {
							if(mIsPollForDeleteEvent){
							isSignalIn = listener.fileChanged(FileEventData
									.evSourceRemove(watchData,
											configParms));
								if(isSignalIn){
									removedFiles.add(watchData);
									(strName0Data[watchFileIndex.intValue()]).setDirty();
								} else
									return false;
								}
						} catch (Exception e) {
							return false;
						}
					}
				}

			} else if (0 <= i0) {
				// Reached when the new listing has entries but the watcher reports a size of zero,
				// so every listed file is treated as a create.
				for (i0 = n1 - 1; 0 <= i0; i0--) {
					fileData2 = strName1Data[i0];
					try {
						if(mIsPollForCreateEvent){
						isSignalIn = listener.fileChanged(FileEventData
								.evSourceCreate(fileData2, configParms));
							if(isSignalIn)
								createdFiles.add(fileData2);
							else
								return false;
						
						}
					} catch (Exception e) {
						return false;
					}

				}
			}
		 }
		}else if (!watcher.isEmpty()) {
				// The listing came back null while the watcher still has entries, so each watched
				// entry is sent as a remove event.
				strName0Data = watcher.getFileData();
				for (int i = watcher.size() - 1; i >= 0; i--) {
					try {
						if(mIsPollForDeleteEvent){
						FileData fdData = watcher.getFile(i);
						isSignalIn = listener.fileChanged(FileEventData
								.evSourceRemove(fdData,
										configParms));
							if(isSignalIn){
								removedFiles.add(fdData);
								strName0Data[i].setDirty();
							} else
								return false;
						
						}
					} catch (Exception e) {
						return false;
					}
				}

			}
		
		// Reached only when the listener accepted every event that the poll flags allowed.
		return true;
	}

    /**
     * Schedules the polling reminder.
     */
    protected synchronized void start()
    {            

        // A second call while a reminder is already scheduled does nothing.
        if (null == reminder)
        {
            // The first run is one full interval after start, and later runs repeat at the same
            // interval.
            long realInterval = getRealPollInterval();

            long time = System.currentTimeMillis() + realInterval;
            
            //Setting the maximum repetition high enough to simulate an infinite loop.
            reminder = new Reminder(time, realInterval,Integer.MAX_VALUE, this,rq);
	}    
        


    }

    /**
     * Converts pollInterval into milliseconds using measure, with long arithmetic so large values
     * do not overflow int. Example: 5 with "minutes" gives 5 × 1000 × 60 = 300000. An unknown unit
     * throws a RuntimeException.
     */
    public long getRealPollInterval()
    {
        long interval = -1;
        if (measure.equals("milliseconds"))
        {
            interval = pollInterval;
        }
        else if (measure.equals("seconds"))
        {
            interval = pollInterval * 1000L;
        }
        else if (measure.equals("minutes"))
        {
            interval = pollInterval * 1000L * 60;
        }
        else if (measure.equals("hours"))
        {
            interval = pollInterval * 1000L * 60 * 60;
        }
        else if (measure.equals("days"))
        {
            interval = pollInterval * 1000L * 60 * 60 * 24;
        }
        else
        {
            throw new RuntimeException("The measure unit for the polling interval doesn't have a valid value");
        }
        return interval;
    }


    /**
     * Cancels the polling reminder.
     */
    protected synchronized void stop()
    {
        // Cancels the reminder and clears it, so start can schedule a new one later.
        if (null != reminder)
        {
            reminder.cancel();
            reminder = null;
        }
    }



    public String getFileName()
    {
        return watcher.getPattern();
    }


    /**
     * Construct a FileEventObserver
     */
	public FileEventObserver(
        String pattern,
        int pollInterval, 
        String measure,
        FileEventSource listener,
        XiNode configParms,
        ReminderQueue rq)
    {
        // The poll flags, filter mode and sort settings are read from configParms before the
        // watcher is built, because the watcher needs them.
        mIsIncludeSubDirectories = FileEventData.isIncludeSubDirectories(configParms);
        mIsPollForCreateEvent = FileEventData.isPollForCreateEvent(configParms);
        mIsPollForModifyEvent = FileEventData.isPollForModifyEvent(configParms);
        mIsPollForDeleteEvent = FileEventData.isPollForDeleteEvent(configParms);
        mFilterMode = FileEventData.getListFilesConfigMode(configParms);
        mSortBy = FileEventData.getEvsConfigPollSortBy(configParms);
        mSortBy = FileEventData.getEvsConfigPollSortBy(configParms);
        mSortOrder = FileEventData.getEvsConfigPollSortOrder(configParms);
        watcher = new FileWatcher(pattern, mSortBy, mSortOrder, mIsIncludeSubDirectories, mFilterMode);
        
        this.pollInterval = pollInterval;
        this.measure = measure;
        this.listener = listener;
        this.configParms = configParms;
        this.rq = rq;
        
        // Without a passed queue, the field rq gets a fallback queue.
        if (rq == null) {
            this.rq = new ReminderQueue("FileEventObserver");
        }
        
        // When current files are not to be included, the first listing is loaded now. The first
        // poll then compares against it instead of an empty watcher.
        if (! FileEventData.isIncludeCurrent(configParms))
        { // take the existing files as baseline so they are not reported as created
            watcher.reload();
        }
        
    } 


}
