/*
 * Stand-in for the device (the router) that Config Tool talks to over TCP. It is not the device:
 * it pings, reboots and resets nothing, opens no connection of its own, and only keeps in memory
 * the texts that the tool writes to it, so that every command of the tool can run on this machine.
 *
 * Start: java stubs/DeviceStandIn.java [port]   (listens on 127.0.0.1, default port 5555)
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DeviceStandIn {

    static final Map<String, String> START = Map.of(
        "config", "[network]\nlan_ip = \"192.168.2.1\"\nlan_mask = \"255.255.255.0\"\n[end-network]\n\n"
            + "[portforward]\nrule1 = {\n  dst_ip = \"192.168.2.10\"\n  dst_port = \"502\"\n  proto = \"tcp\"\n"
            + "  src = \"wan\"\n  src_dip = \"\"\n  src_ip = \"\"\n  src_port = \"502\"\n}\n[end-portforward]\n\n",
        "ipsec", "[ipsec]\nenabled = \"0\"\nremote = \"\"\n[end-ipsec]\n\n",
        "industrial", "[socket-flow]\nsocket0 = {\n    host_ip    = \"\"\n    host_port  = \"5901\"\n"
            + "    local_port = \"502\"\n}\n[end-socket-flow]\n\n");

    static final Map<String, String> sections = new HashMap<>(START);
    static String certs = "[ca.crt]\n\n[end-ca.crt]\n[device.crt]\n\n[end-device.crt]\n[device.key]\n\n[end-device.key]";
    static String metrics = "";
    static byte[] operators = new byte[0];

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5555;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("device stand-in listening on 127.0.0.1:" + port);
            while (true) {
                Socket sc = server.accept();
                new Thread(() -> serve(sc)).start();
            }
        }
    }

    static void serve(Socket sc) {
        try (sc; InputStream in = sc.getInputStream(); OutputStream out = sc.getOutputStream()) {
            byte[] msg;
            while ((msg = readMessage(sc, in)) != null) {
                String text = new String(msg, StandardCharsets.UTF_8);
                System.out.println("<< " + text);
                out.write(answer(text, msg).getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            System.out.println("connection: " + e.getMessage());
        }
    }

    /** All bytes until about 100 ms pass with none; null once the tool has closed the connection. */
    static byte[] readMessage(Socket sc, InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        sc.setSoTimeout(0);
        while (true) {
            int n;
            try {
                n = in.read(chunk);
            } catch (SocketTimeoutException e) {
                return buf.toByteArray();
            }
            if (n < 0) return buf.size() > 0 ? buf.toByteArray() : null;
            buf.write(chunk, 0, n);
            sc.setSoTimeout(100);
        }
    }

    static synchronized String answer(String text, byte[] raw) {
        int nl = text.indexOf('\n');
        String cmd = (nl < 0 ? text : text.substring(0, nl)).trim();
        String rest = nl < 0 ? "" : text.substring(nl + 1);
        String ok = "result=ok\n";

        if (cmd.startsWith("{")) {
            String json = cmd.replace(" ", "");
            if (json.contains("\"cmd\":\"get\"") && json.contains("\"type\":\"operators\""))
                return new String(operators, StandardCharsets.UTF_8);
            if (json.contains("\"cmd\":\"load\"") && json.contains("\"type\":\"operators\"")) {
                int len = Integer.parseInt(json.replaceAll(".*\"content_len\":(\\d+).*", "$1"));
                int start = text.substring(0, nl + 1).getBytes(StandardCharsets.UTF_8).length;
                operators = java.util.Arrays.copyOfRange(raw, start, Math.min(raw.length, start + len));
                return ok;
            }
        }
        if (!cmd.startsWith("extcmd=")) return "result=error\nunknown command: " + cmd + "\n";

        String[] parts = cmd.substring("extcmd=".length()).split(" ", 2);
        String name = parts[0];
        String arg = parts.length > 1 ? parts[1] : "";
        switch (name) {
            case "get":
                if (arg.equals("ipsec-certs")) return ok + certs + "\n";
                if (sections.containsKey(arg)) return ok + sections.get(arg);
                break;
            case "set":
                if (arg.equals("ipsec-certs")) {
                    certs = rest;
                    return ok;
                }
                if (sections.containsKey(arg)) {
                    sections.put(arg, rest);
                    return ok;
                }
                break;
            case "defaults_configs":
                sections.putAll(START);
                return ok;
            case "getinfo":
            case "status":
            case "ping":
            case "reboot":
            case "modem_reset":
                return ok + "stand-in: " + name + (arg.isEmpty() ? "" : " " + arg) + " (no device here)\n";
            case "metrics":
                metrics = text.substring(text.indexOf("metrics ") + "metrics ".length());
                return ok + "metrics: " + metrics.getBytes(StandardCharsets.UTF_8).length + " bytes\n";
            default:
        }
        return "result=error\nunknown command: " + cmd + "\n";
    }
}
