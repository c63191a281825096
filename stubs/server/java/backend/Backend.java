// Backend replacement: a stand-in for the app's backend, which no machine here reaches.
// Starts the replacement server on 127.0.0.1. The app maps https://HOST/PATH?QUERY to
// <url()>/HOST/PATH?QUERY, so the first path segment is the host the app named:
// /<host>/v2/<Controller>/<action> is the API, everything else the pages of Pages.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {

    private final HttpServer server;
    private final ExecutorService pool;
    private final Catalogue cat;
    private final State state;
    private final Api api;
    private final Pages pages;

    private Backend(int port, Path stateDir) throws IOException {
        cat = new Catalogue(Paths.get("stubs/server/data"));
        state = new State(stateDir);
        for (State.PricePoint pp : state.m.prices) {
            Catalogue.Product p = cat.bySku.get(pp.sku_id);
            if (p != null) cat.addPoint(p, pp.time, pp.price);
        }
        api = new Api(cat, state);
        pages = new Pages(cat, state);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        // Started from a daemon thread, so the server's own dispatcher thread is a daemon too.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) with its state in stateDir. */
    public static Backend start(int port, Path stateDir) {
        try {
            return new Backend(port, stateDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The e-mails sent: one line "<email> <type> <code>" each. */
    public Path outbox() {
        return state.outbox();
    }

    /** The shop changes a product's price (US dollars) now, as the shop crawl would record it. */
    public void changePrice(String skuId, double price) {
        synchronized (this) {
            Catalogue.Product p = cat.bySku.get(Long.parseLong(skuId.trim()));
            if (p == null) throw new IllegalArgumentException("No product " + skuId);
            recordPrice(cat, state, p, price);
        }
    }

    /** Adds a price point dated now when the price changed, keeps it in the state, raises alerts. */
    static boolean recordPrice(Catalogue cat, State state, Catalogue.Product p, double usd) {
        double before = p.price();
        if (!cat.addPoint(p, Api.now(), usd)) return false;
        State.PricePoint pp = new State.PricePoint();
        pp.sku_id = p.sku_id;
        pp.time = p.updated();
        pp.price = usd;
        state.m.prices.add(pp);
        state.save();
        FavoriteApi.alert(state, p, before, usd);
        return true;
    }

    private void handle(HttpExchange ex) {
        try {
            Request r = new Request(ex);
            synchronized (this) {
                r.user = state.userBySession(r.cookies.get("session"));
                String[] parts = r.path.split("/");
                if (parts.length == 4 && parts[1].equals("v2")) api.handle(r, parts[2], parts[3]);
                else pages.handle(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.getResponseHeaders().set("userid", "0");
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // the answer had already started
            }
        } finally {
            ex.close();
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Backend b = start(port, Paths.get("stubs/server/state"));
        System.out.println(b.url());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            b.stop();
        }
    }
}
