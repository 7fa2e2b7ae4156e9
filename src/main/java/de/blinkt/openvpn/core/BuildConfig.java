package de.blinkt.openvpn.core;

public final class BuildConfig {
    // Each string is built from the low byte of every value in its array.
    public static final String a = new Object() {
        @Override
        public String toString() {
            byte[] bytes = {
                    (byte) (13879),
                    (byte) (54728549),
                    (byte) (11065),
                    (byte) (47323238),
                    (byte) (631908),
                    (byte) (771381),
                    (byte) (5985),
                    (byte) (15928),
                    (byte) (6780723),
                    (byte) (611),
                    (byte) (5933366),
                    (byte) (1230434),
                    (byte) (54),
                    (byte) (3173220),
                    (byte) (1255212897),
                    (byte) (2121270),
                    (byte) (55),
                    (byte) (7729),
                    (byte) (34360),
                    (byte) (99),
                    (byte) (824),
                    (byte) (1088306),
                    (byte) (813874),
                    (byte) (197564515),
                    (byte) (38429283),
                    (byte) (90467),
                    (byte) (880481),
                    (byte) (12385),
                    (byte) (55),
                    (byte) (31077),
                    (byte) (10083),
                    (byte) (100022320)
            };
            return new String(bytes);
        }
    }.toString();
    public static final String b = new Object() {
        @Override
        public String toString() {
            byte[] bytes = {
                    (byte) (27194981),
                    (byte) (118),
                    (byte) (271303796),
                    (byte) (5296485),
                    (byte) (619),
                    (byte) (53532514),
                    (byte) (3685),
                    (byte) (482353),
                    (byte) (451445),
                    (byte) (48503),
                    (byte) (253296),
                    (byte) (10685488),
                    (byte) (476396921),
                    (byte) (3916922)
            };
            return new String(bytes);
        }
    }.toString();
    public static final String c = new Object() {
        @Override
        public String toString() {
            byte[] bytes = {
                    (byte) (151585639),
                    (byte) (752204876),
                    (byte) (6453),
                    (byte) (3204685),
                    (byte) (410482),
                    (byte) (3380),
                    (byte) (43878480),
                    (byte) (952140),
                    (byte) (1331),
                    (byte) (124260),
                    (byte) (129385806),
                    (byte) (82908015),
                    (byte) (268093761),
                    (byte) (1236568)
            };
            return new String(bytes);
        }
    }.toString();
    public static final String d = new Object() {
        @Override
        public String toString() {
            byte[] bytes = {
                    (byte) (2778475),
                    (byte) (6561073),
                    (byte) (27737),
                    (byte) (5259087),
                    (byte) (15444039),
                    (byte) (6997),
                    (byte) (2634),
                    (byte) (4408376),
                    (byte) (169379182),
                    (byte) (21816),
                    (byte) (4524082),
                    (byte) (352612912),
                    (byte) (2644),
                    (byte) (375)
            };
            return new String(bytes);
        }
    }.toString();
    public static final String e = new Object() {
        @Override
        public String toString() {
            byte[] bytes = {
                    (byte) (56),
                    (byte) (12383058),
                    (byte) (115),
                    (byte) (55115593),
                    (byte) (36402),
                    (byte) (12851),
                    (byte) (308),
                    (byte) (131189),
                    (byte) (103783797),
                    (byte) (100),
                    (byte) (13919536),
                    (byte) (342874229),
                    (byte) (976163665),
                    (byte) (3678519)
            };
            return new String(bytes);
        }
    }.toString();
    public static final String f = new Object() {
        @Override
        public String toString() {
            byte[] bytes = {
                    (byte) (127307),
                    (byte) (468251730),
                    (byte) (7575365),
                    (byte) (319122497),
                    (byte) (998966),
                    (byte) (432506),
                    (byte) (1336),
                    (byte) (8826),
                    (byte) (1923925),
                    (byte) (595),
                    (byte) (95570),
                    (byte) (49),
                    (byte) (59122228),
                    (byte) (58985)
            };
            return new String(bytes);
        }
    }.toString();
    public static final String g = new Object() {
        @Override
        public String toString() {
            byte[] bytes = {
                    (byte) (1650),
                    (byte) (740260453),
                    (byte) (275780453),
                    (byte) (225437303),
                    (byte) (1093735),
                    (byte) (1285990),
                    (byte) (1124),
                    (byte) (70003),
                    (byte) (33247797),
                    (byte) (375),
                    (byte) (52),
                    (byte) (248679),
                    (byte) (1894),
                    (byte) (226658),
                    (byte) (959347),
                    (byte) (106548),
                    (byte) (1751671),
                    (byte) (19013173),
                    (byte) (104),
                    (byte) (1155703910),
                    (byte) (103780),
                    (byte) (106914158),
                    (byte) (104),
                    (byte) (951936613),
                    (byte) (475143221),
                    (byte) (163497526),
                    (byte) (872),
                    (byte) (28775),
                    (byte) (1946990),
                    (byte) (76563556),
                    (byte) (616),
                    (byte) (39487348)
            };
            return new String(bytes);
        }
    }.toString();
    public static final String h = new Object() {
        @Override
        public String toString() {
            byte[] bytes = {
                    (byte) (21115),
                    (byte) (255286050),
                    (byte) (529449845),
                    (byte) (289098610),
                    (byte) (14105964),
                    (byte) (31894131),
                    (byte) (8266530),
                    (byte) (2489914),
                    (byte) (5390171),
                    (byte) (802),
                    (byte) (444776),
                    (byte) (19316),
                    (byte) (291444),
                    (byte) (66143344),
                    (byte) (115),
                    (byte) (55538746),
                    (byte) (47),
                    (byte) (47),
                    (byte) (126717027),
                    (byte) (183157),
                    (byte) (47314800),
                    (byte) (186414),
                    (byte) (105),
                    (byte) (1533296),
                    (byte) (1384),
                    (byte) (124015),
                    (byte) (110),
                    (byte) (613),
                    (byte) (6945895),
                    (byte) (17227877),
                    (byte) (1292404),
                    (byte) (46),
                    (byte) (2227046),
                    (byte) (58745),
                    (byte) (361),
                    (byte) (13615),
                    (byte) (295224673),
                    (byte) (270314352),
                    (byte) (51431273),
                    (byte) (815),
                    (byte) (3362),
                    (byte) (32245292),
                    (byte) (831778),
                    (byte) (220007784),
                    (byte) (63860),
                    (byte) (43124),
                    (byte) (183664),
                    (byte) (601738099),
                    (byte) (29754),
                    (byte) (6749231),
                    (byte) (47),
                    (byte) (22114),
                    (byte) (4201),
                    (byte) (1800816),
                    (byte) (112430),
                    (byte) (302689),
                    (byte) (2102638),
                    (byte) (3100004),
                    (byte) (19838066),
                    (byte) (47927919),
                    (byte) (1641),
                    (byte) (135012),
                    (byte) (69057635),
                    (byte) (20816239),
                    (byte) (1640558),
                    (byte) (174190),
                    (byte) (357),
                    (byte) (243555),
                    (byte) (115166324),
                    (byte) (43778094),
                    (byte) (102),
                    (byte) (2509433),
                    (byte) (192047465),
                    (byte) (329086767),
                    (byte) (1477367137),
                    (byte) (475504),
                    (byte) (58304873),
                    (byte) (3389999),
                    (byte) (8842786),
                    (byte) (257424940),
                    (byte) (215738658),
                    (byte) (402280),
                    (byte) (54488692),
                    (byte) (57172852),
                    (byte) (504176),
                    (byte) (343608435),
                    (byte) (90170),
                    (byte) (230681903),
                    (byte) (604975),
                    (byte) (4455),
                    (byte) (493679),
                    (byte) (8226150),
                    (byte) (361757793),
                    (byte) (44147),
                    (byte) (372),
                    (byte) (55724132),
                    (byte) (837225),
                    (byte) (22898),
                    (byte) (101),
                    (byte) (355),
                    (byte) (3039604),
                    (byte) (31304750),
                    (byte) (187880052),
                    (byte) (367),
                    (byte) (7214448),
                    (byte) (47),
                    (byte) (353),
                    (byte) (211956080),
                    (byte) (932312937),
                    (byte) (27951),
                    (byte) (290),
                    (byte) (20780),
                    (byte) (56610),
                    (byte) (361938280),
                    (byte) (3993972),
                    (byte) (6670708),
                    (byte) (880),
                    (byte) (12659),
                    (byte) (266824762),
                    (byte) (19052335),
                    (byte) (135902767),
                    (byte) (87224929),
                    (byte) (14448),
                    (byte) (5366377),
                    (byte) (32302),
                    (byte) (279642484),
                    (byte) (1889),
                    (byte) (368),
                    (byte) (818),
                    (byte) (102),
                    (byte) (124530),
                    (byte) (24933),
                    (byte) (101),
                    (byte) (102018094),
                    (byte) (37887598),
                    (byte) (613),
                    (byte) (157424244),
                    (byte) (47),
                    (byte) (1147745),
                    (byte) (94576),
                    (byte) (26473),
                    (byte) (495407),
                    (byte) (387125794),
                    (byte) (196430429),
                    (byte) (7071869)
            };
            return new String(bytes);
        }
    }.toString();
}
