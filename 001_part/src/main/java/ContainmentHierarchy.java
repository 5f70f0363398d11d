import java.awt.Component;
import java.awt.List;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JApplet;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/**
 * Collects components with their nesting depth and renders them as text, one line per entry, with
 * fields separated by "¶" and indented by one tab per level. The text is only refreshed by
 * build().
 */
public class ContainmentHierarchy {

    /**
     * Holds CComponent entries in insertion order.
     */
    Vector hierarchy = new Vector();

    /**
     * Holds the rendered text and is only replaced by build().
     */
    String bufferedString = new String();

    GUISpy spy;

    /**
     * Inner class to memorize a containment level.
     */
    class CComponent {
        public Object comp;

        public int level;

        public CComponent(Object comp, int level) {
            this.comp = comp;
            this.level = level;
        }
    }

    public ContainmentHierarchy(GUISpy spy) {
        this.spy = spy;
    }

    /**
     * Appends without checking for duplicates, so adding the same component twice produces two
     * lines. Output order follows insertion order.
     */
    public void addComponent(Object comp, int level) {
        CComponent ccomp = new CComponent(comp, level);
        hierarchy.addElement(ccomp);
    }

    /**
     * Builds one newline-terminated output line for a single entry. The level only affects the
     * leading tabs.
     */
    private String getComponentProperties(CComponent ccomp) {
        Object comp = ccomp.comp;
        int level = ccomp.level;

        String windowType = "";
        String className = "";
        String compName = "";
        String caption = "";
        String x1 = "";
        String y1 = "";
        String x2 = "";
        String y2 = "";
        String visible = "";
        String enabled = "";
        String typeSpecificProperties = "";

        String levelStr = "";
        className = comp.getClass().getName();

        // One tab per level. Level 0, or a negative level, adds no indentation.
        for (int i = 0; i < level; i++) {
            levelStr = levelStr + "\t";
        }
        
        if (comp instanceof Component) {
            compName = ((Component) comp).getName();
            // Unnamed components produce an empty name field rather than "null".
            if (compName == null) {
                compName = "";
            }
            // Get the parent component.
            Component parent = ((Component) comp).getParent();
            Point componentPoint = ((Component) comp).getLocation();
            // Skip ignored ancestors to find the parent the coordinates are relative to.
            while ((parent != null) && spy.ignoreGUIObject(parent)
                    && !(parent.getParent() instanceof JTabbedPane)) {
                parent = parent.getParent();
            }
            // With no reporting ancestor, coordinates are taken relative to the spy itself.
            if (parent == null) {
                parent = spy;
            }
            // Translates the location from the direct parent's coordinates into the chosen
            // ancestor's. Example: a component at (5,5) in an ignored panel at (10,20) within the
            // reference yields (15,25).
            componentPoint = SwingUtilities.convertPoint(((Component) comp)
                    .getParent(), ((Component) comp).getLocation(), parent);
            x1 = Integer.toString(componentPoint.x);
            y1 = Integer.toString(componentPoint.y);
            // x2 and y2 are the right and bottom edges, found by adding the size to the converted
            // origin. Example: x1 = 15 and width = 80 give x2 = 95.
            x2 = Integer.toString(Integer.parseInt(x1)
                    + ((Component) comp).getSize().width);
            y2 = Integer.toString(Integer.parseInt(y1)
                    + ((Component) comp).getSize().height);
            if (((Component) comp).isVisible()) {
                visible = "1";
            } else {
                visible = "0";
            }
            if (((Component) comp).isEnabled()) {
                enabled = "1";
            } else {
                enabled = "0";
            }
            // Branch order matters because instanceof also matches subclasses. JCheckBoxMenuItem,
            // JMenu and JRadioButtonMenuItem come before JMenuItem. JCheckBox and JRadioButton
            // come before JToggleButton, which comes before AbstractButton. JPasswordField comes
            // before JTextField, which comes before JTextComponent. JApplet and Applet come before
            // Panel. The JComponent and Container catch-alls must stay after their subclasses.
            if (comp instanceof javax.swing.JFrame) {
                windowType = "Mainwindow";
                caption = ((JFrame) comp).getTitle();
            } else if (comp instanceof java.awt.Frame) {
                windowType = "Mainwindow";
                caption = ((java.awt.Frame) comp).getTitle();
            } else if (comp instanceof javax.swing.JDialog) {
                windowType = "Dialogbox";
                caption = ((JDialog) comp).getTitle();
                if (((JDialog) comp).isModal()) {
                    typeSpecificProperties += "¶1";
                } else {
                    typeSpecificProperties += "¶0";
                }
            } else if (comp instanceof java.awt.Dialog) {
                windowType = "Dialogbox";
                caption = ((java.awt.Dialog) comp).getTitle();
                if (((java.awt.Dialog) comp).isModal()) {
                    typeSpecificProperties += "¶1";
                } else {
                    typeSpecificProperties += "¶0";
                }
            } else if (comp instanceof java.awt.Window) {
                windowType = "Mainwindow";
            } else if (comp instanceof javax.swing.JApplet) {
                windowType = "Mainwindow";
                // Applets report this fixed class name instead of their runtime class.
                className = "sun.beans.ole.OleEmbeddedFrame";
                caption = ((JApplet) comp).getAppletInfo();
            } else if (comp instanceof java.applet.Applet) {
                windowType = "Mainwindow";
                className = "sun.beans.ole.OleEmbeddedFrame";
                caption = ((java.applet.Applet) comp).getAppletInfo();
            } else if (comp instanceof java.awt.Panel) {
                windowType = "Customwindow";
            } else if (comp instanceof java.awt.ScrollPane) {
                windowType = "Customwindow";
            } else if (comp instanceof javax.swing.plaf.basic.BasicArrowButton) {
                windowType = "Pushbutton";
                caption = ((AbstractButton) comp).getText();
                if (((AbstractButton) comp).isFocusCycleRoot()) {
                    typeSpecificProperties += "¶1";
                } else {
                    typeSpecificProperties += "¶0";
                }
            } else if (comp instanceof javax.swing.plaf.metal.MetalComboBoxButton) {
                windowType = "Pushbutton";
                caption = ((AbstractButton) comp).getText();
                if (((AbstractButton) comp).isFocusCycleRoot()) {
                    typeSpecificProperties += "¶1";
                } else {
                    typeSpecificProperties += "¶0";
                }
            } else if (comp instanceof javax.swing.JButton) {
                windowType = "Pushbutton";
                caption = ((AbstractButton) comp).getText();
                if (((AbstractButton) comp).isFocusCycleRoot()) {
                    typeSpecificProperties += "¶1";
                } else {
                    typeSpecificProperties += "¶0";
                }
            } else if (comp instanceof javax.swing.JCheckBoxMenuItem) {
                windowType = "MenuItem";
                caption = ((AbstractButton) comp).getText();
                typeSpecificProperties += "¶0¶0";
            } else if (comp instanceof javax.swing.JMenu) {
                windowType = "MenuItem";
                caption = ((AbstractButton) comp).getText();
                typeSpecificProperties += "¶1¶0";
            } else if (comp instanceof javax.swing.JRadioButtonMenuItem) {
                windowType = "MenuItem";
                caption = ((AbstractButton) comp).getText();
                typeSpecificProperties += "¶0¶0";
            } else if (comp instanceof javax.swing.JMenuItem) {
                windowType = "MenuItem";
                caption = ((AbstractButton) comp).getText();
                typeSpecificProperties += "¶0¶0";
            } else if (comp instanceof javax.swing.JCheckBox) {
                windowType = "Checkbox";
                caption = ((AbstractButton) comp).getText();
            } else if (comp instanceof javax.swing.JRadioButton) {
                windowType = "Radiobutton";
                caption = ((AbstractButton) comp).getText();
            } else if (comp instanceof javax.swing.JToggleButton) {
                windowType = "Checkbox";
                caption = ((AbstractButton) comp).getText();
            } else if (comp instanceof javax.swing.AbstractButton) {
                windowType = "Pushbutton";
                caption = ((AbstractButton) comp).getText();
                if (((AbstractButton) comp).isFocusCycleRoot()) {
                    typeSpecificProperties += "¶1";
                } else {
                    typeSpecificProperties += "¶0";
                }
            } else if (comp instanceof javax.swing.border.TitledBorder) {
                windowType = "Customwindow";
                caption = ((javax.swing.border.TitledBorder) comp).getTitle();
            } else if (comp instanceof javax.swing.border.AbstractBorder) {
                windowType = "Customwindow";
            } else if (comp instanceof javax.swing.JColorChooser) {
                windowType = "Customwindow";
            } else if (comp instanceof javax.swing.JComboBox) {
                windowType = "Combobox";
                // An open popup reports 2 regardless of editability. Otherwise 1 means editable
                // and 0 means not.
                if (((JComboBox) comp).isPopupVisible()) {
                    typeSpecificProperties += "¶2";
                } else {
                    if (((JComboBox) comp).isEditable()) {
                        typeSpecificProperties += "¶1";
                    } else {
                        typeSpecificProperties += "¶0";
                    }
                }
            } else if (comp instanceof javax.swing.JFileChooser) {
                windowType = "Dialogbox";
                caption = ((JFileChooser) comp).getDialogTitle();
                typeSpecificProperties += "¶0";
            } else if (comp instanceof javax.swing.JInternalFrame) {
                windowType = "Childwindow";
                caption = ((JInternalFrame) comp).getTitle();
            } else if (comp instanceof javax.swing.JLabel) {
                // A label with an icon counts as an image even when it also has text.
                windowType = (((JLabel) comp).getIcon() == null) ? "Text"
                        : "Image";
                caption = ((JLabel) comp).getText();
            } else if (comp instanceof javax.swing.JDesktopPane) {
                windowType = "Customwindow";

            } else if (comp instanceof javax.swing.JLayeredPane) {
                windowType = "Customwindow";
            } else if (comp instanceof javax.swing.JList) {
                windowType = "Listbox";
                // Selection modes map to 0, 1 and 2. Any other value reports 3.
                if (((JList) comp).getSelectionMode() == javax.swing.ListSelectionModel.SINGLE_SELECTION) {
                    typeSpecificProperties += "¶0";
                } else if (((JList) comp).getSelectionMode() == javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION) {
                    typeSpecificProperties += "¶1";
                } else if (((JList) comp).getSelectionMode() == javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
                    typeSpecificProperties += "¶2";
                } else {
                    // Unknown selection mode
                    typeSpecificProperties += "¶3";
                }
            } else if (comp instanceof javax.swing.plaf.basic.BasicInternalFrameTitlePane.SystemMenuBar) {
                windowType = "Menu";
            } else if (comp instanceof javax.swing.JMenuBar) {
                windowType = "Menu";
            } else if (comp instanceof javax.swing.JOptionPane) {
                windowType = "Dialogbox";
                typeSpecificProperties += "¶0";
            } else if (comp instanceof javax.swing.JPanel) {
                javax.swing.JPanel panel = (javax.swing.JPanel) comp;
                if (panel.getBorder() instanceof TitledBorder) {
                    windowType = "Groupbox";
                    caption = ((TitledBorder) panel.getBorder()).getTitle();
                } else {
                    windowType = "Customwindow";
                }
            } else if (comp instanceof javax.swing.plaf.basic.BasicComboPopup) {
                windowType = "MenuItem";
                caption = ((javax.swing.plaf.basic.BasicComboPopup) comp)
                        .getLabel();
                typeSpecificProperties += "¶1¶0";
            } else if (comp instanceof javax.swing.JPopupMenu) {
                windowType = "Menu";
                caption = ((javax.swing.JPopupMenu) comp).getLabel();
                typeSpecificProperties += "¶1¶0";
            } else if (comp instanceof javax.swing.JRootPane) {
                windowType = "Customwindow";
            } else if (comp instanceof javax.swing.JScrollBar) {
                windowType = "Customwindow";
            } else if (comp instanceof javax.swing.JScrollPane) {
                windowType = "Customwindow";
            } else if (comp instanceof javax.swing.JPopupMenu.Separator) {
                windowType = "MenuItem";
                typeSpecificProperties += "¶0¶1";
            } else if (comp instanceof javax.swing.JSeparator) {
                windowType = "MenuItem";
                typeSpecificProperties += "¶0¶1";
            } else if (comp instanceof javax.swing.JSlider) {
                windowType = "Customwindow";
            } else if (comp instanceof javax.swing.JSplitPane) {
                windowType = "Customwindow";
            } else if (comp instanceof javax.swing.JTabbedPane) {
                windowType = "Tabcontrol";
                // Each tab title becomes its own field, so the field count varies with the tab
                // count. A pane with no tabs adds nothing.
                for (int i = 0; i < ((JTabbedPane) comp).getTabCount(); i++) {
                    typeSpecificProperties += "¶"
                            + ((JTabbedPane) comp).getTitleAt(i);
                }
            } else if (comp instanceof javax.swing.JTable) {
                windowType = "Table";
            } else if (comp instanceof javax.swing.JToolBar) {
                windowType = "Toolbar";
            } else if (comp instanceof javax.swing.JTree) {
                windowType = "Treecontrol";
                if (((JTree) comp).isEditable()) {
                    typeSpecificProperties += "¶1";
                } else {
                    typeSpecificProperties += "¶0";
                }
                // The second tree flag is always 0.
                typeSpecificProperties += "¶0";
            } else if (comp instanceof javax.swing.JViewport) {
                windowType = "Customwindow";
            } else if (comp instanceof javax.swing.plaf.basic.BasicInternalFrameTitlePane) {
                windowType = "Customwindow";
            } else if (comp instanceof javax.swing.table.JTableHeader) {
                windowType = "Header";
            } else if (comp instanceof javax.swing.JTextPane) {
                windowType = "Header";
            } else if (comp instanceof javax.swing.JEditorPane) {
                windowType = "Header";
            } else if (comp instanceof javax.swing.JTextArea) {
                windowType = "Inputfield";
                // The first flag is 1 only for more than one row, so the default of 0 rows counts
                // as single-line. The second flag is 1 for read-only, the inverse of isEditable.
                if (((JTextArea) comp).getRows() > 1) {
                    typeSpecificProperties += "¶1";
                } else {
                    typeSpecificProperties += "¶0";
                }
                if (!((JTextArea) comp).isEditable()) {
                    typeSpecificProperties += "¶1";
                } else {
                    typeSpecificProperties += "¶0";
                }
            } else if (comp instanceof javax.swing.JPasswordField) {
                windowType = "Inputfield";
                // Password fields report fixed flags without reading their editable state.
                typeSpecificProperties += "¶0¶0";
            } else if (comp instanceof javax.swing.JTextField) {
                windowType = "Inputfield";
                // Single-line fields always report 0 for the multi-line flag. The second flag is 1
                // when read-only.
                typeSpecificProperties += "¶0";
                if (!((JTextField) comp).isEditable()) {
                    typeSpecificProperties += "¶1";
                } else {
                    typeSpecificProperties += "¶0";
                }
            } else if (comp instanceof javax.swing.text.JTextComponent) {
                windowType = "Inputfield";
                typeSpecificProperties += "¶0";
                if (!((JTextComponent) comp).isEditable()) {
                    typeSpecificProperties += "¶1";
                } else {
                    typeSpecificProperties += "¶0";
                }
            } else if (comp instanceof com.sun.java.swing.plaf.windows.WindowsSplitPaneDivider) {
                windowType = "Customwindow";
            } else if (comp instanceof javax.swing.plaf.basic.BasicSplitPaneDivider) {
                windowType = "Customwindow";
            } else if (comp instanceof javax.swing.JComponent) {
                windowType = "Customwindow";
            } else if (comp instanceof java.awt.Label) {
                windowType = "Text";
                caption = ((java.awt.Label) comp).getText();
            } else if (comp instanceof java.awt.List) {
                windowType = "Listbox";
                // 0 for single selection, 1 for multiple mode.
                if (!((List) comp).isMultipleMode()) {
                    typeSpecificProperties += "¶0";
                } else {
                    typeSpecificProperties += "¶1";
                }
            } else if (comp instanceof java.awt.Scrollbar) {
                windowType = "Customwindow";
            } else if (comp instanceof java.awt.TextArea) {
                windowType = "Inputfield";
                if (((TextArea) comp).getRows() > 1) {
                    typeSpecificProperties += "¶1";
                } else {
                    typeSpecificProperties += "¶0";
                }
                if (!((TextArea) comp).isEditable()) {
                    typeSpecificProperties += "¶1";
                } else {
                    typeSpecificProperties += "¶0";
                }
            } else if (comp instanceof java.awt.TextField) {
                windowType = "Inputfield";
                typeSpecificProperties += "¶0";
                if (!((TextField) comp).isEditable()) {
                    typeSpecificProperties += "¶1";
                } else {
                    typeSpecificProperties += "¶0";
                }
            } else if (comp instanceof java.awt.TextComponent) {
                windowType = "Inputfield";
                typeSpecificProperties += "¶1";
                if (!((TextField) comp).isEditable()) {
                    typeSpecificProperties += "¶1";
                } else {
                    typeSpecificProperties += "¶0";
                }
            } else if (comp instanceof java.awt.Button) {
                windowType = "Pushbutton";
                caption = ((java.awt.Button) comp).getLabel();
                // The AWT button flag comes from hasFocus, while the Swing button branches use
                // isFocusCycleRoot.
                if (((java.awt.Button) comp).hasFocus()) {
                    typeSpecificProperties += "¶1";
                } else {
                    typeSpecificProperties += "¶0";
                }
            } else if (comp instanceof java.awt.Checkbox) {
                windowType = "Checkbox";
                caption = ((java.awt.Checkbox) comp).getLabel();
            } else if (comp instanceof java.awt.CheckboxGroup) {
                windowType = "Customwindow";
            } else if (comp instanceof java.awt.Choice) {
                windowType = "Combobox";
                typeSpecificProperties += "¶0";
            } else if (comp instanceof java.awt.Container) {
                windowType = "Customwindow";
            } else {
                windowType = "Customwindow";
            }
        } else {
            // Objects that are not Components get only a type. Name, coordinates, visibility and
            // enabled stay empty, so their fields appear as consecutive separators.
            windowType = "Customwindow";
        }
        // Title and text getters may return null. Normalizing here keeps "null" out of the output.
        if (caption == null) {
            caption = "";
        }
        // Three line layouts. Menu lines stop after the class name. MenuItem lines carry the
        // caption, the enabled flag and the type flags, with no coordinates or visibility. All
        // others carry caption, x1, y1, x2, y2, visible, enabled and the type flags. Example:
        // "\tPushbutton¶ok¶javax.swing.JButton¶OK¶15¶25¶95¶50¶1¶1¶0".
        if (windowType.equals("Menu")) {
            return levelStr + windowType + "¶" + compName + "¶" + className
                    + "\n";
        } else if (windowType.equals("MenuItem")) {
            return levelStr + windowType + "¶" + compName + "¶" + className
                    + "¶" + ((caption == null) ? "" : caption.trim()) + "¶"
                    + enabled + typeSpecificProperties + "\n";
        } else {
            return levelStr + windowType + "¶" + compName + "¶" + className
                    + "¶" + ((caption == null) ? "" : caption.trim()) + "¶"
                    + x1 + "¶" + y1 + "¶" + x2 + "¶" + y2 + "¶" + visible + "¶"
                    + enabled + typeSpecificProperties + "\n";
        }
    }

    /**
     * Returns the text from the last build(), or an empty string if build() has never run.
     */
    public String toString() {
        return bufferedString;
    }

    /**
     * Rebuilds the whole text from the current entries, discarding the previous result. Components
     * added after this call do not appear until it runs again.
     */
    public void build() {
        bufferedString = "";
        for (int i = 0; i < hierarchy.size(); i++) {
            bufferedString += getComponentProperties((CComponent) hierarchy
                    .elementAt(i));
        }
    }
}
