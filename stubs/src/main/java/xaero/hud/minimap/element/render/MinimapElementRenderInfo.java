// Stand-in for Xaero's Minimap 24.x xaero.hud.minimap.element.render.MinimapElementRenderInfo: only the members the mod uses.
package xaero.hud.minimap.element.render;

/** What a minimap element renderer is told about the current minimap pass (no fields the mod reads). */
public class MinimapElementRenderInfo {
}
