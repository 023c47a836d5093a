/*
 * Checks openSocket's message and false result for each bad setting, with Tool.message closing
 * each modal dialog. Closing a ServerSocket right after binding leaves a port with nothing
 * listening, so the connection is refused. The port is still empty when the host is cleared, yet
 * the host message appears, so the host is checked first. opened is reset to true so the last
 * assert proves that call returned false.
 */
package loadconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class OpenSocketTest {

    @Test
    void openSocketRefusesBadSettingsAndAMissingDevice() throws Exception {
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        LoadFileForm form = Tool.start(closedPort);
        AtomicBoolean opened = new AtomicBoolean(true);
        Runnable open = () -> opened.set(LoadFileForm.comm.openSocket());

        assertEquals("Socket not open", Tool.message(open));
        assertFalse(opened.get());

        form.DevicePortText.setText("70000");
        assertEquals("Port number out of range", Tool.message(open));

        form.DevicePortText.setText("");
        assertEquals("Port number is not valid", Tool.message(open));

        form.DeviceIPText.setText("");
        opened.set(true);
        assertEquals("Host address is not valid", Tool.message(open));
        assertFalse(opened.get());
    }
}
