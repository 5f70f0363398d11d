/*
 * Drives GUISpyDialog as its main starts it, against SpiedApp, a frame with a menu and OK and
 * Cancel buttons. Tests launch the spy, wait for the spied frame, toggle recording with the record
 * button, then move or Ctrl+click the mouse over the spied buttons and read the spy's text area,
 * the saved file or dialog texts. SpiedApp's static fields pass state between the event thread and
 * the test thread, and closeAll deactivates each spy, disposes the windows and resets those fields
 * after every test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.AWTEventListenerProxy;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The standalone spy, started as its main starts it, on a small Swing program. */
public class GUISpyDialogTest {

    /** The program spied on: a frame with a File menu and two buttons. */
    public static class SpiedApp {
        /**
         * Volatile because they are written on the event thread and polled from the test thread.
         */
        static volatile String[] args;
        static volatile JFrame frame;

        public static void main(String[] args) throws Exception {
            SpiedApp.args = args;
            // invokeAndWait builds and shows the frame on the event thread before main returns;
            // the frame field is set last, so a non-null frame means the whole window was built.
            SwingUtilities.invokeAndWait(() -> {
                JFrame f = new JFrame("Spied");
                f.setJMenuBar(Gui.fileMenu());
                f.getContentPane().setLayout(new FlowLayout());
                JButton ok = new JButton("OK");
                ok.setName("ok");
                f.getContentPane().add(ok);
                f.getContentPane().add(new JButton("Cancel"));
                f.getContentPane().add(Gui.titledTab());
                f.pack();
                f.setVisible(true);
                frame = f;
            });
        }
    }

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void closeAll() {
        // Each spy is deactivated before the windows are disposed, and the fields are cleared so
        // the next spyOnApp cannot see the previous test's frame.
        Gui.run(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof GUISpyDialog) {
                    ((GUISpyDialog) w).deactivate();
                }
            }
        });
        Gui.disposeAll();
        SpiedApp.frame = null;
        SpiedApp.args = null;
    }

    private static GUISpyDialog startSpy(String... args) {
        GUISpyDialog.main(args);
        return Gui.waitShowing(GUISpyDialog.class, d -> true);
    }

    private static GUISpyDialog spyOnApp() {
        // Passing SpiedApp's class name makes main launch that program; the test then waits until
        // the spied frame shows.
        GUISpyDialog spy = startSpy(SpiedApp.class.getName());
        Gui.waitFor("the spied program", () -> SpiedApp.frame != null && SpiedApp.frame.isShowing());
        return spy;
    }

    private static JButton button(String text) {
        // The lookup runs on the event thread and matches the exact text, so "OK" and "Cancel"
        // pick the two buttons.
        return Gui.onEdt(() -> Gui.find(SpiedApp.frame.getContentPane(), JButton.class, b -> text.equals(b.getText())));
    }

    private static void start(GUISpyDialog spy) {
        // One click starts recording and the next stops it, so calling this twice toggles back.
        Gui.run(spy.recordButton::doClick);
    }

    private static void tick(GUISpyDialog spy, String text) {
        Gui.run(() -> Gui.find(spy.getContentPane(), JCheckBox.class, c -> text.equals(c.getText())).setSelected(true));
    }

    private static String info(GUISpyDialog spy) {
        return Gui.find(spy.getContentPane(), JTextArea.class, t -> true).getText();
    }

    private static boolean spyListens() {
        // The toolkit returns registered listeners wrapped in AWTEventListenerProxy, so each is
        // unwrapped before the type check.
        for (AWTEventListener l : Toolkit.getDefaultToolkit().getAWTEventListeners(AWTEvent.MOUSE_EVENT_MASK)) {
            if (((AWTEventListenerProxy) l).getListener() instanceof GUISpyDialog.GSAWTEventListener) {
                return true;
            }
        }
        return false;
    }

    /** Start, then Ctrl+click on OK, which opens the save chooser. */
    private static void ctrlClickOk(GUISpyDialog spy) {
        // With Ctrl held the click records the OK button; callers answer the save chooser next.
        start(spy);
        Gui.click(button("OK"), InputEvent.CTRL_DOWN_MASK);
    }

    private static String captured(boolean out, Runnable action) {
        PrintStream old = out ? System.out : System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream stream = new PrintStream(bytes, true);
        if (out) {
            System.setOut(stream);
        } else {
            System.setErr(stream);
        }
        // The stream is swapped back in finally, so a failing action still restores System.out or
        // System.err; autoflush makes printed lines reach the buffer.
        try {
            action.run();
        } finally {
            if (out) {
                System.setOut(old);
            } else {
                System.setErr(old);
            }
        }
        return bytes.toString();
    }

    @Test
    public void mainRunsTheNamedProgramWithItsArgumentsAndShowsTheSpy() {
        // main prints the nested class's binary name followed by the arguments, and those
        // arguments arrive in SpiedApp.main unchanged.
        String out = captured(true, () -> startSpy(SpiedApp.class.getName(), "a", "b"));
        assertTrue(out, out.contains("SPYING: GUISpyDialogTest$SpiedApp a b"));
        Gui.waitFor("the spied program", () -> SpiedApp.frame != null);
        assertArrayEquals(new String[] {"a", "b"}, SpiedApp.args);
    }

    @Test
    public void mainWarnsOfAMissingOrUnknownProgramAndStillShowsTheSpy() {
        // With no arguments main warns but still shows a spy; it is disposed before the second
        // run, whose unknown class name reports a caught exception.
        String err = captured(false, () -> startSpy());
        assertTrue(err, err.contains("WARNING: Application to spy not found!"));
        Gui.disposeAll();
        err = captured(false, () -> startSpy("NoSuchProgram"));
        assertTrue(err, err.contains("*** Exception caught ***"));
    }

    @Test
    public void startListensToTheMouseAndStopEndsIt() {
        GUISpyDialog spy = spyOnApp();
        // The button text and the mouse listener change together: the first click adds the
        // listener and shows Stop, the second removes it.
        start(spy);
        assertEquals("Stop", spy.recordButton.getText());
        assertTrue(spyListens());
        start(spy);
        assertEquals("Start", spy.recordButton.getText());
        assertFalse(spyListens());
    }

    @Test
    public void theComponentUnderTheMouseIsHighlightedAndGetsItsBorderBackWhenLeft() {
        GUISpyDialog spy = spyOnApp();
        JButton ok = button("OK");
        // The original border object is kept so its return can be checked by identity; moving to
        // Cancel puts it back on OK and highlights Cancel.
        Border own = ok.getBorder();
        start(spy);
        Gui.move(ok);
        Gui.waitFor("the red border", () -> ok.getBorder() instanceof GUISpyDialog.GSBorder);
        assertEquals("current object: javax.swing.JButton", Gui.onEdt(() -> info(spy)));
        Gui.move(button("Cancel"));
        Gui.waitFor("the own border", () -> ok.getBorder() == own);
        assertTrue(button("Cancel").getBorder() instanceof GUISpyDialog.GSBorder);
    }

    @Test
    public void showHierarchyShowsTheRecordsOfTheComponentUnderTheMouse() {
        GUISpyDialog spy = spyOnApp();
        // With the hierarchy option ticked the text area holds records, and only the hovered
        // button's record appears, at depth 0.
        tick(spy, "show hierachy");
        start(spy);
        Gui.move(button("OK"));
        Gui.waitFor("the records", () -> info(spy).startsWith("Pushbutton¶ok¶javax.swing.JButton¶OK¶"));
        assertEquals(1, Gui.onEdt(() -> info(spy)).split("\n").length);
    }

    @Test
    public void ctrlClickRecordsTheComponentStopsAndSavesItAsIdj() throws Exception {
        GUISpyDialog spy = spyOnApp();
        ctrlClickOk(spy);
        // The chooser gets a name without extension and the spy appends .idj; the file holds a
        // header line and the one record, and recording has stopped.
        Gui.answerSave(new File(dir.getRoot(), "gui"));
        List<String> lines = Files.readAllLines(new File(dir.getRoot(), "gui.idj").toPath());
        assertTrue(lines.get(0), lines.get(0).matches("\\*\\*\\* gui\\.idj: Recorded by .* \\*\\*\\*"));
        assertTrue(lines.get(1), lines.get(1).startsWith("Pushbutton¶ok¶javax.swing.JButton¶OK¶"));
        assertEquals(2, lines.size());
        assertEquals("Start", spy.recordButton.getText());
    }

    @Test
    public void anExistingFileIsOverwrittenOnlyOnYesAndCancelWritesNothing() throws Exception {
        GUISpyDialog spy = spyOnApp();
        File file = dir.newFile("gui.idj");
        Files.write(file.toPath(), "old".getBytes());

        // No keeps the three-byte old content; Yes replaces it, so the length grows past 3;
        // cancelling the chooser writes nothing, leaving gui.idj the only file.
        ctrlClickOk(spy);
        Gui.answerSave(file);
        assertTrue(Gui.answerOption(JOptionPane.NO_OPTION).endsWith("gui.idj already exists. Overwrite?"));
        Gui.settle();
        assertEquals("old", new String(Files.readAllBytes(file.toPath())));

        ctrlClickOk(spy);
        Gui.answerSave(file);
        Gui.answerOption(JOptionPane.YES_OPTION);
        Gui.waitFor("the new file", () -> file.length() > 3);

        ctrlClickOk(spy);
        Gui.answerSave(null);
        Gui.settle();
        assertEquals(1, dir.getRoot().list().length);
    }

    @Test
    public void aFailedWriteShowsAnError() {
        GUISpyDialog spy = spyOnApp();
        ctrlClickOk(spy);
        // A path inside a missing folder makes the write fail, and the error message box is
        // answered with OK.
        Gui.answerSave(new File(dir.getRoot(), "missing/gui.idj"));
        assertTrue(Gui.answerOption(JOptionPane.OK_OPTION).startsWith("GUISpy applet couldn't write file to disk"));
    }

    @Test
    public void recordingTheCompleteWindowKeepsMenuSeparatorsInPlace() throws Exception {
        GUISpyDialog spy = spyOnApp();
        tick(spy, "record complete window");
        ctrlClickOk(spy);
        File file = new File(dir.getRoot(), "window.idj");
        Gui.answerSave(file);
        List<String> lines = Files.readAllLines(file.toPath());
        // SpiedApp gives the frame no name, so its name field holds AWT's generated default, a
        // word followed by digits. The separator sits between Open and Quit at depth three with
        // menu flag 0 and separator flag 1, and Cancel is recorded at depth one.
        assertTrue(lines.get(1), lines.get(1).matches("Mainwindow¶frame\\d+¶javax.swing.JFrame¶Spied¶.*"));
        int open = lines.indexOf("\t\t\tMenuItem¶¶javax.swing.JMenuItem¶Open¶1¶0¶0");
        assertTrue(lines.toString(), open > 0);
        assertEquals("\t\t\tMenuItem¶¶javax.swing.JSeparator¶¶1¶0¶1", lines.get(open + 1));
        assertEquals("\t\t\tMenuItem¶¶javax.swing.JMenuItem¶Quit¶1¶0¶0", lines.get(open + 2));
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("\tPushbutton¶¶javax.swing.JButton¶Cancel¶")));
        Gui.assertTitledTab(lines);
    }

    @Test
    public void helpOpensTheQuickStartAndOkClosesIt() {
        GUISpyDialog spy = startSpy(SpiedApp.class.getName());
        Gui.later(spy.helpButton::doClick);
        GUISpyDialog.HelpDialog help = Gui.waitShowing(GUISpyDialog.HelpDialog.class, d -> true);
        Gui.run(help.button::doClick);
        Gui.waitFor("the help to close", () -> !help.isShowing());
    }

    @Test
    public void closingASpyThatDoesNotExitStopsItRestoresTheBorderAndDisposesItself() throws Exception {
        // The spy is built directly rather than through main, with SpiedApp in the same process;
        // closing it disposes it, gives OK back its own border, removes the mouse listener and
        // leaves the spied frame showing.
        SpiedApp.main(new String[0]);
        GUISpyDialog spy = Gui.onEdt(() -> new GUISpyDialog(false));
        Gui.run(() -> spy.setVisible(true));
        JButton ok = button("OK");
        Border own = ok.getBorder();
        start(spy);
        Gui.move(ok);
        Gui.waitFor("the red border", () -> ok.getBorder() instanceof GUISpyDialog.GSBorder);

        Gui.run(() -> spy.dispatchEvent(new WindowEvent(spy, WindowEvent.WINDOW_CLOSING)));
        assertFalse(spy.isDisplayable());
        assertSame(own, ok.getBorder());
        assertFalse(spyListens());
        assertTrue(SpiedApp.frame.isShowing());
    }
}
