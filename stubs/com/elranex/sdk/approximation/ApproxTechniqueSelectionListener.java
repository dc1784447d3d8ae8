// Stands for the SDK's listener told which approximation technique was picked.
package com.elranex.sdk.approximation;

import com.elranex.sdk.exception.SDKException;
import com.elranex.sdk.metamodel.MetaModel;

public interface ApproxTechniqueSelectionListener
{
    void techniqueSelected(MetaModel technique) throws SDKException;
}
