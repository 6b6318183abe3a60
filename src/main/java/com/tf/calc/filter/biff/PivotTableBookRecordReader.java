/*
 * Reads the source-description records of a pivot-table sub-stream and uses them to build an empty
 * PivotCache. readSubStream reads the source record, whose option value picks one of four source
 * kinds: a worksheet reference, an extended source with string lists, a consolidation of several
 * ranges, or an add-in source. The nested readers share the inherited record reader and each one
 * reads its own records in order. getPivotCache returns the result, which is null when the cache
 * constructor throws PivotCacheException.
 */
package com.tf.calc.filter.biff;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.exception.PivotCacheException;
import com.tf.calc.doc.pivot.PivotRangeSource;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.BinaryExternalRef;
import com.tf.calc.doc.pivot.NamedRangeSource;
import com.tf.calc.doc.pivot.SheetRangeSource;
import com.tf.calc.doc.pivot.AddInSource;
import com.tf.calc.doc.pivot.WorksheetCacheSource;
import com.tf.calc.doc.pivot.StringItem;
import com.tf.calc.doc.pivot.ConsolidationCacheSource;
import com.tf.calc.doc.pivot.PivotSourceInfo;
import com.tf.calc.doc.pivot.PivotCacheSource;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.EncodedString;
import com.tf.cvcalc.filter.xls.CVXlsLoader;

import java.io.IOException;

/**
 * The controller class to parse PivotCache object.
 */
public class PivotTableBookRecordReader extends SubStreamRecordReader implements ISXADDLContstant {

    /** the PivotCache instance */
    private PivotCache pivotCache;

    /**
     * Constructs a PivotTableBookRecordReader.
     *
     * @param x_par The record stream.
     */
    public PivotTableBookRecordReader( CVXlsLoader x_par) {
        super( x_par);
    }

    // =========================================================================================
    //Parsing

    /** Do Parsing */
    @Override
    public void readSubStream() throws IOException {
        // The source is built first because the PivotCache constructor needs it; sxvs returns null
        // for an unknown option.
        PivotCacheSource pcs= sxvs();

        try {
            // A PivotCacheException is swallowed, which leaves pivotCache null for getPivotCache.
            pivotCache= new PivotCache( pcs, false);
        } catch( PivotCacheException e ) {
            // the pivot cache stays unset
        }
    }
    // =========================================================================================
    //Parse for specific records.

    //parse for a SXVS record.
    private PivotCacheSource sxvs() throws IOException {
        reader.readRecord();
        int source_option = reader.readShort();
        PivotCacheSource pcs;
        // Option 1 also reads a range record through dref, while options 2 and 4 read their own
        // follow-on records; option 16 reads nothing more.
        switch( source_option ) {
        case 1:
            pcs= new WorksheetCacheSource( (CalcDocument)((CVXlsLoader)this.reader).getBook(), dref());
            break;
        case 2:
            pcs= sxext();
            break;
        case 4:
            pcs= sxtbl();
            break;
        case 16:
            pcs= new AddInSource();
            break;
        default:
            pcs= null;
        }
        return pcs;
    }

    //Parses an SXEXT record. SXEXT specifies extended data source information.

    private PivotCacheSource sxext() throws IOException {

        reader.readRecord();

        // Five string counts follow the flags. Each non-zero count is followed by that many string
        // records, read in the order database, server, password, table and command.
        int grbit = reader.readShort();
        int cch_db = reader.readShort();
        int cch_srv = reader.readShort();
        int cch_pwd = reader.readShort();
        int cch_tab = reader.readShort();
        int cch_cmd = reader.readShort();

        PivotSourceInfo ci= new PivotSourceInfo();
        ci.flags = (short) grbit;

        //read db string, server string, password, and tab return string
        if( cch_db != 0 ){
            ci.databaseStrings = readSxstrings( cch_db);
        }

        if( cch_srv != 0 ){
            ci.serverStrings = readSxstrings( cch_srv);
        }

        if( cch_pwd != 0 ){
            ci.passwordStrings = readSxstrings( cch_pwd);
        }

        if( cch_tab != 0 ){
            ci.tableStrings = readSxstrings( cch_tab);
        }

        if( cch_cmd != 0 ){
            ci.commandStrings = readSxstrings( cch_cmd);
        }

        return ci;
    }

    /**
     * A zero length gives null instead of an empty array. Otherwise each string is read from its
     * own record, so len records are consumed.
     */
    private String[] readSxstrings( int len) throws IOException {
        String [] result;
        if( len == 0){
            result= null;
        } else{
            result= new String[ len];
            for( int i = 0; i < len; i++ ){
                StringItem si = sxstring();
                result[i] = si.text;
            }
        }
        return result;
    }

    //parse for a DREF record.

    private PivotRangeSource dref() throws IOException {

        PivotRangeSource er= null;

        // The range kind is chosen from the next record's type: 81 gives a sheet range, 82 a named
        // range and 437 a binary reference, and any other type gives null.
        reader.readRecord();
        int record_type = reader.getRecordType();
        if( record_type == 81){
            er= dconref();
        }else if( record_type == 82){
            er= dconname();
        }else if( record_type == 437){
            er= dconbin();
        }

        return er;
    }

    private BinaryExternalRef dconbin() {
        // The first byte is kept as size, and a short and a byte are skipped; the file name is
        // read only when its length is non-zero.
        int cbbin = reader.readByte();
        reader.readShort();
        reader.readByte();

        BinaryExternalRef binary_external_reference= new BinaryExternalRef();
        binary_external_reference.size = cbbin;

        int cch_file = reader.readShort();
        if( cch_file != 0 ){
            int cch = reader.readByte();
           String stfile = reader.readEncodedUnicode(cch_file , cch).text;
            TFLog.debug(TFLog.Category.CALC, "PivotTableBookRecordReader.dconbin() :: stfile = " + stfile);
            binary_external_reference.fileName = stfile;
        }
        return binary_external_reference;
    }

    private NamedRangeSource dconname() {
        // The name is always present, and the file name that follows it is read only when its
        // length is non-zero.
        int cch = reader.readShort();
        int cch1 = reader.readByte();
        String name= reader.readEncodedUnicode(cch, cch1).text;
        TFLog.debug(TFLog.Category.CALC, "PivotTableBookRecordReader.dconname() :: name = " + name);

        int cch_str = reader.readShort();

        NamedRangeSource named_external_reference= new NamedRangeSource();
        named_external_reference.name = name;

        if( cch_str != 0 ){
            int cch2 = reader.readByte();
            String stfile= reader.readEncodedUnicode( cch_str, cch2).text;
            TFLog.debug(TFLog.Category.CALC, "PivotTableBookRecordReader.dconname() :: stfile = " + stfile);
            named_external_reference.fileName = stfile;
        }
        return named_external_reference;

    }

    //parse for a SXTBL record.
    private ConsolidationCacheSource sxtbl() throws IOException {
    	reader.readRecord();
        // The second short is skipped. The first count sets how many range records, mapping
        // records and page-item lists follow.
        int number_of_dref = reader.readShort();
        reader.readShort();
        int number_of_entry = reader.readShort();

        //create a tbl
        ConsolidationCacheSource tbl = new ConsolidationCacheSource();
        tbl.entryCount = number_of_entry;

        //parse the dref records.
        for( int i = 0; i < number_of_dref; i++ ){
            PivotRangeSource somedref = dref();
            tbl.addRangeSource( somedref);
        }

        // The mapping matrix has one row per range record and one column per range source added.
        // For example, with 2 ranges it is 2 by 2 and is filled from two records of two shorts
        // each.
        int dref_len = tbl.rangeSources.size();
        int[][] dref_mapping_entry = new int[number_of_dref][dref_len];

        for( int i = 0; i < number_of_dref; i++ ){
            sxtbpg( dref_len, dref_mapping_entry[i]);
        }

        tbl.pageFieldIndexes= dref_mapping_entry;

        // Each page-field list begins with a count record and is followed by that many string
        // records; a count of 0 leaves that list null.
        String[][] page_fields_item = new String[dref_len][];
        for( int i = 0; i < dref_len; i++ ){
            int number_of_item = sxtbrgiitm();
            page_fields_item[i] = readSxstrings( number_of_item);
        }

        tbl.pageFieldNames= page_fields_item;

        return tbl;
    }

    /** Parses an SXTBPG record. */

    private void sxtbpg(int  r_dref_len,int r_dref_mapping_entry[]) throws IOException {
        // Fills the given row of the mapping matrix with r_dref_len shorts, all taken from one
        // record.
        reader.readRecord();
        for( int i = 0; i < r_dref_len; i++ ){
            r_dref_mapping_entry[i] = reader.readShort();
        }
    }

    //parse for an SXTBRGIITM record.
    private int sxtbrgiitm() throws IOException {
        reader.readRecord();
        return reader.readShort();
    }

    //parse for a SXSTRING record.
    private StringItem sxstring() throws IOException {
        // Unlike the cache reader's string parser, this one reads its own record before decoding.
        reader.readRecord();
        int cch = reader.readShort();
        int cch1 = reader.readByte();
        String sxstring_string= reader.readEncodedUnicode( cch, cch1).text;
        return new StringItem( sxstring_string);
    }

    /**
     * Parses a DCONREF record. DCONREF specifies an external reference to a range.
     */
    protected SheetRangeSource dconref() {
        // The rows are read with readRow and the columns as single bytes. The range is then built
        // as top, left, bottom, right, so rows 0 to 9 and columns 0 to 3 give a 10-by-4 range.
        int top_of_range = reader.readRow();
        int bottom_of_range = reader.readRow();
        int cols_of_range_left = reader.readByte();
        int cols_of_range_right = reader.readByte();
        int cch = reader.readShort();
        int cch1 = reader.readByte();
        EncodedString conditional = reader.readEncodedUnicode( cch, cch1);

        CellRange cell_range= new CellRange( top_of_range, cols_of_range_left,
                                                                 bottom_of_range, cols_of_range_right);
        SheetRangeSource range_external_reference= new SheetRangeSource( conditional, cell_range);
        return range_external_reference;
    }

	/**
	 * Returns null when readSubStream has not run or the cache could not be built.
	 */
	public PivotCache getPivotCache() {
		return this.pivotCache;
	}
}
