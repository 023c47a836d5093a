/*
 * Runs SendCmd of the shared Comunicacao against a loopback Device and checks both sides: the
 * device gets the command text, and the output area shows the reply as it came, or a timeout line
 * when the device stays silent past the 300 ms given.
 */
package loadconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CommandTest {

    @Test
    void sendCmdShowsTheDeviceReply() throws Exception {
        try (Device device = new Device("result=ok\nmodel=X\n")) {
            Tool.start(device.port());
            LoadFileForm.comm.SendCmd("extcmd=getinfo", 5000);

            assertEquals("extcmd=getinfo", device.next());
            assertEquals("result=ok\nmodel=X\n", Tool.tela());
        }
    }

    @Test
    void sendCmdReportsTimeoutWhenTheDeviceStaysSilent() throws Exception {
        try (Device device = new Device(null)) {
            Tool.start(device.port());
            LoadFileForm.comm.SendCmd("extcmd=status", 300);

            assertEquals("\nresponse timeout\n", Tool.tela());
            assertEquals("extcmd=status", device.next());
        }
    }
}
