/*
 * Loader whose only difference from CVOdsLoader is its content handler, so content.xml is read
 * through OdsContentHandler's formula-cell handling.
 */
package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfPackageReader;
import com.tf.common.odfxml.OdfStyleHandler;
import com.tf.cvcalc.doc.Workbook2;
import com.thinkfree.io.DocumentSession;

public class OdsLoader extends CVOdsLoader{

    public OdsLoader(Workbook2 book, DocumentSession session) {
        super(book, session);
    }

    @Override
    public OdsContentHandler createOdsContentHandler(Workbook2 book, OdfPackageReader packageReader, DocumentSession session, OdsSettingHandler odsSettingHandler, OdfStyleHandler odfStyleHandler){
        // parseZipFile calls this after styles.xml is parsed and before the second content.xml
        // pass.
        return new OdsContentHandler(book, packageReader, session, odsSettingHandler, odfStyleHandler);
    }

}
