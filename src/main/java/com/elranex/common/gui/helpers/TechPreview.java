package com.elranex.common.gui.helpers;

/**
  A marker interface for elements that are technical previews; this allows
  easy navigation to their source.
*/
public interface TechPreview
{
}
