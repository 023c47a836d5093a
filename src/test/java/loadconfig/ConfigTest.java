/*
 * Drives getConfig and setConfig of the shared Comunicacao against a loopback Device and reads
 * back the editors in LoadFileForm.CE. getConfig puts on the output area only the lines before the
 * first blank line, and loads each [name]…[end-name] block into the editor at the given index. An
 * error result loads nothing into it. In these commands index 0 goes with config and index 2 with
 * industrial.
 */
package loadconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class ConfigTest {

    @Test
    void getConfigFillsTheBlocksAndShowsOnlyTheHeader() throws Exception {
        try (Device device = new Device("result=ok\nversion=2\n\n[network]\nip = \"10.0.0.1\"\n[end-network]\n"
                + "[dhcp]\n[end-dhcp]\n")) {
            Tool.start(device.port());
            LoadFileForm.comm.getConfig(0);

            assertEquals("result=ok\nversion=2\n", Tool.tela());
            assertEquals("extcmd=get config\n", device.next());
            // Each block comes back followed by a blank line, whether or not the device sent one
            // after it.
            assertEquals("[network]\nip = \"10.0.0.1\"\n[end-network]\n\n[dhcp]\n[end-dhcp]\n\n",
                    LoadFileForm.CE[0].MakeConfig());

            // The same editor is reused with an error reply; it ends up empty, so a failed get
            // clears the blocks of the run before.
            device.reply = "result=error\n[network]\nip = \"10.0.0.1\"\n[end-network]\n";
            Tool.start(device.port());
            LoadFileForm.comm.getConfig(0);

            assertEquals("result=error\n", Tool.tela());
            assertEquals("", LoadFileForm.CE[0].MakeConfig());
        }
    }

    @Test
    void setConfigSendsTheEditedBlocks() throws Exception {
        try (Device device = new Device("result=ok\n[socket-flow]\nsocket0 = {}\n[end-socket-flow]\n")) {
            Tool.start(device.port());
            LoadFileForm.comm.getConfig(2);
            // Consumes the get's output and message so the asserts below see only those of
            // setConfig.
            Tool.tela();
            device.next();
            // The expected message shows the line added just before the selected block's end tag.
            LoadFileForm.CE[2].appendToSelectedBlock("edited = 1");

            device.reply = "result=ok\n";
            Tool.start(device.port());
            LoadFileForm.comm.setConfig(2);

            assertEquals("result=ok\n", Tool.tela());
            assertEquals("extcmd=set industrial\n[socket-flow]\nsocket0 = {}\nedited = 1\n[end-socket-flow]\n\n",
                    device.next());
        }
    }

    @Test
    void addAppendsTheNextRuleAndSocketToTheSelectedBlock() throws Exception {
        try (Device device = new Device("result=ok\n[portforward]\nrule1 = {}\nrule2 = {}\n[end-portforward]\n")) {
            Tool.start(device.port());
            LoadFileForm.comm.getConfig(0);
            Tool.tela();
            // The add button numbers the new entry one past the last in the block: rule2 gives
            // rule3 here, and socket0 gives socket1 below.
            JButton add = Tool.click("btAddCfg_X0");

            assertTrue(add.isVisible());
            assertTrue(LoadFileForm.CE[0].getSelectedBlockText().startsWith("rule1 = {}\nrule2 = {}\nrule3 = {\n"));

            device.reply = "result=ok\n[socket-flow]\nsocket0 = {}\n[end-socket-flow]\n";
            Tool.start(device.port());
            LoadFileForm.comm.getConfig(2);
            Tool.tela();
            add = Tool.click("btAddCfg_X2");

            assertTrue(add.isVisible());
            assertTrue(LoadFileForm.CE[2].getSelectedBlockText().startsWith("socket0 = {}\nsocket1 = {\n"));
        }
    }
}
