package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Makes the stages that encode the data of a stream for its filters.
 */
@AtalaInternal
public interface CodecFactory {
	/**
	 * @param filter the filter, a {@link FilterNames} constant or a name
	 * @param decodeParms the filter's decode parameters, or null
	 * @return the stage that encodes data for the filter
	 */
	PushStage createEncoder(Object filter, Object decodeParms);
}
