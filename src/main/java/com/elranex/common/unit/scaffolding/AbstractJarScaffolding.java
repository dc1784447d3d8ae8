package com.elranex.common.unit.scaffolding;

import com.elranex.common.generator.JarManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

/**
 * The definition of one unit or unit category read from a unit definition file (its XML
 * attributes and its translated messages), from which the metamodel jar of that unit or
 * category is produced: the metamodel descriptor plus one properties file per messages table.
 */
public abstract class AbstractJarScaffolding
{
    /** Package of the units and categories whose definition names none. */
    public static final String DEFAULT_PACKAGE = "com.elranex.unit.defaults";

    /** The XML attributes of the definition, in name order. */
    protected final Map<String, String> attributes;

    /** Messages tables by key ("i18n" or "i18n_<lang>"), each a Properties. */
    private Map<String, Object> i18n = new TreeMap<String, Object>();

    protected AbstractJarScaffolding(Map<String, String> xmlAttributes)
    {
        // Copied into a TreeMap, so properties come out in name order and later changes to the
        // caller's map do not show here.
        attributes = new TreeMap<String, String>(xmlAttributes);
    }

    /** The metamodel type the descriptor declares ("Unit" or "UnitCategory"). */
    protected abstract String getType();

    /** The lower-case package segment the definition belongs under (the category's name). */
    protected abstract String getCategoryName();

    public String getName()
    {
        return attributes.get("name");
    }

    /** The full metamodel name: package, category segment and name, e.g. com.elranex.unit.defaults.unitless.Unitless. */
    public String getFullName()
    {
        String pkg = attributes.get("package");
        if (pkg == null)
        {
            // A category Length gives com.elranex.unit.defaults.length; String.valueOf turns a
            // null category into the segment "null". An explicit package is used as is, with no
            // category segment.
            pkg = DEFAULT_PACKAGE + "." + String.valueOf(getCategoryName()).toLowerCase();
        }
        return pkg + "." + getName();
    }

    public void setI18nProperties(Map<String, Object> props)
    {
        // Kept sorted by key, so jar entries and Messages lines follow key order.
        i18n = new TreeMap<String, Object>(props);
    }

    /**
     * Writes the jar of this definition into the generator's new-jar folder and returns it.
     */
    public File getJar() throws IOException
    {
        // Checked first, since the jar file name and the full name depend on it.
        if (getName() == null || getName().length() == 0)
        {
            throw new IOException(getType() + " definition without a name: " + attributes);
        }
        File dir = new File(JarManager.NEW_JAR_DIR, "units");
        dir.mkdirs();
        // A temporary manifest in the target folder, deleted in finally once the jar is closed.
        File manifest = File.createTempFile("manifest", ".mf", dir);
        Writer mw = new FileWriter(manifest);
        // Each manifest line ends in a newline; a last line without one is not read.
        mw.write("Manifest-Version: 1.0\nCreated-By: " + getClass().getSimpleName() + "\n");
        mw.close();

        String fileName = getFullName() + ".jar";
        JarOutputStream jos = JarManager.createJarFile(dir.getAbsolutePath(), fileName, manifest);
        try
        {
            jos.putNextEntry(new ZipEntry("MetaModel.xml"));
            // Not closed, since closing the writer would close the jar stream; flush pushes the
            // descriptor into the entry before closeEntry.
            Writer w = new OutputStreamWriter(jos, "UTF-8");
            w.write(getDescriptor());
            w.flush();
            jos.closeEntry();

            for (Iterator<Map.Entry<String, Object>> it = i18n.entrySet().iterator(); it.hasNext(); )
            {
                Map.Entry<String, Object> e = it.next();
                jos.putNextEntry(new ZipEntry(e.getKey() + ".properties"));
                ((Properties)e.getValue()).store(jos, getFullName());
                jos.closeEntry();
            }
        }
        finally
        {
            jos.close();
            manifest.delete();
        }
        return new File(dir, fileName);
    }

    /** The metamodel descriptor: the type, the full name and one property per XML attribute. */
    public String getDescriptor()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<MetaModel name=\"").append(xml(getFullName()))
          .append("\" type=\"").append(getType()).append("\">\n");
        for (Map.Entry<String, String> e : attributes.entrySet())
        {
            sb.append("  <Property name=\"").append(xml(e.getKey()))
              .append("\" value=\"").append(xml(e.getValue())).append("\"/>\n");
        }
        // One Messages line per table, naming the entry getJar writes for it.
        for (String key : i18n.keySet())
        {
            sb.append("  <Messages file=\"").append(xml(key)).append(".properties\"/>\n");
        }
        sb.append("</MetaModel>\n");
        return sb.toString();
    }

    private static String xml(String s)
    {
        // & is replaced first, so the entities added afterwards are not escaped again: a<b becomes
        // a&lt;b.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(getType()).append(' ').append(getFullName());
        for (Map.Entry<String, String> e : attributes.entrySet())
        {
            sb.append("\n    ").append(e.getKey()).append(" = ").append(e.getValue());
        }
        for (Map.Entry<String, Object> e : i18n.entrySet())
        {
            // Copied into a TreeMap to print the messages in key order.
            sb.append("\n    [").append(e.getKey()).append("] ").append(new TreeMap<Object, Object>((Properties)e.getValue()));
        }
        return sb.toString();
    }
}
