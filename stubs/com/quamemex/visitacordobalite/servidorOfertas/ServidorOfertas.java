package com.quamemex.visitacordobalite.servidorOfertas;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.HashMap;
import java.util.Map;

/**
 * Sustituye al servidor de ofertas, que no está disponible. Atiende en 127.0.0.1 los tres POST
 * de formulario del cliente de ofertas de webService (/api/v1/ofertas/nOfertas, /ofertas e
 * /incrementVisita) con las ofertas leídas de un fichero JSON, que se guardan en memoria.
 */
public class ServidorOfertas {

    private static final String RUTA = "/api/v1/ofertas/";
    private static final DateTimeFormatter FORMATO_FECHA =
            DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss").withResolverStyle(ResolverStyle.STRICT);

    private final Gson gson = new Gson();
    // Las ofertas tal como están en el fichero; todo acceso va dentro de synchronized (this).
    private final JsonArray ofertas;
    private final HttpServer servidor;

    /** Lee las ofertas de rutaOfertas y arranca el servidor; puerto 0 = cualquier puerto libre. */
    public ServidorOfertas(int puerto, String rutaOfertas) throws IOException {
        try (Reader lector = Files.newBufferedReader(Paths.get(rutaOfertas), StandardCharsets.UTF_8)) {
            ofertas = new JsonParser().parse(lector).getAsJsonArray();
        }
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        servidor.createContext(RUTA + "nOfertas", intercambio -> atender(intercambio, this::nOfertas));
        servidor.createContext(RUTA + "ofertas", intercambio -> atender(intercambio, this::ofertasActivas));
        servidor.createContext(RUTA + "incrementVisita", intercambio -> atender(intercambio, this::incrementarVisita));
        servidor.start();
    }

    public static ServidorOfertas start(int puerto) throws IOException {
        return new ServidorOfertas(puerto, "stubs/ofertas.json");
    }

    public int getPort() {
        return servidor.getAddress().getPort();
    }

    public void stop() {
        servidor.stop(0);
    }

    /** Uso: ServidorOfertas [puerto (8080)] [fichero de ofertas (stubs/ofertas.json)] */
    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String rutaOfertas = args.length > 1 ? args[1] : "stubs/ofertas.json";
        ServidorOfertas servidor = new ServidorOfertas(puerto, rutaOfertas);
        System.out.println("Servidor de ofertas en http://127.0.0.1:" + servidor.getPort() + "/api/v1/ofertas");
    }

    /** POST nOfertas: {"activas": N, "nuevas": M} de un idioma en una fecha. */
    private synchronized JsonElement nOfertas(Map<String, String> campos) throws ErrorPeticion {
        int idIdioma = entero(campos, "id_idioma");
        String fecha = fecha(campos, "fecha");
        String ultimaActualizacion = campo(campos, "ultimaActualizacion");
        if (!ultimaActualizacion.isEmpty()) {
            fecha(campos, "ultimaActualizacion");
        }
        campo(campos, "categorias"); // se acepta pero no se usa
        int activas = 0;
        int nuevas = 0;
        for (JsonElement elemento : ofertas) {
            JsonObject oferta = elemento.getAsJsonObject();
            if (activa(oferta, idIdioma, fecha)) {
                activas++;
                if (ultimaActualizacion.isEmpty()
                        || texto(oferta, "fecha_publicacion").compareTo(ultimaActualizacion) > 0) {
                    nuevas++;
                }
            }
        }
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("activas", activas);
        respuesta.addProperty("nuevas", nuevas);
        return respuesta;
    }

    /** POST ofertas: lista de las ofertas activas de un idioma en una fecha. */
    private synchronized JsonElement ofertasActivas(Map<String, String> campos) throws ErrorPeticion {
        int idIdioma = entero(campos, "id_idioma");
        String fecha = fecha(campos, "fecha");
        JsonArray respuesta = new JsonArray();
        for (JsonElement elemento : ofertas) {
            if (activa(elemento.getAsJsonObject(), idIdioma, fecha)) {
                respuesta.add(elemento.deepCopy());
            }
        }
        return respuesta;
    }

    /** POST incrementVisita: suma una visita a la oferta y devuelve el nuevo número. */
    private synchronized JsonElement incrementarVisita(Map<String, String> campos) throws ErrorPeticion {
        int idOferta = entero(campos, "id_oferta");
        for (JsonElement elemento : ofertas) {
            JsonObject oferta = elemento.getAsJsonObject();
            if (oferta.get("id_oferta").getAsInt() == idOferta) {
                int visitas = oferta.get("visitas").getAsInt() + 1;
                oferta.addProperty("visitas", visitas);
                return new JsonPrimitive(visitas);
            }
        }
        throw new ErrorPeticion(404, "no existe la oferta " + idOferta);
    }

    /** Una oferta está activa si es del idioma y su periodo [fecha_inicio, fecha_fin] contiene la fecha. */
    private static boolean activa(JsonObject oferta, int idIdioma, String fecha) {
        // Las fechas tienen ancho fijo, así que se comparan como texto.
        return oferta.get("id_idioma").getAsInt() == idIdioma
                && texto(oferta, "fecha_inicio").compareTo(fecha) <= 0
                && texto(oferta, "fecha_fin").compareTo(fecha) >= 0;
    }

    private static String texto(JsonObject oferta, String nombre) {
        return oferta.get(nombre).getAsString();
    }

    private void atender(HttpExchange intercambio, Accion accion) throws IOException {
        int codigo = 200;
        String cuerpo;
        try {
            // Los contextos casan por prefijo: solo se admite la ruta exacta.
            if (!intercambio.getRequestURI().getPath().equals(intercambio.getHttpContext().getPath())) {
                throw new ErrorPeticion(404, "ruta desconocida");
            }
            if (!"POST".equals(intercambio.getRequestMethod())) {
                throw new ErrorPeticion(405, "solo se admite POST");
            }
            String formulario = new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            cuerpo = gson.toJson(accion.ejecutar(leerFormulario(formulario)));
        } catch (ErrorPeticion e) {
            codigo = e.codigo;
            JsonObject error = new JsonObject();
            error.addProperty("error", e.getMessage());
            cuerpo = gson.toJson(error);
        }
        byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        intercambio.sendResponseHeaders(codigo, bytes.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(bytes);
        }
    }

    /** Cuerpo application/x-www-form-urlencoded a mapa nombre -> valor. */
    private static Map<String, String> leerFormulario(String formulario) throws ErrorPeticion {
        Map<String, String> campos = new HashMap<>();
        try {
            for (String par : formulario.split("&")) {
                if (par.isEmpty()) {
                    continue;
                }
                int igual = par.indexOf('=');
                String nombre = igual < 0 ? par : par.substring(0, igual);
                String valor = igual < 0 ? "" : par.substring(igual + 1);
                campos.put(URLDecoder.decode(nombre, StandardCharsets.UTF_8),
                        URLDecoder.decode(valor, StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            throw new ErrorPeticion(400, "formulario mal codificado");
        }
        return campos;
    }

    private static String campo(Map<String, String> campos, String nombre) throws ErrorPeticion {
        String valor = campos.get(nombre);
        if (valor == null) {
            throw new ErrorPeticion(400, "falta el campo " + nombre);
        }
        return valor;
    }

    private static int entero(Map<String, String> campos, String nombre) throws ErrorPeticion {
        try {
            return Integer.parseInt(campo(campos, nombre).trim());
        } catch (NumberFormatException e) {
            throw new ErrorPeticion(400, "el campo " + nombre + " no es un entero");
        }
    }

    /** Fecha "yyyy-MM-dd HH:mm:ss"; se comprueba el formato y se devuelve tal cual. */
    private static String fecha(Map<String, String> campos, String nombre) throws ErrorPeticion {
        String valor = campo(campos, nombre);
        try {
            LocalDateTime.parse(valor, FORMATO_FECHA);
        } catch (DateTimeParseException e) {
            throw new ErrorPeticion(400, "el campo " + nombre + " no es una fecha yyyy-MM-dd HH:mm:ss");
        }
        return valor;
    }

    private interface Accion {
        JsonElement ejecutar(Map<String, String> campos) throws ErrorPeticion;
    }

    private static class ErrorPeticion extends Exception {
        private final int codigo;

        ErrorPeticion(int codigo, String mensaje) {
            super(mensaje);
            this.codigo = codigo;
        }
    }
}
