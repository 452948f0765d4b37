package cc.evvonix.lifecell.android;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

/**
 * The device's part in opening a URL: Android's connection percent-encodes the characters a URI may not hold (such
 * as those of the "<API_TOKEN>" placeholder UpdateKitBoxNoActivity sends), where the JVM's sends them raw and the
 * server refuses the request line.
 */
final class DeviceUrls extends URLStreamHandler {
    private static URL jvm;

    static synchronized void install() throws IOException {
        if (jvm == null) {
            jvm = new URL("https://babyshield.example/");
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new DeviceUrls() : null);
        }
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        StringBuilder spec = new StringBuilder();
        for (byte b : url.toString().getBytes(StandardCharsets.UTF_8)) {
            spec.append(b < 0x21 || "\"<>^`{|}\\".indexOf(b) >= 0 ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
        }
        return new URL(jvm, spec.toString()).openConnection();
    }
}
