// Stand-in for the maker's jobs mod net.velriro.cobblejobs.api.JobView: only the members the mod uses.
package net.velriro.cobblejobs.api;

/** One job as a player sees it: progress and whether it is the active job. */
public record JobView(String id, String displayName, String itemId, String description, int level, long experience,
                      int maxLevel, long xpForNextLevel, boolean active) {
}
