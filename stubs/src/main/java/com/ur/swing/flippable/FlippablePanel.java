// Stand-in for the host program (teach-pendant host): a CardLayout deck that exits the old card and enters the new one.
package com.ur.swing.flippable;

import com.ur.swing.CardPanel;
import com.ur.util.logging.Log;

import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * While the deck is active (entered through enterActiveChild and not yet exited), switchTo exits
 * the current card and enters the new one. While it is inactive, switchTo only shows the card, and
 * the next enterActiveChild enters it. A card is never entered twice without an exit in between.
 */
public class FlippablePanel extends JPanel {

    private final CardLayout layout = new CardLayout();
    private final Map<Class<?>, CardPanel> byKey = new HashMap<Class<?>, CardPanel>();
    private final List<CardPanel> cards = new ArrayList<CardPanel>();
    private final Map<CardPanel, String> names = new HashMap<CardPanel, String>();
    private CardPanel current;
    private boolean active;
    private CardPanel cardParent;

    public FlippablePanel() {
        setLayout(layout);
        setOpaque(false);
    }

    public void setCardParent(CardPanel parent) {
        this.cardParent = parent;
    }

    public void addCardPanel(CardPanel card) {
        addCardPanel(card.getClass(), card);
    }

    public void addCardPanel(Class<? extends CardPanel> key, CardPanel card) {
        byKey.put(key, card);
        if (!names.containsKey(card)) {
            String name = "card" + cards.size();
            cards.add(card);
            names.put(card, name);
            add(card, name);
        }
        if (current == null) {
            current = card;
            layout.show(this, names.get(card));
        }
    }

    public void switchTo(Class<? extends CardPanel> cls) {
        switchTo(cls, null);
    }

    public void switchTo(Class<? extends CardPanel> cls, Object arg) {
        CardPanel card = find(cls);
        if (card == null) {
            Log.warning("FlippablePanel: no card for " + cls);
            return;
        }
        if (active && current != null) {
            current.exit();
        }
        current = card;
        layout.show(this, names.get(card));
        revalidate();
        repaint();
        if (active) {
            card.enter(arg);
        }
    }

    public CardPanel getCurrentCard() {
        return current;
    }

    public void enterActiveChild(Object arg) {
        if (current == null) {
            active = true;
            return;
        }
        if (active) {
            current.exit();
        }
        active = true;
        current.enter(arg);
    }

    public void exitActiveChild() {
        if (active && current != null) {
            current.exit();
        }
        active = false;
    }

    private CardPanel find(Class<?> cls) {
        CardPanel card = byKey.get(cls);
        if (card != null) {
            return card;
        }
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
