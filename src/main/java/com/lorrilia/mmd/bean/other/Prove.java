package com.lorrilia.mmd.bean.other;

import java.io.File;

/**
 * One cell of the proof-picture grid: either a picked file (id 0) or the "add" cell, whose id is
 * the drawable shown and whose file is null. deleteStatus marks a file cell showing its delete
 * button.
 */
public final class Prove {

    private final File file;
    private final int id;
    private boolean deleteStatus;

    public Prove(File file, int id, boolean deleteStatus) {
        this.file = file;
        this.id = id;
        this.deleteStatus = deleteStatus;
    }

    public File getFile() {
        return file;
    }

    public int getId() {
        return id;
    }

    public boolean isDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(boolean deleteStatus) {
        this.deleteStatus = deleteStatus;
    }
}
