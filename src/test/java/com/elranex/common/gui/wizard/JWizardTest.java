/*
 * Checks page navigation in the wizard and panel removal in the deck. Three anonymous pages log
 * every show and hide, with the page coming next, into one list, and an action listener logs the
 * finish command in the same list, so one string comparison fixes the whole order of events. The
 * sequence manager's link from a to c makes Next skip page b, and Back returns along the path
 * taken.
 */
package com.elranex.common.gui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class JWizardTest
{
    /** Pages follow the sequence manager, else the order added; back retraces; finish is reported. */
    @Test
    public void wizardChainsPagesAndFinishes()
    {
        // Shared log for page callbacks and action commands, in the order they fire.
        final List<String> seen = new ArrayList<String>();
        JWizard wizard = new JWizard();
        for (String id : new String[] { "a", "b", "c" }) {
            wizard.addPanel(id, new WizardPanel(wizard, "Page " + id, "about " + id) {
                public void showPage()
                {
                    seen.add("show " + id);
                }

                public void hidePage(String next)
                {
                    seen.add("hide " + id + ">" + next);
                }
            });
        }
        // Page c is reached through the wizard's page table and is the only page allowed to
        // finish.
        WizardPanel c = (WizardPanel) wizard.pageMap.get("c");
        c.canFinish = true;
        // Linking a straight to c skips b, so c has no successor and Next is disabled on it.
        wizard.manager.setNext("a", "c");
        wizard.addActionListener(e -> seen.add(e.getActionCommand()));

        assertEquals("a", wizard.getCurrent());
        assertFalse(wizard.btnBack.isEnabled());
        wizard.btnNext.doClick();
        assertEquals("c", wizard.getCurrent());
        assertFalse(wizard.btnNext.isEnabled());
        assertTrue(wizard.btnFinish.isEnabled());
        // Back from c lands on a, not b, since it retraces the path actually taken.
        wizard.btnBack.doClick();
        assertEquals("a", wizard.getCurrent());
        wizard.btnNext.doClick();
        wizard.btnFinish.doClick();
        // The first "show a" comes from setup; Finish hides c with a null next page before the
        // "finish" command is sent.
        assertEquals("[show a, hide a>c, show c, hide c>a, show a, hide a>c, show c, hide c>null, finish]", seen.toString());
    }

    /** A panel removed from the deck is gone from its list and its table. */
    @Test
    public void deckPanelRemovesPanel()
    {
        JWizard wizard = new JWizard();
        WizardPanel a = new WizardPanel(wizard, "A", "");
        WizardPanel b = new WizardPanel(wizard, "B", "");
        // The deck is built on its own sequence manager, apart from the wizard.
        DeckPanel deck = new DeckPanel(new SequenceManager());
        deck.addPanel("a", a);
        deck.addPanel("b", b);
        // After a is removed, b moves from index 1 to 0, and the name "a" no longer finds a
        // component.
        deck.remove(a);
        assertEquals(0, deck.getIndex("b"));
        assertEquals(null, deck.getComponent("a"));
    }
}
