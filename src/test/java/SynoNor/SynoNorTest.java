/*
 * Checks ModbusMaster's request builders and reply checks, ConvertFunc's hex and binary text
 * helpers, and FileFunc's file helpers against literal bytes and strings. Every expected frame
 * includes its two CRC bytes, so these tests fix the exact wire format. The file test runs its
 * steps in order in a JUnit temporary folder, and each step reads what the step before left.
 */
package SynoNor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SynoNorTest {

    /**
     * JUnit makes a new instance of this class for each test by default, so these objects are
     * fresh in every test.
     */
    ModbusMaster mb = new ModbusMaster();
    ConvertFunc cf = new ConvertFunc();

    /**
     * Keeps only the low eight bits of each int, so 0xC5 becomes the byte -59 and the frames can
     * be written in hex without casts.
     */
    static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    @Test
    void requestFramesCarryTheirRegistersAndModbusCrc() {
        // Each 16-bit field goes high byte first and the CRC ends the frame low byte first.
        // Address 1, function 3, start 0 and count 10 give 01 03 00 00 00 0A, then C5 CD.
        assertArrayEquals(bytes(0x01, 0x03, 0x00, 0x00, 0x00, 0x0A, 0xC5, 0xCD), mb.ModBMaster_AskFunc3_4(1, 3, 0, 10));
        assertArrayEquals(bytes(0x01, 0x10, 0x00, 0x01, 0x00, 0x02, 0x04, 0x00, 0x0A, 0x01, 0x02, 0x92, 0x30),
                mb.ModBMaster_AskFunc16(1, 1, 2, new int[] {0x000A, 0x0102}));
        // The arguments map to read start 0, read count 2, write start 0x10 and write count 1,
        // followed by a byte count of 2 and the single value 0x1234.
        assertArrayEquals(bytes(0x01, 0x17, 0x00, 0x00, 0x00, 0x02, 0x00, 0x10, 0x00, 0x01, 0x02, 0x12, 0x34, 0x1B, 0x5C),
                mb.ModBMaster_AskFunc23(1, 0, 2, 0x10, 1, new int[] {0x1234}));
    }

    @Test
    void repliesAreRefusedOnBadCrcAddressOrFunction() {
        byte[] reply = bytes(0x01, 0x03, 0x04, 0x00, 0x0A, 0x01, 0x02, 0x5A, 0x60);
        assertArrayEquals(new int[] {10, 0x0102}, mb.ModBMaster_Func_Read(reply, 1, 3));
        // An expected address of 0 also accepts this reply from address 1, while 2 or another
        // function code gives null.
        assertArrayEquals(new int[] {10, 0x0102}, mb.ModBMaster_Func_Read(reply, 0, 3));
        assertNull(mb.ModBMaster_Func_Read(reply, 2, 3));
        assertNull(mb.ModBMaster_Func_Read(reply, 1, 4));
        // Flipping one bit of the CRC makes the reply fail its check.
        reply[8] ^= 1;
        assertNull(mb.ModBMaster_Func_Read(reply, 1, 3));
        assertNull(mb.ModBMaster_Func_Read(bytes(1, 3, 0, 0, 0), 1, 3));

        byte[] ack = bytes(0x01, 0x10, 0x00, 0x01, 0x00, 0x02, 0x10, 0x08);
        assertTrue(mb.ModBMaster_Func16(ack, 1));
        assertFalse(mb.ModBMaster_Func16(ack, 2));
        // 0x90 is function 16 with the high bit set, the Modbus exception form, so the echo is
        // refused.
        ack[1] = (byte) 0x90;
        assertFalse(mb.ModBMaster_Func16(ack, 1));
    }

    @Test
    void hexAndBinaryText() {
        assertEquals((byte) 0xC5, cf.HexaToByte("C5"));
        assertEquals("FF", cf.ByteToHexa((byte) -1));
        assertEquals("01 03 0A", cf.MostraHexa(bytes(1, 3, 10)));
        assertEquals("03 0A", cf.MostraHexa2(bytes(1, 3, 10), 1, 3));
        assertEquals(" 0000 0101", cf.IntToBinStr(5, 8));
    }

    @Test
    void fileSaveReadUpdateAndAppend(@TempDir Path dir) {
        FileFunc ff = new FileFunc();
        String file = dir.resolve("buf.bin").toString();

        assertTrue(ff.FileSave(bytes(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), file));
        // The second save leaves six bytes, so FileSave replaces the whole file rather than
        // writing over its start.
        assertTrue(ff.FileSave(bytes(1, 2, 3, 4, 5, 6), file));
        assertArrayEquals(bytes(1, 2, 3, 4, 5, 6), ff.FileRead(file));

        // Dropping the first four of six bytes leaves 5, 6; asking to drop 2 from that two-byte
        // file is refused and leaves it unchanged.
        assertTrue(ff.FileUpdate(4, file));
        assertArrayEquals(bytes(5, 6), ff.FileRead(file));
        assertFalse(ff.FileUpdate(2, file));
        assertArrayEquals(bytes(5, 6), ff.FileRead(file));

        assertTrue(ff.FileAppend(bytes(7), file));
        assertArrayEquals(bytes(5, 6, 7), ff.FileRead(file));
        assertNull(ff.FileRead(dir.resolve("missing").toString()));
    }
}
