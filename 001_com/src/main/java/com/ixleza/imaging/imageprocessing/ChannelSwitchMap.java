/*
 * Maps each Channels constant's ordinal to a fixed number from 1 to 4, so code can switch on these
 * numbers; any other ordinal stays 0.
 */
package com.ixleza.imaging.imageprocessing;

class ChannelSwitchMap {
    static final int[] channelOrdinalMap = 
        new int[Channels.values().length];

    static {
        // A constant that is absent at run time is skipped here instead of making the class fail
        // to load.
        try {channelOrdinalMap[Channels.CHANNEL_1.ordinal()] = 1;} catch (NoSuchFieldError ex) {}
        try {channelOrdinalMap[Channels.CHANNEL_2.ordinal()] = 2;} catch (NoSuchFieldError ex) {}
        try {channelOrdinalMap[Channels.CHANNEL_3.ordinal()] = 3;} catch (NoSuchFieldError ex) {}
        try {channelOrdinalMap[Channels.CHANNEL_4.ordinal()] = 4;} catch (NoSuchFieldError ex) {}
    }
}
