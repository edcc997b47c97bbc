// Starts the stand-ins for the app's three hosts (quote server, trade server, HTTP endpoints) on loopback ports
// and prints them; tests start the same in-process with port 0.
package com.android.guangda.stubs;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class StandIns implements Closeable {
    public final QuoteServer quote;
    public final HttpStandIn http;
    public final TradeServer trade;

    private StandIns(QuoteServer quote, HttpStandIn http, TradeServer trade) {
        this.quote = quote;
        this.http = http;
        this.trade = trade;
    }

    /** Data files come from dataDir (stubs/servers/data); a port of 0 takes any free port. */
    public static StandIns start(File dataDir, int quotePort) throws IOException {
        QuoteServer quote = new QuoteServer(quotePort, dataDir);
        SessionBlocks.register(quote);
        MarketBlocks.register(quote);
        WarnService.register(quote);
        MyStockSync sync = MyStockSync.register(quote);
        JsonService.register(quote);
        TradeServer trade = new TradeServer(0, dataDir, quote.market());
        trade.sync = sync;
        trade.start();
        quote.setTradeAddress(trade.address());
        quote.start();
        HttpStandIn http = new HttpStandIn(0, dataDir, quote.market());
        http.start();
        // The app's literal URLs reach the HTTP stand-in through the JVM's proxy setting: runs and tests start the app
        // in this JVM, so http.proxyHost=127.0.0.1 and http.proxyPort=<its port> are set here (System.setProperty)
        // before the app starts. An app in another JVM takes them as -D options (printed by main).
        http.useAsProxy();
        return new StandIns(quote, http, trade);
    }

    @Override
    public void close() throws IOException {
        quote.close();
        http.close();
        trade.close();
    }

    /** Arguments: [quote port]; the data directory is the system property standins.data or stubs/servers/data. */
    public static void main(String[] args) throws Exception {
        File data = new File(System.getProperty("standins.data", "stubs/servers/data"));
        int quotePort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandIns standIns = start(data, quotePort);
        System.out.println("quote server: " + standIns.quote.address());
        System.out.println("trade server: " + standIns.quote.tradeAddress());
        int httpPort = standIns.http.getPort();
        System.out.println("http stand-in: 127.0.0.1:" + httpPort + " (app JVM: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
                + httpPort + ")");
        Thread.currentThread().join();
    }
}
