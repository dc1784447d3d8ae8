package com.elranex.common.generator.gui;

import com.elranex.sdk.generator.SourceFile;

/**
 * A AttributeEditor is an interface that all developer-defined attribute
 * editor panels should implement.
 */

public interface AttributeEditor
{
    public void setSourceFile(SourceFile sourceFile);

    public SourceFile getSourceFile();

    public void saveData();
}
