// Stand-in for the maker's mod velriro-dbhelper: net.velriro.dbhelper.MongoManager. The database is real MongoDB
// (MongoDB Java sync driver) served by an in-process de.bwaldvogel mongo-java-server with its memory backend,
// started lazily once per JVM on a free localhost port.
package net.velriro.dbhelper;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MongoManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-dbhelper");
    private static final String DATABASE_NAME = "velriro";

    private static MongoServer server;
    private static MongoClient client;
    private static MongoDatabase database;

    private MongoManager() {}

    public static MongoDatabase getDatabase() {
        return start();
    }

    /** True once the database is up (it is started here on first use). */
    public static boolean isConnected() {
        try {
            start();
            return true;
        } catch (RuntimeException | LinkageError e) {
            LOGGER.error("[DBHelper] MongoDB no disponible", e);
            return false;
        }
    }

    /**
     * The in-process server's threads are not daemon threads: once they are the only ones left (the program
     * has ended), the server is stopped so that the JVM can exit.
     */
    private static void stopWhenAlone() {
        while (true) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                return;
            }
            boolean others = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.isAlive() && !t.isDaemon()
                    && !t.getName().startsWith("mongo-server") && !t.getName().equals("DestroyJavaVM"));
            if (!others) {
                client.close();
                server.shutdownNow();
                return;
            }
        }
    }

    private static synchronized MongoDatabase start() {
        if (database != null) {
            return database;
        }
        MongoServer newServer = new MongoServer(new MemoryBackend());
        try {
            newServer.bind("127.0.0.1", 0);
            InetSocketAddress address = newServer.getLocalAddress();
            MongoClient newClient = MongoClients.create(
                    "mongodb://127.0.0.1:" + address.getPort() + "/?serverSelectionTimeoutMS=5000");
            database = newClient.getDatabase(DATABASE_NAME);
            client = newClient;
            server = newServer;
            LOGGER.info("[DBHelper] MongoDB en memoria escuchando en 127.0.0.1:{}", address.getPort());
            Thread.ofPlatform().daemon().name("velriro-dbhelper-mongo-reaper").start(MongoManager::stopWhenAlone);
            return database;
        } catch (RuntimeException | LinkageError e) {
            newServer.shutdownNow();
            throw e;
        }
    }
}
