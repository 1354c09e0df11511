/*
 * Holds the top-level switch state together with the list of per-entry UGCSubSwitch items, both
 * plain fields behind getters and setters.
 */
package com.drarevel.android.data.actor.model;

import java.util.List;

public class UGCSwitchs {
    private boolean open;
    private List<UGCSubSwitch> entryUrlVOs;

    public List<UGCSubSwitch> getEntryUrlVOs() {
        return entryUrlVOs;
    }

    public void setEntryUrlVOs(List<UGCSubSwitch> entryUrlVOs) {
        this.entryUrlVOs = entryUrlVOs;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
