package fr.evbelix.assurone_android;

import java.nio.file.Paths;
import java.util.function.Function;

import stubs.server.Backend;

/**
 * Starts the back-end replacement (stubs/server) on 127.0.0.1:443 once per JVM, for the tests and
 * the start. The flag is a system property, shared by every Robolectric sandbox class loader.
 * Token lifetime: system property backend.jeton.secondes (default 600), read at each login.
 */
public final class BackendServer {

    private BackendServer() {
    }

    public static synchronized void start() {
        if (System.getProperty("backend.demarre") != null) {
            return;
        }
        try {
            Backend.demarrer(System.getProperty("stub.keystore"), "changeit".toCharArray(),
                    Paths.get(System.getProperty("backend.donnees", "stubs/server/donnees.json")));
        } catch (Exception e) {
            throw new IllegalStateException("back end not started", e);
        }
        System.setProperty("backend.demarre", "127.0.0.1:443");
    }

    /** What the server keeps of the client with this login (JSON), e.g. the push id SetPhoneParams stores. */
    @SuppressWarnings("unchecked")
    public static String client(String login) {
        start();
        return ((Function<String, String>) System.getProperties().get("backend.client")).apply(login);
    }

    /** Starts the server if needed and puts its state back to the data file's. */
    public static synchronized void reset() {
        start();
        ((Runnable) System.getProperties().get("backend.reinitialiser")).run();
    }
}
