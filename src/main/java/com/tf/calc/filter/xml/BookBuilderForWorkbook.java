/*
 * Builds a calc workbook from SAX events of a spreadsheet XML file, holding back formulas and
 * defined names until the document ends. For each cell, addFormula records a pending formula,
 * processCellData keeps the cell's text instead of letting the base class store it, and
 * processCell turns that text into a cached result by data type and queues it. loadNamedRange
 * queues names the same way. processEndDocument compiles every queued name and then every queued
 * formula, so all sheets have been parsed before any formula is compiled.
 */
package com.tf.calc.filter.xml;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.DefinedNameList;
import com.tf.cvcalc.doc.HeaderFooter;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.xml.CVBookBuilderForWorkbook;
import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.format.DateSerial;
import com.tf.spreadsheet.doc.formula.DefaultXtiParser;
import com.tf.spreadsheet.doc.formula.ErrorValues;
import com.tf.spreadsheet.doc.formula.FormulaGenerator;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Class responsible for building a CVBook out of parsed spreadsheetml file
 * data.
 */
public class BookBuilderForWorkbook extends CVBookBuilderForWorkbook {
    /**
     * Pending formula of the cell being parsed, or null; it decides which branch processCellData
     * takes.
     */
    private SimpleFormulaInfo m_formulaInfo;
    /**
     * Text of the current formula cell's data element; null when the cell has none.
     */
    private String m_formulaValue;
    private CalcDocument m_book;
    private FormulaGenerator m_formulaGenerator;
    private ArrayList m_nameTable;
    private ArrayList m_formulaTable;

    /**
     * Creates a new instance of BookBuilderForWorkbook.
     */
    public BookBuilderForWorkbook(Workbook2 book) {
        super(book);
        m_book = (CalcDocument) book;
        // A fixed en-US locale is passed instead of the default one, so formula and reference text
        // is compiled the same way on any machine.
        m_formulaGenerator = new FormulaGenerator(m_book, new DefaultXtiParser(m_book), false, new Locale("en", "US"));
        m_nameTable = new ArrayList();
        m_formulaTable = new ArrayList();
    }

    @Override
    public void processEndDocument() throws SAXException {
        // The base class finishes its own work first, so the queued entries are applied to a
        // completed book.
        super.processEndDocument();

        /*
         * all names and formulas are added at the end of the filter process
         */
        try {
            addAllNames();
            addAllFormulas();
        } catch (Exception e) {
            // Any failure is logged with its stack trace and rethrown carrying only its message; a
            // failure while adding names means no formula is added.
            TFLog.debug(TFLog.Category.CALC, e.getMessage(), e);
            throw new SAXException(e.getMessage());
        }
    }

    @Override
    public SheetModel newCVSheet(int index) {
        return new CalcSheet(m_book, index);
    }

    @Override
    public HeaderFooter newHeaderFooter() {
        return new HeaderFooter(m_book);
    }

    @Override
    public boolean addFormula(String formula, int sheetIndex, int row, int col) {
        if (formula != null) {
            // The cell keeps its existing style index; addAllFormulas later reads that index back
            // from the cell when it writes the formula.
            short xf = (short) m_curSheet.getOrCreateCell(row, col).getXfIndex();
            m_curSheet.setCell(row, col, xf);
            m_formulaInfo = new SimpleFormulaInfo(sheetIndex, row, col, formula);
        } else {
            // Clearing the pending formula sends the next data element through the base class as
            // an ordinary value.
            m_formulaInfo = null;
        }
        return true;
    }

    @Override
    public void processCellData() throws SAXException {
        TFLog.debug(TFLog.Category.CALC, "BookBuilderForWorkbook.processCellData() " + m_curSheet.name);
        if (m_formulaInfo == null)
            super.processCellData();
        else {
            // The buffer is emptied after copying, so the next data element starts from empty
            // text.
            m_formulaValue = m_dataBuffer.toString();
            m_isParsingData = false;
            m_dataBuffer.delete(0, m_dataBuffer.length());
        }
    }

    @Override
    public void processCell() {
        TFLog.debug(TFLog.Category.CALC, "BookBuilderForWorkbook.processCell() " + m_curSheet.name);
        // Both parts are needed; a formula cell with no data text is not queued.
        if (m_formulaInfo != null && m_formulaValue != null) {
            boolean isStringValue = true;
            long rawValue = 0;

            switch (m_curDataType) {
            case 1: // number
                // Invalid number text throws NumberFormatException here, which is not caught. Text
                // "2.5" is stored as the bit pattern of the double 2.5.
                rawValue = Double.doubleToLongBits(Double.parseDouble(m_formulaValue));
                isStringValue = false;
                break;
            case 2: // date and time
                try {
                    // The text is parsed in the default time zone and turned back into a
                    // LocalDateTime in that same zone, so the parsed fields reach DateSerial
                    // unchanged; the serial follows the book's date system.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                    Date date = dateFormat.parse(m_formulaValue);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);

                    rawValue = Double.doubleToLongBits(DateSerial.toSerial(m_book.getWorkbookSettings().getDateSystem(), LocalDateTime.ofInstant(calendar.toInstant(), calendar.getTimeZone().toZoneId())));
                } catch (Exception e) {
                    // an unparsable date leaves the value at zero
                }
                isStringValue = false;
                break;
            case 3: // boolean
                // Text "1" selects the first fixed bit pattern; any other text selects the second.
                rawValue = m_formulaValue.equals("1") ? -281474976645119L : -281474976710655L;
                isStringValue = false;
                break;
            case 5: // error
                // The text is matched against each error string in turn; text matching none of
                // them gets the last constant.
                if (m_formulaValue.equals(ErrorValues.getValueChars()))
                    rawValue = -281474975727614L;
                else if (m_formulaValue.equals(ErrorValues.getDiv0Chars()))
                    rawValue = -281474976251902L;
                else if (m_formulaValue.equals(ErrorValues.getNaChars()))
                    rawValue = -281474973958142L;
                else if (m_formulaValue.equals(ErrorValues.getNameChars()))
                    rawValue = -281474974810110L;
                else if (m_formulaValue.equals(ErrorValues.getNullChars()))
                    rawValue = -281474976710654L;
                else if (m_formulaValue.equals(ErrorValues.getNumChars()))
                    rawValue = -281474974351358L;
                else
                    rawValue = -281474975203326L;
                isStringValue = false;
                break;
            default:
                isStringValue = true;
                break;
            }
            // A string result keeps only strValue; any other result leaves strValue null and
            // stores bits in lValue, and addAllFormulas picks the write method by that null test.
            m_formulaInfo.dataType = m_curDataType;
            if (isStringValue) {
                m_formulaInfo.strValue = m_formulaValue;
            } else {
                m_formulaInfo.strValue = null;
                m_formulaInfo.lValue = rawValue;
            }
            m_formulaTable.add(m_formulaInfo);
        }
        // Cleared after every cell so one cell's text never reaches a later formula cell.
        m_formulaValue = null;
    }

    /**
     * Loads Named Cell information. These are elements that looks like:
     * <ss:NamedCell ss:Name="Print_Titles"/>
     * 
     * @exception SAXException
     *                if the ss:Name attribute is missing.
     */
    @Override
    public void loadNamedCell(Attributes attributes) throws SAXException {
        super.loadNamedCell(attributes);
        // The base class has already read the element; the name is checked only afterwards.
        String name = attributes.getValue("ss:Name");
        if (name == null) {
            throw new SAXException("Invalid NamedCell");
        }
    }

    /**
     * Loads Named Range information. These are elements with ss:NamedRange
     * label. They have a required ss:Name attribute that is the defined name of
     * the region, a required ss:RefersTo attribute that is the reference
     * to the range contained in the defined name, and an optional ss:Hidden
     * attribute.
     * 
     * @exception SAXException
     *                if a required attribute is missing or ss:Hidden is
     *                neither "0" nor "1".
     */
    @Override
    public void loadNamedRange(Attributes attributes) throws SAXException {
        super.loadNamedRange(attributes);
        String name = attributes.getValue("ss:Name");
        String refersTo = attributes.getValue("ss:RefersTo");
        String strHidden = attributes.getValue("ss:Hidden");
        boolean isHidden;

        // check for validity of data.
        if (name == null || name.equals("") || refersTo == null) {
            throw new SAXException("Invalid NamedRange");
        }

        // check for ss:Hidden
        if (strHidden != null) {
            if (strHidden.equals("0")) {
                isHidden = false;
            } else if (strHidden.equals("1")) {
                isHidden = true;
            } else {
                throw new SAXException("Invalid NamedRange@ss:Hidden");
            }
        } else {
            isHidden = false;
        }

        // A sheet index of -1 marks a workbook-level name, and that same -1 is later passed to the
        // formula generator.
        boolean global = (m_curSheetIndex == -1);
        m_nameTable.add(new SimpleNameInfo(m_curSheetIndex, name, refersTo, isHidden, global));
    }

    private void addAllFormulas() {
        for (int i = 0; i < m_formulaTable.size(); i++) {
            SimpleFormulaInfo formulaInfo = (SimpleFormulaInfo) m_formulaTable.get(i);
            try {
                // Each formula is compiled for its own sheet, and the style index saved by
                // addFormula is reused. A failure is logged with the formula text and rethrown, so
                // the remaining formulas are not added.
                byte[] array = m_formulaGenerator.generate(formulaInfo.strFormula, formulaInfo.sheetIndex, true);
                CalcSheet sheet = m_book.getSheet(formulaInfo.sheetIndex);
                CVCell cell = sheet.getCell(formulaInfo.row, formulaInfo.col);
                if( formulaInfo.strValue != null)
                    sheet.setStringFormulaCell(formulaInfo.row, formulaInfo.col, array, formulaInfo.strValue, (byte) 0, cell.getXfIndex());
                else
                    sheet.setFormulaCell(formulaInfo.row, formulaInfo.col, array, formulaInfo.lValue, (byte) 0, cell.getXfIndex());
            } catch (Exception e) {
                TFLog.debug(TFLog.Category.CALC, ">>> Formula Error : " + formulaInfo.strFormula);
                throw e;
            }
        }
    }

    /*
     * adds the collected names to the book's name table
     */
    private void addAllNames() {
        DefinedNameList nameTable = m_book.getDefinedNames();
        for (int i = 0; i < m_nameTable.size(); i++) {
            SimpleNameInfo nameInfo = (SimpleNameInfo) m_nameTable.get(i);
            // The reference text is compiled for the owning sheet; add returns the new entry's
            // position, which is then used to look it up and set its hidden flag.
            byte[] array = m_formulaGenerator.generate(nameInfo.strRefersTo, nameInfo.sheetIndex, false);

            nameTable.get(nameTable.add(new DefinedName(m_book, nameInfo.strName, array, nameInfo.sheetIndex,
                    (short) 0, nameInfo.global))).setHidden(nameInfo.isHidden);
        }
    }
}
