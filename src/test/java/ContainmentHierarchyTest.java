/*
 * Checks the record text ContainmentHierarchy builds: the tab indent from each depth, the field
 * order, the type chosen by branch order, the trailing flags for each type, coordinates relative
 * to a kept ancestor or tab page, and the short menu layouts. Most tests go through records, which
 * adds the entries, builds once and returns the text.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import org.junit.Test;

/** The record rules that both spies rest on, with the standalone spy's ignore rule. */
public class ContainmentHierarchyTest {

    private final GUISpyIF spy = Gui.onEdt(() -> new GUISpyDialog(false));

    /**
     * Arguments alternate component and Integer depth, so an odd count or a non-Integer depth
     * throws before build runs.
     */
    private String records(Object... compsAndLevels) {
        ContainmentHierarchy h = new ContainmentHierarchy(spy);
        for (int i = 0; i < compsAndLevels.length; i += 2) {
            h.addComponent(compsAndLevels[i], (Integer) compsAndLevels[i + 1]);
        }
        h.build();
        return h.toString();
    }

    /** A component at (0,0)-(10,10) in a recorded group, so that its bounds are known. */
    private static <T extends Component> T placed(T comp) {
        JPanel group = new JPanel(null);
        group.setBorder(new TitledBorder("Group"));
        // Bounds at 0,0 with size 10 give each placed record the geometry fields 0, 0, 10 and 10.
        comp.setBounds(0, 0, 10, 10);
        group.add(comp);
        return comp;
    }

    @Test
    public void boundsAreRelativeToTheNearestRecordedAncestorOrTabPage() {
        JPanel group = new JPanel(null);
        group.setBorder(new TitledBorder(" Group "));
        JPanel wrapper = new JPanel(null);
        wrapper.setBounds(10, 20, 100, 60);
        group.add(wrapper);
        JButton ok = new JButton("  OK ");
        ok.setBounds(5, 5, 50, 20);
        ok.setEnabled(false);
        wrapper.add(ok);
        JTextField hidden = new JTextField();
        hidden.setName("hidden");
        hidden.setVisible(false);
        hidden.setEditable(false);
        hidden.setBounds(1, 2, 30, 10);
        group.add(hidden);
        JTabbedPane tabs = new JTabbedPane();
        JPanel page = new JPanel(null);
        tabs.addTab("One", page);
        JButton inTab = new JButton("Tab");
        inTab.setBounds(3, 4, 10, 10);
        page.add(inTab);

        assertEquals("\t\tPushbutton¶¶javax.swing.JButton¶OK¶15¶25¶65¶45¶1¶0¶0\n"
                + "\tInputfield¶hidden¶javax.swing.JTextField¶¶1¶2¶31¶12¶0¶1¶0¶1\n"
                + "Pushbutton¶¶javax.swing.JButton¶Tab¶3¶4¶13¶14¶1¶1¶0\n",
                records(ok, 2, hidden, 1, inTab, 0));
    }

    @Test
    public void subclassesAreTypedBeforeTheirSupertypes() {
        JComboBox<String> combo = new JComboBox<>();
        combo.setEditable(true);
        JList<String> list = new JList<>();
        list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        JApplet applet = new JApplet() {
            public String getAppletInfo() {
                return "An applet";
            }
        };
        assertEquals("Checkbox¶¶javax.swing.JCheckBox¶Check¶0¶0¶10¶10¶1¶1\n"
                + "Radiobutton¶¶javax.swing.JRadioButton¶Radio¶0¶0¶10¶10¶1¶1\n"
                + "Inputfield¶¶javax.swing.JPasswordField¶¶0¶0¶10¶10¶1¶1¶0¶0\n"
                + "Image¶¶javax.swing.JLabel¶Picture¶0¶0¶10¶10¶1¶1\n"
                + "Combobox¶¶javax.swing.JComboBox¶¶0¶0¶10¶10¶1¶1¶1\n"
                + "Listbox¶¶javax.swing.JList¶¶0¶0¶10¶10¶1¶1¶1\n"
                + "Mainwindow¶applet¶sun.beans.ole.OleEmbeddedFrame¶An applet¶0¶0¶10¶10¶1¶1\n"
                + "Text¶label¶java.awt.Label¶AWT¶0¶0¶10¶10¶1¶1\n"
                + "Inputfield¶area¶java.awt.TextArea¶¶0¶0¶10¶10¶1¶1¶1¶0\n",
                records(placed(new JCheckBox("Check")), 0, placed(new JRadioButton("Radio")), 0,
                        placed(new JPasswordField()), 0,
                        placed(new JLabel("Picture", new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)), JLabel.LEFT)), 0,
                        placed(combo), 0, placed(list), 0, named(applet, "applet"), 0, named(new java.awt.Label("AWT"), "label"), 0,
                        named(new java.awt.TextArea(3, 10), "area"), 0));
    }

    private static Component named(Component comp, String name) {
        // Setting the name before placing fills the second field, which stays empty for the
        // unnamed Swing components.
        comp.setName(name);
        return placed(comp);
    }

    @Test
    public void menuLinesHaveTheirOwnLayoutAndOtherObjectsEmptyFields() {
        JMenuBar bar = new JMenuBar();
        bar.setName("bar");
        JMenu menu = new JMenu(" File ");
        JCheckBoxMenuItem check = new JCheckBoxMenuItem("Check");
        check.setEnabled(false);
        // The bar stops after its class; the menu trims " File " and adds enabled 1, menu flag 1
        // and separator flag 0; the disabled item has enabled 0; the String is no Component, so
        // after its class come seven empty fields.
        assertEquals("Menu¶bar¶javax.swing.JMenuBar\n"
                + "\tMenuItem¶¶javax.swing.JMenu¶File¶1¶1¶0\n"
                + "\t\tMenuItem¶¶javax.swing.JCheckBoxMenuItem¶Check¶0¶0¶0\n"
                + "Customwindow¶¶java.lang.String¶¶¶¶¶¶¶\n",
                records(bar, 0, menu, 1, check, 2, "text", 0));
    }

    @Test
    public void textComesFromTheLastBuildAndClearEmptiesIt() {
        ContainmentHierarchy h = new ContainmentHierarchy(spy);
        h.addComponent("a", 0);
        // Adding alone produces no text; two builds still give one line, and a build after clear
        // gives empty text.
        assertEquals("", h.toString());
        h.build();
        h.build();
        assertEquals(1, h.toString().split("\n").length);
        h.clear();
        assertEquals("", h.toString());
        h.build();
        assertEquals("", h.toString());
    }
}
