/*
 * Plays a player scan: scan() sends the packet the client mixin would send, lets the host settle,
 * and returns only the lines printed since then, while the client stores the answer in
 * PlayerScanState's static fields. One test prepares a joined target's medals, clan and Pokédex
 * data and checks the stored result; another scans a UUID of no joined player and expects no
 * answer. The third opens the Pokédex app from the PokePad and presses its rewards button.
 */
package net.velriro.pokedexscan;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokedex.PokedexManager;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.velriro.TestHost;
import net.velriro.clans.clan.Clan;
import net.velriro.clans.manager.ClansManager;
import net.velriro.client.pokedexscan.PlayerScanState;
import net.velriro.main.pokedexscan.C2SScanPlayerPacket;
import net.velriro.medallero.manager.MedalManager;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Scanning a player with the Pokédex, and the rewards button on the Pokédex screen. */
class PokedexScanJobsTest {

    private static Pokemon of(String species) {
        Pokemon pokemon = new Pokemon();
        pokemon.setSpecies(PokemonSpecies.getByName(species));
        return pokemon;
    }

    /** Sends what the scanner mixin sends after aiming at the player for 35 ticks; returns what was printed. */
    private static List<String> scan(UUID target) {
        // Cleared first so a previous scan cannot satisfy the assertions; the offline test relies
        // on this to see an empty name.
        PlayerScanState.clear();
        // Remembers the output length so the returned sublist holds only this scan's lines.
        int from = TestHost.output().size();
        ClientPlayNetworking.send(new C2SScanPlayerPacket(target));
        TestHost.get().settle();
        List<String> all = TestHost.output();
        return all.subList(from, all.size());
    }

    @Test
    void scanShowsMedalsClanAndPokedexCounts() {
        TestHost.run("join Escaneada");
        UUID target = TestHost.get().server().method_3760().byName("Escaneada").method_5667();
        // Two medals, only one of them from Kanto.
        MedalManager.getInstance().setMedals(target, Set.of("kanto_agua", "johto_bicho"));
        // The tag is written with an & code; the scan result is expected to carry it converted to
        // §.
        ClansManager.getInstance().join(target, new Clan("&b[AGUA]"));
        PokedexManager dex = Cobblemon.INSTANCE.getPlayerDataManager().getPokedexData(target);
        // One species obtained and another only encountered: 1 caught and 2 seen.
        dex.obtain(of("pikachu"));
        dex.encounter(of("bulbasaur"));

        List<String> out = scan(target);
        assertTrue(out.contains("[c2s] velriro:scan_player"), out.toString());
        assertTrue(out.contains("[s2c] velriro:scan_player_result"), out.toString());
        assertEquals("Escaneada", PlayerScanState.playerName);
        assertEquals("§b[AGUA]", PlayerScanState.clanTag.getString(), "& codes without MiniMessage");
        // The result lists nine Kanto medals; each owned flag is true only where the id is
        // kanto_agua, so johto_bicho shows nowhere.
        assertEquals(9, PlayerScanState.medalIds.size(), "the nine Kanto medals");
        for (int i = 0; i < 9; i++) {
            assertEquals(PlayerScanState.medalIds.get(i).equals("kanto_agua"), PlayerScanState.medalOwned.get(i));
        }
        assertEquals(1, PlayerScanState.pokemonCaught);
        assertEquals(2, PlayerScanState.pokemonSeen);
    }

    @Test
    void offlineTargetGetsNoAnswer() {
        // A name-based UUID that no joined player has.
        List<String> out = scan(UUID.nameUUIDFromBytes("nadie-conectado".getBytes()));
        assertTrue(out.contains("[c2s] velriro:scan_player"), out.toString());
        assertFalse(out.contains("[s2c] velriro:scan_player_result"), out.toString());
        // The server sends nothing back, so the name is still what clear() left.
        assertEquals("", PlayerScanState.playerName);
    }

    @Test
    void rewardsButtonOnThePokedexScreen() {
        // The Pokédex app of the PokePad: its icon is just above its label.
        List<String> out = TestHost.run("key pokepad", "screen");
        // The Pokédex label line carries its coordinates after the '@'.
        String label = out.stream().filter(l -> l.startsWith("  | Pokédex  @")).findFirst().orElseThrow();
        String[] at = label.substring(label.indexOf('@') + 1).split(",");
        // The icon sits 12 pixels right of and 12 above the label: a label at 220,170 gives a
        // click at 232,158.
        out = TestHost.run("clickat " + (Integer.parseInt(at[0]) + 12) + " " + (Integer.parseInt(at[1]) - 12), "screen");
        assertTrue(out.contains("[screen] PokedexGUI"), out.toString());
        int button = -1;
        // Takes the index between the first brackets of the last line with the rewards label.
        for (String line : out) {
            if (line.contains("(Recompensas)")) button = Integer.parseInt(line.substring(line.indexOf('[') + 1, line.indexOf(']')));
        }
        assertTrue(button >= 0, out.toString());
        out = TestHost.run("click " + button, "close");
        assertTrue(out.contains("[chat-command] /dexrewards"), out.toString());
    }
}
