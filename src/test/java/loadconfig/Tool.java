/*
 * Keeps one LoadFileForm and its Comunicacao in static fields, made on the first start, so every
 * test class shares the same form and LoadFileForm.comm. start resets host, port and output area
 * on the Swing event thread before each command. tela polls that area, and click and message drive
 * the form as a user would. Each command must follow a start, since text left from an earlier
 * command would satisfy tela at once.
 */
package loadconfig;

import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** The form and its link joined as LoadFileForm.main joins them, once for all tests. */
final class Tool {

    static LoadFileForm form;

    static synchronized LoadFileForm start(int port) throws Exception {
        // Creation sits under the class lock so that only one form is made even if start is called
        // from several threads.
        if (form == null) {
            form = new LoadFileForm();
            LoadFileForm.comm = new Comunicacao(form);
        }
        SwingUtilities.invokeAndWait(() -> {
            form.DeviceIPText.setText("127.0.0.1");
            form.DevicePortText.setText(Integer.toString(port));
            form.Tela.setText("");
        });
        return form;
    }

    /** Waits until the output area shows the end of the last command and returns its text. */
    static String tela() throws Exception {
        AtomicReference<String> text = new AtomicReference<>("");
        // Polls every 20 ms for up to 1000 rounds, about 20 s, and returns at the first non-empty
        // text. Output that arrives in pieces may be caught after the first one, and "" comes back
        // when nothing appears.
        for (int i = 0; i < 1000 && text.get().isEmpty(); i++) {
            Thread.sleep(20);
            SwingUtilities.invokeAndWait(() -> text.set(form.Tela.getText()));
        }
        return text.get();
    }

    /** Clicks one of the form's buttons by its field name, as a user would. */
    static JButton click(String button) throws Exception {
        // getDeclaredField with setAccessible reaches the button field whatever its access
        // modifier.
        java.lang.reflect.Field f = LoadFileForm.class.getDeclaredField(button);
        f.setAccessible(true);
        JButton b = (JButton) f.get(form);
        SwingUtilities.invokeAndWait(b::doClick);
        return b;
    }

    /** Runs an action that raises showMsg, closes the modal message and returns its text. */
    static String message(Runnable action) throws Exception {
        // A modal dialog blocks the thread that shows it until it closes, so the action runs on
        // its own thread and this one stays free to find and dispose the dialog.
        Thread t = new Thread(action);
        t.start();
        // Scans every window each 20 ms for up to 500 rounds, about 10 s. If no dialog appears, it
        // waits up to 5 s for the action and returns null.
        for (int i = 0; i < 500; i++) {
            for (Window w : Window.getWindows()) {
                Object msg = shownMessage(w);
                if (msg != null) {
                    // The thread may not wait in the modal dialog yet when it is first closed, and
                    // would then wait in it after all: close it again until the thread goes on.
                    for (int j = 0; j < 500 && t.isAlive(); j++) {
                        SwingUtilities.invokeAndWait(w::dispose);
                        t.join(20);
                    }
                    return (String) msg;
                }
            }
            Thread.sleep(20);
        }
        t.join(5000);
        return null;
    }

    /**
     * The message of a shown option pane dialog, or null. A window in construction counts as
     * showing but has no peer yet; show() gives it one and sets it visible under the tree lock,
     * which is taken here too so that the parts made before are seen whole.
     */
    private static Object shownMessage(Window w) {
        synchronized (w.getTreeLock()) {
            return w instanceof JDialog && w.isDisplayable() && w.isShowing()
                    && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane
                    ? ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage() : null;
        }
    }
}
