package com.ixleza.imaging.codec;

import com.ixleza.products.AtalaInternal;

import java.util.EventListener;

/**
 * Listener interface for receiving notification about scanlines.
 */
@AtalaInternal
public abstract interface ScanlineEventListener extends EventListener
{
   public abstract void scanlineEventOccurred(ScanlineEvent ev);
}
