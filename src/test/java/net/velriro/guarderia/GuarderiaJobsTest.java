/*
 * Drives the PokePad daycare app through the test host's text commands: the server side is played
 * by injecting guarderia_sync packets carrying JSON, and the checks read the printed screen
 * listings and the client packets the host prints as unhandled. openApp grants the permission,
 * opens the app and feeds it a slot list, and each test then clicks fixed screen coordinates. The
 * first test covers slot states, tooltips sent by the server, the unavailable message and the
 * screen shown after collecting an egg. The second puts three Pokémon in the player's PC and picks
 * a breeding pair through the pair screen. Both tests close the screens and revoke the permission
 * in finally.
 */
package net.velriro.guarderia;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_2561;
import net.velriro.TestHost;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Guardería app (rank-gated), its slot band and actions, and a breeding picked from the PC. */
class GuarderiaJobsTest {
    /**
     * Turned on by openApp and off again in each finally block, so the app stays gated for
     * whatever runs next.
     */
    private static final String PERM = "nautic.command.guarderia";
    /** The confirmation popup's "yes" on a PokePad screen. */
    private static final String YES = "clickat 286 201";

    /**
     * The whole JSON is wrapped in double quotes so the host reads it as one argument, which is
     * why the payloads use single quotes inside.
     */
    private static String sync(String json) {
        return "s2c pokepad:guarderia_sync \"" + json + "\"";
    }

    /** Opens the app: the status request brings the daycare flag, the app is on the second page. */
    private static List<String> openApp(String slotsJson) {
        // Order matters: the permission is set before the app is clicked, "click 1" turns to the
        // second page, the click at 397,140 opens the app, then the slot sync arrives and "screen"
        // prints the listing that the tests search.
        return TestHost.run("perm " + PERM + " true", "key v", "click 1", "clickat 397 140", sync(slotsJson), "screen");
    }

    @Test
    void slotsDriveTheBandAndEachSlotItsAction() {
        try {
            // Four slots, one per band state: breeding at half progress, an egg ready, a slot for
            // sale with its cost, and a slot locked behind a permission.
            List<String> out = openApp("{'kind':'slots','slots':[{'index':0,'state':'BREEDING','parent1':'Pikachu','parent2':'Ditto',"
                    + "'progress':0.5,'remaining':300},{'index':1,'state':'EGG_READY','species':'cobblemon:eevee'},"
                    + "{'index':2,'state':'BUYABLE','cost':5000,'currencyLabel':'PokéDólares'},"
                    + "{'index':3,'state':'LOCKED','permission':'nautic.daycare.extraslots.2'}]}");
            // Opening the app asks for both tooltips and slots; no server handler answers, so the
            // host prints each request as unhandled.
            assertTrue(out.contains("[c2s unhandled] pokepad:guarderia_request Request[query=tooltips]"), out.toString());
            assertTrue(out.contains("[c2s unhandled] pokepad:guarderia_request Request[query=slots]"), out.toString());
            assertTrue(out.contains("  | Criando...  @324,140") && out.contains("  | Pikachu × Ditto  @324,149"), out.toString());
            // The remaining-time text is formatted by the client, so only the percentage from
            // progress 0.5 is matched.
            assertTrue(out.stream().anyMatch(l -> l.startsWith("  | 50%  ·  faltan ")), out.toString());

            // The server's tooltips replace the built-in texts.
            out = TestHost.run(sync("{'kind':'tooltips','entries':{'slot-criando-titulo':'&6Incubando...'}}"), "screen",
                    "hover 269 111", "hover 289 111");
            // The tooltip entry replaces the built-in breeding title; the printed line shows the
            // text without the &6 code.
            assertTrue(out.contains("  | Incubando...  @324,140"), out.toString());
            // Slots sit 20 pixels apart from x=249, so the hover at 269 is slot 2 (for sale) and
            // the one at 289 is slot 3 (rank-locked).
            assertTrue(out.contains("  | Coste: 5000 PokéDólares  @269,131"), out.toString());
            assertTrue(out.contains("  | Necesitas el rango Maestro  @289,131"), out.toString());

            // Clicks the locked slot, then the slot for sale followed by the confirmation, then
            // the egg slot at 249 (slot 1).
            out = TestHost.run("clickat 289 111", "clickat 269 111", YES, "clickat 249 111");
            // No packet may name slot 3: a click on a rank-locked slot must send nothing.
            assertFalse(out.stream().anyMatch(l -> l.contains("Slot[slotIndex=3]")), "a rank-locked slot does nothing: " + out);
            assertTrue(out.contains("[c2s unhandled] pokepad:guarderia_buy_slot BuySlot[slotIndex=2]"), out.toString());
            assertTrue(out.contains("[c2s unhandled] pokepad:guarderia_collect CollectEgg[slotIndex=1]"), out.toString());

            // A sync marking the daycare unavailable, then malformed JSON; the assertion expects
            // the unavailable message to remain after the broken packet.
            out = TestHost.run(sync("{'kind':'slots','available':false,'slots':[]}"), sync("{roto"), "screen");
            assertTrue(out.contains("  | La guardería no está disponible ahora mismo.  @221,188"), out.toString());

            out = TestHost.run(sync("{'kind':'result','action':'collect','ok':true}"), "screen");
            // A successful collect result leads straight to the pair screen for a new breeding.
            assertTrue(out.contains("[screen] GuarderiaPairScreen"), "after the egg, a new breeding: " + out);
        } finally {
            TestHost.run("close", "close", "perm " + PERM + " false");
        }
    }

    @Test
    void breedingWithParentsPickedFromThePc() {
        // The test player's PC; the three Pokémon added below are removed in finally so the PC is
        // left as it was.
        PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(TestHost.get().player());
        Pokemon macho = pokemon("pikachu", Gender.MALE, "Chispa");
        Pokemon hembra = pokemon("pikachu", Gender.FEMALE, "Luz");
        Pokemon ditto = pokemon("ditto", Gender.GENDERLESS, "Dito");
        pc.add(macho);
        pc.add(hembra);
        pc.add(ditto);
        // Carries the player's UUID as the store id and is sent after each click that opens the
        // PC, playing the server's reply that the PC is ready.
        String storeReady = sync("{'kind':'pcReady','storeId':'" + TestHost.get().player().method_5667() + "'}");
        try {
            // A single free slot: clicking it opens the pair screen at once.
            List<String> out = openApp("{'kind':'slots','slots':[{'index':0,'state':'FREE'}]}");
            assertTrue(out.contains("[screen] GuarderiaPairScreen"), "a free slot opens the pair screen: " + out);

            // Ditto goes in the male's box.
            out = TestHost.run("clickat 260 170", storeReady, "screen", "screen");
            // Opening a box requests the PC from the server before the PC screen lists its
            // buttons.
            assertTrue(out.contains("[c2s unhandled] pokepad:guarderia_request Request[query=pc]"), out.toString());
            // button() reads Dito's index from the listing just printed; the click at 432,190 then
            // closes the PC and sends close_pc.
            out = TestHost.run("click " + button(out, "Dito"), "clickat 432 190", storeReady, "screen", "screen");
            assertTrue(out.contains("[c2s unhandled] pokepad:guarderia_close_pc ClosePc[]"), out.toString());
            // For the female's box: a male cannot be picked, Ditto is refused as it is in the other box.
            out = TestHost.run("click " + button(out, "Chispa"), "click " + button(out, "Dito"), "screen");
            assertTrue(out.contains("[screen] PCGUI \"cobblemon.ui.pc.title\""), out.toString());
            assertTrue(out.stream().anyMatch(l -> l.startsWith("  | Ya está en el otro hueco")), out.toString());
            out = TestHost.run("click " + button(out, "Luz"), "screen");
            // The quote key is male UUID, female UUID and gender option; Ditto fills the male
            // place because it was picked for that box.
            String quote = "quote:" + ditto.getUuid() + ":" + hembra.getUuid() + ":RANDOM";
            assertTrue(out.contains("[c2s unhandled] pokepad:guarderia_request Request[query=" + quote + "]"), out.toString());
            // Until the quote answer arrives the screen shows a waiting text.
            assertTrue(out.contains("  | Calculando...  @326,216"), out.toString());

            // The quote echoes the chosen pair; the hover prints the result line, then the click
            // and the confirmation send the breed packet.
            out = TestHost.run(sync("{'kind':'quote','male':'" + ditto.getUuid() + "','female':'" + hembra.getUuid() + "',"
                    + "'gender':'RANDOM','compatible':true,'species':'cobblemon:pichu','ivs':{'hp':'31'},'duration':600}"),
                    "hover 345 190", "clickat 345 190", YES);
            // The line shows the quoted species with the random-gender label.
            assertTrue(out.stream().anyMatch(l -> l.startsWith("  | ★ Pichu (⚲ Aleatorio)")), out.toString());
            assertTrue(out.contains("[c2s unhandled] pokepad:guarderia_breed Breed[male=" + ditto.getUuid() + ", female="
                    + hembra.getUuid() + ", gender=RANDOM]"), out.toString());

            // A successful breed result returns to the main daycare screen.
            out = TestHost.run(sync("{'kind':'result','action':'breed','ok':true}"), "screen", "screen");
            assertTrue(out.contains("[screen] GuarderiaScreen"), out.toString());
        } finally {
            // Runs even when an assertion fails, so these three never stay in the PC for later
            // tests.
            pc.remove(macho);
            pc.remove(hembra);
            pc.remove(ditto);
            TestHost.run("close", "close", "perm " + PERM + " false");
        }
    }

    /**
     * The nickname is the label the PC buttons print and that button() searches for.
     */
    private static Pokemon pokemon(String species, Gender gender, String nickname) {
        Pokemon pokemon = new Pokemon();
        pokemon.setSpecies(PokemonSpecies.getByName(species));
        pokemon.setGender(gender);
        pokemon.setNickname(class_2561.method_43470(nickname));
        return pokemon;
    }

    /** The index of the PC screen's button labelled with that name, from the last screen listing. */
    private static int button(List<String> out, String label) {
        // Walks backwards so the most recent listing wins when the output holds several screens.
        for (int i = out.size() - 1; i >= 0; i--) {
            String line = out.get(i);
            // Button lines look like `  [4] "Dito"`: the text from index 3 up to the first ']' is
            // the number, here 4.
            if (line.startsWith("  [") && line.contains("\"" + label + "\"")) {
                return Integer.parseInt(line.substring(3, line.indexOf(']')));
            }
        }
        // Fails with the whole output so the missing label can be seen.
        throw new AssertionError("no button " + label + " in " + out);
    }
}
