/*
 * Shows a Swing dialog whose Start button installs a global AWT mouse listener. Each new component
 * under the mouse gets a red highlight border, and its class name or recorded hierarchy appears in
 * the text area. A Ctrl-click stops listening and walks the clicked component, or its enclosing
 * Frame or Dialog when "record complete window" is checked, into the shared ContainmentHierarchy,
 * then offers to save that text as an .idj file. analyzeGUIObject picks a helper by component
 * type; the helpers recurse with a depth level, and ignoreGUIObject makes wrapper containers
 * transparent while their children are still walked.
 */
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

public class GUISpyDialog extends JDialog implements ActionListener, GUISpyIF
{
  // Help Dialog inner class
  static class HelpDialog extends JDialog implements ActionListener
  {
    JLabel label1,label2,label3,label4,label5,label6;
    JTextArea textArea1;
    JButton button;
    private final GUISpyDialog owner;
    /**
     * Uses a null layout with fixed pixel bounds inside a fixed 410x250 window, so any label added
     * here needs its own setBounds call or it will not appear.
     */
    public HelpDialog(GUISpyDialog dialog, Frame parent)
    {
      super(parent);
      owner = dialog;
      label1 = new JLabel();
      label2 = new JLabel();
      label3 = new JLabel();
      label4 = new JLabel();
      label5 = new JLabel();
      label6 = new JLabel();
      textArea1 = new JTextArea();
      button = new JButton();
      setTitle("IDATG GUI Spy for Java");
      setResizable(false);
      setModal(true);
      getContentPane().setLayout(null);
      setSize(410,250);
      setVisible(false);
      label1.setText("Quick Start");
      getContentPane().add(label1);
      label1.setBounds(15,15,95,15);
      label2.setText("- Click on \"Start\"");
      getContentPane().add(label2);
      label2.setForeground(Color.black);
      label2.setFont(new Font("Dialog", Font.PLAIN, 12));
      label2.setBounds(15,40,365,15);
      label3.setText("- Move the mouse over the GUI element you want to record");
      getContentPane().add(label3);
      label3.setForeground(Color.black);
      label3.setFont(new Font("Dialog", Font.PLAIN, 12));
      label3.setBounds(15,60,370,15);
      label4.setText("- Hold CTRL-Key and click left mouse button");
      getContentPane().add(label4);
      label4.setForeground(Color.black);
      label4.setFont(new Font("Dialog", Font.PLAIN, 12));
      label4.setBounds(15,80,370,15);
      label5.setText("- Save the GUI Info as IDJ File");
      getContentPane().add(label5);
      label5.setForeground(Color.black);
      label5.setFont(new Font("Dialog", Font.PLAIN, 12));
      label5.setBounds(15,100,365,15);
      label6.setText("- Open IDATG and import the IDJ File");
      getContentPane().add(label6);
      label6.setForeground(Color.black);
      label6.setFont(new Font("Dialog", Font.PLAIN, 12));
      label6.setBounds(15,120,365,15);
      textArea1.setText("- Select the option \"record complete window\" to record all the\n elements in the window of the selected element");
      getContentPane().add(textArea1);
      textArea1.setForeground(Color.black);
      // A null background makes the text area take its parent's background, so it blends in with
      // the labels above it.
      textArea1.setBackground(null);
      textArea1.setFont(new Font("Dialog", Font.PLAIN, 12));
      // The 40 pixel height fits the two lines that the explicit newline and line wrapping
      // produce.
      textArea1.setBounds(15,140,365,40);
      textArea1.setLineWrap(true);
      button.setText("OK");
      getContentPane().add(button);
      button.setBounds(155,190,90,25);
      button.addActionListener(this);
    }

    /**
     * The dialog is modal, so hiding it here lets the caller's setVisible(true) return.
     */
    public void actionPerformed(ActionEvent e)
    {
      if (e.getSource() == button) {
        setVisible(false);
      }
    }

    public HelpDialog(GUISpyDialog dialog)
    {
        this(dialog,(Frame)null);
    }

    public HelpDialog(GUISpyDialog dialog, String sTitle)
    {
        this(dialog);
        setTitle(sTitle);
    }

    /**
     * Each time the dialog is shown it is moved back to the fixed screen position 50,50.
     */
    public void setVisible(boolean b)
    {
      if(b)
        setLocation(50, 50);
      super.setVisible(b);
    }
  }

  static class IDJFilter extends FileFilter
  {
    private final GUISpyDialog owner;

    IDJFilter(GUISpyDialog dialog) { owner = dialog; }

    /**
     * Directories are accepted so the chooser can still navigate into them; files match through
     * the owner's lower-cased extension, so "gui.IDJ" is accepted too.
     */
    public boolean accept(File f)
    {
      if(f.isDirectory())
        return true;
      String extension = owner.getExtension(f);
      if((extension != null) && (extension.equals("idj")))
        return true;
      else
        return false;
    }

    public String getDescription()
    {
      return "IDATG Java Files (*.idj)";
    }
  }

  // Listener Inner Class
  class GSAWTEventListener implements AWTEventListener
  {
    /**
     * The component currently highlighted and the border it had before, kept so reset can put that
     * border back.
     */
    Object oldSource = null;
    Object oldBorder = null;

    public void eventDispatched(AWTEvent e)
    {
      if(e instanceof MouseEvent)
      {
        MouseEvent mouseEvent = (MouseEvent)e;
        // Any mouse event with a click count above zero and the Ctrl modifier counts as a record
        // request; every other mouse or motion event only updates the highlight.
        if((mouseEvent.getClickCount() > 0) && ((mouseEvent.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK))
        {
          if(e.getSource() != null)
          {
            // deactivate must run first: its reset removes the red border and clears the hierarchy
            // before recording starts, and removing the listener stops events while the save
            // chooser is open.
            deactivate();
            recordGUI((Component)e.getSource());
            buildContainmentHierarchy();
            saveContainmentHierarchy();
          }
        }
        else
        {
          // Reset Object Border
          if((oldSource == null) || (!e.getSource().equals(oldSource)))
          {
            reset();
            oldSource = e.getSource();
            // Border methods are looked up by reflection because plain AWT components have none;
            // without getBorder, oldBorder stays null and the GSBorder reports zero insets.
            Method method = getMethod(e.getSource(),"getBorder");
            if(method != null)
            {
              try { oldBorder = method.invoke(e.getSource()); } catch(Exception ex) { }
            }
            // Painting the GUI element red
            setBorder(e.getSource(),new GSBorder((Border)oldBorder));
            // reset above has already cleared the hierarchy, so the preview holds only the newly
            // hovered component's tree.
            if(showHierachy.isSelected())
            {
                recordGUI((Component)e.getSource());
                buildContainmentHierarchy();
                info.setText(hierarchy.toString());
            }
            else
              info.setText("current object: " + e.getSource().getClass().getName());
          }
        }
      }
    }

    /**
     * Called before each new highlight and from deactivate; it restores the saved border and
     * empties the hierarchy shared with recording.
     */
    public void reset()
    {
      if(oldSource != null)
        setBorder(oldSource,oldBorder);
      oldSource = null;
      oldBorder = null;
      hierarchy.clear();
    }

    private void setBorder(Object obj,Object border)
    {
      Method method = getMethod(obj,"setBorder");
      if(method != null)
      {
        // Failures are ignored, so a component without a usable setBorder simply keeps its current
        // look.
        try { method.invoke(obj,border); } catch(Exception e) { }
      }
    }

    // Return the getBorder(), setBorder() method
    private Method getMethod(Object obj,String name)
    {
      // Returns the first public method with that name regardless of its parameter list, in the
      // order getMethods reports them.
      Method[] methods = obj.getClass().getMethods();
      for(int i = 0;i < methods.length;i++)
      {
        if(methods[i].getName().equals(name))
          return methods[i];
      }
      return null;
    }

  }

  // GSBorder
  class GSBorder implements Border
  {
    private Border master = null;

    public GSBorder(Border master) { this.master = master; }

    public Insets getBorderInsets(Component c)
    {
        if(master != null)
          return master.getBorderInsets(c);
        else
          return new Insets(0,0,0,0);
    }

    public boolean isBorderOpaque() { return true; }

    public void paintBorder(Component c,Graphics g,int x,int y,int width,int height)
    {
      BorderFactory.createLineBorder(Color.red,2).paintBorder(c,g,x,y,width,height);
    }
  }

// fields
  private boolean active = false;
  /**
   * When true, closing the window ends the JVM; otherwise it stops listening and disposes only
   * this dialog.
   */
  boolean exitOnClose = true;
  JPanel panel = new JPanel();
  JButton recordButton = new JButton();
  JButton helpButton = new JButton();
  GridBagLayout gbl =new GridBagLayout();
  private BorderLayout bl = new BorderLayout();
  private JScrollPane scrollPane = new JScrollPane();
  /**
   * Shows the hovered component's class name, or the hierarchy text when "show hierachy" is
   * checked.
   */
  private JTextArea info = new JTextArea();
  private JCheckBox showHierachy = new JCheckBox();
  private JCheckBox recordAll = new JCheckBox();
  private GSAWTEventListener myAWTEventListener;
  /**
   * One instance is shared by the hover preview and by recording, and it is created with this
   * dialog passed in.
   */
  private ContainmentHierarchy hierarchy;
  /**
   * The save chooser starts here; after each save it holds the saved file's path.
   */
  private String path;
  private HelpDialog helpDialog;

  public GUISpyDialog(boolean exitOnClose)
  {
    // The close handler added in jbInit reads exitOnClose only when the window closes, so setting
    // the field afterwards still takes effect.
    jbInit();
    this.exitOnClose = exitOnClose;
  }

  public String getExtension(File f)
  {
    // Returns the lower-cased text after the last dot, or null when there is no dot, the name
    // starts with it, or nothing follows it. For example "a.b.IDJ" gives "idj", while ".idj" and
    // "gui." both give null.
    String ext = null;
    String s = f.getName();
    int i = s.lastIndexOf('.');

    if ((i > 0) && (i <  s.length() - 1))
    ext = s.substring(i+1).toLowerCase();
    return ext;
  }

  /**
   * Row 0 holds Start, Help and the hierarchy checkbox, row 1 the record-all checkbox under it,
   * and row 2 the text area's scroll pane spanning all three columns. Help's weightx of 1.0 takes
   * the spare width, and the scroll pane grows both ways.
   */
  public void jbInit()
  {
    panel.setLayout(gbl);
    recordButton.setText("Start");
    helpButton.setText("Help...");
    showHierachy.setText("show hierachy");
    recordAll.setText("record complete window");
    panel.add(recordButton ,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 5, 5), 0, 0));
    panel.add(helpButton ,new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 5, 5, 0), 0, 0));
    panel.add(scrollPane ,new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0
          ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 12, 12), 0, 0));
    panel.add(showHierachy ,new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 5, 12), 0, 0));
    panel.add(recordAll ,new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 12), 0, 0));
    scrollPane.getViewport().add(info, null);
    this.getContentPane().setLayout(bl);
    this.setSize(465,400);
    getContentPane().add(panel, BorderLayout.CENTER);
    recordButton.addActionListener(this);
    helpButton.addActionListener(this);
    helpDialog = new HelpDialog(this);
    myAWTEventListener = new GSAWTEventListener();
    hierarchy  = new ContainmentHierarchy(this);

    setTitle("IDATG GUI Spy for Java");

    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        if(exitOnClose)
          System.exit(0);
        else
        {
          deactivate();
          dispose();
        }
      }
    });
    path = ".";
  }

  public void actionPerformed(ActionEvent e)
  {
    if(e.getSource() == recordButton)
    {
      if(active)
      {
        deactivate();
      }
      else
      {
        try
        {
          // Only mouse and mouse-motion events are requested. If adding the listener throws, the
          // stack trace is printed and active stays false.
          Toolkit.getDefaultToolkit().addAWTEventListener(myAWTEventListener,AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
          active = true;
          recordButton.setText("Stop");
        }
        catch(Exception ex) { ex.printStackTrace(); }
      }
    }
    else if(e.getSource() == helpButton)
    {
      helpDialog.setVisible(true);
    }
  }

  final void deactivate()
  {
    try
    {
      myAWTEventListener.reset();
      Toolkit.getDefaultToolkit().removeAWTEventListener(myAWTEventListener);
      active = false;
      recordButton.setText("Start");
    }
    catch(Exception e) { e.printStackTrace(); }
  }

  private void recordGUI(Component comp)
  {
    // With "record complete window" checked, recording starts at the enclosing Frame or Dialog
    // instead of the clicked component.
    if(recordAll.isSelected())
      comp = getParentWithTitleBar(comp);
    analyzeGUIObject(comp,0);
  }

  private void buildContainmentHierarchy()
  {
      hierarchy.build();
  }

  private void saveContainmentHierarchy()
  {
    JFileChooser fc = new JFileChooser(path);
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fc.setDialogTitle("Save GUI Info");
    fc.setFileFilter(new IDJFilter(this));
    int ret = fc.showSaveDialog(this);
    // A cancel returns without saving anything.
    if(ret == JFileChooser.CANCEL_OPTION)
      return;
    File file = fc.getSelectedFile();
    String extension = getExtension(file);
    // A missing or different extension gets ".idj" appended, so "gui" becomes "gui.idj" and
    // "gui.txt" becomes "gui.txt.idj".
    if((extension == null) || (!extension.equals("idj")))
      file = new File(file.getPath() + ".idj");
    if(file.exists())
    {
      ret = JOptionPane.showConfirmDialog(this,"The file " + file.getName() + " already exists. Overwrite?","IDATG GUI Spy",JOptionPane.YES_NO_CANCEL_OPTION);
      // Answering No, Cancel or closing the confirmation aborts the save.
      if(ret != JOptionPane.YES_OPTION)
        return;
    }
    path = file.getPath();
    try (FileWriter out = new FileWriter(file)) {
    // The file starts with a header line naming the file, followed by the hierarchy text, copied
    // character by character.
    String saveString = "*** "+file.getName() + ": Recorded by IDATG GUI Spy for Java ***\n" + hierarchy.toString();
    StringReader strReader = new StringReader(saveString);
    int c;
    while((c = strReader.read()) != -1)
       out.write(c);
    }
    catch (Exception e){
        // Any failure while writing shows this same security message.
        JOptionPane.showMessageDialog(null,
            "GUISpy applet couldn't write file to disk\ndue to security restrictions.",
            "JRE Security Alert",
            JOptionPane.ERROR_MESSAGE);
    }


  }

  /**
   * Invisible items and everything under them are skipped. A menu's children go one level deeper,
   * and a null entry is recorded as a new JSeparator in its place.
   */
  private void analyzeJMenuItem(Object comp,int level)
  {
      if(((JMenuItem)comp).isVisible())
      {
        hierarchy.addComponent(comp,level);
        if(comp instanceof JMenu)
          for(int i=0;i<((JMenu)comp).getItemCount();i++)
            // JMenu.getItem returns null for a separator, which is recorded in its place
            if(((JMenu)comp).getItem(i) == null)
              analyzeGUIObject(new JSeparator(),level+1);
            else
              analyzeGUIObject(((JMenu)comp).getItem(i),level+1);
      }
  }

  /**
   * Each tab's component goes one level below the tabbed pane. A plain JPanel page, which
   * ignoreGUIObject would otherwise hide, is added explicitly at level+1 with its contents at
   * level+2. For example, pane 0, page 1, buttons 2.
   */
  private void analyzeJTabbedPane(Object comp, int level)
  {
    JTabbedPane tp = (JTabbedPane)comp;
    hierarchy.addComponent(comp,level);
    for(int i=0;i<tp.getTabCount();i++)
    {
        Component subComp = tp.getComponentAt(i);
        if((subComp instanceof JPanel) && ignoreGUIObject(subComp))
        {
            hierarchy.addComponent(subComp,level+1);
            analyzeGUIObject(subComp,level+2);
        }
        else
            analyzeGUIObject(subComp,level+1);
    }
  }
  /**
   * Only the tree itself is recorded, never its child components.
   */
  private void analyzeJTree(Object comp, int level)
  {
    hierarchy.addComponent(comp,level);
  }
  /**
   * An ignored container is not added, and its children stay at its own level. So a frame at 0
   * gets a content-pane button at level 1, because its root pane, layered pane and content panel
   * are all skipped.
   */
  private void analyzeContainer(Object comp,int level)
  {
      if(!ignoreGUIObject(comp))
        hierarchy.addComponent(comp,level);
      for(int i=0;i<((Container)comp).getComponentCount();i++)
  		{
          if(!ignoreGUIObject(comp))
              analyzeGUIObject(((Container)comp).getComponent(i),level+1);
          else
              analyzeGUIObject(((Container)comp).getComponent(i),level);
  		}
  }

  private Component getParentWithTitleBar(Component comp)
  {
      // Walks up to the nearest Frame or Dialog. If there is none it returns the topmost ancestor,
      // or the component itself when it has no parent.
      Component parent = comp.getParent();
      Component current = comp;
      while(parent != null)
      {
          if((parent instanceof Dialog) || (parent instanceof Frame))
            break;
          current = parent;
          parent = parent.getParent();
      }
      if(parent == null)
        parent = current;
      return parent;
  }

  private void analyzeGUIObject(Component comp, int level)
  {
      // Menu items, tabbed panes and trees are Containers too, so they must be tested before the
      // general Container branch. Components in ignoreChildComponents are treated as leaves.
      if(comp == null)
          return;
      if(comp instanceof JMenuItem)
          analyzeJMenuItem(comp,level);
      else if(comp instanceof JTabbedPane)
          analyzeJTabbedPane(comp,level);
      else if(comp instanceof JTree)
          analyzeJTree(comp,level);
      else if((comp instanceof  Container) && (!ignoreChildComponents(comp)))
          analyzeContainer(comp,level);
      else
        if(!ignoreGUIObject(comp))
          hierarchy.addComponent(comp,level);
  }

  /**
   * Public because the GUISpyIF interface requires it. A JPanel is skipped unless it has a
   * TitledBorder, and the NoFocusButton is matched by class name rather than instanceof.
   */
  public boolean ignoreGUIObject(Object comp)
  {
	return (comp instanceof JRootPane)
    || ((comp instanceof JPanel) && !(((JPanel)comp).getBorder() instanceof TitledBorder))
	|| (comp instanceof JLayeredPane)
	|| (comp instanceof JDesktopPane)
	|| (comp instanceof JScrollPane)
	|| (comp instanceof JViewport)
	|| (comp instanceof Canvas)
	|| (comp instanceof BasicInternalFrameTitlePane)
	|| (comp instanceof JOptionPane)
	|| (comp.getClass().getName().equals("javax.swing.plaf.basic.BasicInternalFrameTitlePane$NoFocusButton"))
	|| (comp instanceof BasicSplitPaneDivider)
	|| (comp instanceof CellRendererPane)
	|| (comp instanceof JScrollBar)
	|| (comp instanceof BasicInternalFrameTitlePane.SystemMenuBar);
  }

  private boolean ignoreChildComponents(Object comp)
  {
      // Contents of these components, such as a combo box's internal button or a list's renderer
      // pane, are never walked.
      return (comp instanceof JComboBox) || (comp instanceof JList)
      || (comp instanceof BasicSplitPaneDivider)
	    || (comp instanceof CellRendererPane)
	    || (comp instanceof JScrollBar)
	    || (comp instanceof BasicInternalFrameTitlePane.SystemMenuBar);
  }

  private JInternalFrame getParentInternalFrame(Component comp)
  {
      // Returns the nearest JInternalFrame ancestor, or null when there is none.
      Component parent = comp.getParent();
	  while((parent != null) && (!(parent instanceof JInternalFrame)))
		  parent = parent.getParent();
	  return (JInternalFrame)parent;
  }

  public static void main(String[] args)
  {
    if(args != null)
    {
      System.out.println("\n*** GUI Spy Version 7.0e ***\n");
      if(args.length > 0)
      {
        try
        {
	        // The first argument names a class whose public main method is handed, with the
	        // remaining arguments, to a newly started AppThread. For example "Foo a b" prints
	        // "SPYING: Foo a b" and passes {"a","b"}.
	        Class start = Class.forName(args[0]);
	        Method m = start.getMethod("main",String[].class);
	        String info = "SPYING: " + args[0];
	        String applArgs[] = new String[0];
	        if(args.length > 1)
	        {
	          applArgs = new String[args.length-1];
	          for(int i=1;i<args.length;i++)
	          {
	            applArgs[i-1] = args[i];
	            info+=" "+applArgs[i-1];
	          }
	        }
	        System.out.println(info);
	        Thread t = new AppThread(m,applArgs);
	        t.start();
	      }
	      catch (Exception e) { System.err.println("*** Exception caught ***"); e.printStackTrace(); }
      }
      else
        System.err.println("WARNING: Application to spy not found!");
    }
    // Opened as a standalone dialog, so closing it ends the JVM.
    GUISpyDialog d = new GUISpyDialog(true);
    d.setVisible(true);
  }

}
