// Stand-in for the maker's mod velriro-dbhelper: net.velriro.dbhelper.api.VelriroDBApi (collections of the shared database).
package net.velriro.dbhelper.api;

import com.mongodb.client.MongoCollection;

import net.velriro.dbhelper.MongoManager;

import org.bson.Document;

public final class VelriroDBApi {

    private VelriroDBApi() {}

    public static MongoCollection<Document> getCollection(String name) {
        return MongoManager.getDatabase().getCollection(name);
    }
}
