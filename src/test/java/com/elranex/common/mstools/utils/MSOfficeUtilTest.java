/*
 * Checks behaviour on a machine without Office: both install checks report false, the Excel
 * extension for the registry version is ".xls", the Excel version is unknown, and starting Excel
 * fails with an InvocationTargetException whose cause is named ComException.
 */
package com.elranex.common.mstools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.elranex.common.mstools.excel.ExcelApplication;

import java.lang.reflect.InvocationTargetException;

import org.junit.Test;

public class MSOfficeUtilTest {
    @Test
    public void officeIsNotInstalledAndExcelCannotBeStarted() throws Exception {
        assertFalse(MSOfficeUtil.isExcelInstalled());
        assertFalse(MSOfficeUtil.isWordInstalled());
        assertEquals(".xls", MSOfficeUtil.getExcelExtension(MSOfficeUtil.getExcelVersionFromRegistry()));
        assertEquals(MSOfficeUtil.OFFICE_VERSION_UNKNOWN, MSOfficeUtil.getVersionFromExcel());
        try {
            new ExcelApplication(false);
            fail("Excel started without a COM server");
        } catch (InvocationTargetException expected) {
            assertEquals("ComException", expected.getCause().getClass().getSimpleName());
        } finally {
            // Runs whether or not the constructor threw, so releaseExcel is called on both paths.
            ExcelApplication.releaseExcel();
        }
    }
}
