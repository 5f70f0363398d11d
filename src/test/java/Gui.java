import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Drives the spies' windows as a user does: mouse events go to the window system's event queue,
 * and modal dialogs are answered from the test thread while the event thread waits in them.
 */
final class Gui {

    private Gui() {
    }

    /** A menu bar whose File menu holds Open, a separator and Quit. */
    static JMenuBar fileMenu() {
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("File");
        file.add("Open");
        file.addSeparator();
        file.add("Quit");
        bar.add(file);
        return bar;
    }

    /** A tabbed pane whose page is a panel titled Page that holds the button Inside. */
    static JTabbedPane titledTab() {
        JPanel page = new JPanel();
        page.setBorder(new TitledBorder("Page"));
        page.add(new JButton("Inside"));
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Tab", page);
        return tabs;
    }

    /** The titled page of a tabbed pane at level 1 is recorded once at level 2, its button at 3. */
    static void assertTitledTab(List<String> lines) {
        if (lines.stream().filter(l -> l.contains("Groupbox¶")).count() != 1
                || !lines.stream().anyMatch(l -> l.startsWith("\t\tGroupbox¶¶javax.swing.JPanel¶Page¶"))
                || !lines.stream().anyMatch(l -> l.startsWith("\t\t\tPushbutton¶¶javax.swing.JButton¶Inside¶"))) {
            throw new AssertionError(lines);
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!onEdt(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static <T> T onEdt(Callable<T> call) {
        AtomicReference<T> result = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(call.call());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return result.get();
    }

    static void run(Runnable action) {
        onEdt(() -> {
            action.run();
            return null;
        });
    }

    /** Runs an action that may open a modal dialog, without waiting for it. */
    static void later(Runnable action) {
        EventQueue.invokeLater(action);
    }

    /** Empties the event queue, so that what the events did is done. */
    static void settle() {
        run(() -> { });
        run(() -> { });
    }

    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> which) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && which.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends Window> T showing(Class<T> type, Predicate<T> which) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing() && which.test(type.cast(w))) {
                return type.cast(w);
            }
        }
        return null;
    }

    static <T extends Window> T waitShowing(Class<T> type, Predicate<T> which) {
        waitFor("a " + type.getSimpleName(), () -> showing(type, which) != null);
        return onEdt(() -> showing(type, which));
    }

    static JFileChooser waitChooser() {
        JDialog d = waitShowing(JDialog.class, w -> "Save GUI Info".equals(w.getTitle()));
        return onEdt(() -> find(d.getContentPane(), JFileChooser.class, c -> true));
    }

    /** Answers the "Save GUI Info" chooser with the file, or with Cancel when file is null. */
    static void answerSave(File file) {
        JFileChooser chooser = waitChooser();
        run(() -> {
            if (file == null) {
                chooser.cancelSelection();
            } else {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
        waitFor("the chooser to close", () -> !chooser.isShowing());
    }

    /** Answers the next option pane that shows, and returns its message. */
    static String answerOption(Object value) {
        JDialog d = waitShowing(JDialog.class, w -> find(w.getContentPane(), JOptionPane.class, p -> true) != null);
        return onEdt(() -> {
            JOptionPane pane = find(d.getContentPane(), JOptionPane.class, p -> true);
            pane.setValue(value);
            return pane.getMessage().toString();
        });
    }

    static void move(Component target) {
        post(target, MouseEvent.MOUSE_MOVED, 0, 0);
    }

    static void click(Component target, int modifiers) {
        post(target, MouseEvent.MOUSE_PRESSED, modifiers | InputEvent.BUTTON1_DOWN_MASK, 1);
        post(target, MouseEvent.MOUSE_RELEASED, modifiers, 1);
        post(target, MouseEvent.MOUSE_CLICKED, modifiers, 1);
    }

    /**
     * Posts the event to the heavyweight window or component that the window system would deliver
     * it to, at the target's middle; AWT then passes it on to the lightweight component there.
     */
    private static void post(Component target, int id, int modifiers, int clicks) {
        MouseEvent e = onEdt(() -> {
            Component native_ = target;
            while (native_.isLightweight()) {
                native_ = native_.getParent();
            }
            Point p = SwingUtilities.convertPoint(target, target.getWidth() / 2, target.getHeight() / 2, native_);
            return new MouseEvent(native_, id, System.currentTimeMillis(), modifiers, p.x, p.y, clicks, false,
                    id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1);
        });
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
    }

    static void disposeAll() {
        run(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }
}
