/*
 * Stand-in for the karaoke box: the device on the local network that the two remote apps command.
 * It is not code of either app. It listens on 127.0.0.1, UDP port 7710 for the apps' commands and
 * HTTP port 80 for the song database download, prints each command it gets, keeps a song queue,
 * and answers the way the apps expect. Its own songbase.db names the queued songs and is the file
 * that the apps download on sync.
 *
 * Alone: java karaokebox.KaraokeBox <verify code> <songbase.db>   (see README.md)
 */
package karaokebox;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KaraokeBox {
    public static final int UDP_PORT = 7710;
    public static final int HTTP_PORT = 80;
    /** The box reads commands and writes replies in GBK, as the apps encode their requests. */
    private static final Charset GBK = Charset.forName("GBK");

    private final String verifyCode;
    private final File songbase;
    private final DatagramSocket udp;
    private final HttpServer http;
    /** Video files in play order, the next song first. */
    private final List<String> queue = new ArrayList<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public KaraokeBox(String verifyCode, File songbase) throws IOException {
        this.verifyCode = verifyCode;
        this.songbase = songbase;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        udp = new DatagramSocket(new InetSocketAddress(loopback, UDP_PORT));
        http = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 0);
        http.createContext("/songbase.db", exchange -> {
            byte[] file = Files.readAllBytes(songbase.toPath());
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(file);
            }
        });
        http.start();
        Thread listener = new Thread(this::listen, "karaoke-box");
        listener.setDaemon(true);
        listener.start();
    }

    /** Every command received so far, oldest first. */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    public void stop() {
        udp.close();
        http.stop(0);
    }

    private void listen() {
        byte[] buffer = new byte[1024];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                String command = new String(packet.getData(), 0, packet.getLength(), GBK);
                received.add(command);
                System.out.println("box got " + command);
                String answer = answer(command.split("#"));
                if (answer != null) {
                    byte[] reply = answer.getBytes(GBK);
                    udp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (Exception e) {
                if (!udp.isClosed()) e.printStackTrace();
            }
        }
    }

    /** The reply to a command split on '#', or null to stay silent. */
    private String answer(String[] field) throws Exception {
        switch (field[0]) {
            case "3001": // 3001#1#1#<verify code>#<seed>: a login
                return field.length > 3 && field[3].equals(verifyCode) ? "1" : null;
            case "3010": // 3010#1#1#<video file>#<0 last, 1 first>#...
                queue.add("1".equals(field[4]) ? 0 : queue.size(), field[3]);
                return "1";
            case "3011": // the queue, name@@type@@singer@@videofile joined by ||
                List<String> songs = new ArrayList<>();
                try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + songbase.getPath())) {
                    for (String videofile : queue) songs.add(describe(db, videofile));
                }
                return String.join("||", songs);
            case "3012": // 3012#1#1#<video file>#<0 to the top, 1 delete>#...
                queue.remove(field[3]);
                if ("0".equals(field[4])) queue.add(0, field[3]);
                return "1";
            case "3013": // 3013#1#1#<md5 of the app's songbase.db>#...: answered only when ours differs
                return field[3].equals(md5()) ? null : "1";
            default:
                return "1";
        }
    }

    private static String describe(Connection db, String videofile) throws Exception {
        String name = videofile, type = "-", singer = "-";
        try (PreparedStatement query = db.prepareStatement(
                "select songname, songclass, singer from songbase where videofile = ?")) {
            query.setString(1, videofile);
            ResultSet row = query.executeQuery();
            if (row.next()) {
                name = row.getString(1);
                type = orDash(row.getString(2));
                singer = orDash(row.getString(3));
            }
        }
        return name + "@@" + type + "@@" + singer + "@@" + videofile;
    }

    /** The apps split on @@, which skips empty fields, so none is sent empty. */
    private static String orDash(String value) {
        return value == null || value.isEmpty() ? "-" : value;
    }

    private String md5() throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(songbase.toPath()))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: KaraokeBox <verify code> <songbase.db>");
            System.exit(2);
        }
        new KaraokeBox(args[0], new File(args[1]));
        System.out.println("Karaoke box stand-in on 127.0.0.1: UDP " + UDP_PORT + ", HTTP " + HTTP_PORT
                + ", verify code " + args[0] + ", songbase " + args[1]);
        Thread.currentThread().join();
    }
}
