package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.odfxml.OdfElement;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.SeriesValueRecord;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.StockCandleRecord;
import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.doc.rec.ChartBoundsRecord;
import com.tf.cvchart.doc.rec.SeriesShapeRecord;
import com.tf.cvchart.doc.rec.SeriesTextRecord;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.drawing.FillFormat;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles the chart root tag: resets the document to one group with one first series and, on
 * close, reshapes stock charts.
 */
class TagChartChartAction extends OdfTagAction {
    
	private final OdcContentHandler handler;
    
    private boolean isStockChart = false;
    
    TagChartChartAction(OdcContentHandler handler){
    	this.handler = handler;
    }
    
	@Override
	public void start(String name, Attributes atts) {
		super.start(name, atts);
        
        // Local table values are reset per chart so data from an earlier chart is not reused.
        handler.initLocalTableValues();

        ChartDocument chart_doc = handler.chartDoc;
        String type = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:chart:1.0", "class");
        List child;
        
        short chartCount = 1;
        chart_doc.groupInfo.groupCount = chartCount;
        chart_doc.plotArea.frame = ChartLabelUtil.createPlotAreaFrame(chart_doc);
        
        chart_doc.defaultText = ChartLabelUtil.createDefaultText(chart_doc, (short)2);
        chart_doc.defaultLabelText = ChartLabelUtil.createDefaultText(chart_doc, (short)3);
        
        // Group 0 is reused if it exists, so the first series is appended to it.
        ChartGroup cdGroup = chart_doc.getGroup(0);
        
        if(cdGroup == null){
        	cdGroup = handler.addNewChartGroup();
        }
        	
        ChartSeries seriesDoc = new ChartSeries(chart_doc);
        seriesDoc.setChartType(handler.getChartTypeRec((type)));
        seriesDoc.chartFormat.drawingOrder = 0;
        
        if(handler.isStockChart(type)){
            isStockChart = true;
            seriesDoc.valueRecord = new SeriesValueRecord((short)1, new PlotAreaRecord(false));
            
            SeriesFormat format = new SeriesFormat(chart_doc);
            format.lineFormat = new PlotAreaRecord((short) 0);
            format.lineFormat.automatic = false;
            format.lineFormat.pattern = 5;
            format.areaFormat = PlotAreaFormat.createDefault();
            format.markerFormat = new ChartBoundsRecord();
            format.markerFormat.automatic = false;
            format.markerFormat.markerType = 0;
            format.shapeRecord = new SeriesShapeRecord(); 
            format.textRecord = new SeriesTextRecord();
            seriesDoc.seriesFormat = format;
            
        } else {
            seriesDoc.seriesFormat = ChartLabelUtil.createSeriesFormat(chart_doc, (short)0, (short)0);
        }
        
        cdGroup.addSeries(seriesDoc);
        handler.mainType = type;
        
        String style_name = handler.getStyleName(atts);
        if ( style_name != null ){
        	OdfElement style_elem = handler.getAutomaticStyleElement(style_name);
        	
        	if ( style_elem != null ) {
        		child = handler.getGraphicStyles(style_elem);
        		if ( child != null ) {
        			PlotAreaFrame plotArea = chart_doc.plotArea.frame;
        			
        			if ( plotArea.lineFormat == null ) {
        				plotArea.lineFormat = new PlotAreaRecord();
        			}
        			
        			if ( plotArea.areaFormat == null ) {
        				plotArea.areaFormat = new PlotAreaFormat();
        			}
        			
        			plotArea.shapeProperties = handler.makeGraphic(child, style_name, plotArea.lineFormat, plotArea.areaFormat, null, plotArea.shapeProperties, false);
        			
        			if ( plotArea.shapeProperties != null && plotArea.shapeProperties.shape != null && plotArea.shapeProperties.shape.getFillFormat() != null ) {
        				int fillType = plotArea.shapeProperties.shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE);
        				// Fill type 3 needs an image, which is loaded from the package.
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
		
		// Stock series are trimmed by layout: with the first series on axis 0 and candle sticks,
		// up to 5 series are kept, otherwise 4; on the other axis, candle sticks keep 4, otherwise
		// 3.
		if ( isStockChart ) {
			isStockChart = false;
			int valueCount = handler.chartDoc.getSeriesCount();
			
			ChartSeries seriesDoc = handler.chartDoc.getGroup(0).getSeries(0);
			if ( seriesDoc.axisIndex == 0 ) {
				StockCandleRecord gainDoc, lossDoc;
				seriesDoc.valueRecord = null;
				seriesDoc.seriesFormat = ChartLabelUtil.createSeriesFormat(handler.chartDoc, (short)0, (short)0);
				// This branch assumes a second group exists, which is created by the axis tag of
				// the second group.
				ChartSeries secondSeries = handler.chartDoc.getGroup(1).getSeries(0);
				if ( handler.isJapanese_candle_stick && valueCount >= 5) {
					gainDoc = new StockCandleRecord(handler.chartDoc);
					lossDoc = new StockCandleRecord(handler.chartDoc);
					
					gainDoc.dropBar.gapWidth = (short)100;
					gainDoc.areaFormat.automatic = true;
					gainDoc.lineFormat.automatic = true;
					
					lossDoc.dropBar.gapWidth = (short)100;
					lossDoc.areaFormat.automatic = true;
					lossDoc.lineFormat.automatic = true;
					
					secondSeries.gainBar = gainDoc;
					secondSeries.lossBar = lossDoc;
					
					if ( valueCount > 5 ) {
						// Removal runs from the last index down so earlier indices stay valid.
						for ( int i = valueCount - 1; i >= 5; i-- ) {
							handler.chartDoc.removeSeries(i);
						}
					}
				} else {
					SeriesFormat format = (SeriesFormat) secondSeries.seriesFormat.clone();
					// The last kept series gets marker type 6 through a copy of the format,
					// keeping its own series index.
					format.markerFormat.markerType = 6;
					format.seriesIndex = handler.chartDoc.getDataSeries(3).seriesFormat.seriesIndex;
					handler.chartDoc.getDataSeries(3).seriesFormat = format;
					if ( valueCount > 4 ) {
						for ( int i = valueCount - 1; i >= 4; i-- ) {
							handler.chartDoc.removeSeries(i);
						}
					}
				}
			} else if ( handler.isJapanese_candle_stick && valueCount >= 4 ) {
				StockCandleRecord gainDoc, lossDoc;
				gainDoc = new StockCandleRecord(handler.chartDoc);
				lossDoc = new StockCandleRecord(handler.chartDoc);
				gainDoc.dropBar.gapWidth = (short)100;
				gainDoc.areaFormat.automatic = true;
				gainDoc.lineFormat.automatic = true;
				
				lossDoc.dropBar.gapWidth = (short)100;
				lossDoc.areaFormat.automatic = true;
				lossDoc.lineFormat.automatic = true;
				
				seriesDoc.gainBar = gainDoc;
				seriesDoc.lossBar = lossDoc;
				
				if ( valueCount > 4 ) {
					for ( int i = valueCount - 1; i >= 4; i-- ) {
						handler.chartDoc.removeSeries(i);
					}
				}
			} else{
				SeriesFormat format = (SeriesFormat) seriesDoc.seriesFormat.clone();
				format.markerFormat.markerType = 6;
				format.seriesIndex = handler.chartDoc.getDataSeries(2).seriesFormat.seriesIndex;
				handler.chartDoc.getDataSeries(2).seriesFormat = format;
				if ( valueCount > 3 ) {
					for ( int i = valueCount - 1; i >= 3; i-- ) {
						handler.chartDoc.removeSeries(i);
					}
				}
			}
			
			// Gain and loss styles are applied only when candle bars were created above.
			OdfElement style_elem = handler.getAutomaticStyleElement(handler.stockGainStyleName);
			if ( style_elem != null ) {
				List child = handler.getGraphicStyles(style_elem);
				if ( child != null ) {
					StockCandleRecord gainDoc = seriesDoc.gainBar;
					if ( gainDoc != null ) {
						gainDoc.shapeProperties = handler.makeGraphic(child, handler.stockGainStyleName, gainDoc.lineFormat, gainDoc.areaFormat, null, gainDoc.shapeProperties, false);
					}
				}
			}
			
			style_elem = handler.getAutomaticStyleElement(handler.stockLossStyleName);
			if ( style_elem != null ) {
				List child = handler.getGraphicStyles(style_elem);
				if ( child != null ) {
					StockCandleRecord lossDoc = seriesDoc.lossBar;
					if ( lossDoc != null ) {
						lossDoc.shapeProperties = handler.makeGraphic(child, handler.stockLossStyleName, lossDoc.lineFormat, lossDoc.areaFormat, null, lossDoc.shapeProperties, false);
					}
				}
			}
		}
	}
}
