/*
 * Records GUI objects with their nesting depths and turns them into a text dump, one
 * newline-terminated record per object, with the depth written as leading tabs and the fields
 * joined by a pilcrow separator. Callers add objects in the order they should appear, call build
 * to render the whole list, and read the result through toString. For each object, a long
 * instanceof chain picks a window type, a caption and a few type-specific flags, and computes
 * bounds relative to the nearest ancestor that the spy does not ignore. The spy object is used
 * both as that filter and as the fallback coordinate reference.
 */
import java.awt.Point;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

public class ContainmentHierarchy {

    // field separator of the property records
    private static final String SEP = "\u00b6";

    /**
     * Holds CComponent entries in insertion order, which is also the record order in the built
     * text.
     */
    Vector hierarchy = new Vector();
    /**
     * Holds the text from the last build; it stays stale after addComponent until build runs
     * again.
     */
    String bufferedString = "";
    /**
     * Decides which ancestors are skipped when picking the coordinate reference, and must also be
     * a java.awt.Component when a component has no kept ancestor, or the cast in
     * getComponentProperties fails.
     */
    GUISpyIF spy;

    /**
     * Pairs a GUI object with its depth in the tree; the depth only controls how many tabs prefix
     * its record.
     */
    class CComponent {

        public Object comp;
        public int level;

        public CComponent(Object comp, int level) {
            this.comp = comp;
            this.level = level;
        }
    }

    public ContainmentHierarchy(GUISpyIF spy) {
        this.spy = spy;
    }

    /**
     * Entries are not checked for null or duplicates; a null comp makes build throw when it reads
     * the class name.
     */
    public void addComponent(Object comp, int level) {
        CComponent ccomp = new CComponent(comp, level);
        hierarchy.addElement(ccomp);
    }

    /**
     * Resets the entries and the built text, so toString returns an empty string until the next
     * build.
     */
    public void clear() {
        hierarchy.clear();
        bufferedString = "";
    }

    /**
     * Renders one entry as a record. Menu records keep type, name and class; MenuItem records add
     * the trimmed caption, the enabled flag and the extra flags; all others also carry x1, y1, x2,
     * y2 and the visible flag. Example: a visible, enabled JButton named ok with text OK, at level
     * 2, located at (10,20) in a kept parent, size 80x25, gives two tabs then Pushbutton, ok,
     * javax.swing.JButton, OK, 10, 20, 90, 45, 1, 1, 0 joined by the separator.
     */
    private String getComponentProperties(CComponent ccomp) {

        Object comp       = ccomp.comp;
    	int level         = ccomp.level;
    	String windowType = "";
    	String className  = "";
    	String compName   = "";
        String caption    = "";
    	String x1         = "";
    	String y1         = "";
    	String x2         = "";
    	String y2         = "";
    	String visible    = "";
    	String enabled    = "";

        String typeSpecificProperties = "";

        String levelStr = "";

        className = comp.getClass().getName();

    	// A level of zero or less adds no tabs.
    	for (int i = 0; i < level; i++) {
    		levelStr += "\t";
    	}

    	// Objects that are not AWT components keep empty name, caption, bounds and flags, so their
    	// record is Customwindow with the class name between empty fields.
    	if (comp instanceof java.awt.Component) {
            // Retrieve name
            compName = ((java.awt.Component)comp).getName();
            if (compName == null) {
                compName = "";
            }

			// Walks up past ancestors the spy ignores, but stops at a child of a JTabbedPane even
			// if ignored, so components inside a tab are measured against that tab's content.
			java.awt.Component parent = ((java.awt.Component)comp).getParent();

			while ((parent != null) && (spy.ignoreGUIObject(parent)) && !(parent.getParent() instanceof JTabbedPane)) {
				parent = parent.getParent();
			}

			// A component with no kept ancestor is measured against the spy itself.
			if (parent == null) parent = (java.awt.Component) spy;

			// The location is given in the direct parent's coordinates and is converted into the
			// chosen ancestor's; x2 and y2 add the width and height, so a 80x25 component at
			// (10,20) spans to (90,45).
			Point componentPoint = SwingUtilities.convertPoint((((java.awt.Component)comp).getParent()), ((java.awt.Component)comp).getLocation(), parent);
			x1 = Integer.toString(componentPoint.x);
			y1 = Integer.toString(componentPoint.y);
			x2 = Integer.toString(componentPoint.x + ((java.awt.Component)comp).getSize().width);
			y2 = Integer.toString(componentPoint.y + ((java.awt.Component)comp).getSize().height);

			if (((java.awt.Component)comp).isVisible()) {
				visible = "1";
			} else {
				visible = "0";
			}

			if (((java.awt.Component)comp).isEnabled()) {
				enabled = "1";
			} else {
				enabled = "0";
			}

            // Branch order matters because each test also matches subclasses: JFrame precedes
            // Frame and Window, JApplet and Applet precede Panel, JMenu and the check box menu
            // item precede JMenuItem, BasicComboPopup precedes JPopupMenu, the text subclasses
            // precede JTextComponent, and the JComponent catch-all precedes the AWT-only branches.
            if (comp instanceof javax.swing.JFrame) { windowType = "Mainwindow";
            	caption = ((javax.swing.JFrame)comp).getTitle();
            } else if (comp instanceof java.awt.Frame) { windowType = "Mainwindow";
            	caption = ((java.awt.Frame)comp).getTitle();
            } else if (comp instanceof javax.swing.JDialog) { windowType = "Dialogbox";
            	caption = ((javax.swing.JDialog)comp).getTitle();
                // The extra flag is 1 for a modal dialog and 0 otherwise.
                if (((javax.swing.JDialog)comp).isModal()) { typeSpecificProperties += SEP + "1"; } else { typeSpecificProperties += SEP + "0"; }
            } else if (comp instanceof java.awt.Dialog) { windowType = "Dialogbox";
            	caption = ((java.awt.Dialog)comp).getTitle();
                if (((java.awt.Dialog)comp).isModal()) { typeSpecificProperties += SEP + "1"; } else { typeSpecificProperties += SEP + "0"; }
            } else if (comp instanceof java.awt.Window) { windowType = "Mainwindow";
            } else if (comp instanceof javax.swing.JApplet) { windowType = "Mainwindow";
            	// Applets report this fixed class name in place of their own, with the applet info
            	// string as the caption.
            	className = "sun.beans.ole.OleEmbeddedFrame";
            	caption = ((javax.swing.JApplet)comp).getAppletInfo();
            } else if (comp instanceof java.applet.Applet) { windowType = "Mainwindow";
            	className = "sun.beans.ole.OleEmbeddedFrame";
            	caption = ((java.applet.Applet)comp).getAppletInfo();
            } else if (comp instanceof java.awt.Panel) { windowType = "Customwindow";
            } else if (comp instanceof java.awt.ScrollPane) { windowType = "Customwindow";
            } else if (comp instanceof javax.swing.plaf.basic.BasicArrowButton) { windowType = "Pushbutton";
            	caption = ((javax.swing.AbstractButton)comp).getText();
                // The extra flag comes from isFocusCycleRoot, giving 1 or 0; the same rule repeats
                // for the other push button branches.
                if (((javax.swing.AbstractButton)comp).isFocusCycleRoot()) { typeSpecificProperties += SEP + "1"; } else { typeSpecificProperties += SEP + "0"; }
            } else if (comp instanceof javax.swing.plaf.metal.MetalComboBoxButton) { windowType = "Pushbutton";
            	caption = ((javax.swing.AbstractButton)comp).getText();
                if (((javax.swing.AbstractButton)comp).isFocusCycleRoot()) { typeSpecificProperties += SEP + "1"; } else { typeSpecificProperties += SEP + "0"; }
            } else if (comp instanceof javax.swing.JButton) { windowType = "Pushbutton";
            	caption = ((javax.swing.AbstractButton)comp).getText();
                if (((javax.swing.AbstractButton)comp).isFocusCycleRoot()) { typeSpecificProperties += SEP + "1"; } else { typeSpecificProperties += SEP + "0"; }
            } else if (comp instanceof javax.swing.JCheckBoxMenuItem) { windowType = "MenuItem";
            	caption = ((javax.swing.AbstractButton)comp).getText();
                // Menu item records carry two extra flags; the first is 1 only for JMenu and the
                // combo popup, and the second is 1 only for separators.
                typeSpecificProperties += SEP + "0" + SEP + "0";
            } else if (comp instanceof javax.swing.JMenu) { windowType = "MenuItem";
            	caption = ((javax.swing.AbstractButton)comp).getText();
                typeSpecificProperties += SEP + "1" + SEP + "0";
            } else if (comp instanceof javax.swing.JRadioButtonMenuItem) { windowType = "MenuItem";
            	caption = ((javax.swing.AbstractButton)comp).getText();
                typeSpecificProperties += SEP + "0" + SEP + "0";
            } else if (comp instanceof javax.swing.JMenuItem) { windowType = "MenuItem";
            	caption = ((javax.swing.AbstractButton)comp).getText();
                typeSpecificProperties += SEP + "0" + SEP + "0";
            } else if (comp instanceof javax.swing.JCheckBox) { windowType = "Checkbox";
            	caption = ((javax.swing.AbstractButton)comp).getText();
            } else if (comp instanceof javax.swing.JRadioButton) { windowType = "Radiobutton";
            	caption = ((javax.swing.AbstractButton)comp).getText();
            } else if (comp instanceof javax.swing.JToggleButton) { windowType = "Checkbox";
            	caption = ((javax.swing.AbstractButton)comp).getText();
            } else if (comp instanceof javax.swing.AbstractButton) { windowType = "Pushbutton";
            	caption = ((javax.swing.AbstractButton)comp).getText();
                if (((javax.swing.AbstractButton)comp).isFocusCycleRoot()) { typeSpecificProperties += SEP + "1"; } else { typeSpecificProperties += SEP + "0"; }
            } else if (comp instanceof javax.swing.border.TitledBorder) { windowType = "Customwindow";
            	caption = ((javax.swing.border.TitledBorder)comp).getTitle();
            } else if (comp instanceof javax.swing.border.AbstractBorder) { windowType = "Customwindow";
            } else if (comp instanceof javax.swing.JColorChooser) { windowType = "Customwindow";
            } else if (comp instanceof javax.swing.JComboBox) { windowType = "Combobox";
                // Popup visibility wins over editability: a combo with its popup open reports 2
                // even when editable, an editable closed one 1, otherwise 0.
                if (((javax.swing.JComboBox)comp).isPopupVisible()) { typeSpecificProperties += SEP + "2"; } else if (((javax.swing.JComboBox)comp).isEditable()) { typeSpecificProperties += SEP + "1"; } else { typeSpecificProperties += SEP + "0"; }
            } else if (comp instanceof javax.swing.JFileChooser) { windowType = "Dialogbox";
            	caption = ((javax.swing.JFileChooser)comp).getDialogTitle();
                typeSpecificProperties += SEP + "0";
            } else if (comp instanceof javax.swing.JInternalFrame) { windowType = "Childwindow";
            	caption = ((javax.swing.JInternalFrame)comp).getTitle();
            } else if (comp instanceof javax.swing.JLabel) { windowType = (((javax.swing.JLabel)comp).getIcon() == null ? "Text" : "Image");
            	caption = ((javax.swing.JLabel)comp).getText();
            } else if (comp instanceof javax.swing.JDesktopPane) { windowType = "Customwindow";
            } else if (comp instanceof javax.swing.JLayeredPane) { windowType = "Customwindow";
            } else if (comp instanceof javax.swing.JList) { windowType = "Listbox";
                // Maps the list selection mode to 0 for single, 1 for single interval, 2 for
                // multiple interval and 3 for any other value.
                if (((JList)comp).getSelectionMode() == DefaultListSelectionModel.SINGLE_SELECTION) { typeSpecificProperties += SEP + "0"; } else if (((JList)comp).getSelectionMode() == DefaultListSelectionModel.SINGLE_INTERVAL_SELECTION) { typeSpecificProperties += SEP + "1"; } else if (((JList)comp).getSelectionMode() == DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION) { typeSpecificProperties += SEP + "2"; } else { typeSpecificProperties += SEP + "3";}
            } else if (comp instanceof javax.swing.plaf.basic.BasicInternalFrameTitlePane.SystemMenuBar) { windowType = "Menu";
            } else if (comp instanceof javax.swing.JMenuBar) { windowType = "Menu";
            } else if (comp instanceof javax.swing.JOptionPane) { windowType = "Dialogbox";
                typeSpecificProperties += SEP + "0";
            } else if (comp instanceof javax.swing.JPanel) { javax.swing.JPanel panel = (javax.swing.JPanel)comp;
                // Only a panel with a TitledBorder becomes a Groupbox captioned by the border
                // title; other panels fall back to Customwindow.
                if (panel.getBorder() instanceof javax.swing.border.TitledBorder) {
                    windowType = "Groupbox";
                    caption = (((javax.swing.border.TitledBorder)panel.getBorder()).getTitle());
                } else {
                    windowType = "Customwindow";
                }
            } else if (comp instanceof javax.swing.plaf.basic.BasicComboPopup) { windowType = "MenuItem"; // comboBoxPopup
            	caption = ((javax.swing.plaf.basic.BasicComboPopup)comp).getLabel();
                typeSpecificProperties += SEP + "1" + SEP + "0";
            } else if (comp instanceof javax.swing.JPopupMenu) { windowType = "Menu";
            	caption = ((javax.swing.JPopupMenu)comp).getLabel();
                // These two flags are computed but dropped, because Menu records end after the
                // class name.
                typeSpecificProperties += SEP + "1" + SEP + "0";
            } else if (comp instanceof javax.swing.JRootPane) { windowType = "Customwindow";
            } else if (comp instanceof javax.swing.JScrollBar) { windowType = "Customwindow";
            } else if (comp instanceof javax.swing.JScrollPane) { windowType = "Customwindow";
            } else if (comp instanceof javax.swing.JPopupMenu.Separator) { windowType = "MenuItem";
                typeSpecificProperties += SEP + "0" + SEP + "1";
            } else if (comp instanceof javax.swing.JSeparator) { windowType = "MenuItem";
                typeSpecificProperties += SEP + "0" + SEP + "1";
            } else if (comp instanceof javax.swing.JSlider) { windowType = "Customwindow";
            } else if (comp instanceof javax.swing.JSplitPane) { windowType = "Customwindow";
            } else if ((comp instanceof javax.swing.JTabbedPane)) {
            	windowType = "Tabcontrol";
                // Appends one field per tab title, so the record length varies with the tab count
                // and a pane with no tabs adds nothing.
                for (int i = 0; i < ((JTabbedPane)comp).getTabCount(); i++) {
                    typeSpecificProperties += SEP + ((JTabbedPane)comp).getTitleAt(i);
                }
            } else if (comp instanceof javax.swing.JTable) { windowType = "Table";
            } else if (comp instanceof javax.swing.JToolBar) { windowType = "Toolbar";
            } else if (comp instanceof javax.swing.JTree) { windowType = "Treecontrol";
                // The first tree flag is 1 when editable; the second is always 0.
                if (((JTree)comp).isEditable()) { typeSpecificProperties += SEP + "1"; } else { typeSpecificProperties += SEP + "0"; }
                typeSpecificProperties += SEP + "0";
            } else if (comp instanceof javax.swing.JViewport) { windowType = "Customwindow";
            } else if (comp instanceof javax.swing.plaf.basic.BasicInternalFrameTitlePane) { windowType = "Customwindow"; // internalFrameTitlePane
            } else if (comp instanceof javax.swing.table.JTableHeader) { windowType = "Header";
            } else if (comp instanceof javax.swing.JTextPane) { windowType = "Header";
            } else if (comp instanceof javax.swing.JEditorPane) { windowType = "Header";
            } else if (comp instanceof javax.swing.JTextArea) { windowType = "Inputfield";
                // For text areas the first flag is 1 when more than one row is set, and the second
                // is 1 when the area is read-only, the reverse of isEditable.
                if (((javax.swing.JTextArea)comp).getRows() > 1){ typeSpecificProperties += SEP + "1"; } else { typeSpecificProperties += SEP + "0"; }
                if (!((javax.swing.JTextArea)comp).isEditable()) { typeSpecificProperties += SEP + "1"; } else { typeSpecificProperties += SEP + "0"; }
            } else if (comp instanceof javax.swing.JPasswordField) { windowType = "Inputfield";
                // Password fields always report two zero flags, whatever their editable state.
                typeSpecificProperties += SEP + "0"+SEP+"0";
            } else if (comp instanceof javax.swing.JTextField) { windowType = "Inputfield";
                typeSpecificProperties += SEP + "0";
                // Single-line fields report a fixed 0 then 1 when read-only.
                if (!((javax.swing.JTextField)comp).isEditable()) { typeSpecificProperties += SEP + "1"; } else { typeSpecificProperties += SEP + "0"; }
			} else if (comp instanceof javax.swing.text.JTextComponent) { windowType = "Inputfield";
				typeSpecificProperties += SEP + "0";
                if (!((javax.swing.text.JTextComponent)comp).isEditable()) { typeSpecificProperties += SEP + "1"; } else { typeSpecificProperties += SEP + "0"; }
			} else if (comp instanceof com.sun.java.swing.plaf.windows.WindowsSplitPaneDivider) { windowType = "Customwindow";
			} else if (comp instanceof javax.swing.plaf.basic.BasicSplitPaneDivider) { windowType = "Customwindow";
			} else if (comp instanceof javax.swing.JComponent) { windowType = "Customwindow"; // all other JComponent
			} else if (comp instanceof java.awt.Label) { windowType = "Text";
                caption = ((java.awt.Label)comp).getText();
			} else if (comp instanceof java.awt.List) { windowType = "Listbox";
                // AWT lists report 1 in multiple-selection mode and 0 otherwise.
                if (!((java.awt.List)comp).isMultipleMode()) { typeSpecificProperties += SEP + "0"; } else { typeSpecificProperties += SEP + "1"; }
			} else if (comp instanceof java.awt.Scrollbar) { windowType = "Customwindow";
			} else if (comp instanceof java.awt.TextArea) { windowType = "Inputfield";
                if (((java.awt.TextArea)comp).getRows() > 1){ typeSpecificProperties += SEP + "1"; } else { typeSpecificProperties += SEP + "0"; }
                if (!((java.awt.TextArea)comp).isEditable()) { typeSpecificProperties += SEP + "1"; } else { typeSpecificProperties += SEP + "0"; }
			} else if (comp instanceof java.awt.TextField) { windowType = "Inputfield";
                typeSpecificProperties += SEP + "0";
                if (!((java.awt.TextField)comp).isEditable()) { typeSpecificProperties += SEP + "1"; } else { typeSpecificProperties += SEP + "0"; }
			} else if (comp instanceof java.awt.TextComponent) { windowType = "Inputfield";
				// This branch reports 1 as its first flag where the text field branch above
				// reports 0.
				typeSpecificProperties += SEP + "1";
                if (!((java.awt.TextField)comp).isEditable()) { typeSpecificProperties += SEP + "1"; } else { typeSpecificProperties += SEP + "0"; }
			} else if (comp instanceof java.awt.Button) { windowType ="Pushbutton";
                caption = ((java.awt.Button)comp).getLabel();
                // AWT buttons report 1 when they currently hold focus.
                if (((java.awt.Button)comp).hasFocus()) { typeSpecificProperties += SEP + "1"; } else { typeSpecificProperties += SEP + "0"; }
            } else if (comp instanceof java.awt.Checkbox) { windowType = "Checkbox";
                caption = ((java.awt.Checkbox)comp).getLabel();
            } else if (comp instanceof java.awt.CheckboxGroup) { windowType = "Customwindow";
            } else if (comp instanceof java.awt.Choice) { windowType ="Combobox";
            	typeSpecificProperties += SEP + "0";
			} else if (comp instanceof java.awt.Container) { windowType = "Customwindow";
            } else {                       windowType ="Customwindow";
			}
    	} else { windowType ="Customwindow";
	    }

        // The comparison picks the record layout; a null caption is written as an empty field in
        // both longer layouts.
        if (windowType.equals("Menu")) {
            return (levelStr + windowType + SEP + compName + SEP + className + "\n");
        } else if (windowType.equals("MenuItem")) {
            return (levelStr + windowType + SEP + compName + SEP + className + SEP + (caption == null ? "" : caption.trim()) + SEP + enabled + typeSpecificProperties + "\n");
        } else {
            return (levelStr + windowType + SEP + compName + SEP + className + SEP + (caption == null ? "" : caption.trim()) + SEP + x1 + SEP + y1 + SEP + x2 + SEP + y2 + SEP + visible + SEP + enabled + typeSpecificProperties + "\n");
        }
    }

    @Override
	public String toString(){
        // Returns the text from the last build without rebuilding it.
        return bufferedString;
    }

    /**
     * Rebuilds the text from scratch by concatenating every entry's record in insertion order, so
     * repeated builds give the same text unless entries or component states change in between.
     */
    public void build() {

        bufferedString = "";
        for (int i = 0; i < hierarchy.size(); i++) {
            bufferedString += getComponentProperties((CComponent)hierarchy.elementAt(i));
        }

    }


}
