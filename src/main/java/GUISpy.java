/*
 * Lets a user pick another applet on the same page, select one of its components by hovering and
 * clicking (or take the whole applet), and save that component's subtree as an .idj text file. A
 * Record press in actionPerformed resolves the chosen applet and arms picking: a glass pane with
 * red outline feedback for JApplets, or mouse listeners on every relevant component for plain AWT
 * applets. A click in GSMouseListener then runs recordGUI, buildContainmentHierarchy, reset and
 * saveContainmentHierarchy in that order. The target applet, the Swing/AWT mode flag, the picking
 * flag and the hierarchy are fields shared by the nested listeners through their spy reference.
 * init must run before any Record press, because it creates the listeners and panes.
 */
import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.Enumeration;

import javax.swing.CellRendererPane;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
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
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

/**
 * This class is the main module of the GUISpy. It implements the Applet part for
 * the IDATG GUI Spy.
 *
 * @version 7.0d
 * @see Applet
 */
public class GUISpy extends JApplet implements ActionListener, GUISpyIF {

    /**
     * One listener instance serves both the glass pane and every AWT component armed by
     * addMouseListener, so removeMouseListener can detach exactly this object.
     */
    private GSMouseListener mouseListener;
    private GSMouseMotionListener mouseMotionListener;
    /**
     * Installed on the target JApplet while picking is armed; reset swaps noGlassPane back in.
     */
    private GSGlassPane myGlassPane;
    private GSNoGlassPane noGlassPane;

    /**
     * Recreated on each Record press, so every recording starts from an empty hierarchy.
     */
    private ContainmentHierarchy hierarchy;

    /**
     * Target applet selected on the last Record press; null until the first one.
     */
    private Applet applet;
    /**
     * Passed to the file chooser as its start location; init sets ".", and each save replaces it
     * with the full path of the written file.
     */
    private String path;

    private HelpDialog helpDialog;

    /**
     * True when the target is a JApplet; selects glass-pane picking over per-component listeners
     * in every handler.
     */
    private boolean bSwingApplet;
    /**
     * True only between arming in actionPerformed and reset; the glass pane handlers act only
     * while it is set.
     */
    private boolean bGlassPaneActive;

    /**
     * This class implements a little modal JDialog to output the quick start instructions for the
     * GUISpy.
     *
     * @see JDialog
     */
    static class HelpDialog extends JDialog implements ActionListener {

        JLabel label1;
        JLabel label2;
        JLabel label3;
        JLabel label4;
        JLabel label5;
        JLabel label6;

        JButton button;

        private final GUISpy spy;

        /**
         * Uses absolute bounds on a null layout; because the dialog is modal, setVisible(true) in
         * GUISpy.actionPerformed blocks until OK hides it.
         */
        public HelpDialog(GUISpy spy, Frame parent) {
            super(parent);
            this.spy = spy;
            label1 = new JLabel();
            label2 = new JLabel();
            label3 = new JLabel();
            label4 = new JLabel();
            label5 = new JLabel();
            label6 = new JLabel();
            button = new JButton();
            setTitle("IDATG GUI Spy for Java");
            setResizable(false);
            setModal(true);
            getContentPane().setLayout(null);
            setSize(410, 230);
            setVisible(false);
            label1.setText("Quick Start");
            getContentPane().add(label1);
            label1.setBounds(15, 15, 95, 15);
            label2.setText("- Select the applet you want to record from the combobox");
            getContentPane().add(label2);
            label2.setForeground(Color.black);
            label2.setFont(new Font("Dialog", Font.PLAIN, 12));
            label2.setBounds(15, 40, 365, 15);
            label3.setText("- Click on \"Record GUI\"");
            getContentPane().add(label3);
            label3.setForeground(Color.black);
            label3.setFont(new Font("Dialog", Font.PLAIN, 12));
            label3.setBounds(15, 60, 365, 15);
            label4.setText("- Move the mouse over the GUI element you want to record and click");
            getContentPane().add(label4);
            label4.setForeground(Color.black);
            label4.setFont(new Font("Dialog", Font.PLAIN, 12));
            label4.setBounds(15, 80, 370, 15);
            label5.setText("- Save the GUI Info as IDJ File");
            getContentPane().add(label5);
            label5.setForeground(Color.black);
            label5.setFont(new Font("Dialog", Font.PLAIN, 12));
            label5.setBounds(15, 100, 365, 15);
            label6.setText("- Open IDATG and import the IDJ File");
            getContentPane().add(label6);
            label6.setForeground(Color.black);
            label6.setFont(new Font("Dialog", Font.PLAIN, 12));
            label6.setBounds(15, 120, 365, 15);
            button.setText("OK");
            getContentPane().add(button);
            button.setBounds(155, 150, 90, 25);
            button.addActionListener(this);
        }

        /**
         * Only the OK button registers this listener, so a click there simply hides the dialog.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == button) {
                setVisible(false);
            }
        }

        /**
         * Passes a null frame, so the dialog is created without an owner window.
         */
        public HelpDialog(GUISpy spy) {
            this(spy, (Frame) null);
        }

        public HelpDialog(GUISpy spy, String sTitle) {
            this(spy);
            setTitle(sTitle);
        }

        /**
         * Every time the dialog is shown it is moved to (50, 50) first; hiding leaves the location
         * unchanged.
         */
        public void setVisible(boolean b) {
            if (b) {
                setLocation(50, 50);
            }
            super.setVisible(b);
        }
    }

    static class IDJFilter extends FileFilter {

        private final GUISpy spy;

        IDJFilter(GUISpy spy) {
            this.spy = spy;
        }

        /**
         * Directories pass so the user can browse into them; files pass only when getExtension
         * yields "idj", and since it lowercases, "gui.IDJ" is accepted while "gui" (no extension)
         * is not.
         */
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }

            String extension = spy.getExtension(f);
            if (extension != null) {
                if (extension.equals("idj")) {
                    return true;
                } else {
                    return false;
                }
            }

            return false;
        }

        public String getDescription() {
            return "IDATG Java Files (*.idj)";
        }
    }

    static class GSMouseMotionListener extends MouseMotionAdapter {

        private final GUISpy spy;

        GSMouseMotionListener(GUISpy spy) {
            this.spy = spy;
        }

        /**
         * Acts only in Swing mode with picking armed, because only then is this listener attached
         * to the glass pane whose coordinates it converts.
         */
        public void mouseMoved(MouseEvent e) {
            if (!spy.bSwingApplet || !spy.bGlassPaneActive) {
                return;
            }

            // The glass pane overlays the applet, so the point is translated into content-pane
            // coordinates before hit-testing the real components underneath.
            Point containerPoint = SwingUtilities.convertPoint(spy.myGlassPane, e.getPoint(), ((JApplet) spy.applet).getContentPane());

            Component comp = ((JApplet) spy.applet).getContentPane();
            comp = SwingUtilities.getDeepestComponentAt(comp, containerPoint.x, containerPoint.y);

            // Layered and split panes stand for the applet itself, and an internal frame's title
            // bar stands for its frame, matching the mapping in mouseClicked.
            if (comp instanceof JLayeredPane || comp instanceof JSplitPane) {
                comp = spy.applet;
            } else if (comp instanceof BasicInternalFrameTitlePane) {
                comp = spy.getParentInternalFrame(comp);
            }

            // Climbs past ignored components, e.g. a plain JPanel without a TitledBorder is
            // replaced by its parent, so the outline marks a component that would be recorded.
            while (comp != null && (spy.ignoreGUIObject(comp))) {
                comp = comp.getParent();
            }
            // Nothing recordable is under the cursor, so the outline is cleared instead of left at
            // its old place.
            if (comp == null) {
                spy.myGlassPane.setRectangle(null);
                spy.myGlassPane.repaint();
                return;
            }

            // The component's location is relative to its parent, so it is converted into
            // glass-pane coordinates for drawing.
            Point glassPanePoint = SwingUtilities.convertPoint(comp.getParent(), comp.getLocation(), spy.myGlassPane);

            // The glass pane covers the applet itself, so the applet's outline starts at the pane
            // origin.
            if (comp instanceof Applet) {
                glassPanePoint = new Point(0, 0);
            }

            spy.myGlassPane.setRectangle(new Rectangle(glassPanePoint.x, glassPanePoint.y, comp.getBounds().width, comp.getBounds().height));
            spy.myGlassPane.repaint();

        }
    }

    static class GSMouseListener extends MouseAdapter {

        private final GUISpy spy;

        GSMouseListener(GUISpy spy) {
            this.spy = spy;
        }

        /**
         * In Swing mode the click lands on the glass pane, so the target is found by hit-testing
         * the content pane; in AWT mode the listener sits on the component itself, so the event
         * source is the clicked component. Unlike mouseMoved, ignored components are not climbed
         * here; analyzeGUIObject either descends into them or drops them.
         */
        public void mouseClicked(MouseEvent e) {
            Component comp;

            if (spy.bSwingApplet && spy.bGlassPaneActive) {
                Point containerPoint = SwingUtilities.convertPoint(spy.myGlassPane, e.getPoint(), ((JApplet) spy.applet).getContentPane());

                comp = ((JApplet) spy.applet).getContentPane();
                comp = SwingUtilities.getDeepestComponentAt(comp, containerPoint.x, containerPoint.y);

            } else {
                comp = e.getComponent();
            }

            // Shows a wait cursor on whichever surface is in use while recording runs; reset later
            // restores the default.
            if (!spy.bSwingApplet) {
                spy.applet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            } else {
                spy.myGlassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }

            if (comp instanceof JLayeredPane || comp instanceof JSplitPane) {
                comp = spy.applet;
            } else if (comp instanceof BasicInternalFrameTitlePane) {
                comp = spy.getParentInternalFrame(comp);
            }

            // reset runs before the save dialog opens, so picking is disarmed and the cursor
            // restored while the user picks a file; analyzeGUIObject returns at once if comp is
            // null.
            spy.recordGUI(comp);
            spy.buildContainmentHierarchy();
            spy.reset();
            spy.saveContainmentHierarchy();
        }
    }

    static class GSGlassPane extends JComponent {

        Rectangle rect;

        private final GUISpy spy;

        /**
         * Registers the listeners read from spy, so init must create mouseListener and
         * mouseMotionListener before this constructor runs.
         */
        public GSGlassPane(GUISpy spy) {
            this.spy = spy;
            addMouseListener(spy.mouseListener);
            addMouseMotionListener(spy.mouseMotionListener);
        }

        /**
         * Paints nothing while no rectangle is set; otherwise three nested rectangles inset by one
         * pixel each form a 3-pixel border, e.g. (10,10,50,20), (11,11,48,18), (12,12,46,16).
         */
        public void paint(Graphics g) {
            if (rect == null) {
                return;
            }

            g.setColor(Color.red);
            g.drawRect(rect.x, rect.y, rect.width, rect.height);
            g.drawRect(rect.x + 1, rect.y + 1, rect.width - 2, rect.height - 2);
            g.drawRect(rect.x + 2, rect.y + 2, rect.width - 4, rect.height - 4);
        }

        /**
         * Only stores the rectangle; callers repaint afterwards.
         */
        public void setRectangle(Rectangle r) {
            rect = r;
        }
    }

    /**
     * Empty component installed as the target's glass pane by reset, replacing myGlassPane; it
     * registers no listeners.
     */
    static class GSNoGlassPane extends JComponent {

        private final GUISpy spy;

        GSNoGlassPane(GUISpy spy) {
            this.spy = spy;
        }
    }

    /**
     * Controls of the spy's own window, laid out with absolute bounds in init.
     */
    JPanel panel = new JPanel();
    JComboBox comboBox = new JComboBox();
    JCheckBox checkBox = new JCheckBox();
    JButton recordButton = new JButton();
    JButton helpButton = new JButton();
    TitledBorder titledBorder = new TitledBorder("IDATG GUI Spy for Java");
    JLabel label1 = new JLabel();

    /**
     * Returns the lowercased text after the last dot, or null when there is no dot, the dot is
     * first, or it is last: "Gui.IDJ" gives "idj", ".idj" and "gui." give null.
     */
    public String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1).toLowerCase();
        }
        return ext;
    }

    public void init() {

        System.out.println("*** GUI Spy Version 7.0d ***");
        getRootPane().putClientProperty("defeatSystemEventQueueCheck", Boolean.TRUE);

        // Null layout: every control is placed by explicit bounds inside the 465 x 85 applet.
        getContentPane().setLayout(null);
        setSize(465, 85);
        panel.setBorder(titledBorder);
        panel.setLayout(null);
        getContentPane().add(panel);
        panel.setBounds(5, 5, 455, 75);
        panel.add(comboBox);
        comboBox.setBounds(10, 40, 195, 25);
        label1.setForeground(Color.black);
        label1.setText("Selected applet:");
        label1.setFont(new Font("Dialog", Font.PLAIN, 12));
        panel.add(label1);
        label1.setBounds(10, 15, 195, 25);
        recordButton.setText("Record GUI");
        panel.add(recordButton);
        recordButton.setBounds(215, 40, 110, 25);
        checkBox.setText("Record applet main window");
        panel.add(checkBox);
        checkBox.setBounds(215, 15, 180, 25);
        helpButton.setText("Help...");
        panel.add(helpButton);
        helpButton.setBounds(335, 40, 110, 25);
        titledBorder.setTitleFont(new Font("Dialog", Font.BOLD, 12));

        // Lists each applet on the page by its getAppletInfo text, or by class name when that is
        // null, leaving out a GUISpy without info. actionPerformed maps the selected index back by
        // skipping GUISpy by class name, so the two walks must count the same applets.
        Enumeration e = getAppletContext().getApplets();
        while (e.hasMoreElements()) {
            Applet applet = (Applet) e.nextElement();
            if (applet == null) {
                break;
            }

            String info = applet.getAppletInfo();
            if (info != null) {
                comboBox.addItem(info);
            } else if (!((applet.getClass().getName()).equals("GUISpy"))) {
                comboBox.addItem(applet.getClass().getName());
            }
        }
        // This placeholder text doubles as the marker actionPerformed checks before recording.
        if (comboBox.getItemCount() == 0) {
            comboBox.addItem("Applet not found.");
        }

        recordButton.addActionListener(this);
        helpButton.addActionListener(this);

        // The listeners must exist before GSGlassPane is built, because its constructor registers
        // them.
        helpDialog = new HelpDialog(this);
        mouseListener = new GSMouseListener(this);
        mouseMotionListener = new GSMouseMotionListener(this);

        myGlassPane = new GSGlassPane(this);
        noGlassPane = new GSNoGlassPane(this);

        path = ".";

    }

    /**
     * Undoes the arming done in actionPerformed: in Swing mode it clears the outline, swaps in the
     * empty glass pane and restores the cursor; in AWT mode it detaches the listener from the
     * whole applet tree.
     */
    public void reset() {
        bGlassPaneActive = false;

        if (bSwingApplet) {
            myGlassPane.setRectangle(null);
            ((JApplet) applet).setGlassPane(noGlassPane);
            myGlassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } else {
            removeMouseListener(applet);
            applet.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * For Record, the selected combo index is mapped back to an applet by walking getApplets again
     * and counting only non-GUISpy applets until the count passes the index. With applets [GUISpy,
     * A, B] and index 1, GUISpy leaves i at 0, A raises it to 1, B raises it to 2, and the loop
     * stops with B.
     */
    public void actionPerformed(ActionEvent e) {

        if (e.getSource() == recordButton) {
            Applet applet = null;

            // Compares the first combo item with the placeholder written by init.
            if (!((String) comboBox.getItemAt(0)).equals("Applet not found.")) {
                Enumeration applets = getAppletContext().getApplets();
                int i = 0;
                int index = comboBox.getSelectedIndex();
                while (applets.hasMoreElements() & i <= index) {
                    applet = (Applet) applets.nextElement();
                    if (!(applet.getClass().getName().equals("GUISpy"))) {
                        i++;
                    }
                }
            } else {
                JOptionPane.showMessageDialog(this, "Applet not found.", "IDATG GUI Spy for Java", JOptionPane.ERROR_MESSAGE);
                return;
            }

            this.applet = applet;
            // Fixes the picking mode for this recording; the listeners and reset consult it.
            bSwingApplet = this.applet instanceof JApplet;
            hierarchy = new ContainmentHierarchy(this);

            // With the checkbox set, the whole applet is recorded and saved at once; nothing is
            // armed, so no reset is needed.
            if (checkBox.isSelected()) {
                recordGUI(applet);
                buildContainmentHierarchy();
                saveContainmentHierarchy();
                return;
            }

            // Arms picking; the recording itself happens later, in GSMouseListener.mouseClicked.
            if (bSwingApplet) {
                ((JApplet) this.applet).setGlassPane(myGlassPane);
                myGlassPane.setVisible(true);
                bGlassPaneActive = true;
                myGlassPane.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
            } else {
                addMouseListener(this.applet);
                this.applet.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
            }

        } else if (e.getSource() == helpButton) {
            helpDialog.setVisible(true);
        }

    }

    /**
     * Recursively attaches the shared listener to the applet and every component that is not
     * ignored, descending into any container except those whose children are ignored.
     */
    private void addMouseListener(Component comp) {
        if (!ignoreGUIObject(comp) || comp instanceof Applet) {
            comp.addMouseListener(mouseListener);
        }

        if (comp instanceof Container && !ignoreChildComponents(comp)) {
            for (int i = 0; i < ((Container) comp).getComponentCount(); i++) {
                addMouseListener(((Container) comp).getComponent(i));
            }
        }
    }

    /**
     * Mirrors addMouseListener, so it reaches the same components as long as the tree is unchanged
     * since arming.
     */
    private void removeMouseListener(Component comp) {
        if (!ignoreGUIObject(comp) || comp instanceof Applet) {
            comp.removeMouseListener(mouseListener);
        }

        if (comp instanceof Container && !ignoreChildComponents(comp)) {
            for (int i = 0; i < ((Container) comp).getComponentCount(); i++) {
                removeMouseListener(((Container) comp).getComponent(i));
            }
        }
    }

    /**
     * The picked component becomes level 0; its descendants get deeper levels.
     */
    private void recordGUI(Component comp) {

        analyzeGUIObject(comp, 0);

    }

    private void buildContainmentHierarchy() {
        hierarchy.build();
    }

    /**
     * Asks for a target file, forces an .idj name, confirms overwriting, then writes a header line
     * followed by the hierarchy text.
     */
    private void saveContainmentHierarchy() {
        int ret;

        JFileChooser fc = new JFileChooser(path);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setDialogTitle("Save GUI Info");
        fc.setFileFilter(new IDJFilter(this));

        ret = fc.showSaveDialog(this);

        if (ret == JFileChooser.CANCEL_OPTION) {
            return;
        }
        File file = fc.getSelectedFile();

        String extension = getExtension(file);

        // Any name that does not end in .idj gets the extension appended, e.g. "gui" becomes
        // "gui.idj" and "gui.txt" becomes "gui.txt.idj".
        if (extension == null) {
            file = new File(file.getPath() + ".idj");
        } else {
            if (!extension.equals("idj")) {
                file = new File(file.getPath() + ".idj");
            }
        }

        // Only an explicit Yes overwrites; No and Cancel abandon the save.
        if (file.exists()) {
            ret = JOptionPane.showConfirmDialog(this, "The file " + file.getName() + " already exists. Overwrite?", "IDATG GUI Spy", JOptionPane.YES_NO_CANCEL_OPTION);
            if (ret != JOptionPane.YES_OPTION) {
                return;
            }
        }

        path = file.getPath();

        try (FileWriter out = new FileWriter(file)) {
            String saveString = "*** " + file.getName() + ": Recorded by IDATG GUI Spy for Java ***\n" + hierarchy.toString();
            StringReader strReader = new StringReader(saveString);
            int c;
            while ((c = strReader.read()) != -1) {
                out.write(c);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "GUISpy applet couldn't write file to disk\ndue to security restrictions.", "JRE Security Alert", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Invisible items are skipped along with any submenu contents; visible menus recurse one level
     * deeper for each entry.
     */
    private void analyzeJMenuItem(Object comp, int level) {
        if (((JMenuItem) comp).isVisible()) {
            hierarchy.addComponent(comp, level);
            if (comp instanceof JMenu) {
                for (int i = 0; i < ((JMenu) comp).getItemCount(); i++) {
                    // JMenu.getItem returns null for separators
                    if (((JMenu) comp).getItem(i) == null) {
                        analyzeGUIObject(new JSeparator(), level + 1);
                    } else {
                        analyzeGUIObject(((JMenu) comp).getItem(i), level + 1);
                    }
                }
            }
        }

    }

    /**
     * A tab whose component is an ignored plain JPanel still gets an entry one level below the
     * pane, with its contents two levels below, so every tab appears; other tab components sit one
     * level below.
     */
    private void analyzeJTabbedPane(Object comp, int level) {
        JTabbedPane tp = (JTabbedPane) comp;
        hierarchy.addComponent(comp, level);
        for (int i = 0; i < tp.getTabCount(); i++) {
            Component subComp = tp.getComponentAt(i);
            if (subComp instanceof JPanel && ignoreGUIObject(subComp)) {
                hierarchy.addComponent(subComp, level + 1);
                analyzeGUIObject(subComp, level + 2);
            } else {
                analyzeGUIObject(subComp, level + 1);
            }
        }
    }

    /**
     * A tree is recorded as one entry; its rows are not walked.
     */
    private void analyzeJTree(Object comp, int level) {
        hierarchy.addComponent(comp, level);
    }

    /**
     * Ignored containers are not recorded and their children keep the container's level. For
     * example, recording an applet puts it at 0; its root pane, layered pane and plain content
     * panel are ignored at level 1, so a button inside them lands at level 1.
     */
    private void analyzeContainer(Object comp, int level) {
        if (!ignoreGUIObject(comp)) {
            hierarchy.addComponent(comp, level);
        }
        for (int i = 0; i < ((Container) comp).getComponentCount(); i++) {
            if (!ignoreGUIObject(comp)) {
                analyzeGUIObject(((Container) comp).getComponent(i), level + 1);
            } else {
                analyzeGUIObject(((Container) comp).getComponent(i), level);
            }
        }
    }

    /**
     * The checks run from most to least specific because JMenuItem and JTabbedPane are Containers
     * too. A container whose children are ignored, such as a JComboBox, falls to the last branch
     * and is recorded as a single entry unless it is itself ignored.
     */
    private void analyzeGUIObject(Object comp, int level) {
        if (comp == null) {
            return;
        }

        if (comp instanceof JMenuItem) {
            analyzeJMenuItem(comp, level);

        } else if (comp instanceof JTabbedPane) {
            analyzeJTabbedPane(comp, level);

        } else if (comp instanceof JTree) {
            analyzeJTree(comp, level);

        } else if (comp instanceof Container && !ignoreChildComponents(comp)) {
            analyzeContainer(comp, level);

        } else if (!ignoreGUIObject(comp)) {
            hierarchy.addComponent(comp, level);
        }
    }

    /**
     * Layout scaffolding and the spy's own panes are skipped, while a JPanel with a TitledBorder
     * counts as a visible group and is kept.
     */
    public boolean ignoreGUIObject(Object comp) {
        return comp instanceof JRootPane
                || (comp instanceof JPanel && !(((JPanel) comp).getBorder() instanceof TitledBorder))
                || comp instanceof JLayeredPane
                || comp instanceof JDesktopPane
                || comp instanceof JScrollPane
                || comp instanceof JViewport
                || comp instanceof Canvas
                || comp instanceof GSGlassPane
                || comp instanceof GSNoGlassPane
                || comp instanceof BasicInternalFrameTitlePane
                || comp instanceof JOptionPane
                || comp.getClass().getName().equals("javax.swing.plaf.basic.BasicInternalFrameTitlePane$NoFocusButton")
                || comp instanceof BasicSplitPaneDivider
                || comp instanceof CellRendererPane
                || comp instanceof JScrollBar
                || comp instanceof BasicInternalFrameTitlePane.SystemMenuBar;
    }

    /**
     * These components are recorded, if at all, as single units; their internal children are
     * neither walked nor given listeners.
     */
    private boolean ignoreChildComponents(Object comp) {
        return comp instanceof JComboBox
                || comp instanceof JList
                || comp instanceof BasicSplitPaneDivider
                || comp instanceof CellRendererPane
                || comp instanceof JScrollBar
                || comp instanceof BasicInternalFrameTitlePane.SystemMenuBar;
    }

    /**
     * Walks up the parents and returns null when no JInternalFrame encloses the component.
     */
    private JInternalFrame getParentInternalFrame(Component comp) {
        Component iFrame = comp.getParent();
        while (iFrame != null && !(iFrame instanceof JInternalFrame)) {
            iFrame = iFrame.getParent();
        }
        return (JInternalFrame) iFrame;
    }
}
