/*
 * Checks that a calculator component has a default icon and that ComponentIcon.setIcon stores a
 * custom image as a string in the component's "fiper" view data. It then checks that the icon
 * survives a save and reload of the zipped model and comes back scaled but still red.
 */
package com.elranex.common.gui.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elranex.common.IconUtils;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.server.Logon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.swing.ImageIcon;

import org.junit.Test;

/** A component's icon, and a custom one kept as Base64 in its view data. */
public class ComponentIconTest
{
    @Test
    public void customIconStoredInViewData() throws Throwable
    {
        Logon.initStandalone();
        DtModelManager mm = VariableEditorsExample.buildModel();
        DtComponent calc = mm.getRootComponent().getComponent("Calc");
        assertNotNull(ComponentIcon.getIcon(calc, ComponentIcon.SMALL));

        // A solid red 40 by 40 image makes the stored width and the later colour easy to check.
        BufferedImage red = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Graphics g = red.getGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 40, 40);
        ComponentIcon.setIcon(calc, new ImageIcon(red));
        String stored = calc.getViewData("fiper", "icon");
        assertTrue(stored.length() > 0);
        assertEquals(40, IconUtils.decodeStringAsIcon(stored).getIconWidth());

        // The model is saved to memory and read back, so the icon can come only from the stored
        // view data.
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        mm.saveZippedModel(file);
        DtComponent loaded = DtModelManager.createModel(new ByteArrayInputStream(file.toByteArray()))
            .getRootComponent().getComponent("Calc");
        // MEDIUM yields a 24-pixel icon from the 40-pixel original; the centre pixel (12, 12) is
        // checked with slack because scaling can blend colours.
        ImageIcon icon = ComponentIcon.getIcon(loaded, ComponentIcon.MEDIUM);
        assertEquals(24, icon.getIconWidth());
        BufferedImage back = IconUtils.createBufferedImageFromImage(icon.getImage());
        Color c = new Color(back.getRGB(12, 12));
        assertTrue(c.toString(), c.getRed() > 200 && c.getGreen() < 60);
    }
}
