/*
 * Checks that write_operators and mqtt_metrics read their file from the working folder and send it
 * over the socket given to setSocketStream. Operators go as a JSON header line with content_len
 * and then the file bytes; 13 is the byte length of the twelve characters plus newline. Metrics go
 * as one extcmd=metrics line. Once the files are deleted, each command raises a message naming its
 * file.
 */
package loadconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class FileCommandsTest {

    @Test
    void operatorsAndMetricsSendTheirHeaderThenTheFile() throws Exception {
        Path operators = Path.of("operatorlist.txt");
        Path metrics = Path.of("mqtt_metrics.txt");
        try (Device device = new Device(null)) {
            Tool.start(device.port());
            Files.writeString(operators, "724,05,Claro\n");
            Files.writeString(metrics, "rssi,temp");
            LoadFileForm.comm.setSocketStream("127.0.0.1", device.port());

            LoadFileForm.comm.write_operators();
            assertEquals("{\"cmd\":\"load\",\"type\":\"operators\",\"content_len\":13}\n724,05,Claro\n", device.next());

            LoadFileForm.comm.mqtt_metrics();
            assertEquals("extcmd=metrics rssi,temp", device.next());
            LoadFileForm.comm.sc.close();
        } finally {
            Files.deleteIfExists(operators);
            Files.deleteIfExists(metrics);
        }
        assertEquals("Error opening the operatorlist.txt file", Tool.message(LoadFileForm.comm::write_operators));
        assertEquals("Error opening the mqtt_metrics.txt file", Tool.message(LoadFileForm.comm::mqtt_metrics));
    }
}
