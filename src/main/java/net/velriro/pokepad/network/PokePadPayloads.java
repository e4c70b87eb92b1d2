/*
 * Registers the PokePAD network payload types with Fabric's PayloadTypeRegistry so each payload
 * can be encoded, decoded and routed. registerTypes is the single entry point and calls one
 * private helper per module, starting with the core PokePAD packets. Each helper pairs a payload's
 * TYPE id with its CODEC and files it under playS2C when the server sends it or playC2S when the
 * client sends it. Most modules share one shape: a C2S Request, optional C2S actions, and an S2C
 * Sync carrying state back to the client. The class holds no state and cannot be instantiated.
 */
package net.velriro.pokepad.network;

import net.velriro.pokepad.cazas.network.CazasPackets;
import net.velriro.pokepad.cosmeticos.network.CosmeticsShopPackets;
import net.velriro.pokepad.gts.network.GtsPackets;
import net.velriro.pokepad.guarderia.network.GuarderiaPackets;
import net.velriro.pokepad.kits.network.KitsPackets;
import net.velriro.pokepad.network.packet.C2SPokePadActivityPacket;
import net.velriro.pokepad.network.packet.C2SPokePadStatusRequestPacket;
import net.velriro.pokepad.network.packet.S2COpenPokePadPacket;
import net.velriro.pokepad.network.packet.S2COpenScreenPacket;
import net.velriro.pokepad.network.packet.S2CPokePadProfilePacket;
import net.velriro.pokepad.network.packet.S2CPokePadStatusPacket;
import net.velriro.pokepad.peluqueria.network.PeluqueriaPackets;
import net.velriro.pokepad.peluqueria.network.packet.S2COpenPeluqueriaPacket;
import net.velriro.pokepad.pins.network.PinsPackets;
import net.velriro.pokepad.taxi.network.TaxiPackets;
import net.velriro.pokepad.tesoros.network.TesorosPackets;
import net.velriro.pokepad.tienda.network.ShopPackets;
import net.velriro.pokepad.trabajos.network.TrabajosPackets;
import net.velriro.pokepad.wondertrade.network.WonderTradePackets;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * Registro de tipos de payload de PokePAD y sus módulos (Cazas, GTS, etc.).
 * S2C = servidor envía cliente; C2S = cliente envía servidor.
 */
public final class PokePadPayloads {

    /**
     * Private, so the class is reached only through its static methods.
     */
    private PokePadPayloads() {}

    /**
     * Must run before any receiver for these payloads is registered and before any of them is
     * sent, because Fabric looks up the codec by type id at those points. Guarderia is registered
     * last although its helper is declared first. Each helper only adds entries, so the order of
     * these calls does not change what ends up registered.
     */
    public static void registerTypes() {
        registerCore();
        registerGts();
        registerCazas();
        registerTrabajos();
        registerKits();
        registerPins();
        registerShop();
        registerTesoros();
        registerTaxi();
        registerPeluqueria();
        registerCosmeticos();
        registerWonderTrade();
        registerGuarderia();
    }

    /**
     * One S2C Sync and five C2S payloads: the Request plus four actions, from Breed to ClosePc.
     */
    private static void registerGuarderia() {
        // The direction must match who sends the payload. A type registered only under playS2C
        // cannot be sent from the client, and the reverse holds for playC2S.
        PayloadTypeRegistry.playS2C().register(GuarderiaPackets.Sync.TYPE, GuarderiaPackets.Sync.CODEC);
        PayloadTypeRegistry.playC2S().register(GuarderiaPackets.Request.TYPE, GuarderiaPackets.Request.CODEC);
        PayloadTypeRegistry.playC2S().register(GuarderiaPackets.Breed.TYPE, GuarderiaPackets.Breed.CODEC);
        PayloadTypeRegistry.playC2S().register(GuarderiaPackets.CollectEgg.TYPE, GuarderiaPackets.CollectEgg.CODEC);
        PayloadTypeRegistry.playC2S().register(GuarderiaPackets.BuySlot.TYPE, GuarderiaPackets.BuySlot.CODEC);
        PayloadTypeRegistry.playC2S().register(GuarderiaPackets.ClosePc.TYPE, GuarderiaPackets.ClosePc.CODEC);
    }

    /**
     * Core PokePAD payloads: four sent by the server (profile, open PokePAD, open screen, status)
     * and two sent by the client (status request, activity).
     */
    private static void registerCore() {
        PayloadTypeRegistry.playS2C().register(S2CPokePadProfilePacket.TYPE, S2CPokePadProfilePacket.CODEC);
        PayloadTypeRegistry.playS2C().register(S2COpenPokePadPacket.TYPE, S2COpenPokePadPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(S2COpenScreenPacket.TYPE, S2COpenScreenPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(S2CPokePadStatusPacket.TYPE, S2CPokePadStatusPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(C2SPokePadStatusRequestPacket.TYPE, C2SPokePadStatusRequestPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(C2SPokePadActivityPacket.TYPE, C2SPokePadActivityPacket.CODEC);
    }

    /**
     * GTS is the one module with several S2C payloads: six replies against nine C2S requests and
     * actions. RequestParty, RequestInventory and RequestMyOffers each have an S2C payload with
     * the same name stem.
     */
    private static void registerGts() {
        PayloadTypeRegistry.playS2C().register(GtsPackets.OpenScreen.TYPE, GtsPackets.OpenScreen.CODEC);
        PayloadTypeRegistry.playS2C().register(GtsPackets.PageData.TYPE, GtsPackets.PageData.CODEC);
        PayloadTypeRegistry.playS2C().register(GtsPackets.ActionResult.TYPE, GtsPackets.ActionResult.CODEC);
        PayloadTypeRegistry.playS2C().register(GtsPackets.PartyData.TYPE, GtsPackets.PartyData.CODEC);
        PayloadTypeRegistry.playS2C().register(GtsPackets.InventoryData.TYPE, GtsPackets.InventoryData.CODEC);
        PayloadTypeRegistry.playS2C().register(GtsPackets.MyOffers.TYPE, GtsPackets.MyOffers.CODEC);
        PayloadTypeRegistry.playC2S().register(GtsPackets.RequestPage.TYPE, GtsPackets.RequestPage.CODEC);
        PayloadTypeRegistry.playC2S().register(GtsPackets.Buy.TYPE, GtsPackets.Buy.CODEC);
        PayloadTypeRegistry.playC2S().register(GtsPackets.Cancel.TYPE, GtsPackets.Cancel.CODEC);
        PayloadTypeRegistry.playC2S().register(GtsPackets.ReclaimAll.TYPE, GtsPackets.ReclaimAll.CODEC);
        PayloadTypeRegistry.playC2S().register(GtsPackets.CreatePokemon.TYPE, GtsPackets.CreatePokemon.CODEC);
        PayloadTypeRegistry.playC2S().register(GtsPackets.CreateItem.TYPE, GtsPackets.CreateItem.CODEC);
        PayloadTypeRegistry.playC2S().register(GtsPackets.RequestParty.TYPE, GtsPackets.RequestParty.CODEC);
        PayloadTypeRegistry.playC2S().register(GtsPackets.RequestInventory.TYPE, GtsPackets.RequestInventory.CODEC);
        PayloadTypeRegistry.playC2S().register(GtsPackets.RequestMyOffers.TYPE, GtsPackets.RequestMyOffers.CODEC);
    }

    /**
     * The smallest module, with only the Request/Sync pair and no action payloads.
     */
    private static void registerCazas() {
        PayloadTypeRegistry.playS2C().register(CazasPackets.Sync.TYPE, CazasPackets.Sync.CODEC);
        PayloadTypeRegistry.playC2S().register(CazasPackets.Request.TYPE, CazasPackets.Request.CODEC);
    }

    /**
     * Request/Sync pair plus a single action, SelectJob.
     */
    private static void registerTrabajos() {
        PayloadTypeRegistry.playS2C().register(TrabajosPackets.Sync.TYPE, TrabajosPackets.Sync.CODEC);
        PayloadTypeRegistry.playC2S().register(TrabajosPackets.Request.TYPE, TrabajosPackets.Request.CODEC);
        PayloadTypeRegistry.playC2S().register(TrabajosPackets.SelectJob.TYPE, TrabajosPackets.SelectJob.CODEC);
    }

    /**
     * Claim and Purchase are both client-sent. Sync is the only payload this module registers for
     * the server-to-client direction.
     */
    private static void registerKits() {
        PayloadTypeRegistry.playS2C().register(KitsPackets.Sync.TYPE, KitsPackets.Sync.CODEC);
        PayloadTypeRegistry.playC2S().register(KitsPackets.Request.TYPE, KitsPackets.Request.CODEC);
        PayloadTypeRegistry.playC2S().register(KitsPackets.Claim.TYPE, KitsPackets.Claim.CODEC);
        PayloadTypeRegistry.playC2S().register(KitsPackets.Purchase.TYPE, KitsPackets.Purchase.CODEC);
    }

    /**
     * Equip, Unequip and Purchase are client-sent actions. Sync is the module's only S2C payload.
     */
    private static void registerPins() {
        PayloadTypeRegistry.playS2C().register(PinsPackets.Sync.TYPE, PinsPackets.Sync.CODEC);
        PayloadTypeRegistry.playC2S().register(PinsPackets.Request.TYPE, PinsPackets.Request.CODEC);
        PayloadTypeRegistry.playC2S().register(PinsPackets.Equip.TYPE, PinsPackets.Equip.CODEC);
        PayloadTypeRegistry.playC2S().register(PinsPackets.Unequip.TYPE, PinsPackets.Unequip.CODEC);
        PayloadTypeRegistry.playC2S().register(PinsPackets.Purchase.TYPE, PinsPackets.Purchase.CODEC);
    }

    private static void registerShop() {
        PayloadTypeRegistry.playS2C().register(ShopPackets.Sync.TYPE, ShopPackets.Sync.CODEC);
        PayloadTypeRegistry.playC2S().register(ShopPackets.Request.TYPE, ShopPackets.Request.CODEC);
        PayloadTypeRegistry.playC2S().register(ShopPackets.Trade.TYPE, ShopPackets.Trade.CODEC);
    }

    /**
     * Open and OpenBlock are separate C2S payloads with their own ids and codecs, next to Buy and
     * the usual Request/Sync pair.
     */
    private static void registerTesoros() {
        PayloadTypeRegistry.playS2C().register(TesorosPackets.Sync.TYPE, TesorosPackets.Sync.CODEC);
        PayloadTypeRegistry.playC2S().register(TesorosPackets.Request.TYPE, TesorosPackets.Request.CODEC);
        PayloadTypeRegistry.playC2S().register(TesorosPackets.Buy.TYPE, TesorosPackets.Buy.CODEC);
        PayloadTypeRegistry.playC2S().register(TesorosPackets.Open.TYPE, TesorosPackets.Open.CODEC);
        PayloadTypeRegistry.playC2S().register(TesorosPackets.OpenBlock.TYPE, TesorosPackets.OpenBlock.CODEC);
    }

    private static void registerTaxi() {
        PayloadTypeRegistry.playS2C().register(TaxiPackets.Sync.TYPE, TaxiPackets.Sync.CODEC);
        PayloadTypeRegistry.playC2S().register(TaxiPackets.Request.TYPE, TaxiPackets.Request.CODEC);
        PayloadTypeRegistry.playC2S().register(TaxiPackets.Travel.TYPE, TaxiPackets.Travel.CODEC);
    }

    /**
     * Besides Sync, two more S2C payloads: OwnershipRefresh, and an open packet declared in its
     * own class S2COpenPeluqueriaPacket rather than inside PeluqueriaPackets.
     */
    private static void registerPeluqueria() {
        PayloadTypeRegistry.playS2C().register(PeluqueriaPackets.Sync.TYPE, PeluqueriaPackets.Sync.CODEC);
        PayloadTypeRegistry.playS2C().register(PeluqueriaPackets.OwnershipRefresh.TYPE, PeluqueriaPackets.OwnershipRefresh.CODEC);
        PayloadTypeRegistry.playS2C().register(S2COpenPeluqueriaPacket.TYPE, S2COpenPeluqueriaPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(PeluqueriaPackets.Request.TYPE, PeluqueriaPackets.Request.CODEC);
        PayloadTypeRegistry.playC2S().register(PeluqueriaPackets.Purchase.TYPE, PeluqueriaPackets.Purchase.CODEC);
    }

    /**
     * The one module without a Sync: the client asks with RequestPrices and the server answers
     * with Prices, while OwnershipRefresh is also server-sent. C2S entries come first here, which
     * is harmless because the two directions use separate registries.
     */
    private static void registerCosmeticos() {
        PayloadTypeRegistry.playC2S().register(CosmeticsShopPackets.Purchase.TYPE, CosmeticsShopPackets.Purchase.CODEC);
        PayloadTypeRegistry.playC2S().register(CosmeticsShopPackets.RequestPrices.TYPE, CosmeticsShopPackets.RequestPrices.CODEC);
        PayloadTypeRegistry.playS2C().register(CosmeticsShopPackets.Prices.TYPE, CosmeticsShopPackets.Prices.CODEC);
        PayloadTypeRegistry.playS2C().register(CosmeticsShopPackets.OwnershipRefresh.TYPE, CosmeticsShopPackets.OwnershipRefresh.CODEC);
    }

    /**
     * Begin, Choose and Cancel are client-sent steps, and Sync is the only S2C payload.
     */
    private static void registerWonderTrade() {
        PayloadTypeRegistry.playS2C().register(WonderTradePackets.Sync.TYPE, WonderTradePackets.Sync.CODEC);
        PayloadTypeRegistry.playC2S().register(WonderTradePackets.Request.TYPE, WonderTradePackets.Request.CODEC);
        PayloadTypeRegistry.playC2S().register(WonderTradePackets.Begin.TYPE, WonderTradePackets.Begin.CODEC);
        PayloadTypeRegistry.playC2S().register(WonderTradePackets.Choose.TYPE, WonderTradePackets.Choose.CODEC);
        PayloadTypeRegistry.playC2S().register(WonderTradePackets.Cancel.TYPE, WonderTradePackets.Cancel.CODEC);
    }
}
