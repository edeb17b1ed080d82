// Stand-in for the host program (teach-pendant host): a tabbed deck that exits the old tab's card and enters the new one.
package com.ur.swing.flippable;

import com.ur.swing.CardPanel;
import com.ur.util.logging.Log;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A tab change (by the user, setSelectedIndex or switchTo) exits the card of the old tab and
 * enters the card of the new one (with null, or switchTo's argument). The cards are also kept in
 * a list of their own, so a card that was moved out of the tabs still takes part in switchTo,
 * enterActiveChild and exitActiveChild.
 */
public class FlippableTabbedPanel extends JPanel {

    private final JTabbedPane tabs = new JTabbedPane();
    private final List<CardPanel> cards = new ArrayList<CardPanel>();
    private CardPanel current;
    private boolean switching;
    private CardPanel cardParent;

    public FlippableTabbedPanel() {
        super(new BorderLayout());
        tabs.setName("flippableTabs");
        add(tabs, BorderLayout.CENTER);
        tabs.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                tabChanged();
            }
        });
    }

    public void addCardPanel(CardPanel card, String title) {
        cards.add(card);
        switching = true;
        try {
            tabs.addTab(title, card);
        } finally {
            switching = false;
        }
        if (current == null) {
            current = card;
        }
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < tabs.getTabCount()) {
            tabs.setSelectedIndex(index);
        }
    }

    public void setCardParent(CardPanel parent) {
        this.cardParent = parent;
    }

    public void switchTo(Class<? extends CardPanel> cls, Object arg) {
        CardPanel card = find(cls);
        if (card == null) {
            Log.warning("FlippableTabbedPanel: no card for " + cls);
            return;
        }
        if (current != null) {
            current.exit();
        }
        current = card;
        int index = tabs.indexOfComponent(card);
        if (index >= 0) {
            switching = true;
            try {
                tabs.setSelectedIndex(index);
            } finally {
                switching = false;
            }
        }
        card.enter(arg);
    }

    public void enterActiveChild(Object arg) {
        if (current != null) {
            current.enter(arg);
        }
    }

    public void exitActiveChild() {
        if (current != null) {
            current.exit();
        }
    }

    private void tabChanged() {
        if (switching) {
            return;
        }
        Component selected = tabs.getSelectedComponent();
        if (!(selected instanceof CardPanel) || selected == current) {
            return;
        }
        CardPanel old = current;
        current = (CardPanel) selected;
        if (old != null) {
            old.exit();
            current.enter(null);
        }
    }

    private CardPanel find(Class<?> cls) {
        for (CardPanel each : cards) {
            if (each.getClass() == cls) {
                return each;
            }
        }
        for (CardPanel each : cards) {
            if (cls.isInstance(each)) {
                return each;
            }
        }
        return null;
    }
}
