// Stand-in for the host program (teach-pendant host): a tool centre point, its offset from the flange.
package com.ur.view.tcp.core;

import com.ur.monitor.model.Pose6d;

public class TCP {
    private Pose6d offset = new Pose6d(0, 0, 0, 0, 0, 0);

    public Pose6d getOffset() {
        return offset;
    }

    public void setOffset(Pose6d offset) {
        this.offset = offset;
    }
}
