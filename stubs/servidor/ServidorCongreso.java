/*
 * Stand-in for the congress server, which can't be had here: enviar.php would mail a talk's or a
 * poster's link to a user, send_notification.php would push a chat answer to a device token.
 * Instead of mailing or pushing, it records and prints what it would send. It listens on this
 * machine (127.0.0.1) under the path of the app's `servidor` setting.
 *   Run on its own: mvn -B -q compile exec:java -Dexec.mainClass=servidor.ServidorCongreso
 *                   -Dexec.classpathScope=compile [-Dexec.args=PORT]
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServidorCongreso {
    public static final int PUERTO = 8089;
    public static final String RUTA = "/congresos/amidiq2020/";

    /** A mail or push that the server would have sent. */
    public static class Envio {
        public final String destino;
        public final String titulo;
        public final String cuerpo;

        Envio(String destino, String titulo, String cuerpo) {
            this.destino = destino;
            this.titulo = titulo;
            this.cuerpo = cuerpo;
        }

        @Override
        public String toString() {
            return "para: " + destino + " | asunto: " + titulo + " | " + cuerpo;
        }
    }

    public static final List<Envio> correos = new CopyOnWriteArrayList<>();
    public static final List<Envio> notificaciones = new CopyOnWriteArrayList<>();
    private static HttpServer servidor;

    public static void main(String[] args) throws IOException {
        iniciar(args.length > 0 ? Integer.parseInt(args[0]) : PUERTO);
    }

    /** Starts the server once; later calls leave the running one as it is. */
    public static synchronized void iniciar(int puerto) throws IOException {
        if (servidor != null) {
            return;
        }
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        servidor.createContext(RUTA + "enviar.php", new Script() {
            @Override
            String atender(JSONObject datos) {
                String email = datos.optString("email"), link = datos.optString("link");
                if (email.isEmpty() || link.isEmpty()) {
                    throw new IllegalArgumentException("Falta el correo o el link");
                }
                registrar("correo", correos, new Envio(email, "Link de " + datos.optString("tituloPlatica"),
                        "Entra a la plática desde este link: " + link));
                return "Correo enviado a " + email;
            }
        });
        servidor.createContext(RUTA + "send_notification.php", new Script() {
            @Override
            String atender(JSONObject datos) {
                String token = datos.optString("token");
                if (token.isEmpty()) {
                    throw new IllegalArgumentException("Falta el token");
                }
                registrar("notificación", notificaciones,
                        new Envio(token, datos.optString("title"), datos.optString("msg")));
                return "Notificación enviada";
            }
        });
        servidor.start();
        System.out.println("Servidor del congreso en http://127.0.0.1:" + puerto + RUTA);
    }

    /** Stops the server, as when the congress server is down or out of reach; iniciar starts it again. */
    public static synchronized void detener() {
        if (servidor != null) {
            servidor.stop(0);
            servidor = null;
        }
    }

    private static void registrar(String tipo, List<Envio> lista, Envio envio) {
        lista.add(envio);
        System.out.println("[servidor del congreso] " + tipo + " " + envio);
    }

    /** One PHP script: reads the JSON body and answers {"estado": 1 or 0, "respuesta": "..."}. */
    abstract static class Script implements HttpHandler {
        /** The answer when the request was served; IllegalArgumentException when a field is missing. */
        abstract String atender(JSONObject datos);

        @Override
        public void handle(HttpExchange intercambio) throws IOException {
            Map<String, Object> respuesta = new HashMap<>();
            try {
                respuesta.put("respuesta", atender(new JSONObject(leer(intercambio.getRequestBody()))));
                respuesta.put("estado", 1);
            } catch (JSONException | IllegalArgumentException e) {
                respuesta.put("respuesta", e.getMessage());
                respuesta.put("estado", 0);
            }
            byte[] cuerpo = new JSONObject(respuesta).toString().getBytes(StandardCharsets.UTF_8);
            intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            intercambio.sendResponseHeaders(200, cuerpo.length);
            try (OutputStream salida = intercambio.getResponseBody()) {
                salida.write(cuerpo);
            }
        }

        private static String leer(InputStream entrada) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] bloque = new byte[4096];
            for (int n; (n = entrada.read(bloque)) > 0; ) {
                bytes.write(bloque, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
