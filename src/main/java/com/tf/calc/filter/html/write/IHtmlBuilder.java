package com.tf.calc.filter.html.write;

import com.tf.common.filter.CssColors;
import com.tf.cvcalc.filter.IProgressCheckable;

import java.io.IOException;

/**
 * It is an abstraction layer which creates HTML/CSS/TXT from the Excel content.
 */
public interface IHtmlBuilder extends IHtmlExportable, CssColors, IProgressCheckable{

    /**
     * This method creates the HTML/Css/TXT which are necessary for HTML.
     * @param exporter HtmlExporter object which executes IHtmlBuilder object.
     * @throws IOException
     */
    public void build(HtmlExporter exporter) throws IOException;
}
