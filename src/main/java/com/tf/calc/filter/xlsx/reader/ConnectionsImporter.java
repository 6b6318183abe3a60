package com.tf.calc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.io.PartStream;
import com.tf.spreadsheet.doc.Workbook2;
import com.thinkfree.io.DocumentSession;

import org.xml.sax.Attributes;

/**
 * 연결 정보 임포터
 * 
 */
public class ConnectionsImporter extends XMLPartImporter {

    /**
     * 생성자
     * 
     * @param book 북
     * @param grandParentImporter 부모의 부모 임포터
     * @param partStream 파트 스트림
     * @param path 파트의 경로
     * @param session 세션
     */
    public ConnectionsImporter(Workbook2 book, XMLPartImporter grandParentImporter, PartStream partStream,
            String path, DocumentSession session) throws PartNotFoundException {
        super(grandParentImporter, partStream, path, session);
    }

    /**
     * 태그 액션 초기화
     */
    @Override
    protected void initTagActions() {
        // Each connections part element is mapped to a handler, and createTagAction below must
        // list the same three names.
        actions.put("connections", new Connections());
        actions.put("connection", new Connection());
        actions.put("dbPr", new DbPr());
    }

    /*
     * (non-Javadoc)
     * @see com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter#createTagAction(java.lang.String)
     */
    @Override
    protected TagAction createTagAction(String qName) {
        // Gives a fresh handler for each known element name. Any other name returns null, so those
        // elements get no handler.
        if (qName.equals("connections")) {
            return new Connections();
        }
        else if (qName.equals("connection")) {
            return new Connection();
        }
        else if (qName.equals("dbPr")) {
            return new DbPr();
        }

        return null;
    }
    
    /**
     * The root element carries nothing to read, so both callbacks do nothing.
     */
    private class Connections extends TagAction {

        @Override
        public void start(String qName, Attributes atts) {
        }

        @Override
        public void end(String qName) {
        }
    }
    
    private class Connection extends TagAction {

        /**
         * The table gives each attribute's name, type and two support flags: O marks supported, X
         * not supported, and M mandatory.
         */
        @Override
        public void start(String qName, Attributes atts) {
            /*
            ID                  int         X/        M/
            name                string      O/        M/
            description         string      O/        O/
            type                int         O/        M/
            reconnectionMethod  int         O/        O/
            refreshedVersion    int         O/        O/
            minRefreshableVersion int       O/        O/
            savePassword        boolean     O/        O/
            new                 boolean     O/        O/
            deleted             boolean     O/        O/
            onlyUseConnectionFile boolean   O/        X/
            background          boolean     O/        O/
            refreshOnLoad       boolean     O/        O/
            saveData            boolean     O/        O/
            credentials         int         O/        X/
            singleSignOnId      string      O/        O/
            odcFile             string      O/        O/
            keepAlive           int         O/     X/
            interval            int         O/     X/
            sourceFile          string      O/     O/
            */
            atts.getValue("background");
            // The values are read but not stored, so the attributes are visited and no state is
            // kept.
            atts.getValue("credentials");
            atts.getValue("deleted");
            atts.getValue("description");
            atts.getValue("id");
            atts.getValue("interval");
            atts.getValue("keepAlive");
            atts.getValue("minRefreshableVersion");
            atts.getValue("name");
            atts.getValue("new");
            atts.getValue("odcFile");
            atts.getValue("onlyUseConnectionFile");
            atts.getValue("reconnectionMethod");
            atts.getValue("refreshedVersion");
            atts.getValue("refreshOnLoad");
            atts.getValue("saveData");
            atts.getValue("savePassword");
            atts.getValue("singleSignOnId");
            atts.getValue("sourceFile");
            atts.getValue("type");
        }

        @Override
        public void end(String qName) {
        }
    }
    
    /**
     * Handles the dbPr child of a connection. Its four attributes are read and then discarded, the
     * same as in Connection.
     */
    private class DbPr extends TagAction {

        @Override
        public void start(String qName, Attributes atts) {
            /*
connection              string      O/        X/
command                 string      O/        X/
serverCommand           string      O/        X/
commandType             int         O/        X/
*/
            atts.getValue("command");
            // The read values are not stored, so the workbook does not change.
            atts.getValue("commandType");
            atts.getValue("connection");
            atts.getValue("serverCommand");
        }

        @Override
        public void end(String qName) {
        }
    }
}
