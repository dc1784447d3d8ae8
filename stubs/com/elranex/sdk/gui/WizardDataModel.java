// Stand-in for the SDK wizard framework's data model marker (com.elranex.sdk.gui); the SDK is not to be had.
package com.elranex.sdk.gui;

public interface WizardDataModel {
}
