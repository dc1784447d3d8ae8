/*
 * Builds a model of two calculators joined by a control flow, then drives WFEditorBean's condition
 * radio buttons and expression field and checks what updateControlFlow writes into the flow. It
 * then calls the bean's private validateCondition through reflection: a logical expression must
 * pass, and a numeric one must be refused with a message.
 */
package com.elranex.common.gui.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.elranex.common.gui.GuiTestUtil;
import com.elranex.sdk.calc.CalculationField;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtModelManager;
import com.elranex.sdk.server.Logon;
import com.elranex.system.sdk.model.DtControlFlowImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;

/** A workflow link's condition set through the editor: Always, Sometimes with an expression, Never. */
public class WFEditorBeanTest
{
    @Test
    public void conditionIsSetAndANonBooleanOneIsRefused() throws Throwable
    {
        Logon.initStandalone();
        DtComponent root = DtModelManager.createEmptyModel().getRootComponent();
        DtComponent a = DtModelManager.createBareComponent("com.elranex.component.Calculator", "A");
        DtComponent b = DtModelManager.createBareComponent("com.elranex.component.Calculator", "B");
        root.addComponent(a);
        root.addComponent(b);
        // x is declared Real on A, so the expressions below can refer to it, and "x + 1" gives a
        // Real rather than a logical value.
        a.addParameter(DtModelManager.createScalarVariable("x", "com.elranex.datatype.Real", 1, 1, null, null));
        DtControlFlowImpl flow = new DtControlFlowImpl(a, b);
        root.addControlFlow(flow);

        WFEditorBean bean = new WFEditorBean();
        bean.setControlFlow(flow);
        // Radio index 1 is the expression choice, so after updateControlFlow the typed text
        // becomes the flow's condition word for word.
        GuiTestUtil.find(bean, javax.swing.JRadioButton.class).get(1).doClick();
        GuiTestUtil.find(bean, CalculationField.class).get(0).setText("x > 1 && x < 5");
        bean.updateControlFlow();
        assertEquals("x > 1 && x < 5", flow.getCondition());

        // Index 2 stores the literal "false" and index 0 clears the condition to null, so each
        // choice is checked only after its own updateControlFlow.
        GuiTestUtil.find(bean, javax.swing.JRadioButton.class).get(2).doClick();
        bean.updateControlFlow();
        assertEquals("false", flow.getCondition());
        GuiTestUtil.find(bean, javax.swing.JRadioButton.class).get(0).doClick();
        bean.updateControlFlow();
        assertNull(flow.getCondition());

        // The method is private, so reflection opens it, and Method.invoke wraps anything it
        // throws in InvocationTargetException, which is why the message is read from getCause.
        Method validate = WFEditorBean.class.getDeclaredMethod("validateCondition", String.class);
        validate.setAccessible(true);
        validate.invoke(bean, "!(x >= 2)");
        try {
            validate.invoke(bean, "x + 1");
            fail("a Real expression was taken as a condition");
        } catch (InvocationTargetException e) {
            assertEquals("The expression does not produce a logical value.", e.getCause().getMessage());
        }
    }
}
