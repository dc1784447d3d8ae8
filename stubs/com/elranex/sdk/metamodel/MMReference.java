// Stand-in for the host SDK's metamodel reference (com.elranex.sdk.metamodel); the SDK is not to be had.
package com.elranex.sdk.metamodel;

public class MMReference {
}
