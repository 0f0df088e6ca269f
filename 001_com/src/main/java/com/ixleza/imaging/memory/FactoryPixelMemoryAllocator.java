package com.ixleza.imaging.memory;

/**
 * Allocates array backed pixel memory described by the factory parameters.
 */
class FactoryPixelMemoryAllocator extends PixelMemoryAllocator {
    final PixelMemoryFactory factory;

    /**
     * Creates an allocator for the given factory.
     * 
     * @param factory
     *            the factory that owns this allocator
     */
    FactoryPixelMemoryAllocator(PixelMemoryFactory factory) {
        this.factory = factory;
    }

    /**
     * Allocates a block of memory based on the given criteria.
     * 
     * @param parameters
     *            the allocation parameters
     * @param allocatorObject
     *            the object using the memory
     * @return a new pixel memory instance
     */
    public PixelMemory allocate(PixelMemoryFactoryParameters parameters,
            Object allocatorObject) {
        return new ArrayPixelMemory(parameters.getNumBytes(), parameters
                .getHeight(), parameters.getRowStride(), parameters
                .getOffsetToFirstScanline());
    }
}
