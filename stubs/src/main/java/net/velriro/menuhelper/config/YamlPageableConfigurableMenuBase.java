// Stand-in for the maker's mod velriro-menuhelper: net.velriro.menuhelper.config.YamlPageableConfigurableMenuBase, a
// paged chest menu whose title and rows come from <config dir>/<namespace>/menus/<id>.yml (written from the
// defaults when absent); the subclass draws each entry and the extra items.
package net.velriro.menuhelper.config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.function.Supplier;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;
import net.velriro.menuhelper.core.PageableMenu;
import net.velriro.menuhelper.util.LegacyColorUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;

public abstract class YamlPageableConfigurableMenuBase<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger("velriro-menuhelper");

    private final String namespace;
    private final String id;
    private String title;
    private int rows = 6;

    protected YamlPageableConfigurableMenuBase(String namespace, String id) {
        this.namespace = namespace;
        this.id = id;
        this.title = id;
    }

    protected abstract void onItemLoad(PageableMenu<T> menu, int slot, int index, T entry);

    protected abstract void onLoad(PageableMenu<T> menu);

    /** Writes the menu's YAML from the defaults when absent, then reads its title and rows. */
    public void init(String defaultYaml) {
        Path file = FabricLoader.getInstance().getConfigDir().resolve(namespace).resolve("menus").resolve(id + ".yml");
        String yaml = defaultYaml;
        try {
            if (!Files.exists(file)) {
                Files.createDirectories(file.getParent());
                Files.writeString(file, defaultYaml, StandardCharsets.UTF_8);
            }
            yaml = Files.readString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.error("[MenuHelper] No se pudo preparar {}; se usa el men\u00fa por defecto", file, e);
        }
        if (new Yaml().load(yaml) instanceof Map<?, ?> map) {
            if (map.get("title") != null) {
                title = String.valueOf(map.get("title"));
            }
            if (map.get("rows") instanceof Number n) {
                rows = n.intValue();
            }
        }
    }

    /** Opens the first page for the player, with the entries as they are now. */
    public void open(class_3222 player, Supplier<? extends Collection<T>> entries) {
        PageableMenu<T> menu = new PageableMenu<>(rows, LegacyColorUtil.parse(title), player,
                new ArrayList<>(entries.get()), this::onItemLoad, this::onLoad);
        menu.open();
    }
}
