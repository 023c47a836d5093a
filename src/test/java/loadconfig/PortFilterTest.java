/*
 * The port field's filter refuses a text with a non-digit as a whole, leaving it empty. It takes
 * typed digits up to five, so the sixth insert is dropped.
 */
package loadconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

class PortFilterTest {

    @Test
    void portFieldTakesUpToFiveDigitsOnly() throws Exception {
        LoadFileForm form = Tool.start(5555);
        Document port = form.DevicePortText.getDocument();

        form.DevicePortText.setText("55a5");
        assertEquals("", form.DevicePortText.getText());

        form.DevicePortText.setText("1234");
        port.insertString(4, "5", null);
        port.insertString(5, "6", null);
        assertEquals("12345", form.DevicePortText.getText());
    }
}
