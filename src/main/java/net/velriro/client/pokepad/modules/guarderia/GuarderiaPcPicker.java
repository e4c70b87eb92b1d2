package net.velriro.client.pokepad.modules.guarderia;

import java.util.UUID;

/**
 * Abre el PC de Cobblemon como selector de progenitor de la Guardería, vía
 * {@link com.cobblemon.mod.common.client.gui.pc.PCGUIConfiguration}.
 */
public final class GuarderiaPcPicker {

    private static final org.slf4j.Logger LOGGER =
            org.slf4j.LoggerFactory.getLogger("velriro-pokepad");

    private GuarderiaPcPicker() {}

    /**
     * @return {@code true} si se pudo abrir el PC; {@code false} si algo salió mal, caso en el que
     * se avisa al server con {@link GuarderiaClientNetwork#closePc()}.
     */
    public static boolean open(UUID storeId, GuarderiaPairScreen pareja, boolean forMale) {
        try {
            net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
            com.cobblemon.mod.common.client.storage.ClientPC pc =
                    com.cobblemon.mod.common.client.CobblemonClient.INSTANCE.getStorage()
                            .getPcStores().get(storeId);
            com.cobblemon.mod.common.client.storage.ClientParty party =
                    com.cobblemon.mod.common.client.CobblemonClient.INSTANCE.getStorage().getParty();

            // An unknown storeId opens nothing. The server is told the picker closed, the same as
            // in the failure path below.
            if (pc == null) {
                GuarderiaClientNetwork.closePc();
                return false;
            }

            // Cerrar sin elegir = volver a la pareja.
            kotlin.jvm.functions.Function1<com.cobblemon.mod.common.client.gui.pc.PCGUI, kotlin.Unit> onCloseRequest =
                    gui -> {
                        // Closing the PC without choosing hands control back to the pair screen.
                        pareja.returnFromPc();
                        return kotlin.Unit.INSTANCE;
                    };
            // Elegir = pasar el Pokémon elegido a la pantalla de pareja.
            kotlin.jvm.functions.Function3<com.cobblemon.mod.common.client.gui.pc.PCGUI,
                    com.cobblemon.mod.common.api.storage.StorePosition,
                    com.cobblemon.mod.common.pokemon.Pokemon, kotlin.Unit> onSelectPokemon =
                    (gui, pos, elegido) -> {
                        pareja.chooseFromPc(elegido, forMale);
                        return kotlin.Unit.INSTANCE;
                    };
            // Solo se pueden elegir los candidatos válidos.
            kotlin.jvm.functions.Function1<com.cobblemon.mod.common.pokemon.Pokemon, Boolean> isSelectable =
                    elegido -> GuarderiaCandidates.isEligible(elegido, forMale);
            com.cobblemon.mod.common.client.gui.pc.PCGUIConfiguration conf =
                    new com.cobblemon.mod.common.client.gui.pc.PCGUIConfiguration(
                            onCloseRequest, onSelectPokemon, true, isSelectable);
            com.cobblemon.mod.common.client.gui.pc.PCGUI gui = new com.cobblemon.mod.common.client.gui.pc.PCGUI(
                    pc, party, conf, 0, java.util.Set.of());

            mc.method_1507(gui);
            // El aviso del rechazo se pinta sobre esta instancia del PC.
            GuarderiaPcNotice.clear();
            // Cleared after switching screens and before hooking, so a notice left from an earlier
            // PC does not show here. The render hook is bound to this gui instance only.
            net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.afterRender(gui).register(
                    (screen, graphics, mouseX, mouseY, delta) ->
                            GuarderiaPcNotice.render(graphics, screen.field_22789, screen.field_22790));
            return true;
        } catch (Throwable t) {
            // Any failure, including errors thrown by the Cobblemon client, is logged and reported
            // to the server as a closed picker, and the caller gets false.
            LOGGER.error("[Guardería] No se pudo abrir el PC como selector de progenitor", t);
            GuarderiaClientNetwork.closePc();
            return false;
        }
    }
}
