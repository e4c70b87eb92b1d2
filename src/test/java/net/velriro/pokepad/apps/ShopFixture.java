package net.velriro.pokepad.apps;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.CosmeticsBackend;
import net.fabricmc.loader.api.FabricLoader;
import net.velriro.TestHost;
import net.velriro.client.cosmetics.cosmetic.CosmeticManager;
import net.velriro.client.cosmetics.cosmetic.PlayerCosmetics;
import net.velriro.diosescoinsapi.api.DiosesCoins;
import net.velriro.economy.api.EconomyAPI;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** What the shop apps' tests set up: balances, Tebex prices (dmontebex's catalog.json) and a cosmetics session. */
final class ShopFixture {
    private ShopFixture() {}

    static UUID steve() {
        return TestHost.get().player().method_5667();
    }

    /** Sets Steve's DiosesCoins to {@code amount}; returns the balance it had. */
    static long coins(long amount) {
        long before = DiosesCoins.getBalance(steve()).join();
        // Only the difference moves. For example, from 1200 to 500 withdraws 700. An equal amount
        // moves nothing.
        if (amount > before) DiosesCoins.deposit(steve(), amount - before, "test").join();
        if (amount < before) DiosesCoins.withdraw(steve(), before - amount, "test").join();
        return before;
    }

    static long coins() {
        return DiosesCoins.getBalance(steve()).join();
    }

    /** Sets Steve's PokéDólares to {@code amount}; returns the balance they had. */
    static long pokedollars(long amount) {
        long before = pokedollars();
        if (amount != before) {
            // One transaction of the absolute difference. Its direction is chosen by to() or
            // from().
            EconomyAPI.Transaction t = EconomyAPI.createTransaction().amount(Math.abs(amount - before)).currency("pokedolares");
            (amount > before ? t.to(steve()) : t.from(steve())).execute().join();
        }
        return before;
    }

    static long pokedollars() {
        return EconomyAPI.getBalance(steve(), "pokedolares").join().longValue();
    }

    /** Puts a cosmetic's DiosesCoins price in the Tebex catalogue (a price <= 0 takes it out). */
    static void price(String cosmeticId, long price) {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("dmontebex").resolve("catalog.json");
        try {
            JsonObject root = Files.exists(file) ? JsonParser.parseString(Files.readString(file)).getAsJsonObject() : new JsonObject();
            if (!root.has("cosmetics")) root.add("cosmetics", new JsonObject());
            JsonObject cosmetics = root.getAsJsonObject("cosmetics");
            // Removing first lets a new price replace the old entry and lets a price <= 0 leave
            // the id absent.
            cosmetics.remove(cosmeticId);
            if (price > 0) {
                JsonObject entry = new JsonObject();
                entry.addProperty("price", price);
                cosmetics.add(cosmeticId, entry);
            }
            Files.createDirectories(file.getParent());
            // An absent file counts as time 0.
            FileTime previous = Files.exists(file) ? Files.getLastModifiedTime(file) : FileTime.fromMillis(0);
            Files.writeString(file, root.toString());
            // The stamp is at least 1 s past the previous one, so every write reads as newer to a
            // modification-time check. For example, a previous stamp at now+500 ms gives now+1500
            // ms.
            Files.setLastModifiedTime(file, FileTime.fromMillis(Math.max(System.currentTimeMillis(), previous.toMillis() + 1000)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The session token the game server would send; then Steve's cosmetics are read from the backend. */
    static void session() {
        // 86_400_000 ms is 24 hours, so the token expires a day from now.
        TestHost.run("s2c velriro:cosmetics_session_token " + CosmeticsBackend.token(steve(), System.currentTimeMillis() + 86_400_000L)
                + " " + (System.currentTimeMillis() + 86_400_000L));
        // Clearing first makes cosmetics() null until a fresh read arrives; otherwise the wait
        // below would pass on the old data.
        CosmeticManager.getInstance().clearPlayer(steve());
        await("Steve's cosmetics read", () -> cosmetics() != null);
    }

    static PlayerCosmetics cosmetics() {
        return CosmeticManager.getInstance().getCosmetics(steve());
    }

    /** Runs client ticks until the condition holds (the cosmetics API answers on its own threads). */
    static void await(String what, BooleanSupplier condition) {
        // Gives up after 30 s, ticking every 25 ms. The final assertion then fails with the
        // description passed in.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            TestHost.run("tick");
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean(), what);
    }
}
