/*
 * Turns one chart:series element into chart-model objects. start either finds a ChartSeries in the
 * group for the series' axis whose chart type matches, or sets one up. It then builds a ChartSheet
 * that holds the label and value references, adds that sheet to the document, and stores it in
 * handler.currentSeries and handler.seriesType while the element is open. When the series has an
 * automatic style, setChartProperties reads the chart properties: markers, data-label flags, label
 * position, error bars, regression type and pie offset. The graphic and text properties of the
 * same style then fill the sheet's line, area and marker records and the label font. Counters and
 * error-bar settings live on the shared handler, so each series reads and changes state left by
 * earlier ones.
 */
package com.tf.cvcalc.filter.odc.reader;

import com.tf.base.TFLog;
import com.tf.common.odfxml.OdfElement;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.ChartBoundsRecord;
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.cvchart.doc.rec.PieOffsetRecord;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.doc.rec.PositionRecord;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.drawing.FillFormat;
import com.tf.spreadsheet.doc.CellRange;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * chart:series
 */
class TagChartSeriesAction extends OdfTagAction {

    /**
     * ODCContentHandler
     */
    private final OdcContentHandler handler;

    /**
     * ChartDocument
     */
    ChartDocument chartDoc;

    /**
     * Constructor of TagChartSeriesAction
     * @param handler - ODCContentHandler
     */
    TagChartSeriesAction(final OdcContentHandler handler) {

        this.handler = handler;
        // The document reference is captured once here, so this action keeps writing into the
        // document the handler held when the action was built.
        this.chartDoc = handler.chartDoc;
    }

    @Override
    public void start(String qname, Attributes attr) {

        super.start(qname, attr);

        // Cleared here and again in end, so each series starts with no domain position left over
        // from the previous series.
        handler.domainIndex = -1;
        String seriesType = attr.getValue("urn:oasis:names:tc:opendocument:xmlns:chart:1.0", "class");
        // The handler maps the attached-axis attribute to a group index, and the cast narrows that
        // result to int before the group is looked up.
        int groupIndex = (int) handler.getGroupDocIndex(attr.getValue("urn:oasis:names:tc:opendocument:xmlns:chart:1.0", "attached-axis"));
        ChartGroup group = chartDoc.getGroup(groupIndex);
        String mainType = handler.mainType;
        // With no class attribute, seriesType is filled in only when the main type is a stock
        // chart; for any other main type it stays null and is passed on as null.
        if (seriesType == null && mainType != null) {
            if (handler.isStockChart(mainType)) {
                seriesType = mainType;
            }
        }

        // seriesIndex ends up as the drawing order of the first series in this group whose chart
        // type covers seriesType; if none matches it stays 0 until the branch below sets it.
        short seriesIndex = 0;
        ChartSeries matchedSeries = null;
        boolean isExistSameSeriesType = false;
        if (group.seriesList.size() > 0) {
            for (short j = 0; j < group.seriesList.size(); j++) {
                if (handler.includedChartType(seriesType, group.getSeries(j).chartType)) {
                    seriesIndex = group.getSeries(j).format.drawingOrder;
                    matchedSeries = group.getSeries(j);
                    isExistSameSeriesType = true;
                    break;
                }
            }
        }
        if (isExistSameSeriesType == false) {
            ChartSeries currentSeries = null;
            // A bar series inside a stock chart retypes the group's first series instead of adding
            // one. Every other unmatched series takes the next drawing order, which is the total
            // number of series over all groups. For example, groups holding 2 and 1 series give
            // drawingOrder 3.
            if (handler.isStockChart(mainType) && handler.isBarChart(seriesType)) {
                currentSeries = group.getSeries(0);
                currentSeries.setChartType(handler.getChartTypeRec(seriesType));
            } else {
                for (int i = 0; i < chartDoc.chartGroups.size(); i++) {
                    seriesIndex += chartDoc.getGroup(i).seriesList.size();
                }
                currentSeries = new ChartSeries(chartDoc);
                currentSeries.format.drawingOrder = seriesIndex;
                currentSeries.setChartType(handler.getChartTypeRec(seriesType));
                group.addSeries(currentSeries);
            }
            matchedSeries = currentSeries;
        }

        // The sheet is the per-series data record. chartKind ties it to the ChartSeries through
        // its drawing order, and seriesRecord.index starts at -1.
        ChartSheet series = new ChartSheet(chartDoc);
        SeriesFormat sf = new SeriesFormat(chartDoc);
        sf.seriesRecord.index = -1;
        series.plotLayout = sf;
        series.dataInfo.chartKind = seriesIndex;
        series.sheetProperties.categoryType = 1;
        series.sheetProperties.valueType = 1;
        // The handler counter is pre-incremented, so the first series gets plot rows 1, the second
        // 2, and so on. getPlotRows is the key later passed to the ChartLabelUtil calls and
        // getSeriesLabel.
        series.plotLayout.seriesRecord.rows = ++handler.seriesIndex;
        // Every series shares the handler's one categories record. Bubble and scatter series keep
        // categoryType 1, and all other types switch to 3.
        if (handler.categories != null) {
            series.axisRecord = handler.categories;
            if (handler.isBubbleChart(seriesType) || handler.isScatterChart(seriesType)) {
                series.sheetProperties.categoryType = 1;
            } else {
                series.sheetProperties.categoryType = 3;
            }
        }

        //1. labelRange
        String labelRange = attr.getValue("urn:oasis:names:tc:opendocument:xmlns:chart:1.0", "label-cell-address");
        // label-cell-address is preferred, and label-cell-range-address is read only when it is
        // absent.
        if (labelRange == null) {
            labelRange = attr.getValue("urn:oasis:names:tc:opendocument:xmlns:chart:1.0", "label-cell-range-address");
        }

        if (labelRange != null) {
			byte[] fmlaTxt = null;
			ChartCategories titleRecord = new ChartCategories((byte)0);
	        // A local-table range goes into seriesTextRangeList with referenceType 1 and no
	        // formula. Any other address is compiled into formula bytes against the current sheet
	        // index with referenceType 2. If makeLocalTableRange returns null, the record is still
	        // attached but keeps its default fields.
	        if (handler.isLocalTable(labelRange)) {
	        	CellRange rng = handler.makeLocalTableRange(labelRange);
	        	if (rng != null) {
					handler.seriesTextRangeList.add(rng);
					titleRecord.formula = fmlaTxt;
					titleRecord.referenceType = 1;
	        	}
	        } else {
		    	try {
					fmlaTxt = handler.fGenerator.generate(handler.formulaParser.parseReferenceList(labelRange), handler.sheet.getSheetIndex(), true);
				} catch (Exception e) {
					TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
					// Returning here leaves the sheet out of the document and currentSeries unset,
					// although a ChartSeries may already have been added to the group and
					// handler.seriesIndex has already been incremented.
					return;
				}
				titleRecord.formula = fmlaTxt;
				titleRecord.referenceType = 2;
	        }
	        series.titleRecord = titleRecord;
        }

        //2. valueRange
        String valueRange = attr.getValue("urn:oasis:names:tc:opendocument:xmlns:chart:1.0", "values-cell-range-address");
        if (valueRange != null) {
			byte[] fmlaTxt = null;
			CellRange rng = null;
			// The value range is resolved the same way as the label. Which record it lands in
			// depends on the chart type, checked below.
			boolean isLocalTable = handler.isLocalTable(valueRange);
	        if (isLocalTable) {
	        	rng = handler.makeLocalTableRange(valueRange);
	        } else {
		    	try {
					fmlaTxt = handler.fGenerator.generate(handler.formulaParser.parseReferenceList(valueRange), handler.sheet.getSheetIndex(), true);
				} catch (Exception e) {
					TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
					return;
				}
	        }
            // Bubble values become the size data: a type-3 ChartCategories stored as
            // plotAreaRecord, with local ranges added to bubbleSizeRangeList. Every other type
            // stores a type-1 record as legendRecord, with local ranges added to
            // seriesDataRangeList.
            if (handler.isBubbleChart(seriesType)) {
                ChartCategories axisRecord = new ChartCategories((byte)3);
				if (isLocalTable) {
		        	if (rng != null) {
						handler.bubbleSizeRangeList.add(rng);
						axisRecord.formula = fmlaTxt;
						axisRecord.referenceType = 1;
		        	}
		        } else {
		        	axisRecord.formula = fmlaTxt;
		        	axisRecord.referenceType = 2;
		        }
                series.plotAreaRecord = axisRecord;
            } else {
                ChartCategories titleRecord = new ChartCategories((byte)1);
				if (isLocalTable) {
		        	if (rng != null) {
						handler.seriesDataRangeList.add(rng);
						titleRecord.formula = fmlaTxt;
						titleRecord.referenceType = 1;
		        	}
		        } else {
		        	titleRecord.formula = fmlaTxt;
		        	titleRecord.referenceType = 2;
		        }
		        series.legendRecord = titleRecord;
            }
        }

    	// The sheet's marker position is copied from the default format of the group's first
    	// series, when that series has a position record.
    	if (!group.seriesList.isEmpty()) {
    		PositionRecord posRec = group.getSeries(0).defaultFormat.position;

    		if (posRec != null) {
    	        series.plotLayout.position.x = posRec.x;
    	        series.plotLayout.position.y = posRec.y;
    		}
    	}

        // The sheet is added and published before styles are applied, so the label lookups by plot
        // rows below and in setChartProperties see this series.
        chartDoc.addSeries(series);

        handler.currentSeries = series;
        handler.seriesType = seriesType;

        String styleName = handler.getStyleName(attr);
	    if (styleName != null) {
		    OdfElement styleElem = handler.getAutomaticStyleElement(styleName);
		    if (styleElem != null) {
		        // Uses the chart series in this group that the series was matched to or added as.
		        setChartProperties(styleElem, series, seriesType, matchedSeries);

    			//graphic style
    			List<OdfElement> propLST = handler.getGraphicStyles(styleElem);
    			if (propLST != null) {
					// Missing line, area and marker records are created so makeGraphic always
					// receives objects to fill. The 3D flag comes from the group's first
					// ChartSeries.
					if (series.plotLayout == null) series.plotLayout = new SeriesFormat(chartDoc);
					if (series.plotLayout.lineFormat == null) series.plotLayout.lineFormat = new PlotAreaRecord(true);
					if (series.plotLayout.areaFormat == null) series.plotLayout.areaFormat = new PlotAreaFormat();
    	            if (series.plotLayout.markerFormat == null)
    	                series.plotLayout.markerFormat = new ChartBoundsRecord();
	                ChartSeries fs = group.getSeries(0);

	    			series.plotLayout.shapeFormat = handler.makeGraphic(propLST, styleName, series.plotLayout.lineFormat, series.plotLayout.areaFormat, series.plotLayout.markerFormat, series.plotLayout.shapeFormat, handler.isNotOur3DChart(fs));
	    			if (series.plotLayout.shapeFormat != null && series.plotLayout.shapeFormat.shape!=null &&
	    					series.plotLayout.shapeFormat.shape.getFillFormat() != null) {
	                	// A fill type of 3 on the resulting shape makes the handler create a
	                	// picture for this series.
	                	if (series.plotLayout.shapeFormat.shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) ==
	                		3) {
	                		series.plotLayout.picture = handler.createPic();
	                	}
	    			}
    			}

    			//text style
    			List<OdfElement> textPropLST = handler.getTextStyles(styleElem);
    			// Text properties go to the font of the label found under this series' plot rows;
    			// when no such label exists, they are ignored.
    			if (textPropLST != null) { //Following code is for common labels.
    	            ChartTitle title;

                    title = chartDoc.getSeriesLabel(series.getPlotRows());
                    if (title != null)
                        title.font = handler.setFonts(textPropLST, title.textFormat);

                }
            }
        }
    }

    @Override
    public void end(String qname) throws SAXException {

        super.end(qname);

        // Resetting these state fields matches start, so elements after the series do not see it
        // as current.
        handler.domainIndex = -1;
        handler.currentSeries = null;
    }

    /**
     * @param element - OdfElement
     * @param cs - ChartSheet
     * @param seriesType - String
     * @param series - ChartSeries
     */
    private void setChartProperties(OdfElement element, ChartSheet cs, String seriesType, ChartSeries series) {

		// Each chart-properties element is handled in turn. labelSR and isShowVisible carry across
		// the loop, so the last element that sets them wins, and the symbol flag is written only
		// once, after the loop. If the style has no chart properties, nothing here runs.
		List<OdfElement> chartStyleLst = handler.getChartStyles(element);
		if (chartStyleLst != null) {
	        boolean isShowVisible = false;
	        int labelSR = 0;
			for (OdfElement chartStyle : chartStyleLst) {
				// For circle-type series the pie-offset is parsed as a short, so a value such as
				// "12.5" throws NumberFormatException. The offset goes both to the matched
				// ChartSeries' default format and to this sheet's layout.
				if (handler.isCircleChart(seriesType)) {
					String pieOffsetValue = chartStyle.getString("pie-offset");
					short pieOffset = 0;
					if (pieOffsetValue != null) {
					    pieOffset = Short.parseShort(pieOffsetValue);
					}
					setFormatOption(series, seriesType, pieOffset);
					setPieSlicePosition(cs.plotLayout, pieOffset);
				}

				String symbolTypeValue = chartStyle.getString("symbol-type");
				if (symbolTypeValue != null) {
	                if (cs.plotLayout == null)
                        cs.plotLayout = new SeriesFormat(chartDoc);

	                // "none" turns the marker off, reusing an existing record or creating one with
	                // type 0. "named-symbol" only ensures a default marker exists, and symbol-name
	                // below picks the shape.
	                if (symbolTypeValue.equals("none")) {
						ChartBoundsRecord cbr = cs.plotLayout.markerFormat;
						if (cbr == null) {
							cbr = new ChartBoundsRecord((short) 0, false);
	                        cs.plotLayout.markerFormat = cbr;
						} else {
							cbr.markerType = 0; // no marker
							cbr.auto = false;
						}
	                } else if (symbolTypeValue.equals("named-symbol") && cs.plotLayout.markerFormat == null) {
	                    cs.plotLayout.markerFormat = new ChartBoundsRecord();
	                }
                }

				String symbolNameValue = chartStyle.getString("symbol-name");
				if (symbolNameValue != null) {
	                if (cs.plotLayout == null)
                        cs.plotLayout = new SeriesFormat(chartDoc);
					ChartBoundsRecord cbr = cs.plotLayout.markerFormat;
					if (cbr == null) {
						cbr = new ChartBoundsRecord((short)0, false);
						cs.plotLayout.markerFormat = cbr;
					}

					// Known symbol names map to fixed marker types; plus, x, bow-tie, hourglass,
					// asterisk and star also set noFill. An unknown name keeps the current
					// markerType and only sets auto to true.
					if (symbolNameValue.equals("square")) {
						cbr.markerType = 1;
						cbr.auto = false;
					} else if (symbolNameValue.equals("diamond")) {
						cbr.markerType = 2;
						cbr.auto = false;
					} else if (symbolNameValue.equals("circle")) {
						cbr.markerType = 8;
						cbr.auto = false;
					} else if (symbolNameValue.equals("plus")) {
						cbr.markerType = 9;
						cbr.auto = false;
						cbr.noFill = true;
					} else if (symbolNameValue.equals("arrow-down") || symbolNameValue.equals("arrow-up") ||
					        symbolNameValue.equals("arrow-right") || symbolNameValue.equals("arrow-left")) {
						cbr.markerType = 3;
						cbr.auto = false;
					} else if (symbolNameValue.equals("x") || symbolNameValue.equals("bow-tie") || symbolNameValue.equals("hourglass")) {
						cbr.markerType = 4;
						cbr.auto = false;
						cbr.noFill = true;
					} else if (symbolNameValue.equals("asterisk") || symbolNameValue.equals("star")) {
						cbr.markerType = 5;
						cbr.auto = false;
						cbr.noFill = true;
					} else if (symbolNameValue.equals("horizontal-bar")) {
						cbr.markerType = 7;
						cbr.auto = false;
					} else if (symbolNameValue.equals("vertical-bar")) {
						cbr.markerType = 6;
						cbr.auto = false;
					} else { // any other symbol uses the automatic marker
						cbr.auto = true;
					}
				}

				String dataLabelSymbolValue = chartStyle.getString("data-label-symbol");
				if (dataLabelSymbolValue != null) {
				    // Only remembered here; it is applied to all labels after the loop ends.
				    isShowVisible = OdcContentHandler.isTrue(dataLabelSymbolValue);
				}

				String isShowTextValue = chartStyle.getString("data-label-text");
				if (isShowTextValue != null) {
                    ChartLabelUtil.setShowText(chartDoc,
                                                      cs.getPlotRows(),
                                                        -1, // It should be -1 for all labels.
                                                      OdcContentHandler.isTrue(isShowTextValue));
				}

				//get data-label-number  ==> get if the value, or the percentage, or both should be displayed
				String dataLabelNumber = chartStyle.getString("data-label-number");
				// "value" becomes bubble size for bubble charts and value for other types. Any
				// other string, such as "none", leaves all three flags false. All three setters
				// run whenever the attribute is present, so earlier settings are overwritten.
				if (dataLabelNumber != null) {
                    boolean isShowValue = false;
                    boolean isShowPercentage = false;
                    boolean isShowBubble = false;

					// The value is displayed as text.
                    if (dataLabelNumber.equals("value")) {
                        if (handler.isBubbleChart(seriesType)) {
                            isShowBubble = true;
                        } else {
                             isShowValue = true;
                        }
					// The percentage is displayed as text.
					} else if (dataLabelNumber.equals("percentage")) {
                        isShowPercentage = true;
					// The value and the percentage are displayed.
					} else if (dataLabelNumber.equals("value-and-percentage")) {
                        isShowValue = true;
                        isShowPercentage = true;
					}
					ChartLabelUtil.setShowValue(chartDoc, cs.getPlotRows(),
                                                        -1, //It should be -1 for all labels.
                                                        isShowValue);
					ChartLabelUtil.setShowPercentage(chartDoc, cs.getPlotRows(),
                                                        -1, //It should be -1 for all labels.
                                                        isShowPercentage);
				    ChartLabelUtil.setShowBubbleSize(chartDoc, cs.getPlotRows(),
                                                        -1, //It should be -1 for all labels.
                                                        isShowBubble);
                }

				String labelPositionValue = chartStyle.getString("label-position");
				if (labelPositionValue != null) {
					// top and bottom give a nonzero code only for stacked series; otherwise they
					// give 0. A value not listed keeps labelSR from the previous element. The code
					// is written into the label's text format below, only when that label and its
					// text format exist.
					if (labelPositionValue.equals("top")) {
					    labelSR = series.isStacked() ? 5 : 0;
					} else if (labelPositionValue.equals("bottom")) {
						labelSR = series.isStacked() ? 6 : 0;
					} else if (labelPositionValue.equals("inside")) {
					    labelSR = 2;
					} else if (labelPositionValue.equals("outside")) {
					    labelSR = 1;
					} else if (labelPositionValue.equals("center")) {
					    labelSR = 3;
					} else if (labelPositionValue.equals("avoid-overlap")) {
					    labelSR = 0;
					} else if (labelPositionValue.equals("bottom-left")) {
					    labelSR = 0;
					} else if (labelPositionValue.equals("bottom-right")) {
					    labelSR = 0;
					} else if (labelPositionValue.equals("left")) {
					    labelSR = 7;
					} else if (labelPositionValue.equals("near-origin")) {
					    labelSR = 4;
					} else if (labelPositionValue.equals("right")) {
					    labelSR = 8;
					} else if (labelPositionValue.equals("top-left")) {
					    labelSR = 0;
					} else if (labelPositionValue.equals("top-right")) {
					    labelSR = 0;
					}
				}

				String visibleAttr = chartStyle.getString("error-lower-indicator");
				if (visibleAttr != null) {
					handler.errorBar.isErrorLowerIndicator = OdcContentHandler.isTrue(visibleAttr);
				}

				visibleAttr = chartStyle.getString("error-upper-indicator");
				if (visibleAttr != null) {
				    handler.errorBar.isErrorUpperIndicator = OdcContentHandler.isTrue(visibleAttr);
				}

				// Limits between 0 and 1 become 1, and values above 1 are rounded, so 2.5 gives 3.
				// Any other value is truncated toward zero, so 1.0 gives 1 and -2.7 gives -2. A
				// non-numeric string throws NumberFormatException. These values go to the shared
				// handler.errorBar, not to this sheet.
				visibleAttr = chartStyle.getString("error-lower-limit");
                if (visibleAttr != null) {
                    double errorData = Double.parseDouble(visibleAttr);
                    if (errorData > 0 && errorData < 1) {
                        handler.errorBar.errorLowerLimit = 1;
				    } else if (errorData > 1) {
                        handler.errorBar.errorLowerLimit = (int)Math.round(errorData);
                    } else {
                        handler.errorBar.errorLowerLimit = (int)errorData;
                    }
				}

				visibleAttr = chartStyle.getString("error-upper-limit");
                if (visibleAttr != null) {
                    double errorData = Double.parseDouble(visibleAttr);
                    if (errorData > 0 && errorData < 1) {
                        handler.errorBar.errorUpperLimit = 1;
                    } else if (errorData > 1) {
                        handler.errorBar.errorUpperLimit = (int)Math.round(errorData);
                    } else {
                        handler.errorBar.errorUpperLimit = (int)errorData;
                    }
                }

				// Unlisted categories leave errorBarType unchanged; several ODF categories share
				// the same code.
				visibleAttr = chartStyle.getString("error-category");
                if (visibleAttr != null) {
					if (visibleAttr.equals("constant")) {
					    handler.errorBar.errorBarType = 2;
					} else if (visibleAttr.equals("percentage") || visibleAttr.equals("error-margin")) {
					    handler.errorBar.errorBarType = 1;
					} else if (visibleAttr.equals("standard-deviation")) {
					    handler.errorBar.errorBarType = 3;
					} else if (visibleAttr.equals("standard-error") || visibleAttr.equals("variance")
					        || visibleAttr.equals("cell-range")) {
					    handler.errorBar.errorBarType = 5;
					}
				}

				// Uses the same rounding as the limits above, so 0.5 gives 1 and 7.6 gives 8.
				visibleAttr = chartStyle.getString("error-percentage");
				if (visibleAttr != null) {
				    double errorData = Double.parseDouble(visibleAttr);
				    if (errorData > 0 && errorData < 1) {
                        handler.errorBar.errorPercentage = 1;
				    } else if (errorData > 1) {
                        handler.errorBar.errorPercentage = (int)Math.round(errorData);
                    } else {
                        handler.errorBar.errorPercentage = (int)errorData;
                    }
				}

                // Only the four listed regression types change handler.trendType; any other value,
                // such as "none", keeps the previous value.
                visibleAttr = chartStyle.getString("regression-type");
                if (visibleAttr != null) {
                    if(visibleAttr.equals("linear")){
                        handler.trendType = 0;
                    }
                    else if(visibleAttr.equals("exponential")){
                        handler.trendType = 4;
                    }
                    else if(visibleAttr.equals("logarithmic")){
                        handler.trendType = 1;
                    }
                    else if(visibleAttr.equals("power")){
                        handler.trendType = 3;
                    }
                }
				// The separator is the content of the first paragraph of the first label-separator
				// and defaults to a single space. It is set for every chart-properties element, so
				// a later element without a separator resets it to a space.
				List<OdfElement> labelSeparatorList = OdcContentHandler.orNull(chartStyle.getChildren("label-separator"));
				String labelText = " ";
				if (labelSeparatorList != null) {
					List paraLST = OdcContentHandler.orNull(labelSeparatorList.get(0).getChildren("p"));
					if (paraLST != null) {
					    labelText = ((OdfElement)paraLST.get(0)).content;
					}
				}
                ChartLabelUtil.setSeparator(handler.chartDoc,
                                               cs.getPlotRows(),
                                                        -1, // It should be -1 for all labels.
                                               labelText);

                if (handler.chartDoc.getSeriesLabel(cs.getPlotRows())!= null) {
                    if(handler.chartDoc.getSeriesLabel(cs.getPlotRows()).textFormat != null){
                        handler.chartDoc.getSeriesLabel(cs.getPlotRows()).textFormat.setLabelPosition((byte)labelSR);
                    }
                }
            }

            ChartLabelUtil.setShowSymbol(handler.chartDoc, cs.getPlotRows(),
                    -1, //It should be -1 for all labels.
                    isShowVisible);
		}
    }

    /**
     * Sets format option
     * @param series - ChartSeries
     * @param seriesType - seriesType
     * @param pieOffset - short
     */
    private void setFormatOption(ChartSeries series, String seriesType, short pieOffset) {

        // Applies only to the exact type "chart:circle" and only while vary-colors is off. The
        // offset is therefore copied into the default format just the first time vary-colors is
        // switched on, and a default format is created first if missing.
        if (seriesType.equals("chart:circle")) {
            if (series.format.isVaryColors() == false) {
                series.format.setVaryColors(true);
                if (series.defaultFormat == null) {
                    series.defaultFormat = ChartLabelUtil.createSeriesFormat(chartDoc,
                            (short) 0, (short) 0);
                }
                setPieSlicePosition(series.defaultFormat, pieOffset);
            }
        }
    }

    /**
     * A positive offset always installs a new PieOffsetRecord; for example, 15 gives a record with
     * offset 15. Zero or a negative value only overwrites an existing record's offset and never
     * creates one. A null format is ignored.
     */
    private void setPieSlicePosition(SeriesFormat sf, short pieOffset) {
        if(sf != null){
            if(pieOffset > 0){
                PieOffsetRecord poffset = new PieOffsetRecord();
                poffset.offset = pieOffset;
                sf.pieOffsetRecord = poffset;
            }
            else if(sf.pieOffsetRecord != null){
                sf.pieOffsetRecord.offset = pieOffset;
            }
        }
    }
}
