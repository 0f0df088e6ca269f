/*
 * Maps a character to two stored ratios and uses them to turn a glyph's top and bottom coordinates
 * into a baseline position and a font-ascent height. findRatioPair looks the character up in a
 * static table of GlyphRatioPair entries. The two ratio getters return the matched entry's value,
 * or 0.0 when the character has no entry. getBaseLine and getFontAscent scale that ratio by the
 * height bottom - top. Every member is static and no instance state exists, so all callers share
 * the one table.
 */
package com.ixleza.ocr;

public class OcrGlyphMetrics {
    /**
     * Entries run in ascending order of their first argument, the character code: 32 to 126, then
     * 160 to 255, with no gaps inside each run and no duplicates. findRatioPair's binary search
     * depends on that order. The field is neither final nor private, so code in this package may
     * change it, and any new or replaced entry must keep the sequence. Codes 127 to 159 and above
     * 255 have no entry. The entries for 32 and 160 hold zero in both ratios, so those characters
     * give the same results as a missing one.
     */
    static GlyphRatioPair[] ratioPairs = 
    new GlyphRatioPair[]{
            new GlyphRatioPair(32, 0.000000, 0.000000),
            new GlyphRatioPair(33, 0.994158, 0.912700),
            new GlyphRatioPair(34, 2.767921, 2.516371),
            new GlyphRatioPair(35, 0.993375, 0.915167),
            new GlyphRatioPair(36, 0.882738, 0.751584),
            new GlyphRatioPair(37, 0.969807, 0.881076),
            new GlyphRatioPair(38, 0.976491, 0.893817),
            new GlyphRatioPair(39, 2.759202, 2.509778),
            new GlyphRatioPair(40, 0.794168, 0.712601),
            new GlyphRatioPair(41, 0.794133, 0.712251),
            new GlyphRatioPair(42, 2.168693, 1.960527),
            new GlyphRatioPair(43, 1.193609, 1.338938),
            new GlyphRatioPair(44, 0.448929, 2.548266),
            new GlyphRatioPair(45, 3.540275, 7.641849),
            new GlyphRatioPair(46, 0.976486, 5.698191),
            new GlyphRatioPair(47, 0.927105, 0.832210),
            new GlyphRatioPair(48, 0.983191, 0.907673),
            new GlyphRatioPair(49, 0.998771, 0.923914),
            new GlyphRatioPair(50, 0.997557, 0.918854),
            new GlyphRatioPair(51, 0.976998, 0.898416),
            new GlyphRatioPair(52, 0.992301, 0.916655),
            new GlyphRatioPair(53, 0.976401, 0.906646),
            new GlyphRatioPair(54, 0.982412, 0.896427),
            new GlyphRatioPair(55, 0.984927, 0.917065),
            new GlyphRatioPair(56, 0.982794, 0.900007),
            new GlyphRatioPair(57, 0.975152, 0.895843),
            new GlyphRatioPair(58, 0.995756, 1.343049),
            new GlyphRatioPair(59, 0.776068, 1.041133),
            new GlyphRatioPair(60, 1.176626, 1.307665),
            new GlyphRatioPair(61, 1.716279, 2.364426),
            new GlyphRatioPair(62, 1.175960, 1.305948),
            new GlyphRatioPair(63, 0.994862, 0.905992),
            new GlyphRatioPair(64, 0.838432, 0.766793),
            new GlyphRatioPair(65, 0.994410, 0.910730),
            new GlyphRatioPair(66, 0.995372, 0.913611),
            new GlyphRatioPair(67, 0.979207, 0.886036),
            new GlyphRatioPair(68, 0.995678, 0.915370),
            new GlyphRatioPair(69, 0.995912, 0.916137),
            new GlyphRatioPair(70, 0.995504, 0.915907),
            new GlyphRatioPair(71, 0.973182, 0.880026),
            new GlyphRatioPair(72, 0.993978, 0.911416),
            new GlyphRatioPair(73, 0.996118, 0.916723),
            new GlyphRatioPair(74, 0.945813, 0.867563),
            new GlyphRatioPair(75, 0.993669, 0.912915),
            new GlyphRatioPair(76, 0.995240, 0.915700),
            new GlyphRatioPair(77, 0.993942, 0.913183),
            new GlyphRatioPair(78, 0.992688, 0.912207),
            new GlyphRatioPair(79, 0.980521, 0.887764),
            new GlyphRatioPair(80, 0.996189, 0.914207),
            new GlyphRatioPair(81, 0.884239, 0.797912),
            new GlyphRatioPair(82, 0.991088, 0.911755),
            new GlyphRatioPair(83, 0.978067, 0.884685),
            new GlyphRatioPair(84, 0.995857, 0.913310),
            new GlyphRatioPair(85, 0.979569, 0.900419),
            new GlyphRatioPair(86, 0.991705, 0.911139),
            new GlyphRatioPair(87, 0.991143, 0.908683),
            new GlyphRatioPair(88, 0.992981, 0.911280),
            new GlyphRatioPair(89, 0.992396, 0.911186),
            new GlyphRatioPair(90, 0.995834, 0.915675),
            new GlyphRatioPair(91, 0.801002, 0.726081),
            new GlyphRatioPair(92, 0.926351, 0.832099),
            new GlyphRatioPair(93, 0.801016, 0.725905),
            new GlyphRatioPair(94, 1.933754, 1.766870),
            new GlyphRatioPair(95, -1.814355, 10.568238),
            new GlyphRatioPair(96, 5.000842, 4.483097), 
            new GlyphRatioPair(97, 0.976241, 1.237988),
            new GlyphRatioPair(98, 0.984300, 0.888315),
            new GlyphRatioPair(99, 0.978054, 1.239798),
            new GlyphRatioPair(100, 0.983988, 0.888537),
            new GlyphRatioPair(101, 0.978551, 1.241190),
            new GlyphRatioPair(102, 0.989845, 0.882936),
            new GlyphRatioPair(103, 0.713666, 0.883784),
            new GlyphRatioPair(104, 0.997262, 0.899986),
            new GlyphRatioPair(105, 0.998659, 0.921226),
            new GlyphRatioPair(106, 0.770803, 0.707639),
            new GlyphRatioPair(107, 0.994670, 0.898649),
            new GlyphRatioPair(108, 0.997770, 0.900820),
            new GlyphRatioPair(109, 0.994419, 1.259546),
            new GlyphRatioPair(110, 0.996262, 1.262413),
            new GlyphRatioPair(111, 0.978278, 1.241280),
            new GlyphRatioPair(112, 0.719371, 0.901022),
            new GlyphRatioPair(113, 0.717049, 0.898072),
            new GlyphRatioPair(114, 0.998455, 1.267327),
            new GlyphRatioPair(115, 0.975426, 1.233703),
            new GlyphRatioPair(116, 0.988016, 0.974693),
            new GlyphRatioPair(117, 0.977642, 1.262625),
            new GlyphRatioPair(118, 0.992552, 1.282516),
            new GlyphRatioPair(119, 0.991970, 1.280029),
            new GlyphRatioPair(120, 0.993413, 1.281193),
            new GlyphRatioPair(121, 0.709172, 0.908173),
            new GlyphRatioPair(122, 0.996709, 1.285298),
            new GlyphRatioPair(123, 0.792142, 0.707276),
            new GlyphRatioPair(124, 0.795917, 0.712392),
            new GlyphRatioPair(125, 0.791687, 0.707175),
            new GlyphRatioPair(126, 2.652026, 3.964453),
            new GlyphRatioPair(160, 0.000000, 0.000000),
            new GlyphRatioPair(161, 0.758998, 0.912642),
            new GlyphRatioPair(162, 0.842807, 0.815457),
            new GlyphRatioPair(163, 0.979414, 0.893664),
            new GlyphRatioPair(164, 1.214720, 1.344410),
            new GlyphRatioPair(165, 0.995087, 0.919734),
            new GlyphRatioPair(166, 0.798668, 0.718667),
            new GlyphRatioPair(167, 0.790259, 0.714499),
            new GlyphRatioPair(168, 6.980830, 6.452985),
            new GlyphRatioPair(169, 1.031685, 0.938552),
            new GlyphRatioPair(170, 2.034635, 1.877367),
            new GlyphRatioPair(171, 1.124298, 1.582928),
            new GlyphRatioPair(172, 1.548860, 2.238860),
            new GlyphRatioPair(173, 3.544061, 7.648196),
            new GlyphRatioPair(174, 1.061302, 0.964698),
            new GlyphRatioPair(175, 13.714553, 10.830962),
            new GlyphRatioPair(176, 2.668101, 2.420314),
            new GlyphRatioPair(177, 1.014478, 1.093394),
            new GlyphRatioPair(178, 1.869898, 1.699031),
            new GlyphRatioPair(179, 1.828077, 1.660213),
            new GlyphRatioPair(180, 4.998004, 4.478293),
            new GlyphRatioPair(181, 0.718085, 0.920807),
            new GlyphRatioPair(182, 0.797720, 0.730609),
            new GlyphRatioPair(183, 3.499394, 5.684385),
            new GlyphRatioPair(184, 0.017235, 2.723607),
            new GlyphRatioPair(185, 1.874285, 1.707216),
            new GlyphRatioPair(186, 2.029076, 1.874121),
            new GlyphRatioPair(187, 1.121838, 1.579692),
            new GlyphRatioPair(188, 0.967860, 0.879980),
            new GlyphRatioPair(189, 0.967769, 0.879913),
            new GlyphRatioPair(190, 0.967803, 0.878822),
            new GlyphRatioPair(191, 0.751055, 0.905282),
            new GlyphRatioPair(192, 0.995503, 0.714694),
            new GlyphRatioPair(193, 0.995510, 0.714640),
            new GlyphRatioPair(194, 0.995578, 0.715262),
            new GlyphRatioPair(195, 0.995380, 0.734864),
            new GlyphRatioPair(196, 0.995302, 0.745233),
            new GlyphRatioPair(197, 0.995392, 0.723922),
            new GlyphRatioPair(198, 0.994283, 0.912507),
            new GlyphRatioPair(199, 0.775316, 0.701389),
            new GlyphRatioPair(200, 0.996811, 0.715735),
            new GlyphRatioPair(201, 0.996821, 0.715560),
            new GlyphRatioPair(202, 0.996879, 0.715949),
            new GlyphRatioPair(203, 0.996639, 0.745787),
            new GlyphRatioPair(204, 0.996890, 0.716811),
            new GlyphRatioPair(205, 0.996901, 0.716812),
            new GlyphRatioPair(206, 0.996953, 0.717277),
            new GlyphRatioPair(207, 0.996762, 0.747226),
            new GlyphRatioPair(208, 0.996969, 0.917991),
            new GlyphRatioPair(209, 0.994098, 0.734040),
            new GlyphRatioPair(210, 0.984458, 0.707290),
            new GlyphRatioPair(211, 0.984465, 0.707212),
            new GlyphRatioPair(212, 0.984500, 0.707715),
            new GlyphRatioPair(213, 0.984010, 0.726953),
            new GlyphRatioPair(214, 0.983788, 0.736604),
            new GlyphRatioPair(215, 1.275433, 1.484369),
            new GlyphRatioPair(216, 0.956942, 0.846717),
            new GlyphRatioPair(217, 0.983913, 0.706960),
            new GlyphRatioPair(218, 0.983925, 0.706759),
            new GlyphRatioPair(219, 0.983974, 0.707089),
            new GlyphRatioPair(220, 0.983230, 0.736318),
            new GlyphRatioPair(221, 0.993840, 0.713552),
            new GlyphRatioPair(222, 0.995780, 0.915151),
            new GlyphRatioPair(223, 0.975372, 0.874096),
            new GlyphRatioPair(224, 0.982971, 0.886824),
            new GlyphRatioPair(225, 0.982971, 0.886768),
            new GlyphRatioPair(226, 0.983016, 0.887594),
            new GlyphRatioPair(227, 0.982366, 0.918558),
            new GlyphRatioPair(228, 0.982031, 0.934338),
            new GlyphRatioPair(229, 0.983682, 0.849674),
            new GlyphRatioPair(230, 0.975645, 1.235073),
            new GlyphRatioPair(231, 0.717370, 0.906004),
            new GlyphRatioPair(232, 0.984652, 0.888980),
            new GlyphRatioPair(233, 0.984624, 0.888910),
            new GlyphRatioPair(234, 0.984639, 0.889343),
            new GlyphRatioPair(235, 0.983817, 0.936137),
            new GlyphRatioPair(236, 0.998920, 0.901761),
            new GlyphRatioPair(237, 0.998919, 0.901636),
            new GlyphRatioPair(238, 0.998952, 0.902362),
            new GlyphRatioPair(239, 0.998887, 0.950365),
            new GlyphRatioPair(240, 0.984359, 0.883708),
            new GlyphRatioPair(241, 0.997261, 0.932002),
            new GlyphRatioPair(242, 0.984480, 0.888617),
            new GlyphRatioPair(243, 0.984479, 0.888706),
            new GlyphRatioPair(244, 0.984462, 0.889153),
            new GlyphRatioPair(245, 0.983901, 0.920485),
            new GlyphRatioPair(246, 0.983614, 0.936199),
            new GlyphRatioPair(247, 1.285751, 1.505161),
            new GlyphRatioPair(248, 0.934216, 1.135327),
            new GlyphRatioPair(249, 0.984257, 0.888216),
            new GlyphRatioPair(250, 0.984251, 0.888257),
            new GlyphRatioPair(251, 0.984227, 0.888933),
            new GlyphRatioPair(252, 0.983359, 0.935157),
            new GlyphRatioPair(253, 0.776778, 0.697423),
            new GlyphRatioPair(254, 0.781308, 0.706929),
            new GlyphRatioPair(255, 0.767544, 0.726522),
    };

    // binary search over the table, which is sorted by glyph code
    private static GlyphRatioPair findRatioPair(char c) {
        // Stays -1 unless an exact match is found; this is the signal for the null return below.
        int foundIndex = -1;
        int offset = 0;
        int lower = 0;
        // The search window [lower, upper] is inclusive; with 191 entries it starts as 0 to 190.
        int upper = ratioPairs.length - 1;
        while (lower <= upper) {
            // The sum cannot overflow, because both bounds stay below the table length.
            int mid = (lower + upper) / 2;
            // The char is cast to short before subtracting, so codes above 32767 become negative
            // and fall below every entry, ending in a miss rather than a false match. For 'A' (65)
            // the midpoints visit codes 160, 79, 55, 67, 61, 64 and then 65, found at index 33.
            offset = (short)c - ratioPairs[mid].getGlyph();
            if (offset == 0) {
                foundIndex = mid;
                break;
            }
            else if (offset < 0) {
                // The wanted code is below mid's code, so the upper half including mid is dropped;
                // the else branch drops the lower half the same way.
                upper = mid - 1;
            }
            else {
                lower = mid + 1;
            }
        }

        
        // The window closed with lower above upper, so the character has no entry, as for code
        // 127, which sits between the two runs.
        if (foundIndex == -1) {
            return null;
        }

        return ratioPairs[foundIndex];
    }
    
    /**
     * Returns the matched entry's ascent-height ratio, or 0.0 for a character with no entry;
     * getBaseLine is built on this value.
     */
    public static double getAscentHeightRatio(char c) {
        GlyphRatioPair ratiopair = findRatioPair(c);
        if (ratiopair != null) {
            return ratiopair.getAscentHeightRatio();
        }
        return 0.0;
    }
    
    /**
     * Returns the matched entry's font-ascent ratio, or 0.0 when the character has no entry;
     * getFontAscent is built on this value.
     */
    public static double getFontAscentHeightRatio(char c) {
        GlyphRatioPair ratiopair = findRatioPair(c);
        if (ratiopair != null) {
            return ratiopair.getFontAscentHeightRatio();
        }
        return 0.0;
    }
    
    public static int getBaseLine(char c, int top, int bottom) {
        // Adds top, so the result is a position on the same axis as top and bottom. Math.round
        // returns a long, which is narrowed to int. Example: a ratio of 0.9944 with top 100 and
        // bottom 200 gives 100 + 99.44 = 199.44, which rounds to 199. A character with no entry
        // has ratio 0.0, so its baseline equals top.
        return (int)Math.round(top + getAscentHeightRatio(c) * (bottom - top));
    }
    
    public static int getFontAscent(char c, int top, int bottom) {
        // Unlike getBaseLine, top is not added, so the result is a height, not a position.
        // Example: a ratio of 0.9107 with top 100 and bottom 200 gives 91.07, which rounds to 91.
        // A character without an entry gives 0. If bottom is below top, the height and the result
        // are negative.
        return (int)Math.round(getFontAscentHeightRatio(c) * (bottom - top));
    }


}
