// Stand-in for the quote server (notes/core.md B): quote frames over TCP, and the same frames in the body of an
// HTTP POST to the same port, answered block by block through a registry of block ids.
package com.android.guangda.stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Clock;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A request frame gets one reply frame holding one block per requested block that answers, in
 * request order; a frame whose blocks all answer nothing gets no reply, as the app expects for the
 * requests it sends disabled. Pushes go out as leading-0 frames on the socket of a session.
 */
public class QuoteServer implements Closeable {

    /** Answers one request block: the reply body, or null for no reply block. */
    public interface Block {
        byte[] answer(QuoteServer.Session s, int id, byte[] body) throws IOException;
    }

    /** The state of one connection (a socket, or one HTTP connection). */
    public static class Session {
        public final QuoteServer server;
        /** The account this connection acts for: set by the login and by the 2925 key; "" for a guest. */
        public String user = "";
        /** The key the 2986 reply handed out on this connection, 0 before. */
        public long httpKey;
        /** Further per-connection state of the block handlers, by name. */
        public final Map<String, Object> values = new HashMap<>();
        private final OutputStream out;

        Session(QuoteServer server, OutputStream out) {
            this.server = server;
            this.out = out;
        }

        /** Sends a push block; false over HTTP, where there is nothing to push on. */
        public boolean push(int id, byte[] body) throws IOException {
            if (out == null) {
                return false;
            }
            write(QuoteFrames.push(new QuoteFrames.Block(id, body)));
            return true;
        }

        synchronized void write(byte[] bytes) throws IOException {
            out.write(bytes);
            out.flush();
        }
    }

    private final Map<Integer, Block> blocks = new ConcurrentHashMap<>();
    private final ServerSocket serverSocket;
    private Thread acceptor;
    private final File dataDir;
    private final List<Socket> connections = new ArrayList<>();
    private final String host;
    private String tradeAddress;
    private MarketData market;
    /** The clock that 2963 tells the app: China's exchanges' time now, unless a test sets another. */
    public Clock clock = Clock.system(SessionBlocks.MARKET_ZONE);

    /** Listens on the loopback port (0 = any free port); data files are read from dataDir. */
    public QuoteServer(int port, File dataDir) throws IOException {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.dataDir = dataDir;
        this.host = serverSocket.getInetAddress().getHostAddress();
        this.tradeAddress = host + ":0";
    }

    /** The last verification code sent to each phone (2903, 2972/111): the phone's side of the stand-in. */
    final Map<String, Integer> smsCodes = new ConcurrentHashMap<>();

    /** The verification code the phone was last sent and has not used; null when none is. */
    public String smsCode(String phone) {
        Integer code = smsCodes.get(phone);
        return code == null ? null : String.valueOf(code);
    }

    /** Registers the block for id; returns the one it replaces, or null. */
    public Block register(int id, Block block) {
        return blocks.put(id, block);
    }

    /** What the block registered for id answers to body, for answers built from other blocks; null when none is. */
    public byte[] ask(Session s, int id, byte[] body) throws IOException {
        Block block = blocks.get(id);
        return block == null ? null : block.answer(s, id, body);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** "host:port" as the app stores it (RMS SERIP, the 1000 reply). */
    public String address() {
        return host + ":" + getPort();
    }

    public String tradeAddress() {
        return tradeAddress;
    }

    /** The trade server's "host:port" that the 1000 reply hands out; it must differ from address(). */
    public void setTradeAddress(String tradeAddress) {
        this.tradeAddress = tradeAddress;
    }

    public File data(String name) {
        return new File(dataDir, name);
    }

    /** The market of market.txt, loaded on first use and shared by the block handlers. */
    public synchronized MarketData market() throws IOException {
        if (market == null) {
            market = MarketData.load(data("market.txt"));
        }
        return market;
    }

    public void start() {
        acceptor = new Thread(this::acceptLoop, "quote-accept-" + getPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Closes the port; it is free again once the acceptor has left accept(), which close waits for. */
    @Override
    public void close() throws IOException {
        serverSocket.close();
        try {
            acceptor.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (connections) {
            for (Socket socket : connections) {
                socket.close();
            }
        }
    }

    /** Closes every open connection, as a dropped link does; the server goes on listening. */
    public void dropConnections() throws IOException {
        synchronized (connections) {
            for (Socket socket : connections) {
                socket.close();
            }
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                synchronized (connections) {
                    connections.add(socket);
                }
                Thread worker = new Thread(() -> serve(socket), "quote-conn-" + socket.getPort());
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setTcpNoDelay(true);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            int first = in.read();
            if (first == QuoteFrames.START) {
                Session session = new Session(this, out);
                for (List<QuoteFrames.Block> request = QuoteFrames.readFrame(first, in); request != null;
                        request = QuoteFrames.readFrame(in)) {
                    byte[] reply = answer(session, request);
                    if (reply.length > 0) {
                        session.write(reply);
                    }
                }
            } else if (first >= 0) {
                serveHttp(first, in, out);
            }
        } catch (IOException e) {
            // the client went away or sent a broken frame: the connection ends
        } finally {
            synchronized (connections) {
                connections.remove(socket);
            }
        }
    }

    /** The reply frame for one request frame; no bytes when no block answers. */
    byte[] answer(Session session, List<QuoteFrames.Block> request) {
        List<QuoteFrames.Block> reply = new ArrayList<>();
        for (QuoteFrames.Block block : request) {
            Block handler = blocks.get(block.id);
            if (handler == null) {
                System.err.println("quote stand-in: no answer for block " + block.id);
                continue;
            }
            try {
                byte[] body = handler.answer(session, block.id, block.body);
                if (body != null) {
                    reply.add(new QuoteFrames.Block(block.id, body));
                }
            } catch (IOException | RuntimeException e) {
                System.err.println("quote stand-in: block " + block.id + " not answered: " + e);
            }
        }
        return QuoteFrames.frame(reply);
    }

    /**
     * HTTP/1.1 with keep-alive: a POST whose body is a quote frame gets 200 and the reply frame as
     * its body (empty when nothing answers); anything else gets 404.
     */
    private void serveHttp(int first, InputStream in, OutputStream out) throws IOException {
        Session session = new Session(this, null);
        String requestLine = (char) first + readLine(in);
        while (!requestLine.isEmpty()) {
            int length = 0;
            boolean close = false;
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                String lower = header.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-length:")) {
                    length = Integer.parseInt(lower.substring(15).trim());
                } else if (lower.startsWith("connection:") && lower.contains("close")) {
                    close = true;
                }
            }
            byte[] body = new byte[length];
            for (int done = 0; done < length; ) {
                int n = in.read(body, done, length - done);
                if (n < 0) {
                    return;
                }
                done += n;
            }
            byte[] reply = null;
            if (requestLine.startsWith("POST ") && length > 0 && body[0] == QuoteFrames.START) {
                reply = answer(session, QuoteFrames.readFrame(new java.io.ByteArrayInputStream(body)));
            }
            String status = reply == null ? "404 Not Found" : "200 OK";
            if (reply == null) {
                reply = new byte[0];
            }
            String head = "HTTP/1.1 " + status + "\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                    + reply.length + "\r\n" + (close ? "Connection: close\r\n" : "") + "\r\n";
            out.write(head.getBytes(StandardCharsets.US_ASCII));
            out.write(reply);
            out.flush();
            if (close) {
                return;
            }
            requestLine = readLine(in);
        }
    }

    /** One line without its CR LF; "" at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
