/*
 * Handles the top-level chart element. Its start resets the local table values and sets up a
 * single group with a default plot area and default text. It then adds the first series, typed by
 * the chart class, and stores that class as the handler's mainType for later elements such as
 * axes. Finally it applies the chart's graphic style to the plot area. For stock charts, end runs
 * after the child elements have been parsed and reshapes the result. Depending on whether the
 * first series sits on axis 0, whether the handler flagged a candlestick layout and how many
 * values exist, end either adds up/down bars or applies a marker-only format. It then removes
 * surplus value sheets and styles the gain and loss bars.
 */
package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.odfxml.OdfElement;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.doc.rec.ChartBoundsRecord;
import com.tf.cvchart.doc.rec.SeriesShapeRecord;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.drawing.FillFormat;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class TagChartChartAction extends OdfTagAction {
    
	private final OdcContentHandler handler;
    
    /**
     * Set in start for stock charts and cleared in end, so the reshaping runs once per chart
     * element.
     */
    private boolean isStockChart = false;
    
    TagChartChartAction(OdcContentHandler handler){
    	this.handler = handler;
    }
    
	@Override
	public void start(String name, Attributes atts) {
		super.start(name, atts);
        
        handler.initLocalTableValues();

        ChartDocument chart_doc = handler.chartDoc;
        String type = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:chart:1.0", "class");
        List child;
        
        // groupCount starts at 1; axis actions raise it as they meet higher group indices.
        short chartCount = 1;
        chart_doc.chartSettings.groupCount = chartCount;
        chart_doc.plotAreaHolder.frame = ChartLabelUtil.createPlotAreaFrame(chart_doc);
        
        chart_doc.defaults.text = ChartLabelUtil.createDefaultText(chart_doc, (short)2);
        chart_doc.defaults.dataLabel = ChartLabelUtil.createDefaultText(chart_doc, (short)3);
        
        // Group 0 is reused if it exists; the series added here always gets drawing order 0.
        ChartGroup cdGroup = chart_doc.getGroup(0);
        
        if(cdGroup == null){
        	cdGroup = handler.addNewChartGroup();
        }
        	
        ChartSeries seriesDoc = new ChartSeries(chart_doc);
        seriesDoc.setChartType(handler.getChartTypeRec((type)));
        seriesDoc.format.drawingOrder = 0;
        
        // Stock charts get high-low lines and a line of style 5 with marker type 0; every other
        // class gets the library's default series format.
        if(handler.isStockChart(type)){
            isStockChart = true;
            seriesDoc.hiLowLines = new PlotAreaFrame(new PlotAreaRecord(false));
            
            SeriesFormat format = new SeriesFormat(chart_doc);
            format.lineFormat = new PlotAreaRecord((short) 0);
            format.lineFormat.auto = false;
            format.lineFormat.style = 5;
            format.areaFormat = PlotAreaFormat.createDefault();
            format.markerFormat = new ChartBoundsRecord();
            format.markerFormat.auto = false;
            format.markerFormat.markerType = 0;
            format.barShape = new SeriesShapeRecord(); 
            format.smoothing = new SeriesFormat.Smoothing();
            seriesDoc.defaultFormat = format;
            
        } else {
            seriesDoc.defaultFormat = ChartLabelUtil.createSeriesFormat(chart_doc, (short)0, (short)0);
        }
        
        cdGroup.addSeries(seriesDoc);
        // Axis actions read mainType when they start, which happens inside this element, so it is
        // set here.
        handler.mainType = type;
        
        String style_name = handler.getStyleName(atts);
        if ( style_name != null ){
        	OdfElement style_elem = handler.getAutomaticStyleElement(style_name);
        	
        	if ( style_elem != null ) {
        		child = handler.getGraphicStyles(style_elem);
        		if ( child != null ) {
        			PlotAreaFrame plotArea = chart_doc.plotAreaHolder.frame;
        			
        			if ( plotArea.lineFormat == null ) {
        				plotArea.lineFormat = new PlotAreaRecord();
        			}
        			
        			if ( plotArea.areaFormat == null ) {
        				plotArea.areaFormat = new PlotAreaFormat();
        			}
        			
        			plotArea.shapeFormat = handler.makeGraphic(child, style_name, plotArea.lineFormat, plotArea.areaFormat, null, plotArea.shapeFormat, false);
        			
        			// When the plot area's shape ends up with fill type 3, the handler creates a
        			// picture for the plot area.
        			if ( plotArea.shapeFormat != null && plotArea.shapeFormat.shape != null && plotArea.shapeFormat.shape.getFillFormat() != null ) {
        				int fillType = plotArea.shapeFormat.shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE);
        				if ( fillType == 3 ) {
        					plotArea.picture = handler.createPic();
        				}
        			}
        		}
        	}
        }
	}

	@Override
	public void end(String name) throws SAXException {
		super.end(name);
		
		if ( isStockChart ) {
			isStockChart = false;
			// valueCount is the chart's item count. Each branch below keeps at most 5, 4 or 3
			// value sheets and removes the higher ones from the last down, so indices not yet
			// removed stay valid.
			int valueCount = handler.chartDoc.getItemCount();
			
			ChartSeries seriesDoc = handler.chartDoc.getGroup(0).getSeries(0);
			// When the first series is on axis 0, it loses its high-low lines and stock format,
			// and the bars or markers go to the first series of group 1, which has to exist.
			if ( seriesDoc.axisIndex == 0 ) {
				PlotAreaFrame gainDoc, lossDoc;
				seriesDoc.hiLowLines = null;
				seriesDoc.defaultFormat = ChartLabelUtil.createSeriesFormat(handler.chartDoc, (short)0, (short)0);
				ChartSeries secondSeries = handler.chartDoc.getGroup(1).getSeries(0);
				// A candlestick with at least 5 values gives group 1's series automatic gain and
				// loss bars with gap width 100, then drops sheets from index 5 up, e.g. 7 values
				// remove sheets 6 and then 5.
				if ( handler.isJapanese_candle_stick && valueCount >= 5) {
					gainDoc = PlotAreaFrame.createFrame(handler.chartDoc);
					lossDoc = PlotAreaFrame.createFrame(handler.chartDoc);
					
					gainDoc.gapWidth = (short)100;
					gainDoc.areaFormat.auto = true;
					gainDoc.lineFormat.auto = true;
					
					lossDoc.gapWidth = (short)100;
					lossDoc.areaFormat.auto = true;
					lossDoc.lineFormat.auto = true;
					
					secondSeries.upDownBar = gainDoc;
					secondSeries.downBar = lossDoc;
					
					if ( valueCount > 5 ) {
						for ( int i = valueCount - 1; i >= 5; i-- ) {
							handler.chartDoc.removeSheet(handler.chartDoc.getSheet(i));
						}
					}
				} else {
					// Otherwise sheet 3 takes a clone of the second series' default format with
					// marker type 6 while keeping its own seriesRecord, and sheets from index 4 up
					// are removed.
					SeriesFormat format = (SeriesFormat) secondSeries.defaultFormat.cloneFor(handler.chartDoc);
					format.markerFormat.markerType = 6;
					format.seriesRecord = handler.chartDoc.getSheet(3).plotLayout.seriesRecord;
					handler.chartDoc.getSheet(3).plotLayout = format;
					if ( valueCount > 4 ) {
						for ( int i = valueCount - 1; i >= 4; i-- ) {
							handler.chartDoc.removeSheet(handler.chartDoc.getSheet(i));
						}
					}
				}
			} else if ( handler.isJapanese_candle_stick && valueCount >= 4 ) {
				PlotAreaFrame gainDoc, lossDoc;
				gainDoc = PlotAreaFrame.createFrame(handler.chartDoc);
				lossDoc = PlotAreaFrame.createFrame(handler.chartDoc);
				gainDoc.gapWidth = (short)100;
				gainDoc.areaFormat.auto = true;
				gainDoc.lineFormat.auto = true;
				
				lossDoc.gapWidth = (short)100;
				lossDoc.areaFormat.auto = true;
				lossDoc.lineFormat.auto = true;
				
				seriesDoc.upDownBar = gainDoc;
				seriesDoc.downBar = lossDoc;
				
				if ( valueCount > 4 ) {
					for ( int i = valueCount - 1; i >= 4; i-- ) {
						handler.chartDoc.removeSheet(handler.chartDoc.getSheet(i));
					}
				}
			} else{
				SeriesFormat format = (SeriesFormat) seriesDoc.defaultFormat.cloneFor(handler.chartDoc);
				format.markerFormat.markerType = 6;
				format.seriesRecord = handler.chartDoc.getSheet(2).plotLayout.seriesRecord;
				handler.chartDoc.getSheet(2).plotLayout = format;
				if ( valueCount > 3 ) {
					for ( int i = valueCount - 1; i >= 3; i-- ) {
						handler.chartDoc.removeSheet(handler.chartDoc.getSheet(i));
					}
				}
			}
			
			// The handler's gain and loss style names are applied to whichever series received the
			// bars; when no bars were made, the null checks skip the styling.
			OdfElement style_elem = handler.getAutomaticStyleElement(handler.stockGainStyleName);
			if ( style_elem != null ) {
				List child = handler.getGraphicStyles(style_elem);
				if ( child != null ) {
					PlotAreaFrame gainDoc = seriesDoc.axisIndex == 0 ? handler.chartDoc.getGroup(1).getSeries(0).upDownBar : seriesDoc.upDownBar;
					if ( gainDoc != null ) {
						gainDoc.shapeFormat = handler.makeGraphic(child, handler.stockGainStyleName, gainDoc.lineFormat, gainDoc.areaFormat, null, gainDoc.shapeFormat, false);
					}
				}
			}
			
			style_elem = handler.getAutomaticStyleElement(handler.stockLossStyleName);
			if ( style_elem != null ) {
				List child = handler.getGraphicStyles(style_elem);
				if ( child != null ) {
					PlotAreaFrame lossDoc = seriesDoc.axisIndex == 0 ? handler.chartDoc.getGroup(1).getSeries(0).downBar : seriesDoc.downBar;
					if ( lossDoc != null ) {
						lossDoc.shapeFormat = handler.makeGraphic(child, handler.stockLossStyleName, lossDoc.lineFormat, lossDoc.areaFormat, null, lossDoc.shapeFormat, false);
					}
				}
			}
		}
	}
}
