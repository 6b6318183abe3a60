/*
 * Translates drawing shape names into integer shape type codes through two lookup tables, which a
 * static initializer fills once when the class is first initialized. nameToCode accepts several
 * spellings for one shape, so a code can be reached from a descriptive name, an mso-spt name or an
 * alias. codeToName keeps a single name per code. The only public method, getShapeTypeCode, reads
 * nameToCode and turns a miss into 0, the same code that non-primitive maps to. Codes run from
 * 0x000 to 0x0ca and then resume in a separate block from 0x12c to 0x150.
 */
package com.tf.common.odfxml.drawing.constant;

import java.util.HashMap;

/**
 * final prevents subclassing; all data and the lookup method are static, so callers need no
 * instance.
 */
public final class ShapeTypeCodes {
    
    /**
     * Raw HashMap from shape name to code. The int literals passed to put are autoboxed to
     * Integer, which is why getShapeTypeCode casts the result back to Integer. Keys are compared
     * with String.equals, so lookups are exact and case-sensitive. Hyphenated names such as
     * round-rect and camel-case names such as snip1Rect must therefore be passed with exactly the
     * spelling used here.
     */
    private static HashMap nameToCode = new HashMap();
    /**
     * Reverse table from Integer code to one chosen name. Unlike nameToCode it holds no aliases,
     * so for a code with several names only the name put here comes back; for example, 0x001 gives
     * rectangle and never rect. The static initializer is its only writer in the shown code.
     */
    private static HashMap codeToName = new HashMap();
    
    static {
        // Name to code map
        nameToCode.put("non-primitive", 0x000);
        
        // Aliases are separate keys with the same value. A second put on an existing key would
        // replace its code, so each name should appear once, with the code it is meant to have.
        nameToCode.put("rectangle", 0x001);
        nameToCode.put("rect", 0x001);
        
        nameToCode.put("round-rectangle", 0x002);
        nameToCode.put("round-rect", 0x002);
        
        nameToCode.put("ellipse", 0x003);
        nameToCode.put("diamond", 0x004);
        
        // Both names resolve to 0x005 (5), and codeToName keeps isosceles-triangle as the name for
        // that code.
        nameToCode.put("isosceles-triangle", 0x005);
        nameToCode.put("triangle", 0x005);
        
        nameToCode.put("right-triangle", 0x006);
        nameToCode.put("parallelogram", 0x007);
        nameToCode.put("trapezoid", 0x008);
        nameToCode.put("hexagon", 0x009);
        nameToCode.put("octagon", 0x00a);
        nameToCode.put("cross", 0x00b);
        
        nameToCode.put("star5", 0x00c);
        nameToCode.put("right-arrow", 0x00d);
        // Names of the form mso-sptN carry their code in decimal: mso-spt14 maps to 0x00e, which
        // is 14. The same holds for every mso-spt entry below, up to mso-spt202 at 0x0ca.
        nameToCode.put("mso-spt14", 0x00e);
        
        // pentagon-right and home-plate both give 0x00f (15); the pentagon listed further down has
        // its own code, 0x038 (56).
        nameToCode.put("pentagon-right", 0x00f);
        nameToCode.put("home-plate", 0x00f);
        
        nameToCode.put("cube", 0x010);
        nameToCode.put("mso-spt17", 0x011);
        nameToCode.put("mso-spt18", 0x012);
        
        nameToCode.put("mso-spt19", 0x013);
        // For 0x013 the reverse table keeps mso-spt19 rather than arc, so converting arc to a code
        // and back yields mso-spt19.
        nameToCode.put("arc", 0x013);
        
        nameToCode.put("mso-spt20", 0x014);
        // Here the other spelling is kept: codeToName stores line for 0x014 (20). So line converts
        // to a code and back unchanged, while mso-spt20 comes back as line.
        nameToCode.put("line", 0x014);
        
        nameToCode.put("mso-spt21", 0x015);
        nameToCode.put("plaque", 0x015);
        
        nameToCode.put("can", 0x016);
        
        nameToCode.put("ring", 0x017);
        nameToCode.put("donut", 0x017);
        
        nameToCode.put("mso-spt24", 0x018);
        nameToCode.put("mso-spt25", 0x019);
        nameToCode.put("mso-spt26", 0x01a);
        nameToCode.put("mso-spt27", 0x01b);
        nameToCode.put("mso-spt28", 0x01c);
        nameToCode.put("mso-spt29", 0x01d);
        nameToCode.put("mso-spt30", 0x01e);
        nameToCode.put("mso-spt31", 0x01f);
        nameToCode.put("mso-spt32", 0x020);
        nameToCode.put("mso-spt33", 0x021);
        nameToCode.put("mso-spt34", 0x022);
        nameToCode.put("mso-spt35", 0x023);
        nameToCode.put("mso-spt36", 0x024);
        nameToCode.put("mso-spt37", 0x025);
        nameToCode.put("mso-spt38", 0x026);
        nameToCode.put("mso-spt39", 0x027);
        nameToCode.put("mso-spt40", 0x028);
        nameToCode.put("mso-spt41", 0x029);
        nameToCode.put("mso-spt42", 0x02a);
        nameToCode.put("mso-spt43", 0x02b);
        nameToCode.put("mso-spt44", 0x02c);
        nameToCode.put("mso-spt45", 0x02d);
        nameToCode.put("mso-spt46", 0x02e);
        
        // Each line-callout name is paired with a border-callout name; codeToName keeps the
        // line-callout spelling for 0x02f and 0x030.
        nameToCode.put("line-callout-1", 0x02f);
        nameToCode.put("border-callout-1", 0x02f);
                
        nameToCode.put("line-callout-2", 0x030);
        nameToCode.put("border-callout-2", 0x030);
        
        // Unlike the two codes above, 0x031 (49) is named mso-spt49 in codeToName, with
        // border-callout-3 as its alias. line-callout-3 is a different code, 0x0b5 (181).
        nameToCode.put("mso-spt49", 0x031);
        nameToCode.put("border-callout-3", 0x031);
        
        nameToCode.put("mso-spt50", 0x032);
        nameToCode.put("mso-spt51", 0x033);
        nameToCode.put("mso-spt52", 0x034);
        
        nameToCode.put("mso-spt53", 0x035);
        nameToCode.put("ribbon", 0x035);
        
        nameToCode.put("mso-spt54", 0x036);
        nameToCode.put("ribbon2", 0x036);
        
        nameToCode.put("chevron", 0x037);
        nameToCode.put("pentagon", 0x038);
        
        nameToCode.put("forbidden", 0x039);
        nameToCode.put("no-smoking", 0x039);
        
        nameToCode.put("star8", 0x03a);
        
        nameToCode.put("mso-spt59", 0x03b);
        nameToCode.put("star16", 0x03b);
        
        nameToCode.put("mso-spt60", 0x03c);
        nameToCode.put("star32", 0x03c);
        
        // Each of the three callouts at 0x03d to 0x03f accepts a descriptive name and a wedge-
        // spelling. codeToName keeps the first, so 0x03e gives round-rectangular-callout.
        nameToCode.put("rectangular-callout", 0x03d);
        nameToCode.put("wedge-rect-callout", 0x03d);
        
        nameToCode.put("round-rectangular-callout", 0x03e);
        nameToCode.put("wedge-round-rect-callout", 0x03e);
        
        nameToCode.put("round-callout", 0x03f);
        nameToCode.put("wedge-ellipse-callout", 0x03f);
        
        nameToCode.put("mso-spt64", 0x040);
        nameToCode.put("wave", 0x040);
        
        nameToCode.put("paper", 0x041);
        nameToCode.put("folded-corner", 0x041);
         
        nameToCode.put("left-arrow", 0x042);
        nameToCode.put("down-arrow", 0x043);
        nameToCode.put("up-arrow", 0x044);
        nameToCode.put("left-right-arrow", 0x045);
        nameToCode.put("up-down-arrow", 0x046);
        
        nameToCode.put("mso-spt71", 0x047);
        nameToCode.put("irregular-seal-1", 0x047);
        
        // bang and irregular-seal-2 share 0x048 (72), and codeToName holds bang. For 0x047, by
        // contrast, the mso-spt71 spelling is kept instead of irregular-seal-1.
        nameToCode.put("bang", 0x048);
        nameToCode.put("irregular-seal-2", 0x048);
        
        nameToCode.put("lightning", 0x049);
        nameToCode.put("lightning-bolt", 0x049);
        
        nameToCode.put("heart", 0x04a);
        
        nameToCode.put("mso-spt75", 0x04b);
        nameToCode.put("picture-frame", 0x04b);
        
        nameToCode.put("quad-arrow", 0x04c);
        nameToCode.put("left-arrow-callout", 0x04d);
        nameToCode.put("right-arrow-callout", 0x04e);
        nameToCode.put("up-arrow-callout", 0x04f);
        nameToCode.put("down-arrow-callout", 0x050);
        nameToCode.put("left-right-arrow-callout", 0x051);
        nameToCode.put("up-down-arrow-callout", 0x052);
        nameToCode.put("quad-arrow-callout", 0x053);
        
        nameToCode.put("quad-bevel", 0x054);
        nameToCode.put("bevel", 0x054);
        
        nameToCode.put("left-bracket", 0x055);
        nameToCode.put("right-bracket", 0x056);
        nameToCode.put("left-brace", 0x057);
        nameToCode.put("right-brace", 0x058);
        
        nameToCode.put("mso-spt89", 0x059);
        nameToCode.put("left-up-arrow", 0x059);
        
        nameToCode.put("mso-spt90", 0x05a);
        nameToCode.put("bent-up-arrow", 0x05a);
        
        nameToCode.put("mso-spt91", 0x05b);
        nameToCode.put("bent-arrow", 0x05b);
        
        nameToCode.put("star24", 0x05c);
        
        nameToCode.put("striped-right-arrow", 0x05d);
        nameToCode.put("notched-right-arrow", 0x05e);
        
        nameToCode.put("block-arc", 0x05f);
        
        nameToCode.put("smiley", 0x060);
        nameToCode.put("smiley-face", 0x060);
        
        nameToCode.put("vertical-scroll", 0x061);
        nameToCode.put("horizontal-scroll", 0x062);
        
        nameToCode.put("circular-arrow", 0x063);
        
        // mso-spt100 has no alias, while mso-spt101 to mso-spt105 each pair with a descriptive
        // arrow name. codeToName keeps the mso-spt spelling for all six, so uturn-arrow maps to
        // 0x065, but 0x065 maps back to mso-spt101.
        nameToCode.put("mso-spt100", 0x064);
        nameToCode.put("mso-spt101", 0x065);
        nameToCode.put("uturn-arrow", 0x065);
        
        nameToCode.put("mso-spt102", 0x066);
        nameToCode.put("curved-right-arrow", 0x066);
        
        nameToCode.put("mso-spt103", 0x067);
        nameToCode.put("curved-left-arrow", 0x067);
        
        nameToCode.put("mso-spt104", 0x068);
        nameToCode.put("curved-up-arrow", 0x068);
        
        nameToCode.put("mso-spt105", 0x069);
        nameToCode.put("curved-down-arrow", 0x069);
        
        nameToCode.put("cloud-callout", 0x06a);
        
        nameToCode.put("mso-spt107", 0x06b);
        nameToCode.put("ellipse-ribbon", 0x06b);
        
        nameToCode.put("mso-spt108", 0x06c);
        nameToCode.put("ellipse-ribbon-2", 0x06c);
            
        nameToCode.put("flowchart-process", 0x06d);
        nameToCode.put("flowchart-decision", 0x06e);
        nameToCode.put("flowchart-data", 0x06f);
        nameToCode.put("flowchart-predefined-process", 0x070);
        nameToCode.put("flowchart-internal-storage", 0x071);
        nameToCode.put("flowchart-document", 0x072);
        nameToCode.put("flowchart-multidocument", 0x073);
        nameToCode.put("flowchart-terminator", 0x074);
        nameToCode.put("flowchart-preparation", 0x075);
        nameToCode.put("flowchart-manual-input", 0x076);
        nameToCode.put("flowchart-manual-operation", 0x077);
        nameToCode.put("flowchart-connector", 0x078);
        nameToCode.put("flowchart-card", 0x079);
        nameToCode.put("flowchart-punched-tape", 0x07a);
        nameToCode.put("flowchart-summing-junction", 0x07b);
        nameToCode.put("flowchart-or", 0x07c);
        nameToCode.put("flowchart-collate", 0x07d);
        nameToCode.put("flowchart-sort", 0x07e);
        nameToCode.put("flowchart-extract", 0x07f);
        nameToCode.put("flowchart-merge", 0x080);
        
        // mso-spt129 sits at 0x081 (129), between the two runs of flowchart names, and has no
        // descriptive alias, so it is the only name that yields this code.
        nameToCode.put("mso-spt129", 0x081);
        
        nameToCode.put("flowchart-stored-data", 0x082);
        nameToCode.put("flowchart-sequential-access", 0x083);
        nameToCode.put("flowchart-magnetic-disk", 0x084);
        nameToCode.put("flowchart-direct-access-storage", 0x085);
        nameToCode.put("flowchart-display", 0x086);
        nameToCode.put("flowchart-delay", 0x087);
        
        // The fontwork- names run from 0x088 (136) to 0x0ad (173). They are interrupted by mso-spt
        // codes, such as 0x08e and 0x08f, that have no fontwork- name.
        nameToCode.put("fontwork-plain-text", 0x088);
        nameToCode.put("fontwork-stop", 0x089);
        nameToCode.put("fontwork-triangle-up", 0x08a);
        nameToCode.put("fontwork-triangle-down", 0x08b);
        nameToCode.put("fontwork-chevron-up", 0x08c);
        nameToCode.put("fontwork-chevron-down", 0x08d);
        
        nameToCode.put("mso-spt142", 0x08e);
        nameToCode.put("mso-spt143", 0x08f);
        
        nameToCode.put("fontwork-arch-up-curve", 0x090);
        nameToCode.put("fontwork-arch-down-curve", 0x091);
        nameToCode.put("fontwork-circle-curve", 0x092);
        nameToCode.put("fontwork-open-circle-curve", 0x093);
        nameToCode.put("fontwork-arch-up-pour", 0x094);
        nameToCode.put("fontwork-arch-down-pour", 0x095);
        nameToCode.put("fontwork-circle-pour", 0x096);
        nameToCode.put("fontwork-open-circle-pour", 0x097);
        nameToCode.put("fontwork-curve-up", 0x098);
        nameToCode.put("fontwork-curve-down", 0x099);
        nameToCode.put("fontwork-fade-up-and-right", 0x09a);
        nameToCode.put("fontwork-fade-up-and-left", 0x09b);
        nameToCode.put("fontwork-wave", 0x09c);
        
        nameToCode.put("mso-spt157", 0x09d);
        nameToCode.put("mso-spt158", 0x09e);
        nameToCode.put("mso-spt159", 0x09f);
        
        nameToCode.put("fontwork-inflate", 0x0a0);
        
        nameToCode.put("mso-spt161", 0x0a1);
        nameToCode.put("mso-spt162", 0x0a2);
        nameToCode.put("mso-spt163", 0x0a3);
        nameToCode.put("mso-spt164", 0x0a4);
        nameToCode.put("mso-spt165", 0x0a5);
        nameToCode.put("mso-spt166", 0x0a6);
        nameToCode.put("mso-spt167", 0x0a7);
        
        nameToCode.put("fontwork-fade-right", 0x0a8);
        nameToCode.put("fontwork-fade-left", 0x0a9);
        nameToCode.put("fontwork-fade-up", 0x0aa);
        nameToCode.put("fontwork-fade-down", 0x0ab);
        
        nameToCode.put("fontwork-slant-up", 0x0ac);
        nameToCode.put("fontwork-slant-down", 0x0ad);
        
        nameToCode.put("mso-spt174", 0x0ae);
        nameToCode.put("mso-spt175", 0x0af);
        
        // These two flowchart names, at 0x0b0 and 0x0b1, stand apart from the other flowchart
        // names, which end at 0x087.
        nameToCode.put("flowchart-alternate-process", 0x0b0);
        nameToCode.put("flowchart-off-page-connector", 0x0b1);
        
        nameToCode.put("mso-spt178", 0x0b2);
        nameToCode.put("mso-spt179", 0x0b3);
        nameToCode.put("mso-spt180", 0x0b4);
        
        nameToCode.put("line-callout-3", 0x0b5);
        
        nameToCode.put("mso-spt182", 0x0b6);
        nameToCode.put("left-right-up-arrow", 0x0b6);
        
        nameToCode.put("sun", 0x0b7);
        nameToCode.put("moon", 0x0b8);
        
        nameToCode.put("bracket-pair", 0x0b9);
        nameToCode.put("brace-pair", 0x0ba);
        
        nameToCode.put("star4", 0x0bb);
        
        nameToCode.put("mso-spt188", 0x0bc);
        nameToCode.put("double-wave", 0x0bc);
        
        nameToCode.put("mso-spt189", 0x0bd);
        nameToCode.put("mso-spt190", 0x0be);
        nameToCode.put("mso-spt191", 0x0bf);
        nameToCode.put("mso-spt192", 0x0c0);
        nameToCode.put("mso-spt193", 0x0c1);
        nameToCode.put("mso-spt194", 0x0c2);
        nameToCode.put("mso-spt195", 0x0c3);
        nameToCode.put("mso-spt196", 0x0c4);
        nameToCode.put("mso-spt197", 0x0c5);
        nameToCode.put("mso-spt198", 0x0c6);
        nameToCode.put("mso-spt199", 0x0c7);
        nameToCode.put("mso-spt200", 0x0c8);
        nameToCode.put("mso-spt201", 0x0c9);
        // Codes 0x0cb to 0x12b have no entry, so no name passed to getShapeTypeCode can produce a
        // value in that range.
        nameToCode.put("mso-spt202", 0x0ca);
        
        // Codes from 0x12c to 0x150
        
        nameToCode.put("teardrop", 0x136);
        nameToCode.put("frame", 0x137);
        // A HashMap ignores insertion order, so putting teardrop and frame before snip1Rect has no
        // effect on lookups; only the key matters.
        nameToCode.put("snip1Rect", 0x12c);
        nameToCode.put("snip2SameRect", 0x12d);
        nameToCode.put("snip2DiagRect", 0x12e);
        nameToCode.put("snipRoundRect", 0x12f);
        nameToCode.put("round1Rect", 0x130);
        nameToCode.put("round2SameRect", 0x131);
        nameToCode.put("round2DiagRect", 0x132);
        // pie is 0x134 (308); the code before it, 0x133, is absent from both tables, so no name
        // yields it.
        nameToCode.put("pie", 0x134);
        nameToCode.put("chord", 0x135);
        nameToCode.put("halfFrame", 0x138);
        nameToCode.put("corner", 0x139);
        nameToCode.put("diagStripe", 0x13a);
        nameToCode.put("mathPlus", 0x13b);
        nameToCode.put("mathMinus", 0x13c);
        nameToCode.put("mathMultiply", 0x13d);
        nameToCode.put("mathDivide", 0x13e);
        nameToCode.put("mathEqual", 0x13f);
        nameToCode.put("mathNotEqual", 0x140);
        nameToCode.put("star6", 0x141);
        nameToCode.put("star7", 0x142);
        nameToCode.put("star10", 0x143);
        nameToCode.put("star12", 0x144);
        nameToCode.put("heptagon", 0x145);
        nameToCode.put("decagon", 0x146);
        nameToCode.put("dodecagon", 0x147);
        nameToCode.put("cloud", 0x148);
        // gear6 is 0x14a; nameToCode has no name for 0x149, so cloud at 0x148 is followed directly
        // by gear6, and heart still resolves to 0x04a.
        nameToCode.put("gear6", 0x14a);
        nameToCode.put("funnel", 0x14b);
        nameToCode.put("pieWedge", 0x14c);
        nameToCode.put("swooshArrow", 0x14d);
        nameToCode.put("leftRightRibbon", 0x14e);
        nameToCode.put("leftCircularArrow", 0x14f);
        // gear9 closes the block at 0x150 (336). The circle alias put after it shares 0x003 with
        // ellipse, so getShapeTypeCode("circle") returns 3, while codeToName keeps ellipse for
        // that code.
        nameToCode.put("gear9", 0x150);
        
        // Set to alias value
        nameToCode.put("circle", 0x003);
        
        // Code to name map
        
        codeToName.put(0x000, "non-primitive");
        
        // codeToName lists one name per code, in the same order as the table above. Where a code
        // has aliases, the name put here is the spelling that comes back, in this case rectangle
        // rather than rect.
        codeToName.put(0x001, "rectangle");
        
        codeToName.put(0x002, "round-rectangle");
        
        // 0x003 maps back to ellipse only; circle exists only in nameToCode and never appears
        // here.
        codeToName.put(0x003, "ellipse");
        codeToName.put(0x004, "diamond");
        
        codeToName.put(0x005, "isosceles-triangle");
        
        codeToName.put(0x006, "right-triangle");
        codeToName.put(0x007, "parallelogram");
        codeToName.put(0x008, "trapezoid");
        codeToName.put(0x009, "hexagon");
        codeToName.put(0x00a, "octagon");
        codeToName.put(0x00b, "cross");
        
        codeToName.put(0x00c, "star5");
        codeToName.put(0x00d, "right-arrow");
        codeToName.put(0x00e, "mso-spt14");
        
        codeToName.put(0x00f, "pentagon-right");
        
        codeToName.put(0x010, "cube");
        codeToName.put(0x011, "mso-spt17");
        codeToName.put(0x012, "mso-spt18");
        
        codeToName.put(0x013, "mso-spt19");
        
        codeToName.put(0x014, "line");
        
        codeToName.put(0x015, "mso-spt21");
        
        codeToName.put(0x016, "can");
        
        codeToName.put(0x017, "ring");
        
        codeToName.put(0x018, "mso-spt24");
        codeToName.put(0x019, "mso-spt25");
        codeToName.put(0x01a, "mso-spt26");
        codeToName.put(0x01b, "mso-spt27");
        codeToName.put(0x01c, "mso-spt28");
        codeToName.put(0x01d, "mso-spt29");
        codeToName.put(0x01e, "mso-spt30");
        codeToName.put(0x01f, "mso-spt31");
        codeToName.put(0x020, "mso-spt32");
        codeToName.put(0x021, "mso-spt33");
        codeToName.put(0x022, "mso-spt34");
        codeToName.put(0x023, "mso-spt35");
        codeToName.put(0x024, "mso-spt36");
        codeToName.put(0x025, "mso-spt37");
        codeToName.put(0x026, "mso-spt38");
        codeToName.put(0x027, "mso-spt39");
        codeToName.put(0x028, "mso-spt40");
        codeToName.put(0x029, "mso-spt41");
        codeToName.put(0x02a, "mso-spt42");
        codeToName.put(0x02b, "mso-spt43");
        codeToName.put(0x02c, "mso-spt44");
        codeToName.put(0x02d, "mso-spt45");
        codeToName.put(0x02e, "mso-spt46");
        
        codeToName.put(0x02f, "line-callout-1");
                
        codeToName.put(0x030, "line-callout-2");
        
        codeToName.put(0x031, "mso-spt49");
        
        codeToName.put(0x032, "mso-spt50");
        codeToName.put(0x033, "mso-spt51");
        codeToName.put(0x034, "mso-spt52");
        
        codeToName.put(0x035, "mso-spt53");
        
        codeToName.put(0x036, "mso-spt54");
        
        codeToName.put(0x037, "chevron");
        codeToName.put(0x038, "pentagon");
        // forbidden is kept for 0x039 (57), so no-smoking converts to 57 and comes back as
        // forbidden.
        codeToName.put(0x039, "forbidden");
        codeToName.put(0x03a, "star8");
        
        codeToName.put(0x03b, "mso-spt59");
        codeToName.put(0x03c, "mso-spt60");
        
        codeToName.put(0x03d, "rectangular-callout");
        
        codeToName.put(0x03e, "round-rectangular-callout");
        
        codeToName.put(0x03f, "round-callout");
        
        codeToName.put(0x040, "mso-spt64");
        
        codeToName.put(0x041, "paper");
        
        codeToName.put(0x042, "left-arrow");
        codeToName.put(0x043, "down-arrow");
        codeToName.put(0x044, "up-arrow");
        codeToName.put(0x045, "left-right-arrow");
        codeToName.put(0x046, "up-down-arrow");
        
        codeToName.put(0x047, "mso-spt71");
        
        codeToName.put(0x048, "bang");
        
        codeToName.put(0x049, "lightning");
        
        codeToName.put(0x04a, "heart");
        
        codeToName.put(0x04b, "mso-spt75");
        
        codeToName.put(0x04c, "quad-arrow");
        codeToName.put(0x04d, "left-arrow-callout");
        codeToName.put(0x04e, "right-arrow-callout");
        codeToName.put(0x04f, "up-arrow-callout");
        codeToName.put(0x050, "down-arrow-callout");
        codeToName.put(0x051, "left-right-arrow-callout");
        codeToName.put(0x052, "up-down-arrow-callout");
        codeToName.put(0x053, "quad-arrow-callout");
        
        // quad-bevel is kept for 0x054, so bevel is accepted in the name-to-code direction only.
        codeToName.put(0x054, "quad-bevel");
        
        codeToName.put(0x055, "left-bracket");
        codeToName.put(0x056, "right-bracket");
        codeToName.put(0x057, "left-brace");
        codeToName.put(0x058, "right-brace");
        
        codeToName.put(0x059, "mso-spt89");
        
        codeToName.put(0x05a, "mso-spt90");
        
        codeToName.put(0x05b, "mso-spt91");
        
        codeToName.put(0x05c, "star24");
        
        codeToName.put(0x05d, "striped-right-arrow");
        codeToName.put(0x05e, "notched-right-arrow");
        
        codeToName.put(0x05f, "block-arc");
        
        // smiley is kept for 0x060; smiley-face is not.
        codeToName.put(0x060, "smiley");
        
        codeToName.put(0x061, "vertical-scroll");
        codeToName.put(0x062, "horizontal-scroll");
        
        codeToName.put(0x063, "circular-arrow");
        
        codeToName.put(0x064, "mso-spt100");
        codeToName.put(0x065, "mso-spt101");
        codeToName.put(0x066, "mso-spt102");
        codeToName.put(0x067, "mso-spt103");
        codeToName.put(0x068, "mso-spt104");
        codeToName.put(0x069, "mso-spt105");
        
        codeToName.put(0x06a, "cloud-callout");
        
        codeToName.put(0x06b, "mso-spt107");
        
        codeToName.put(0x06c, "mso-spt108");
            
        codeToName.put(0x06d, "flowchart-process");
        codeToName.put(0x06e, "flowchart-decision");
        codeToName.put(0x06f, "flowchart-data");
        codeToName.put(0x070, "flowchart-predefined-process");
        codeToName.put(0x071, "flowchart-internal-storage");
        codeToName.put(0x072, "flowchart-document");
        codeToName.put(0x073, "flowchart-multidocument");
        codeToName.put(0x074, "flowchart-terminator");
        codeToName.put(0x075, "flowchart-preparation");
        codeToName.put(0x076, "flowchart-manual-input");
        codeToName.put(0x077, "flowchart-manual-operation");
        codeToName.put(0x078, "flowchart-connector");
        codeToName.put(0x079, "flowchart-card");
        codeToName.put(0x07a, "flowchart-punched-tape");
        codeToName.put(0x07b, "flowchart-summing-junction");
        codeToName.put(0x07c, "flowchart-or");
        codeToName.put(0x07d, "flowchart-collate");
        codeToName.put(0x07e, "flowchart-sort");
        codeToName.put(0x07f, "flowchart-extract");
        codeToName.put(0x080, "flowchart-merge");
        
        codeToName.put(0x081, "mso-spt129");
        
        codeToName.put(0x082, "flowchart-stored-data");
        codeToName.put(0x083, "flowchart-sequential-access");
        codeToName.put(0x084, "flowchart-magnetic-disk");
        codeToName.put(0x085, "flowchart-direct-access-storage");
        codeToName.put(0x086, "flowchart-display");
        codeToName.put(0x087, "flowchart-delay");
        
        codeToName.put(0x088, "fontwork-plain-text");
        codeToName.put(0x089, "fontwork-stop");
        codeToName.put(0x08a, "fontwork-triangle-up");
        codeToName.put(0x08b, "fontwork-triangle-down");
        codeToName.put(0x08c, "fontwork-chevron-up");
        codeToName.put(0x08d, "fontwork-chevron-down");
        
        codeToName.put(0x08e, "mso-spt142");
        codeToName.put(0x08f, "mso-spt143");
        
        codeToName.put(0x090, "fontwork-arch-up-curve");
        codeToName.put(0x091, "fontwork-arch-down-curve");
        codeToName.put(0x092, "fontwork-circle-curve");
        codeToName.put(0x093, "fontwork-open-circle-curve");
        codeToName.put(0x094, "fontwork-arch-up-pour");
        codeToName.put(0x095, "fontwork-arch-down-pour");
        codeToName.put(0x096, "fontwork-circle-pour");
        codeToName.put(0x097, "fontwork-open-circle-pour");
        codeToName.put(0x098, "fontwork-curve-up");
        codeToName.put(0x099, "fontwork-curve-down");
        codeToName.put(0x09a, "fontwork-fade-up-and-right");
        codeToName.put(0x09b, "fontwork-fade-up-and-left");
        codeToName.put(0x09c, "fontwork-wave");
        
        codeToName.put(0x09d, "mso-spt157");
        codeToName.put(0x09e, "mso-spt158");
        codeToName.put(0x09f, "mso-spt159");
        
        codeToName.put(0x0a0, "fontwork-inflate");
                       
        codeToName.put(0x0a1, "mso-spt161");
        codeToName.put(0x0a2, "mso-spt162");
        codeToName.put(0x0a3, "mso-spt163");
        codeToName.put(0x0a4, "mso-spt164");
        codeToName.put(0x0a5, "mso-spt165");
        codeToName.put(0x0a6, "mso-spt166");
        codeToName.put(0x0a7, "mso-spt167");
        
        codeToName.put(0x0a8, "fontwork-fade-right");
        codeToName.put(0x0a9, "fontwork-fade-left");
        codeToName.put(0x0aa, "fontwork-fade-up");
        codeToName.put(0x0ab, "fontwork-fade-down");
        
        codeToName.put(0x0ac, "fontwork-slant-up");
        codeToName.put(0x0ad, "fontwork-slant-down");
        
        codeToName.put(0x0ae, "mso-spt174");
        codeToName.put(0x0af, "mso-spt175");
        
        codeToName.put(0x0b0, "flowchart-alternate-process");
        codeToName.put(0x0b1, "flowchart-off-page-connector");
        
        codeToName.put(0x0b2, "mso-spt178");
        codeToName.put(0x0b3, "mso-spt179");
        codeToName.put(0x0b4, "mso-spt180");
        
        codeToName.put(0x0b5, "line-callout-3");
        
        // For 0x0b6 the mso-spt182 spelling is kept, not left-right-up-arrow.
        codeToName.put(0x0b6, "mso-spt182");
        
        codeToName.put(0x0b7, "sun");
        codeToName.put(0x0b8, "moon");
        
        codeToName.put(0x0b9, "bracket-pair");
        codeToName.put(0x0ba, "brace-pair");
        
        codeToName.put(0x0bb, "star4");
        
        // Likewise 0x0bc gives mso-spt188, while double-wave is accepted only in the name-to-code
        // direction.
        codeToName.put(0x0bc, "mso-spt188");
        
        codeToName.put(0x0bd, "mso-spt189");
        codeToName.put(0x0be, "mso-spt190");
        codeToName.put(0x0bf, "mso-spt191");
        codeToName.put(0x0c0, "mso-spt192");
        codeToName.put(0x0c1, "mso-spt193");
        codeToName.put(0x0c2, "mso-spt194");
        codeToName.put(0x0c3, "mso-spt195");
        codeToName.put(0x0c4, "mso-spt196");
        codeToName.put(0x0c5, "mso-spt197");
        codeToName.put(0x0c6, "mso-spt198");
        codeToName.put(0x0c7, "mso-spt199");
        codeToName.put(0x0c8, "mso-spt200");
        codeToName.put(0x0c9, "mso-spt201");
        codeToName.put(0x0ca, "mso-spt202");
        
        // Codes from 0x12c to 0x150
        
        codeToName.put(0x136, "teardrop");
        // This block matches the one in nameToCode and starts in the same order, with teardrop and
        // frame first; since a HashMap ignores insertion order, lookups are unaffected.
        codeToName.put(0x137, "frame");
        codeToName.put(0x12c, "snip1Rect");
        codeToName.put(0x12d, "snip2SameRect");
        codeToName.put(0x12e, "snip2DiagRect");
        codeToName.put(0x12f, "snipRoundRect");
        codeToName.put(0x130, "round1Rect");
        codeToName.put(0x131, "round2SameRect");
        codeToName.put(0x132, "round2DiagRect");
        codeToName.put(0x134, "pie");
        codeToName.put(0x135, "chord");
        codeToName.put(0x138, "halfFrame");
        codeToName.put(0x139, "corner");
        codeToName.put(0x13a, "diagStripe");
        codeToName.put(0x13b, "mathPlus");
        codeToName.put(0x13c, "mathMinus");
        codeToName.put(0x13d, "mathMultiply");
        codeToName.put(0x13e, "mathDivide");
        codeToName.put(0x13f, "mathEqual");
        codeToName.put(0x140, "mathNotEqual");
        codeToName.put(0x141, "star6");
        codeToName.put(0x142, "star7");
        codeToName.put(0x143, "star10");
        codeToName.put(0x144, "star12");
        codeToName.put(0x145, "heptagon");
        codeToName.put(0x146, "decagon");
        codeToName.put(0x147, "dodecagon");
        codeToName.put(0x148, "cloud");
        // 0x149 (329) appears only in this table. nameToCode maps heart to 0x04a (74), so heart
        // converts to 74, and both 74 and 329 convert back to heart.
        codeToName.put(0x149, "heart");
        codeToName.put(0x14a, "gear6");
        codeToName.put(0x14b, "funnel");
        codeToName.put(0x14c, "pieWedge");
        codeToName.put(0x14d, "swooshArrow");
        codeToName.put(0x14e, "leftRightRibbon");
        codeToName.put(0x14f, "leftCircularArrow");
        // This is the last entry in both tables; codes above 0x150 have no name.
        codeToName.put(0x150, "gear9");
    }
    
    /**
     * Returns the code stored for shapeName in nameToCode, or 0 when the name is absent. Because
     * non-primitive is also stored as 0, a result of 0 cannot tell an unknown name from
     * non-primitive: getShapeTypeCode("Rect") with a capital R returns 0, while "rect" returns 1.
     * A null argument is accepted by HashMap.get and, since no null key is stored, also gives 0.
     * Class initialization fills both maps before this method can run, and the shown code writes
     * to them nowhere else.
     */
    public static int getShapeTypeCode(String shapeName) {
        // The raw map returns Object, so the cast recovers the Integer that was boxed when the int
        // literal was put. The result is null when no key matches.
        Integer code = (Integer) nameToCode.get(shapeName);
        // The null check has to come before intValue, because unboxing a missing entry would throw
        // NullPointerException. 0x0000 is simply 0, the non-primitive code.
        return (code == null ? 0x0000 : code.intValue());
    }
    
     
}
