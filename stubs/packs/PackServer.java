// Stand-in for the notification pack server that the code names: it serves, on 127.0.0.1 only,
// the pack list notifications_list.txt and each pack's icon and APK. The packs are those of
// packs.txt beside this file; each pack's APK is built here with aapt from its package, version,
// name and icon. It speaks https, as the code asks for it, with a key of its own made by keytool
// (target/packs/server.p12, which the test runs trust).
// Run from the project root: java stubs/packs/PackServer.java [PORT]  (default 8071, 0 for any free
// port); it prints "listening on PORT" once it serves.

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PackServer {
    static final char[] PASSWORD = "packserver".toCharArray();

    public static void main(String[] args) throws Exception {
        Path dir = Paths.get("stubs/packs"), out = Paths.get("target/packs");
        Files.createDirectories(out);
        Path keys = out.resolve("server.p12");
        if (!Files.exists(keys))
            run(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keys.toString(), "-storetype", "PKCS12", "-storepass", "packserver",
                    "-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "3650");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys.toFile())) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8071;
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        String base = "https://127.0.0.1:" + server.getAddress().getPort() + "/";

        // list line: download URL|icon URL|name|package|version
        StringBuilder list = new StringBuilder();
        for (String line : Files.readAllLines(dir.resolve("packs.txt"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|");
            buildApk(f[0], f[1], f[2], dir.resolve(f[0] + ".png"), out);
            list.append(base).append(f[0]).append(".apk|").append(base).append(f[0]).append(".png|")
                    .append(f[2]).append('|').append(f[0]).append('|').append(f[1]).append('\n');
        }

        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            Path file = name.endsWith(".apk") ? out.resolve(name) : name.endsWith(".png") ? dir.resolve(name) : null;
            byte[] body = name.equals("notifications_list.txt") ? list.toString().getBytes(StandardCharsets.UTF_8)
                    : file != null && !name.contains("/") && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            System.out.println(exchange.getRequestMethod() + " /" + name + (body == null ? " 404" : " 200"));
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) try (OutputStream o = exchange.getResponseBody()) {
                o.write(body);
            }
            exchange.close();
        });
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }

    // A resource-only APK: the pack's manifest with its name and icon
    static void buildApk(String pkg, String version, String label, Path icon, Path out) throws Exception {
        Path src = out.resolve(pkg);
        Files.createDirectories(src.resolve("res/drawable"));
        Files.copy(icon, src.resolve("res/drawable/icon.png"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Files.writeString(src.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + pkg + "\" android:versionCode=\"" + version + "\">\n  <application android:label=\"" + label
                + "\" android:icon=\"@drawable/icon\" />\n</manifest>\n");
        run("aapt", "package", "-f", "-M", src.resolve("AndroidManifest.xml").toString(), "-S", src.resolve("res").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", out.resolve(pkg + ".apk").toString());
    }

    static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).inheritIO().redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (process.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", command));
    }
}
