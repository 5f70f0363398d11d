/*
 * Tests the applet spy by hosting it next to a Swing applet and an AWT applet through
 * AppletHost.main, finding each applet in its frame, and driving the spy's combo box, check box,
 * record and help buttons on the event thread. Recordings are read back by answering the "Save GUI
 * Info" chooser with a file in a temporary folder and matching its lines. Actions that open a
 * modal dialog are started with Gui.later so the test thread stays free to answer it. All windows
 * are disposed after each test, so the next test finds only its own frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The applet spy, started by the stand-in applet host beside a page's other applets. */
public class GUISpyTest {

    /**
     * Holds a named button, an unnamed one, a File menu with a separator and a titled tab page, so
     * recordings can be checked for names, menu items and nesting depth.
     */
    public static class SwingApplet extends JApplet {
        public void init() {
            setJMenuBar(Gui.fileMenu());
            getContentPane().setLayout(new java.awt.FlowLayout());
            JButton press = new JButton("Press");
            press.setName("press");
            getContentPane().add(press);
            getContentPane().add(new JButton("Other"));
            getContentPane().add(Gui.titledTab());
            setSize(300, 150);
        }

        /**
         * The first test expects this text in the spy's combo in place of the class name.
         */
        public String getAppletInfo() {
            return "Swing test applet";
        }
    }

    /**
     * Has no applet info of its own, so the first test expects its binary class name,
     * GUISpyTest$AwtApplet, in the combo.
     */
    public static class AwtApplet extends Applet {
        public void init() {
            add(new Button("Push"));
            add(new Label("AWT"));
        }
    }

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void closeAll() {
        Gui.disposeAll();
    }

    /**
     * getName gives binary names such as GUISpyTest$SwingApplet, which is the form Class.forName
     * in AppletHost accepts; the argument order is the page order.
     */
    private static void host(Class<?>... applets) throws Exception {
        String[] names = new String[applets.length];
        for (int i = 0; i < applets.length; i++) {
            names[i] = applets[i].getName();
        }
        AppletHost.main(names);
    }

    /**
     * AppletHost makes each applet the only child of its frame, so component 0 is checked; frames
     * that are no longer showing are skipped, and null means none matched.
     */
    private static <T extends Applet> T applet(Class<T> type) {
        return Gui.onEdt(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && type.isInstance(f.getComponent(0))) {
                    return type.cast(f.getComponent(0));
                }
            }
            return null;
        });
    }

    private static List<Object> items(GUISpy spy) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < spy.comboBox.getItemCount(); i++) {
            items.add(spy.comboBox.getItemAt(i));
        }
        return items;
    }

    /**
     * Blocks until the chooser shows, approves it with the file, waits for it to close and then
     * reads the file, so whatever opens the chooser must not hold the test thread.
     */
    private List<String> save(String name) throws Exception {
        File file = new File(dir.getRoot(), name);
        Gui.answerSave(file);
        return Files.readAllLines(file.toPath());
    }

    /**
     * Shows whether the spy's listener is attached, both after a record click and after the
     * recorded click.
     */
    private static boolean listens(java.awt.Component c) {
        return Arrays.stream(c.getMouseListeners()).anyMatch(l -> l instanceof GUISpy.GSMouseListener);
    }

    @Test
    public void theComboListsTheOtherAppletsByInfoOrClassName() throws Exception {
        host(SwingApplet.class, GUISpy.class, AwtApplet.class);
        assertEquals(Arrays.asList("Swing test applet", "GUISpyTest$AwtApplet"), items(applet(GUISpy.class)));
    }

    @Test
    public void recordingTheAppletMainWindowSavesTheWholeApplet() throws Exception {
        host(SwingApplet.class, GUISpy.class);
        GUISpy spy = applet(GUISpy.class);
        // With the check box set, the record click itself opens the chooser, so it is started with
        // later rather than run.
        Gui.run(() -> spy.checkBox.setSelected(true));
        Gui.later(spy.recordButton::doClick);
        List<String> lines = save("applet.idj");
        assertTrue(lines.get(0), lines.get(0).matches("\\*\\*\\* applet\\.idj: Recorded by .* \\*\\*\\*"));
        assertTrue(lines.get(1), lines.get(1).matches("Mainwindow¶panel\\d+¶sun.beans.ole.OleEmbeddedFrame¶Swing test applet¶.*"));
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("\tPushbutton¶press¶javax.swing.JButton¶Press¶")));
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("\tPushbutton¶¶javax.swing.JButton¶Other¶")));
        // Open and the separator after it sit at the same depth of three tabs, so the separator
        // must be the very next line.
        int open = lines.indexOf("\t\t\tMenuItem¶¶javax.swing.JMenuItem¶Open¶1¶0¶0");
        assertEquals("\t\t\tMenuItem¶¶javax.swing.JSeparator¶¶1¶0¶1", lines.get(open + 1));
        Gui.assertTitledTab(lines);
    }

    @Test
    public void onASwingAppletTheGlassPaneFramesAndRecordsTheClickedComponent() throws Exception {
        host(SwingApplet.class, GUISpy.class);
        GUISpy spy = applet(GUISpy.class);
        SwingApplet swing = applet(SwingApplet.class);
        JButton press = Gui.onEdt(() -> Gui.find(swing.getContentPane(), JButton.class, b -> "press".equals(b.getName())));
        Gui.run(spy.recordButton::doClick);
        GUISpy.GSGlassPane glass = (GUISpy.GSGlassPane) swing.getGlassPane();
        Gui.move(press);
        // The button's bounds in the glass pane's coordinates; the move event must make the pane's
        // rect equal to them.
        Rectangle frame = Gui.onEdt(() -> new Rectangle(SwingUtilities.convertPoint(swing.getContentPane(), press.getLocation(), glass), press.getSize()));
        Gui.waitFor("the red frame", () -> frame.equals(glass.rect));

        Gui.click(press, 0);
        List<String> lines = save("press.idj");
        // One header line plus only the clicked button.
        assertEquals(2, lines.size());
        assertTrue(lines.get(1), lines.get(1).startsWith("Pushbutton¶press¶javax.swing.JButton¶Press¶"));
        assertFalse(swing.getGlassPane() instanceof GUISpy.GSGlassPane);
    }

    @Test
    public void onAnAwtAppletEveryComponentListensAndTheClickedOneIsRecorded() throws Exception {
        // The spy stands between the two others, which it lists without itself.
        host(SwingApplet.class, GUISpy.class, AwtApplet.class);
        GUISpy spy = applet(GUISpy.class);
        AwtApplet awt = applet(AwtApplet.class);
        Button push = (Button) awt.getComponent(0);
        // Index 1 is the AWT applet, because the Swing applet comes first in the page.
        Gui.run(() -> spy.comboBox.setSelectedIndex(1));
        Gui.run(spy.recordButton::doClick);
        assertTrue(listens(push) && listens(awt.getComponent(1)) && listens(awt));

        Gui.click(push, 0);
        List<String> lines = save("push.idj");
        assertEquals(2, lines.size());
        assertTrue(lines.get(1), lines.get(1).matches("Pushbutton¶button\\d+¶java.awt.Button¶Push¶.*"));
        // Once the click is recorded, the listener is gone from every component that had it.
        assertFalse(listens(push) || listens(awt.getComponent(1)) || listens(awt));
    }

    @Test
    public void withNoOtherAppletRecordGuiShowsAppletNotFoundAndRecordsNothing() throws Exception {
        host(GUISpy.class);
        GUISpy spy = applet(GUISpy.class);
        assertEquals(Arrays.asList("Applet not found."), items(spy));
        Gui.later(spy.recordButton::doClick);
        // OK dismisses the message; settling the queue then gives any chooser time to open before
        // the check that none did.
        assertEquals("Applet not found.", Gui.answerOption(JOptionPane.OK_OPTION));
        Gui.settle();
        assertNull(Gui.onEdt(() -> Gui.showing(JDialog.class, d -> "Save GUI Info".equals(d.getTitle()))));
    }

    @Test
    public void helpOpensTheQuickStartAndOkClosesIt() throws Exception {
        host(GUISpy.class);
        GUISpy spy = applet(GUISpy.class);
        Gui.later(spy.helpButton::doClick);
        // Any showing help dialog is accepted, since only one can have opened.
        GUISpy.HelpDialog help = Gui.waitShowing(GUISpy.HelpDialog.class, d -> true);
        Gui.run(help.button::doClick);
        Gui.waitFor("the help to close", () -> !help.isShowing());
    }
}
