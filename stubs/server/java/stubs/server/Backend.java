/*
 * Replacement for the app's back end, which cannot be had: an HTTPS server on 127.0.0.1:443 that
 * answers for api.insurer.example and api.assureur.example (the names reach it through the JVM's
 * hosts file), holding its state in memory, seeded from stubs/server/donnees.json.
 * This file: the server, the reading of requests (query, JSON, form and multipart bodies) and the
 * envelopes; Api holds the endpoints, Documents the files served.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    static final ObjectMapper JSON = new ObjectMapper();

    private static volatile Api api;

    private Backend() {
    }

    /** Starts the server with the key pair of the PKCS12 file and the state of the data file. */
    public static HttpsServer demarrer(String keystore, char[] motDePasse, Path donnees) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, motDePasse);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, motDePasse);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        api = new Api((ObjectNode) JSON.readTree(donnees.toFile()));
        // the tests put the state back to the data file's between them, from any class loader
        System.getProperties().put("backend.reinitialiser", (Runnable) () -> {
            try {
                api = new Api((ObjectNode) JSON.readTree(donnees.toFile()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        System.getProperties().put("backend.client", (Function<String, String>) login -> api.client(login));
        HttpsServer serveur = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        serveur.setHttpsConfigurator(new HttpsConfigurator(tls));
        serveur.createContext("/", ex -> {
            try {
                api.traiter(new Requete(ex));
            } catch (Exception e) {
                envoyer(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        serveur.start();
        return serveur;
    }

    static void envoyer(HttpExchange ex, int statut, String type, byte[] corps) {
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(statut, corps.length == 0 ? -1 : corps.length);
            ex.getResponseBody().write(corps);
        } catch (Exception ignoree) {
            // the client went away
        }
    }

    /** {"Resultat": …, "Erreur": {"Msg": …, "Status": …}}, Erreur always present. */
    static byte[] enveloppe(JsonNode resultat, String msg, int statut) {
        ObjectNode env = JSON.createObjectNode();
        env.set("Resultat", resultat);
        ObjectNode erreur = env.putObject("Erreur");
        erreur.put("Msg", msg);
        erreur.put("Status", statut);
        return env.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A request: its query, its body fields whatever the encoding, its multipart files. */
    static final class Requete {
        final HttpExchange ex;
        final String methode;
        final String chemin;
        final String base;
        final Map<String, String> query = new HashMap<>();
        final Map<String, List<byte[]>> fichiers = new HashMap<>();
        ObjectNode champs = JSON.createObjectNode();
        ObjectNode client;

        Requete(HttpExchange ex) throws Exception {
            this.ex = ex;
            methode = ex.getRequestMethod();
            chemin = ex.getRequestURI().getRawPath();
            String hote = ex.getRequestHeaders().getFirst("Host");
            base = "https://" + (hote == null || hote.isEmpty() ? "api.insurer.example" : hote);
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                // Spring writes spaces as %20 in a query: a '+' is a plus
                decoderForm(q.replace("+", "%2B"), StandardCharsets.UTF_8, query);
            }
            byte[] corps = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type.toLowerCase();
            if (corps.length == 0) {
                return;
            }
            if (type.startsWith("multipart/")) {
                lireMultipart(corps, parametre(ex.getRequestHeaders().getFirst("Content-Type"), "boundary"));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                Map<String, String> form = new HashMap<>();
                decoderForm(new String(corps, StandardCharsets.ISO_8859_1), charset(type), form);
                form.forEach(champs::put);
            } else {
                JsonNode json = JSON.readTree(corps);
                if (json instanceof ObjectNode) {
                    champs = (ObjectNode) json;
                }
            }
        }

        String param(String nom) {
            return query.get(nom);
        }

        /** A body field: a JSON value, or the one-element list a form field becomes in JSON. */
        String champ(String nom) {
            JsonNode n = champs.get(nom);
            if (n != null && n.isArray() && n.size() == 1) {
                n = n.get(0);
            }
            return n == null || n.isNull() ? null : n.asText();
        }

        boolean vrai(String nom, boolean defaut) {
            String v = champ(nom);
            return v == null ? defaut : Boolean.parseBoolean(v);
        }

        private static void decoderForm(String s, Charset cs, Map<String, String> dans) {
            for (String paire : s.split("&")) {
                if (paire.isEmpty()) {
                    continue;
                }
                int egal = paire.indexOf('=');
                String cle = URLDecoder.decode(egal < 0 ? paire : paire.substring(0, egal), cs);
                dans.put(cle, egal < 0 ? null : URLDecoder.decode(paire.substring(egal + 1), cs));
            }
        }

        private void lireMultipart(byte[] corps, String frontiere) {
            byte[] delim = ("--" + frontiere).getBytes(StandardCharsets.ISO_8859_1);
            int i = indexOf(corps, delim, 0);
            while (i >= 0) {
                int debut = i + delim.length;
                if (debut + 1 < corps.length && corps[debut] == '-' && corps[debut + 1] == '-') {
                    break;
                }
                int entetes = indexOf(corps, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), debut);
                int suivant = indexOf(corps, delim, debut);
                if (entetes < 0 || suivant < 0) {
                    break;
                }
                String tete = new String(corps, debut, entetes - debut, StandardCharsets.ISO_8859_1);
                byte[] contenu = java.util.Arrays.copyOfRange(corps, entetes + 4, suivant - 2);
                String nom = null;
                String typePart = "";
                boolean fichier = false;
                for (String ligne : tete.split("\r\n")) {
                    String l = ligne.toLowerCase();
                    if (l.startsWith("content-disposition:")) {
                        nom = parametre(ligne, "name");
                        fichier = parametre(ligne, "filename") != null;
                    } else if (l.startsWith("content-type:")) {
                        typePart = l;
                    }
                }
                if (nom != null && fichier) {
                    fichiers.computeIfAbsent(nom, k -> new ArrayList<>()).add(contenu);
                } else if (nom != null) {
                    champs.put(nom, new String(contenu, charset(typePart)));
                }
                i = suivant;
            }
        }

        private static Charset charset(String type) {
            String cs = parametre(type, "charset");
            return cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs);
        }

        /** The value of name=value or name="value" in a header, or null. */
        private static String parametre(String entete, String nom) {
            for (String morceau : entete.split(";")) {
                String m = morceau.trim();
                if (m.toLowerCase().startsWith(nom + "=")) {
                    String v = m.substring(nom.length() + 1);
                    return v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
                }
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] motif, int depuis) {
            for (int i = depuis; i <= data.length - motif.length; i++) {
                int j = 0;
                while (j < motif.length && data[i + j] == motif[j]) {
                    j++;
                }
                if (j == motif.length) {
                    return i;
                }
            }
            return -1;
        }
    }
}
