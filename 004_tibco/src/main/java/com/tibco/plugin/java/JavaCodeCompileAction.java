/*
 * Runs a "compile all" pass over the designer project and shows the results in a window. There is
 * one window per root folder name, kept in a static map. actionPerformed calls initializeFrame,
 * and only a newly built frame triggers doCompile. doCompile starts run on a new thread, which
 * compiles each writable Java activity and event source, feeds errors to the tree view and updates
 * the progress bar. The cancel button and window close only raise the shared abort flag, which run
 * polls after each resource, and run restores the buttons, cursor and message when it ends.
 */
package com.tibco.plugin.java;

import com.tibco.ae.designerapi.AEResource;
import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.RootFolder;
import com.tibco.ae.designerapi.actions.GenericDesignerAction;
import com.tibco.ae.designerapi.ui.ScreenUtilities;
import com.tibco.ae.designerapi.util.AEResourceIterator;
import com.tibco.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * compile whole Java plugin.<br>
 */
public class JavaCodeCompileAction extends GenericDesignerAction implements Runnable {

    /**
     * Prefix for every resource-bundle key used here: title, labels, mnemonics, tooltips and
     * status messages are all looked up as TYPE plus a suffix.
     */
    protected static final String TYPE = "ae.javapalette.compileAll";

    /**
     * Maps a root folder name to its compile window, so each root keeps one window, and its last
     * results, for the life of the class.
     */
    private static HashMap frameCache = new HashMap();
    /**
     * Static, so it holds whichever frame initializeFrame last found or built; run, the error
     * dialogs and doClose all act on that frame.
     */
    protected static JFrame frame = null;

    protected JButton startButton;
    protected JButton abortButton;
    protected JButton closeButton;
    protected JButton gotoButton;
    protected JProgressBar progressBar;
    /**
     * Set by the cancel button or window close and cleared by doCompile; run reads it only after
     * finishing a resource, so the current compile is never interrupted.
     */
    protected boolean abort = false;


    // ----------------------------------------------------------------)
    // Constructors
    // ----------------------------------------------------------------)

    public JavaCodeCompileAction(DesignerDocument doc) {
        // The localized title serves both as the action's name and, later, as the window title.
        this(doc, ResourceManager.manager.getString(TYPE + ".title"));
    }

    public JavaCodeCompileAction(DesignerDocument doc, String type) {
        super(type);
        setDesignerDocument(doc);
    }


    // ----------------------------------------------------------------)
    // Methods
    // ----------------------------------------------------------------)

    public void actionPerformed(ActionEvent event) {


        // Selecting the root folder resets the designer selection before the window appears;
        // reopening a cached window shows the previous results without compiling again.
        AEResource rootFolder = getDesignerDocument().getRootFolder();
        boolean bInit = initializeFrame(rootFolder.getName());
        getDesignerDocument().selectResource(rootFolder);

        if (bInit)
            doCompile();

        frame.setVisible(true);
    }



    /**
     * Initializes the compile all frame for the given root folder.
     */
    protected boolean initializeFrame(String rootFolder) {
        // The first time you hit this for a particular folder,
        //    create the compile all frame.
        // Otherwise just open the frame.

        frame = (JFrame)frameCache.get(rootFolder);
        // A cached frame is reused as is; returning false tells actionPerformed not to start a new
        // compile.
        if (frame != null)
            return false;

        // Allocate gui components.
        frame = new JFrame(ResourceManager.manager.getString(TYPE + ".title"));
        frame.setIconImage(getDesignerDocument().getFrame().getIconImage());

        // if you close the window with the red X, it'll still receive the
        // windowClosing callback and abortCompile.
        frame.addWindowListener(new WindowAdapter() {
            // Closing the window only sets the abort flag; a running compile keeps going until the
            // resource in progress is done.
            public void windowClosing(WindowEvent e) {
                abortCompile();
            }
        });

        JPanel progressPanel = new JPanel(new BorderLayout(10,0));
        JPanel workPanel = new JPanel(new BorderLayout(10,0));
        JLabel l = null;

        // The top panel has no bottom inset and the bottom panel no top inset, so the vertical gap
        // between them comes from the content pane's 5-pixel layout gap.
        progressPanel.setBorder(new EmptyBorder(JavaCodeCompileAction.DEFAULT_INSET, JavaCodeCompileAction.DEFAULT_INSET, 0, JavaCodeCompileAction.DEFAULT_INSET));
        workPanel.setBorder(new EmptyBorder(0, JavaCodeCompileAction.DEFAULT_INSET, JavaCodeCompileAction.DEFAULT_INSET, JavaCodeCompileAction.DEFAULT_INSET));

        l = new JLabel(ResourceManager.manager.getString(TYPE + ".tree.label"));
        Font f = l.getFont();
        l.setFont(new Font(f.getName(), f.getStyle() | Font.BOLD, f.getSize()));

        JPanel buttonPanel = new JPanel( new GridLayout(1, 2, 8, 0) );
        JPanel progressButtonPanel = new JPanel( new BorderLayout(0, 0) );

        startButton = new JButton(ResourceManager.manager.getString(TYPE + ".start.label"));
        // charAt(0) takes the first character of the mnemonic entry; an empty entry would throw
        // StringIndexOutOfBoundsException while the frame is being built.
        startButton.setMnemonic(ResourceManager.manager.getString(TYPE + ".start.mn").charAt(0));
        startButton.setToolTipText(ResourceManager.manager.getString(TYPE + ".start.tooltip"));
        startButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doCompile();
            }
        });

        abortButton = new JButton(ResourceManager.manager.getString(TYPE + ".cancel.label"));
        abortButton.setMnemonic(ResourceManager.manager.getString(TYPE + ".cancel.mn").charAt(0));
        abortButton.setToolTipText(ResourceManager.manager.getString(TYPE + ".cancel.tooltip"));
        abortButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                abortCompile();
            }
        });
        // Start and abort occupy the same spot in practice: doCompile shows abort and hides start,
        // and run swaps them back when it ends.
        abortButton.setVisible(false);

        gotoButton = new JButton(ResourceManager.manager.getString(TYPE + ".goto.label"));
        gotoButton.setMnemonic(ResourceManager.manager.getString(TYPE + ".goto.mn").charAt(0));
        gotoButton.setToolTipText(ResourceManager.manager.getString(TYPE + ".goto.tooltip"));
        gotoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                gotoResource();
            }
        });
        // Stays disabled until the tree has a selected row, since gotoResource needs a selected
        // resource.
        gotoButton.setEnabled(false);

        progressButtonPanel.add(startButton, BorderLayout.EAST);
        progressButtonPanel.add(abortButton, BorderLayout.WEST);

        buttonPanel.add(progressButtonPanel);
        buttonPanel.add(gotoButton);

        closeButton = new JButton(ResourceManager.manager.getString(TYPE + ".close.label"));
        closeButton.setMnemonic(ResourceManager.manager.getString(TYPE + ".close.mn").charAt(0));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doClose();
            }
        });

        progressPanel.add(l, BorderLayout.WEST);
        progressPanel.add(buttonPanel, BorderLayout.EAST);


        // The tree view is created per frame; clear, gotoResource and run all reach it through
        // this field.
        compileOutputView = new JavaCodeCompileTreeView(getDesignerDocument());

        compileOutputView.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // Any non-null selection path enables goto, and clearing the selection disables it
                // again.
                gotoButton.setEnabled(e.getPath() != null);
            }
        });
        compileOutputView.setDoubleClickListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                gotoResource();
            }
        });
        compileOutputView.setBorder(new EmptyBorder(0, JavaCodeCompileAction.DEFAULT_INSET, 0, JavaCodeCompileAction.DEFAULT_INSET));
        // Starts with a maximum of zero; run sets the real maximum from its counting pass before
        // compiling.
        progressBar = new JProgressBar(0, 0);
        progressBar.setString("");
        progressBar.setStringPainted(true);


        workPanel.add(closeButton, BorderLayout.EAST);
        workPanel.add(progressBar, BorderLayout.CENTER);

        frame.getContentPane().setLayout(new BorderLayout(0, 5));
        frame.getContentPane().add(progressPanel, BorderLayout.NORTH);
        frame.getContentPane().add(workPanel, BorderLayout.SOUTH);
        frame.getContentPane().add(compileOutputView, BorderLayout.CENTER);

        frame.setSize(470, 500);
        ScreenUtilities.center(frame, getDesignerDocument().getFrame());

        // The name is the cache key, so a later open under the same root name reuses this frame
        // and its buttons.
        frameCache.put(rootFolder, frame);
        return true;
    }

    /**
     *  clear the output tree and message area.
     */
    protected void clear() {
        compileOutputView.clear();
    }

    protected void doCompile() {
        // Close and goto are disabled while running; run re-enables close at the end, and goto
        // returns once a row is selected.
        clear();
        gotoButton.setEnabled(false);
        closeButton.setEnabled(false);
        progressBar.setString(ResourceManager.manager.getString(TYPE + ".init.message"));

        // Compiling happens on a separate thread so the window can still handle the cancel button
        // while run works.
        Thread t = new Thread(this);
        t.start();
        abort = false;
        startButton.setVisible(false);
        abortButton.setVisible(true);
    }

    protected void gotoResource() {
        AEResource res = compileOutputView.getSelectedResource();
        if (res != null) {
            getDesignerDocument().selectResource(res);
        }
    }


    protected void abortCompile() {
        abort = true;
    }


    private static final int DEFAULT_INSET = 5;

    protected JavaCodeCompileTreeView compileOutputView;


    public void run() {

        // The whole window shows the wait cursor, but the abort button keeps the default cursor so
        // it still looks clickable.
        frame.getContentPane().setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
        abortButton.setCursor(Cursor.getDefaultCursor());
        // Folders are initialized first so both iterators below see the full resource tree.
        getDesignerDocument().getResourceStore().insureFoldersAreInitialized();

        RootFolder rootFolder = getDesignerDocument().getRootFolder();
        AEResourceIterator aeIt = new AEResourceIterator(rootFolder);

        // Count the writable Java activities to size the progress bar.
        int total = 0;
        // First pass counts only writable JavaActivityUI resources; event sources are not counted.
        // For example, 3 activities and 2 event sources give a maximum of 3.
        while (((Iterator)aeIt).hasNext()) {
            AEResource loadedElement = (AEResource)((Iterator)aeIt).next();

            if (loadedElement instanceof com.tibco.plugin.java.JavaActivityUI &&
                loadedElement.isWritable()) {
                total++;
            }
        }
        progressBar.setMaximum(total);

        // Compile every writable Java activity and event source.
        AEResourceIterator regressIt = new AEResourceIterator(rootFolder);
        // Numbering starts at 1, so after the first activity the bar reads "1 / 3" with value 1,
        // and after the last it reads "3 / 3".
        int currentNumber = 1;
        int error = 0;
        while (((Iterator)regressIt).hasNext()) {
            AEResource loadedElement = null;
            loadedElement = (AEResource)((Iterator)regressIt).next();

            if (loadedElement instanceof com.tibco.plugin.java.JavaActivityUI &&
                loadedElement.isWritable()) {

                JavaActivityUI javaActUI = (JavaActivityUI)loadedElement;
                    try {
                            // A blank or whitespace-only message means success; any other text
                            // becomes a tree entry and the run carries on with the next resource.
                            String errMessage = javaActUI.doCompileAll();
                            if(! errMessage.trim().equals("")){
                                compileOutputView.addCompileError(loadedElement, errMessage);

                                // set error happened, keep the process.
                                error = 1;
                            }

                    }catch (JavaPluginException e){
                         // A plugin exception shows a dialog over the frame and ends the whole
                         // run, not just this resource.
                         error = 1;
                         JavaActivityUI.showCompilerError(frame, e);
                         break;
                    } catch(Throwable ce)
                    {
                       // Any other failure stops the run with no message, but sets the error
                       // flag so the final text does not read success.
                       error = 1;
                       break;
                    }
                // Progress advances after each activity whether it compiled or not.
                progressBar.setString(currentNumber + " / " + total);
                progressBar.setValue(currentNumber++);

            } else if (loadedElement instanceof com.tibco.plugin.java.JavaEventSourceUI  &&
                loadedElement.isWritable()) {

                JavaEventSourceUI javaEDUI = (JavaEventSourceUI)loadedElement;
                try {
                    String errMessage = javaEDUI.doCompile();
                    if(! errMessage.trim().equals("")){
                        compileOutputView.addCompileError(loadedElement, errMessage);
                        error = 1;
                    }
                }catch (JavaPluginException e){
                    error = 1;
                    JavaEventSourceUI.showCompilerError(frame, e);
                    break;
                } catch(Throwable ce)
                {
                       error = 1;
                       break;
                }
                // Event sources update only the text, with the number that the next activity will
                // use, and never move the bar's value.
                progressBar.setString(currentNumber + " / " + total);
            }

            // Abort is checked after every resource, including those that are neither activities
            // nor event sources.
            if (abort) {
                break;
            }
        }
        // Expanded so that every error entry is visible without clicking through folders.
        compileOutputView.expandAll();
        closeButton.setEnabled(true);
        // Final text precedence is cancel, then errors, then success, so a cancelled run that also
        // hit errors reports the cancel message.
        if (abort) {
            progressBar.setString(ResourceManager.manager.getString(TYPE + ".cancel.message"));
        } else if(error!=0) {
            progressBar.setString(ResourceManager.manager.getString(TYPE + ".complete.message"));
        } else {
            progressBar.setString(ResourceManager.manager.getString(TYPE + ".success.message"));
        }
        progressBar.setValue(0);
        startButton.setVisible(true);
        abortButton.setVisible(false);
        frame.getContentPane().setCursor(java.awt.Cursor.getDefaultCursor());
    }

    protected void doClose() {
        // Hides rather than disposes the window that holds the close button, falling back to the
        // static frame, so the cached window can be reopened with its results.
        java.awt.Window w = closeButton != null ? SwingUtilities.getWindowAncestor(closeButton) : null;
        (w != null ? w : frame).setVisible(false);
    }
}
