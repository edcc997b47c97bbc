// Starts the stand-ins for the app's three hosts (quote server, trade server, HTTP endpoints) on loopback ports
// and prints them; tests start the same in-process with port 0.
package com.android.guangda.stubs;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class StandIns implements Closeable {
    public final QuoteServer quote;

    private StandIns(QuoteServer quote) {
        this.quote = quote;
    }

    /** Data files come from dataDir (stubs/servers/data); a port of 0 takes any free port. */
    public static StandIns start(File dataDir, int quotePort) throws IOException {
        QuoteServer quote = new QuoteServer(quotePort, dataDir);
        SessionBlocks.register(quote);
        MarketBlocks.register(quote);
        WarnService.register(quote);
        MyStockSync.register(quote);
        JsonService.register(quote);
        // The trade stand-in starts here and hands its address to the 1000 reply:
        // quote.setTradeAddress(its "host:port"); the HTTP stand-in starts here too.
        quote.start();
        return new StandIns(quote);
    }

    @Override
    public void close() throws IOException {
        quote.close();
    }

    /** Arguments: [quote port]; the data directory is the system property standins.data or stubs/servers/data. */
    public static void main(String[] args) throws Exception {
        File data = new File(System.getProperty("standins.data", "stubs/servers/data"));
        int quotePort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandIns standIns = start(data, quotePort);
        System.out.println("quote server: " + standIns.quote.address());
        System.out.println("trade server: " + standIns.quote.tradeAddress());
        Thread.currentThread().join();
    }
}
