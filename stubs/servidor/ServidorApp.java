/*
 * Stand-in for the app's PHP server, which can't be had here. It answers POST
 * /app/cliente_registro.php and /app/cliente_login.php with the fields the app sends, keeping
 * its clients in memory while it runs. JDK only; start it alone with
 *   java stubs/servidor/ServidorApp.java [port] [token_app]
 * and point the app at it with -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<port>
 * -Djavax.net.ssl.trustStore=stubs/servidor/servidor.p12: the port answers the proxy's CONNECT
 * and joins the client to an HTTPS server holding the key of servidor.p12 (for servidor.example).
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ServidorApp {

    /** The token that the app sends as token_app. */
    public static final String TOKEN_APP = "TOKEN_APP_PLACEHOLDER";

    /** The key store, also the trust store of the app's JVM, and its password. */
    private static final String CLAVES = "stubs/servidor/servidor.p12";
    private static final char[] CLAVE = "servidor".toCharArray();

    private final HttpsServer server;
    private final ServerSocket proxy;
    private final String token;
    private final List<Map<String, String>> clientes = new ArrayList<>();

    /** Starts the proxy on 127.0.0.1 at the given port (0 takes a free one). */
    public ServidorApp(int port, String token) throws Exception {
        this.token = token;
        // bound first, so a taken port stops the start before the HTTPS server's thread runs
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        KeyStore claves = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(CLAVES)) {
            claves.load(in, CLAVE);
        }
        KeyManagerFactory llaves = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        llaves.init(claves, CLAVE);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(llaves.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/app/cliente_registro.php", exchange -> answer(exchange, this::registro));
        server.createContext("/app/cliente_login.php", exchange -> answer(exchange, this::login));
        server.start();
        Thread aceptar = new Thread(this::aceptar);
        aceptar.setDaemon(true);
        aceptar.start();
    }

    public int getPort() {
        return proxy.getLocalPort();
    }

    public void stop() throws IOException {
        proxy.close();
        server.stop(0);
    }

    private void aceptar() {
        try {
            while (true) {
                Socket cliente = proxy.accept();
                new Thread(() -> tunel(cliente)).start();
            }
        } catch (IOException cerrado) {
            // stop() closed the proxy
        }
    }

    /** Answers a CONNECT, whatever host it names, and pipes its bytes to the HTTPS server and back. */
    private void tunel(Socket cliente) {
        try (Socket destino = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort()); cliente) {
            InputStream in = cliente.getInputStream();
            for (int finDeLinea = 0; finDeLinea < 4; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                finDeLinea = b == '\r' || b == '\n' ? finDeLinea + 1 : 0;
            }
            cliente.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread ida = new Thread(() -> {
                try {
                    in.transferTo(destino.getOutputStream());
                    destino.shutdownOutput();
                } catch (IOException e) {
                    // either side closed
                }
            });
            ida.start();
            destino.getInputStream().transferTo(cliente.getOutputStream());
        } catch (IOException e) {
            // either side closed
        }
    }

    private synchronized String registro(Map<String, String> form) {
        for (Map<String, String> cliente : clientes) {
            if (cliente.get("cliente_correo").equals(form.get("cliente_correo"))) {
                return "Error al registrar el cliente";
            }
        }
        Map<String, String> cliente = new HashMap<>(form);
        cliente.remove("token_app");
        cliente.put("cliente_id", String.valueOf(clientes.size() + 1));
        clientes.add(cliente);
        return json(cliente);
    }

    private synchronized String login(Map<String, String> form) {
        for (Map<String, String> cliente : clientes) {
            if (cliente.get("cliente_correo").equals(form.get("cliente_correo"))
                    && cliente.get("cliente_clave").equals(form.get("cliente_clave"))) {
                for (String campo : new String[] {"token_dispositivo", "dispositivo", "plataforma"}) {
                    cliente.put(campo, form.get(campo));
                }
                return json(cliente);
            }
        }
        return "Error al consultar los datos del cliente";
    }

    private void answer(HttpExchange exchange, Function<Map<String, String>, String> page) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String respuesta;
        if (!token.equals(form.get("token_app"))) {
            respuesta = "Error en el token de seguridad";
        } else {
            respuesta = page.apply(form);
        }
        byte[] bytes = respuesta.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String json(Map<String, String> cliente) {
        StringBuilder json = new StringBuilder("{");
        for (String campo : new String[] {"cliente_id", "cliente_nombre", "cliente_correo", "cliente_telefono"}) {
            String valor = String.valueOf(cliente.get(campo)).replace("\\", "\\\\").replace("\"", "\\\"");
            json.append(json.length() > 1 ? "," : "").append('"').append(campo).append("\":\"").append(valor).append('"');
        }
        return json.append('}').toString();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ServidorApp servidor = new ServidorApp(port, args.length > 1 ? args[1] : TOKEN_APP);
        System.out.println("Servidor en https://servidor.example/app/ por el proxy 127.0.0.1:" + servidor.getPort());
    }
}
