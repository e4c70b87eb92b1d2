/*
 * Exercises the client Bingo app. Packets are injected with s2c, clicks and hovers use screen
 * coordinates, and the output lists drawn text with its position plus the client-to-server
 * packets, which nothing handles here. sync builds one card whose chest list each test supplies.
 * Access is granted in try and revoked in finally, so the app is hidden again for later tests.
 */
package net.velriro.bingo;

import net.velriro.TestHost;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Bingo card: the app while it is allowed, the card from the server's sync, and the reward chests. */
class BingoJobsTest {

    /** A card with one mission done, one in progress, the free cell, and two chests as the server sends them. */
    private static String sync(String rewards) {
        // Single quotes keep the JSON inside one double-quoted argument. Only m1 is a finished
        // mission; the free cell is also marked completed, yet the card reports 1/24.
        return "s2c bingo:sync \"{'hasCard':true,'lines':['fila0'],'cells':["
                + "{'missionId':'m1','title':'&aCaptura 5 Pokémon','icon':'minecraft:stone','difficulty':'MEDIA','completed':true,"
                + "'objectives':[{'desc':'Capturas','progress':5,'required':5}]},"
                + "{'missionId':'m2','title':'Pesca','icon':'minecraft:cod','objectives':[{'desc':'Peces','progress':1,'required':3}]},"
                + "{'missionId':'libre','free':true,'completed':true}],'rewards':[" + rewards + "]}\"";
    }

    @Test
    void appOpensTheCardAndAClaimableChestIsClaimed() {
        try {
            // Once access is granted, key v opens the app and the click at 232 140 opens the card
            // screen. That screen sends a request before the sync arrives.
            List<String> out = TestHost.run("s2c bingo:access true", "key v", "clickat 232 140",
                    sync("{'hito':1,'lines':1,'unlocked':true},{'hito':0,'unlocked':false}"), "screen");
            assertTrue(out.contains("[screen] BingoScreen"), out.toString());
            assertTrue(out.contains("[c2s unhandled] bingo:request Request[]"), out.toString());
            // 1 of 24 cells done, one line, the missions with their progress.
            assertTrue(out.contains("  | 1/24  @164,196"), out.toString());
            assertTrue(out.contains("  | 1  @172,217"), out.toString());
            assertTrue(out.contains("  | Pesca  @425,136") && out.contains("  | 1/3  @468,137"), out.toString());
            assertTrue(out.contains("  | 5/5  @468,160"), out.toString());

            // The first chest is unlocked and not claimed, so hovering shows the open hint and
            // clicking sends a claim for hito 1.
            out = TestHost.run("hover 260 251", "clickat 260 251");
            assertTrue(out.contains("  | Haz clic para abrirlo  @260,261"), out.toString());
            assertTrue(out.contains("[c2s unhandled] bingo:claim Claim[hito=1]"), out.toString());
        } finally {
            TestHost.run("close", "s2c bingo:access false");
        }
        List<String> out = TestHost.run("key v", "screen", "close");
        assertFalse(out.stream().anyMatch(l -> l.startsWith("  | Bingo  @")), "the app hides again: " + out);
    }

    @Test
    void onlyAnUnlockedUnclaimedChestIsClaimedAndABrokenSyncEmptiesTheCard() {
        try {
            List<String> out = TestHost.run("s2c bingo:access true", "key v", "clickat 232 140",
                    sync("{'hito':1,'lines':1,'unlocked':true,'claimed':true,'label':'&6Caja'},{'hito':0,'unlocked':false}"),
                    "hover 260 251", "clickat 260 251", "clickat 342 251");
            assertTrue(out.contains("  | Caja  @260,261"), "a claimed chest shows its prize: " + out);
            // Neither the claimed chest at 260 251 nor the locked one at 342 251 may send a claim.
            assertFalse(out.stream().anyMatch(l -> l.startsWith("[c2s unhandled] bingo:claim")), out.toString());

            // A payload that is not JSON clears the card, and the screen falls back to the no-card
            // text.
            out = TestHost.run("s2c bingo:sync \"no es json\"", "screen");
            assertTrue(out.contains("  | Aun no tienes carton de bingo  @266,188"), out.toString());
        } finally {
            TestHost.run("close", "s2c bingo:access false");
        }
    }
}
