// Stand-in for the host SDK's prologue/epilogue script (com.elranex.sdk.model); the SDK is not to be had.
package com.elranex.sdk.model;

public class Script {
    public enum Language {
        JYTHON, CALCULATOR
    }

    private final Language language;
    private final String text;

    public Script(Language language, String text) {
        this.language = language;
        this.text = text;
    }

    public Language getLanguage() {
        return language;
    }

    public String getText() {
        return text;
    }
}
