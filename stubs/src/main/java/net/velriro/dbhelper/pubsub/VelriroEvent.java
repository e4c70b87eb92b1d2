// Stand-in for the maker's mod velriro-dbhelper: net.velriro.dbhelper.pubsub.VelriroEvent (network-wide events).
package net.velriro.dbhelper.pubsub;

public enum VelriroEvent {
    POKESTOP_RELOAD_REQUEST,
    POKESTOP_RELOAD_EXECUTE
}
