// Stands for the SDK source generator's controller; here it only finds source templates by name in its template folder.
package com.elranex.sdk.generator.controllers;

import com.elranex.sdk.generator.SDKGeneratorException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class SDKController
{
    private final File templateDir;

    public SDKController(File templateDir)
    {
        this.templateDir = templateDir;
    }

    /** The template file of that name in the template folder. */
    public URL getTemplate(String templateName) throws SDKGeneratorException
    {
        File f = new File(templateDir, templateName);
        if (!f.isFile())
        {
            throw new SDKGeneratorException(new com.elranex.common.i18n.IString(SDKController.class, 1,
                "Template file not found: {0}", f.getAbsolutePath()));
        }
        try
        {
            return f.toURI().toURL();
        }
        catch (MalformedURLException e)
        {
            throw new IllegalArgumentException(e);
        }
    }
}
