package com.ixleza.pdfdoc.repair;

/**
 * Which problems of dictionary entries are repaired: all that are found.
 */
public class PropertyRepairOptions {
}
