// Stand-in for Cobblemon 1.6 com.cobblemon.mod.common.client.gui.pc.StorageWidget: only the members the mod uses.
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.api.storage.StorePosition;

/** The PC's storage area: which box is open and which slot is selected. */
public class StorageWidget {
    private final int boxCount;
    private int box;
    private StorePosition selectedPosition;

    public StorageWidget(int boxCount, int box) {
        this.boxCount = Math.max(1, boxCount);
        this.box = Math.floorMod(box, this.boxCount);
    }

    public int getBox() {
        return box;
    }

    /** Opens another box (wrapping around) and drops the selection. */
    public void setBox(int box) {
        this.box = Math.floorMod(box, boxCount);
        resetSelected();
    }

    public void setSelectedPosition(StorePosition position) {
        this.selectedPosition = position;
    }

    public void resetSelected() {
        this.selectedPosition = null;
    }
}
