// Stands for the SDK's marker of the pages of an approximation wizard.
package com.elranex.sdk.approximation;

public interface ApproximationWizardPage
{
}
