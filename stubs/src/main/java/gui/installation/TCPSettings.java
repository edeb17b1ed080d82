// Stand-in for the host program (teach-pendant host): an installation's TCP settings (one TCP, the selected one).
package gui.installation;

import com.ur.view.tcp.core.TCP;

public class TCPSettings {
    private final TCP selected;

    TCPSettings(TCP selected) {
        this.selected = selected;
    }

    public TCP getSelectedTCP() {
        return selected;
    }
}
