/*
 * Stand-in for the app's backend at https://babyshield.example (and its card-payment gateway pages): a JDK
 * HttpsServer on a loopback address (-Dstandin.ip, 127.0.0.1 by default) that keeps its state in memory, seeded from the JSON files in stubs/server/data.
 * Each request path ends in the name of the method that answers it, e.g.
 * /babyshield/webservice/authenticateReAndroidUser.htm -> authenticateReAndroidUser(Req) of one of the *Api classes.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("standin.port", 443);
        char[] password = System.getProperty("standin.storepass", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/tls/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keys.getKeyManagers(), null, null);

        Db db = Db.load(Paths.get(System.getProperty("standin.data", "stubs/server/data")));
        Object[] apis = {new CoreApi(db), new LeadApi(db), new EnrolmentApi(db), new HospitalApi(db), new VendorApi(db)};

        String ip = System.getProperty("standin.ip", "127.0.0.1");
        HttpsServer server = HttpsServer.create(new InetSocketAddress(ip, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> answer(exchange, db, apis));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("stand-in server listening on https://" + ip + ":" + port);
    }

    private static void answer(HttpExchange exchange, Db db, Object[] apis) {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String name = path.substring(path.lastIndexOf('/') + 1).replace(".htm", "");
            Req req = new Req(exchange.getRequestURI().getRawQuery(), exchange.getRequestBody(),
                    exchange.getRequestHeaders().getFirst("Content-Type"));
            Object reply = null;
            int status = 404;
            for (Object api : apis) {
                Method method;
                try {
                    method = api.getClass().getMethod(name, Req.class);
                } catch (NoSuchMethodException e) {
                    continue;
                }
                synchronized (db) {
                    reply = method.invoke(api, req);
                }
                status = 200;
                break;
            }
            System.out.println(exchange.getRequestMethod() + " " + path + " -> " + status);
            send(exchange, status, reply == null ? "" : reply.toString());
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
            send(exchange, 500, String.valueOf(e.getCause()));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e));
        }
    }

    private static void send(HttpExchange exchange, int status, String body) {
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type",
                    body.startsWith("{") || body.startsWith("[") ? "application/json" : "text/html; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            out.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
