/*
 * Inspects binary formula token streams without evaluating them: the first two bytes give the
 * token length cce, and the tokens fill positions 2 to 2 + cce - 1. Each static method makes its
 * own FormulaReader over the bytes, reads that length, and walks the tokens. For each token it
 * moves past exactly the operand bytes of that kind, so the next read lands on a token byte.
 * Answers come from FormulaTokenTypes predicates and from the workbook's defined names, external
 * references and sheet infos. The methods keep no shared state; classifyFormula calls
 * hasExternalRef to filter candidate names, and validate takes operand sizes from operandSize.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.DefinedNameList;
import com.tf.spreadsheet.doc.ExternalRef;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SheetIndexMap;
import com.tf.spreadsheet.doc.SheetInfo;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.func.BaseFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FormulaScanner {

    /**
     * Walks the formula tokens and returns true when a referenced name resolves to a record
     * or is missing from the name registry.
     */
    public static final boolean hasUnresolvedRef(Workbook2 book, byte[] formulaBytes, int start) {
        FormulaReader reader = new FormulaReader(book, formulaBytes);
        // cce counts token bytes only, so the walk stops at 2 + cce whatever the array length.
        int cce = reader.readUnsignedShort();
        try {
            // The loop ends at the end of the tokens, on a true from a name check, or at once on a
            // token kind that returns false.
            for (int end = 2 + cce; reader.position < end; ) {
                byte token = reader.readByte();

                // Among control tokens, only 23, 28, 29, 30 and 31 carry operand bytes here; other
                // control tokens are taken as having none.
                if (FormulaTokenTypes.isControl(token)) {
                    if (token == 23) {
                        // Token 23 has a length-prefixed operand: an unsigned short count and then
                        // that many bytes.
                        reader.skip(reader.readUnsignedShort());
                    } else if (token == 28 || token == 29) {
                        reader.skip(1);
                    } else if (token == 30) {
                        reader.skip(2);
                    } else if (token == 31) {
                        reader.skip(8);
                    }

                } else if (token == 25) {
                    // Token 25 is followed by a sub-type byte; sub-type 4 carries a row-last count
                    // n and then n + 1 two-byte entries, so n = 3 skips 8 bytes; any other
                    // sub-type has a two-byte operand.
                    if (reader.readByte() == 4) {
                        int field_1_row_last = reader.readUnsignedShort();
                        reader.skip((1 + field_1_row_last) * 2);
                    } else {
                        reader.skip(2);
                    }

                } else if (FormulaTokenTypes.isRef8(token)) {
                    reader.skip(8);

                } else if (FormulaTokenTypes.isRef16(token)) {
                    reader.skip(16);

                } else if (FormulaTokenTypes.isValue2(token)) {
                    reader.skip(2);

                } else if (FormulaTokenTypes.isValue3(token)) {
                    reader.skip(3);

                } else if (FormulaTokenTypes.isValue10(token)) {
                    reader.skip(10);

                } else if (FormulaTokenTypes.isValue18(token)) {
                    reader.skip(18);

                } else if (FormulaTokenTypes.isValue7(token)) {
                    reader.skip(7);

                } else if (FormulaTokenTypes.isNameRef(token)) {
                    // This name index is 1-based, hence the - 1 when fetching from the
                    // defined-name list.
                    int nameIndex = reader.readUnsignedShort();
                    DefinedName range = book.getDefinedNames().get(nameIndex - 1);
                    // A name without raw formula data cannot produce a record match and is passed
                    // over.
                    if (range.getRawData() != null) {
                        byte[] rangeFormulaBytes = range.getRawData();
                        // The record lookup gets the name's formula bytes and the caller's start;
                        // any non-null record ends the scan with true.
                        if (book.getContext().getRecordLookup().lookupRecord(0x69, rangeFormulaBytes, start) != null) {
                            return true;
                        }
                    }

                } else if (FormulaTokenTypes.isExternRef(token)) {
                    // The sheet index and then the name index are read, two bytes each.
                    int sheetIndex = reader.readUnsignedShort();
                    int nameIndex = reader.readUnsignedShort();

                    // The external reference's index selects the entry in the workbook's sheet
                    // infos.
                    ExternalRef externalRef = book.externalRefs.get(sheetIndex);
                    SheetInfo sheetInfo = book.sheetInfos.get(externalRef.index);

                    // For a deleted sheet, the name's formula is checked against the record
                    // lookup. For a live sheet, the name's text must still resolve in the
                    // registry, and a null lookup counts as unresolved.
                    boolean deleted = sheetInfo.deleted;
                    if (deleted) {
                        DefinedName range = book.getDefinedNames().get(nameIndex);

                        if (range.getRawData() != null) {
                            byte[] rangeFormulaBytes = range.getRawData();

                            if (book.getContext().getRecordLookup()
                                                .lookupRecord(0x69, rangeFormulaBytes, start) != null) {
                                return true;
                            }
                        }
                    } else {
                        String newRangeName = book.getDefinedNames().get(nameIndex).name;

                        if (book.getDefinedNames().lookup(newRangeName) == null)
                            return true;
                    }

                } else if (FormulaTokenTypes.isValue2b(token)) {
                    reader.skip(2);

                } else if (FormulaTokenTypes.isErrorSkip(token)) {
                    // These token kinds stop the scan with false, and tokens after them are not
                    // examined.
                    return false;

                } else if (FormulaTokenTypes.isValue10b(token)) {
                    return false;

                } else if (FormulaTokenTypes.isRef16Alt(token)) {
                    return false;

                } else if (FormulaTokenTypes.isValue18b(token)) {
                    return false;

                } else if (FormulaTokenTypes.isValue2c(token)) {
                    return false;

                } else if (FormulaTokenTypes.isPlaceholder(token)) {

                } else if (token == 21) {
                }
            }
        } catch (Exception e) {
            // Any exception thrown while walking is logged, and the method then falls through to
            // false.
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
        return false;
    }

    /**
     * Checks whether the last token of the formula is a three-byte token with the value 344.
     */
    public static final boolean isNameFunctionRef(Workbook2 book, byte[] formulaBytes) {
        FormulaReader reader = new FormulaReader(book, formulaBytes);
        int size = reader.readUnsignedShort();
        // Jumps straight to the last four token bytes: one token byte and a three-byte operand.
        // With cce = 10 the tokens end at 12, so reading starts at 8. The token stream must hold
        // at least four bytes for this to land inside it.
        int position = 2 + size - 4;
        reader.position = position;

        if (FormulaTokenTypes.isValue3(reader.readByte())) {
            // The first operand byte is skipped; the next two bytes are compared with 344.
            reader.skip(1);
            if (reader.readUnsignedShort() == 344) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the formula starts with token 25 followed by the byte 0x01 or 0x41.
     */
    public static final boolean isArrayFormula(Workbook2 book, byte[] formulaBytes) {
        // At least the two length bytes and two more bytes are needed to reach the byte after the
        // first token.
        if (formulaBytes == null || formulaBytes.length < 3) {
            return false;
        } else {
            // position 0: cce. skip
            FormulaReader reader = new FormulaReader(book, formulaBytes);
            reader.readUnsignedShort();

            // Only the first token is checked, as token 25 whose next byte is 0x01 or 0x41; the
            // rest of the formula is not read.
            if (reader.readByte() == 25) {
                byte pt1 = reader.readByte();
                if (pt1 == 0x01 || pt1 == 0x41) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Returns 0 when the formula holds only reference tokens, 1, 2 or 3 for the other single
     * kinds of token, and -1 otherwise.
     */
    public static final int classifyFormula(Workbook2 book, byte[] formulaBytes) {
        FormulaReader reader = new FormulaReader(book, formulaBytes);
        int cce = reader.readUnsignedShort();

        // flag holds the kind seen so far, with -1 meaning none yet; a token of a conflicting kind
        // returns -1 at once, so a mixed formula never gets a kind.
        int flag = -1;
        int endPosition = 2 + cce;
        // isFirstToken lets an unlisted token kind answer 1 when it comes first; at later
        // positions such tokens are passed over.
        boolean isFirstToken = true;

        for (; reader.position < endPosition;) {
            byte b = reader.readByte();

            if (FormulaTokenTypes.isControl(b)) {

                if (b == 23) {
                    int cAttr = reader.readUnsignedShort();
                    // The token-23 operand is a length and then that many characters, read as the
                    // name to compare.
                    String unknownFormulaName = reader.readString(cAttr);

                    // Each token 23 rebuilds a sorted candidate list. It holds names with raw data
                    // that are neither hidden nor on a macro sheet and have no reference to a
                    // deleted sheet per hasExternalRef. Their masked flags must not have all of
                    // 0xff00 set, and each name must be global or belong to the active sheet; each
                    // name appears once.
                    List knownFormula = null;
                    if (book != null) {
                        DefinedNameList definedNameList = book.getDefinedNames();
                        List list = new ArrayList(definedNameList.size());
                        for (int i = 0; i < definedNameList.size(); i++) {
                            DefinedName name = definedNameList.get(i);
                            byte[] definedNameBytes = name.getRawData();
                            if (definedNameBytes != null && !name.isHidden() && !name.isMacroSheet()) {
                                final boolean hasExternalRefs = FormulaScanner.hasExternalRef(book, definedNameBytes);
                                RangeGroup tokens = name.toTokenArray();
                                final boolean isFunction = (tokens != null) &&
                                                (tokens.getMaskedFlags(book) & 0xff00) != 0xff00;
                                if (!hasExternalRefs && tokens != null && isFunction &&
                                // should not contain external ptg
                                                list.indexOf(name.getName()) == -1) {
                                    if (name.global || name.getSheetIndex() == book.getActiveSheetIndex())
                                        list.add(name.getName());
                                }
                            }
                        }
                        Collections.sort(list);
                        knownFormula = list;
                    }
                    boolean matched = false;
                    for (int i = 0; i < knownFormula.size(); i++) {
                        if (((String) knownFormula.get(i)).equals(unknownFormulaName)) {
                            // A match is allowed only while no kind is set, and it sets kind 2. A
                            // second token 23 therefore returns -1 whether it matches or not.
                            if (flag != -1) {
                                return -1;
                            } else {
                                flag = 2;
                                matched = true;
                                break;
                            }
                        }
                    }

                    // After a token-23 name that did not match, the flag is set to 1, unless a
                    // kind was already set.
                    if (!matched && flag != -1) {
                        return -1;
                    } else if (!matched) {
                        flag = 1;
                    }
                }

            } else if (b == 25) {
                // The operand of token 25 is skipped as in hasUnresolvedRef, but a token 25
                // anywhere makes the result -1.
                if (reader.readByte() == 4) {
                    int field_1_row_last = reader.readUnsignedShort();
                    reader.skip((1 + field_1_row_last) * 2);
                } else {
                    reader.skip(2);
                }

                return -1;
            } else if (FormulaTokenTypes.isRef8(b)) {
                // Ref8 and Ref16 tokens, and Value10 and Value18 tokens after their leading
                // unsigned short, only set or keep kind 0. After any other kind they return -1:
                // two references give 0, but a reference followed by a Value7 token gives -1.
                reader.skipWord();
                reader.skipWord();

                if (flag == -1 || flag == 0) {
                    flag = 0;
                } else {
                    return -1;
                }
            } else if (FormulaTokenTypes.isRef16(b)) {
                reader.skipWord();
                reader.skipWord();
                reader.skipWord();
                reader.skipWord();

                if (flag == -1 || flag == 0) {
                    flag = 0;
                } else {
                    return -1;
                }
            } else if (FormulaTokenTypes.isValue10(b)) {
                // The leading unsigned short is read and dropped here; hasExternalRef reads the
                // same field as a sheet index.
                reader.readUnsignedShort();
                reader.skipWord();
                reader.skipWord();

                if (flag == -1 || flag == 0) {
                    flag = 0;
                } else {
                    return -1;
                }
            } else if (FormulaTokenTypes.isValue18(b)) {
                reader.readUnsignedShort();
                reader.skipWord();
                reader.skipWord();
                reader.skipWord();
                reader.skipWord();

                if (flag == -1 || flag == 0) {
                    flag = 0;
                } else {
                    return -1;
                }

            } else if (FormulaTokenTypes.isValue2(b)) {
                // Value2 and Value3 tokens make the formula unclassifiable wherever they appear.
                return -1;
            } else if (FormulaTokenTypes.isValue3(b)) {
                return -1;
            } else if (FormulaTokenTypes.isOperator(b)) {
                // Operators at 0x8 or below give -1. A higher operator ends the scan with 1 when
                // the kind is unset or already 1, and -1 otherwise, so tokens after it are not
                // read.
                if (b <= 0x8) {
                    return -1;
                }
                if (flag == -1 || flag == 1) {
                    return 1;
                } else {
                    return -1;
                }
            } else if (FormulaTokenTypes.isValue7(b)) {
                // A Value7 token spans seven operand bytes (one, then two, then four) and sets or
                // keeps kind 3.
                reader.skipByte();
                reader.readUnsignedShort();
                reader.skip(4);

                if (flag == -1 || flag == 3) {
                    flag = 3;
                } else {
                    return -1;
                }

            } else if (isFirstToken) {
                return 1;
            }

            isFirstToken = false;
        }

        // An empty token stream returns -1.
        return flag;
    }

    /**
     * Returns true when a 3D reference token points at a sheet whose info reports isDeleted().
     */
    public static boolean hasExternalRef(Workbook2 book, byte[] formulaBytes) {
        FormulaReader reader = new FormulaReader(book, formulaBytes);
        int cce = reader.readUnsignedShort();
        int endPosition = 2 + cce;

        // Every token is consumed with its operand bytes so that the walk stays aligned, but only
        // Value10 and Value18 tokens are inspected.
        for (; reader.position < endPosition;) {
            byte b = reader.readByte();

            final SheetIndexMap sheetIndexMap = book.externalRefs;
            // Control tokens use the same operand sizes as in hasUnresolvedRef.
            if (FormulaTokenTypes.isControl(b)) {

                if (b == 23) {
                    int cAttr = reader.readUnsignedShort();
                    reader.skip(cAttr);
                } else if (b == 28 || b == 29) {
                    reader.skip(1);
                } else if (b == 30) {
                    reader.skip(2);
                } else if (b == 31) {
                    reader.skip(8);
                }

            } else if (b == 25) {
                if (reader.readByte() == 4) {
                    int field_1_row_last = reader.readUnsignedShort();
                    reader.skip((1 + field_1_row_last) * 2);
                } else {
                    reader.skip(2);
                }

            } else if (FormulaTokenTypes.isRef8(b) || FormulaTokenTypes.isErrorSkip(b)) {
                // ErrorSkip tokens share the eight-byte operand of Ref8 tokens, and Ref16Alt
                // tokens the sixteen-byte operand of Ref16 tokens.
                reader.skip(8);

            } else if (FormulaTokenTypes.isRef16(b) || FormulaTokenTypes.isRef16Alt(b)) {
                reader.skip(16);

            } else if (FormulaTokenTypes.isValue2(b)) {
                reader.readUnsignedShort();

            } else if (FormulaTokenTypes.isValue3(b)) {
                reader.skip(1);
                reader.readUnsignedShort();

            } else if (FormulaTokenTypes.isValue10(b)) {
                // The leading unsigned short indexes externalRefs, guarded by the size comparison.
                // Its ExternalRef.index picks the SheetInfo, and a deleted sheet ends the scan
                // with true; otherwise the rest of the operand is skipped.
                int index = reader.readUnsignedShort();
                if (sheetIndexMap.size() >= index) {
                    ExternalRef externalRef = sheetIndexMap.get(index);
                    SheetInfo sheetInfo = book.sheetInfos.get(externalRef.index);

                    if (sheetInfo.isDeleted()) {
                        return true;
                    }
                }
                reader.skipWord();
                reader.skipWord();

            } else if (FormulaTokenTypes.isValue18(b)) {
                // Same sheet check for the eighteen-byte form, with four words of operand after
                // the index.
                int index = reader.readUnsignedShort();
                if (sheetIndexMap.size() >= index) {
                    ExternalRef externalRef = sheetIndexMap.get(index);
                    SheetInfo sheetInfo = book.sheetInfos.get(externalRef.index);

                    if (sheetInfo.isDeleted()) {
                        return true;
                    }
                }
                reader.skipWord();
                reader.skipWord();
                reader.skipWord();
                reader.skipWord();

            } else if (FormulaTokenTypes.isValue7(b)) {
                reader.skipByte();
                reader.readUnsignedShort();
                reader.skip(4);

            } else if (FormulaTokenTypes.isNameRef(b))
                reader.readUnsignedShort();

            else if (FormulaTokenTypes.isExternRef(b)) {
                // The sheet index and name index of an external name are read and ignored.
                reader.readUnsignedShort();
                reader.readUnsignedShort();

            } else if (FormulaTokenTypes.isValue2b(b))
                reader.skip(2);
            else if (FormulaTokenTypes.isValue10b(b))
                reader.skip(10);
            else if (FormulaTokenTypes.isValue18b(b))
                reader.skip(18);
            else if (FormulaTokenTypes.isValue2c(b))
                reader.skip(2);

            else if (b > 0 && b <= 0x1b) {
                // tokens without operand bytes
            } else
                TFLog.error(TFLog.Category.CALC, "not implemented =>" + Integer.toHexString(b));
        }

        // Reaching the end without finding a deleted sheet gives false. b is a signed byte, so
        // tokens from 0x80 up that match no branch are negative and get logged, and the walk goes
        // on without skipping their operands.
        return false;
    }

    /**
     * The number of operand bytes after the token at the position, -1 for a token this
     * format does not have.
     */
    static int operandSize(byte token, byte[] formulaBytes, int position) {
        // The size is chosen from the token's base kind, with some checks made on the full token
        // byte.
        int b = FormulaTokenTypes.base(token);
        if (b == FormulaTokenTypes.STR) {
            // A string operand is a two-byte length, low byte first, plus that many bytes: bytes
            // 0x05 0x00 give 2 + 5 = 7. position must be the byte right after the token.
            return 2 + ((formulaBytes[position] & 0xFF) | ((formulaBytes[position + 1] & 0xFF) << 8));
        } else if (b == FormulaTokenTypes.ERR || b == FormulaTokenTypes.BOOL) {
            return 1;
        } else if (b == FormulaTokenTypes.INT || b == FormulaTokenTypes.FUNC || b == FormulaTokenTypes.NAME
                || FormulaTokenTypes.isMemPtg(token)) {
            return 2;
        } else if (b == FormulaTokenTypes.ATTR || b == FormulaTokenTypes.FUNCVAR) {
            return 3;
        } else if (b == FormulaTokenTypes.EXP || b == FormulaTokenTypes.TBL || b == FormulaTokenTypes.NAMEX) {
            return 4;
        } else if (b == FormulaTokenTypes.NUM || FormulaTokenTypes.isRef8(token)) {
            return 8;
        } else if (FormulaTokenTypes.isValue10(token) || FormulaTokenTypes.isRef3DErr(token)) {
            return 10;
        } else if (FormulaTokenTypes.isRef16(token)) {
            return 16;
        } else if (FormulaTokenTypes.isValue18(token) || FormulaTokenTypes.isArea3DErr(token)) {
            return 18;
        } else if (FormulaTokenTypes.isOperator(token) || b == FormulaTokenTypes.MISSARG) {
            return 0;
        }
        // -1 marks a token this table has no size for, and validate reports it as a bad token.
        return -1;
    }

    /**
     * Checks parsed tokens: 0 when every token is known, fits in the length and names a defined
     * name or known function; 1 for a bad or cut token, 2 for an unknown name, 3 for an unknown
     * function, 4 when the tokens do not leave exactly one value.
     */
    public static final int validate(Workbook2 book, byte[] formulaBytes) {
        // Without even the two length bytes there is nothing to read.
        if (formulaBytes == null || formulaBytes.length < 2) {
            return 1;
        }
        FormulaReader reader = new FormulaReader(book, formulaBytes);
        int end = 2 + reader.readUnsignedShort();
        // A declared length that runs past the array is a cut formula.
        if (end > formulaBytes.length) {
            return 1;
        }
        // depth counts values left on the evaluation stack. Operands push one, a binary operator
        // takes two and leaves one, and a function takes its arguments and leaves one. An operand,
        // another operand and a binary operator go 1, 2, 1 and return 0.
        int depth = 0;
        while (reader.position < end) {
            byte token = reader.readByte();
            int b = FormulaTokenTypes.base(token);
            int size = operandSize(token, formulaBytes, reader.position);
            // The operand, measured from the byte after the token, must fit before end.
            if (size < 0 || reader.position + size > end) {
                return 1;
            }
            if (b == FormulaTokenTypes.NAME) {
                // The name index is 1-based, so 0 or anything past the list size is an unknown
                // name.
                int index = reader.readUnsignedShort() - 1;
                if (index < 0 || index >= book.getDefinedNames().size()) {
                    return 2;
                }
                depth++;
                continue;
            }
            if (b == FormulaTokenTypes.FUNC || b == FormulaTokenTypes.FUNCVAR) {
                // FUNCVAR carries a one-byte argument count before the two-byte function number,
                // and FUNC carries only the number, so -1 means the count comes from the function.
                // A FUNCVAR with 3 arguments at depth 3 leaves depth 1. Both forms consume exactly
                // the bytes operandSize counted.
                int argc = b == FormulaTokenTypes.FUNCVAR ? reader.readUnsignedByte() : -1;
                BaseFunction function = FunctionTable.getFunction(reader.readUnsignedShort());
                if (function == null) {
                    return 3;
                }
                // a FUNC call takes the function's fixed number of arguments
                depth = depth - (argc < 0 ? function.minArgs() : argc) + 1;
                continue;
            }
            // Other tokens just skip their operand. Binary operators pop one value net, and unary
            // operators and ATTR leave depth unchanged. Every other token pushes one value.
            reader.skip(size);
            if (FormulaTokenTypes.isBinaryOperator(token)) {
                depth--;
            } else if (!FormulaTokenTypes.isOperator(token) && b != FormulaTokenTypes.ATTR) {
                depth++;
            }
            // Dropping below zero means an operator had too few operands.
            if (depth < 0) {
                return 4;
            }
        }
        // Anything other than exactly one value left, including an empty token list, gives 4.
        return depth == 1 ? 0 : 4;
    }

    /**
     * Whether the formula refers to a block of cells (an area, on its own sheet or another), its
     * tokens read as the unparser reads them; a token of another kind ends the scan.
     */
    public static final boolean hasRangeReference(Workbook2 book, byte[] formulaBytes) {
        // Input too short to hold the length gives false.
        if (formulaBytes == null || formulaBytes.length < 2) {
            return false;
        }
        FormulaReader reader = new FormulaReader(book, formulaBytes);
        int end = 2 + reader.readUnsignedShort();
        while (reader.position < end) {
            // Only base(token) is compared, so tokens that share a base kind are handled alike.
            int b = FormulaTokenTypes.base(reader.readByte());
            // The first area token found gives true, and tokens before it are skipped by their
            // operand size.
            if (b == FormulaTokenTypes.AREA || b == FormulaTokenTypes.AREA3D) {
                return true;
            } else if (b >= FormulaTokenTypes.ADD && b <= FormulaTokenTypes.MISSARG) {
                // operators and parentheses: no operand
            } else if (b == FormulaTokenTypes.STR) {
                reader.skip(reader.readUnsignedShort());
            } else if (b == FormulaTokenTypes.ERR || b == FormulaTokenTypes.BOOL) {
                reader.skip(1);
            } else if (b == FormulaTokenTypes.INT || b == FormulaTokenTypes.FUNC || b == FormulaTokenTypes.NAME) {
                reader.skip(2);
            } else if (b == FormulaTokenTypes.ATTR || b == FormulaTokenTypes.FUNCVAR) {
                reader.skip(3);
            } else if (b == FormulaTokenTypes.EXP) {
                reader.skip(4);
            } else if (b == FormulaTokenTypes.REF || b == FormulaTokenTypes.NUM) {
                reader.skip(8);
            } else if (b == FormulaTokenTypes.REF3D) {
                reader.skip(10);
            } else {
                // An unlisted kind stops the scan with false, even if an area token follows it.
                return false;
            }
        }
        return false;
    }
}
