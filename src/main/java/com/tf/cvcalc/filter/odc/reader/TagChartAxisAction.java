/*
 * Handles a chart axis element while content is parsed. Its start picks or creates the chart group
 * that the axis belongs to, builds an axis record for the x, y or z dimension, makes it the
 * handler's current axis and applies the axis's automatic style. The group index comes from the
 * axis name through the handler. A new index adds a group seeded with one series of the main chart
 * type. Axis positions that are not applied directly go onto the handler's cross list as
 * CrossInfomation entries. Its end attaches any axis title the handler collected while the element
 * was open, then clears the handler's per-axis state. The fields axisType and groupDoc carry state
 * from start through setChartProperties to end.
 */
package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.odfxml.OdfElement;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvchart.doc.ChartRecordGroup;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.ChartComponent;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.doc.rec.ChartBoundsRecord;
import com.tf.cvchart.doc.rec.SeriesShapeRecord;
import com.tf.cvchart.doc.rec.SeriesInfoRecord;
import com.tf.cvchart.doc.rec.PlotOptionsRecord;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.DimensionRecord;
import com.tf.cvchart.doc.rec.ScaleRecord;
import com.tf.cvchart.doc.rec.charttype.BarRec;
import com.tf.cvchart.doc.rec.charttype.FilledRadarChartTypeRecord;
import com.tf.cvchart.doc.rec.charttype.RadarChartTypeRecord;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class TagChartAxisAction extends OdfTagAction {
    
    private final OdcContentHandler handler;

    /**
     * Axis slot chosen in start: 0 for x, 1 for y, 2 for z; setChartProperties uses it to decide
     * which settings apply, and end uses it to place the title.
     */
    private byte axisType;
    /**
     * Group of the axis being read; start assigns it in both branches before anything uses it.
     */
    private ChartGroup groupDoc;
    
    TagChartAxisAction(OdcContentHandler handler){
    	this.handler = handler;
    }
    
	@Override
	public void start(String name, Attributes atts) {
		super.start(name, atts);
		
		 String dimension = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:chart:1.0", "dimension");
         String axis_name = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:chart:1.0", "name");
         
         // The handler maps the axis name to a group index; groupCount is raised to cover it, e.g.
         // index 1 with a count of 1 makes the count 2.
         short groupIndex = handler.getGroupDocIndex(axis_name);
         String mainType = handler.mainType;
         
         if(handler.chartDoc.chartSettings.groupCount <= groupIndex){
        	 handler.chartDoc.chartSettings.groupCount = (short)(groupIndex + 1);
         }
         
         // An index equal to the number of existing groups means this axis opens a new group,
         // which gets one series of the main chart type so it is not empty.
         if(handler.chartDoc.chartGroups.size() == groupIndex) {
        	 groupDoc = handler.addNewChartGroup();
        	 ChartSeries seriesDoc = new ChartSeries(handler.chartDoc);
        	 seriesDoc.setChartType(handler.getChartTypeRec(mainType));
        	 
             // The new series' drawing order is the total number of series already in all groups,
             // e.g. two series in group 0 give order 2.
             short numberOfInvalidPoints = 0;
             for (int i = 0; i < handler.chartDoc.chartGroups.size(); i++) {
                 numberOfInvalidPoints += handler.chartDoc.getGroup(i).seriesList.size();              
             }
             seriesDoc.format.drawingOrder = numberOfInvalidPoints;
             groupDoc.addSeries(seriesDoc);
             
             // Stock charts get high-low lines and a default format with a non-automatic line of
             // style 5 and marker type 0, the same setup TagChartChartAction gives group 0's first
             // series.
             if(handler.isStockChart(mainType)) {
                 seriesDoc.hiLowLines = new PlotAreaFrame(new PlotAreaRecord(false));
                 SeriesFormat format = new SeriesFormat(handler.chartDoc);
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
             }
             
         	 // The handler builds a plot area frame only for a group created here; an existing
         	 // group keeps the one it has.
         	 handler.initPlotAreaFrame(groupDoc);
         } else{
        	 groupDoc = handler.chartDoc.getGroup((int) groupIndex);
         }
         
         ChartRecordGroup record_axis = null;
         // For an x axis in group 0 of a scatter or bubble chart, the axis gets a
         // PlotOptionsRecord like a y axis. In every other case the x axis gets a ScaleRecord with
         // a DimensionRecord.
         if (dimension.equals("x")) {
        	 if ( groupIndex == 0 && ( handler.isScatterChart(mainType) || handler.isBubbleChart(mainType) ) ) {
        		 record_axis = new ChartRecordGroup(handler.chartDoc, (short)0, new PlotOptionsRecord(), null);
        	 } else {
        		 ScaleRecord alr = new ScaleRecord((short)1, (short)1, (short)1, true, false, false);
        		 DimensionRecord acr = new DimensionRecord(false);
        		 record_axis = new ChartRecordGroup(handler.chartDoc, (short)0, alr, acr);
        	 }
             
             // Area and line charts clear crossBetween on the x scale record.
             if ( handler.isAreaChart(mainType) || handler.isLineChart(mainType) ) {
                 record_axis.scaleRecord.crossBetween = false;
             }
             
             groupDoc.setAxis((byte)0, record_axis);
             handler.currentAxis = groupDoc.getAxis((byte)0);
             axisType = (byte)0;
             
             // An x or y axis of group 1 is queued to cross at "end" by default; an axis-position
             // in its style adds a second entry for the same axis.
             if ( groupIndex == 1 ) {
                 handler.crossList.add(new CrossInfomation(groupDoc, axisType, "end"));
             }
         } else if (dimension.equals("y")) {
             // The y axis always uses a PlotOptionsRecord, which is where setChartProperties
             // writes minimum, maximum and units.
             record_axis = new ChartRecordGroup(handler.chartDoc, (short)1, new PlotOptionsRecord(), null);
             
             groupDoc.setAxis((byte)1, record_axis);
             handler.currentAxis = groupDoc.getAxis((byte)1);
             axisType = (byte)1;
             
             if ( groupIndex == 1 ) {
                 handler.crossList.add(new CrossInfomation(groupDoc, axisType, "end"));
             }
         } else if (dimension.equals("z")) {
             // A z axis is built only when the handler marks the chart deep; otherwise start
             // returns here, so no current axis or style is set.
             if(!handler.isDeep) return;
             
             record_axis = new ChartRecordGroup(handler.chartDoc, (short)2, new ScaleRecord());
             
             // The z axis starts with major tick type 2, minor type 0 and label position 3;
             // setChartProperties overwrites all three when the style has chart properties.
             record_axis.seriesInfo = new SeriesInfoRecord((byte)2, (byte)0, (byte)3);
             groupDoc.setAxis((byte)2, record_axis);
             handler.currentAxis = groupDoc.getAxis((byte) 2);
             axisType = (byte) 2;
         }
         
         // Style is applied in this order: chart properties first, then graphic properties onto
         // the title component's line record, then text properties as a font record in
         // categoryRecord.
         String styleName = handler.getStyleName(atts);
         if ( styleName != null ) {
        	 OdfElement axisStyle = handler.getAutomaticStyleElement(styleName);
        	 if ( axisStyle != null ) {
        		 setChartProperties(axisStyle, record_axis, mainType);
        		 List odfGraphicStyles = handler.getGraphicStyles(axisStyle);
                 if (odfGraphicStyles != null) {
                     
                	 // The title component and its record are created on demand so makeGraphic
                	 // always has a record to fill.
                	 if(record_axis.titleComponent == null) {
                		 record_axis.setTitle(new ChartComponent((short)0));
                	 }
                	 if(record_axis.titleComponent.record == null) {
                		 record_axis.titleComponent.record = new PlotAreaRecord();
                     }
                     
                     handler.makeGraphic(odfGraphicStyles, styleName, record_axis.titleComponent.record, null, null, null, false);
                 }
                 
                 // Text properties replace categoryRecord with the font record the handler builds.
                 List textPropertiesList = handler.getTextStyles(axisStyle);
                 if ( textPropertiesList != null ) {
                	 record_axis.categoryRecord = handler.setFonts(textPropertiesList, null);
                 }
        	 }
         }
	}

	/**
	 * Reads each chart-properties element of the axis style and applies what it finds. Scale
	 * limits and units go only to the y axis. Label visibility goes to radar series, bar overlap
	 * and gap go to bar series, and reverse direction and axis position go to the axis record or
	 * the cross list. Tick and label flags are gathered across all elements and written into the
	 * axis's SeriesInfoRecord once at the end, so a later element overrides an earlier one. The
	 * record is null only when the dimension matched none of x, y or z.
	 */
	private void setChartProperties(OdfElement element, ChartRecordGroup record, String mainType) {
         List chartProps = handler.getChartStyles(element);
         if ( chartProps != null ) {
        	 
        	 // Defaults when the style says nothing: labels shown, major ticks outside only, no
        	 // minor ticks, label position 3.
        	 boolean displayLabels = true;
        	 boolean hasInnerCaps = false;
        	 boolean hasOuterCaps = false;
        	 boolean isMajorOutside = true;
        	 boolean hasMajorInnnerCaps = false;
        	 int tickLabelPos = 3;
        	 
        	 for (OdfElement chartProp : (List<OdfElement>) chartProps) {
        		 
        		 //minimum
        		 if ( record != null ) {
        			 String min = chartProp.getString("minimum");
        			 // An explicit minimum turns off the automatic minimum; the same pattern
        			 // follows for maximum, major unit and minor unit. A non-numeric value throws
        			 // NumberFormatException out of start.
        			 if ( min != null && axisType == (byte)1 ) {
        				 record.plotOptions.autoMinimum = false;
        				 record.plotOptions.minimum = Double.parseDouble(min);
        			 }
        			 
        			 //maximum
        			 String max = chartProp.getString("maximum");
        			 if ( max != null && axisType == (byte)1 ) {
        				 record.plotOptions.autoMaximum = false;
        				 record.plotOptions.maximum = Double.parseDouble(max);
        			 }
        			 
        			 //major axis interval
        			 String major_divisor = chartProp.getString("interval-major");
        			 if ( major_divisor != null && axisType == (byte)1 ) {
        				 record.plotOptions.autoMajorUnit = false;
        				 record.plotOptions.majorUnit = Double.parseDouble(major_divisor);
        			 }
        			 
        			 //minor axis interval
        			 String minor_divisor = chartProp.getString("interval-minor-divisor");
        			 if ( minor_divisor != null && axisType == (byte)1 ) {
        				 record.plotOptions.autoMinorUnit = false;
        				 record.plotOptions.minorUnit = Double.parseDouble(minor_divisor);
        			 }
        		 }
        		 
        		 //displaylabel
        		 String display_label = chartProp.getString("display-label");
        		 if ( display_label != null ) {
        			 // The visibility flag is pushed at once to every radar and filled-radar
        			 // series in the group, and is also kept so it can zero the label position at
        			 // the end.
        			 displayLabels = OdcContentHandler.isTrue(display_label);
        			 for (int i = 0; i < groupDoc.seriesList.size(); i++) {
                         if ( groupDoc.getSeries(i).chartTypeRecord instanceof RadarChartTypeRecord ) {
                             (((RadarChartTypeRecord)groupDoc.getSeries(i).chartTypeRecord)).setShowLabels(displayLabels);
                         } else if ( groupDoc.getSeries(i).chartTypeRecord instanceof FilledRadarChartTypeRecord ) {
                             (((FilledRadarChartTypeRecord)groupDoc.getSeries(i).chartTypeRecord)).setShowLabels(displayLabels);
                         }
        			 }
        		 }
        		 
        		 //reverse direction
        		 String is_reverse = chartProp.getString("reverse-direction");
        		 if ( is_reverse != null ) {
        			 boolean bool = OdcContentHandler.isTrue(is_reverse);
        			 if ( record != null ) {
        				 // For x and z axes the flag goes to scaleRecord when it exists, and to
        				 // plotOptions only when scaleRecord is null and plotOptions is present; y
        				 // always uses plotOptions.
        				 switch ( axisType ) {
        					 case 0:
        					 case 2:
        						 if ( record.scaleRecord != null || record.plotOptions == null ) {
        							 record.scaleRecord.reversed = bool;
        						 } else {
        							record.plotOptions.reversed = bool;
        						 }
        						 break;
        					 case 1:
        						 record.plotOptions.reversed = bool;
        						 break;
        				 }
        			 }
        		 }
        		 
        		 //axis-position
        		 String val_position = chartProp.getString("axis-position");
        		 if ( val_position != null ) {
        			 // For x and y axes, and when there is no record, the position is queued on
        			 // the cross list; only the z axis applies it here.
        			 if (record == null || axisType != (byte)2 ) {
        				 handler.crossList.add(new CrossInfomation(groupDoc, axisType, val_position));
        			 } else {
    					 // "end" and "start" set atEnd and mark category crossing. Any other value
    					 // is read as a number, e.g. "2.7" gives crossAt 2 through shortValue and
    					 // clears category crossing. Text that is not a number is ignored.
    					 if(val_position.equals("end")) {
    						 record.scaleRecord.atEnd = true;
    						 record.dimensionRecord.categoryCrossing = true;
    					 } else if (val_position.equals("start")) {
    						 record.scaleRecord.atEnd = false;
    						 record.dimensionRecord.categoryCrossing = true;
    					 } else {
    						 try {
    							 Double val = Double.parseDouble(val_position);
    							 record.scaleRecord.crossAt = val.shortValue();
    							 record.scaleRecord.atEnd = false;

    							 if(record.dimensionRecord == null){
    								 record.dimensionRecord = new DimensionRecord(false);
    							 }
    							 record.dimensionRecord.categoryCrossing = false;
    						 } catch(NumberFormatException nfe) {
    						 }
    					 }
    				 }
        		 }
        		 
                 // axis-label-position
        		 String tick_label = chartProp.getString("axis-label-position");
        		 // Only outside-start (1) and outside-end (2) change the label position; any other
        		 // value keeps the one already set.
        		 if ( tick_label != null ) {
        			 if ( tick_label.equals("outside-start") ) {
        				 tickLabelPos = 1;
        			 } else if ( tick_label.equals("outside-end") ) {
        				 tickLabelPos = 2;
        			 }
        		 }
        		 
                 // tick-marks-minor-outer
        		 String minor_outer = chartProp.getString("tick-marks-minor-outer");
        		 if ( minor_outer != null ) {
        			 hasOuterCaps = OdcContentHandler.isTrue(minor_outer);
        		 }
        		 
                 // tick-marks-minor-inner
        		 String minor_inner = chartProp.getString("tick-marks-minor-inner");
        		 if ( minor_inner != null ) {
        			 hasInnerCaps = OdcContentHandler.isTrue(minor_inner);
        		 }
        		 
                 // tick-marks-major-outer
        		 String major_outer = chartProp.getString("tick-marks-major-outer");
        		 if ( major_outer != null ) {
        			 isMajorOutside = OdcContentHandler.isTrue(major_outer);
        		 }
        		 
                 // tick-marks-major-inner
        		 String major_inner = chartProp.getString("tick-marks-major-inner");
        		 if ( major_inner != null ) {
        			 hasMajorInnnerCaps = OdcContentHandler.isTrue(major_inner);
        		 }
        		 
                 // overlap
        		 String overlap = chartProp.getString("overlap");
        		 // Overlap is stored negated on every BarRec series of the group, e.g. "30"
        		 // becomes -30; a value that is not a short throws NumberFormatException.
        		 if ( overlap != null && handler.isBarChart(mainType)) {
        			 for (int i = 0; i < groupDoc.seriesList.size(); i++) {
        				 if ( groupDoc.getSeries(i).chartTypeRecord instanceof BarRec ) {
                             ((BarRec)groupDoc.getSeries(i).chartTypeRecord).overlap = (short)(-Short.parseShort(overlap));
                         }
        			 }
        		 }
        		 
                 // gap-width
        		 String gap = chartProp.getString("gap-width");
        		 // The gap width is copied unchanged to each BarRec series of the group, and only
        		 // when the main type is a bar chart.
        		 if ( gap != null && handler.isBarChart(mainType) ){
        			 for (int i = 0; i < groupDoc.seriesList.size(); i++) {
        				 if ( groupDoc.getSeries(i).chartTypeRecord instanceof BarRec ) {
                             ((BarRec)groupDoc.getSeries(i).chartTypeRecord).gap = Short.parseShort(gap);
                         }
        			 }
        		 }
        	 }
        	 
        	 int tickType = 0;
        	 int lblType = 0;
        	 if ( record != null ) {
                 // Major tick type from the two flags: outer and inner give 3, outer only 2, inner
                 // only 1, neither 0; the defaults give 2.
                 if ( isMajorOutside ){
                     if ( hasMajorInnnerCaps ) {
                         tickType = 3;
                     } else{
                         tickType = 2;
                     }
                 } else {
                     if ( hasMajorInnnerCaps ) {
                         tickType = 1;
                     } else{
                         tickType = 0;
                     }
                 }
                 
                 // The minor tick type uses the same mapping with the minor flags, e.g. inner only
                 // gives 1; the defaults give 0.
                 if ( hasOuterCaps ){
                	 if ( hasInnerCaps ) {
                         lblType = 3;
                     } else {
                         lblType = 2;
                     }
                 } else {
                     if ( hasInnerCaps ) {
                         lblType = 1;
                     } else {
                         lblType = 0;
                     }
                 }
                 
                 // Hidden labels force label position 0, whatever axis-label-position said.
                 if ( !displayLabels ) {
                	 tickLabelPos = 0;
                 }
                 
                 // The SeriesInfoRecord is created if absent; otherwise its three fields are
                 // overwritten.
                 if ( record.seriesInfo == null ) {
                	 record.seriesInfo = new SeriesInfoRecord((byte) tickType, (byte) lblType, (byte) tickLabelPos);
                 } else {
                	 record.seriesInfo.majorTickType = (byte) tickType;
                	 record.seriesInfo.minorTickType = (byte) lblType;
                	 record.seriesInfo.labelPosition = (byte) tickLabelPos;
                 }
        	 }
         }
    }

    /**
     * Puts the title the handler built while this element was open into slot axisType of the
     * group, then clears handler.axisTitle and currentAxis so the next axis does not inherit them.
     */
    @Override
    public void end(String name) throws SAXException {
    	super.end(name);
    	
    	ChartTitle axisTitle = handler.axisTitle;
    	if ( axisTitle != null ) {
    		groupDoc.setAxisTitle(axisType, axisTitle);
    	}
    	handler.axisTitle = null;
        handler.currentAxis = null;
    }
}
