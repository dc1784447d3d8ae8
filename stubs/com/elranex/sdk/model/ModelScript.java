// Stand-in for the host SDK's customization script of a model (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

public class ModelScript extends Script {
    public ModelScript(Script.Language language, String text) {
        super(language, text);
    }
}
