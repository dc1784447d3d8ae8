// Stands for the SDK source generator's SourceFile: a generated source's path on disk and its path in the plug-in jar.
package com.elranex.sdk.generator;

public class SourceFile
{
    private final int propertyId;
    private String localPath;
    private String jarPath;

    public SourceFile(int propertyId)
    {
        this.propertyId = propertyId;
    }

    public int getPropertyId()
    {
        return propertyId;
    }

    public String getLocalPath()
    {
        return localPath;
    }

    public void setLocalPath(String localPath)
    {
        this.localPath = localPath;
    }

    public String getJarPath()
    {
        return jarPath;
    }

    public void setJarPath(String jarPath)
    {
        this.jarPath = jarPath;
    }
}
